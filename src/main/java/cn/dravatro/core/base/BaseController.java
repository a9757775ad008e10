package cn.dravatro.core.base;

import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RestController;

/**
 * controller共同继承的基类
 */
@RestController
@CrossOrigin
public interface BaseController {
}
