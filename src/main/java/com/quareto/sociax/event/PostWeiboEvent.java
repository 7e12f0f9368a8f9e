/*
 * Event object holding one ModelWeibo, given at construction and replaceable through its setter.
 */
package com.quareto.sociax.event;

import com.quareto.sociax.t4.model.ModelWeibo;

public class PostWeiboEvent {
    ModelWeibo weibo;

    public PostWeiboEvent(ModelWeibo weibo) {
        this.weibo = weibo;
    }

    public ModelWeibo getWeibo() {
        return weibo;
    }

    public void setWeibo(ModelWeibo weibo) {
        this.weibo = weibo;
    }
}
