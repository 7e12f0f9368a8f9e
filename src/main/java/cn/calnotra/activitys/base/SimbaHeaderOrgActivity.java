/*
 * Header activity base for organization screens that receives Ajax success and error callbacks.
 * Both callbacks do nothing here.
 */
package cn.calnotra.activitys.base;

import cn.calnotra.lib.ajax.Ajax;
import cn.calnotra.lib.ajax.OnErrorListener;
import cn.calnotra.lib.ajax.OnSuccessListener;
import cn.calnotra.lib.ajax.Response;

/**
 * 组织架构界面的带标题栏基类，接收网络请求的结果
 */
public class SimbaHeaderOrgActivity extends SimbaHeaderActivity implements OnSuccessListener, OnErrorListener {

    /**
     * Empty default, so subclasses override only the callbacks they care about.
     */
    @Override
    public void onSuccess(Object v, Response response) {
    }

    @Override
    public void onError(Ajax ajax, Response response) {
    }
}
