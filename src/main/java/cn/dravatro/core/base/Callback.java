package cn.dravatro.core.base;

/**
 * 值反馈接口
 */
public interface Callback {

    /**
     * 回调
     *
     * @param value 反馈的值
     */
    void done(Object value);
}
