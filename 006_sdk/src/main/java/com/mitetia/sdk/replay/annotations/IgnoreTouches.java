/*
 * Memberless marker annotation for types, kept at runtime so its presence can be checked
 * reflectively.
 */
package com.mitetia.sdk.replay.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface IgnoreTouches {
}
