/*
 * Runs bulk updates, deletes, counts and sums by building query text at runtime and binding values
 * as parameters through the injected EntityManager. The object-based methods read values
 * reflectively, calling a public get-prefixed getter for each declared field. The map-based
 * methods take column names and values directly. Most methods use native SQL with positional ?n
 * placeholders numbered in the order values are collected; update alone builds JPQL with named
 * :field placeholders. No method opens a transaction, so executeUpdate needs one active at the
 * caller.
 */
package cn.dravatro.core.base.dao;

import cn.dravatro.core.util.ArrayUtil;
import cn.dravatro.core.util.StrUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.Query;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 基础DAO
 */
@Repository
public class BaseDao {

    @PersistenceContext
    private EntityManager entityManager;


    /**
     * 更新
     *
     * @param EntityName    实体名称
     * @param object        更新组装好的实体对象
     * @param conditionName 更新依赖的条件名称
     */
    public void update(String EntityName, Object object, String conditionName) {
        // Tracks whether the set clause is still empty, so the first assignment gets a leading
        // space and later ones a comma.
        boolean firstTime = true;
        StringBuffer sql = new StringBuffer("update " + EntityName + " set ");
        String name = "";
        String upperName = "";
        try {
            List<Field> fieldList = new ArrayList<>();
            // Walks the class and every superclass, so inherited fields are included; each
            // declared field, static ones too, needs a public no-argument getter, or getMethod
            // throws and the update fails as a RuntimeException.
            for (Class tempClass = object.getClass(); tempClass != null; tempClass = tempClass.getSuperclass()) {
                fieldList.addAll(Arrays.asList(tempClass.getDeclaredFields()));
            }
            Field[] fields = fieldList.toArray(new Field[fieldList.size()]);
            Map<String, Object> params = new HashMap<>();
            for (Field item : fields) {
                name = item.getName();
                // Capitalises only the first letter, so field userName needs getUserName;
                // is-prefixed boolean getters are not found.
                upperName = name.substring(0, 1).toUpperCase() + name.substring(1);
                /*获取实体类字段data的get方法*/
                Method getMethod = object.getClass().getMethod("get" + upperName);
                /*利用反射机制获取data中对应属性的值*/
                Object value = getMethod.invoke(object);
                // Every value is recorded, the condition value included, but only non-null,
                // non-empty ones are bound later.
                params.put(name, value);
                //更新的条件字段不放入set部分
                if (!name.equals(conditionName) && null != value && !"".equals(value)) {
                    sql.append(firstTime ? " " : ", ");
                    firstTime = false;
                    sql.append(name).append(" = ").append(":" + name);
                }
            }
            // The condition parameter is bound only when its value is non-null and non-empty, so
            // the condition field must hold a real value.
            sql.append(" where ").append(conditionName).append("=").append(":" + conditionName);
            Query query = entityManager.createQuery(sql.toString());
            // Binding uses the same null/empty filter as the set clause, so each placeholder
            // written above gets a value.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null && !"" .equals(entry.getValue())) {
                    query.setParameter(entry.getKey(), entry.getValue());
                }
            }
            query.executeUpdate();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 多条件更新数据库数据
     * @param EntityName 实体名称
     * @param param 更新的参数，注意此处应为数据库字段名称
     * @param condition 更新的条件，注意此处应为数据库字段名称
     */
    public void updateByMultiCondition(String EntityName, Map<String, Object> param, Map<String, Object> condition) {
        // Set and where entries share one numbering: param {status=1} and condition {id=7, type=a}
        // give update t set status = ?1 where id = ?2 and type = ?3, bound to 1, 7, a in that
        // order.
        StringBuffer sql = new StringBuffer("update " + EntityName + " set ");
        List<String> values = new ArrayList<>();

        int index = 0;
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Values are bound as toString() text, leaving type conversion to the database; a null
            // value throws NullPointerException.
            values.add(value.toString());
            // values.size() right after the add equals the value's 1-based position, keeping
            // placeholders and bindings aligned.
            sql.append(index == 0 ? key + " = ?" + values.size() : ", " + key + " = ?" + values.size());
            index++;
        }

        sql.append(" where ");

        index = 0;
        for (Map.Entry<String, Object> entry : condition.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            values.add(value.toString());
            sql.append(index == 0 ? key + " = ?" + values.size() : " and " + key + " = ?" + values.size());
            index++;
        }
        Query query = entityManager.createNativeQuery(sql.toString());
        for (int i = 0; i < values.size(); i++) {
            query.setParameter(i + 1, values.get(i));
        }
        query.executeUpdate();
    }

    /**
     * 更新
     *
     * @param EntityName    实体名称
     * @param object        更新组装好的实体对象
     * @param conditionName 更新依赖的条件名称
     */
    public void updateCount(String EntityName, Object object, String conditionName) throws Exception {
        // Adds each non-null field value to the stored column value instead of replacing it: id=3
        // as condition, views=2, likes=null give update t set  views=views+?1 where id=?2, bound
        // to 2 and 3.
        boolean firstTime = true;
        StringBuffer sql = new StringBuffer("update " + EntityName + " set ");
        String name = "";
        String upperName = "";
        String conditionValue = "";
        List<Object> values = new ArrayList<>();
        List<Field> fieldList = new ArrayList<>();
        for (Class tempClass = object.getClass(); tempClass != null; tempClass = tempClass.getSuperclass()) {
            fieldList.addAll(Arrays.asList(tempClass.getDeclaredFields()));
        }
        Field[] field = fieldList.toArray(new Field[fieldList.size()]);
        for (int i = 0; i < field.length; i++) {
            name = field[i].getName();
            upperName = name.substring(0, 1).toUpperCase() + name.substring(1);
            /*获取实体类字段data的get方法*/
            Method getMethod = object.getClass().getMethod("get" + upperName);
            /*利用反射机制获取data中对应属性的值*/
            Object value = getMethod.invoke(object);
            if (name.equals(conditionName)) {  //更新的条件
                // The condition value is bound as text; a null condition value throws
                // NullPointerException here.
                conditionValue = value.toString();
            } else if (null != value) {
                sql.append(firstTime ? " " : ",");
                firstTime = false;
                //直接把传入的值跟原有值相加，更新到数据库（统计用）
                values.add(value);
                // Empty strings are not skipped here, so every non-null field except the condition
                // becomes an increment.
                sql.append(name + "=" + name + "+?" + values.size());
            }
        }
        // Added last, so its position equals the final list size used in the where placeholder.
        values.add(conditionValue);
        sql.append(" where " + conditionName + "=?" + values.size());
        Query query = entityManager.createNativeQuery(sql.toString());
        for (int i = 0; i < values.size(); i++) {
            query.setParameter(i + 1, values.get(i));
        }
        query.executeUpdate();
    }

    /**
     * 更新 (传入条件是IN形式)
     *
     * @param EntityName    实体名称
     * @param object        更新组装好的实体对象
     * @param conditionName 更新依赖的条件名称
     * @param idList        更新依赖的条件值列表
     * @param isString      条件值是否为字符串
     */
    public void updateIN(String EntityName, Object object, String conditionName, List idList, boolean isString) throws Exception {

        // StrUtil.idList2Str turns the list into text, with isString passed through; that text
        // goes straight into in (...) rather than being bound, and an empty result skips the
        // update.
        String conditionValue = StrUtil.idList2Str(idList, isString);
        if (StrUtil.isEmpty(conditionValue)) {
            return;
        }
        boolean firstTime = true;
        StringBuffer sql = new StringBuffer("update " + EntityName + " set ");
        String name = "";
        String upperName = "";
        List<String> values = new ArrayList<>();
        // Reads only fields declared on the object's own class, not inherited ones.
        Field[] field = object.getClass().getDeclaredFields();
        for (int i = 0; i < field.length; i++) {
            name = field[i].getName();
            upperName = name.substring(0, 1).toUpperCase() + name.substring(1);
            /**获取实体类字段data的get方法 **/
            Method getMethod = object.getClass().getMethod("get" + upperName);
            /**利用反射机制获取data中对应属性的值**/
            Object value = getMethod.invoke(object);
            if (null != value && !"" .equals(value)) {
                sql.append(firstTime ? " " : ",");
                firstTime = false;
                values.add(value.toString());
                sql.append(name + "=?" + values.size());
            }
        }
        sql.append(" where " + conditionName + " in (" + conditionValue + ")");
        Query query = entityManager.createNativeQuery(sql.toString());
        for (int i = 0; i < values.size(); i++) {
            query.setParameter(i + 1, values.get(i));
        }
        query.executeUpdate();
    }

    /**
     * 批量删除
     *
     * @param idArray       批量删除的id数组
     * @param EntityName    实体名称
     * @param conditionName 删除的条件名称
     */
    public void batchDelete(String[] idArray, String EntityName, String conditionName) {
        if (null == idArray || idArray.length == 0) {
            return;
        }
        StringBuffer sql = new StringBuffer("delete from " + EntityName);
        if (null != idArray && idArray.length > 0) {
            sql.append(" where ");
            for (int i = 0; i < idArray.length; i++) {
                // One equality per id joined with or: {4, 9} with conditionName id gives delete
                // from t where id = ?1 or id = ?2.
                sql.append(i == 0 ? conditionName + " = ?" + (i + 1) : " or " + conditionName + " = ?" + (i + 1));
            }
        }
        Query query = entityManager.createNativeQuery(sql.toString());
        if (null != idArray) {
            for (int i = 0; i < idArray.length; i++) {
                query.setParameter(i + 1, String.valueOf(idArray[i]));
            }
        }
        query.executeUpdate();
    }

    /**
     * 多条件批量删除
     * @param EntityName 实体名称
     * @param param 条件，注意此处应为数据库字段名称
     */
    public void batchDeleteByMultiCondition(String EntityName, Map<String, Object> param) {
        // Conditions are joined with and, so only rows matching every entry are deleted.
        StringBuffer sql = new StringBuffer("delete from " + EntityName + " where ");
        int index = 0;
        List<String> values = new ArrayList<>();
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // String.valueOf turns a null value into the text null, compared as a string rather
            // than as SQL NULL.
            values.add(String.valueOf(value));
            sql.append(index == 0 ? key + " = ?" + (index + 1) : " and " + key + " = ?" + (index + 1));
            index++;
        }
        Query query = entityManager.createNativeQuery(sql.toString());
        for (int i = 0; i < values.size(); i++) {
            query.setParameter(i + 1, values.get(i));
        }
        query.executeUpdate();
    }

    /**
     * 根据不同的条件，获取对应的数据条数
     *
     * @param EntityName    实体名称
     * @param object        条件组装好的实体对象
     * @param countName     返回条数的字段名
     * @param conditionName 统计依赖的条件名称
     * @return Integer 返回的条数
     */
    public Integer count(String EntityName, Object object, String countName, String conditionName) throws Exception {
        Integer countNum = 0;
        StringBuffer sql = new StringBuffer("select COUNT(" + countName + ") from " + EntityName);
        List<String> values = new ArrayList<>();
        // With an empty conditionName every row is counted and no parameter is bound.
        if (StrUtil.isNotEmpty(conditionName)) {
            String name = "";
            String upperName = "";
            String conditionValue = "";
            List<Field> fieldList = new ArrayList<>();
            // Getters are invoked field by field until the condition field is reached, so each
            // earlier field also needs a public getter.
            for (Class tempClass = object.getClass(); tempClass != null; tempClass = tempClass.getSuperclass()) {
                fieldList.addAll(Arrays.asList(tempClass.getDeclaredFields()));
            }
            Field[] field = fieldList.toArray(new Field[fieldList.size()]);
            for (int i = 0; i < field.length; i++) {
                name = field[i].getName();
                upperName = name.substring(0, 1).toUpperCase() + name.substring(1);
                /**获取实体类字段data的get方法 **/
                Method getMethod = object.getClass().getMethod("get" + upperName);
                /**利用反射机制获取data中对应属性的值**/
                Object value = getMethod.invoke(object);
                if (name.equals(conditionName)) {  //获取条数的条件
                    conditionValue = value.toString();
                    // Stops at the first field named conditionName; if none matches,
                    // conditionValue keeps its initial value and that is bound.
                    break;
                }
            }

            values.add(conditionValue);
            sql.append(" where " + conditionName + "=?1");
        }
        Query query = entityManager.createNativeQuery(sql.toString());
        for (int i = 0; i < values.size(); i++) {
            query.setParameter(i + 1, values.get(i));
        }
        List countList = query.getResultList();
        if (ArrayUtil.isNotEmpty(countList)) {
            // Parsing the first row's text accepts whatever numeric type the driver returns for
            // COUNT, but a count above Integer.MAX_VALUE throws NumberFormatException; no rows
            // leaves 0.
            countNum = Integer.valueOf(countList.get(0).toString());
        }
        return countNum;
    }

    /**
     * 多条件获取数据条数
     * @param EntityName 实体名称
     * @param countName 统计的字段名
     * @param conditionParam 条件，注意此处应为数据库字段名称
     * @return Integer 返回的条数
     */
    public Integer count(String EntityName, String countName, Map<String, Object> conditionParam) {
        // Equality conditions joined with and, each bound as String.valueOf text: {status=1,
        // type=a} gives select COUNT(id) from t where status = ?1 and type = ?2.
        Integer countNum = 0;
        StringBuffer sql = new StringBuffer("select COUNT(" + countName + ") from " + EntityName + " where ");
        int index = 0;
        List<String> values = new ArrayList<>();
        for (Map.Entry<String, Object> entry : conditionParam.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            values.add(String.valueOf(value));
            sql.append(index == 0 ? key + " = ?" + (index + 1) : " and " + key + " = ?" + (index + 1));
            index++;
        }
        Query query = entityManager.createNativeQuery(sql.toString());
        for (int i = 0; i < values.size(); i++) {
            query.setParameter(i + 1, values.get(i));
        }
        List countList = query.getResultList();
        if (ArrayUtil.isNotEmpty(countList)) {
            countNum = Integer.valueOf(countList.get(0).toString());
        }
        return countNum;
    }

    /**
     * 多条件求和
     * @param EntityName 实体名称
     * @param countName 求和的字段名
     * @param conditionParam 条件，注意此处应为数据库字段名称
     * @return BigDecimal 求和结果
     */
    public BigDecimal sum(String EntityName, String countName, Map<String, Object> conditionParam) {
        BigDecimal sumNum = new BigDecimal("0.00");
        StringBuffer sql = new StringBuffer("select SUM(" + countName + ") from " + EntityName + " where ");
        int index = 0;
        List<String> values = new ArrayList<>();
        for (Map.Entry<String, Object> entry : conditionParam.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            values.add(String.valueOf(value));
            // Conditions use like here, so % and _ in a value act as wildcards; a value without
            // them is a plain text comparison.
            sql.append(index == 0 ? key + " like ?" + (index + 1) : " and " + key + " like ?" + (index + 1));
            index++;
        }
        Query query = entityManager.createNativeQuery(sql.toString());
        for (int i = 0; i < values.size(); i++) {
            query.setParameter(i + 1, values.get(i));
        }
        List countList = query.getResultList();
        if (ArrayUtil.isNotEmpty(countList)) {
            // SUM yields NULL when no row matches, mapped to 0.00; otherwise the text becomes the
            // BigDecimal, so 12.50 keeps scale 2.
            sumNum = new BigDecimal(countList.get(0) == null ? "0.00" : countList.get(0).toString());
        }
        return sumNum;
    }
}
