/*
 * Opens a one-off WebSocket to the conference server, sends a create command built from subject,
 * host number, type and members, and turns the outcome into one CreateOrReservedConfEvent on
 * EventBus. Setup problems such as a missing URL or a JSON error post the event at once and open
 * no connection. In the listener, open sends the command, the first message is parsed and
 * answered, and failure or close also answer. The answered flag lets only the first of these reach
 * subscribers.
 */
package cn.calnotra.activitys.newteleconference.net.webSocket;

import cn.calnotra.activitys.newteleconference.bean.NormalMemberBean;
import cn.calnotra.activitys.newteleconference.event.ShortWebSocketEvent.CreateOrReservedConfEvent;
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.im.constant.AotImUrlConstant;
import cn.calnotra.util.TextUtil;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.ws.WebSocket;
import okhttp3.ws.WebSocketCall;
import okhttp3.ws.WebSocketListener;
import okio.Buffer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建会议用的短连接：连上会议服务器后发出创建命令(type 1)，收到第一条回复即发出
 * CreateOrReservedConfEvent 并关闭连接。连接失败时回复 msgCode "-1"
 */
public class ShortWebSocket {

    private static final ShortWebSocket instance = new ShortWebSocket();

    public static ShortWebSocket getInstance() {
        return instance;
    }

    private ShortWebSocket() {
    }

    /**
     * @param subject 会议主题
     * @param mainNum 主持人号码
     * @param confType 会议类型，1 为立即召开
     * @param members 参会人
     */
    public void createConferenceNow(String subject, String mainNum, int confType, List<NormalMemberBean> members) {
        String url = SimbaConfiguration.getUrlByKey(AotImUrlConstant.MB_AUDIOCONFERENCE_TM_WS_URL);
        if (TextUtil.isEmpty(url)) {
            EventBus.getDefault().post(new CreateOrReservedConfEvent("-1", "会议服务器地址未配置", null));
            return;
        }
        final String token = AotImCom.getInstance().getToken();
        final String command;
        try {
            JSONObject json = new JSONObject();
            json.put("token", token);
            json.put("type", 1);
            json.put("subject", subject);
            json.put("mainNum", mainNum);
            json.put("confType", confType);
            // members is turned into a JSON string by Gson and back into a JSONArray, so it nests
            // as an array and not as a quoted string.
            json.put("members", new org.json.JSONArray(new Gson().toJson(members)));
            command = json.toString();
        } catch (JSONException e) {
            EventBus.getDefault().post(new CreateOrReservedConfEvent("-1", "会议参数错误", null));
            return;
        }
        // A new client is built on every call, separate from the one HttpWork keeps, with a 15 s
        // connect timeout and a 30 s read timeout.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // The token goes into the URL text in the form 'token':'...' and is also sent inside the
        // command.
        Request request = new Request.Builder().url(url + "'token':'" + token + "'").build();
        WebSocketCall.create(client, request).enqueue(new WebSocketListener() {
            // State for this one connection: answered stops a second post, and socket is kept so
            // that onMessage can close it.
            private boolean answered;
            private WebSocket socket;

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                socket = webSocket;
                try {
                    // command is fully built before connecting, so only this send can fail here;
                    // an IOException answers with a network error.
                    webSocket.sendMessage(RequestBody.create(WebSocket.TEXT, command));
                } catch (IOException e) {
                    answer(new CreateOrReservedConfEvent("-1", "网络异常，请稍后再试", null));
                }
            }

            @Override
            public void onMessage(ResponseBody message) throws IOException {
                // The body is read into text before it is closed, because the parsing below works
                // only on that text.
                String text = message.string();
                message.close();
                try {
                    JSONObject json = new JSONObject(text);
                    // tmConfId is looked for at the top level first and then inside result, so
                    // either reply shape gives an id; optString gives "" when it is missing.
                    String confId = json.optString("tmConfId");
                    JSONObject result = json.optJSONObject("result");
                    if (TextUtil.isEmpty(confId) && result != null) {
                        confId = result.optString("tmConfId");
                    }
                    // msgCode and msg are passed through unchanged; a reply without msgCode gives
                    // "", which does not match "200".
                    answer(new CreateOrReservedConfEvent(json.optString("msgCode"), json.optString("msg"), confId));
                } catch (JSONException e) {
                    answer(new CreateOrReservedConfEvent("-1", "服务器返回异常", null));
                }
                try {
                    // Closing after the answer means the later onClose finds answered already true
                    // and posts nothing; errors from close are ignored.
                    socket.close(1000, "会议已创建");
                } catch (IOException | RuntimeException ignored) {
                }
            }

            @Override
            public void onFailure(IOException e, Response response) {
                answer(new CreateOrReservedConfEvent("-1", "网络异常，请稍后再试", null));
            }

            @Override
            public void onPong(Buffer payload) {
            }

            @Override
            public void onClose(int code, String reason) {
                // Answers only when the connection closes before any reply; after a reply, answer
                // drops this event.
                answer(new CreateOrReservedConfEvent("-1", "连接已关闭", null));
            }

            /** 只回复一次 */
            private synchronized void answer(CreateOrReservedConfEvent event) {
                // The method is synchronized, so reading and setting answered is one step, and two
                // callbacks cannot both post.
                if (!answered) {
                    answered = true;
                    EventBus.getDefault().post(event);
                }
            }
        });
    }
}
