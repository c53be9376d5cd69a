/*
 * Memberless marker annotation, kept at runtime so reflection can detect it.
 */
package ctrip.business.orm;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface NO_PERSISTENCE {
}
