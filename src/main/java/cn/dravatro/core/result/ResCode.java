/*
 * Defines the fixed set of response outcomes, each pairing a numeric code with a Chinese message,
 * and offers linear lookups between the two in both directions. Result reads key and value from a
 * constant to fill its code and msg fields. Keys fall into bands by area: three digits for
 * HTTP-like statuses, four for single sign-on and six for business errors. Within the bands they
 * are not kept in numeric order, since 400021 and 400022 are declared before 400020.
 */
package cn.dravatro.core.result;

public enum ResCode {
    SUCCESS("请求成功", 200),
    SERVER_COMMON_ERROR("服务器开小差啦,稍后再来试一试", 500),
    TOKEN_EXPIRE_ERROR("未获取授权", 401),
    /**
     * Shares its message with TOKEN_EXPIRE_ERROR, so getKeyByValue on that message returns 401,
     * the key of the constant declared first.
     */
    ALREADY_LOGIN("未获取授权", 409),

    /******************SSO************************/
    INVALID_TICKET("没有服务票据或服务票据已失效", 1001),
    INVALID_TGT("无效的TGT", 1002),
    REGISTRY_SERVICE_FAIL("服务注册失败", 1003),
    INVALID_SERVICE_ID("无效的服务地址", 1004),
    /******************SSO END************************/

    REQUEST_PARAM_ERROR("参数错误", 100002),


    TOKEN_GENERATE_ERROR("生成token失败", 100005),


    DB_ERROR("数据库繁忙,请稍后再试", 100010),
    DB_UPDATE_AFFECTED_ZERO_ERROR("更新数据影响行数为0", 100015),
    ALREADY_EXIST("数据已存在", 100020),
    NOT_EXIST("数据不存在", 100025),
    INCORRECT_PWD("密码不正确", 100030),
    INCORRECT_ACCOUNT("用户名不正确", 100035),
    INCORRECT_VERIFY_CODE("验证码不正确", 100040),


    UPLOAD_FILE_EMPTY("上传文件是空", 100045),
    INCORRECT_FILE_EXT("上传文件不正确", 100046),
    FILE_NOT_EXIST("有文件不存在的情况", 100050),
    FILE_WRITE_FAIL("写出文件失败", 100055),
    UPLOAD_FILE_FAILED("上传文件失败", 100060),
    OUT_OF_RANGE("超出范围", 100065),
    PARSE_FILE_FAILED("解析文件失败", 100070),

    DB_INDEX_EXIST("数据库索引重复", 100075),


    ELASTIC_CREATE_FAILED("ELASTIC插入数据失败", 100080),
    ELASTIC_QUERY_FAILED("ELASTIC查询数据失败", 100085),
    ELASTIC_DELETE_FAILED("ELASTIC删除数据失败", 100090),
    ELASTIC_UPDATE_FAILED("ELASTIC更新数据失败", 100095),
    ELASTIC_INDEX_NOT_EXIST("ELASTIC中该索引不存在", 100100),

    /**
     * 系统管理
     */
    SYS_EMP_NOT_EXIST("没有该员工", 200001),

    /**
     * 用户
     */
    USER_EXIST("用户已存在", 300001),
    USER_NOT_EXIST("该用户不存在", 300002),


    WX_USER_NOT_EXIST("微信登录AppId不存在", 400001),
    WX_USER_CHECK_FAILED("微信用户校验失败", 400005),
    WX_USER_LOGIN_FAILED("微信用户登录失败", 400010),

    WX_SEND_SHIPPING_FAILED("发货信息录入", 400021),
    WX_ORDER_FREEZE("微信订单冻结中", 400022),

    SMS_SEND_FAILED("短信发送失败", 400020),
    SMS_CODE_INCORRECT("短信验证码错误", 400025),

    TENCENT_LOCATE_FAILED("腾讯位置服务结果错误", 400031),

    INCORRECT_BANK_ACC_TYPE("错误的银行账号类型", 400051),
    CREATE_ADAPAY_SETTLE_ACCOUNT_FAILED("创建结算账户失败，请稍后再试", 400052),
    DELETE_ADAPAY_SETTLE_ACCOUNT_FAILED("删除结算账户失败，请稍后再试", 400053),

    ORDER_NOT_EXIST("未找到相应的订单", 500001),

    SHOP_FISSION_EXIST("该用户已经加入您的店铺分销团队", 600001),
    MAIN_FISSION_EXIST("该用户已经加入其他分销团队", 600002),
    NO_JOIN_ANY_TEAM("您还没有加入任何团队", 600003),
    INCORRECT_FISSION_REL("分享人和被分享人不可以是同一个人", 600004),

    ;
    /**
     * 数字
     */
    private Integer key;

    /**
     * 中文信息
     */
    private String value;

    ResCode(String value, Integer key) {
        this.value = value;
        this.key = key;

    }

    public Integer getKey() {
        return key;
    }

    /**
     * Each enum constant is a single instance, so this setter changes the key every caller sees
     * for that constant for the rest of the run, including in the lookups below.
     */
    public void setKey(Integer key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * 通过key获取 value的值
     */
    public static String getValueByKey(Integer key) {
        // Scans the constants in declaration order and returns on the first key match; a null key
        // matches nothing because equals is called on the constant's key.
        for (ResCode s : ResCode.values()) {
            if (s.getKey().equals(key)) {
                return s.getValue();
            }
        }
        // Unknown or null keys give an empty string, not null.
        return "";
    }

    /**
     * Returns the key of the first constant whose message equals channelName, or 0 when none
     * matches; channelName must not be null, because equals is called on it.
     */
    public static Integer getKeyByValue(String channelName) {
        for (ResCode s : ResCode.values()) {
            if (channelName.equals(s.getValue())) {
                return s.getKey();
            }
        }
        return 0;
    }

    /**
     * Prints the success pair, showing key:200 followed by the success message.
     */
    public static void main(String[] args) {
        Integer key = ResCode.SUCCESS.getKey();
        String val = ResCode.SUCCESS.getValue();

        System.out.printf("key:%s, value:%s ", key, val);
    }
}
