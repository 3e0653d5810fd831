/*
 * Member-less annotation for classes and other types, retained at runtime so reflection can detect
 * it.
 */
package com.mitetia.sdk.cxReplay.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE) public @interface IgnoreTouches {
}
