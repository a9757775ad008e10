/*
 * String helpers for empty checks, separated id lists and capitalising a first letter.
 */
package cn.dravatro.core.util;

import cn.dravatro.core.constant.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串工具类
 */
public class StrUtil {

    /**
     * 字符串为null或""
     */
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * id列表转为逗号分隔的字符串，isString为true时每个id用单引号包裹，列表为空时返回""
     */
    public static String idList2Str(List ids, boolean isString) {
        if (ids == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object id : ids) {
            // The separator goes only between items, so [3, 5] with isString gives '3' and '5'
            // joined by Constants.SEPARATOR, and an empty list gives "".
            if (sb.length() > 0) {
                sb.append(Constants.SEPARATOR);
            }
            sb.append(isString ? "'" + id + "'" : id);
        }
        return sb.toString();
    }

    /**
     * 逗号分隔的id字符串转为Integer列表
     */
    public static List<Integer> ids2IntList(String ids) {
        List<Integer> list = new ArrayList<>();
        for (String id : ids2StringList(ids)) {
            // Integer.valueOf throws NumberFormatException on any non-numeric part.
            list.add(Integer.valueOf(id));
        }
        return list;
    }

    /**
     * 逗号分隔的字符串转为String列表
     */
    public static List<String> ids2StringList(String ids) {
        List<String> list = new ArrayList<>();
        // split treats the separator as a regular expression; parts are trimmed and blank ones
        // dropped, so with a comma separator "A, B," gives [A, B].
        for (String id : ids.split(Constants.SEPARATOR)) {
            if (!id.trim().isEmpty()) {
                list.add(id.trim());
            }
        }
        return list;
    }

    /**
     * 首字母大写
     */
    public static String upperCaseFirstName(String name) {
        // name must be non-empty.
        return name.substring(0, 1).toUpperCase() + name.substring(1);
    }
}
