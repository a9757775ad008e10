/*
 * Main-table entity for demo_order with plain columns only; customerId is an ordinary Integer
 * column with no JPA relationship declared.
 */
package cn.dravatro.demo;

import cn.dravatro.core.base.baseEntity.BaseEntity;

import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 调用方的主表实体（测试用）
 */
@Entity
@Table(name = "demo_order")
@Data
@EqualsAndHashCode(callSuper = true)
public class DemoOrder extends BaseEntity {
    private String name;
    private String status;
    private String code;
    private Integer amount;
    private Integer customerId;
}
