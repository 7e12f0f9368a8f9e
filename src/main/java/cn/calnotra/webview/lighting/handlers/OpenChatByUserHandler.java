/*
 * Opens a chat with an app user named by the page. The handler reads "number" from the JSON
 * payload and converts it with RegexUtils.getInt. It looks the user up in the local
 * UserCacheManager and opens the chat screen through OpenChatActivityUtil. The bridge callback is
 * not invoked on any path.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.util.JsonObjecthelper;
import cn.calnotra.util.OpenChatActivityUtil;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与成员建立聊天
 */
public class OpenChatByUserHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        try {
            JSONObject o = new JSONObject(data);

            //获取Json数节点node对应的数据
            String number = JsonObjecthelper.getString(o, "number");

            // An empty number or a null context ends the request with no toast and no reply.
            if (!TextUtil.isEmpty(number) && context != null) {

                //本地查询用户
                UserInfoBean user = UserCacheManager.getInstance().getUserInfoByUserId(RegexUtils.getInt(number));

                // A cached user whose userid is 0 is treated as unknown, the same as no user.
                if (user != null && user.userid != 0) {
                    long userId = user.userid;
                    OpenChatActivityUtil.openChatActivityByUser(userId, context);
                } else {
                    // The only visible result of a failed lookup is this toast.
                    ToastUtils.display(context, "本地查询不到该用户");
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged; the page gets no reply.
            e.printStackTrace();
        }
    }
}
