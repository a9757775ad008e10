/*
 * Checks how DaoUtil turns a QueryCondition into where fragments and named parameters: JPQL uses
 * field names and native SQL uses column names. It also checks the distance SQL fragment on a
 * one-row native query. A fixed list of three configuration rows drives the condition tests.
 */
package cn.dravatro.core;

import cn.dravatro.core.base.condition.BaseCondition;
import cn.dravatro.core.base.condition.QueryCondition;
import cn.dravatro.core.base.dao.DaoUtil;
import cn.dravatro.core.base.tableConf.bean.TableConf;
import cn.dravatro.core.exception.ResultException;
import cn.dravatro.core.result.ResCode;
import cn.dravatro.demo.DemoOrderCondition;
import cn.dravatro.demo.MainContextTest;

import jakarta.persistence.EntityManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

@MainContextTest
class DaoUtilTest {

    @Autowired
    private EntityManager entityManager;

    private static final List<TableConf> CONFS = List.of(
            conf("name", "order_name", "EQ"), conf("code", "order_code", "IN"), conf("customerId", "customer_id", "EQ"));

    @Test
    void conditionUsesOrmNamesForJpqlAndColumnNamesForNativeSql() {
        DemoOrderCondition entity = new DemoOrderCondition();
        entity.setName("apple");
        BaseCondition base = new BaseCondition();
        base.setId("3,5");
        QueryCondition condition = new QueryCondition(base);
        condition.setEntity(entity);

        Map<String, Object> params = new HashMap<>();
        // The id clause comes first and keeps the name id, and the ids become an Integer list.
        // Unset filter fields, here code and customerId, add nothing.
        assertEquals(" and id in (:id) and name = :name", DaoUtil.setExternalCondition(condition, CONFS, params));
        assertEquals(Map.of("id", List.of(3, 5), "name", "apple"), params);

        Map<String, Object> nativeParams = new HashMap<>();
        // The native variant differs only in using the column name for the filter and its
        // parameter.
        assertEquals(" and id in (:id) and order_name = :order_name", DaoUtil.setExternalConditionNative(condition, CONFS, nativeParams));
        assertEquals(Map.of("id", List.of(3, 5), "order_name", "apple"), nativeParams);
    }

    @Test
    void conditionRules() {
        DemoOrderCondition entity = new DemoOrderCondition();
        entity.setCode("A, B");
        BaseCondition base = new BaseCondition();
        base.setForeignKeyName("customerId");
        base.setForeignKeyValue("7,8");
        QueryCondition condition = new QueryCondition(base);
        condition.setEntity(entity);
        Map<String, Object> params = new HashMap<>();
        // a foreign key is an id list; an IN of text is a list of strings
        assertEquals(" and customerId in (:customerId) and code in (:code)", DaoUtil.setExternalCondition(condition, CONFS, params));
        // Values are trimmed, so "A, B" gives A and B; foreign key values become Integers, as ids
        // do.
        assertEquals(Map.of("customerId", List.of(7, 8), "code", List.of("A", "B")), params);
        // nothing configured: no condition
        assertEquals("", DaoUtil.setExternalCondition(condition, List.of(), new HashMap<>()));
        // a filter object whose fields have no getters
        QueryCondition unreadable = new QueryCondition();
        unreadable.setEntity(new Object() {
            private final String hidden = "x";
        });
        // Reading the filter fails and is reported as a ResultException with the common server
        // error code.
        ResultException e = assertThrows(ResultException.class,
                () -> DaoUtil.setExternalCondition(unreadable, CONFS, new HashMap<>()));
        assertEquals(ResCode.SERVER_COMMON_ERROR.getKey(), e.getCode());
    }

    @Test
    void distanceBetweenTwoPointsOfOneLatitude() {
        // The fragment is joined without added spaces, so it must carry its own. It reads the
        // row's latitude and longitude columns and the two named GPS parameters.
        Number meters = (Number) entityManager.createNativeQuery("SELECT" + DaoUtil.distanceScopeSql(30)
                        + "FROM (SELECT 30.0 AS latitude, 120.0 AS longitude) p")
                .setParameter("latitudeGPS", 30.0)
                .setParameter("longitudeGPS", 121.0)
                .getSingleResult();
        // The points share a latitude and lie one degree of longitude apart, so the haversine term
        // reduces to cos(30°)·sin(0.5°). With an earth radius of 6378.138 km this is about 96.4
        // km, times 1000 for metres.
        double expected = 6378.138 * 2 * Math.asin(Math.cos(Math.toRadians(30)) * Math.sin(Math.toRadians(0.5))) * 1000;
        // Compared as whole metres: the rounded expectation against the truncated query value.
        assertEquals(Math.round(expected), meters.longValue());
    }

    /**
     * Builds a row with no pkg or entity name, since DaoUtil receives the list directly.
     */
    private static TableConf conf(String columnOrmName, String columnName, String sqlSpellMode) {
        return TableConf.builder().columnOrmName(columnOrmName).columnName(columnName).sqlSpellMode(sqlSpellMode).build();
    }
}
