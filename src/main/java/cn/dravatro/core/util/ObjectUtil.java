/*
 * Reflection helpers that read values through public getters or directly from declared fields,
 * including fields inherited from superclasses.
 */
package cn.dravatro.core.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对象反射工具类
 */
public class ObjectUtil {

    /**
     * 类及其所有父类声明的字段
     */
    public static Field[] getAllFields(Class<?> clazz) {
        List<Field> fieldList = new ArrayList<>();
        // Walks up to Object, so fields come subclass first, then each superclass in turn; static
        // and private fields are included.
        for (Class<?> tempClass = clazz; tempClass != null; tempClass = tempClass.getSuperclass()) {
            fieldList.addAll(Arrays.asList(tempClass.getDeclaredFields()));
        }
        return fieldList.toArray(new Field[0]);
    }

    /**
     * 通过get方法（含继承的）获取属性值
     */
    public static Object getPropertyValue(Object object, String propertyName) {
        try {
            // getMethod finds only public getters, inherited ones included; a missing getter, or
            // one that throws, is rethrown as IllegalArgumentException.
            return object.getClass().getMethod("get" + StrUtil.upperCaseFirstName(propertyName)).invoke(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No readable property " + propertyName, e);
        }
    }

    /**
     * 对象列表转为 字段名 -> 字段值 的Map列表（含父类字段）
     */
    public static List<Map<String, Object>> toListMap(List<?> list) throws IllegalAccessException {
        List<Map<String, Object>> mapList = new ArrayList<>();
        for (Object object : list) {
            Map<String, Object> map = new HashMap<>();
            for (Field field : getAllFields(object.getClass())) {
                field.setAccessible(true);
                // Keys are plain field names, so when a superclass declares a field of the same
                // name, its value is put later and replaces the subclass's.
                map.put(field.getName(), field.get(object));
            }
            mapList.add(map);
        }
        return mapList;
    }
}
