/*
 * Handles the server reply to a message recall. onStart builds a cancelable progress dialog, and
 * each terminal callback dismisses it. On an OK result the stored message is rewritten as a recall
 * notice, its recall tracking is stopped, and it is saved back with its chat contact replaced. The
 * contact list is then rebuilt and a RecallMessageEvent with status 1 is posted; otherwise the
 * event carries -1.
 */
package pro.simba.domain.interactor.im.subscriber;

import android.content.Context;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.event.RecallMessageEvent;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.data.ChatContactData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.custom.ProgressDialogBuilder;

import org.greenrobot.eventbus.EventBus;

import pro.simba.data.source.im.mapper.MessageItemMapper;
import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.domain.manager.message.RecallMessageManager;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.types.SessionType;

/**
 * 撤回消息回调
 */

public class RecallMsgSubscriber extends DefaultSubscriber<BaseResult> {
    String msgid;
    int sessionid;
    SessionType sessionType;
    /**
     * Created in onStart and set to null by onDismissDialog, so later dismiss calls from onNext
     * and onCompleted skip it.
     */
    ProgressDialogBuilder pDialog;
    Context context;

    public RecallMsgSubscriber(String msgid, int sessionid, SessionType sessionType, Context context) {
        this.msgid = msgid;
        this.sessionid = sessionid;
        this.sessionType = sessionType;
        this.context = context;
    }

    @Override
    public void onStart() {
        super.onStart();

        pDialog = new ProgressDialogBuilder(context, R.color.status_bar_gray);
        pDialog.isCancelable(true).isCancelableOnTouchOutside(true);
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
        onDismissDialog();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        onDismissDialog();
    }

    @Override
    public void onNext(BaseResult result) {
        super.onNext(result);
        onDismissDialog();
        // The message is loaded before the result check so both the success and failure events can
        // carry it. The null checks below cover a message that is not found.
        SimbaChatMessage msg = MessageItemMapper.transformMessageItem(DaoFactory.getInstance().getMessageItemDao().search(msgid));
        if (result != null && result.getResultCode() == Constant.OK) {
            if (msg != null) {
                // Type and content are overwritten in place, before the same object is saved and
                // sent in the event.
                msg.mMsgType = 8;
                msg.mContent = "你撤回了一条消息";
            }
            // This runs even when msg is null, so the manager receives null in that case.
            RecallMessageManager.stopRecallMessage(msg);
            if (msg != null) {
                DaoFactory.getInstance().getMessageItemDao().insert(MessageItemMapper.transformSimbaChatMessage(msg));
                ChatContactData.getInstance().replaceContact(msg.getContact());
            }
            ChatContactData.getInstance().initChatContacts();
            EventBus.getDefault().post(new RecallMessageEvent(msg, 1, msgid, sessionid, sessionType));
        } else {
            EventBus.getDefault().post(new RecallMessageEvent(msg, -1, msgid, sessionid, sessionType));
        }
        onDismissDialog();
    }

    private void onDismissDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
