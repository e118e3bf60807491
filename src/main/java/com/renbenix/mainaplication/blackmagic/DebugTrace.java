/*
 * Declares a marker annotation for constructors and methods that is kept in class files but not
 * visible through runtime reflection.
 */
package com.renbenix.mainaplication.blackmagic;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.CONSTRUCTOR, ElementType.METHOD})
public @interface DebugTrace {

}
