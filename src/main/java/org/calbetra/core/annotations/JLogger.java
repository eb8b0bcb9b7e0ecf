package org.calbetra.core.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 请求日志记录标注
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
@Documented
public @interface JLogger {

	/**
	 * Controller内为其指定日志信息，默认是URL作为日志名称
	 */
	String value() default "this";
	
	/**
	 * 是否记录参数数据
	 */
	boolean recordData() default true;

}
