/*
 * Turns underscore-separated table names into camel-case class or field names.
 */
package cn.dravatro.core.util;

/**
 * 代码生成相关的命名转换
 */
public class GenUtils {

    /**
     * 表名转为类名，如 demo_order 转为 DemoOrder（upperFirst为true）或 demoOrder（false）
     */
    public static String transformTableName(String tableName, boolean upperFirst) {
        StringBuilder sb = new StringBuilder();
        // Empty parts from doubled or leading underscores are skipped, so demo__order also gives
        // DemoOrder.
        for (String part : tableName.split("_")) {
            if (!part.isEmpty()) {
                sb.append(StrUtil.upperCaseFirstName(part));
            }
        }
        String className = sb.toString();
        return upperFirst ? className : lowerCaseFirstName(className);
    }

    /**
     * 首字母小写
     */
    public static String lowerCaseFirstName(String name) {
        // name must be non-empty, since substring(0, 1) throws on "".
        return name.substring(0, 1).toLowerCase() + name.substring(1);
    }
}
