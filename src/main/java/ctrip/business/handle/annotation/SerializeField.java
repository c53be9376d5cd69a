package ctrip.business.handle.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a bean field for the body serializer; fields go on the wire in index order.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SerializeField {
    /**
     * Fields sort by this, so indexes should be distinct within a class.
     */
    int index();

    SerializeType type();

    boolean require() default false;

    /**
     * Width in bytes for fixed-width field types.
     */
    int length() default 0;

    String serverType() default "";

    String format() default "";

    boolean isPriceField() default false;

    String metadata() default "";
}
