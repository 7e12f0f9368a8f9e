package com.quareto.sociax.t4.android.widget;

/**
 * A checked exception, so every method that throws it must declare it or catch it.
 */
public class ContactItemException extends Exception {
    /**
     * Constructs a new {@code Exception} that includes the current stack trace.
     */
    public ContactItemException() {
    }

    /**
     * Constructs a new {@code Exception} with the current stack trace and the
     * specified detail message.
     *
     * @param detailMessage the detail message for this exception.
     */
    public ContactItemException(String detailMessage) {
        super(detailMessage);
    }
}
