/*
 * Holds process-wide settings as public static fields: environment and server type, cloud storage
 * and service addresses, and database, socket, Redis and Elasticsearch connection values, plus
 * fixed limits, separators and packaging flags. Fields not marked final can be reassigned by any
 * code at run time. Those declared without an initializer stay null until something assigns them.
 * Only the final fields are compile-time constants that callers may inline.
 */
package cn.dravatro.core.constant;

public class Constants {
    public static String ENV = "dev";// 运行环境：dev:开发环境，pro：生产环境
    public static String SERVERTYPE = "0";// 服务器类型：0：本地测试，1：阿里云，2：腾讯云，3：华为云
    public static String PS = "/";// 系统文件分割线-linux系统
    /**
     * DOMAIN through PAYMENT_PLATFORM, and LIB_PATH, have no default, so reading any of them
     * before assignment yields null.
     */
    public static String DOMAIN;// 服务地址前缀
    public static String PROJECT;// 服务项目名称
    public static String ACCESS_KEY;// 云服务ACCESS_KEY
    public static String ACCESS_KEY_SECRET;// 云服务ACCESS_KEY_SECRET
    public static String BUCKET;// 云服务BUCKET
    public static String ENDPOINT;// 云服务EndPoint
    public static String RESOURCE_CONTEXT;// 云服务资源前缀
    public static String RESOURCE_DOMAIN;// 云服务资源访问域名
    public static String CERT_PDF_URL;// 证书PDF文件地址
    public static String CONTEXT;// 云服务容器目录
    public static String API_CONTEXT;// 接口后缀
    public static String RESOURCE_PATH;// 资源配置存储目录
    public static String PAYMENT_PLATFORM;// 支付平台

    public static String LIB_PATH;// lib路径前缀：local-dev:本地开发环境，其他（jar包方式)

    public static String DB_NAME = "zg-platform-db";// 当前数据库名称（分库）
    public static String NETTY_IP = "127.0.0.1";// socket通信的服务器地址
    public static String NETTY_PORT = "9080";// socket通信的服务器端口

    public static String REDIS_IP = "192.168.0.18";
    public static Integer REDIS_PORT = 6379;
    public static Integer REDIS_DB_INDEX = 2;
    public static String REDIS_PWD = "<REDIS_PASSWORD>";

    public static String ELASTIC_IP = "192.168.0.100";// Elasticsearch IP
    public static Integer ELASTIC_PORT = 9200;// Elasticsearch 端口
    public static String ELASTIC_USERNAME = "elastic";// Elasticsearch 用户名
    public static String ELASTIC_PWD = "<ELASTIC_PASSWORD>";// Elasticsearch 密码

    public static String RESOURCE_TEMP = "temp\\";// 资源临时文件上传地址

    public static String USER_DEFAULT_PWD = "123456";// 用户默认登录密码

    public static final String SEPARATOR = ",";
    public static final String SEPARATORLINE = "/";
    public static final int MAXMAINIMGCOUNT = 20;// 主图最多可有20张
    public static final int MAXDESCIMGCOUNT = 20;// 详情图最多可有20张
    public static final int MAXDCARIMGCOUNT = 5; // 身份证件最多可有5张
    /**
     * Stored as a Long object rather than a primitive, so any arithmetic with it unboxes the value
     * first.
     */
    public static final Long MAXCONFIRMDAY = 7L;// 发货后7天还在未确认就自动确认收货
    //短信平台
    public static final String SMSPLATFORM = "1";

    /*********************** 临时商品附件包组装/解包参数 *****************************/
    public static final String UNPACKAGE = "0";  // 为临时资源解包
    public static final String PACKAGE = "1";    // 为临时资源组包

    public static final String PLACEHOLDER = "%s";    // 占位符

    // 云资源上传方式 （拼接组合参数）
    public static final String local_path = "local-dev";     // 本地开发环境
    /**
     * These three strings name the upload mode, and local_path equals the local-dev value
     * described for LIB_PATH.
     */
    public static final String dev_path = "online-test";   // 线上开发测试环境
    public static final String pro_path = "online-pro";      // 生产环境
}
