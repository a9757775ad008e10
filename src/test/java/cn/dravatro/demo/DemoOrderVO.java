/*
 * Unmapped data object that pairs order fields with lists of DemoCustomer and DemoOrderItem
 * entities.
 */
package cn.dravatro.demo;

import java.util.List;

import lombok.Data;

/**
 * 调用方的主表视图对象，带父对象与子对象列表（测试用）
 */
@Data
public class DemoOrderVO {
    private Integer id;
    private String name;
    private Integer customerId;
    private List<DemoCustomer> customer;
    private List<DemoOrderItem> items;
}
