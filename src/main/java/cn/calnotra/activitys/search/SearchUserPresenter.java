/*
 * Runs a friend search for a typed key and routes the outcome to the bound SearchContract.View.
 * When the shared current user has no mobile phone yet, searchWordKey first fetches the profile
 * through GetUserInfo and stores it in GlobalVarData, the user image cache and the user table, and
 * only then calls checkKey; otherwise it calls checkKey directly. checkKey refuses searches for
 * the user's own phone or id, and otherwise runs the single SearchFriend request created in the
 * constructor. cancelRequest and onDestroy unsubscribe both requests.
 */
package cn.calnotra.activitys.search;

import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.cache.UserImageCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.ToastUtils;

import pro.simba.data.source.user.mapper.UserDataMapper;
import pro.simba.db.person.bean.UserImageTable;
import pro.simba.domain.interactor.friendgroup.SearchFriend;
import pro.simba.domain.interactor.user.GetUserInfo;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.SearchFriendResult;
import pro.simba.imsdk.handler.result.UserInfoResult;
import pro.simba.utils.mapper.UserInfoMapper;

import rx.Subscriber;

public class SearchUserPresenter implements SearchContract.Presenter {

    GetUserInfo getUserInfo;//用於沒有獲取用戶信息成功的處理

    SearchContract.View searchUserView;//SearchContract view

    SearchFriend searchFriend;  //網絡請求對象

    public SearchUserPresenter(SearchContract.View searchUserView) {
        this.searchUserView = searchUserView;
        // Binds both directions in the constructor, so the view holds this presenter from here on.
        this.searchUserView.setPresenter(this);
        searchFriend = new SearchFriend();
    }

    @Override
    public void searchWordKey(String key, int pageNo, boolean showSearching) {

    }

    @Override
    public void searchWordKey(final String key) {
        //当前用户手机号未获取时，先获取用户信息
        if (GlobalVarData.getInstance().getCurrentUser().getMobilePhone() == null) {
            //获取用户信息
            if (getUserInfo != null) {
                // Cancels the previous lookup before the field is replaced, because cancelRequest
                // and onDestroy can only reach the instance held in this field.
                getUserInfo.unsubscribe();
            }
            getUserInfo = new GetUserInfo();
            getUserInfo.execute(new Subscriber<UserInfoResult>() {
                @Override
                public void onCompleted() {

                }

                // A failed profile fetch still runs the search; the phone stays null, so checkKey
                // can only match the key against the user id.
                @Override
                public void onError(Throwable e) {
                    //查询好友
                    checkKey(key);
                }

                @Override
                public void onNext(UserInfoResult userInfoResult) {
                    // Only an OK result updates the stored profile; any other code falls through
                    // to the search with the old data.
                    if (userInfoResult.getResultCode() == Constant.OK) {
                        UserInfoBean userInfoBean = UserDataMapper.transUserInfo(userInfoResult.getResult());
                        UserImageTable userImageTable = new UserImageTable(userInfoBean.userid, userInfoBean.faceUrl);
                        UserImageCacheManager.getInstance().saveUserImage(userImageTable);//保存用户图像数据
                        GlobalVarData.getInstance().setCurrentUser(userInfoBean);//保存用户个人信息
                        DaoFactory.getInstance().getUserInfoDao().insert(UserInfoMapper.userInfoBean2UserInfoTable(userInfoBean));//保存用户个人信息
                        // Drops the user cache entry for the current id once the new profile has
                        // been stored.
                        UserCacheManager.getInstance().clearByUserid(GlobalVarData.getInstance().getCurrentUserId());
                    }
                    //查询好友
                    checkKey(key);
                }
            }, null);
        } else {
            //查询好友
            checkKey(key);
        }
    }

    /**
     * The key is compared with the phone when it is known, and with the user id as a decimal
     * string. For userid 1234, the key "1234" shows the toast and sends no request.
     */
    private void checkKey(final String key) {
        //检查是否是自己
        if ((GlobalVarData.getInstance().getCurrentUser().getMobilePhone() != null && GlobalVarData.getInstance().getCurrentUser().getMobilePhone().equals(key)) || (GlobalVarData.getInstance().getCurrentUser().userid + "").equals(key)) {
            ToastUtils.displayInMid(SimbaApplication.mContext, "不能添加自己为好友");
        } else {
            //发送搜索好友请求
            searchFriend.execute(new Subscriber<SearchFriendResult>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    searchUserView.showEmptyResultLayout("暂无结果");
                }

                @Override
                public void onNext(SearchFriendResult searchFriendResult) {

                    // OK hands the result and key to the view. Code 2002 shows the
                    // network-disconnected message, and every other code shows the no-result text,
                    // the same as onError.
                    if (searchFriendResult.getResultCode() == Constant.OK) {
                        searchUserView.dealResponse(searchFriendResult, key);
                    } else if (searchFriendResult.getResultCode() == 2002) {
                        searchUserView.showEmptyResultLayout("网络已断开，请检查网络");
                    } else
                        searchUserView.showEmptyResultLayout("暂无结果");
                }
            }, SearchFriend.Params.toParams(key));
        }
    }

    @Override
    public void cancelRequest() {

        // This releases any pending requests and resets the layout.
        if (getUserInfo != null) {
            getUserInfo.unsubscribe();
        }
        if (searchFriend != null) {
            searchFriend.unsubscribe();
        }
        searchUserView.showNormalLayout();
    }

    @Override
    public void onDestroy() {
        // Same cancellation as cancelRequest, but it does not touch the view.
        if (getUserInfo != null) {
            getUserInfo.unsubscribe();
        }
        if (searchFriend != null) {
            searchFriend.unsubscribe();
        }
    }
}
