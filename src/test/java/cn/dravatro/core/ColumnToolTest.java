/*
 * Checks the SQL column type ColumnTool derives from a field's Java type and @Column attributes
 * for each database, without a Spring context.
 */
package cn.dravatro.core;

import cn.dravatro.core.base.jpa.tools.ColumnTool;
import cn.dravatro.core.base.tableConf.bean.TableConf;

import jakarta.persistence.Column;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ColumnToolTest {

    /**
     * Exists only for its field annotations; it is static so the test can reflect on it without an
     * outer instance.
     */
    static class Sample {
        @Column
        private String plain;
        @Column(precision = 10, scale = 2)
        private Double ratio;
        @Column
        private Float rough;
        @Column(precision = 6, scale = 2)
        private Float measured;
        @Column(precision = 12, scale = 4)
        private BigDecimal price;
        @Column
        private Timestamp createdAt;
        @Column
        private Long total;
        private String untracked;
    }

    @Test
    void columnTypeOfAnEntityField() throws Exception {
        // The database name matches regardless of case.
        assertEquals("VARCHAR(120)", type(TableConf.class, "columnName", "MySQL"));
        assertEquals("NVARCHAR(120)", type(TableConf.class, "columnName", "sqlserver"));
        assertEquals("int default 180", type(TableConf.class, "tableWidth", "oracle"));
        assertEquals("NUMBER", type(TableConf.class, "editPosition", "oracle"));
        // A @Column without a length uses the JPA default of 255.
        assertEquals("VARCHAR2(255)", type(Sample.class, "plain", "oracle"));
        // For a Double with precision 10 and scale 2, MySQL keeps both values, while SQL Server
        // keeps only the precision.
        assertEquals("DOUBLE(10, 2)", type(Sample.class, "ratio", "mysql"));
        assertEquals("FLOAT(10)", type(Sample.class, "ratio", "sqlserver"));
        assertEquals("REAL", type(Sample.class, "rough", "postgresql"));
        // these floating types take no size
        assertEquals("DOUBLE PRECISION", type(Sample.class, "ratio", "postgresql"));
        assertEquals("REAL", type(Sample.class, "measured", "postgresql"));
        assertEquals("BINARY_FLOAT", type(Sample.class, "measured", "oracle"));
        assertEquals("REAL", type(Sample.class, "measured", "sqlserver"));
        // BigDecimal keeps precision and scale: NUMBER on Oracle, DECIMAL on PostgreSQL.
        assertEquals("NUMBER(12, 4)", type(Sample.class, "price", "oracle"));
        assertEquals("DECIMAL(12, 4)", type(Sample.class, "price", "postgresql"));
        assertEquals("DATETIME", type(Sample.class, "createdAt", "sqlserver"));
        assertEquals("BIGINT", type(Sample.class, "total", "mysql"));
        // A field without @Column has no column type.
        assertNull(type(Sample.class, "untracked", "mysql"));
        // An unsupported database name is rejected.
        assertThrows(UnsupportedOperationException.class, () -> type(Sample.class, "plain", "db2"));
    }

    private static String type(Class<?> clazz, String fieldName, String databaseType) throws Exception {
        // getDeclaredField sees only fields declared on that class, not inherited ones.
        Field field = clazz.getDeclaredField(fieldName);
        return ColumnTool.getColumnType(field, databaseType);
    }
}
