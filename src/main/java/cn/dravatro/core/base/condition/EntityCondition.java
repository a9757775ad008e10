package cn.dravatro.core.base.condition;

import lombok.Data;

/**
 * 实体条件封装
 */
@Data
public class EntityCondition {

    /**
     * 类全名
     */
    private String pkg;
}
