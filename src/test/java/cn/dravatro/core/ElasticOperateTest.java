/*
 * Runs ElasticOperate against a live Elasticsearch reached through the Spring context. It creates
 * documents, searches by query string, date range, extra queries and page, then deletes a
 * document, all documents and the index. Each test instance gets its own index name from
 * System.nanoTime(), since JUnit makes a new instance per test method.
 */
package cn.dravatro.core;

import cn.dravatro.core.database.elastic.ElasticOperate;
import cn.dravatro.core.database.elastic.params.ElasticCondition;
import cn.dravatro.core.database.elastic.params.ElasticParams;
import cn.dravatro.core.database.elastic.result.SearchResult;
import cn.dravatro.core.exception.ResultException;
import cn.dravatro.core.result.ResCode;
import cn.dravatro.demo.DemoArticle;
import cn.dravatro.demo.MainContextTest;

import co.elastic.clients.elasticsearch._types.Result;

import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

@MainContextTest
class ElasticOperateTest {

    @Autowired
    private ElasticOperate elasticOperate;

    private final String index = "articles-" + System.nanoTime();

    @Test
    void createsSearchesAndDeletesDocuments() {
        // The searches follow the writes at once, so they expect new documents to be searchable
        // without waiting.
        DemoArticle guide = create("spring boot guide", "2024-01-05");
        DemoArticle notes = create("elastic search notes", "2024-03-10");
        // Each create gives its document a distinct id.
        assertFalse(guide.getId().equals(notes.getId()));

        // Query strings use field:term syntax, and only guide has spring in its title.
        assertEquals(List.of(guide), search("title:spring", null, null).getList());
        ElasticCondition<DemoArticle> range = condition(null, null, null);
        range.setDateField("publishDate");
        range.setStartDate("2024-03-01");
        // The range covers only the second article's publish date.
        range.setEndDate("2024-12-31");
        assertEquals(List.of(notes), elasticOperate.searchDocuments(range).getList());
        ElasticCondition<DemoArticle> extra = condition("guide notes", null, null);
        extra.setAdditionalQueries(List.of("title:elastic"));
        // The main query matches both articles; the additional query must also hold, which leaves
        // notes.
        assertEquals(List.of(notes), elasticOperate.searchDocuments(extra).getList());
        // from 1 with size 1 returns the second hit, while total still counts both.
        SearchResult<DemoArticle> page = search(null, 1, 1);
        assertEquals(List.of(notes), page.getList());
        assertEquals(2, page.getTotal());

        assertEquals(Result.Deleted, elasticOperate.deleteDocument(index, guide.getId()).result());
        assertEquals(List.of(notes), search(null, null, null).getList());
        // After the single delete only notes is left, so one document is deleted.
        assertEquals(1L, elasticOperate.deleteAllDocumentsInIndex(index).deleted());
        assertEquals(0, search(null, null, null).getTotal());
        assertTrue(elasticOperate.deleteIndex(index));
        // The second call finds no index and reports false rather than throwing.
        assertFalse(elasticOperate.deleteIndex(index));
    }

    @Test
    void documentWithoutIdFieldIsReportedAsCreateFailure() {
        ElasticParams<HashMap<String, String>> params = new ElasticParams<>();
        params.setIndex(index);
        params.setDocument(new HashMap<>());
        // A map has no id field, so the create is reported as ELASTIC_CREATE_FAILED.
        ResultException e = assertThrows(ResultException.class, () -> elasticOperate.createOrUpdateDocument(params));
        assertEquals(ResCode.ELASTIC_CREATE_FAILED.getKey(), e.getCode());
        // Removes the index in case the failed create made it.
        elasticOperate.deleteIndex(index);
    }

    private DemoArticle create(String title, String publishDate) {
        DemoArticle article = new DemoArticle();
        article.setTitle(title);
        article.setPublishDate(publishDate);
        ElasticParams<DemoArticle> params = new ElasticParams<>();
        params.setIndex(index);
        params.setDocument(article);
        // The response id must match the article's id after the call, so the create writes the id
        // into the document.
        assertEquals(elasticOperate.createOrUpdateDocument(params).id(), article.getId());
        return article;
    }

    private SearchResult<DemoArticle> search(String query, Integer from, Integer size) {
        return elasticOperate.searchDocuments(condition(query, from, size));
    }

    private ElasticCondition<DemoArticle> condition(String query, Integer from, Integer size) {
        ElasticCondition<DemoArticle> condition = new ElasticCondition<>();
        condition.setIndex(index);
        condition.setQuery(query);
        condition.setFrom(from);
        condition.setSize(size);
        // clazz is the type the hits are read into.
        condition.setClazz(DemoArticle.class);
        return condition;
    }
}
