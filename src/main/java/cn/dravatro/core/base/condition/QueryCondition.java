/*
 * Pairs a query's base filters (ids, foreign key, paging) with an entity object of any type that
 * holds the field filters.
 */
package cn.dravatro.core.base.condition;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 查询条件封装：基础条件 + 实体条件
 */
@Data
@NoArgsConstructor
public class QueryCondition {

    /**
     * 基础条件（id、外键、分页）
     */
    private BaseCondition baseCondition;

    /**
     * 实体条件，带有pkg属性与要过滤的字段
     */
    private Object entity;

    public QueryCondition(BaseCondition baseCondition) {
        this.baseCondition = baseCondition;
    }
}
