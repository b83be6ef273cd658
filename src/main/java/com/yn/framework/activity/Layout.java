package com.yn.framework.activity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Screen of a YNCommonActivity that does not call onCreate(Bundle, layout...) itself: layoutId is
 * its layout; httpId the view sent automatically (YNAutomaticActivity) with one row of values,
 * where a value "${name}" is the intent extra name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Layout {
    int layoutId();

    int httpId() default 0;

    String[] values() default {};
}
