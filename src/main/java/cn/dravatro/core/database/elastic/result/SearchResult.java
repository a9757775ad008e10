package cn.dravatro.core.database.elastic.result;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Elasticsearch 查询结果
 */
@Data
@AllArgsConstructor
public class SearchResult<T> {

    /**
     * 命中的文档
     */
    private List<T> list;

    /**
     * 命中总数
     */
    private long total;
}
