/*
 * Runs CommonService.query and queryVO against configuration rows and demo data persisted before
 * each test. The configuration decides which filter fields are used and how they match: name by
 * LIKE, status by equality, code by IN, and item rows by their order id. Each test is rolled back,
 * and the expected lists follow insertion order.
 */
package cn.dravatro.core;

import cn.dravatro.core.base.condition.BaseCondition;
import cn.dravatro.core.base.condition.QueryCondition;
import cn.dravatro.core.base.service.CommonService;
import cn.dravatro.core.base.tableConf.bean.TableConf;
import cn.dravatro.core.exception.ResultException;
import cn.dravatro.core.result.ResCode;
import cn.dravatro.core.result.Result;
import cn.dravatro.demo.DemoCustomer;
import cn.dravatro.demo.DemoOrder;
import cn.dravatro.demo.DemoOrderCondition;
import cn.dravatro.demo.DemoOrderItem;
import cn.dravatro.demo.DemoOrderVO;
import cn.dravatro.demo.MainContextTest;

import jakarta.persistence.EntityManager;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

@MainContextTest
@Transactional
class CommonServiceTest {

    @Autowired
    private CommonService commonService;

    @Autowired
    private EntityManager entityManager;

    private DemoCustomer customer;
    private DemoOrder apple;
    private DemoOrder tart;
    private DemoOrder banana;

    @BeforeEach
    void configureTables() {
        // Rows that share a pkg describe one entity: the entity name to query and, for each filter
        // field, its column and how it is matched.
        conf("demo_order", "DemoOrder", "name", "name", "LIKE");
        conf("demo_order", "DemoOrder", "status", "status", "EQ");
        conf("demo_order", "DemoOrder", "code", "code", "IN");
        conf("demo_customer", "DemoCustomer", "name", "name", "EQ");
        conf("demo_order_item", "DemoOrderItem", "demoOrderId", "demo_order_id", "IN");
        customer = new DemoCustomer();
        customer.setName("Li");
        entityManager.persist(customer);
        // Only apple points at the customer; the other two orders have none.
        apple = order("apple pie", "NEW", "A", customer.getId());
        tart = order("apple tart", "PAID", "B", null);
        banana = order("banana", "NEW", "C", null);
    }

    @Test
    void queriesAConfiguredTableByIdsFiltersAndPage() {
        // Comma-separated ids select exactly those rows.
        assertEquals(List.of(apple, banana), rows(query(base(apple.getId() + "," + banana.getId()), filter(null, null, null))));
        assertEquals(List.of(apple, banana), rows(query(null, filter(null, "NEW", null))));
        // LIKE uses the value as given, so the caller adds the % wildcard; apple% matches both
        // apple pie and apple tart.
        assertEquals(List.of(apple, tart), rows(query(null, filter("apple%", null, null))));
        // An IN field takes a comma-separated list.
        assertEquals(List.of(tart, banana), rows(query(null, filter(null, null, "B,C"))));
        // Filters are combined with and, so only apple pie is both apple% and NEW.
        assertEquals(List.of(apple), rows(query(null, filter("apple%", "NEW", null))));

        BaseCondition page = base(null);
        page.setPage(2);
        page.setPageSize(2);
        // With three rows and two per page, page 2 holds only banana, count is 3 and totalPage is
        // (3 + 1) / 2 = 2.
        Result second = query(page, filter(null, null, null));
        assertEquals(List.of(banana), rows(second));
        assertEquals(3, second.getCount());
        assertEquals(2, second.getTotalPage());

        DemoOrderCondition unknown = filter(null, null, null);
        unknown.setPkg("not_configured");
        // A pkg without configuration gives an empty result instead of an error.
        Result empty = query(null, unknown);
        assertEquals(List.of(), empty.getRoot());
        assertEquals(0, empty.getCount());
    }

    @Test
    void queryVOFillsParentsAndChildren() {
        DemoOrderItem first = item(apple, "first");
        DemoOrderItem second = item(apple, "second");
        DemoOrderItem third = item(tart, "third");
        // Each entry names a VO property together with the entity class it holds and, under
        // pkg_val, the pkg of that entity's configuration.
        Map<String, Object> relations = Map.of(
                "customer_father", Map.of("customer", DemoCustomer.class, "pkg_val", "demo_customer"),
                "items_son", Map.of("items", DemoOrderItem.class, "pkg_val", "demo_order_item"));

        List<DemoOrderVO> vos = vos(commonService.queryVO(condition(null, filter("apple%", null, null)), DemoOrderVO.class, relations));

        assertEquals(2, vos.size());
        assertEquals("apple pie", vos.get(0).getName());
        // The _father entry fills a one-element list with apple's customer.
        assertEquals(List.of(customer), vos.get(0).getCustomer());
        // The _son entry collects the items whose demoOrderId is apple's id, in insertion order.
        assertEquals(List.of(first, second), vos.get(0).getItems());
        // tart has no customer, so its customer property stays null, while its items still load.
        assertNull(vos.get(1).getCustomer());
        assertEquals(List.of(third), vos.get(1).getItems());
    }

    @Test
    void queryVOWithoutRelationsCopiesRowsAndReportsBrokenRelations() {
        // Without relations, the matching rows are copied into VOs that keep their ids and names.
        List<DemoOrderVO> vos = vos(commonService.queryVO(condition(null, filter(null, "NEW", null)), DemoOrderVO.class, null));
        assertEquals(List.of(apple.getId(), banana.getId()), vos.stream().map(DemoOrderVO::getId).toList());
        assertEquals("banana", vos.get(1).getName());

        item(apple, "first");
        Map<String, Object> noSetter = Map.of("lines_son", Map.of("lines", DemoOrderItem.class, "pkg_val", "demo_order_item"));
        // The lines relation names a property the asserts expect queryVO to reject; the failure
        // surfaces as a ResultException with the common server error code.
        ResultException e = assertThrows(ResultException.class,
                () -> commonService.queryVO(condition(null, filter(null, "NEW", null)), DemoOrderVO.class, noSetter));
        assertEquals(ResCode.SERVER_COMMON_ERROR.getKey(), e.getCode());
    }

    private Result query(BaseCondition base, DemoOrderCondition entity) {
        return commonService.query(condition(base, entity));
    }

    private static QueryCondition condition(BaseCondition base, DemoOrderCondition entity) {
        // The constructor takes the base condition, which may be null; the entity filter is set
        // afterwards.
        QueryCondition condition = new QueryCondition(base);
        condition.setEntity(entity);
        return condition;
    }

    private static BaseCondition base(String ids) {
        BaseCondition base = new BaseCondition();
        base.setId(ids);
        return base;
    }

    private static DemoOrderCondition filter(String name, String status, String code) {
        DemoOrderCondition filter = new DemoOrderCondition();
        // pkg on the filter object picks the configuration, and fields left null add no condition.
        filter.setPkg("demo_order");
        filter.setName(name);
        filter.setStatus(status);
        filter.setCode(code);
        return filter;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> rows(Result result) {
        // getRoot holds the row list; the cast is unchecked.
        return (List<Object>) result.getRoot();
    }

    @SuppressWarnings("unchecked")
    private static List<DemoOrderVO> vos(Result result) {
        return (List<DemoOrderVO>) result.getRoot();
    }

    private void conf(String pkg, String entityName, String columnOrmName, String columnName, String sqlSpellMode) {
        // Builds a configuration row with only the fields these tests rely on.
        entityManager.persist(TableConf.builder().pkg(pkg).entityName(entityName).columnOrmName(columnOrmName)
                .columnName(columnName).sqlSpellMode(sqlSpellMode).build());
    }

    private DemoOrder order(String name, String status, String code, Integer customerId) {
        DemoOrder order = new DemoOrder();
        order.setName(name);
        order.setStatus(status);
        order.setCode(code);
        order.setCustomerId(customerId);
        entityManager.persist(order);
        return order;
    }

    private DemoOrderItem item(DemoOrder order, String title) {
        DemoOrderItem item = new DemoOrderItem();
        item.setDemoOrderId(order.getId());
        item.setTitle(title);
        entityManager.persist(item);
        return item;
    }
}
