package cn.dravatro.demo;

import cn.dravatro.Main;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.springframework.boot.test.context.SpringBootTest;

/**
 * 测试在Main启动的Spring上下文中运行（MariaDB与Elasticsearch替身须已由services.sh启动）
 */
@Retention(RetentionPolicy.RUNTIME)
@SpringBootTest(classes = Main.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        useMainMethod = SpringBootTest.UseMainMethod.ALWAYS)
public @interface MainContextTest {
}
