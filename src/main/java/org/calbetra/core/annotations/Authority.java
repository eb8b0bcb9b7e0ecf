package org.calbetra.core.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 权限菜单拓展注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
@Documented
public @interface Authority {

	/**
	 * 权限路径
	 */
	String value() default "this";

	/**
	 * 权限名称
	 */
	String name() default "";

	/**
	 * 平台
	 */
	String platform() default "admin";

	/**
	 * 类型
	 */
	String type() default "LEFT";

	/**
	 * 同步到另一个权限中
	 */
	String blongTo() default "";

	/**
	 * 父权限路径
	 */
	String parent() default "";

	/**
	 * 排序（请在相同平台、相同父权限时使用！）
	 */
	int index() default 1;

	/**
	 * 深度（请在相同平台、相同父权限时使用！）
	 */
	int depth() default 1;

	/**
	 * 是否注册
	 */
	boolean yes() default true;

}
