/*
 * Collects shared name strings: id and creation-time columns, begin and end suffixes for ranges,
 * parent-node names in camel and snake case, and a Redis key prefix for sent SMS.
 */
package cn.dravatro.core.constant;

/**
 * 定义标准变量/代码静态化
 */
public class StandardName {

	public static final String REFLEXPKG = "pkg_";
	public static final String ID="id";
    public static final String CREATE_TIME="create_at";
    public static final String Id="Id";
    public static final String BEGIN="_begin";
    public static final String END="_end";

    // 父节点 常量名
    public static final String PARENTID="parentId";
    public static final String PARENT_ID="parent_id";
    public static final String FATHER="father";

	//发送短信标识
	public static final String REDIS_SMS_KEY_PREFIX = "SMS_SENT_";

}
