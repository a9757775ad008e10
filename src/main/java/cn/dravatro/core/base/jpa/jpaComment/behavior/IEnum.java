package cn.dravatro.core.base.jpa.jpaComment.behavior;

/**
 * @description: 枚举接口
 */
public interface IEnum {

    /**
     * 编码
     *
     * @return 枚举编码
     */
    String getCode();

    /**
     * 值
     *
     * @return 枚举值
     */
    String getValue();
}
