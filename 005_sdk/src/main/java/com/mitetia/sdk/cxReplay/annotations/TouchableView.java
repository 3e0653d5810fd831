/*
 * Annotation without members, placed only on types and kept at runtime where reflection can read
 * it.
 */
package com.mitetia.sdk.cxReplay.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE) public @interface TouchableView {
}
