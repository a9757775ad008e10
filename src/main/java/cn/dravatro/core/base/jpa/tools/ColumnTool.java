/*
 * Turns a Java field's type plus its JPA @Column attributes into a column type string for one of
 * four SQL dialects chosen by name. getColumnType is the entry point: it reads the annotation,
 * picks a per-type helper by the field's exact class, and passes the dialect name through. Each
 * helper lowercases the dialect, so "MySQL" and "mysql" both match, and throws
 * UnsupportedOperationException for any other name; a null name fails on toLowerCase with
 * NullPointerException. Fields without @Column, or of an unmapped class, give null.
 */
package cn.dravatro.core.base.jpa.tools;

import jakarta.persistence.Column;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

public class ColumnTool {

    // 获取字符串类型的字段及其长度
    public static String getStringType(String databaseType, int length) {
        // Length is written as given with no range check; e.g. ("sqlserver", 50) gives
        // "NVARCHAR(50)", the only dialect here that uses the national-character type.
        return switch (databaseType.toLowerCase()) {
            case "mysql" -> String.format("VARCHAR(%d)", length);
            case "postgresql" -> String.format("VARCHAR(%d)", length);
            case "oracle" -> String.format("VARCHAR2(%d)", length);
            case "sqlserver" -> String.format("NVARCHAR(%d)", length);
            default -> throw new UnsupportedOperationException("Unsupported database type: " + databaseType);
        };
    }

    // 获取整型类型的字段
    public static String getIntType(String databaseType) {
        return switch (databaseType.toLowerCase()) {
            case "mysql" -> "INT";
            case "postgresql" -> "INT";
            // Oracle gets no distinct integer type here, so both this and getBigIntType map to
            // plain NUMBER with no precision.
            case "oracle" -> "NUMBER";
            case "sqlserver" -> "INT";
            default -> throw new UnsupportedOperationException("Unsupported database type: " + databaseType);
        };
    }

    // 获取长整型类型的字段
    public static String getBigIntType(String databaseType) {
        return switch (databaseType.toLowerCase()) {
            case "mysql" -> "BIGINT";
            case "postgresql" -> "BIGINT";
            case "oracle" -> "NUMBER";
            case "sqlserver" -> "BIGINT";
            default -> throw new UnsupportedOperationException("Unsupported database type: " + databaseType);
        };
    }

    // 获取双精度类型的字段及其长度
    public static String getDoubleType(String databaseType, int precision, int scale) {
        return switch (databaseType.toLowerCase()) {
            // A precision of zero or less drops the size suffix, e.g. (10, 2) gives "DOUBLE(10,
            // 2)" but (0, 2) gives plain "DOUBLE". PostgreSQL's DOUBLE PRECISION takes no size.
            case "mysql" -> precision > 0 ? String.format("DOUBLE(%d, %d)", precision, scale) : "DOUBLE";
            case "postgresql" -> "DOUBLE PRECISION";
            case "oracle" -> precision > 0 ? String.format("NUMBER(%d, %d)", precision, scale) : "NUMBER";
            // SQL Server's FLOAT takes only a precision, so scale is ignored: (10, 2) gives
            // "FLOAT(10)".
            case "sqlserver" -> precision > 0 ? String.format("FLOAT(%d)", precision) : "FLOAT";
            default -> throw new UnsupportedOperationException("Unsupported database type: " + databaseType);
        };
    }

    // 获取浮点类型的字段及其长度
    public static String getFloatType(String databaseType, int precision, int scale) {
        return switch (databaseType.toLowerCase()) {
            // Only MySQL uses the sizes here, e.g. (7, 3) gives "FLOAT(7, 3)"; the other three
            // dialects ignore both arguments.
            case "mysql" -> precision > 0 ? String.format("FLOAT(%d, %d)", precision, scale) : "FLOAT";
            // REAL and BINARY_FLOAT take no precision or scale.
            case "postgresql" -> "REAL";
            case "oracle" -> "BINARY_FLOAT";
            case "sqlserver" -> "REAL";
            default -> throw new UnsupportedOperationException("Unsupported database type: " + databaseType);
        };
    }

    // 获取日期类型的字段
    public static String getDateType(String databaseType) {
        return switch (databaseType.toLowerCase()) {
            case "mysql" -> "DATE";
            case "postgresql" -> "DATE";
            case "oracle" -> "DATE";
            case "sqlserver" -> "DATE";
            default -> throw new UnsupportedOperationException("Unsupported database type: " + databaseType);
        };
    }

    // 获取日期时间类型的字段
    public static String getDateTimeType(String databaseType) {
        return switch (databaseType.toLowerCase()) {
            case "mysql" -> "TIMESTAMP";
            case "postgresql" -> "TIMESTAMP";
            case "oracle" -> "TIMESTAMP";
            case "sqlserver" -> "DATETIME";
            default -> throw new UnsupportedOperationException("Unsupported database type: " + databaseType);
        };
    }

    // 获取高精度数字类型的字段及其长度
    public static String getDecimalType(String databaseType, int precision, int scale) {
        // Built once and shared by MySQL, PostgreSQL and SQL Server, while Oracle spells the same
        // sizes as NUMBER; e.g. (12, 4) gives "DECIMAL(12, 4)" or "NUMBER(12, 4)".
        String defaultType = precision > 0 ? String.format("DECIMAL(%d, %d)", precision, scale) : "DECIMAL";
        return switch (databaseType.toLowerCase()) {
            case "mysql" -> defaultType;
            case "postgresql" -> defaultType;
            case "oracle" -> precision > 0 ? String.format("NUMBER(%d, %d)", precision, scale) : "NUMBER";
            case "sqlserver" -> defaultType;
            default -> throw new UnsupportedOperationException("Unsupported database type: " + databaseType);
        };
    }

    public static String getColumnType(Field field, String databaseType) {
        Column column = field.getAnnotation(Column.class);
        // A field with no @Column gets no type at all, even when its class could be mapped.
        if (column == null) {
            return null;
        }
        // An explicit columnDefinition wins outright and is returned unchanged for every dialect,
        // skipping the type mapping.
        if (!column.columnDefinition().isEmpty()) {
            return column.columnDefinition();
        }
        // Matching is by exact class, so subclasses and other date types such as java.util.Date or
        // LocalDate fall through to the final null.
        Class<?> fieldType = field.getType();
        if (String.class.equals(fieldType)) {
            int length = column.length();
            // @Column's length defaults to 255, and a zero or negative length is also replaced by
            // 255, so a String column always gets a size.
            return length > 0 ? getStringType(databaseType, length) : getStringType(databaseType, 255);
        } else if (int.class.equals(fieldType) || Integer.class.equals(fieldType)) {
            return getIntType(databaseType);
        } else if (long.class.equals(fieldType) || Long.class.equals(fieldType)) {
            return getBigIntType(databaseType);
        } else if (double.class.equals(fieldType) || Double.class.equals(fieldType)) {
            // precision and scale default to 0 in @Column, so an unsized Double becomes plain
            // DOUBLE, NUMBER or FLOAT.
            int precision = column.precision();
            int scale = column.scale();
            return getDoubleType(databaseType, precision, scale);
        } else if (float.class.equals(fieldType) || Float.class.equals(fieldType)) {
            int precision = column.precision();
            int scale = column.scale();
            return getFloatType(databaseType, precision, scale);
        } else if (Date.class.equals(fieldType)) {
            return getDateType(databaseType);
        } else if (Timestamp.class.equals(fieldType)) {
            return getDateTimeType(databaseType);
        } else if (BigDecimal.class.equals(fieldType)) {
            int precision = column.precision();
            int scale = column.scale();
            return getDecimalType(databaseType, precision, scale);
        }
        return null;
    }
}
