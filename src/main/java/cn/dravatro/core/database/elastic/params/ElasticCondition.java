package cn.dravatro.core.database.elastic.params;

import java.util.List;

import lombok.Data;

/**
 * Elasticsearch 查询条件
 */
@Data
public class ElasticCondition<T> {

    /**
     * 索引名称
     */
    private String index;

    /**
     * 分页起始位置
     */
    private Integer from;

    /**
     * 每页条数
     */
    private Integer size;

    /**
     * 主要查询条件（query_string语法）
     */
    private String query;

    /**
     * 日期范围起始值（日期字符串，如 "2024-01-01"）
     */
    private String startDate;

    /**
     * 日期范围结束值（日期字符串）
     */
    private String endDate;

    /**
     * 日期范围查询的字段
     */
    private String dateField;

    /**
     * 附加查询条件（query_string语法，均需满足）
     */
    private List<String> additionalQueries;

    /**
     * 结果文档的类型
     */
    private Class<T> clazz;
}
