/*
 * Lets the current user set a nickname and, optionally, a new avatar before continuing. Tapping
 * the avatar opens SelectPhotoDialog; the camera or gallery result goes to a crop step through
 * CapturePhotoHelper, and the crop result is saved to mFile and displayed, which sets
 * avatarChange. The finish button first requires an online IM connection and a non-empty nickname,
 * and writes the new nickname onto the current user. If the avatar changed, only the cropped file
 * is uploaded. Otherwise an EditUserInfo request runs and its subscriber either closes the screen
 * or restores oldNickName. UpdateUserInfoEvent messages delivered on the main thread also finish
 * the screen on errcode 0, or roll back and report the error on errcode -1.
 */
package cn.calnotra.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.event.UserEvent;
import cn.calnotra.application.ImageConfig;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.dialog.SelectPhotoDialog;
import cn.calnotra.dialog.custom.TextDialogBuilder;
import cn.calnotra.file.upload.UploadFileManager;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.image.Bitmaphelper;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.CapturePhotoHelper;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.util.UserInfoUtil;

import com.apkfuns.logutils.LogUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.domain.interactor.user.EditUserInfo;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BaseResult;

import rx.Subscriber;

public class ImproveUserInfoActivity extends SimbaHeaderActivity implements View.OnClickListener {

    /**
     * Created in initComponent and used for the crop request, for reading the crop URI and for
     * saving the cropped file.
     */
    CapturePhotoHelper capturePhotoHelper;
    private ImageView  improveAvatarIv;
    private EditText   improveNicknameEt;
    private Button     improveFinishBtn;
    private ImageView  clearNameIv;

    protected Button   headerLeftBtn;
    protected ImageView headerLeftIv;

    /**
     * Passed from step to step: the dialog callback sets it to the camera target, a gallery pick
     * replaces it with a file URI, and the crop result replaces it with the cropped image URI.
     */
    private Uri         mImageUri;
    /**
     * Non-null only after a crop has been saved; saveCropPhoto uploads this file.
     */
    private File        mFile;
    /**
     * Used as the crop request code; the switch in onActivityResult only compiles if it differs
     * from the two SelectPhotoDialog codes.
     */
    protected final int REQUEST_IMAGE_CROP = 3;

    /**
     * Turned on only when a cropped file was saved, and it makes the finish button upload the
     * avatar instead of sending EditUserInfo.
     */
    private boolean avatarChange = false;

    private UserInfoBean oldUser;

    private String oldNickName;

    EditUserInfo editUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_improve_userinfo);

        initComponent();
        initEvent();
        initComponentValue();

        // Taken after initComponentValue, so oldNickName holds the nickname from before any edit
        // on this screen and is the value every rollback restores.
        oldUser = GlobalVarData.getInstance().getCurrentUser();
        oldNickName = oldUser != null ? oldUser.nickname : null;

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int getTinStatusBarResid() {
        return R.color.status_bar_gray;
    }

    @Override
    protected void initComponent() {
        super.initComponent();

        // Header background colour, title text and a text cancel button replace the base header's
        // back icon and back text.
        findViewById(R.id.header).setBackgroundColor(getResources().getColor(R.color.userinfo_background));

        improveAvatarIv = (ImageView) findViewById(R.id.iv_improve_avatar);
        improveNicknameEt = (EditText) findViewById(R.id.et_improve_nickname);
        improveFinishBtn = (Button) findViewById(R.id.btn_improve_finish);
        clearNameIv = (ImageView) findViewById(R.id.iv_clear_name);

        headerLeftIv = (ImageView) findViewById(R.id.header_btn_left);
        headerLeftBtn = (Button) findViewById(R.id.header_cancel_btn);

        headerLeftIv.setVisibility(View.GONE);
        mBackText.setVisibility(View.GONE);

        headerLeftBtn.setText("取消");
        headerLeftBtn.setTextColor(getResources().getColor(R.color.black));
        headerLeftBtn.setVisibility(View.VISIBLE);

        mTitleText.setText("完善个人信息");
        mTitleText.setTextColor(getResources().getColor(R.color.black));

        capturePhotoHelper = new CapturePhotoHelper(this);
    }

    @Override
    protected void initComponentValue() {
        UserInfoBean userInfoBean = GlobalVarData.getInstance().getCurrentUser();

        if (userInfoBean != null) {
            // The avatar is drawn only while the per-user preference key, user id plus
            // "_check_avatar", is false or missing.
            if (!SharePrefs.get(SimbaApplication.mContext, userInfoBean.userid + "_check_avatar", false)) {
                SimbaImageLoader.displayUnGrayImage(improveAvatarIv, GlobalVarData.getInstance().getCurrentUserId());
            }
            if (userInfoBean.nickname != null && !"".equals(userInfoBean.nickname)) {
                improveNicknameEt.setText(userInfoBean.nickname);
                try {
                    // Moves the cursor to the end of the prefilled nickname; any failure here is
                    // only printed.
                    improveNicknameEt.setSelection(improveNicknameEt.getText().length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void initEvent() {
        improveAvatarIv.setOnClickListener(this);
        improveFinishBtn.setOnClickListener(this);
        clearNameIv.setOnClickListener(this);

        // Both the header's left area and the cancel button lead to onLeftBtnClick through the
        // switch in onClick.
        mLeftLayout.setOnClickListener(this);
        headerLeftBtn.setOnClickListener(this);

        improveNicknameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed first, so input made only of spaces hides the clear icon and
                // disables the finish button just like empty input.
                String nickname = s.toString().trim();
                if (nickname.length() > 0) {
                    clearNameIv.setVisibility(View.VISIBLE);
                    improveFinishBtn.setEnabled(true);
                } else {
                    clearNameIv.setVisibility(View.GONE);
                    improveFinishBtn.setEnabled(false);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled camera or crop, is ignored, and
        // mImageUri keeps its previous value.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SelectPhotoDialog.REQUEST_IMAGE_CAPTURE:// 拍照完成回调
                    try {
                        // The camera has written to mImageUri, the target the dialog callback
                        // supplied, and cropping starts from that URI.
                        capturePhotoHelper.startPhotoZoom(mImageUri, REQUEST_IMAGE_CROP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SelectPhotoDialog.REQUEST_PHOTO_LIBRARY:// 相册选择完成回调
                    if (data != null) {
                        try {
                            mImageUri = data.getData();
                            if (mImageUri != null) {
                                // The gallery content URI is resolved to a real file path and
                                // wrapped as a file URI; if no path is found, no crop starts and
                                // nothing else changes.
                                String filePath = Bitmaphelper.getImageRealPathFromURI(this, mImageUri);
                                if (filePath != null) {
                                    mImageUri = Uri.fromFile(new File(filePath));
                                    capturePhotoHelper.startPhotoZoom(mImageUri, REQUEST_IMAGE_CROP);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case REQUEST_IMAGE_CROP:// 剪裁完成回调
                    try {
                        // The helper's crop URI is the default, and it is replaced when the crop
                        // activity returned its own data URI.
                        mImageUri = capturePhotoHelper.getCropImageUri();
                        if (data != null && data.getData() != null) {
                            mImageUri = data.getData();

                        }
                        showCropPhoto();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void showCropPhoto() {
        // If saving fails and returns null, avatarChange keeps its old value and the avatar shown
        // does not change.
        mFile = capturePhotoHelper.saveCropPhotoToFilepath(mImageUri);
        if (mFile != null) {
            avatarChange = true;
            Handler handler = new Handler();
            // Shows the saved file after 500 ms, using a Handler tied to the main thread where
            // onActivityResult runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SimbaImageLoader.displaySDImage(improveAvatarIv, mFile.getPath(), ImageConfig.headerOptions);
                }
            }, 500);
        }
    }

    private void saveCropPhoto() {
        if (mFile != null) {
            // This path shows no loading dialog and does not finish the screen; the
            // UpdateUserInfoEvent handler is the only code here that closes the screen after an
            // avatar change.
            UploadFileManager.uploadHeaderImage(mFile);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_layout_left:
            case R.id.header_cancel_btn:
                onLeftBtnClick();
                break;
            case R.id.iv_improve_avatar:
                // The callback records the URI the camera will write to, and the
                // REQUEST_IMAGE_CAPTURE branch later crops from it.
                SelectPhotoDialog selectPhotoDialog = new SelectPhotoDialog(this, Gravity.BOTTOM, new SelectPhotoDialog.SelectCaptureCallBack() {
                    @Override
                    public void selected(Uri imageUri) {
                        mImageUri = imageUri;
                    }
                });
                selectPhotoDialog.show();
                // Runs as soon as the dialog is shown, before any photo is picked.
                UserInfoUtil.checkAvatar();
                break;
            case R.id.iv_clear_name:
                improveNicknameEt.setText("");
                break;
            case R.id.btn_improve_finish:
                improveNickname();
                break;
        }
    }

    private void improveNickname() {

        // When offline, a toast is shown and nothing is changed, including the current user's
        // nickname.
        if (!AotImCom.getInstance().isOnLine()) {
            ToastUtils.display(this, R.string.network_disconnect);
            return;
        }

        // The emptiness check below runs on the trimmed and filtered text, so input that filters
        // down to nothing gets the empty-nickname toast instead of a request.
        String nickname = TextUtil.getFliteStr(improveNicknameEt.getText().toString().trim());

        UserInfoBean info = GlobalVarData.getInstance().getCurrentUser();

        // With no current user, the tap does nothing at all.
        if (info != null) {

            if (TextUtil.isEmpty(nickname)) {

                ToastUtils.display(this, R.string.nickname_not_is_null);

            } else {
                // The nickname is set on the current user before any server reply. A failed reply,
                // or the errcode -1 event, puts the old nickname back.
                info.setNickName(nickname);
                // With a new avatar, only the file upload runs; the EditUserInfo request in the
                // else branch is skipped.
                if (avatarChange) {
                    //avatar
                    saveCropPhoto();
                } else {
                    //no avatar
                    editUserInfo = new EditUserInfo();
                    // editUserInfo is kept in a field so onDestroy can unsubscribe it; the loading
                    // dialog is dismissed in both onError and onNext.
                    showLoadingDialog();

                    // The request parameters are built from info after the new nickname was set on
                    // it, so the request carries the edited nickname.
                    editUserInfo.execute(new Subscriber<BaseResult>() {
                                             @Override
                                             public void onCompleted() {

                                             }

                                             @Override
                                             public void onError(Throwable e) {
                                                 e.printStackTrace();
                                                 dismissLoadingDialog();
                                                 // Rolls back to the nickname captured in onCreate
                                                 // and shows a failure toast.
                                                 info.setNickName(oldNickName);
                                                 ToastUtils.display(getActivity(), "修改失败");
                                             }

                                             @Override
                                             public void onNext(BaseResult baseResult) {
                                                 dismissLoadingDialog();
                                                 // A null result only dismisses the dialog: the new
                                                 // nickname stays on the user and the screen stays
                                                 // open.
                                                 if (baseResult != null) {
                                                     if (baseResult.getResultCode() == Constant.OK) {
                                                         LogUtils.i("modifyMyUserInfo succee");
                                                         // Posts UserObtainInfoEvent with the current user id
                                                         // before finishing.
                                                         EventBus.getDefault().post(new UserEvent.UserObtainInfoEvent(GlobalVarData.getInstance().getCurrentUserId()));

                                                         if (!TextUtil.isEmpty(baseResult.getResultMessage())) {
                                                             ToastUtils.display(getActivity(), baseResult.getResultMessage());
                                                         }

                                                         finish();
                                                     } else {
                                                         info.setNickName(oldNickName);
                                                         // Shows the server message, or a fixed failure text
                                                         // when the message is null.
                                                         ToastUtils.display(getActivity(), baseResult.getResultMessage() == null ? "修改失败" : baseResult.getResultMessage());
                                                     }
                                                 }
                                             }
                                         }, EditUserInfo.Params.toParams(info)
                    );
                }
            }
        }
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
    }

    /**
     * Runs on the main thread; errcode 0 and -1 are handled, and any other errcode is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserEvent.UpdateUserInfoEvent e) {
        if (e != null) {
            if (e.errcode == 0) {
                UserInfoUtil.checkAvatar();
                UserInfoUtil.checkNickName();

                if (!TextUtil.isEmpty(e.errmsg)) {
                    ToastUtils.display(getActivity(), e.errmsg);
                }
                finish();
            } else if (e.errcode == -1) {
                // Restores oldNickName on the user object saved in onCreate and makes that object
                // the current user again.
                if (oldUser != null) {
                    oldUser.setNickName(oldNickName);
                    LogUtils.i(oldUser.nickname);
                    GlobalVarData.getInstance().setCurrentUser(oldUser);
                }
                // Response code 402 gets a one-button dialog with centred 16-size text that closes
                // on tap; any other code shows errmsg as a toast when it is non-empty.
                if (e.responseCode == 402) {
                    final TextDialogBuilder textDialogBuilder = new TextDialogBuilder(this);
                    textDialogBuilder.withMessageText("\n可能包含<>/\\\"|等特殊符号，\n请修改重试\n");
                    textDialogBuilder.withMessageTextGravity(Gravity.CENTER_HORIZONTAL);
                    textDialogBuilder.withMessageTextSize(16);
                    textDialogBuilder.setSystemBar(R.color.status_bar_gray);
                    textDialogBuilder.withButton1Text("确认");
                    textDialogBuilder.withButton1TextColor(getResources().getColor(R.color.color_008ce9));
                    textDialogBuilder.setButton1Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            textDialogBuilder.dismiss();
                        }
                    });
                    textDialogBuilder.show();
                } else {
                    if (!TextUtil.isEmpty(e.errmsg)) {
                        ToastUtils.display(getActivity(), e.errmsg);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the avatar path was taken or no request was sent; otherwise this releases the
        // subscription of the last EditUserInfo run.
        if(editUserInfo != null) {
            editUserInfo.unsubscribe();
        }
    }
}
