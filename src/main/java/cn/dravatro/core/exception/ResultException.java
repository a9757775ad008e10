/*
 * Unchecked exception that carries a ResCode's key as code and its text as both msg and the
 * exception message.
 */
package cn.dravatro.core.exception;

import cn.dravatro.core.result.ResCode;

import lombok.Getter;

/**
 * 业务异常，由GlobalException转为Result返回
 */
@Getter
public class ResultException extends RuntimeException {

    private final Integer code;

    private final String msg;

    public ResultException(ResCode resCode) {
        super(resCode.getValue());
        this.code = resCode.getKey();
        this.msg = resCode.getValue();
    }
}
