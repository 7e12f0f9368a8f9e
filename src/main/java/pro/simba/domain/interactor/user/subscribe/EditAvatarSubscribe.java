/*
 * Handles the result of an avatar change. When the server reports success, it records the new
 * picture URL for the current user in the image cache, the user tables and, if it belongs to the
 * same user, the stored account. It then evicts that URL from the image loader's memory cache and
 * posts an event so the user's own profile is loaded again.
 */
package pro.simba.domain.interactor.user.subscribe;

import cn.calnotra.activitys.event.UserEvent;
import cn.calnotra.bean.UserImageBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.cache.UserImageCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.greenrobot.eventbus.EventBus;

import pro.simba.db.common.bean.AccountTable;
import pro.simba.db.person.bean.UserImageTable;
import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.utils.mapper.UserInfoMapper;

public class EditAvatarSubscribe extends DefaultSubscriber<BaseResult> {

	/**
	 * URL of the new avatar, fixed at construction and written to every cache and table below.
	 */
	String picUrl;

	public EditAvatarSubscribe(String picUrl) {
		this.picUrl = picUrl;
	}

	@Override
	public void onNext(BaseResult baseResult) {
		super.onNext(baseResult);
		// Nothing happens for a null result, for a result code other than Constant.OK, or when no
		// current user is set.
		if (baseResult != null) {
			if (baseResult.getResultCode() == Constant.OK) {
				UserInfoBean userCahe = GlobalVarData.getInstance().getCurrentUser();
				//缓存
				if (userCahe != null) {
					UserImageTable userImageTable = new UserImageTable(userCahe.userid, picUrl);
					UserImageCacheManager.getInstance().saveUserImage(userImageTable);
					// The user bean is stored as it stands; only the image table and the account
					// receive picUrl.
					DaoFactory.getInstance().getUserInfoDao().insert(UserInfoMapper.userInfoBean2UserInfoTable(userCahe));
					UserCacheManager.getInstance().put(userCahe);

					UserImageBean userImageBean = new UserImageBean();
					userImageBean.picUrl = picUrl;
					userImageBean.userId = userCahe.userid;
					AccountTable account = GlobalVarData.getInstance().getAccount();
					// The account is rewritten only when it belongs to the current user, so a
					// different account keeps its old picture URL.
					if (account != null && account.getUserId() == userCahe.userid) {
						account.setPicUrl(picUrl);
						DaoFactory.getInstance().getAccountDao().insert(account);
					}
					UserImageCacheManager.getInstance().put(userImageBean);
					//删除缓存图片
					MemoryCacheUtils.removeFromCache(picUrl, ImageLoader.getInstance().getMemoryCache());
					//最后会发送更新自己身份信息的通知
					EventBus.getDefault().post(new UserEvent.UserObtainInfoEvent(0, GlobalVarData.getInstance().getCurrentSimbaId()));
				}
			}
		}
	}
}
