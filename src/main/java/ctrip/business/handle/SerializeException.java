/*
 * The unchecked exception the serializer throws for reflection, format and encoding failures, with
 * a message, a cause or both.
 */
package ctrip.business.handle;

public class SerializeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SerializeException(String message) {
        super(message);
    }

    public SerializeException(String message, Throwable cause) {
        super(message, cause);
    }

    public SerializeException(Throwable cause) {
        super(cause);
    }
}
