/*
 * Wraps one contact item holding an enterprise phone; the constructor sets it once and only a
 * getter reads it.
 */
package cn.calnotra.activitys.event;

import cn.calnotra.adapter.ContacItemInfoAdapter;

/**
 * 取得企业电话
 */
public class GetEnterPhoneEvent {
    private ContacItemInfoAdapter.ContactItemInfo phone;

    public GetEnterPhoneEvent(ContacItemInfoAdapter.ContactItemInfo phone) {
        this.phone = phone;
    }

    public ContacItemInfoAdapter.ContactItemInfo getPhone() {
        return phone;
    }
}
