/*
 * JPA entity for table sys_table_conf, where each row holds the settings for one column of a
 * business entity: how it appears in the grid, how it behaves in the edit form, whether and how it
 * becomes a query condition, and how it is joined into generated SQL. Lombok generates the
 * accessors, the builder and both constructors, and equals/hashCode also cover the BaseEntity
 * fields. Because of DynamicInsert, Hibernate leaves null fields out of the INSERT, so the column
 * defaults of 180 for tableWidth and 9999 for tablePosition apply when those fields are left
 * unset.
 */
package cn.dravatro.core.base.tableConf.bean;

import cn.dravatro.core.base.baseEntity.BaseEntity;
import cn.dravatro.core.base.jpa.jpaComment.annotation.ColumnComment;
import cn.dravatro.core.base.jpa.jpaComment.annotation.TableComment;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/*
----------------------------------------------------------------------------
|  表数据配置实体
----------------------------------------------------------------------------
 */
@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "sys_table_conf")
@TableComment("表数据配置")
@Data
@EqualsAndHashCode(callSuper = true)
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class TableConf extends BaseEntity {
    // 字段名
    @ColumnComment("字段名")
    @Column(length = 120)
    private String columnName;

    // 字段映射名
    @ColumnComment("字段映射名")
    @Column(length = 120)
    private String columnOrmName;

    /**
     * Names the field, inside the data returned by the componentData source, whose value is shown
     * to the user. It pairs with ComponentValue, much as a label pairs with a value in a dropdown.
     */
    @ColumnComment("对应componentData返回数据中要显示的字段名称")
    @Column(length = 80)
    private String componentLabel;

    /**
     * Names the field, inside the componentData response, whose value is taken as the selected
     * value. The capitalised field name makes Lombok generate getComponentValue and
     * setComponentValue.
     */
    @ColumnComment("对应componentData返回数据中要取值的字段名称")
    @Column(length = 80)
    private String ComponentValue;

    // 字段中文描述
    @ColumnComment("字段中文描述")
    @Column(length = 80)
    private String columnLabel;

    // 组件中的选项外类型数据，选填远程请求地址
    @ColumnComment("组件中的选项外类型数据，选填远程请求地址")
    @Column(length = 80)
    private String componentData;

    /**
     * Holds the identifier of the parent option set that supplies the choices. It allows 1024
     * characters, far more than the other text columns.
     */
    @ColumnComment("组件中的选项类型数据，填选项父级标识")
    @Column(length = 1024)
    private String optionData;

    // 组件类型
    @ColumnComment("组件类型")
    @Column(length = 50)
    private String componentType;

    // 在编辑页中的位置
    @ColumnComment("在编辑页中的位置")
    @Column(precision = 11)
    private Integer editPosition;

    // 编辑中是否显示
    @ColumnComment("编辑中是否显示")
    @Column(length = 4)
    private String editShow;

    // 编辑中是否可编辑
    @ColumnComment("编辑中是否可编辑")
    @Column(length = 4)
    private String editAble;

    // 编辑中为必填项
    @ColumnComment("编辑中为必填项")
    @Column(length = 4)
    private String editRequired;

    // 在编辑页的组件宽度
    @ColumnComment("在编辑页的组件宽度")
    @Column(precision = 11)
    private Integer editWidth;

    /**
     * Flag for leaving this column out when SQL is built. Like the other yes/no columns it is a
     * short string of at most two characters.
     */
    @ColumnComment("sql拼接中是否忽略")
    @Column(length = 2)
    private String sqlIgnore;

    // 此字段的sql拼接方式
    @ColumnComment("sql拼接的类型，默认eq")
    @Column(length = 20)
    private String sqlSpellMode;

    /**
     * 表名
     */
    @ColumnComment("表名")
    @Column(length = 50)
    private String tableName;

    /**
     * 在表格中的宽度
     */
    @ColumnComment("在表格中的宽度")
    @Column(precision = 5, columnDefinition = "int default 180")
    private Integer tableWidth;

    /**
     * 表的中文描述
     */
    @ColumnComment("表的中文描述")
    @Column(length = 50)
    private String tableLabel;

    // 在表格中的位置
    @ColumnComment("在表格中的位置")
    @Column(precision = 11, columnDefinition = "int default 9999")
    private Integer tablePosition;

    // 是否在表格中显示
    @ColumnComment("是否在表格中显示")
    @Column(length = 2)
    private String tableShow;

    // 表格中是否可复制
    @ColumnComment("表格中是否可复制")
    @Column(length = 2)
    private String copiable;

    /**
     * 实体类名称
     */
    @ColumnComment("实体类名称")
    @Column(length = 50)
    private String entityName;

    // 是否作为查询条件
    @ColumnComment("是否作为查询条件")
    @Column(length = 2)
    private String beCondition;

    // 查询条件的类型
    @ColumnComment("查询条件的类型")
    @Column(length = 20)
    private String conditionType;

    /**
     * Used only when the query condition is a range. For example, a date column might be searched
     * through separate start and end request parameters.
     */
    @ColumnComment("查询条件为范围时的起始参数的名称")
    @Column(length = 50)
    private String conditionRangeStartName;

    /**
     * The end-side counterpart of conditionRangeStartName, for the same range condition.
     */
    @ColumnComment("查询条件为范围时的结束参数的名称")
    @Column(length = 50)
    private String conditionRangeEndName;

    /**
     * May hold either a package path or a table name, and allows 120 characters, the same as
     * columnName.
     */
    @ColumnComment("实体类包路径或表名")
    @Column(length = 120)
    private String pkg;

}
