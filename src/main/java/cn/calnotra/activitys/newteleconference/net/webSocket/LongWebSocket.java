/*
 * Keeps one long-lived WebSocket to the teleconference server and turns conference control actions
 * into JSON text frames on it. startConnection builds the URL from configuration plus the login
 * token and opens the socket asynchronously. Every incoming text frame goes to
 * TmWebSocketEventMannager.classifyEvent. Each control method checks isConnetioned, then queues a
 * frame on a single-thread executor that writes to the socket saved in onOpen. Every frame carries
 * token, tmConfId and a numeric type. Failure, close and closeConnection clear the flag. Within
 * this class it becomes true only through setConnetioned or the public field, so senders stay
 * silent until a caller marks the link up.
 */
package cn.calnotra.activitys.newteleconference.net.webSocket;

import cn.calnotra.activitys.newteleconference.bean.NormalMemberBean;
import cn.calnotra.activitys.newteleconference.bean.websocketbeans.AddMembers;
import cn.calnotra.activitys.newteleconference.manager.TmWebSocketEventMannager;
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.im.constant.AotImUrlConstant;
import cn.calnotra.util.TextUtil;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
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

import org.json.JSONObject;

public class LongWebSocket {
    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static LongWebSocket ourInstance = new LongWebSocket();

    public static LongWebSocket getInstance() {
        return ourInstance;
    }

    private LongWebSocket() {
    }


    public boolean isConnetioned() {
        return isConnetioned;
    }

    public void setConnetioned(boolean connetioned) {
        isConnetioned = connetioned;
    }

    /**
     * Gate for all sends and for closeConnection; volatile because the listener callbacks clear it
     * on OkHttp's threads while other code reads it.
     */
    public volatile boolean isConnetioned = false;


    /**
     * Conference id the frames are addressed to; written by startConnection and reused by
     * reContract.
     */
    public volatile String tmConfId;

    /**
     * Token captured at connect time and put in every frame, so a token that changes later is only
     * picked up by the next startConnection.
     */
    private volatile String token;


    /**
     * One worker thread runs every write and the close in submission order, so frames reach the
     * socket in the order the methods were called and callers never block on network I/O.
     */
    private final ExecutorService writeExecutor = Executors
            .newSingleThreadExecutor();


    private volatile WebSocketCall webSocketCall;

    /**
     * Null until onOpen runs; a send queued before then throws inside its task, and the exception
     * is only printed.
     */
    private volatile WebSocket mWebSocket = null;


    public void startConnection(String ConfId) {
        try {
            // All three timeouts are 3000 seconds, so a silent connection is held for about 50
            // minutes before a read times out.
            OkHttpClient wsClient = new OkHttpClient.Builder().readTimeout(3000, TimeUnit.SECONDS).connectTimeout(3000, TimeUnit.SECONDS)
                    .writeTimeout(3000, TimeUnit.SECONDS).retryOnConnectionFailure(true)
                    .build();

            // The id and token are stored before the URL check, so they change even when the
            // attempt is abandoned because the URL is empty.
            tmConfId = ConfId;

            token = AotImCom.getInstance().getToken();

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(SimbaConfiguration.getUrlByKey(AotImUrlConstant.MB_AUDIOCONFERENCE_TM_WS_URL));
            if (TextUtil.isEmpty(stringBuilder.toString())) {
                LogUtils.i("url地址不能为空");
                return;
            }
            // The token is appended directly after the configured URL as 'token':'<token>', with
            // single quotes and no separator, so the configured value must end exactly where this
            // text belongs.
            stringBuilder.append("'token':'" + token + "'");
            final Request request = new Request.Builder().url(stringBuilder.toString()).build();

            webSocketCall = WebSocketCall.create(wsClient, request);


            new Thread(new Runnable() {
                @Override
                public void run() {
                    // enqueue connects asynchronously; the listener methods below then run on
                    // OkHttp's threads, not on this one.
                    webSocketCall.enqueue(new WebSocketListener() {
                        @Override
                        public void onOpen(WebSocket webSocket, Response response) {
                            // Only the socket is saved here; isConnetioned is left as it was.
                            mWebSocket = webSocket;


                        }

                        @Override
                        public void onFailure(IOException e, Response response) {
                            isConnetioned = false;

                        }

                        @Override
                        public void onMessage(ResponseBody message) throws IOException {
                            // The body is read once into a string, and classifyEvent receives that
                            // raw text.
                            final String text = message.string();

                            TmWebSocketEventMannager.classifyEvent(text);

                        }

                        @Override
                        public void onPong(Buffer payload) {

                        }

                        @Override
                        public void onClose(int code, String reason) {
                            isConnetioned = false;
                        }


                    });
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the flag first so later sends are skipped, then queues the close behind any frames
     * already waiting, sending the normal closure code 1000 with a reason text.
     */
    public void closeConnection() {


        if (isConnetioned) {
            isConnetioned = false;
            writeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        mWebSocket.close(1000, "界面退出，关闭长连接");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }



    }


    /**
     * Sends a type 2 frame with only the common token and conference id.
     */
    public void openControl() {
        if (isConnetioned) {
            writeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject command = new JSONObject();
                        command.put("token", token);
                        command.put("type", 2);
                        command.put("tmConfId", tmConfId);
                        mWebSocket.sendMessage(RequestBody.create(WebSocket.TEXT, command.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Serialises an AddMembers object with Gson instead of building a JSONObject, so the member
     * fields come from NormalMemberBean. The list is read later on the worker thread, so callers
     * should not change it after the call.
     */
    public void addMember(final List<NormalMemberBean> list) {
        if (isConnetioned) {
            writeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        AddMembers command = new AddMembers();
                        command.setToken(token);
                        command.setType(3);
                        command.setTmConfId(tmConfId);
                        command.setMembers(list);
                        Gson gson = new Gson();
                        mWebSocket.sendMessage(RequestBody.create(WebSocket.TEXT, gson.toJson(command)));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * phones is sent unchanged in the phone field; this method and callPhones differ only in type,
     * 4 versus 5.
     */
    public void closePhones(final String phones) {
        if (isConnetioned) {
            writeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject command = new JSONObject();
                        command.put("token", token);
                        command.put("type", 4);
                        command.put("tmConfId", tmConfId);
                        command.put("phone", phones);
                        mWebSocket.sendMessage(RequestBody.create(WebSocket.TEXT, command.toString()));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    public void callPhones(final String phones) {
        if (isConnetioned) {
            writeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject command = new JSONObject();
                        command.put("token", token);
                        command.put("type", 5);
                        command.put("tmConfId", tmConfId);
                        command.put("phone", phones);
                        mWebSocket.sendMessage(RequestBody.create(WebSocket.TEXT, command.toString()));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * state and phones are passed on as given; forbiddenSpeak and mutePhones build the same frame
     * apart from type 7 versus 8.
     */
    public void forbiddenSpeak(final int state, final String phones) {
        if (isConnetioned) {
            writeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject command = new JSONObject();
                        command.put("token", token);
                        command.put("tmConfId", tmConfId);
                        command.put("type", 7);
                        command.put("state", state);
                        command.put("phone", phones);
                        mWebSocket.sendMessage(RequestBody.create(WebSocket.TEXT, command.toString()));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void mutePhones(final int state, final String phones) {
        if (isConnetioned) {
            writeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject command = new JSONObject();
                        command.put("token", token);
                        command.put("tmConfId", tmConfId);
                        command.put("type", 8);
                        command.put("state", state);
                        command.put("phone", phones);
                        mWebSocket.sendMessage(RequestBody.create(WebSocket.TEXT, command.toString()));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * recordConf and muteAll add only state to the common fields, with types 9 and 10.
     */
    public void recordConf(final int state) {
        if (isConnetioned) {
            writeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject command = new JSONObject();
                        command.put("token", token);
                        command.put("tmConfId", tmConfId);
                        command.put("type", 9);
                        command.put("state", state);
                        mWebSocket.sendMessage(RequestBody.create(WebSocket.TEXT, command.toString()));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void muteAll(final int state) {
        if (isConnetioned) {
            writeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject command = new JSONObject();
                        command.put("token", token);
                        command.put("tmConfId", tmConfId);
                        command.put("type", 10);
                        command.put("state", state);
                        mWebSocket.sendMessage(RequestBody.create(WebSocket.TEXT, command.toString()));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Type 11 frame with no extra fields; the socket stays open afterwards, and closing it is left
     * to closeConnection.
     */
    public void ConfOver() {
        if (isConnetioned) {
            writeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject command = new JSONObject();
                        command.put("token", token);
                        command.put("type", 11);
                        command.put("tmConfId", tmConfId);
                        mWebSocket.sendMessage(RequestBody.create(WebSocket.TEXT, command.toString()));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Reconnects to the last conference id with a freshly read token. It relies on startConnection
     * having run once so that tmConfId is set, and it does not close the previous socket first.
     */
    public void reContract(){

        startConnection(tmConfId);

    }
}
