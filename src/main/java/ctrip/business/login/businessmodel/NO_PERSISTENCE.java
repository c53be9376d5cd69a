/*
 * Runtime-retained marker annotation with no members, readable through reflection.
 */
package ctrip.business.login.businessmodel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface NO_PERSISTENCE {
	
}
