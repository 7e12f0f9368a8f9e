/*
 * Implements SimbaShareTool by opening a share board for a ModelWeibo post and by returning the
 * key from CustomVersionUtil.getWxKey.
 */
package cn.calnotra.data;

import android.content.Context;

import cn.taltafen.oapro.R;
import cn.calnotra.util.CustomVersionUtil;
import cn.calnotra.util.share.ShareActionUtil;

import com.quareto.sociax.t4.model.ModelWeibo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import dataInterface.SimbaShareTool;

public class SimbaShareToolImp implements SimbaShareTool {
    ShareAction shareAction = null;
    ShareBoardConfig config = null;

    /**
     * object must be a ModelWeibo; any other type fails the cast with a ClassCastException.
     */
    @Override
    public void showShareWindows(Context mContext,Object object) {
        // Built for each call, so the board shares this call's post from this call's context.
        shareAction = ShareActionUtil.initShareActionWeiBo(mContext, (ModelWeibo) object);
        // The board config is built once and then reused, so its title and background color come
        // from the context of the first call.
        if (config == null) {
            config = new ShareBoardConfig();
            config.setTitleText("分享到");
            config.setShareboardBackgroundColor(mContext.getResources().getColor(R.color.activity_background));
        }
        shareAction.open(config);

    }

    @Override
    public String getWeXiKey() {
        return CustomVersionUtil.getWxKey();
    }
}
