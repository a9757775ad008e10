/*
 * Builds the uniform response envelope returned to callers: a payload in root, a numeric code and
 * a message, plus optional paging figures. The code and message come either from a ResCode
 * constant or directly from the caller. Static factories pick the payload, code and message and
 * delegate to the constructors, which copy the chosen constant's key and value. Lombok's @Data
 * supplies accessors, equals, hashCode and toString. Fields that a factory leaves unset keep their
 * defaults: count and totalPage are 0, and primaries and root are null.
 */
package cn.dravatro.core.result;

import cn.dravatro.core.util.StrUtil;

import java.util.List;

import lombok.Data;
import org.springframework.data.domain.Page;

@Data
public class Result {
    /**
     * 数据体对象
     */
    private Object root;
    /**
     * 返回消息
     */
    private String msg;

    /**
     * 返回状态码
     */
    private Integer code;

    /**
     * 数据条数
     */
    private long count;

    /**
     * 总页数
     */
    private int totalPage;

    /**
     * Integer list set only by the querySuccess overloads that take it; it is null otherwise.
     */
    private List<Integer> primaries;

    public static Result querySuccess(Object root) {
        return new Result(root, ResCode.SUCCESS);
    }

    /**
     * Total count and page count are copied exactly as passed and are not derived from root.
     */
    public static Result querySuccess(Object root, long totalCount,int totalPage) {
        Result rs = new Result(root, ResCode.SUCCESS);
        rs.count = totalCount;
        rs.totalPage = totalPage;
        return rs;
    }

    public static Result querySuccess(Object root,List<Integer> primaries) {
        Result rs = new Result(root, ResCode.SUCCESS);
        rs.primaries = primaries;
        return rs;
    }

    public static Result querySuccess(Object root, long totalCount,int totalPage,List<Integer> primaries) {
        Result rs = new Result(root, ResCode.SUCCESS);
        rs.count = totalCount;
        rs.totalPage = totalPage;
        rs.primaries = primaries;
        return rs;
    }



    public static Result success() {
        return new Result(ResCode.SUCCESS);
    }

    /**
     * Despite the name, the code is whatever rc holds, and msg replaces the constant's message as
     * given, with no fallback to the default.
     */
    public static Result success(ResCode rc, String msg) {
        return new Result(rc, msg);
    }

    public static Result success(Object root) {
        return new Result(root, ResCode.SUCCESS);
    }

    public static Result success(Object root, ResCode rc) {
        return new Result(root, rc);
    }

    public static Result success(Object root, ResCode rc, String msg) {
        return new Result(root, rc, msg);
    }

    /**
     * totalCount is unboxed into the primitive count field, so passing null throws a
     * NullPointerException.
     */
    public static Result success(Object root, Long totalCount) {
        return new Result(root, ResCode.SUCCESS, totalCount);
    }

    /**
     * The page object itself becomes root; count and totalPage stay 0 because nothing is read from
     * the page.
     */
    public static Result success(Page<?> page) {
        return new Result(page, ResCode.SUCCESS);
    }


    public static Result fail() {
        return new Result(ResCode.SERVER_COMMON_ERROR);
    }


    public static Result fail(ResCode rc) {
        return new Result(rc);
    }

    public static Result fail(ResCode rc, String msg) {
        return new Result(rc, msg);
    }

    public static Result fail(Object root, ResCode rc) {
        return new Result(root, rc);
    }

    public static Result fail(Object root, ResCode rc, String msg) {
        return new Result(root, rc, msg);
    }


    /**
     * Takes a raw code, so a caller can return a number that no ResCode defines.
     */
    public static Result fail(Integer resCode, String msg) {
        return new Result(resCode, msg);
    }

    /**
     * 仅返回状态码和消息, Result的root为空值
     */
    public Result(ResCode rc) {
        this.code = rc.getKey();
        this.msg = rc.getValue();
    }

    /**
     * 仅返回状态码和消息, Result的root为空值
     */
    public Result(ResCode rc, String msg) {
        this.code = rc.getKey();
        this.msg = msg;
    }


    /**
     * Prints the stack trace to standard error, then returns the exception object itself as root,
     * with code 500 and the generic server error message.
     */
    public static Result exception(Exception e) {
        e.printStackTrace();
        return new Result(e, ResCode.SERVER_COMMON_ERROR);
    }


    /**
     * 仅返回状态码和消息, Result的root为空值
     */
    public Result(Integer resCode, String msg) {
        this.code = resCode;
        this.msg = msg;
    }

    /**
     * Result构造方法
     */
    public Result(Object root, ResCode rc) {
        this.root = root;
        this.code = rc.getKey();
        this.msg = rc.getValue();
    }

    /**
     * Result构造方法, msg为空时使用状态码的默认消息
     */
    public Result(Object root, ResCode rc, String msg) {
        this.root = root;
        this.code = rc.getKey();
        if (StrUtil.isEmpty(msg)) {
            this.msg = rc.getValue();
        } else {
            this.msg = msg;
        }
    }


    /**
     * Result构造方法
     */
    public Result(Object root, ResCode rc, Long totalCount) {
        this.root = root;
        this.code = rc.getKey();
        this.msg = rc.getValue();
        this.count = totalCount;
    }
}
