package cn.dravatro.core.base.condition;

import lombok.Data;

/**
 * 基础查询条件封装
 */
@Data
public class BaseCondition {

    /**
     * id，多个用逗号隔开
     */
    private String id;

    /**
     * 外键名称
     */
    private String foreignKeyName;

    /**
     * 外键值，多个用逗号隔开
     */
    private String foreignKeyValue;

    /**
     * 页码，从1开始，为空时不分页
     */
    private Integer page;

    /**
     * 每页条数，为空时不分页
     */
    private Integer pageSize;
}
