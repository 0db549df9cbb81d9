/*
 * Runtime-retained annotation for fields, carrying an int value and a parentId that defaults to
 * -1.
 */
package com.dorvara.yoga.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;


@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ViewInject {
	int value();
	int parentId() default -1;
}
