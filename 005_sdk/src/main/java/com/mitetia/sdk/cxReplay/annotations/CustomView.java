/*
 * Marker annotation with no members, kept at runtime for reflection and allowed only on type
 * declarations.
 */
package com.mitetia.sdk.cxReplay.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE) public @interface CustomView {
}
