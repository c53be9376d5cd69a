package ctrip.business.handle.protobuf;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a bean field for the protobuf body (Serialize.writeMessage / readMessage).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ProtoBufferField {
    enum Label {
        OPTIONAL
    }

    enum Datatype {
        STRING
    }

    Label label();

    /**
     * Field number in the key. writeMessage shifts it left by three, and readMessage matches on
     * it.
     */
    int tag();

    Datatype type();
}
