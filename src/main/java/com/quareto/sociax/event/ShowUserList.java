/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package com.quareto.sociax.event;

public class ShowUserList {
}
