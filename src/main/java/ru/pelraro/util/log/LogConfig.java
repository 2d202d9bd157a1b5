/*
 * RUNTIME retention is what lets getLog find it with getAnnotation. It applies only to types, and
 * logLevel defaults to D, matching an unannotated class.
 */
package ru.pelraro.util.log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Tag and lowest level of the loggers that {@link Log#getLog(Class)} makes for the annotated class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LogConfig {
    String logTag();

    Level logLevel() default Level.D;
}
