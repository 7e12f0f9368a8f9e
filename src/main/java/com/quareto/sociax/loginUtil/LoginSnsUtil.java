/*
 * Keeps one shared client that binds to the app's messenger service and sends it one of five
 * requests, chosen by the type field that each public request method sets. When the service is not
 * bound yet, the method only binds, and onServiceConnected sends the pending request; a successful
 * send sets type to -1. Answers to the token and self-info requests come back to ConnectHandle. A
 * token answer sets the host and protocol, then calls OAuth authorize with mListener, which stores
 * the logged-in user and calls entryActivity to open the screen chosen through setType and
 * setData.
 */
package com.quareto.sociax.loginUtil;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.quareto.sociax.api.Api;
import com.quareto.sociax.db.UserSqlHelper;
import com.quareto.sociax.event.MySimbaInfo;
import com.quareto.sociax.event.SNSRefreshListEvent;
import com.quareto.sociax.t4.android.ActivityHome;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.topic.ActivityTopicList;
import com.quareto.sociax.t4.android.weibo.ActivityCreateBase;
import com.quareto.sociax.t4.model.ModelNotification;
import com.quareto.sociax.t4.model.ModelUser;
import com.quareto.sociax.thinksnsbase.bean.ListData;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import com.quareto.sociax.thinksnsbase.network.ApiHttpClient;
import com.quareto.sociax.thinksnsbase.utils.PrefUtils;

import org.greenrobot.eventbus.EventBus;

public class LoginSnsUtil {

    /**
     * Kept by sendUnReadMessageToMainThread until sendMessage puts it into the type 4 bundle; a
     * later call before sending replaces it.
     */
    ModelNotification mdNotifyCation;

    /**
     * Created on the first getInstance call; the private constructor makes that the only way to
     * get an instance.
     */
    private static LoginSnsUtil instance;
    private LoginSnsUtil(){}
    public static LoginSnsUtil getInstance(){
        if(instance==null){
            instance = new LoginSnsUtil();
        }
        return instance;
    }
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; every public request
     * checks it to choose between binding and sending at once.
     */
    public Messenger serverMessenger;//服务器端Messager
    public boolean bindService=false;//判断服务是否绑定成功
    /**
     * Created on the first send and reused; it is set as replyTo only for IM_TOKEN and
     * SNS_MSG_GET_SELF_INFO, so only those requests get answers in ConnectHandle.
     */
    public Messenger clientMessenger;
    /**
     * Caps automatic rebinds after disconnects; count goes back to 0 on each connection, in
     * initData, or to any value passed to setCount.
     */
    public static final int TEST_MAX = 5;                //绑定服务的最大次数

    public static final int IM_TOKEN = 272;     //客户端传递给服务器的值======SNS端的值
    public static final int MSG_OPEN_CHAT_KEY = 277;        //向服务器端传递的值====和服务器端一致
    public static final int MSG_SHOW_USERINFO = 280;        //向服务器端传递的值====和服务器端一致
    public static final int SNS_MSG_GET_SELF_INFO = 290;    //获取自己用户信息的msg
    public static final int SNS_MSG_TSQ_UNREAD = 291;       //将TSQ获取到的所有未读消息发送给主界面刷新接口

    /**
     * Set by goChat and goUserDetail and read only when sendMessage builds the request.
     */
    private String simbaID;     //接收的用户simbaID
    private int count = 0;

    public void setCount(int count){
        this.count = count;
    }

    /**
     * bindService is asynchronous, so right after binding serverMessenger is still null and the
     * second check does not send; onServiceConnected sends the pending type 0 request instead.
     * When already bound, the request goes out at once. The other request methods follow the same
     * pattern.
     */
    public void loginSns(){
        type = 0;
        if(serverMessenger == null){
            Intent intent = new Intent(Quareto.getContext(),Quareto.getInstance().simbaMessengerService);
            Quareto.getContext().bindService(intent,serviceConnection, Context.BIND_AUTO_CREATE);
        }
        if(serverMessenger != null){
            sendMessage();
        }
    }

    /**
     * @param simbaID 点击用户的simbaID,SNS端唯一标识
     */
    public void goChat(String simbaID){
        // simbaID is stored before binding so the message built later in onServiceConnected still
        // carries it.
        this.simbaID = simbaID;
        type = 1;
        if(serverMessenger == null){
            Intent intent = new Intent(Quareto.getContext(),Quareto.getInstance().simbaMessengerService);
            Quareto.getContext().bindService(intent,serviceConnection, Context.BIND_AUTO_CREATE);
        }
        if(serverMessenger != null){
            sendMessage();
        }
    }

    /**
     * @param simbaID 点击用户的simbaID,SNS端唯一标识
     */
    public void goUserDetail(String simbaID){
        // simbaID must parse as a long when the message is built, or Long.parseLong throws
        // NumberFormatException and nothing is sent.
        this.simbaID = simbaID;
        type = 2;
        if(serverMessenger == null){
            Intent intent = new Intent(Quareto.getContext(),Quareto.getInstance().simbaMessengerService);
            Quareto.getContext().bindService(intent,serviceConnection, Context.BIND_AUTO_CREATE);
        }
        if(serverMessenger != null){
            sendMessage();
        }
    }

    /**
     * The answer arrives in ConnectHandle as SNS_MSG_GET_SELF_INFO and is posted as MySimbaInfo.
     */
    public void getMyInfo(){
        type = 3;
        if(serverMessenger == null){
            Intent intent = new Intent(Quareto.getContext(),Quareto.getInstance().simbaMessengerService);
            Quareto.getContext().bindService(intent,serviceConnection, Context.BIND_AUTO_CREATE);
        }
        if(serverMessenger != null){
            sendMessage();
        }
    }

    /**
     * @param mdNotifyCation 传递的TSQ未读消息
     */
    public void sendUnReadMessageToMainThread(ModelNotification mdNotifyCation){
        // The notification and the current isShowSNS flag travel in the bundle; no reply is
        // requested.
        this.mdNotifyCation = mdNotifyCation;
        type = 4;
        if(serverMessenger == null){
            Intent intent = new Intent(Quareto.getContext(),Quareto.getInstance().simbaMessengerService);
            Quareto.getContext().bindService(intent,serviceConnection, Context.BIND_AUTO_CREATE);
        }
        if(serverMessenger != null){
            sendMessage();
        }
    }

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A successful connection resets the rebind counter, so each later disconnect again
            // gets up to TEST_MAX = 5 attempts.
            count = 0;
            bindService = true;
            serverMessenger = new Messenger(service);
            // Sends the request whose type was set by the last public call, if it is not yet sent.
            if(type != -1){
                sendMessage();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the messenger makes the next public call bind again. Rebinds stop once
            // count reaches TEST_MAX; a failing bindService is ignored but still counts as an
            // attempt.
            serverMessenger = null;
            if(count < TEST_MAX){
                try{
                    Intent intent = new Intent(Quareto.mContext,Quareto.getInstance().simbaMessengerService);
                    Quareto.mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                }catch(Exception e){
                }
                count++;
            }
        }
    };

    /**
     * Screen choices for entryActivity, set through setType; any other value, including the
     * default -1, makes it post SNSRefreshListEvent instead.
     */
    public static final int CIRCLE = 0x301;
    public static final int TOPIC = 0x302;
    public static final int SHARE = 0x303;
    private int mEntryType = -1;
    private Bundle mData = null;

    /**
     * Request kind for sendMessage: 0 IM_TOKEN, 1 MSG_OPEN_CHAT_KEY, 2 MSG_SHOW_USERINFO, 3
     * SNS_MSG_GET_SELF_INFO, 4 SNS_MSG_TSQ_UNREAD; -1 means nothing pending.
     */
    private int type = 0;           //判断需要向服务器端传递什么值
    /**
     * 界面跳转
     *
     * @param type 界面类型
     */
    public void setType(int type) {
        // This changes mEntryType only; the request type field is left as it is.
        mEntryType = type;
    }

    public void setData(Bundle data) {
        mData = data;
    }

    /**
     * Resets only the rebind counter; mListener calls it after a login result, before
     * entryActivity.
     */
    public void initData(){
        count = 0;
    }

    /**
     * 界面跳转
     */
    public void entryActivity() {
        if (mEntryType == CIRCLE) {//我的圈子
            Intent intent = new Intent(Quareto.mContext,ActivityHome.class);
            // The new-task flag lets the start work from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Quareto.mContext.startActivity(intent);
        } else if (mEntryType == TOPIC) {//话题
            Intent intent = new Intent(Quareto.mContext,ActivityTopicList.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Quareto.mContext.startActivity(intent);
        } else if (mEntryType == SHARE) {
            // SHARE needs setData to have been called with a bundle holding share_url, since mData
            // is null until then.
            String url = mData.getString("share_url");
            Intent it = new Intent(Quareto.mContext,ActivityCreateBase.class);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setType("share_link");
            it.putExtra("share_url", url);
            Quareto.mContext.startActivity(it);
        } else {
            EventBus.getDefault().post(new SNSRefreshListEvent());
        }
    }

    /**
     * Builds one message for the current type and sends it. type becomes -1 only after send
     * returns, so after a RemoteException the request stays pending and the next
     * onServiceConnected sends it again.
     */
    void sendMessage(){
        if(clientMessenger==null){
            // The handler attaches to the looper of the thread where sendMessage first runs, so
            // answers are handled on that thread, which must have a Looper.
            clientMessenger = new Messenger(new ConnectHandle());
        }
        Message message = new Message();
        switch(type){
            case 0:
                message.replyTo = clientMessenger;
                message.what = IM_TOKEN;
                break;
            case 1:
                message.what = MSG_OPEN_CHAT_KEY;
                Bundle bundleChat = new Bundle();
                // The key userId carries the ID as a string here and as a long for
                // MSG_SHOW_USERINFO.
                bundleChat.putString("userId",simbaID);
                message.setData(bundleChat);
                break;
            case 2:
                message.what = MSG_SHOW_USERINFO;
                Bundle bundleShowUserInfo = new Bundle();
                bundleShowUserInfo.putLong("userId", Long.parseLong(simbaID));
                message.setData(bundleShowUserInfo);
                break;
            case 3:
                message.what = SNS_MSG_GET_SELF_INFO;
                message.replyTo = clientMessenger;
                break;
            case 4:
                message.what = SNS_MSG_TSQ_UNREAD;
                Bundle bundleUnreadMessage = new Bundle();
                bundleUnreadMessage.putBoolean("isSNSUI", Quareto.getInstance().isShowSNS());
                bundleUnreadMessage.putSerializable("unreadmessage",mdNotifyCation);
                message.setData(bundleUnreadMessage);
                break;
       }
        try{
            serverMessenger.send(message);
            type = -1;
        }catch(RemoteException e){
            e.printStackTrace();
        }
    }

    /**
     * Drives login after authorize: a ModelUser result leads to Users.show with this same listener
     * passed along, and a ListData result finishes login.
     */
    ApiHttpClient.HttpResponseListener mListener = new ApiHttpClient.HttpResponseListener(){

        @Override
        public void onSuccess(Object data) {
            if(data instanceof ModelUser){
                final ModelUser authorizeResult = (ModelUser) data;
                new Api.Users().show(authorizeResult, this);
            }else if(data instanceof ListData){
                ListData<SociaxItem> list = (ListData<SociaxItem>)data;
                // Only a list with exactly one entry is taken as the logged-in user; in every
                // ListData case the counter is still reset and entryActivity runs.
                if(list != null && list.size() == 1){
                    ModelUser loginedUser = (ModelUser)list.get(0);

                    Quareto.setMy(loginedUser);
                    UserSqlHelper db = UserSqlHelper
                            .getInstance(Quareto.mContext);
                    // Stored users are cleared so the new user is the only one added; its user
                    // name is added as a site user only if not already present.
                    db.clear();
                    db.addUser(loginedUser, true);
                    String username = loginedUser.getUserName();
                    if (db.hasUname(username) == false) {
                        db.addSiteUser(username);
                    }

                    Quareto.getInstance().updateEnterIdsFromSimba();           //获取企业id

                    //清空草稿
                    Quareto.getWeiboDraftSQL().clearWeiboDraft();
                    //初始化列表数据===同步数据
                    EventBus.getDefault().post(new SNSRefreshListEvent());     //初始化列表数据
                }
                //进入SNS界面
                initData();     //初始化count值
                entryActivity();
            }

        }

        @Override
        public void onError(Object result) {
            LogUtils.d(result);
        }
    };

    class ConnectHandle extends Handler{

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only a non-empty token starts login; an answer with an empty token does nothing.
            if(msg.what == IM_TOKEN){
                String im_token = msg.getData().getString("token");
                String hostUrl = msg.getData().getString("hostUrl");
                if(!TextUtils.isEmpty(im_token)){
                    Quareto.getInstance().imToken = im_token;
                    //拿到hostName
                    if (hostUrl.contains("https://")){
                        hostUrl = hostUrl.substring(8);
                        ApiHttpClient.PROTOCOL = "https";
                        ApiHttpClient.PROTOCOL_FORMAT = "https://";
                    }else if (hostUrl.contains("http://")){
                        hostUrl = hostUrl.substring(7);
                        ApiHttpClient.PROTOCOL = "http";
                        ApiHttpClient.PROTOCOL_FORMAT = "http://";
                    }
                    // The host is saved and passed to init before authorize runs; the token then
                    // starts the chain handled by mListener.
                    PrefUtils.saveHostAddress(Quareto.getContext(),hostUrl);
                    //调用自动登录，进入SNS
                    Quareto.getInstance().init(hostUrl);
                    new Api.Oauth().authorize(im_token,"", mListener);
                }
            }else if(msg.what == SNS_MSG_GET_SELF_INFO){
                // Values missing from the bundle reach MySimbaInfo as null.
                String headerUrl = msg.getData().getString("headerUrl");
                String sign = msg.getData().getString("sign");
                EventBus.getDefault().post(new MySimbaInfo(headerUrl,sign));
            }
        }

    }
}
