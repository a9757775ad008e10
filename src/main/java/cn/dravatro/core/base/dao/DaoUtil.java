/*
 * Builds the extra condition text of a query from a QueryCondition and a list of TableConf column
 * settings, writing named placeholders into the text and their values into the caller's params
 * map. Base-condition id and foreign-key filters come first, then one filter per non-empty entity
 * field with a matching TableConf, all passing through addCondition. Each fragment starts with "
 * and ", so the result must follow an existing where condition. The two public builders differ
 * only in naming entity filters by ORM name or by database column name.
 */
package cn.dravatro.core.base.dao;

import cn.dravatro.core.base.condition.BaseCondition;
import cn.dravatro.core.base.condition.QueryCondition;
import cn.dravatro.core.base.tableConf.bean.TableConf;
import cn.dravatro.core.exception.ResultException;
import cn.dravatro.core.result.ResCode;
import cn.dravatro.core.util.ArrayUtil;
import cn.dravatro.core.util.ObjectUtil;
import cn.dravatro.core.util.StrUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 作为公共方法
 */
public class DaoUtil {


    /**
     * Prints 0.00123: the value has unscaled 123 and scale 5, which toString shows in plain
     * notation; the toPlainString result is discarded.
     */
    public static void main(String[] args) {
        BigDecimal bigDecimal = new BigDecimal("1.23E-3");
        bigDecimal.toPlainString();
        System.out.println(bigDecimal);
    }

    /**
     * 经度、纬度距离范围搜索配置
     *
     * @return
     */
    public static String distanceScopeSql(double latitudeGPS) {
        StringBuffer sql = new StringBuffer("");
        // Haversine distance in metres: 6378.138 is the earth radius in kilometres and * 1000
        // converts before ROUND; the caller must bind :latitudeGPS and :longitudeGPS, and the
        // query must have latitude and longitude columns in degrees.
        sql.append(" ROUND(6378.138 * 2 * ASIN(SQRT(POW(SIN((:latitudeGPS * PI() / 180 - latitude * PI() / 180) / 2), 2) + COS(:latitudeGPS  * PI() / 180) * COS(latitude * PI() / 180) * POW(SIN((:longitudeGPS * PI() / 180 - longitude * PI() / 180) / 2),2))) * 1000) ");
        return sql.toString();
    }

    /**
     * 进行条件拼接,目前拼接的sql字段名均以驼峰命名法来
     *
     * @param queryCondition 查询条件实体
     * @param confs          继承了条件查询动态配置的配置类
     * @param params         拼接的过程中，sql 参数占位符，要一一明确设值来到sql查询的占位符中
     * @return
     */
    public static String setExternalCondition(QueryCondition queryCondition, List<TableConf> confs, final Map<String, Object> params) {
        StringBuffer conditionSql = new StringBuffer("");

        // Empty confs or a null queryCondition return an empty string, adding nothing to the
        // caller's query.
        if (ArrayUtil.isEmpty(confs)) {
            return conditionSql.toString();
        }
        if (queryCondition != null) {
            BaseCondition baseCondition = queryCondition.getBaseCondition();
            Object entity = queryCondition.getEntity();
            try {
                if (baseCondition != null) {
                    // Both steps write into the same params map, so a later filter with the same
                    // placeholder name replaces an earlier value.
                    baseConditionConcatenation(conditionSql, baseCondition, confs, params);
                }
                if (entity != null) {
                    entityConcatenation(conditionSql, entity, confs, params, false);
                }
            } catch (Exception e) {
                throw new ResultException(ResCode.SERVER_COMMON_ERROR);
            }
        }
        return conditionSql.toString();
    }

    /**
     * 进行条件拼接,目前拼接的sql字段名均以数据库字段方式来
     *
     * @param queryCondition
     * @param confs
     * @param params
     * @return
     */
    public static String setExternalConditionNative(QueryCondition queryCondition, List<TableConf> confs, final Map<String, Object> params) {
        StringBuffer conditionSql = new StringBuffer("");

        if (ArrayUtil.isEmpty(confs)) {
            return conditionSql.toString();
        }
        if (queryCondition != null) {
            BaseCondition baseCondition = queryCondition.getBaseCondition();
            Object entity = queryCondition.getEntity();
            try {
                if (baseCondition != null) {
                    baseConditionConcatenation(conditionSql, baseCondition, confs, params);
                }
                if (entity != null) {
                    // true makes entity filters use TableConf column names, as a native SQL query
                    // needs.
                    entityConcatenation(conditionSql, entity, confs, params, true);
                }
            } catch (Exception e) {
                throw new ResultException(ResCode.SERVER_COMMON_ERROR);
            }
        }
        return conditionSql.toString();
    }

    /**
     * 基本拼接要素
     * @param conditionSql 返回拼接后的sql
     * @param baseCondition 查询条件基类
     * @param confs 拼接备选配置
     * @param params 拼接占位符
     */
    private static void baseConditionConcatenation(StringBuffer conditionSql, BaseCondition baseCondition, List<TableConf> confs, final Map<String, Object> params) {
        // A non-empty id string is always filtered as an in list, whatever the TableConf settings.
        String ids = baseCondition.getId();
        if (StrUtil.isNotEmpty(ids)) {
            addCondition(conditionSql, "IN", "id", ids, params);
        }

        String foreignKeyName = baseCondition.getForeignKeyName();
        String foreignKeyValue = baseCondition.getForeignKeyValue();
        for (TableConf conf : confs) {
            String columnOrmName = conf.getColumnOrmName();
            // Added once per conf whose ORM name equals foreignKeyName, always under that ORM
            // name, in both builders.
            if (StrUtil.isNotEmpty(foreignKeyName) && StrUtil.isNotEmpty(foreignKeyValue) && foreignKeyName.equals(
                    columnOrmName)) {
                addCondition(conditionSql, "IN", foreignKeyName, foreignKeyValue, params);
            }
        }
    }

    /**
     * 实体类拼接
     * @param conditionSql 返回拼接后的sql
     * @param entity 查询条件实体类
     * @param confs 拼接备选配置
     * @param params 拼接占位符
     * @param isNative 是否原生拼接
     * @throws Exception
     */
    private static void entityConcatenation(StringBuffer conditionSql, Object entity, List<TableConf> confs, final Map<String, Object> params, boolean isNative) throws Exception {
        //使用反射先将实体类的字段拿出来,通过get方法拿到字段的值
        Field[] fields = ObjectUtil.getAllFields(entity.getClass());
        for (int i = 0; i < fields.length; i++) {
            String name = fields[i].getName();
            String upperName = name.substring(0, 1).toUpperCase() + name.substring(1);
            Method getMethod = entity.getClass().getMethod("get" + upperName);
            Object value = getMethod.invoke(entity);
            String checkVal = (value != null ? ("" + value) : null);
            //如果字段的值不为空,则设置查询名称与查询值
            if (StrUtil.isNotEmpty(checkVal) && !name.equals("id")) {
                // The id field is skipped because the base condition covers ids; otherwise the
                // first TableConf with a matching ORM name supplies the spell mode, and fields
                // without one add nothing.
                List<TableConf> tcSelected = confs.stream().filter(o -> o.getColumnOrmName().equals(name)).collect(Collectors.toList());
                TableConf conf = null;
                if (ArrayUtil.isNotEmpty(tcSelected)) {
                    conf = tcSelected.get(0);
                    if (isNative) {
                        addCondition(conditionSql, conf.getSqlSpellMode(), conf.getColumnName(), value, params);
                    } else {
                        addCondition(conditionSql, conf.getSqlSpellMode(), conf.getColumnOrmName(), value, params);
                    }
                }
            }
        }
    }

    /**
     * 拼接sql条件方法
     *
     * @param sql          拼接的结果sql字符串
     * @param sqlSpellMode 拼接类型 (EQ用等号拼接，LIKE用like拼接，IN用in拼接)
     * @param propName     字段
     * @param value        值
     * @param params       占位符组
     */
    private static void addCondition(StringBuffer sql, String sqlSpellMode, String propName, Object value, final Map<String, Object> params) {
        // Tested on the name actually passed: id, or any name containing Id (case-sensitive),
        // becomes an integer in list whatever sqlSpellMode says, e.g. userId gives  and userId in
        // (:userId); in native mode the column name is tested instead.
        if (propName.equals("id") || propName.contains("Id")) {//id类型的值都用逗号隔开
            List<Integer> intVals = StrUtil.ids2IntList(value.toString());
            sql.append(" and ").append(propName).append(" in (:").append(propName).append(")");
            params.put(propName, intVals);
        } else {
            //分离字段类型判断
            if (sqlSpellMode.equalsIgnoreCase("EQ")) {
                // EQ and LIKE bind the value's text unchanged, so for LIKE the caller supplies any
                // wildcards.
                sql.append(" and ").append(propName).append(" = :").append(propName);
                params.put(propName, value.toString());
            } else if (sqlSpellMode.equalsIgnoreCase("LIKE")) {
                sql.append(" and ").append(propName).append(" like :").append(propName);
                params.put(propName, value.toString());
            } else if (sqlSpellMode.equalsIgnoreCase("IN")) {
                String className = value.getClass().getName();
                System.out.println(className);
                // Dispatches on the value's runtime class: strings become a string list, integral
                // types an integer list, decimal types a one-element list.
                switch (className) {
                    // 使用 switch 语句处理
                    case "java.lang.String":
                        List<String> StringVals = StrUtil.ids2StringList(value.toString());
                        sql.append(" and ").append(propName).append(" in (:").append(propName).append(")");
                        params.put(propName, StringVals);
                        break;
                    case "java.lang.Double":
                    case "java.lang.Float":
                    case "java.math.BigDecimal":
                        sql.append(" and ").append(propName).append(" in (:").append(propName).append(")");
                        params.put(propName, List.of(value));
                        break;
                    case "java.lang.Integer":
                    case "java.lang.Long":
                    case "java.lang.Short":
                    case "java.lang.Byte":
                        List<Integer> intVals = StrUtil.ids2IntList(value.toString());
                        sql.append(" and ").append(propName).append(" in (:").append(propName).append(")");
                        params.put(propName, intVals);
                        break;
                    // Other types, and spell modes other than EQ, LIKE or IN, append nothing and
                    // leave params unchanged.
                    default:
                        break;
                }
            }
        }
    }
}
