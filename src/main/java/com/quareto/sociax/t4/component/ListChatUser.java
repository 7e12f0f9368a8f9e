/*
 * Declares an empty public class with no fields or methods.
 */
package com.quareto.sociax.t4.component;

public class ListChatUser {
}
