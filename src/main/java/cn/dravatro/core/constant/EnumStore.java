/*
 * Pairs each constant with a short key code and a label or cache value, and looks them up in
 * either direction by scanning values() in declaration order. The setters change the shared enum
 * constant itself, so every later lookup anywhere in the JVM sees the change.
 */
package cn.dravatro.core.constant;

/**
 * 常量信息枚举类
 */
public enum EnumStore {

    // -------------------------------------------------超级管理员用户账号
    LOGIN_TYPE_ADMIN("超级管理员访问", "0"),
    LOGIN_TYPE_EMP("员工访问", "1"),
    LOGIN_TYPE_USER("用户访问", "2"),
    ADMIN_ACCOUNT_1("超级管理员账号命名1", "admin"),
    ADMIN_ACCOUNT_2("超级管理员账号命名2", "administrator"),
    ADMIN_PASSWORD("超级管理员密码", "<ADMIN_PASSWORD>"),
    ADMIN_TEL("超级管理员电话", "13800000000"),
    EMP_DEFAULT_PASSWORD("员工默认密码", "000000"),

    // -------------------------------------------------缓存前缀
    CACHE_ADMIN_TOKEN_KEY("admin_token:", "0"),
    CACHE_EMP_TOKEN_KEY("emp_token:", "1"),
    CACHE_USER_TOKEN_KEY("user_token:", "2"),
    CACHE_TABLE_CONF_KEY("table_conf", "3"),
    CACHE_TOKEN_KEY("token", "4"),
    CACHE_TOKEN_VERSION_KEY("version", "5"),
    COMMON_SETTING_KEY("common_setting", "6"),
    COMPONENT_OPTION_KEY("component_option", "7"),

    //微信平台
    WX_ACCESS_TOKEN("wx_access_token", "8");

    private String key;

    private String value;

    /**
     * The first argument becomes value and the second becomes key, so LOGIN_TYPE_ADMIN has key "0"
     * and its label as value.
     */
    EnumStore(String value, String key){
        this.value = value;
        this.key = key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value){
        this.value = value;
    }

    /**
     * Returns the first match in declaration order, so key "0" yields LOGIN_TYPE_ADMIN's value and
     * never CACHE_ADMIN_TOKEN_KEY's. A null or unknown key gives an empty string.
     */
    public static String getValueByKey(String key){
        for (EnumStore s : EnumStore.values()) {
            if(s.getKey().equals(key)){
                return s.getValue();
            }
        }
        return "";
    }

    /**
     * An unknown value gives null, and a null argument throws NullPointerException.
     */
    public static String getKeyByValue(String channelName){
        for (EnumStore s : EnumStore.values()) {
            if(channelName.equals(s.getValue())){
                return s.getKey();
            }
        }
        return null;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
