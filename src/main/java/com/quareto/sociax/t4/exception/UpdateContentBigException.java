/*
 * Subclass of UpdateException that declares no serialVersionUID, so the serial warning is
 * suppressed; each constructor forwards its message and cause to the superclass.
 */
package com.quareto.sociax.t4.exception;

@SuppressWarnings("serial")
public class UpdateContentBigException extends UpdateException {
    public UpdateContentBigException() {
        super();
    }

    public UpdateContentBigException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public UpdateContentBigException(String detailMessage) {
        super(detailMessage);
    }

}
