/*
 * Test controller whose one endpoint always throws ResultException with NOT_EXIST, which
 * GlobalExceptionTest expects back as a body with code 100025.
 */
package cn.dravatro.demo;

import cn.dravatro.core.base.BaseController;
import cn.dravatro.core.exception.ResultException;
import cn.dravatro.core.result.ResCode;

import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.GetMapping;

/**
 * 调用方的controller，由BaseController成为RestController（测试用）
 */
@Component
public class DemoController implements BaseController {

    @GetMapping("/demo/missing")
    public String missing() {
        throw new ResultException(ResCode.NOT_EXIST);
    }
}
