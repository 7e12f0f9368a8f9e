/*
 * Wraps one ModelWeibo as an event object; the constructor sets it and the setter can replace it
 * later.
 */
package com.quareto.sociax.event;

import com.quareto.sociax.t4.model.ModelWeibo;

/**
 * Description:删除微博
 */
public class DeleteWeiboEvent {
    ModelWeibo weibo;

    public DeleteWeiboEvent(ModelWeibo weibo) {
        this.weibo = weibo;
    }

    public ModelWeibo getWeibo() {
        return weibo;
    }

    public void setWeibo(ModelWeibo weibo) {
        this.weibo = weibo;
    }
}
