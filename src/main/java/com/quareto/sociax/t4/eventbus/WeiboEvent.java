/*
 * Pairs a ModelWeibo with an int position, both set by the constructor and kept in public, mutable
 * fields.
 */
package com.quareto.sociax.t4.eventbus;

import com.quareto.sociax.t4.model.ModelWeibo;

public class WeiboEvent {
    public WeiboEvent(int position, ModelWeibo weibo) {
        this.position = position;
        this.weibo = weibo;
    }

    public ModelWeibo weibo;
    public int position;
}
