/*
 * Field-less signal that LoginSnsUtil posts on EventBus after login or when no screen is chosen.
 */
package com.quareto.sociax.event;

public class SNSRefreshListEvent {
}
