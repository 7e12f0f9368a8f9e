/*
 * Subclass of DataInvalidException that adds nothing of its own; its constructors forward message
 * and cause to the superclass, so any handler for DataInvalidException also catches it.
 */
package com.quareto.sociax.t4.exception;

import com.quareto.sociax.thinksnsbase.exception.DataInvalidException;

public class SiteDataInvalidException extends DataInvalidException {
    private static final long serialVersionUID = 1L;

    public SiteDataInvalidException() {
    super();
}

    public SiteDataInvalidException(String detailMessage) {
        super(detailMessage);
    }

    public SiteDataInvalidException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
