/*
 * Lets the user edit a cached group's name, public or secret state and avatar, then sends the
 * changes to the server. onCreateView reads the group id from the arguments and loads the group
 * from the cache, and onViewCreated fills the form from it. modifyGroupInfo checks the input and
 * maps the switch to 2 (public) or 1 (secret). If a picture was chosen it uploads that first and
 * passes on the returned token, then calls sendModifyGroupInfo, which skips the request when
 * nothing changed. editGroupInfo runs the avatar and name requests together, and on success
 * updates and saves the cached group. The outcome is posted as a RefreshGroupInfoEvent, which this
 * fragment's subscriber handles by closing the wait dialog and either finishing or showing a
 * failure toast.
 */
package cn.calnotra.activitys.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.event.RefreshGroupInfoEvent;
import cn.calnotra.activitys.group.ModifyGroupImageActivity;
import cn.calnotra.application.ImageConfig;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.cache.GroupCacheManager;
import cn.calnotra.dialog.SelectPhotoDialog;
import cn.calnotra.file.upload.UploadFileManager;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.manager.GroupManager;
import cn.calnotra.util.DialogUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.view.switchbutton.SwitchButton;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.groupservice.EditGroupAvatarRequest;
import pro.simba.imsdk.request.service.groupservice.EditGroupNameRequest;

import rx.Observable;
import rx.Observer;

public class ModifyGroupImageFragment extends SimbaBaseFragment{
	@BindView(R.id.image_group_face)
	ImageView imageGroupFace;
	@BindView(R.id.edit_groupname)
	EditText editGroupname;
	@BindView(R.id.switchbutton_ispublic)
	SwitchButton switchbuttonIspublic;
	
	/**
	 * Read from the "groupid" argument. It is cast to int for both requests and compared with each
	 * incoming event's gid so that other groups' events are ignored.
	 */
	private long gid;
	GroupBean groupBean;
	/**
	 * Set only by displayImage. While it is empty no avatar is uploaded, and the requests are sent
	 * with an empty avatar name.
	 */
	String         imagePath;
	/**
	 * Holds the 1 or 2 chosen in sendModifyGroupInfo until the zipped result arrives, then is
	 * copied into groupBean.clan_attribute.
	 */
	private int pendingClanAttribute;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Public is the default, and initComponentValue overwrites it from the cached group when
		// one is found.
		switchbuttonIspublic.setChecked(true);
		initComponentValue();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_modify_group, container, false);
		ButterKnife.bind(this, view);
		gid = getArguments().getLong("groupid");
		// Looked up once per view creation. If the group is not cached this is null, the form
		// keeps its layout defaults, and sendModifyGroupInfo reports failure without sending
		// anything.
		groupBean = GroupCacheManager.getInstance().getGroup(gid);
		return view;
	}

	@Override
	protected void initComponentValue() {
		if (groupBean != null){
			editGroupname.setText(TextUtil.getFliteStr(groupBean.groupName));
			switchbuttonIspublic.setChecked(groupBean.isPublic());
            if(!TextUtil.isEmpty(groupBean.picUrl)){
                SimbaImageLoader.displayGroupIcon(imageGroupFace, groupBean);
            }else{
                SimbaImageLoader.displayImage(imageGroupFace , R.drawable.icon_create_group);
            }

		}
	}
	
	@OnClick(R.id.image_group_face)
	public void selectUploadImage(){
		// The chosen URI is handed to the host only when it is a ModifyGroupImageActivity. The
		// preview here changes only through displayImage.
		SelectPhotoDialog photoDialog = new SelectPhotoDialog(getActivity(), Gravity.BOTTOM, imageUri -> {
            if(getActivity() != null && getActivity() instanceof ModifyGroupImageActivity){
                ((ModifyGroupImageActivity)getActivity()).mImageUri = imageUri;
            }
        });
		photoDialog.show();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	public void modifyGroupInfo(){
		String modifyname = editGroupname.getText().toString();
		if(TextUtil.isEmpty(modifyname)){
			ToastUtils.display(getActivity(), "群名称不能为空");
			return;
		}
		
		//群公开状态，1为秘密群，2为公开群
		int isPublic;
		if(switchbuttonIspublic.isChecked()){
			isPublic = 2;
		}else{
			isPublic = 1;
		}
		//如果没有选择头像，就设置头像名称为空，就不会修改
		if(TextUtil.isEmpty(imagePath)){
            // The wait dialog is shown only if a request went out. When nothing changed, the
            // activity has already been finished instead.
            boolean requestSent = sendModifyGroupInfo(modifyname , ""  , isPublic);
            if(requestSent)
                showDialog();
		}else{
			//如果有选择头像，先上传头像到接入服
			showDialog();
			File f = new File(imagePath);
			
			// The upload runs before any group request. A result code of 0 means the returned
			// token is sent as the new avatar name, and any other code closes the dialog and asks
			// the user to retry.
			UploadFileManager.uploadHeaderImage(f, new UploadFileManager.UploadFileCallBack() {

				@Override
				public void onResult(String token, int code) {
					if(code == 0){
                        sendModifyGroupInfo(modifyname , token  , isPublic);
                    }else{
                        dismissDialog();
                        ToastUtils.display(getActivity(),"头像上传失败，请重试");
                    }
				}
			});
		}
	}

    /**
     *
     * @param groupName 群名称
     * @param filename 头像的名称
     * @param isPublic 群是否公开，1为秘密群，2为公开群
     * @return 是否发起了修改请求
     */
    public boolean sendModifyGroupInfo(String groupName , String filename , int isPublic) {

        if (groupBean == null) {
            dismissDialog();
            ToastUtils.display(getActivity(), "修改失败");
            return false;
        }
        // Example: no new avatar, switch on (2), cached clan_attribute already 2 and the same
        // name. The host activity is finished and false is returned. A changed name, visibility or
        // avatar sends the request.
        boolean needEdit = true;
        if(TextUtil.isEmpty(filename)){
            if(isPublic == groupBean.clan_attribute){
                if(groupName != null && groupName.equals(groupBean.groupName)){
                    getActivity().finish();
                    needEdit = false;
                }
            }
        }
        //请求修改群信息的接口
        if (needEdit) {
            // The cached bean is changed and written to the database only when a request succeeds.
            pendingClanAttribute = isPublic;
            editGroupInfo(filename, groupName);
            return true;
        }
        return needEdit;
    }
	
	
	Dialog mDialog;
	public void dismissDialog()
	{
		if (mDialog != null){
			mDialog.dismiss();
			mDialog = null;
		}

	}

	public void showDialog(){
		if (mDialog == null){
			// Created only when none is open, so repeated calls do not stack dialogs.
			// dismissDialog clears the field so that the next call builds a new one.
			mDialog = DialogUtil.showCustomDialog(getActivity(), getString(R.string.please_wait));
			mDialog.show();
		}
	}

	public void displayImage(String path){
		imagePath = path;
		SimbaImageLoader.displaySDImage(imageGroupFace, imagePath, ImageConfig.groupOptions);
	}

	/**
	 * Sticky means an event posted before this subscriber registered is still delivered on
	 * registration. MAIN delivery lets it touch views and finish the activity.
	 */
	@Subscribe(sticky = true ,threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RefreshGroupInfoEvent event){
		if(event == null || event.gid != gid)
			return;
		dismissDialog();
		if(event.code == 0){
			ToastUtils.display(getActivity() , "修改成功");
			getActivity().finish();
		}else{
			ToastUtils.display(getActivity() , "修改失败");
		}
	}

	final void editGroupInfo(String avatar , String groupName){
		EditGroupAvatarRequest editGroupAvatarRequest = new EditGroupAvatarRequest();
		// Each request returns an Observable. Nothing is sent until the zip below is subscribed.
		Observable<BaseResult> editGroupAvatarResultOb = editGroupAvatarRequest.editGroupAvatar((int)gid , avatar);
		EditGroupNameRequest editGroupNameRequest = new EditGroupNameRequest();
		Observable<BaseResult> editGroupNameResultOb = editGroupNameRequest.editGroupName((int)gid , groupName);
		// zip waits for one result from each request and combines them into a single Boolean, so
		// the outcome is handled once for both.
		Observable.zip(editGroupAvatarResultOb, editGroupNameResultOb,
				ModifyGroupImageFragment::isAnyRequestSucceeded)
				.subscribe(new Observer<Boolean>() {
							   @Override
							   public void onCompleted() {

							   }

							   @Override
							   public void onError(Throwable e) {
                                   // An error in either request is reported the same way as a
                                   // failed result, with code -1.
                                   EventBus.getDefault().post(new
                                           RefreshGroupInfoEvent(groupBean.gid ,
                                           -1));
							   }

							   @Override
							   public void onNext(Boolean anySucceeded) {
								   if (anySucceeded) {
									   // The cached bean is changed only after at least one
									   // request succeeded. Name and visibility are then written
									   // together, even if only the avatar request passed.
									   groupBean.groupName = groupName;
									   groupBean.clan_attribute = pendingClanAttribute;
									   groupBean.add_date = System.currentTimeMillis();
									   GroupManager.saveGroupInfo(groupBean);
									   EventBus.getDefault().post(new RefreshGroupInfoEvent(groupBean.gid));
								   } else {
                                       EventBus.getDefault().post(new
                                               RefreshGroupInfoEvent(groupBean.gid ,
                                               -1));
								   }
							   }
						   }
				);
	}

	/**
	 * A null result counts as code 0, so it counts as success only when Constant.OK equals 0. One
	 * successful code is enough for true.
	 */
	private static Boolean isAnyRequestSucceeded(BaseResult editGroupAvatarResult, BaseResult editGroupNameResult) {
		int avatarCode = 0;
		int nameCode = 0;
		if (editGroupAvatarResult != null)
			avatarCode = editGroupAvatarResult.getResultCode();
		if (editGroupNameResult != null)
			nameCode = editGroupNameResult.getResultCode();
		return avatarCode == Constant.OK || nameCode == Constant.OK;
	}
}
