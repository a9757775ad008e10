package cn.dravatro.core.database.elastic.params;

import lombok.Data;

/**
 * Elasticsearch 文档写入参数
 */
@Data
public class ElasticParams<T> {

    /**
     * 索引名称
     */
    private String index;

    /**
     * 文档，需声明String类型的id字段
     */
    private T document;
}
