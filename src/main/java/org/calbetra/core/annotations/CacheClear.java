/*
 * Runtime, documented annotation for types or methods, carrying one optional string value that is
 * empty by default.
 */
package org.calbetra.core.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD})
@Documented
public @interface CacheClear {

	String value() default "";

}
