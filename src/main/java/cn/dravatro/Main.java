/*
 * Prints a greeting line, then starts the Spring Boot application with auto-configuration, passing
 * the command-line arguments to Spring.
 */
package cn.dravatro;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 测试项目运行
 */
@SpringBootApplication
public class Main {

    /**
     * 测试Main方法
     * @param args
     */
    public static void main(String[] args) {
        System.out.println("Hello world!");
        SpringApplication.run(Main.class, args);
    }
}
