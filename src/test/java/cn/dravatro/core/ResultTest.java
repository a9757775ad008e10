/*
 * Checks the Result factories and the ResCode and EnumStore lookups as plain unit tests, without a
 * Spring context.
 */
package cn.dravatro.core;

import cn.dravatro.core.constant.EnumStore;
import cn.dravatro.core.result.ResCode;
import cn.dravatro.core.result.Result;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class ResultTest {

    @Test
    void factoriesFillCodeMessageAndPaging() {
        Result page = Result.querySuccess(List.of("a"), 11, 3);
        // The count compares equal to 11L, so it is a Long, while total pages stays an Integer.
        assertEquals(List.of(200, "请求成功", 11L, 3), List.of(page.getCode(), page.getMsg(), page.getCount(), page.getTotalPage()));
        // An empty message falls back to the code's text and a non-empty one replaces it, yet a
        // null message stays null.
        assertEquals("数据不存在", Result.fail("root", ResCode.NOT_EXIST, "").getMsg());
        assertEquals("自定义", Result.fail("root", ResCode.NOT_EXIST, "自定义").getMsg());
        assertNull(Result.fail(ResCode.NOT_EXIST, (String) null).getMsg());
        Result raw = Result.fail(123, "raw");
        assertEquals(List.of(123, "raw"), List.of(raw.getCode(), raw.getMsg()));
    }

    @Test
    void codeLookups() {
        assertEquals("数据不存在", ResCode.getValueByKey(100025));
        assertEquals("发货信息录入", ResCode.getValueByKey(400021));
        // A null key gives an empty string, and an unknown message gives key 0.
        assertEquals("", ResCode.getValueByKey(null));
        assertEquals(401, ResCode.getKeyByValue("未获取授权"));
        assertEquals(0, ResCode.getKeyByValue("没有这个消息"));
        assertEquals("超级管理员账号命名1", EnumStore.getValueByKey("admin"));
        // EnumStore misses give an empty string for an unknown key and null for an unknown value.
        assertEquals("", EnumStore.getValueByKey("nobody"));
        assertEquals("员工访问", EnumStore.getValueByKey(EnumStore.getKeyByValue("员工访问")));
        assertNull(EnumStore.getKeyByValue("没有这个值"));
    }
}
