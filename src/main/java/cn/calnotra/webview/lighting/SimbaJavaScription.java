/*
 * Bridges web pages to native app features: an instance is registered with a WebView, and page
 * JavaScript calls its annotated methods to open native screens, place calls, share, upload, pick
 * media or locations, and read user, company or version data. Calls that need a native result
 * start an activity for result with a BaseBrowserActivity request code. The host then passes the
 * returned intent to the static setResultForJS, which sends it back to the page by loading a
 * "javascript:" callback URL into the current LightningView. The static mImageUri connects
 * selectCameraToRun to that dispatcher. Tab, back and search calls are moved onto the UI thread
 * with runOnUiThread, while mController may be null and is checked at each use.
 */
package cn.calnotra.webview.lighting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.NewRecordTimesActivity;
import cn.calnotra.activitys.base.BaseBrowserActivity;
import cn.calnotra.activitys.call.DialActivity;
import cn.calnotra.activitys.event.WebViewEvent;
import cn.calnotra.activitys.location.AddressBean;
import cn.calnotra.activitys.location.LocationOverlayActivity;
import cn.calnotra.activitys.location.LocationUtils;
import cn.calnotra.activitys.newteleconference.manager.TmActivityUtil;
import cn.calnotra.activitys.search.SearchActivity;
import cn.calnotra.activitys.video.VideoRecordActivity;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.custom.TextDialogBuilder;
import cn.calnotra.file.upload.EventUploadResult;
import cn.calnotra.file.upload.FileUpload;
import cn.calnotra.file.upload.H5FileSimpleData;
import cn.calnotra.im.bean.LocationMsgBodyBean;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.im.constant.AotImUrlConstant;
import cn.calnotra.image.Bitmaphelper;
import cn.calnotra.selectmember.SelectUserActivity;
import cn.calnotra.service.OptToMainServiceTool;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.Base64;
import cn.calnotra.util.CustomVersionUtil;
import cn.calnotra.util.FileHelper;
import cn.calnotra.util.JsonObjecthelper;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.OpenChatActivityUtil;
import cn.calnotra.util.PackUtils;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.util.SdCardUtils;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.SimbaLog;
import cn.calnotra.util.SimbaVoipUtils;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.util.UcappUtil;

import com.google.gson.Gson;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pro.simba.utils.mapper.UserInfoMapper;

/**
 * One instance is tied to a single host activity. Its methods run on the thread WebView uses for
 * JavaScript calls, not the UI thread, so work that touches views is handed to the UI thread.
 */
public class SimbaJavaScription{
	public static final String ENTERID="enterId";
	public static final String SID="sid";
	public static final String TAG=SimbaJavaScription.class.getName();

	/**
	 * Static so the static dispatcher can read it. selectCameraToRun writes it before launching
	 * the camera, and setResultForJS reads it when the OPEN_SEND_CAMERA_P result comes back; a
	 * later capture overwrites an earlier one.
	 */
	private static Uri mImageUri;
	/**
	 * Host used to start screens, show toasts and receive results; methods that need browser
	 * features cast it to BaseBrowserActivity only after an instanceof check.
	 */
	private Activity mActivity;

	public SimbaJavaScription(Activity activity,BrowserController controller){
		this.mActivity = activity;
		this.mController=controller;
	}
	
	/**
	 * Replaces the controller used by the navigation bar, loading dialog, tab and back calls.
	 */
	public void setBrowserController(BrowserController controller)
	{
		this.mController=controller;
	}
	
	/**
	 * 给前端用的这个名字 
	 */
	@Override
	public String toString(){
		return "uc";
	}
	
	@JavascriptInterface
	public void openApp(String packname){
		// Opens the installed app. If it is missing, the fallback is the configured Android
		// download URL: an empty URL shows a toast, otherwise the file is downloaded as an
		// attachment.
		boolean bHas=PackUtils.hasPackageName(packname);
		if(bHas){
			PackUtils.jumpActivity(mActivity, packname);
		}else{
			//提示下载
			String htmlUrl=SimbaConfiguration.getUrlByKey(AotImUrlConstant.HDCOMM_DOWNLOAD_ANDROID);
			if(TextUtil.isEmpty(htmlUrl)){
				String str="哟，赶紧下载安装这个APP吧";
				ToastUtils.display(mActivity, str);
			}else{
				Utils.downloadFile(mActivity, htmlUrl, "", "attachment", false);
			}
		}
	}

	@JavascriptInterface
	public void setNavigationBarInfo(String param){
		if(mController!=null){
			try {
				// A string that is not valid JSON throws, and the exception is only printed, so
				// the navigation bar stays as it is.
				JSONObject json=new JSONObject(param);
				if(json!=null){
					mController.setNavigationBarInfo(json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@JavascriptInterface
	public void openApp(String packname,String url){
		// A null name does nothing. The name is trimmed before lookup, so " com.a.b " is checked
		// as "com.a.b". Unlike the one-argument form, a missing app falls back to opening the
		// given url in a web view.
		if(packname!=null){
			packname=packname.trim();
			boolean bHas=PackUtils.hasPackageName(packname);
			if(bHas){
				PackUtils.jumpActivity(mActivity, packname);
			}else{
				//提示下载
				if(TextUtil.isEmpty(url)){
					String str="哟，赶紧下载安装这个APP吧";
					ToastUtils.display(mActivity, str);
				}else{
					ActivityUtil.toWebViewActivity(mActivity, url);
				}
			}
		}
	}
	
	@JavascriptInterface
	public void openApp(String packageName, String className,
			String param,String url) {
		if(packageName!=null) {
			packageName = packageName.trim();
			// Same flow as the two-argument form, except an installed app is started at className
			// with param passed through jumpPackage.
			boolean bHas = PackUtils.hasPackageName(packageName);
			if(bHas) {
				PackUtils.jumpPackage(mActivity, packageName, className,
						param);
			} else{
				//提示下载
				if(TextUtil.isEmpty(url)){
					String str="哟，赶紧下载安装这个APP吧";
					ToastUtils.display(mActivity, str);
				}else{
					ActivityUtil.toWebViewActivity(mActivity, url);
				}
			}
		}
	}
	
	@JavascriptInterface
	public void openApk(String packname){
		// Only launches an app that is installed; a missing package gives the page no feedback.
		boolean bHas=PackUtils.hasPackageName(packname);
		
		if(bHas){
			PackUtils.jumpActivity(mActivity, packname);
		}
	}
	
	/**
	 * 给 simwebview用的
	 */
	@JavascriptInterface
	public void simbaRun(String url){
		try {
			url = UcappUtil.decodeString(url);
			SimbaLog.i(TAG, "decode:"+url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 直接打电话
	 */
	@JavascriptInterface
	public void callVoipNumber(String displayName,String number){
		// Returns early on an empty number or a missing host, so the voice call service is not
		// reached.
		if(TextUtil.isEmpty(number)||mActivity==null){
			return;
		}

		OptToMainServiceTool.voipCall(displayName, number);
	}

	/**
	 * js添加好友
	 */
	@JavascriptInterface
	public void addFriend(String simbaCode){
		ActivityUtil.toAddFriendActivity(mActivity, simbaCode);
	}

	@JavascriptInterface
	public void openCallPhone(){
		Intent intent = new Intent(mActivity,DialActivity.class);
		// SINGLE_TOP reuses a dial screen already at the top of the stack instead of stacking a
		// second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mActivity.startActivity(intent);
	}

	@JavascriptInterface
	public void openMyFiles(){
		ActivityUtil.toCompanyOfflineFileActivity(mActivity);
	}

	//打开全部共享目录
	@JavascriptInterface
	public void openAllShareSpace(){
		// Opens the share space list with zero ids and an empty name.
		ActivityUtil.toAllShareSpaceActivity(mActivity,0L,"",0);
	}

	/**
	 * 查看可用白板册号
	 */
	@JavascriptInterface
	public void openTmHistory(){
		TmActivityUtil.toTmHistoryActivity(mActivity);
	}

	/**
	 * 跳转到 拨号界面
	 * @param phoneNumber
	 */
	@JavascriptInterface
	public void openCallPhone(String phoneNumber){
		Intent intent = new Intent(mActivity,DialActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Unlike the no-argument form, the number and tab index 2 go to the dial screen as extras.
		intent.putExtra("phonenumber", phoneNumber);
		intent.putExtra(DialActivity.INDEX,  2);
		mActivity.startActivity(intent);
	}


	@JavascriptInterface
	public void openChatByUser(final String firstHead){

		if(!TextUtil.isEmpty(firstHead)&&mActivity!=null){
			// RegexUtils.getInt reads an int out of firstHead, and that value is looked up as a
			// user id in the local cache; a cached entry with userid 0 is treated the same as no
			// entry.
			int simbaId = RegexUtils.getInt(firstHead);
			UserInfoBean userInfoBean = UserCacheManager.getInstance().getUserInfoByUserId(simbaId);
			if(userInfoBean != null && userInfoBean.userid != 0){
				long userId = userInfoBean.userid;
				OpenChatActivityUtil.openChatActivityByUser(userId,mActivity);
			}else{
				ToastUtils.display(mActivity,"本地查询不到该用户");
			}

		}
	}
	
	@JavascriptInterface
	public void openChatByUser(final String firstHead, final String contactReply){
		if(!TextUtil.isEmpty(firstHead)&&mActivity!=null){
			int simbaId = RegexUtils.getInt(firstHead);
			UserInfoBean userInfoBean = UserCacheManager.getInstance().getUserInfoByUserId(simbaId);
			if(userInfoBean != null && userInfoBean.userid != 0){
				long userId = userInfoBean.userid;
				// The reply text is stored under the string form of a user-type contact whose
				// sessionId is the user id, and it is written before the chat opens.
				ChatContactBean  mchatContactBean = new ChatContactBean();
				mchatContactBean.type = ContactType.USERTYPE;
				mchatContactBean.sessionId = userId;
				SharePrefs.set(mActivity, mchatContactBean.toString(),contactReply);
				OpenChatActivityUtil.openChatActivityByUser(userId,mActivity);
			}else{
				ToastUtils.display(mActivity,"本地查询不到该用户");
			}
		}
	}

	/**
	 * jsondata 是已选中人员的 simbaid 数组，打开选人界面时预先勾选这些人员
	 */
	@JavascriptInterface
	public void selectSimbaMember(final String jsondata, final int requestCode) {
		SimbaLog.i(TAG, String.format("jsondata = %s,requestCode=%s", jsondata,requestCode));
		Intent intent = new Intent(mActivity, SelectUserActivity.class);
		intent.putExtra("contact_type", 4);
		intent.putExtra("requestCode", requestCode);
		// Each element must be an object with "simbaid", which is converted to a user id through
		// the cache; for example [{"simbaid":5}] gives a one-element userids array. If the JSON is
		// bad, the exception is caught and the picker still opens without preselection.
		if (!TextUtil.isEmpty(jsondata)) {
			try {
				JSONArray array=new JSONArray(jsondata);
				int len=array.length();
				long[] userids=new long[len];
				for(int i=0;i<len;i++)
				{
					JSONObject temp=JsonObjecthelper.getJSONObject(array, i);
					int simbaId=JsonObjecthelper.getInt(temp, "simbaid");

					userids[i]=UserCacheManager.getInstance().getUserIdBySimbaId(simbaId);
				}
				intent.putExtra("userids", userids);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		intent.putExtra("max", 0);
		// The result always comes back under OPEN_SELECT_SIMBA_CONTACT; the page's requestCode
		// only travels as an extra.
		this.mActivity.startActivityForResult(intent, BaseBrowserActivity.OPEN_SELECT_SIMBA_CONTACT);
	}
	
	/**
	 * 无参数，直接打开选人界面
	 */
	@JavascriptInterface
	public void selectSimbaMember(){
		SimbaLog.i(TAG, "selectSimbaMember()");

		// No contact type, preselection or limit extras are sent, unlike the overload above.
		Intent intent = new Intent(mActivity, SelectUserActivity.class);
		this.mActivity.startActivityForResult(intent, BaseBrowserActivity.OPEN_SELECT_SIMBA_CONTACT);
	}
	
	
	
	/**
	 * 跳转用户详细信息
	 * @param simbaid
	 */
	@JavascriptInterface
	public void toUserInfo(String simbaid){
		if(TextUtil.isEmpty(simbaid)){
			ToastUtils.display(mActivity,"本地暂无该用户的资料");
		} else{
			long userid;
			// Any parse failure from RegexUtils.getLong shows the no-data toast and returns before
			// the cache is read.
			try {
				userid = RegexUtils.getLong(simbaid);
			}catch (Exception e){
				ToastUtils.display(mActivity,"本地暂无该用户的资料");
				return;
			}
			UserInfoBean userInfoBean = UserCacheManager.getInstance().getUserInfoByUserId(userid);
			// Opens the profile only if the cached entry's id equals the parsed id.
			if(userInfoBean != null && userInfoBean.userid == userid){
				ActivityUtil.toUserInfoActivity(mActivity, userInfoBean.userid);
			}else{
				ToastUtils.display(mActivity,"本地暂无该用户的资料");
			}
		}
	}

	
	@JavascriptInterface
	public void fileDownLoad(String url,String filename,long fileysize){
		ActivityUtil.toDownLoadFileActivity(mActivity, url, filename, fileysize,0);

	}
	
	
	@JavascriptInterface
	public void getAndroidClinetVersion(){
		// Nothing is returned to the caller. The version is pushed back by calling the page
		// function androidClientVersion with JSON such as {"version":"x"} wrapped in single
		// quotes.
		String androidVersion = PackUtils.getVersionName(SimbaApplication.mContext);
		if(mActivity!=null&&mActivity instanceof BaseBrowserActivity){
			LightningView view=((BaseBrowserActivity)mActivity).getCurrentView();
			if(view!=null){
				JSONObject jsonObject=new JSONObject();
				try {
					jsonObject.put("version", androidVersion);
					view.loadUrl("javascript:androidClientVersion('"+jsonObject.toString()+"')");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}
	
	@JavascriptInterface
	public void loadUrl(String url) {
		// Adds the current company id, then opens a web view that also adds the login token.
		url = initUrlForEnterid(url);
		ActivityUtil.toWebViewActivityAppendToken(mActivity, url);

	}
	
	/**
	 * 跟据key得到系统配置的url
	 * @param key
	 * @return
	 */
	@JavascriptInterface
	public String getUrlByKey(String key){
		return SimbaConfiguration.getUrlByKey(key);
	}
	
	@JavascriptInterface
	public String getCurrentEnterId(){
		long enterId=GlobalVarData.getInstance().getCurrentEnterId();
		// A value of zero or below means no current company, so the default company's id is used.
		// If there is none, the non-positive value is sent as is.
		if(enterId<=0){
			//说明没有公司
			CompanyBean companyBean=GlobalVarData.getInstance().getDefaultCompany();
			if(companyBean!=null){
				enterId=companyBean.enterId;
			}
		}
		JSONObject jsonObject=new JSONObject();
		try {
			// Keys are written as literals that match the ENTERID and SID constants; the result
			// looks like {"enterId":12,"sid":"..."}.
			jsonObject.put("enterId", enterId);
			jsonObject.put("sid", CustomVersionUtil.str_client_sid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String result=jsonObject.toString();
		SimbaLog.i(TAG, String.format("getCurrentEnterId result:"+result));
		return result;
	}
	
	/**
	 * 得到系统配置的url，并加载。如果得不到，就提示，并返回该值
	 * @param key
	 * @return
	 */
	@JavascriptInterface
	public String loadUrlByKey(String key){
		// The URL is returned even when empty, so the page can tell a failed lookup from a loaded
		// one after the toast.
		String url = getUrlByKey(key);
		//如果有，就直接加载
		if (!TextUtil.isEmpty(url)){
			loadUrl(url);
		}else{
			ToastUtils.display(mActivity, "获取不到"+key+"对应的网址");
		}
		//并返回一个地址
		return url;
	}

	/**
	 * 重构url，主要添加enterId
	 * @param url
	 * @return
	 */
	private String initUrlForEnterid(String url){
		// With no current company, or a null url, the url is returned unchanged.
		CompanyBean companyBean=GlobalVarData.getInstance().getCurrentCompany();
		if(companyBean!=null){
			String str_enterid="enterId="+companyBean.enterId;

			if (url != null){
				if (url.contains("?")){
					if (url.endsWith("&")){
						url += str_enterid;
					} else if(url.endsWith("?")){
						url += str_enterid;
					} else{
						url = url + "&" + str_enterid;
					}

				}else{
					url = url+"?" + str_enterid;
				}
			}
		}
		return  url;
	}
	
	@JavascriptInterface
	public void loadUrl(String url,String title){
		// Same enterId and token handling as the one-argument form, with a title for the new
		// screen.
		url = initUrlForEnterid(url);
		ActivityUtil.toWebViewActivityAppendToken(mActivity, url,title);
	}
	
	
	@JavascriptInterface
	public void closeActivity() {
		mActivity.finish();
	}
	
	@JavascriptInterface
	public void openTeleconference() {
		ActivityUtil.toConferenceMainActivity(mActivity);
	}
	
	@JavascriptInterface
	public void openTeleconference(String jsonArrayData) {
		if (TextUtil.isEmpty(jsonArrayData)) {
			openTeleconference();
		} else {
			try {
				// Each element needs string fields "name" and "number". The number is read with
				// RegexUtils.getLong, and the two arrays stay index-aligned.
				JSONArray array = new JSONArray(jsonArrayData);
				int count = array.length();
				long[] simbas = new long[count];
				String[] names = new String[count];
				for (int i = 0; i < count; i++) {
					JSONObject obj = array.getJSONObject(i);
					String name = obj.getString("name");
					String number = obj.getString("number");
					simbas[i] = RegexUtils.getLong(number);
					names[i] = name;
				}
				ActivityUtil.toConferenceMainActivity(mActivity, simbas, names);
			} catch (JSONException e) {
				openTeleconference();
			}
		}
	}
	
	//定位，返回位置等信息,json字符串
	@JavascriptInterface
	public void selectLocation() {
		// The picked place returns through setResultForJS under OPEN_SELECT_LOCATION and reaches
		// the page's selectLocationResult.
		Intent intent = new Intent(mActivity, LocationOverlayActivity.class);
		mActivity.startActivityForResult(intent, BaseBrowserActivity.OPEN_SELECT_LOCATION);
	}
	
	//传递经纬度，打开地图显示该位置
	@JavascriptInterface
	public void getLocationByData(double latitude,double longtitude,String address){
		LocationOverlayActivity.startLocationOverlayActivity(mActivity,latitude,longtitude,address,false);
	}
	//从已有图片中选择图片
	@JavascriptInterface
	public void selectPicture() {
		if (!SdCardUtils.isSdCardExist()) {
			ToastUtils.display(mActivity,
					R.string.no_SD_card_sendimage_cannot_use);
		} else {
			// Without an SD card only a toast is shown. Otherwise the chosen image is resolved to
			// a path by setResultForJS_selectPicture and sent to selectPictureResult.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			intent.putExtra("return-data", true);
			mActivity.startActivityForResult(intent, BaseBrowserActivity.OPEN_SELECT_PICTURE);
		}
	}
	
	/**
	 *录制音频
	 */
	@JavascriptInterface
	public void selectAudio() {
		// The recording path returns under OPEN_SEND_AUDIO to selectAudioResult.
		ActivityUtil.toAudioRecordActivity(mActivity, BaseBrowserActivity.OPEN_SEND_AUDIO);
	}

	@JavascriptInterface
	public void selectVideo() {
		// A Handler on the main looper moves startActivityForResult off the JavaScript thread; the
		// message content is not read, only its arrival.
		Looper looper= mActivity.getMainLooper();
		Handler handler=new Handler(looper){
			public void handleMessage(Message msg) { 
				Intent intent = new Intent(mActivity, VideoRecordActivity.class);
				mActivity.startActivityForResult(intent, BaseBrowserActivity.OPEN_SEND_VIDEO);				
		        };
		};
		handler.sendEmptyMessage(1);
	}
	
	@JavascriptInterface
	public void selectCameraToRun(){
		if (!SdCardUtils.isSdCardExist()) {
			ToastUtils.display(mActivity,
					R.string.no_SD_card_camera_temporarily_cannot_use);
		} else {
			try {
				// The name is the Base64 form of "upload" plus the current millis, which keeps
				// each capture file separate.
				String filename = "upload" + System.currentTimeMillis();
				filename = Base64.encode(filename);
				File mImageFile = new File(FileHelper.getImagePath(),
						filename + ".jpg");
				// The camera writes to EXTRA_OUTPUT, so the path comes from this saved URI rather
				// than the result intent. Any failure here is printed and the camera is not
				// started.
				mImageUri = Uri.fromFile(mImageFile);
				Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
				it.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
				mActivity.startActivityForResult(it, BaseBrowserActivity.OPEN_SEND_CAMERA_P);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	@JavascriptInterface
	public void uploadFile(String url){
		// The flag is set on the browser host before the file explorer opens, so that it is in
		// place when the upload result returns.
		if(mActivity!=null&&mActivity instanceof BaseBrowserActivity){
			((BaseBrowserActivity)mActivity).setIsNeedHandleJsonArray(true);
		}
		ActivityUtil.toFileExplorerForUploadFileForH5(mActivity,url);
	}

	/***
	 * 只上传一个文件，结果通过 EventUploadResult 返回
	 * @param path
	 * @param url
	 * @param name
	 */
	@JavascriptInterface
	public void uploadFileSimple(String path,String url,String name){
		if(mActivity!=null&&mActivity instanceof BaseBrowserActivity){
			// Only runs inside a browser host. A null result posts a failure event at once with
			// code 0 and an empty URL; other outcomes arrive as EventUploadResult, and
			// setResultForJS_uploadFileSimple sends those to uploadFileSimpleResult.
			H5FileSimpleData result= FileUpload.getInstance().uploadH5FileSimple(url,path,"");
			if(result==null){
				//文件不全或者不存在
				EventBus.getDefault().post(new EventUploadResult(false,path,name,"",0));
			}
		}
	}
	
	@JavascriptInterface
	public void callVideo(String simba){
		if(TextUtil.isEmpty(simba)||mActivity==null){
			return;
		}

		// The same value is passed as both the number and the display name.
		OptToMainServiceTool.callVideo(simba,simba,mActivity);
	}

	@JavascriptInterface
	public void download(String url,String fileName,long fileSize){
		ActivityUtil.toDownLoadFileActivity(mActivity, url, fileName, fileSize,0);
	}
	
	@JavascriptInterface
	public String getAppVersionName(){
		return PackUtils.getVersionName(mActivity);
	}
	
	@JavascriptInterface
	public void sendSMS(String body,String number){
		SimbaVoipUtils.sendSMS(mActivity, body, number);
	}
	
	/**
	 * @param shareType
	target: 0-分享到好友，1-分享到朋友圈，其他不分享
	 */
	@JavascriptInterface
	public void shareWebToWX(int shareType,String url,String title,String desc){
		// Only 0 (friend) and 1 (moments) share; any other value does nothing.
		if (shareType==0) {
			ActivityUtil.shareWebToWXfriend(mActivity, url, title, desc);
		}else if (shareType==1) {
			ActivityUtil.shareWebToWXgroup(mActivity, url, title, desc);
		}
	}
	
	@JavascriptInterface
	public void shareTextToWX(int shareType,String text,String title){
		// Same type rule as shareWebToWX: 0 shares to a friend, 1 to moments, and anything else is
		// ignored.
		if (shareType==0) {
			ActivityUtil.shareTextToWXfriend(mActivity, text, title);
		}else if (shareType==1) {
			ActivityUtil.shareTextToWXgroup(mActivity, text, title);
		}
	}
	/**
	 开启定位追踪
	 */
	@JavascriptInterface	
	public void startLocationTrack(int updateTime_sec){
		// The interval in seconds goes to the browser host; other hosts ignore the call.
		if(mActivity!=null&&mActivity instanceof BaseBrowserActivity){
					BaseBrowserActivity activity=(BaseBrowserActivity)mActivity;
					activity.startLocationTrack(updateTime_sec);
		}
	}
	/**
	结束定位追踪
	 */
	@JavascriptInterface
	public void stopLocationTrack(){
		if(mActivity!=null&&mActivity instanceof BaseBrowserActivity){
					BaseBrowserActivity activity = (BaseBrowserActivity)mActivity;
					activity.endLocationTrack();
		}
	}

	/***
	 * @param requestCode
	 * @return 是否处理，mCurrentView 为空时为false
	 */
	public static boolean setResultForJS(Activity mActivity ,LightningView mCurrentView,Intent proxyIntent,int requestCode) {
		// Without a current view the result is not handled and false is returned. With one, true
		// is returned for every request code, including those that fall to default.
		if (mCurrentView == null) {
			return false;
		}
		switch (requestCode) {
			case BaseBrowserActivity.OPEN_SEND_CAMERA_P:
				// The camera case reads the static mImageUri saved at launch instead of
				// proxyIntent.
				SimbaJavaScription.setResultForJS_selectCamera_p(mActivity, mCurrentView,mImageUri);
				break;
			case BaseBrowserActivity.OPEN_SELECT_PICTURE:
				SimbaJavaScription.setResultForJS_selectPicture(mActivity, mCurrentView, proxyIntent);
				break;
			case BaseBrowserActivity.OPEN_SELECT_LOCATION:
				SimbaJavaScription.setResultForJS_selectLocation(mCurrentView, proxyIntent);
				break;
			case BaseBrowserActivity.OPEN_SEND_AUDIO:
				SimbaJavaScription.setResultForJS_selectAudio(mCurrentView, proxyIntent);
				break;
			case BaseBrowserActivity.OPEN_SEND_VIDEO:
				SimbaJavaScription.setResultForJS_selectVideo(mActivity, mCurrentView, proxyIntent);
				break;
			default:
				break;
		}
		return true;
	}

	//把定位结果回传给 js
	public static void setResultForJS_updataLocation(LightningView mCurrentView, LocationMsgBodyBean location){

		// A null location throws when its fields are read, and the catch only prints it. Otherwise
		// the page's updateLocationResult receives Latitude, Longitude and address.
		try {
			if (mCurrentView == null) {
				return ;
			}
			JSONObject jsonObject=new JSONObject();
			if (SimbaApplication.mContext.getResources().getBoolean(R.bool.is_need_double_location)) {
				jsonObject.put("Latitude", location.lat);
				jsonObject.put("Longitude", location.lng);
			}else {
				jsonObject.put("Latitude", location.lat);
				jsonObject.put("Longitude", location.lng);
			}

			jsonObject.put("address", location.address);
			mCurrentView.loadUrl("javascript:updateLocationResult('"+jsonObject.toString()+"')");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean setResultForJS_selectLocation(LightningView mCurrentView, Intent proxyIntent) {
		JSONObject jsonObject=new JSONObject();
		// With a null intent the object stays empty and the check below skips the callback.
		if (proxyIntent!=null) {
			double mLatitude = proxyIntent.getDoubleExtra("lat", 0);
			double mLongitude = proxyIntent.getDoubleExtra("lng", 0);
			String mAddressName = proxyIntent.getStringExtra("addressname");
			String mAddressTitle = proxyIntent.getStringExtra("title");
			try {
				if (SimbaApplication.mContext.getResources().getBoolean(R.bool.is_need_double_location)) {
					jsonObject.put("lat", mLatitude);
					jsonObject.put("lng", mLongitude);
				}else {
					// When the resource flag is false, degrees are scaled by a million, so
					// 39.908722 is sent as 39908722.0.
					jsonObject.put("lat", mLatitude*1000000);
					jsonObject.put("lng", mLongitude*1000000);
				}
				jsonObject.put("name", mAddressName);
				// Both name and addr carry the address name; title carries the place title.
				jsonObject.put("addr", mAddressName);
				jsonObject.put("title", mAddressTitle);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (mCurrentView != null&&!jsonObject.toString().equals("{}")) {
			// JSONObject.quote escapes the JSON into a JavaScript string literal, unlike the
			// single-quote joining used by the other callbacks.
			mCurrentView.loadUrl("javascript:selectLocationResult(" + JSONObject.quote(jsonObject.toString()) + ")");
		}
		return true;
	}

	public static boolean setResultForJS_uploadFile(LightningView mCurrentView, String jsonArrayStr) {
		if (mCurrentView != null) {
			try {
				// The array text is placed inside single quotes without escaping.
				mCurrentView.loadUrl("javascript:uploadFileResult('"+jsonArrayStr+"')");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	public static boolean setResultForJS_uploadFileSimple(LightningView mCurrentView, EventUploadResult event) {
		if (mCurrentView != null) {
			try {
				JSONObject jsonObject=new JSONObject();
				jsonObject.put("bool",event.isSuccess);
				jsonObject.put("name",event.name);
				// The page gets keys bool, name, code and fileUrl from the event.
				jsonObject.put("code",event.code);
				jsonObject.put("fileUrl",event.fileUrl);
				mCurrentView.loadUrl("javascript:uploadFileSimpleResult('"+jsonObject.toString()+"')");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	private static boolean setResultForJS_selectAudio(LightningView mCurrentView, Intent proxyIntent) {
		String filePath="";
		if (proxyIntent!=null) {
			// A null intent sends an empty string. If the extra is missing, string concatenation
			// sends the text "null".
			filePath = proxyIntent.getStringExtra(NewRecordTimesActivity.NAME_FILE_PATH);
		}
		if (mCurrentView != null) {
			mCurrentView.loadUrl("javascript:selectAudioResult('"+filePath+"')");
		}
		return true;
	}
	
	private static boolean setResultForJS_selectCamera_p(Activity mActivity ,LightningView mCurrentView,Uri mImageUri) {//回调 选择 照片
		// A null URI resolves to an empty path, so the page receives ''.
		String filePath=getImageFilePath(mActivity, mImageUri);
		if (mCurrentView != null) {
			mCurrentView.loadUrl("javascript:selectPictureResult('"+filePath+"')");
		}
		return true;
	}
	
	private static boolean setResultForJS_selectPicture(Activity mActivity,LightningView mCurrentView,Intent proxyIntent) {//回调 选择 照片
		// Returns false when the intent is null or storage is not mounted (with a toast).
		// setResultForJS does not use this value.
		if (proxyIntent != null) {
            String SDState = Environment.getExternalStorageState();
            if (!SDState.equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(mActivity,
                        R.string.SD_card_is_not_available,
                        Toast.LENGTH_SHORT).show();
            } else {
            	// Gallery results carry the picked image in the intent data, which is turned into
            	// a file path before it reaches selectPictureResult.
            	Uri mImageUri = proxyIntent.getData();
            	String filePath=getImageFilePath(mActivity, mImageUri);
            	if (mCurrentView != null) {
            		mCurrentView.loadUrl("javascript:selectPictureResult('"+filePath+"')");
            	}
            	return true;
            }
        }
		return false;
	}

	private static boolean setResultForJS_selectVideo(Activity mActivity,LightningView mCurrentView,Intent proxyIntent) {
		if (proxyIntent != null) {
			String SDState = Environment.getExternalStorageState();
			if (!SDState.equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(mActivity,
                        R.string.SD_card_is_not_available,
                        Toast.LENGTH_SHORT).show();
            } else {
            	// Only video_filepath is passed to selectVideoResult.
            	String filePath = proxyIntent.getStringExtra("video_filepath");
            	long videoLength = proxyIntent.getLongExtra("video_length", 0);
            	long videoTime = proxyIntent.getLongExtra("video_time", 0);
            	String imagePath = proxyIntent.getStringExtra("video_image");
            	if (mCurrentView != null) {
            		mCurrentView.loadUrl("javascript:selectVideoResult('"+filePath+"')");
            	}
            	return true;
            }
		}
		return false;
	}
	
	 public static  String getImageFilePath(Activity mActivity,Uri uri) {
		try {
			String filePath = "";
			if (uri == null) {
				return "";
			}
			String scheme = uri.getScheme();
			if (scheme.equals("content")) {
				filePath = Bitmaphelper.getImageRealPathFromURI(mActivity,
						uri);
			} else {
				filePath = uri.getPath();
			}
			return filePath;
		} catch (Exception e1) {
			e1.printStackTrace();
		}catch (Error e) {
			e.printStackTrace();
		}
		return "";
	}

	 /**
	  * Set by the constructor or setBrowserController and possibly null; each use below checks it
	  * first.
	  */
	 private BrowserController mController;

	@JavascriptInterface
	public void setCurrentWebViewTag(String tag){
		if(mController!=null) {
			mController.setCurrentWebViewTag(tag);
		}
	}

	@JavascriptInterface
	public void callWebViewJs(String tag,String js){
		// The event carries the target tag and script; EventBus subscribers choose which web view
		// runs it.
		EventBus.getDefault().post(new WebViewEvent(tag,js));
	}
	 
	@JavascriptInterface
	public void showLoadingDialog(){
		if(mController!=null){
			mController.showLoadingDialog();
		}
	}
	
	@JavascriptInterface
	public void dismissLoadingDialog(){
		if(mController!=null){
			mController.dismissLoadingDialog();
		}
	}
	
	@JavascriptInterface
	public void onBackPressed(){
		if(null != mActivity){
			// Runs on the UI thread because the bridge call arrives on the JavaScript thread. The
			// controller is checked when the task runs, so a controller replaced in between is the
			// one used.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(mController!=null){
						mController.onSystemBackPressed();
					}
				}
			});
		}
	}
	
	@JavascriptInterface
	public void newTab(String url){
		if(null != mActivity){
			// Final copies let the anonymous Runnable capture the argument.
			final String url_f = url;
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(mController!=null){
						mController.newTab(url_f);
					}
				}
			});
		}
	}
	
	@JavascriptInterface
	public void newTabAndCloseCurrentTab(String url){
		if(null != mActivity){
			final String url_f = url;
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(mController!=null){
						mController.newTabAndCloseCurrentTab(url_f);
					}
				}
			});
		}
	}
	
	@JavascriptInterface
	public void newTab(String tag,String url){
		if(null != mActivity){
			final String tag_f = tag;
			final String url_f = url;
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(mController!=null){
						mController.newTab(tag_f,url_f);
					}
				}
			});
		}
	}
	
	@JavascriptInterface
	public void closeCurrentTab(){
		if(null != mActivity){
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(mController!=null){
						mController.closeCurrentTab();
					}
				}
			});
		}
	}
	
	/**
	 * 按类型打开搜索界面
	 * @param type
	 */
	@JavascriptInterface
	public void searchWithType(int type){
		// Delegates with an empty keyword.
		seachWithType(type, "");
	}
	
	/**
	 * 按类型和关键字打开搜索界面
	 * @param type
	 */
	@JavascriptInterface
	public void seachWithType(final int type,final String keyWord){
		if(null != mActivity){
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SearchActivity.startSearchActivity(mActivity,type,keyWord);
				}
			});
		}
	}
	
	/**
	 * firstHead 格式："{\"userId\":\"...\", \"userName\":\"...\", \"innerId\":...}"
	 * @param firstHead
	 */
	@JavascriptInterface
	public void chatWithUserId(String firstHead){
		if(!TextUtil.isEmpty(firstHead)){
			try {
				JSONObject jsonobject = new JSONObject(firstHead);
				// optLong gives 0 for a missing or unreadable innerId, so both cases get the
				// innerId toast. The three checks run in order, and only the first failure is
				// shown.
				final long innerId = jsonobject.optLong("innerId");
				final String userId = jsonobject.optString("userId");
				final String userName = jsonobject.optString("userName");
				if(innerId == 0){
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.display(mActivity,"innerId 不能为空");
						}
					});
				}else if(TextUtil.isEmpty(userId)) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.display(mActivity,"userId 不能为空");
						}
					});
				}else if(TextUtil.isEmpty(userName)){
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.display(mActivity,"userName 不能为空");
						}
					});
				}else{
					UserInfoBean userInfoBean = UserCacheManager.getInstance().getUserInfoByUserId(innerId);
					// When the user is not cached, or the cached id does not match, a minimal
					// record with nickname and pinyin is written to the database and cache on the
					// calling thread before the chat opens.
					if(userInfoBean == null || userInfoBean.userid != innerId) {
						UserInfoBean newUserInfo = new UserInfoBean();
						newUserInfo.userid = innerId;
						newUserInfo.nickname = userName;
						newUserInfo.initPinYin();
						DaoFactory.getInstance().getUserInfoDao().insert(UserInfoMapper.userInfoBean2UserInfoTable(newUserInfo));
						UserCacheManager.getInstance().put(newUserInfo);
					}
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							OpenChatActivityUtil.openChatActivityByUser(innerId,mActivity);
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@JavascriptInterface
	public String getToken(){
		return AotImCom.getInstance().getToken();
	}
	
	/**
	 * 方便外部调用显示
	 */
	public static void printCurrentUser() {
		// Logs the same JSON the page would receive, or null with no current user.
		SimbaLog.i(TAG, "当前用户信息:"+getCurrentUserInfo());
	}
	 
	@JavascriptInterface
	public static String getCurrentUserInfo(){
		UserInfoBean userInfoBean = GlobalVarData.getInstance().getCurrentUser();
		// With no logged-in user the page gets null instead of JSON.
		if(userInfoBean == null){
			return null;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			// Field names are mapped for the page: userid becomes accNbr, sign becomes personLabel
			// and faceUrl becomes picUrl.
			jsonObject.put("accNbr", userInfoBean.userid);
			jsonObject.put("homePhone", userInfoBean.getHomePhone());
			jsonObject.put("bindMobile", userInfoBean.getBindMobilePhone());
			jsonObject.put("personLabel",userInfoBean.sign);
			jsonObject.put("picUrl",userInfoBean.faceUrl);
			jsonObject.put("nickName", userInfoBean.nickname);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

//	title名字窗口
//	message主体
//	buttonText确定按钮名字


	@JavascriptInterface
	public void simpleDialogBuilder(String message,String title, String buttonText){

		final TextDialogBuilder dialog=new TextDialogBuilder(mActivity);
		dialog.withTitle(title);//设置标题
		dialog.withMessageText(message);
		dialog.withButton1Text(buttonText);
		// The single button only closes the dialog, and nothing is returned to the page.
		dialog.setButton1Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

//	title名字窗口
//	message主体

	/**
	 * @param message
	 * @param title
	 */
	@JavascriptInterface
	public void confirmsimpleDialogBuilder(String message,String title){

		// Both buttons only dismiss the dialog, so the page is not told which one was pressed.
		final TextDialogBuilder dialog=new TextDialogBuilder(mActivity);
		dialog.withTitle(title);//设置标题
		dialog.withMessageText(message);
		dialog.withButton1Text("确认");
		dialog.withButton2Text("取消");
		dialog.setButton1Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	@JavascriptInterface
	public List<String> hasApp(String[] apkArray){
		List<String> result = new ArrayList<>();
		// Keeps only the installed packages, in input order; for ["a","b"] with only "b" installed
		// the result is ["b"].
		for (String temp : apkArray){
			boolean bHas = PackUtils.hasPackageName(temp);
			if (bHas){
				result.add(temp);
			}
		}
		return  result;
	}
	
	@JavascriptInterface
	public int getNetworkState(){
		// The value from NetWorkUtils is passed to the page as is.
		return NetWorkUtils.netWorkAvailable(mActivity);
	}
	
	
	//自定义地图搜索
	@JavascriptInterface
	public void searchLocationWithAround(String latitude,String longitude,int distance,String keyWord) {
		final  LocationUtils locationUtils = new LocationUtils(SimbaApplication.mContext);
		((BaseBrowserActivity)mActivity).getCurrentView();
		// Searches at once unless either value is null or both are empty strings. For example, ""
		// and "116.4" still search directly, while "" and "" locate first.
		if (latitude!=null&&longitude!=null&&!("".equals(latitude)&&"".equals(longitude))) {
			locationUtils.searchPOI(latitude, longitude, distance, keyWord);
		}else {
			//没有经纬度时先定位
			locationUtils.setGetListener(new LocationUtils.OnLocationGot() {
				@Override
				public void callBackReturnLocation(String address) {
					Gson gson = new Gson();
					// The location callback yields address JSON, which Gson turns into an
					// AddressBean whose coordinates feed the same search.
					AddressBean add= gson.fromJson(address,AddressBean.class);
					locationUtils.searchPOI(add.getLatitude(), add.getLongitude(), distance, keyWord);
				}
			});
		}
		
		locationUtils.setPOIListener(new LocationUtils.OnPOIResultLisenter() {
			@Override
			public void callBackReturnPOI(String json) {
				// POI results go to the current view's searchLocationWithAroundResult as a quoted
				// JavaScript string.
				if (mActivity!=null&&mActivity instanceof BaseBrowserActivity){
					LightningView lightningView = ((BaseBrowserActivity) mActivity).getCurrentView();
					if (lightningView != null){
						lightningView.loadUrl("javascript:searchLocationWithAroundResult(" + JSONObject.quote(json) + ")");
					}
				}
			}
		});
	}

}
