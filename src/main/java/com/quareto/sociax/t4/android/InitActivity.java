/*
 * Routes an app launch by the "type" extra. With a logged-in user (nonzero uid) it opens the home
 * screen, the topic list or the share-link composer; otherwise it hands the extras and type to
 * LoginSnsUtil to start login, and then finishes itself. When the service connection is bound, it
 * sends an IM_TOKEN request through a Messenger, and ConnectHandle receives the token reply. The
 * token is authorized through Api.Oauth, and mListener saves the resulting user to the local
 * database and reruns startApp. The bindService flag guards every unbind call.
 */
package com.quareto.sociax.t4.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.quareto.sociax.android.R;
import com.quareto.sociax.api.Api;
import com.quareto.sociax.db.UserSqlHelper;
import com.quareto.sociax.loginUtil.LoginSnsUtil;
import com.quareto.sociax.t4.android.topic.ActivityTopicList;
import com.quareto.sociax.t4.android.video.NetworkUtils;
import com.quareto.sociax.t4.android.weibo.ActivityCreateBase;
import com.quareto.sociax.t4.model.ModelUser;
import com.quareto.sociax.thinksnsbase.bean.ListData;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import com.quareto.sociax.thinksnsbase.network.ApiHttpClient;

public class InitActivity extends Activity {

    /**
     * Values of the "type" extra; CIRCLE is used when the extra is absent.
     */
    public static final int CIRCLE = 0x301; //圈子
    public static final int TOPIC = 0x302; //话题
    public static final int SHARE = 0x303; //分享通道入口

    /**
     * clientMessenger carries replies into connectHandle; serverMessenger is set on connect and
     * cleared on disconnect.
     */
    Messenger clientMessenger;
    Messenger serverMessenger;
    boolean bindService = false;
    ConnectHandle connectHandle;

    int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        startApp();
    }


    private void startApp() {
        Intent intent = new Intent();
        // HasLoginUser is called only when the network is unavailable, before getMy() is read
        // below.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Quareto.getInstance().HasLoginUser();
        }
        Intent inIntent = getIntent();
        type = inIntent.getIntExtra("type", InitActivity.CIRCLE);
        // A uid of 0 counts as no logged-in user, the same as a null getMy().
        if (Quareto.getMy() != null && Quareto.getMy().getUid() != 0) { // 如果我的信息存在？
            if (type == InitActivity.CIRCLE) {
                intent = new Intent(this, ActivityHome.class);
            } else if (type == InitActivity.TOPIC) {
                intent = new Intent(this, ActivityTopicList.class);
            } else if (type == InitActivity.SHARE){
                // The url may be null if the caller sent no "share_url"; it is passed on unchanged
                // with the "share_link" type.
                String url = inIntent.getStringExtra("share_url");
                intent = new Intent(this,ActivityCreateBase.class);
                intent.setType("share_link");
                intent.putExtra("share_url", url);
            }
            startActivity(intent);
        }else {
            LoginSnsUtil loginSnsUtil = LoginSnsUtil.getInstance();
            // The extras and type are given to LoginSnsUtil before loginSns() is called.
            LoginSnsUtil.getInstance().setData(inIntent.getExtras());
            LoginSnsUtil.getInstance().setType(type);
            loginSnsUtil.loginSns(); //拉起登录
        }
        // startApp runs again from mListener after login, so finish() is skipped if the activity
        // is already finishing.
        if (!isFinishing()) {
            finish();
        }
    }

    ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serverMessenger = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if(clientMessenger == null){
                clientMessenger = new Messenger(connectHandle);
            }
            serverMessenger = new Messenger(service);
            // replyTo lets the service answer on clientMessenger; a RemoteException is only
            // printed, so no token reply arrives.
            Message message = Message.obtain(null, LoginSnsUtil.IM_TOKEN);
            message.replyTo = clientMessenger;
            message.what = LoginSnsUtil.IM_TOKEN;
            try {
                serverMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            // Unbinding happens only when the flag says the service is bound, and any exception
            // from unbindService is swallowed.
            if(bindService){
                unbindService(serviceConnection);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    class ConnectHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // IM_TOKEN is both the request code sent on connect and the reply code expected back.
            if (msg.what == LoginSnsUtil.IM_TOKEN) {
                // The token comes from the "token" key of the reply Bundle; an empty or missing
                // token leaves the service bound and does nothing.
                String im_token = msg.getData().getString("token");
                msg.getData().getString("token");
                if (!TextUtils.isEmpty(im_token)) {
                    Quareto.getInstance().imToken = im_token;
                    Quareto.getInstance().updateEnterIdsFromSimba();// 更新进群 id
                    // The token is authorized with an empty second argument, and the result is
                    // delivered to mListener below.
                    new Api.Oauth().authorize(Quareto.getInstance().imToken,"",mListener);
                    try{
                        if(bindService){
                            unbindService(serviceConnection);
                            bindService = false;
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    ApiHttpClient.HttpResponseListener mListener = new ApiHttpClient.HttpResponseListener(){

        @Override
        public void onSuccess(Object object) {
            // A ModelUser result is passed to Api.Users().show with this same listener, so that
            // call's result also returns here; a ListData is accepted only when it holds exactly
            // one item, which is taken as the authorized user.
            if (object instanceof ModelUser) {
                ModelUser user = (ModelUser) object;
                new Api.Users().show(user, this);
            } else if (object instanceof ListData) {
                ListData<SociaxItem> list = (ListData<SociaxItem>) object;
                if (list == null || list.size() != 1) {
                    return;
                } else {
                    ModelUser authorizeResult = (ModelUser) list.get(0);
                    Quareto.setMy(authorizeResult);
                    UserSqlHelper db = UserSqlHelper.getInstance(Quareto
                            .getContext());
                    // The user table is cleared before the new user is added, and the site user
                    // name is added only if it is not already present, which avoids duplicates.
                    db.clear();
                    db.addUser(authorizeResult, true);
                    String username = authorizeResult.getUserName();
                    if (!db.hasUname(username)) {
                        db.addSiteUser(username);
                    }
                    // getMy() is now set, so rerunning startApp routes by the stored type instead
                    // of starting login again.
                    startApp();
                }
            }
        }

        @Override
        public void onError(Object error) {
            // Shows the app name followed by "登录失败" (login failed) for any error.
            Toast.makeText(InitActivity.this, getString(R.string.tsq_name)+"登录失败", Toast.LENGTH_LONG)
                    .show();
        }
    };


}
