/*
 * Child-table entity for demo_order_item holding a title and demoOrderId, an Integer column with
 * no JPA relationship declared.
 */
package cn.dravatro.demo;

import cn.dravatro.core.base.baseEntity.BaseEntity;

import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 调用方的子表实体（测试用）
 */
@Entity
@Table(name = "demo_order_item")
@Data
@EqualsAndHashCode(callSuper = true)
public class DemoOrderItem extends BaseEntity {
    private Integer demoOrderId;
    private String title;
}
