/*
 * Query condition that adds name, status and code strings, matching DemoOrder's field names, to
 * EntityCondition.
 */
package cn.dravatro.demo;

import cn.dravatro.core.base.condition.EntityCondition;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 调用方的实体查询条件（测试用）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DemoOrderCondition extends EntityCondition {
    private String name;
    private String status;
    private String code;
}
