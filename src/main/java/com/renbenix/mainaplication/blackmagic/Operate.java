/*
 * Declares a runtime-visible method annotation whose level and value TraceAspect reads to decide
 * whether to record a call, and with what text.
 */
package com.renbenix.mainaplication.blackmagic;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Operate {
    public int level() default 1;

    public String value() default "unkonw";
}
