/*
 * Lets the user pick a contact and send them content that another app shared in (ACTION_SEND or
 * ACTION_SEND_MULTIPLE) or that this app forwards, identified by one of the FORWARD_* type
 * strings. onCreate makes sure the IM session is online, logging in from the last saved account
 * when it can, and the contact list is loaded once, either at once or from the user-status or
 * login-event callback. initIntentData fills the shared fields msgType, share, mMsgContent and the
 * payload objects. onSelectContact then uses msgType and mAnlysisUrlResult to pick a confirmation
 * dialog or a direct send. Each path ends by starting ChatActivity with "sendMsg" and payload
 * extras and finishing, except multi-file sends, which also start the upload here.
 */
package cn.calnotra.activitys;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.chat.ChatActivity;
import cn.calnotra.activitys.event.ChatActivityCloseEvent;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.ImSdkLoginEvent;
import cn.calnotra.bean.UploadFileInfo;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.dialog.SendLinkMsgDialog;
import cn.calnotra.dialog.SendMsgDialog;
import cn.calnotra.dialog.custom.LoadingProgressDialogBuilder;
import cn.calnotra.dialog.custom.NiftyDialogBuilder;
import cn.calnotra.file.upload.FileUpload;
import cn.calnotra.im.bean.LocationMsgBodyBean;
import cn.calnotra.im.bean.VideoMsgBodyBean;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.im.protocol.LinkMessageBody;
import cn.calnotra.im.protocol.TextMessageBody;
import cn.calnotra.im.push.ImLoginStatusManager;
import cn.calnotra.image.Bitmaphelper;
import cn.calnotra.login.LoginProxy;
import cn.calnotra.manager.AccountManager;
import cn.calnotra.selectmember.SelectContactActivity;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.PermissionUtil;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;

import com.apkfuns.logutils.LogUtils;
import com.example.networm.patternContent.LinkMessage;
import com.example.networm.patternContent.NetWorm;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pro.simba.db.common.bean.AccountTable;
import pro.simba.imsdk.Constant;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

/**
 * A contact picker whose contact-list load is held back by the switchSelectContactFragment
 * override below. The list is loaded through super.switchSelectContactFragment only once the IM
 * session is online.
 */
public class ForwardActivity extends SelectContactActivity {
    /**
     * Extra keys read from the incoming intent. "msg" carries a TextMessageBody, and the others
     * carry the location, link, file-list, single-file and video payloads.
     */
    public static final String COMMON_MSG_CONTENT = "msg";
    public static final String LOCATIONMSG = "locationmsg";
    public static final String LINKMESSAGE = "linkmessage";
    public static final String FILE_PARAMS = "file_params";
    public static final String FILE_PARAM = "file_param";
    public static final String VIDEO_PARAM = "video_param";

    /**
     * Intent type values used by in-app forwards. They are matched in initIntentData only when the
     * action is neither ACTION_SEND nor ACTION_SEND_MULTIPLE.
     */
    public static final String FORWARD_TEXT_MSG_TYPE = "text";
    public static final String FORWARD_IMAGE_MSG_TYPE = "image";
    public static final String FORWARD_FILE_MSG_TYPE = "file";
    public static final String FORWARD_VIDEO_MSG_TYPE = "video";
    public static final String FORWARD_LOCAL_MSG_TYPE = "locationBody";
    public static final String FORWARD_LINK_MSG_TYPE = "link";

    /**
     * Values held in msgType and passed to ChatActivity as the "sendMsg" extra. SEND_LINKMSG_TYPE
     * is sent as SEND_TEXT_TYPE when it reaches the confirm listener's default branch.
     */
    public static final int SEND_TEXT_TYPE = 1;
    public static final int SEND_SHARE_IMAGE_TYPE = 2;
    public static final int SEND_IMAGE_TYPE = 3;
    public static final int SEND_FILE_TYPE = 4;
    public static final int SEND_MULTI_IMAGE_TYPE = 5;
    public static final int SEND_LINKMSG_TYPE = 6;
    public static final int SEND_VIDEO_TYPE = 7;
    public static final int SEND_LOCATION_TYPE = 8;

    /**
     * Its meaning depends on msgType: the shared text, an image path or image-cache key, a summary
     * prompt for files, or a plain label shown in the confirmation dialog.
     */
    private String mMsgContent;

    /**
     * 0 means no supported content was recognised, so onSelectContact falls through to its
     * "unsupported" toast.
     */
    private int msgType = 0;
    /**
     * Passed to the dialogs and to ChatActivity as "module". It is 1 for in-app forwards and
     * multi-image shares, and 0 for single items shared from other apps.
     */
    private int share = 0;
    /**
     * Set only by handleSendMultipleImages. Entries that resolve into the app's own data directory
     * are removed before it is sent on as EXTRA_STREAM.
     */
    private ArrayList<Uri> imageUris;

    /**
     * Files handed to FileUpload.sendLocalFileMsgs when a SEND_FILE_TYPE send is confirmed.
     */
    public ArrayList<UploadFileInfo> uploadFileInfos;

    public UploadFileInfo uploadFileInfo;

    /**
     * Comes from the "msg" extra, or is built from shared text by buildTextMessageBody.
     * forwardTextMessageDialog needs it to be non-null with content.
     */
    TextMessageBody textMessageBody;

    Subscription subscription;

    LocationMsgBodyBean locationBody;

    LinkMessageBody linkMessageBody;

    VideoMsgBodyBean videoMsgBody;

    /**
     * Loading dialog kept while an automatic login runs. It is dismissed and cleared by whichever
     * login callback first loads the contact list.
     */
    Dialog pDialog = null;
    /**
     * Kept so that a link dialog still open from an earlier contact choice is dismissed before a
     * new one is built.
     */
    NiftyDialogBuilder sendLinkMsgDialog;

    /**
     * Auto-login is switched off while handling a share. onCreate and the login event switch it
     * back on once a saved account is actually used.
     */
    @Override
    protected void setIsAutoLogin() {
        //分享跳转不要自动登录
        SharePrefs.setAutoLogin(this, false);
    }

    /**
     * Three cases. If offline with no usable account, or auto-login is off, the login screen is
     * opened and this activity finishes. If offline with an auto-login account, a login is
     * attempted and the list loads later from a callback. If already online, the list loads now.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountTable mAccount = AccountManager.searchByLastLoginTime();
        if (!AotImCom.getInstance().isOnLine()) {
            if (mAccount == null || mAccount.getUserId() == 0
                    || !mAccount.isAutoLogin()) {
                // setClass changes this activity's own intent, so the action, type and share
                // extras go along to LoginActivity unchanged.
                Intent intent = getIntent().setClass(this, LoginActivity.class);
                //自动登录分享专用
                intent.putExtra("param", 3);
                startActivity(intent);
                finish();
            } else {
                SharePrefs.setAutoLogin(this, true);
                // With no network only a toast is shown. No login starts, so the list waits for a
                // later status callback.
                if (!NetWorkUtils.isAvailable(this)) {
                    ToastUtils.display(this, R.string.network_disconnect);
                } else {
                    // A new loading dialog is created only when none is currently showing.
                    if (pDialog == null || !pDialog.isShowing()) {
                        pDialog = new LoadingProgressDialogBuilder(this);
                    }
                    // A login is attempted only when the saved account has both a username and a
                    // password.
                    if (mAccount != null && !TextUtil.isEmpty(mAccount.getUsername()) && !TextUtil.isEmpty(mAccount.getPassword())) {
                        ImLoginStatusManager.getInstance().reSetStatus();
                        //没有登录，登录
                        LoginProxy.getInstance().login(mAccount);
                    }
                }
            }
        } else {
            //已登录，直接加载联系人
            super.switchSelectContactFragment();
            initFragment = true;
        }
    }

    /**
     * Replaces the superclass load with only a title change, so the list is not shown before
     * login. The real load is the explicit super call made in onCreate and in the two callbacks.
     */
    @Override
    public void switchSelectContactFragment() {
        //屏蔽,等用户状态情况回调以后再加载
        mTitleText.setText("联系人");
    }

    /**
     * Makes sure the contact list is loaded once, whether userStatusChange or the ImSdkLoginEvent
     * arrives first.
     */
    boolean initFragment = false;

    /**
     * Link-analysis state: 0 not analysed, 1 analysis started or not yet done, 2 analysis returned
     * or a link payload was supplied, -1 analysis failed. A value of 1 makes onSelectContact run
     * the analysis again.
     */
    int mAnlysisUrlResult = 0;

    /**
     * Only a status change for the current user loads the list. Changes for other users are passed
     * to the superclass only.
     */
    @Override
    public void userStatusChange(int userid) {
        super.userStatusChange(userid);
        if (userid == GlobalVarData.getInstance().getCurrentUserId() && !initFragment) {
            super.switchSelectContactFragment();
            initFragment = true;
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
                pDialog = null;
            }
        }
    }

    /**
     * Only a login event with Constant.OK loads the list, and only while initFragment is false. A
     * failed login leaves the loading dialog showing.
     */
    @Subscribe
    public void onEventMainThread(ImSdkLoginEvent loginEvent) {
        if (loginEvent != null && loginEvent.code == Constant.OK && !initFragment) {
            super.switchSelectContactFragment();
            initFragment = true;
            SharePrefs.setAutoLogin(this, true);
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
                pDialog = null;
            }
        }
    }

    /**
     * Chooses a handler by action and MIME type. If the type is empty, nothing is set and msgType
     * stays 0. Any exception or error, such as reading extras from a null bundle, is only printed,
     * and fields keep the values assigned so far.
     */
    @Override
    public void initIntentData() {
        try {
            //这里是获取应用跳转所传递的数据
            Intent intent = getIntent();
            Bundle data = intent.getExtras();
            final String action = intent.getAction();
            final String type = intent.getType();
            LogUtils.d(String.format("action=%s,type=%s", action, type));
            // Read before branching so that text shares and in-app text or image forwards can use
            // it. handleSendText keeps it when EXTRA_TEXT is present.
            textMessageBody = intent.getParcelableExtra(COMMON_MSG_CONTENT);
            if (!TextUtil.isEmpty(type)) {
                if (Intent.ACTION_SEND.equals(action)) {
                    if (data.containsKey(Intent.EXTRA_STREAM)) {
                        if (type.startsWith("image/")) {
                            handleSendImage(intent);
                        } else {
                            handleSendExtraFile(intent);
                        }
                    } else {
                        if ("text/plain".equals(type) || "message/rfc822".equals(type)) {
                            handleSendText(intent);
                        }
                    }

                } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                    if (data.containsKey(Intent.EXTRA_STREAM)) {
                        if (type.startsWith("image/")) {
                            handleSendMultipleImages(intent);
                        } else {
                            handleSendExtraMulitFile(intent);
                        }
                    }
                } else {
                    // In-app forward: the intent type itself names the payload. Unknown type
                    // strings leave msgType at 0.
                    switch (type) {
                        case FORWARD_TEXT_MSG_TYPE:
                            msgType = SEND_TEXT_TYPE;
                            // Needs the "msg" extra. Without it the field access throws and is
                            // caught below, leaving msgType already set but mMsgContent null.
                            mMsgContent = textMessageBody.content;
                            share = 1;
                            break;
                        case FORWARD_IMAGE_MSG_TYPE:
                            mMsgContent = textMessageBody.content;
                            share = 1;
                            msgType = SEND_IMAGE_TYPE;
                            break;
                        case FORWARD_FILE_MSG_TYPE:
                            handleSendMultiFile(intent);
                            break;
                        case FORWARD_VIDEO_MSG_TYPE:
                            msgType = SEND_VIDEO_TYPE;
                            videoMsgBody = getIntent().getParcelableExtra(VIDEO_PARAM);
                            mMsgContent = "视频转发";
                            break;
                        case FORWARD_LINK_MSG_TYPE:
                            msgType = SEND_LINKMSG_TYPE;
                            linkMessageBody = getIntent().getParcelableExtra(LINKMESSAGE);
                            // Marks the supplied link as ready, so onSelectContact opens the link
                            // dialog directly. If the link has no title, isLinkMsg is false and
                            // msgType 6 falls into the unsupported-type toast.
                            mAnlysisUrlResult = 2;
                            break;
                        case FORWARD_LOCAL_MSG_TYPE:
                            msgType = SEND_LOCATION_TYPE;
                            locationBody = getIntent().getParcelableExtra(LOCATIONMSG);
                            mMsgContent = "消息转发";
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    /**
     * Merges the list extra with the single-file extra and builds the prompt. For example, a list
     * of two plus one single file gives three files and a count prompt. One file gives a prompt
     * with its quoted name, and none gives the generic string.
     */
    private void handleSendMultiFile(Intent intent) {
        share = 1;
        msgType = SEND_FILE_TYPE;
        uploadFileInfos = intent.
                getParcelableArrayListExtra(FILE_PARAMS);
        uploadFileInfo = intent.getParcelableExtra(FILE_PARAM);
        if (uploadFileInfo != null) {
            if (uploadFileInfos == null) {
                uploadFileInfos = new ArrayList<>();
            }
            // The single file is appended after the list entries, so it is the last one sent.
            uploadFileInfos.add(uploadFileInfo);
        }
        if (uploadFileInfos != null && uploadFileInfos.size() != 0) {
            if (uploadFileInfos.size() == 1) {
                mMsgContent = "即将转发\"" + uploadFileInfos.get(0).fileName + "\"文件";
            } else {
                mMsgContent = "即将转发" + uploadFileInfos.size() + "份文件";
            }
        } else {
            mMsgContent = getString(R.string.transpond_filename);
        }
    }

    /**
     * Handles one shared non-image stream. A path inside the app's own data directory returns
     * early, leaving the file list and mMsgContent unset while msgType is already SEND_FILE_TYPE.
     */
    private void handleSendExtraFile(Intent intent) {
        share = 0;
        msgType = SEND_FILE_TYPE;
        Uri fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (fileUri != null) {
            String filePath = Bitmaphelper.getImageRealPathFromURI(this, fileUri);
            // No real path could be found: there is no file to send, so the screen closes.
            if (TextUtil.isEmpty(filePath)) {
                finish();
                return;
            }
            if (isAppDataFile(filePath)) {
                return;
            }
            File file = new File(filePath);
            if (uploadFileInfos == null) {
                uploadFileInfos = new ArrayList<>();
            }
            // Reuses an existing record if one is there. Otherwise a new one is filled from the
            // resolved file's name, path and length.
            if (uploadFileInfo == null) {
                uploadFileInfo = new UploadFileInfo();
            }
            uploadFileInfo.fileName = file.getName();
            uploadFileInfo.filePath = file.getPath();
            uploadFileInfo.fileSize = file.length();
            uploadFileInfos.add(uploadFileInfo);
            // Only this file was just added, so the prompt with its quoted name is chosen.
            if (uploadFileInfos != null && uploadFileInfos.size() != 0) {
                if (uploadFileInfos.size() == 1) {
                    mMsgContent = "即将发送\"" + uploadFileInfos.get(0).fileName + "\"文件";
                } else {
                    mMsgContent = "即将发送" + uploadFileInfos.size() + "份文件";
                }
            } else {
                mMsgContent = getString(R.string.transpond_filename);
            }
        }
    }

    /**
     * Resolves each shared URI to a file record, appending to any list already present. The prompt
     * is then chosen by the final count.
     */
    private void handleSendExtraMulitFile(Intent intent) {
        share = 0;
        msgType = SEND_FILE_TYPE;
        List<Uri> files = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (files != null && files.size() > 0) {
            if (uploadFileInfos == null) {
                uploadFileInfos = new ArrayList<>();
            }
            for (Uri fileUri : files) {
                if (fileUri != null) {
                    String filePath = Bitmaphelper.getImageRealPathFromURI(this, fileUri);
                    // Files without a real path and app data files are skipped one by one. If all
                    // are skipped, the list is empty and the generic string is used.
                    if (TextUtil.isEmpty(filePath) || isAppDataFile(filePath)) {
                        continue;
                    }
                    File file = new File(filePath);
                    uploadFileInfo = new UploadFileInfo();
                    uploadFileInfo.fileName = file.getName();
                    uploadFileInfo.filePath = file.getPath();
                    uploadFileInfo.fileSize = file.length();
                    uploadFileInfos.add(uploadFileInfo);
                }
            }
        }
        if (uploadFileInfos != null && uploadFileInfos.size() != 0) {
            if (uploadFileInfos.size() == 1) {
                mMsgContent = "即将发送\"" + uploadFileInfos.get(0).fileName + "\"文件";
            } else {
                mMsgContent = "即将发送" + uploadFileInfos.size() + "份文件";
            }
        } else {
            mMsgContent = getString(R.string.transpond_filename);
        }
    }

    /**
     * Builds the contact and dispatches. With analysis pending (1), the link is analysed again.
     * With a titled link and no pending analysis, the link dialog opens. Otherwise msgType
     * decides, for example 3 for an in-app image sends with no dialog.
     */
    @Override
    protected void onSelectContact(int type, long sessionid, String contactName) {
        final ChatContactBean contact = new ChatContactBean();
        contact.sessionId = sessionid;
        contact.type = type;
        contact.contactName = contactName;
        // isLinkMsg can be true only after a link body with a title was set. mAnlysisUrlResult of
        // 1 means the background analysis from anlysisUrl has not reported yet or the device was
        // offline.
        if (!isLinkMsg() && mAnlysisUrlResult != 1) {
            switch (msgType) {
                case SEND_TEXT_TYPE:
                    forwardTextMessageDialog(contact);
                    break;
                case SEND_MULTI_IMAGE_TYPE:
                case SEND_SHARE_IMAGE_TYPE:
                case SEND_FILE_TYPE:
                case SEND_VIDEO_TYPE:
                case SEND_LOCATION_TYPE:
                    forwardCommonMessage(contact);
                    break;
                case SEND_IMAGE_TYPE:
                    forwardImageMessage(contact);
                    break;
                default:
                    ToastUtils.display(getActivity(), "暂不支持此类型分享");
                    break;
            }
        } else {
            if (mAnlysisUrlResult == 1) {
                forwardLinkMessage(contact);
            } else {
                showLinkMessageDialog(contact, linkMessageBody);
            }
        }

    }

    /***
     * 转发普通消息事件，先弹出发送确认框
     * @param contact
     */
    private void forwardCommonMessage(ChatContactBean contact) {
        // Shows mMsgContent with an empty body string. Confirming runs the listener from
        // createOnSureClickListener.
        SendMsgDialog.createCheckReceiveDialog(this, contact, mMsgContent, "", msgType, share, createOnSureClickListener());
    }

    /***
     * 转发普通图片消息，不弹出确认框
     * @param contact
     */
    private void forwardImageMessage(ChatContactBean contact) {
        // Asks for storage read and write permission before sending. When granted, it goes
        // straight to sendMsg. When refused, the common permission dialog is shown. Request errors
        // are only printed.
        subscription = new RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            //此处直接走图片消息发送逻辑，避免再弹一次确认框
                            sendMsg(contact, msgType, mMsgContent, share);
                        } else {
                            PermissionUtil.showCommonPermissionDialog(ForwardActivity.this);
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                });
        // The subscription is passed to the superclass's addSubscribe.
        addSubscribe(subscription);
    }

    /***
     * 转发链接消息事件
     * @param contact
     */
    private void forwardLinkMessage(ChatContactBean contact) {
        // Runs the analysis again with a loading dialog while the user waits. Failure falls back
        // to the text confirmation. Success opens the link dialog only if a titled link body
        // exists.
        showLoadingDialog();
        addSubscribe(new NetWorm().anliysis(mMsgContent).subscribe(new Subscriber<LinkMessage>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                //解析失败
                mAnlysisUrlResult = -1;
                forwardTextMessageDialog(contact);
                dismissLoadingDialog();
            }

            @Override
            public void onNext(LinkMessage anlysisResult) {
                dismissLoadingDialog();
                // A null result leaves linkMessageBody and mAnlysisUrlResult unchanged, so
                // isLinkMsg below depends on any earlier link body.
                if (anlysisResult != null) {
                    mAnlysisUrlResult = 2;
                    linkMessageBody = new LinkMessageBody();
                    linkMessageBody.setTitle(anlysisResult.title);
                    linkMessageBody.setText(anlysisResult.description);
                    linkMessageBody.setMessageUrl(anlysisResult.url);
                    linkMessageBody.setPicUrl(anlysisResult.imgsrc);
                    //链接消息类型
                    msgType = SEND_LINKMSG_TYPE;
                }
                // With a result whose title is empty, msgType is now link but isLinkMsg is false.
                // The text dialog then reaches the listener's default branch and the text is sent
                // as plain text.
                if (isLinkMsg()) {
                    showLinkMessageDialog(contact, linkMessageBody);
                } else {
                    forwardTextMessageDialog(contact);
                }
            }
        }));
    }

    /**
     * 转发纯文本消息事件，先弹出发送确认框
     *
     * @param contact
     */
    private void forwardTextMessageDialog(final ChatContactBean contact) {
        // Shows a toast instead of a dialog if there is no text. Otherwise the dialog gets both
        // the plain content and the JSON bodyContent.
        if (textMessageBody == null || TextUtil.isEmpty(textMessageBody.content)) {
            ToastUtils.display(getActivity(), "暂不支持此类型分享");
        } else {
            SendMsgDialog.createCheckReceiveDialog(this, contact, textMessageBody.content, textMessageBody.bodyContent, msgType, share, createOnSureClickListener());
        }
    }

    /**
     * 弹出链接消息发送确认框
     *
     * @param contact
     * @param linkMessage
     */
    private void showLinkMessageDialog(ChatContactBean contact, LinkMessageBody linkMessage) {
        // Both callers pass the linkMessageBody field, so the dialog and the "linkmsg" extra carry
        // the same object.
        if (sendLinkMsgDialog != null) {
            sendLinkMsgDialog.dismiss();
            sendLinkMsgDialog = null;
        }
        sendLinkMsgDialog = new SendLinkMsgDialog(this, contact, linkMessageBody)
                .setButton2Click(v -> {
                    if (sendLinkMsgDialog != null) {
                        sendLinkMsgDialog.dismiss();
                    }
                    if (contact != null) {
                        // The link is always sent as SEND_LINKMSG_TYPE here, whatever msgType was
                        // before. The activity finishes only after ChatActivity is started.
                        msgType = SEND_LINKMSG_TYPE;
                        // 关闭聊天窗口
                        EventBus.getDefault().post(new ChatActivityCloseEvent(contact));
                        Intent intent = new Intent(ForwardActivity.this, ChatActivity.class);
                        boolean initFlag = initContactParam(intent, contact);
                        if (initFlag) {
                            intent.putExtra("sendMsg", msgType);
                            intent.putExtra("linkmsg", linkMessage);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
        sendLinkMsgDialog.show();
    }

    /**
     * 跳转聊天窗口前的初始化对方聊天基础信息数据
     *
     * @param intent
     * @param contact
     * @return
     */
    private boolean initContactParam(Intent intent, ChatContactBean contact) {
        // Type 1 adds "userid". Type 2 adds "groupid" and the group name. Any other type carries
        // only "contacttype". It always returns true, so the callers' checks always pass.
        intent.putExtra("contacttype", contact.type);
        switch (contact.type) {
            case 1:
                intent.putExtra("userid", contact.sessionId);
                break;
            case 2:
                intent.putExtra("groupid", contact.sessionId);
                intent.putExtra("contactname", contact.contactName);
                break;
            default:
                break;
        }
        return true;
    }

    /***
     * 发送除图片消息以外的信息调用
     * @return
     */
    private SendMsgDialog.OnSureClickListener createOnSureClickListener() {
        // Builds the ChatActivity intent for the confirmed contact according to msgType. A null
        // contact does nothing. Empty text shows a toast and returns without finishing, so another
        // contact can be chosen.
        return (contact, content, msgBody) -> {
            if (contact != null) {
                // 关闭聊天窗口
                EventBus.getDefault().post(new ChatActivityCloseEvent(contact));
                Intent intent = new Intent(ForwardActivity.this, ChatActivity.class);
                boolean initFlag = initContactParam(intent, contact);
                if (initFlag) {
                    switch (msgType) {
                        case SEND_TEXT_TYPE:
                            if (TextUtil.isEmpty(content)) {
                                ToastUtils.display(ForwardActivity.this, R.string.transpond_is_not_null);
                                return;
                            }
                            intent.putExtra("sendText", msgBody);
                            intent.putExtra("content", content);
                            intent.putExtra("textMessageBody", textMessageBody);
                            intent.putExtra("sendMsg", msgType);
                            break;
                        case SEND_IMAGE_TYPE:
                            // mMsgContent is used as an image-cache key. If nothing is cached,
                            // "sendText" is left out and only the type is sent.
                            File file = ImageLoader.getInstance().getDiskCache().get(mMsgContent);
                            if (file != null) {
                                intent.putExtra("sendText", file.getPath());
                            }
                            intent.putExtra("sendMsg", msgType);
                            break;
                        case SEND_FILE_TYPE:
                            //多文件发送
                            FileUpload.getInstance().sendLocalFileMsgs(
                                    uploadFileInfos, contact);
                            setResult(RESULT_OK);
                            break;
                        case SEND_MULTI_IMAGE_TYPE:
                            intent.putExtra("sendMsg", msgType);
                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                            break;
                        case SEND_VIDEO_TYPE:
                            intent.putExtra("sendMsg", msgType);
                            intent.putExtra("videomsg", videoMsgBody);
                            break;
                        case SEND_LOCATION_TYPE:
                            intent.putExtra("sendMsg", msgType);
                            intent.putExtra("locationmsg", locationBody);
                            break;
                        // Covers SEND_SHARE_IMAGE_TYPE, which passes the image path with type 2,
                        // and SEND_LINKMSG_TYPE, which passes mMsgContent as plain text with type
                        // 1.
                        default:
                            intent.putExtra("sendText", mMsgContent);
                            if (msgType == SEND_LINKMSG_TYPE) {
                                intent.putExtra("sendMsg", SEND_TEXT_TYPE);
                            } else {
                                intent.putExtra("sendMsg", msgType);
                            }
                            break;
                    }
                    // Every branch that reaches here passes share as "module". Only the empty-text
                    // case returns earlier.
                    intent.putExtra("module", share);
                    startActivity(intent);
                    finish();
                }
            }
        };
    }

    /***
     * 新浪或者其他app文本分享
     * @param intent
     */
    private void handleSendText(Intent intent) {
        // Uses EXTRA_TEXT first. If it is missing, the first ClipData item is used, then the
        // subject. If neither the extra nor any clip item exists, the activity closes.
        mMsgContent = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (mMsgContent == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && intent.getClipData() != null
                && intent.getClipData().getItemCount() > 0) {
            mMsgContent = intent.getClipData().getItemAt(0).getText().toString();
            if (TextUtil.isEmpty(mMsgContent)) {
                mMsgContent = intent.getStringExtra(Intent.EXTRA_SUBJECT);
            }
            // This ClipData path always rebuilds textMessageBody and starts no link analysis.
            share = 0;
            msgType = SEND_TEXT_TYPE;
            buildTextMessageBody();
        } else {
            // With EXTRA_TEXT present and no "msg" extra, the text body is built from the shared
            // text.
            if (mMsgContent != null) {
                share = 0;
                msgType = SEND_TEXT_TYPE;
                if (textMessageBody == null) {
                    buildTextMessageBody();
                }
                // Starts link detection as soon as the text arrives, so its result may be ready
                // before a contact is picked.
                anlysisUrl(mMsgContent);
            } else {
                finish();
            }
        }
    }

    /**
     * 由 mMsgContent 建文本消息体
     */
    private void buildTextMessageBody() {
        // Wraps the text in a one-element JSON array. For example, "hi" gives the bodyContent
        // {"content":["hi"]}. If a put fails, it is printed and the object stays empty.
        textMessageBody = new TextMessageBody();
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            array.put(mMsgContent);
            jsonObject.put("content", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        textMessageBody.bodyContent = jsonObject.toString();
        textMessageBody.content = mMsgContent;
    }

    /***
     * 分析内容是否属于链接消息
     * @param content
     */
    public void anlysisUrl(String content) {
        // Set to pending before the request. If there is no network it stays at 1, so
        // onSelectContact runs forwardLinkMessage to try again.
        mAnlysisUrlResult = 1;
        if (NetWorkUtils.isAvailable(SimbaApplication.mContext)) {
            addSubscribe(new NetWorm(content).anliysis(content).subscribe(new Subscriber<LinkMessage>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    //解析失败
                    mAnlysisUrlResult = -1;
                }

                @Override
                public void onNext(LinkMessage anlysisResult) {
                    //解析成功
                    mAnlysisUrlResult = 2;
                    if (anlysisResult != null) {
                        mAnlysisUrlResult = 2;
                        linkMessageBody = new LinkMessageBody();
                        linkMessageBody.setTitle(anlysisResult.title);
                        // An empty page title is replaced by the original text, so isLinkMsg is
                        // true after any non-null result.
                        if (TextUtil.isEmpty(anlysisResult.title)) {
                            linkMessageBody.setTitle(content);
                        }
                        linkMessageBody.setText(anlysisResult.description);
                        linkMessageBody.setMessageUrl(anlysisResult.url);
                        linkMessageBody.setPicUrl(anlysisResult.imgsrc);
                        //链接消息类型
                        msgType = SEND_LINKMSG_TYPE;
                    }
                }
            }));
        }
    }

    /***
     * 是否为带标题的链接消息
     * @return
     */
    private boolean isLinkMsg() {
        // True only when a link body exists with a non-empty title. This decides the link dialog
        // over the plain text dialog.
        return (linkMessageBody != null && !TextUtil.isEmpty(linkMessageBody.getTitle()));
    }

    /***
     * 第三方分享图片事件处理
     * @param intent
     */
    private void handleSendImage(Intent intent) {
        // Resolves the real path and falls back to the URI's own path. A path in the app's data
        // directory clears mMsgContent and closes the activity. Otherwise the path is later sent
        // as "sendText" with type 2.
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            share = 0;
            mMsgContent = Bitmaphelper.getImageRealPathFromURI(this, imageUri);
            if (TextUtil.isEmpty(mMsgContent)) {
                mMsgContent = imageUri.getPath();
            }
            if (isAppDataFile(mMsgContent)) {
                mMsgContent = null;
                finish();
                return;
            }
            msgType = SEND_SHARE_IMAGE_TYPE;
        } else {
            finish();
        }
    }

    /***
     * 第三方应用分享多张图片
     * @param intent
     */
    private void handleSendMultipleImages(Intent intent) {
        // Removes URIs that resolve into the app's data directory. Null entries are skipped but
        // kept. A URI whose path cannot be resolved and that is not a file: URI gives an empty
        // path and is kept.
        imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (imageUris != null) {
            Iterator<Uri> iterator = imageUris.iterator();
            while (iterator.hasNext()) {
                Uri uri = iterator.next();
                if (uri == null) {
                    continue;
                }
                String path = Bitmaphelper.getImageRealPathFromURI(this, uri);
                if (TextUtil.isEmpty(path) && "file".equalsIgnoreCase(uri.getScheme())) {
                    path = uri.getPath();
                }
                if (isAppDataFile(path)) {
                    iterator.remove();
                }
            }
        }
        // If every image was removed or none came in, there is nothing to send and the activity
        // closes.
        if (imageUris != null && imageUris.size() > 0) {
            msgType = SEND_MULTI_IMAGE_TYPE;
            share = 1;
            mMsgContent = "是否发送给同事";
        } else {
            finish();
        }
    }

    /***
     * 路径是否位于本应用的私有数据目录下
     * @param filePath
     * @return
     */
    private boolean isAppDataFile(String filePath) {
        // Both paths are made canonical, which resolves ".." and symlinks. The separator suffix
        // keeps a sibling such as "/data/data/app2" from matching the data directory
        // "/data/data/app". An empty path returns false. An IOException returns true, so that path
        // is rejected.
        if (TextUtil.isEmpty(filePath)) {
            return false;
        }
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String canonical = new File(filePath).getCanonicalPath();
            return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /***
     * 发送图片消息，直接走图片发送逻辑
     * @param contact
     * @param messageType
     * @param content
     * @param module
     */
    protected void sendMsg(ChatContactBean contact, int messageType, String content, int module) {
        // Does anything only for SEND_IMAGE_TYPE with a non-zero session id. Otherwise nothing
        // happens and the activity stays open.
        if (messageType == SEND_IMAGE_TYPE && contact != null && contact.sessionId != 0) {
            // 关闭聊天窗口
            EventBus.getDefault().post(new ChatActivityCloseEvent(contact));
            Intent intent = new Intent(ForwardActivity.this, ChatActivity.class);
            initContactParam(intent, contact);
            // A non-http value is treated as an image-cache key and replaced by the cached file's
            // path when one exists. http and https URLs are passed unchanged.
            if (content == null || (!content.startsWith("http://") && !content.startsWith("https://"))) {
                File file = ImageLoader.getInstance().getDiskCache().get(content);
                if (file != null) {
                    content = file.getPath();
                }
            }
            intent.putExtra("sendText", content);
            // Uses the msgType field, not the messageType argument.
            intent.putExtra("sendMsg", msgType);
            intent.putExtra("module", module);
            startActivity(intent);
            finish();
        }
    }


}
