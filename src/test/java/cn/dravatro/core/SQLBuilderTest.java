/*
 * Runs SQL generated by SQLBuilder against the connected database and checks the rows that come
 * back. The column and table queries come from the injected bean, while the per-table metadata
 * query comes from a static method that chooses its dialect by a database-type string.
 */
package cn.dravatro.core;

import cn.dravatro.core.base.jpa.sql.SQLBuilder;
import cn.dravatro.core.constant.Constants;
import cn.dravatro.demo.MainContextTest;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

@MainContextTest
class SQLBuilderTest {

    @Autowired
    private SQLBuilder sqlBuilder;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void columnAndTableQueriesReadTheConnectedDatabase() {
        List<Map<String, Object>> columns = jdbcTemplate.queryForList(sqlBuilder.buildColumnQuery());
        // These generated queries return upper-case keys such as TABLE_NAME and COLUMN_COMMENT.
        assertTrue(columns.stream().anyMatch(c -> "sys_table_conf".equals(c.get("TABLE_NAME"))
                && "column_name".equals(c.get("COLUMN_NAME")) && "字段名".equals(c.get("COLUMN_COMMENT"))));
        List<Map<String, Object>> tables = jdbcTemplate.queryForList(sqlBuilder.buildTableQuery());
        assertTrue(tables.stream().anyMatch(t -> "sys_table_conf".equals(t.get("TABLE_NAME"))
                && "表数据配置".equals(t.get("TABLE_COMMENT"))));
    }

    @Test
    void metaDataQueryOfOneTableLeavesOutTheCommonColumns() {
        String sql = SQLBuilder.buildMetaDataQuerySql("MYSQL", Constants.DB_NAME, "public", "sys_table_conf");
        List<Map<String, Object>> rows = jdbcTemplate.queryForList(sql);
        // Shared columns such as id are left out, leaving 27 rows for sys_table_conf, read by
        // lower-case keys.
        assertEquals(27, rows.size());
        assertTrue(rows.stream().noneMatch(r -> "id".equals(r.get("column_name"))));
        // A table name holding quotes and OR must still match no rows.
        assertTrue(jdbcTemplate.queryForList(SQLBuilder.buildMetaDataQuerySql("MYSQL", Constants.DB_NAME, "public", "x' OR '1'='1")).isEmpty());
        // The unknown type DB2 yields null, while ORACLE yields an empty string.
        assertNull(SQLBuilder.buildMetaDataQuerySql("DB2", Constants.DB_NAME, "public", "sys_table_conf"));
        assertEquals("", SQLBuilder.buildMetaDataQuerySql("ORACLE", Constants.DB_NAME, "public", "sys_table_conf"));
    }
}
