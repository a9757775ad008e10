/*
 * Wraps one ElasticsearchClient, taken from ElasticSingleton when the bean is built, to index,
 * search and delete documents and to drop indices. Each operation turns an IOException into a
 * ResultException that carries an Elastic-specific ResCode. Document creation also converts every
 * other exception this way. Search builds one bool query from an ElasticCondition and returns the
 * sources of its hits, together with the total count, in a SearchResult.
 */
package cn.dravatro.core.database.elastic;

import cn.dravatro.core.database.elastic.params.ElasticCondition;
import cn.dravatro.core.database.elastic.params.ElasticParams;
import cn.dravatro.core.database.elastic.result.SearchResult;
import cn.dravatro.core.exception.ResultException;
import cn.dravatro.core.result.ResCode;

import co.elastic.clients.elasticsearch.ElasticsearchClient;
import co.elastic.clients.elasticsearch.core.DeleteByQueryRequest;
import co.elastic.clients.elasticsearch.core.DeleteByQueryResponse;
import co.elastic.clients.elasticsearch.core.DeleteResponse;
import co.elastic.clients.elasticsearch.core.IndexResponse;
import co.elastic.clients.elasticsearch.core.SearchResponse;
import co.elastic.clients.elasticsearch.core.search.Hit;
import co.elastic.clients.elasticsearch.indices.DeleteIndexResponse;
import co.elastic.clients.elasticsearch.indices.ExistsRequest;
import co.elastic.clients.json.JsonData;
import co.elastic.clients.transport.endpoints.BooleanResponse;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;

/**
 * Elasticsearch 操作工具类
 */
@Component
@DependsOn("elasticConfig")
public class ElasticOperate {

    private final ElasticsearchClient client;

    /**
     * DependsOn makes Spring create the elasticConfig bean first, so this read of ElasticSingleton
     * happens after that bean exists.
     */
    public ElasticOperate() {
        this.client = ElasticSingleton.getInstance().getClient();
    }

    /**
     * Indexes the document twice. The first call lets the server generate an id, which is then
     * written into the object's id field. The second call stores the object again under that id,
     * so the saved source contains it. Every call therefore produces a new id, and the method
     * returns the second response.
     */
    public <T> IndexResponse createOrUpdateDocument(ElasticParams<T> params) {
        try {
            // 第一次调用 index 方法来获取自动生成的 ID
            IndexResponse firstResponse = client.index(i -> i
                    .index(params.getIndex())
                    .document(params.getDocument())
            );

            // 使用反射设置文档的 ID 属性
            T document = params.getDocument();
            // getDeclaredField looks only at the concrete class, not its superclasses, so the
            // document type must declare a field named id that can hold a String. Otherwise the
            // failure is rethrown as ELASTIC_CREATE_FAILED.
            Field idField = document.getClass().getDeclaredField("id");
            idField.setAccessible(true);
            idField.set(document, firstResponse.id());

            // 再次调用 index 方法，这次指定了 ID
            return client.index(i -> i
                    .index(params.getIndex())
                    .id(firstResponse.id())
                    .document(document)
            );
        } catch (Exception e) {
            throw new ResultException(ResCode.ELASTIC_CREATE_FAILED);
        }
    }

    /**
     * Builds one bool query. The main query string and each non-empty additional query become must
     * clauses, and the date window becomes a filter. If no clause is added, the bool query matches
     * every document in the index.
     */
    public <T> SearchResult<T> searchDocuments(ElasticCondition<T> condition) {
        SearchResponse<T> response  = null;

        // 查询
        try {
            response = client.search(s -> {
                s.index(condition.getIndex());
                // Paging applies only when both values are set: from 20 with size 10 returns hits
                // 21 to 30. If either value is missing, the server defaults apply.
                if (condition.getFrom() != null && condition.getSize() != null) {
                    s.from(condition.getFrom());
                    s.size(condition.getSize());
                }
                return s.query(q -> q.bool(b -> {
                     // 主要查询条件
                    if (condition.getQuery() != null && !condition.getQuery().isEmpty()) {
                        b.must(m -> m.queryString(qs -> qs
                                .query(condition.getQuery())
                        ));
                    }
                    // 日期范围查询
                    if (condition.getStartDate() != null && !condition.getStartDate().isEmpty() && condition.getEndDate() != null && !condition.getEndDate().isEmpty() && condition.getDateField() != null && !condition.getDateField().isEmpty()) {
                        // The range is added only when start, end and field are all non-empty.
                        // Both ends are inclusive, and the dates are sent as strings.
                        b.filter(f -> f.range(r -> r
                                .field(condition.getDateField())
                                .gte(JsonData.of(condition.getStartDate()))
                                .lte(JsonData.of(condition.getEndDate()))
                        ));
                    }
                    // 附加查询条件
                    if (condition.getAdditionalQueries() != null) {
                        for (String additionalQuery : condition.getAdditionalQueries()) {
                            if (additionalQuery != null && !additionalQuery.isEmpty()) {
                                b.must(m -> m.queryString(qs -> qs
                                        .query(additionalQuery)
                                ));
                            }
                        }
                    }
                    return b;
                }));
            }, condition.getClazz());
        } catch (IOException e) {
            // Only IOException is wrapped here. Errors reported by the server come out of the
            // client as runtime exceptions and pass through unchanged.
            throw new ResultException(ResCode.ELASTIC_QUERY_FAILED);
        }

        List<T> results = new ArrayList<>();
        long totalHits = 0;

        // The total can be absent from the response, in which case totalHits stays 0 even when
        // hits are returned.
        if (response.hits().total() != null) {
            totalHits = response.hits().total().value();
        }

        // 返回结果赋值
        for (Hit<T> hit : response.hits().hits()) {
            results.add(hit.source());
        }
        return new SearchResult<>(results, totalHits);
    }


    /**
     * 删除特定 Document
     * @param index， 索引名称
     * @param id， 根据ID删除
     * @return
     */
    public DeleteResponse deleteDocument(String index, String id) {
        try {
            return client.delete(d -> d
                    .index(index)
                    .id(id)
            );
        } catch (IOException e) {
            throw new ResultException(ResCode.ELASTIC_DELETE_FAILED);
        }
    }

    /**
     * 删除索引中的所有文档
     * @param index
     * @return
     */
    public DeleteByQueryResponse deleteAllDocumentsInIndex(String index) {
        try {
            // Removes documents with a match_all delete-by-query, which keeps the index and its
            // mappings in place.
            DeleteByQueryRequest request = new DeleteByQueryRequest.Builder()
                    .index(index)
                    .query(q -> q.matchAll(ma -> ma))
                    .build();
            return client.deleteByQuery(request);
        } catch (IOException e) {
            throw new ResultException(ResCode.ELASTIC_DELETE_FAILED);
        }
    }

    /**
     * 删除Index，索引不存在时返回false
     *
     * @param index 索引名称
     * @return
     */
    public boolean deleteIndex(String index) {
        try {
            // 首先检查索引是否存在
            if (!indexExists(index)) {
                return false;
            }
            DeleteIndexResponse deleteResponse = client.indices().delete(d -> d.index(index));
            return deleteResponse.acknowledged();
        } catch (IOException e) {
            throw new ResultException(ResCode.ELASTIC_DELETE_FAILED);
        }
    }

    // 检查索引是否存在
    private boolean indexExists(String index) throws IOException {
        ExistsRequest request = new ExistsRequest.Builder().index(index).build();
        BooleanResponse response = client.indices().exists(request);
        return response.value();
    }

}
