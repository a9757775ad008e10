/*
 * A plain string-valued document, with accessors and equality generated by Lombok.
 */
package cn.dravatro.demo;

import lombok.Data;

/**
 * 调用方写入Elasticsearch的文档（测试用）
 */
@Data
public class DemoArticle {
    private String id;
    private String title;
    private String publishDate;
}
