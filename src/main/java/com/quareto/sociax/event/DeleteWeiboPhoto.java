package com.quareto.sociax.event;

/**
 * Description:删除微博图片
 */
public class DeleteWeiboPhoto {
}
