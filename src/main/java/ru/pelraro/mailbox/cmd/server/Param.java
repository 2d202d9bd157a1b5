/*
 * ServerCommandBase reads this at run time by walking the params' class and its superclasses for
 * fields that carry it. method sends the value in the URL query for GET and in a form body for
 * POST; name is the key it is sent under.
 */
package ru.pelraro.mailbox.cmd.server;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A request parameter held by a field of the params (static fields too). With useGetter the value
 * is read through the public getter getterName, else "get" + the capitalized name. A null value
 * is not sent.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Param {
    HttpMethod method();

    String name();

    boolean useGetter() default false;

    /**
     * When empty, the getter name is built from name: slot gives getSlot.
     */
    String getterName() default "";
}
