/*
 * On each context refresh, when attr.jpa-comment-update is true, writes the text of @TableComment
 * and @ColumnComment onto the live tables and columns of JPA entities. The listener picks MySQL or
 * PostgreSQL from the configured JDBC driver class, then walks the JPA metamodel. For each entity
 * with @Table, and each of its @Column fields that carries a comment, it resolves physical names
 * through the naming strategy and issues native DDL through the EntityManager. All statements of
 * one run share a single programmatic transaction, committed at the end or rolled back on the
 * first failure. MySQL needs each column's current definition restated, which getColumnDefinition
 * rebuilds from SHOW COLUMNS via JdbcTemplate.
 */
package cn.dravatro.core.base.jpa.jpaComment.config;

import cn.dravatro.core.base.jpa.jpaComment.annotation.ColumnComment;
import cn.dravatro.core.base.jpa.jpaComment.annotation.TableComment;
import cn.dravatro.core.base.jpa.jpaComment.enums.DbTypeEnum;
import cn.dravatro.core.base.jpa.jpaStrategy.CustomPhysicalNamingStrategy;
import cn.dravatro.core.util.ObjectUtil;

import jakarta.annotation.Resource;
import jakarta.persistence.Column;
import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.Table;
import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.Metamodel;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.Set;

import org.hibernate.boot.model.naming.Identifier;
import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * @description: 数据库注解
 **/
@Component
public class DatabaseCommenter implements ApplicationListener<ContextRefreshedEvent> {
    /**
     * Required property; it is unboxed in onApplicationEvent, and false stops the run right after
     * the first console line.
     */
    @Value("${attr.jpa-comment-update}")
    private Boolean jpaCommentUpdate;

    /**
     * Used only in the console banner; it does not choose which database gets altered.
     */
    @Value("${attr.primary-db-name}")
    private String dbName;

    @PersistenceContext
    private EntityManager entityManager;

    @Resource
    private Environment environment;

    @Resource
    private PlatformTransactionManager transactionManager;

    /**
     * Resolves the physical table and column names written into the DDL, so it must produce the
     * same names the schema mapping uses.
     */
    @Resource
    private CustomPhysicalNamingStrategy namingStrategy;

    /**
     * Runs the SHOW COLUMNS lookup, whose result is read row by row rather than through the
     * EntityManager.
     */
    @Resource
    private JdbcTemplate jdbcTemplate;

    @Override
    public void onApplicationEvent(@NotNull ContextRefreshedEvent event) {
        System.out.println("jpaCommentUpdate: " + jpaCommentUpdate);
        if(!jpaCommentUpdate) return;
        String databaseType = getDatabaseType();
        this.printConsoleInfo(databaseType);
        try {
            // Matching is case-insensitive; any other database type falls through both branches,
            // and only the banner is printed.
            if (DbTypeEnum.MYSQL.getValue().equalsIgnoreCase(databaseType)) {
                addMySQLComments();
            } else if (DbTypeEnum.POSTGRESQL.getValue().equalsIgnoreCase(databaseType)) {
                addPostgreSQLComments();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Derives the type from the configured driver class name rather than from a live connection,
     * so no database round trip happens here.
     */
    private String getDatabaseType() {
        // 从配置中获取数据库类型
        String driverClassName = environment.getProperty("spring.datasource.driver-class-name");
        if (driverClassName != null) {
            return DbTypeEnum.fromDriverClassName(driverClassName).getValue();
        }
        // Reached when spring.datasource.driver-class-name is absent, aborting the run before any
        // DDL is issued.
        throw new UnsupportedOperationException("Database driver class name is not configured");
    }

    private void addMySQLComments() throws SQLException {
        // One transaction spans every entity, so the first failure on any table triggers a
        // rollback and stops the remaining entities.
        TransactionStatus transactionStatus = transactionManager.getTransaction(new DefaultTransactionDefinition());
        try {
            Metamodel metamodel = entityManager.getMetamodel();
            Set<EntityType<?>> entities = metamodel.getEntities();
            for (EntityType<?> entity : entities) {
                Class<?> entityClass = entity.getJavaType();
                Table table = entityClass.getAnnotation(Table.class);
                // Entities without @Table are skipped entirely, including their column comments.
                if (table != null) {
                    String tableName = getTableName(entity, table);
                    String tableComment = getTableComment(entityClass);
                    // Null means the class has no @TableComment; an empty value still issues the
                    // ALTER.
                    if (tableComment != null) {
                        // The table name is formatted into the SQL, while the comment is bound as
                        // positional parameter 1.
                        entityManager.createNativeQuery(String.format("ALTER TABLE %s COMMENT = ?1", tableName)).setParameter(1, tableComment).executeUpdate();
                    }
                    // Fields without @Column are skipped even when they carry @ColumnComment,
                    // because the column name comes from @Column.
                    for (Field field : ObjectUtil.getAllFields(entityClass)) {
                        Column column = field.getAnnotation(Column.class);
                        if (column != null) {
                            String columnName = getColumnName(field, column);
                            String columnComment = getColumnComment(field);
                            if (columnComment != null) {
                            // 获取当前列的定义
                                String columnDefinition = getColumnDefinition(tableName, columnName);
                                if (columnDefinition != null) {
                                // 处理 PRIMARY KEY 标记
                                    if (columnDefinition.contains("PRIMARY KEY")) {
                                       columnDefinition = columnDefinition.replace("PRIMARY KEY", "").trim();
                                    }
                                    // Comment text is bound as a parameter.
                                    entityManager.createNativeQuery(String.format("ALTER TABLE %s MODIFY COLUMN %s %s COMMENT ?1", tableName, columnName,columnDefinition)).setParameter(1, columnComment).executeUpdate();
                                }
                            }
                        }
                    }
                }
            }
            // The commit happens only after every entity has been processed.
            transactionManager.commit(transactionStatus);
        } catch (Exception e) {
            // Any exception lands here, including the RuntimeException from getColumnDefinition.
            transactionManager.rollback(transactionStatus);
            throw new RuntimeException("Failed to add MySQL comments", e);
        }
    }

    // 获取列的当前定义
    private String getColumnDefinition(String tableName, String columnName) {
        // Returns the column's definition as MySQL reports it, without the comment, for reuse in
        // MODIFY COLUMN.
        try {
            // '_' and '%' are escaped so LIKE matches the column name only; queryForObject throws
            // unless exactly one row matches, which is wrapped below.
            String sql = String.format("SHOW COLUMNS FROM %s LIKE '%s'", tableName, columnName.replace("_", "\\_").replace("%", "\\%"));
            // The row mapper turns the single SHOW COLUMNS row into DDL text from its Type, Null,
            // Default and Extra values.
            return jdbcTemplate.queryForObject(sql, (rs, rowNum) -> {
                String type = rs.getString("Type");
                String isNullable = rs.getString("Null");
                String defaultValue = rs.getString("Default");
                String extra = rs.getString("Extra");
                StringBuilder columnDefinition = new StringBuilder(type);
                // Only NO adds NOT NULL; YES adds nothing, which leaves the restated column
                // nullable.
                if ("NO".equals(isNullable)) {
                    columnDefinition.append(" NOT NULL");
                }
                // Current timestamp and bit literals are restated as written, other expression
                // defaults (MySQL marks them DEFAULT_GENERATED) in parentheses, the rest quoted.
                if (defaultValue != null) {
                    // Example: CURRENT_TIMESTAMP(3) stays DEFAULT CURRENT_TIMESTAMP(3), and b'1'
                    // stays DEFAULT b'1' instead of being turned into a quoted string.
                    if (defaultValue.toLowerCase().startsWith("current_timestamp") || defaultValue.matches("[bB]'[01]*'")) {
                        columnDefinition.append(" DEFAULT ").append(defaultValue);
                    } else if (extra != null && extra.contains("DEFAULT_GENERATED")) {
                        // Example: Default uuid() with DEFAULT_GENERATED in Extra yields DEFAULT
                        // (uuid()).
                        columnDefinition.append(" DEFAULT (").append(defaultValue).append(")");
                    } else {
                        // Example: O'Brien becomes DEFAULT 'O''Brien'; a null Default adds no
                        // DEFAULT clause at all.
                        columnDefinition.append(" DEFAULT '").append(defaultValue.replace("'", "''")).append("'");
                    }
                }
                // Extra carries attributes such as auto_increment, which must be restated or
                // MODIFY would drop them; MySQL's DEFAULT_GENERATED marker is not column syntax.
                if (extra != null && !extra.isEmpty()) {
                   // Example: Extra DEFAULT_GENERATED on update CURRENT_TIMESTAMP leaves on update
                   // CURRENT_TIMESTAMP, while Extra DEFAULT_GENERATED alone leaves only a trailing
                   // space.
                   columnDefinition.append(" ").append(extra.replace("DEFAULT_GENERATED", "").trim());
                }
                return columnDefinition.toString();
            });
        } catch (Exception e) {
            // Wrapping here sends the failure to the caller's catch, which rolls back the whole
            // run.
            throw new RuntimeException("Failed to get column definition", e);
        }
    }

    /**
     * Same walk as the MySQL path, but PostgreSQL's COMMENT ON sets a comment without touching the
     * column definition, so no definition lookup is needed.
     */
    private void addPostgreSQLComments() throws SQLException {
        TransactionStatus transactionStatus = transactionManager.getTransaction(new DefaultTransactionDefinition());
        try {
            Metamodel metamodel = entityManager.getMetamodel();
            Set<EntityType<?>> entities = metamodel.getEntities();
            for (EntityType<?> entity : entities) {
                Class<?> entityClass = entity.getJavaType();
                Table table = entityClass.getAnnotation(Table.class);
                if (table != null) {
                    String tableName = getTableName(entity, table);
                    String tableComment = getTableComment(entityClass);
                    if (tableComment != null) {
                        // The table comment is inlined the same way as column comments, e.g. it's
                        // becomes 'it''s'.
                        entityManager.createNativeQuery(String.format("COMMENT ON TABLE %s IS '%s'", tableName, tableComment.replace("'", "''"))).executeUpdate();
                    }
                    for (Field field : ObjectUtil.getAllFields(entityClass)) {
                        Column column = field.getAnnotation(Column.class);
                        if (column != null) {
                            String columnName = getColumnName(field, column);
                            String columnComment = getColumnComment(field);
                            if (columnComment != null) {
                                // Table and column names are unquoted, so PostgreSQL folds them to
                                // lower case; COMMENT takes no parameter, so quotes are doubled.
                                entityManager.createNativeQuery(String.format("COMMENT ON COLUMN %s.%s IS '%s'", tableName, columnName, columnComment.replace("'", "''"))).executeUpdate();
                            }
                        }
                    }
                }
            }
            transactionManager.commit(transactionStatus);
        } catch (Exception e) {
            transactionManager.rollback(transactionStatus);
            throw new RuntimeException("Failed to add PostgreSQL comments", e);
        }
    }

    // 物理表名：@Table的name，未指定时取实体名，经命名策略转换（与Hibernate一致）
    private String getTableName(EntityType<?> entity, Table table) {
        // Example: an entity class User with a nameless @Table and no @Entity name passes User to
        // the strategy; the strategy is called with a null JdbcEnvironment.
        return namingStrategy.toPhysicalTableName(Identifier.toIdentifier(table.name().isEmpty() ? entity.getName() : table.name()), null).getText();
    }

    // 物理列名：@Column的name，未指定时取字段名，经命名策略转换
    private String getColumnName(Field field, Column column) {
        // Example: @Column(name = "user_name") passes user_name, while a bare @Column on field
        // userName passes userName.
        return namingStrategy.toPhysicalColumnName(Identifier.toIdentifier(column.name().isEmpty() ? field.getName() : column.name()), null).getText();
    }

    private String getTableComment(Class<?> entityClass) {
        // The class-level lookup honours @Inherited, so a comment on an entity superclass applies
        // to subclasses that lack their own.
        TableComment tableComment = entityClass.getAnnotation(TableComment.class);
        return tableComment != null ? tableComment.value() : null;
    }

    private String getColumnComment(Field field) {
        // Field annotations are not inherited, so only the field's own @ColumnComment is read;
        // null means the column is skipped.
        ColumnComment columnComment = field.getAnnotation(ColumnComment.class);
        return columnComment != null ? columnComment.value() : null;
    }

    /**
     * 全局提示参数，便于对目标数据对象的查看
     * @param databaseType 数据库类型
     */
    private void printConsoleInfo(String databaseType) {
        // Printed on every run that the property enables, before the database type is acted on.
        System.out.printf("""
                        
                        开始执行同步表字段操作....
                        --------------------------------------
                        要操作的数据库是：%s
                        数据库类型是：%s
                        --------------------------------------
                        
                        %n""", this.dbName, databaseType);
    }
}
