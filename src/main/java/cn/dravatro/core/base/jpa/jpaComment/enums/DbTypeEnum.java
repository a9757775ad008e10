/*
 * Maps a JDBC driver class name to a database type by its prefix.
 */
package cn.dravatro.core.base.jpa.jpaComment.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 数据库类型
 */
@Getter
@AllArgsConstructor
public enum DbTypeEnum {
    MYSQL("MYSQL", "com.mysql"),
    POSTGRESQL("POSTGRESQL", "org.postgresql"),
    ORACLE("ORACLE", "oracle.jdbc"),
    SQLSERVER("SQLSERVER", "com.microsoft.sqlserver");

    /**
     * 数据库产品名（大写）
     */
    private final String value;

    /**
     * JDBC驱动类名前缀
     */
    private final String driverPrefix;

    /**
     * 根据JDBC驱动类名获取数据库类型
     */
    public static DbTypeEnum fromDriverClassName(String driverClassName) {
        // Returns the first constant, in declaration order, whose prefix starts the name;
        // com.mysql.cj.jdbc.Driver gives MYSQL, and no match throws IllegalArgumentException.
        for (DbTypeEnum type : values()) {
            if (driverClassName.startsWith(type.driverPrefix)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unsupported database driver: " + driverClassName);
    }
}
