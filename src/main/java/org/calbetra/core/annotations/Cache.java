/*
 * Runtime, documented annotation for types or methods that marks web cache resolution, carrying
 * one string value that defaults to empty.
 */
package org.calbetra.core.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * web缓存解析标注
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD})
@Documented
public @interface Cache {

	String value() default "";

}
