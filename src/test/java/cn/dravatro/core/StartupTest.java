/*
 * Boots the application on a random port and checks that each core bean exists once and that
 * startup wrote table and column comments into the database. Comments are read back through
 * MariaDB's SHOW FULL COLUMNS and information_schema, so these tests depend on the schema the
 * entities produce.
 */
package cn.dravatro.core;

import cn.dravatro.core.base.dao.BaseDao;
import cn.dravatro.core.base.service.CommonService;
import cn.dravatro.core.database.elastic.ElasticOperate;
import cn.dravatro.demo.MainContextTest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

@MainContextTest
class StartupTest {

    @Autowired
    private ApplicationContext context;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @LocalServerPort
    private int port;

    @Test
    void startsWebServerWithTheCoreComponents() {
        assertTrue(port > 0);
        for (Class<?> component : List.of(CommonService.class, BaseDao.class, ElasticOperate.class)) {
            // Exactly one bean must exist per type, and the class name serves as the failure
            // message.
            assertEquals(1, context.getBeanNamesForType(component).length, component.getName());
        }
    }

    @Test
    void writesTableAndColumnCommentsOfTableConf() {
        Map<String, String> comments = new HashMap<>();
        // The void lambda acts as a row callback, so it runs once per column and records each
        // comment by field name.
        jdbcTemplate.query("SHOW FULL COLUMNS FROM sys_table_conf",
                rs -> { comments.put(rs.getString("Field"), rs.getString("Comment")); });
        assertEquals("字段名", comments.get("column_name"));
        assertEquals("对应componentData返回数据中要取值的字段名称", comments.get("component_value"));
        assertEquals("在表格中的宽度", comments.get("table_width"));
        // A column with no comment reads as an empty string, not null.
        assertEquals("", comments.get("id"));
        String tableComment = jdbcTemplate.queryForObject(
                "SELECT TABLE_COMMENT FROM information_schema.TABLES WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ?",
                String.class, "sys_table_conf");
        assertEquals("表数据配置", tableComment);
        // MODIFY COLUMN keeps the column's definition: default and auto_increment stay
        String extra = jdbcTemplate.queryForObject(
                "SELECT COLUMN_DEFAULT FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ? AND COLUMN_NAME = ?",
                String.class, "sys_table_conf", "table_width");
        // information_schema gives the default back as the string "180".
        assertEquals("180", extra);
    }

    @Test
    void writesCommentsOfUnnamedTablesNamedColumnsAndExpressionDefaults() {
        Map<String, String> comments = new HashMap<>();
        Map<String, String> defaults = new HashMap<>();
        // Reads comments and defaults in one pass over demo_note, whose name comes from the entity
        // because its @Table gives none.
        jdbcTemplate.query("SHOW FULL COLUMNS FROM demo_note", rs -> {
            comments.put(rs.getString("Field"), rs.getString("Comment"));
            defaults.put(rs.getString("Field"), rs.getString("Default"));
        });
        assertEquals("标题", comments.get("note_title"));
        // Comments containing single quotes, here and in the table comment, must be stored
        // unchanged.
        assertEquals("是否 'on'", comments.get("enabled"));
        assertEquals("创建时间", comments.get("created_at"));
        // MariaDB reports expression defaults in its own form, current_timestamp() and b'1', which
        // shows the column definitions' defaults survived.
        assertEquals("current_timestamp()", defaults.get("created_at"));
        assertEquals("b'1'", defaults.get("enabled"));
        assertEquals("作者's 笔记", jdbcTemplate.queryForObject(
                "SELECT TABLE_COMMENT FROM information_schema.TABLES WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ?",
                String.class, "demo_note"));
    }
}
