package cn.dravatro.core.base.jpa.jpaStrategy;

import org.hibernate.boot.model.naming.CamelCaseToUnderscoresNamingStrategy;
import org.springframework.stereotype.Component;

/**
 * 物理命名策略：驼峰转下划线，Spring Boot将此bean交给Hibernate
 */
@Component
public class CustomPhysicalNamingStrategy extends CamelCaseToUnderscoresNamingStrategy {
}
