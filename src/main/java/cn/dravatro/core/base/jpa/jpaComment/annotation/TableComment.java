/*
 * Marks an entity class with text that DatabaseCommenter writes as its table comment; being
 * @Inherited, it also applies to subclasses that lack their own.
 */
package cn.dravatro.core.base.jpa.jpaComment.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表注解
 **/
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface TableComment {
    String value() default "";
}
