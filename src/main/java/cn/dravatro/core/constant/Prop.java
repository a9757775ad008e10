/*
 * Groups string codes into nested holder classes, one per domain: yes/no flags, time units, login
 * subjects and methods, storage platforms, upload kinds, menu kinds and SQL comparison modes.
 */
package cn.dravatro.core.constant;

public class Prop {
    /**
     * Inside Prop this nested Boolean hides java.lang.Boolean, so code here must write the
     * platform type by its full name.
     */
    public static class Boolean {
        public static final String YES = "1";
        public static final String NO = "0";
    }

    public static class TimeFlag {
        public static final String YEAR = "YEAR";
        public static final String MONTH = "MONTH";
        public static final String DAY = "DAY";
    }

    //登录对象，0超级管理员、1员工、2普通用户
    public static class LoginType {
        /**
         * These codes match the keys of the LOGIN_TYPE_ entries in EnumStore.
         */
        public static final String ADMIN = "0";
        public static final String EMP = "1";
        public static final String USER = "2";
    }

    //登录方式，0账号密码、1验证码
    public static class LoginOptType {
        public static final String PASSWORD = "0";
        public static final String CELL_PHONE = "1";
    }

    //存储平台，0部署在服务本地、1阿里云、2腾讯云、3华为云
    public static class OssPlatform {
        /**
         * The same codes, 0 to 3, are the server types described for Constants.SERVERTYPE.
         */
        public static final String LOCAL = "0";
        public static final String ALI = "1";
        public static final String TENCENT = "2";
        public static final String HUAWEI = "3";
    }

    //文件上传类别，common通用、project项目
    public static class UploadBizType {
        public static final String COMMON = "common";
        public static final String PROJECT = "project";
    }

    //菜单类型，0菜单、1按钮、2目录
    public static class MenuType {
        public static final String MENU = "0";
        public static final String BUTTON = "1";
        public static final String DIRECTORY = "2";
    }

    //sql语句 比较符
    public static class SqlMode {
        /**
         * Each mode's value is its own name, so a mode can be compared or switched on as a plain
         * string.
         */
        public static final String EQ = "EQ";       //等于
        public static final String IN = "IN";       //In
        public static final String LT = "LT";       //小于
        public static final String LE = "LE";       //小于等于
        public static final String GT = "GT";       //大于
        public static final String GE = "GE";       //大于等于
        public static final String NOT = "NOT";     //不等于
        public static final String LIKE = "LIKE";   //like
    }
}
