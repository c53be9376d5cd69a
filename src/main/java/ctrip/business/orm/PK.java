/*
 * Memberless marker annotation, retained at runtime so reflection can read it.
 */
package ctrip.business.orm;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PK {

}
