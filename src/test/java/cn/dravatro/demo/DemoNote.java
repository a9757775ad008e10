/*
 * Entity checked by StartupTest, whose comments and column definitions must reach the demo_note
 * table unchanged.
 */
package cn.dravatro.demo;

import cn.dravatro.core.base.baseEntity.BaseEntity;
import cn.dravatro.core.base.jpa.jpaComment.annotation.ColumnComment;
import cn.dravatro.core.base.jpa.jpaComment.annotation.TableComment;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import java.sql.Timestamp;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 调用方的实体（测试用）：@Table 只声明索引、自定义列名、表达式默认值、注释带单引号
 */
@Entity
@Table(indexes = @Index(columnList = "note_title"))
@TableComment("作者's 笔记")
@Data
@EqualsAndHashCode(callSuper = true)
public class DemoNote extends BaseEntity {
    @ColumnComment("标题")
    @Column(name = "note_title")
    private String title;

    @ColumnComment("创建时间")
    @Column(columnDefinition = "timestamp default current_timestamp")
    private Timestamp createdAt;

    @ColumnComment("是否 'on'")
    @Column(columnDefinition = "bit default b'1'")
    private Boolean enabled;
}
