/*
 * Declares a checked Throwable subtype that adds no fields or methods.
 */
package pro.simba.imsdk.rx.exception;

public class EmptyResultException extends Throwable {
}
