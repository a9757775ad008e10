package cn.dravatro;

/**
 * 测试项目运行
 */
public class Main {

    /**
     * 测试Main方法
     * @param args
     */
    public static void main(String[] args) {
        System.out.println("Hello world!");
    }
}
