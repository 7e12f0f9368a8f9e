/*
 * Presents a file action sheet (forward, delete locally, share, open chat, cancel) whose visible
 * rows and row backgrounds depend on a status type and on whether the chat partner resolves
 * locally. The constructor records the status type, contact type and partner id. onCreate inflates
 * the layout, then initComponent hides rows by status and calls validateGroup, and initEvent
 * routes every button to onClick. onClick forwards the choice to an optional OperationListener and
 * closes the dialog on any click. The listener is read only at click time, so setOperationListener
 * may be called before or after the dialog is shown.
 */
package cn.calnotra.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.UserCacheManager;

import pro.simba.data.source.group.mapper.GroupDataMapper;
import pro.simba.db.person.bean.GroupTable;
import pro.simba.db.person.manager.PersonDaoManager;

public class FileOperationDialog extends SupportDialog implements View.OnClickListener {
    /**
     * Status codes passed as the type argument; each one selects which rows initComponent keeps
     * visible, and any other value leaves every row as the layout defines it.
     */
    public static final int STATUS_TYPE1 = 1;//本地文件

    public static final int STATUS_TYPE2 = 2;//发送失败

    public static final int STATUS_TYPE3 = 3;//下载文件

    public static final int STATUS_TYPE4 = 4;//发送中

    public static final int STATUS_TYPE5 = 5;//群共享

    private Context mContext;
    private int mContactType;
    private long sessionId;
    private Button cancelBtn;
    private TextView transpondBtn;
    private TextView removeBtn;
    private TextView shareBtn;
    private TextView openChatBtn;
    private OperationListener mListener;
    ViewGroup shareLayout;
    ViewGroup removeLayout;
    ViewGroup openChatLayout;
    private int mType;

    /**
     * type is one of the STATUS_TYPE constants, chatType is compared with ContactType.USERTYPE or
     * GROUPTYPE, and otherId is the user or group id that validateGroup looks up.
     */
    public FileOperationDialog(Context context, int type, int chatType, long otherId) {
        super(context);
        mContext = context;
        mType = type;
        mContactType = chatType;
        sessionId = otherId;
    }

    public void setOperationListener(OperationListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_fileoperation);
        initComponent();
        initEvent();
    }

    private void initComponent() {
        cancelBtn = (Button) findViewById(R.id.dialog_btn_cancel);
        transpondBtn = (TextView) findViewById(R.id.dialog_btn_transpond);
        removeBtn = (TextView) findViewById(R.id.dialog_btn_remove);
        shareBtn = (TextView) findViewById(R.id.dialog_btn_share);
        openChatBtn = (TextView) findViewById(R.id.dialog_btn_chat);
        openChatLayout = (ViewGroup) findViewById(R.id.dialog_layout_chat);
        removeLayout = (ViewGroup) findViewById(R.id.dialog_layout_remove);
        shareLayout = (ViewGroup) findViewById(R.id.dialog_layout_share);
        // Html.fromHtml lets the "(local)" suffix of the delete label render in red while the rest
        // keeps the default color.
        removeBtn.setText(Html.fromHtml("删除 <font color=\"#ff0000\">(本地)</font>"));

        // Type 1 hides chat and delete, so share stands alone with the single-item background.
        // Type 2 hides chat and gives share the bottom background. Type 3 hides delete. Type 4
        // keeps every row. Type 5 hides share and gives the chat row the bottom background.
        switch (mType) {
            case STATUS_TYPE1:
                openChatLayout.setVisibility(View.GONE);
                removeLayout.setVisibility(View.GONE);
                shareBtn.setBackgroundResource(com.simba.dialog.R.drawable.x_itemone_bg);
                break;
            case STATUS_TYPE2:
                openChatLayout.setVisibility(View.GONE);
                shareBtn.setBackgroundResource(com.simba.dialog.R.drawable.x_itembottom_bg);
                break;
            case STATUS_TYPE3:
                removeLayout.setVisibility(View.GONE);
                break;
            case STATUS_TYPE4:
                break;
            case STATUS_TYPE5:
                shareLayout.setVisibility(View.GONE);
                openChatLayout.setBackgroundResource(com.simba.dialog.R.drawable.x_itembottom_bg);
                break;
        }

        // validateGroup runs after the switch because it can still hide the chat row; for type 3,
        // the check below then switches share to the bottom background when chat ended up hidden.
        validateGroup();
        if (mType == STATUS_TYPE3 && openChatLayout.getVisibility() == View.GONE) {
            shareBtn.setBackgroundResource(com.simba.dialog.R.drawable.x_itembottom_bg);
        }
    }

    /**
     * Hides the chat row when the partner does not resolve. For a user, that means the cache has
     * no entry or returns one whose userid differs. For a group, it means a stored GroupTable maps
     * to a null bean or to a bean whose gid differs. A group id with no stored row leaves the row
     * visible, and other contact types are not checked at all.
     */
    private void validateGroup() {
        switch (mContactType) {
            case ContactType.USERTYPE:
                UserInfoBean userInfoBean = UserCacheManager.getInstance().getUserInfoByUserId(sessionId);
                if ((userInfoBean == null) || (userInfoBean.userid != sessionId)) {
                    openChatLayout.setVisibility(View.GONE);
                }
                break;
            case ContactType.GROUPTYPE:
                // Loads by primary key through the DAO session; a null result means there is no
                // local group row, and the chat row is then left as it is.
                GroupTable groupTable = PersonDaoManager.getInstance().getSession().getGroupTableDao().load(sessionId);
                if (groupTable != null) {
                    GroupBean groupBean = GroupDataMapper.transGroupBean(groupTable);
                    if ((groupBean == null) || (groupBean.gid != sessionId)) {
                        openChatLayout.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    private void initEvent() {
        cancelBtn.setOnClickListener(this);
        removeBtn.setOnClickListener(this);
        transpondBtn.setOnClickListener(this);
        openChatBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_cancel:
                this.dismiss();
                break;
            case R.id.dialog_btn_transpond:
                if (mListener != null) {
                    mListener.transpondFile();
                }
                break;
            case R.id.dialog_btn_remove:
                if (mListener != null) {
                    mListener.deleteFile();
                }
                break;
            case R.id.dialog_btn_chat:
                if (mListener != null) {
                    mListener.openChat();
                }
                break;
            case R.id.dialog_btn_share:
                if (mListener != null) {
                    mListener.shareFile();
                }
                break;
        }
        // Runs after every branch, including cancel, so any click closes the dialog; for the
        // action buttons, the listener is called first.
        this.dismiss();
    }

    /**
     * Callbacks for the four file actions; onClick calls at most one per click, and only when a
     * listener has been set.
     */
    public interface OperationListener {
        void transpondFile();

        void deleteFile();

        void shareFile();

        void openChat();
    }
}
