/*
 * Builds SQL text for reading table and column metadata, mostly names, comments and types, from
 * each database's catalog views; callers run the returned strings. buildColumnQuery and
 * buildTableQuery detect the dialect by asking a live connection for its product name and testing
 * substring matches. buildMetaDataQuerySql is static, takes the type as an argument and compares
 * it exactly. Values are concatenated into the SQL text, and only the static metadata builders
 * pass them through escapeLiteral first.
 */
package cn.dravatro.core.base.jpa.sql;

import cn.dravatro.core.base.jpa.jpaComment.enums.DbTypeEnum;
import cn.dravatro.core.constant.Constants;

import jakarta.annotation.Resource;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.stereotype.Component;

@Component
public class SQLBuilder {

    @Value("${attr.db-schema}")
    private String schema;

    /**
     * Only used to borrow a connection for product-name detection.
     */
    @Resource
    private DataSource dataSource;

    /**
     * Borrows a connection through DataSourceUtils, which reuses one bound to a current Spring
     * transaction, and releases it in finally. The upper-cased product name, e.g. PostgreSQL
     * becoming POSTGRESQL, is what callers search with contains.
     */
    private String getDatabaseType() {
        Connection connection = DataSourceUtils.getConnection(dataSource);
        try {
            DatabaseMetaData metaData = connection.getMetaData();
            return metaData.getDatabaseProductName().toUpperCase();
        } catch (SQLException e) {
            throw new RuntimeException("Error accessing database metadata", e);
        } finally {
            DataSourceUtils.releaseConnection(connection, dataSource);
        }
    }

    public String buildColumnQuery() {
        String schemaName = Constants.DB_NAME;
        String dbType = getDatabaseType();
        String sql;
        // A substring test on the upper-cased product name, so DbTypeEnum values must be
        // upper-case fragments of it to match; branches are tried in this order.
        if (dbType.contains(DbTypeEnum.MYSQL.getValue())) {
            // MySQL scopes the query by schema name, and every dialect leaves out the five audit
            // columns so only business columns come back.
            sql = "SELECT TABLE_NAME, COLUMN_NAME, COLUMN_COMMENT, DATA_TYPE " +
                    "FROM information_schema.COLUMNS " +
                    "WHERE TABLE_SCHEMA = '" + schemaName + "' AND " +
                    "COLUMN_NAME NOT IN ('created_at','updated_at','created_by','updated_by','deleted_at')";
        } else if (dbType.contains(DbTypeEnum.POSTGRESQL.getValue())) {
            sql = "SELECT table_name, column_name, " +
                    "col_description(format('%I.%I', table_schema, table_name)::regclass, ordinal_position) as column_comment, " +
                    "data_type " +
                    "FROM information_schema.columns WHERE table_schema = 'public' AND " +
                    "column_name NOT IN ('created_at', 'updated_at', 'created_by', 'updated_by', 'deleted_at')";
        } else if (dbType.contains(DbTypeEnum.ORACLE.getValue())) {
            // Oracle stores unquoted owner names in upper case, hence toUpperCase.
            sql = "SELECT table_name, column_name, comments as column_comment, data_type " +
                    "FROM all_col_comments " +
                    "WHERE owner = '" + schemaName.toUpperCase() + "' AND " +
                    "column_name NOT IN ('created_at', 'updated_at', 'created_by', 'updated_by', 'deleted_at')";
        } else if (dbType.contains(DbTypeEnum.SQLSERVER.getValue())) {
            // Joins the column, table and type catalogs; the LEFT JOIN on MS_Description keeps
            // uncommented columns with a null column_comment, and no schema filter is applied.
            sql = "SELECT t.name AS table_name, c.name AS column_name, ep.value AS column_comment, ty.name AS data_type " +
                    "FROM sys.columns AS c " +
                    "JOIN sys.tables AS t ON c.object_id = t.object_id " +
                    "JOIN sys.types AS ty ON c.user_type_id = ty.user_type_id " +
                    "LEFT JOIN sys.extended_properties AS ep ON ep.major_id = t.object_id AND " +
                    "ep.minor_id = c.column_id AND ep.name = 'MS_Description' " +
                    "WHERE c.name NOT IN ('created_at', 'updated_at', 'created_by', 'updated_by', 'deleted_at')";
        } else {
            // Any other product name aborts instead of returning SQL.
            throw new IllegalArgumentException("Unsupported database type");
        }
        return sql;
    }

    /**
     * Table-level counterpart of buildColumnQuery, with the same detection and branch order,
     * returning each table's name and comment.
     */
    public String buildTableQuery() {
        String schemaName = Constants.DB_NAME;
        String dbType = getDatabaseType();
        String sql;
        if (dbType.contains(DbTypeEnum.MYSQL.getValue())) {
            // TABLES is backquoted because it is a reserved word in MySQL.
            sql ="SELECT TABLE_NAME, TABLE_COMMENT FROM information_schema.`TABLES` WHERE TABLE_SCHEMA ='" + schemaName + "'";
        } else if (dbType.contains(DbTypeEnum.POSTGRESQL.getValue())) {
            // to_regclass resolves the bare name through the search path and yields null instead
            // of failing when it cannot, so such a table gets a null comment.
            sql = "SELECT table_name, obj_description(to_regclass(table_name)::oid, 'pg_class') as table_comment " +
                    "FROM information_schema.tables WHERE table_schema = 'public'";
        } else if (dbType.contains(DbTypeEnum.ORACLE.getValue())) {
            sql = "SELECT table_name, comments as table_comment FROM all_tab_comments WHERE owner = '" + schemaName.toUpperCase() + "'";
        } else if (dbType.contains(DbTypeEnum.SQLSERVER.getValue())) {
            // minor_id 0 selects the table-level MS_Description rather than a column's; SCHEMA_ID
            // limits results to the named schema.
            sql = "SELECT t.name AS table_name, ep.value AS table_comment " +
                    "FROM sys.tables AS t " +
                    "LEFT JOIN sys.extended_properties AS ep ON ep.major_id = t.object_id AND ep.minor_id = 0 AND ep.name = 'MS_Description' " +
                    "WHERE t.schema_id = SCHEMA_ID('" + schemaName + "')";
        } else {
            throw new IllegalArgumentException("Unsupported database type");
        }
        return sql;
    }

    /**
     * Keyed by an exact, case-sensitive type string; dbName is used only for MySQL and dbSchema
     * only for PostgreSQL.
     */
    public static String buildMetaDataQuerySql(String dbType, String dbName,String dbSchema, String tableName) {
        if (dbType.equals(DbTypeEnum.MYSQL.getValue())) {
            return mysqlMetadataSql(tableName, dbName);
        } else if (dbType.equals(DbTypeEnum.POSTGRESQL.getValue())) {
            return postgreMetadataSql(tableName, dbSchema);
        } else if (dbType.equals(DbTypeEnum.ORACLE.getValue())) {
            return oracleMetadataSql(tableName);
        } else if (dbType.equals(DbTypeEnum.SQLSERVER.getValue())) {
            return sqlserverMetadataSql(tableName);
        }else{
            // Unrecognised types return null, so callers must check before executing.
            return null;
        }
    }

    /**
     * One row per column with type, nullability, sizes and MySQL's column_key (such as PRI or
     * UNI); id, the audit columns and unique_tag are excluded.
     */
    private static String mysqlMetadataSql(String tableName, String dbName) {
        return "SELECT \n" +
                "column_name AS column_name, \n" +
                "data_type AS data_type, \n" +
                "column_comment AS column_comment, \n" +
                "is_nullable AS is_nullable, \n" +
                "character_maximum_length AS character_maximum_length, \n" +
                "numeric_precision AS numeric_precision,\n" +
                "numeric_scale AS numeric_scale,\n" +
                "column_key AS column_key\n" +
                "FROM information_schema.COLUMNS \n" +
                "WHERE TABLE_NAME = '"+ escapeLiteral(tableName)+ "' AND " +
                "TABLE_SCHEMA= '" + escapeLiteral(dbName) + "'\n"+
                "AND COLUMN_NAME != 'id' "+
                "AND COLUMN_NAME != 'created_at' "+
                "AND COLUMN_NAME != 'created_by' "+
                "AND COLUMN_NAME != 'updated_at' "+
                "AND COLUMN_NAME != 'updated_by' "+
                "AND COLUMN_NAME != 'unique_tag' "+
                "AND COLUMN_NAME != 'deleted_at'";
    }

    /**
     * Returns the same column shape as the MySQL query so callers can read either; udt_name gives
     * internal names such as int4 or varchar, and rows come in column position order.
     */
    private static String postgreMetadataSql(String tableName, String dbSchema) {
        // The column_key subquery gathers only unique constraints containing the column: any match
        // gives UNI, none gives NULL because array_agg over no rows is NULL, and primary keys are
        // not reported. pg_class is joined by name and namespace to get the oid col_description
        // needs, and the E'' literals treat backslashes as escapes, which escapeLiteral doubles.
        return "SELECT \n" +
                "    c.column_name AS column_name,\n" +

                "    c.udt_name AS data_type,\n" +
                "    pg_catalog.col_description(pg_class.oid, c.ordinal_position) AS column_comment,\n" +
                "    c.is_nullable AS is_nullable,\n" +
                "    c.character_maximum_length AS character_maximum_length,\n" +
                "    c.numeric_precision AS numeric_precision,\n" +
                "    c.numeric_scale AS numeric_scale,\n" +
                "    (SELECT CASE WHEN array_agg(con.contype::text) @> ARRAY['u'] THEN 'UNI' ELSE NULL END\n" +
                "     FROM pg_catalog.pg_constraint con\n" +
                "     WHERE con.conrelid = pg_class.oid\n" +
                "       AND c.ordinal_position = ANY(con.conkey)\n" +
                "       AND con.contype = 'u') AS column_key\n" +
                "FROM \n" +
                "    information_schema.columns c\n" +
                "JOIN \n" +
                "    pg_catalog.pg_class pg_class ON pg_class.relname = c.table_name\n" +
                "JOIN \n" +
                "    pg_catalog.pg_namespace n ON pg_class.relnamespace = n.oid AND n.nspname = c.table_schema\n" +
                "WHERE \n" +
                "    c.table_name = E'"+ escapeLiteral(tableName)+ "' AND \n"+
                "    c.table_schema = E'"+ escapeLiteral(dbSchema)+ "' AND\n" +
                "    c.column_name NOT IN ('id', 'created_at', 'created_by', 'updated_at', 'updated_by', 'unique_tag', 'deleted_at')\n" +
                "ORDER BY \n" +
                "    c.ordinal_position;";
    }

    /**
     * Doubles backslashes and single quotes for use inside a quoted literal, e.g. a\b'c becomes
     * a\\b''c. A null input returns null, which string concatenation renders as the text null.
     */
    private static String escapeLiteral(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    private static String oracleMetadataSql(String tableName) {
        return "";
    }

    private static String sqlserverMetadataSql(String tableName) {
        return "";
    }
}
