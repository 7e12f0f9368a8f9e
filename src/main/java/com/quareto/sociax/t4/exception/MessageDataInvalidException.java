/*
 * Subclass of DataInvalidException that adds no fields or behavior; the three constructors hand
 * the message and cause directly to the superclass, so it can be caught as that base type.
 */
package com.quareto.sociax.t4.exception;

import com.quareto.sociax.thinksnsbase.exception.DataInvalidException;

public class MessageDataInvalidException extends DataInvalidException {
    private static final long serialVersionUID = 1L;

    public MessageDataInvalidException() {
        super();
    }

    public MessageDataInvalidException(String detailMessage) {
        super(detailMessage);
    }

    public MessageDataInvalidException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
