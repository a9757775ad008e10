/*
 * Emptiness checks for lists that accept null, treating null as empty.
 */
package cn.dravatro.core.util;

import java.util.List;

/**
 * 集合工具类
 */
public class ArrayUtil {

    /**
     * 列表为null或没有元素
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(List<?> list) {
        return !isEmpty(list);
    }
}
