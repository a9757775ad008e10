/*
 * Entity for table demo_customer that adds a name to BaseEntity's fields, with Lombok equality
 * also comparing the inherited fields.
 */
package cn.dravatro.demo;

import cn.dravatro.core.base.baseEntity.BaseEntity;

import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 调用方的父表实体（测试用）
 */
@Entity
@Table(name = "demo_customer")
@Data
@EqualsAndHashCode(callSuper = true)
public class DemoCustomer extends BaseEntity {
    private String name;
}
