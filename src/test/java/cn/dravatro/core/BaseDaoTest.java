/*
 * Exercises BaseDao's update, delete, count and sum operations on three persisted demo orders and
 * checks the results with plain SQL through JdbcTemplate. Spring rolls back each test's
 * transaction afterwards, so rows from one test never reach another.
 */
package cn.dravatro.core;

import cn.dravatro.core.base.dao.BaseDao;
import cn.dravatro.demo.DemoOrder;
import cn.dravatro.demo.MainContextTest;

import jakarta.persistence.EntityManager;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

import static org.junit.jupiter.api.Assertions.assertEquals;

@MainContextTest
@Transactional
class BaseDaoTest {

    @Autowired
    private BaseDao baseDao;

    @Autowired
    private EntityManager entityManager;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    private DemoOrder apple;
    private DemoOrder tart;
    private DemoOrder banana;

    @BeforeEach
    void insertOrders() {
        apple = order("apple", "NEW", "A", 10);
        tart = order("tart", "PAID", "B", 20);
        banana = order("banana", "NEW", "C", 30);
        // Pushes the inserts to the database before any test step, so BaseDao statements and
        // JdbcTemplate reads see the rows.
        entityManager.flush();
    }

    @Test
    void updates() throws Exception {
        DemoOrder rename = new DemoOrder();
        rename.setId(apple.getId());
        rename.setName("apple pie");
        // update gets the entity name, while the other calls get the table name. Status stays NEW
        // even though the sample's status is null.
        baseDao.update("DemoOrder", rename, "id");
        assertEquals("apple pie", row(apple).get("name"));
        assertEquals("NEW", row(apple).get("status"));

        // Only tart has both code B and amount 20, so only its status changes.
        baseDao.updateByMultiCondition("demo_order", Map.of("status", "SENT"), Map.of("code", "B", "amount", 20));
        assertEquals("SENT", row(tart).get("status"));

        DemoOrder increment = new DemoOrder();
        increment.setId(banana.getId());
        increment.setAmount(5);
        // updateCount adds rather than sets: banana's 30 plus 5 gives 35.
        baseDao.updateCount("demo_order", increment, "id");
        assertEquals(35, row(banana).get("amount"));

        DemoOrder done = new DemoOrder();
        done.setStatus("DONE");
        // Sets the status on the listed ids only; tart keeps the SENT set above.
        baseDao.updateIN("demo_order", done, "id", List.of(apple.getId(), banana.getId()), false);
        assertEquals("DONE", row(apple).get("status"));
        assertEquals("SENT", row(tart).get("status"));
        assertEquals("DONE", row(banana).get("status"));

        // no ids: nothing to update, and no statement is run
        baseDao.updateIN("demo_order", new DemoOrder(), "id", List.of(), false);
    }

    @Test
    void deletes() {
        // Ids are passed as strings; deleting apple and tart leaves only banana.
        baseDao.batchDelete(new String[]{String.valueOf(apple.getId()), String.valueOf(tart.getId())}, "demo_order", "id");
        assertEquals(List.of(banana.getId()), ids());
        // no ids: nothing is deleted
        baseDao.batchDelete(new String[0], "demo_order", "id");
        assertEquals(List.of(banana.getId()), ids());
        // Both conditions must hold; banana is NEW with code C, so the table ends empty.
        baseDao.batchDeleteByMultiCondition("demo_order", Map.of("status", "NEW", "code", "C"));
        assertEquals(List.of(), ids());
    }

    @Test
    void countsAndSums() throws Exception {
        DemoOrder newOrders = new DemoOrder();
        newOrders.setStatus("NEW");
        // The last argument names the sample field to filter on, and apple and banana are NEW.
        // With null, no filter applies and all three rows count.
        assertEquals(2, baseDao.count("demo_order", newOrders, "id", "status"));
        assertEquals(3, baseDao.count("demo_order", newOrders, "id", null));
        // The map conditions are combined, which matches banana only.
        assertEquals(1, baseDao.count("demo_order", "id", Map.of("status", "NEW", "code", "C")));
        // compareTo ignores scale, so 40 equals 40.00; the NEW amounts are 10 + 30.
        assertEquals(0, new BigDecimal("40").compareTo(baseDao.sum("demo_order", "amount", Map.of("status", "NEW"))));
        // When no rows match, the sum is still zero, not null.
        assertEquals(0, BigDecimal.ZERO.compareTo(baseDao.sum("demo_order", "amount", Map.of("status", "LOST"))));
    }

    private Map<String, Object> row(DemoOrder order) {
        // queryForMap returns a case-insensitive map, so the lower-case keys match whatever case
        // the database reports.
        return jdbcTemplate.queryForMap("SELECT * FROM demo_order WHERE id = ?", order.getId());
    }

    private List<Integer> ids() {
        return jdbcTemplate.queryForList("SELECT id FROM demo_order ORDER BY id", Integer.class);
    }

    private DemoOrder order(String name, String status, String code, Integer amount) {
        DemoOrder order = new DemoOrder();
        order.setName(name);
        order.setStatus(status);
        order.setCode(code);
        order.setAmount(amount);
        entityManager.persist(order);
        return order;
    }
}
