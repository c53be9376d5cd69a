/*
 * Unchecked exception that carries an integer code alongside the usual message and cause, so a
 * handler can branch on the code; the code stays mutable through its setter.
 */
package ctrip.business.base.utils;

public class CtripException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    /**
     * The default 0 is overwritten by every constructor with the caller's code.
     */
    private int exceptionCode = 0;

    public CtripException(int exp_code) {
        this.exceptionCode = exp_code;
    }

    public CtripException(final int exp_code, final String msg) {
        super(msg);
        this.exceptionCode = exp_code;
    }

    public CtripException(final int exp_code, final String msg, final Throwable cause) {
        super(msg, cause);
        this.exceptionCode = exp_code;
    }

    public CtripException(int exp_code, final Throwable cause) {
        super(cause);
        this.exceptionCode = exp_code;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }

    public void setExceptionCode(int exp_code) {
        this.exceptionCode = exp_code;
    }
}
