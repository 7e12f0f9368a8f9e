/*
 * Runs the friend-search screen: the user types a key into a search field, the fragment asks a
 * SearchContract.Presenter to search, and the presenter reports back through showSearching,
 * dealResponse and the show*Layout methods, which switch between four panels (idle, empty result,
 * found user, progress). The first user found is kept in searchUserInfo, and the add button sends
 * a friend request for that user through ApplyForFriend. The auth-message text can be edited in
 * AlertAuthMsgActivity, and its result returns through onActivityResult. View fields are bound in
 * onCreateView and set to null by unbind in onDestroy, which is why several callbacks check for
 * null views first.
 */
package cn.calnotra.activitys.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.fragment.SimbaBaseFragment;
import cn.calnotra.application.ImageConfig;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.manager.FriendManager;
import cn.calnotra.util.CommonUtil;
import cn.calnotra.util.KeyBoardUtil;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.view.SearchEditText;

import pro.simba.data.source.user.mapper.UserPublicInfoDataMapper;
import pro.simba.domain.interactor.friendgroup.ApplyForFriend;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.ApplyFriendResult;
import pro.simba.imsdk.handler.result.SearchFriendResult;
import pro.simba.imsdk.handler.result.SearchGroupResult;
import pro.simba.imsdk.types.UserPublicInfo;

import rx.Subscriber;

public class SearchUserFragment extends SimbaBaseFragment  implements SearchContract.View {
    /**
     * Bundle key for the initial search text; newInstance writes it and onCreate reads it.
     */
    public static final String INFO="INFO";
    /**
     * Shown in the search field by onViewCreated before the listeners are installed.
     */
    String initialSearchKey;
    @BindView(R.id.edit_search_key)
    SearchEditText editSearchKey;
    @BindView(R.id.image_userinfo)
    ImageView imageUserinfo;
    @BindView(R.id.layout_normal)
    LinearLayout layoutNormal;
    @BindView(R.id.layout_search_empty_result)
    LinearLayout layoutSearchEmptyResult;
    /**
     * First user returned by the latest search. It is reset to null when a new search starts, and
     * sendAddFriend ignores clicks while it is null.
     */
    UserInfoBean searchUserInfo;
    /**
     * Assigned only through setPresenter. Every search action and onDestroy dereference it, so it
     * must be set before any of them run.
     */
    SearchContract.Presenter searchUserPresenter;
    ApplyForFriend applyForFriend;
    @BindView(R.id.searchfriend_img_face)
    ImageView searchfriendImgFace;
    @BindView(R.id.searchfriend_text_name)
    TextView searchfriendTextName;
    @BindView(R.id.searchfriend_text_sign)
    TextView searchfriendTextSign;
    @BindView(R.id.searchfriend_item_layout)
    LinearLayout searchfriendItemLayout;
    @BindView(R.id.searchfriend_text_authmsg)
    TextView searchfriendTextAuthmsg;
    @BindView(R.id.searchfriend_btn_add)
    Button searchfriendBtnAdd;
    @BindView(R.id.searchfriend_layout_userinfo)
    LinearLayout searchfriendLayoutUserinfo;
    @BindView(R.id.layout_progress)
    LinearLayout layoutProgress;
    @BindView(R.id.btn_invite)
    Button btnInvite;
    @BindView(R.id.search_text_empty_result)
    TextView searchTextEmptyResult;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.image_clear)
    ImageView imageClear;
    /**
     * Never changed here, so 0 is always passed as the third argument of
     * ApplyForFriend.Params.toParams.
     */
    private long fgid = 0;
    @BindView(R.id.searchfriend_lyaout_user)
    LinearLayout searchfriendLyaoutUser;
    @BindView(R.id.searchfriend_layout_authmsg)
    LinearLayout searchfriendLayoutAuthmsg;
    Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so the fragment has to be created with arguments (as
        // newInstance does) or this line throws.
        initialSearchKey=getArguments().getString(INFO);
        applyForFriend = new ApplyForFriend();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editSearchKey.setText(initialSearchKey);
        initEvent();
        new SearchUserPresenter(this);
    }

    /**
     * Puts info under INFO so that onCreate of the returned fragment reads it into initialSearchKey.
     */
    public SearchUserFragment newInstance(String info) {
        Bundle args = new Bundle();
        args.putString(INFO, info);
        SearchUserFragment dailyFragment = new SearchUserFragment();
        dailyFragment.setArguments(args);
        return dailyFragment;
    }

    @OnClick(R.id.btn_invite)
    public void smsInviteJoinSimba() {
        // The field text itself is used as the SMS recipient, and nothing is sent while the field
        // is empty.
        if (!TextUtil.isEmpty(editSearchKey.getText().toString())) {
            String mobile = editSearchKey.getText().toString();
            CommonUtil.sendSMS(mContext, mContext.getResources().getString(R.string.sms_content), mobile);
        }

    }

    @OnClick(R.id.image_clear)
    public void clearText(){
        editSearchKey.setText("");
        // Cancels the running search so that a late result does not replace the idle panel after
        // the text is cleared.
        searchUserPresenter.cancelRequest();
    }

    @OnClick(R.id.searchfriend_btn_add)
    public void sendAddFriend() {
        // Drops rapid repeat taps, and taps made before a search result has set searchUserInfo.
        if(CommonUtil.isFastDoubleClick()||searchUserInfo==null){
            return;
        }
        // Compares the found user's id with the logged-in user's id, so the user cannot add
        // themselves.
        if (searchUserInfo.userid == GlobalVarData.getInstance().getCurrentUserId()) {
            ToastUtils.display(getActivity(), getResources()
                    .getString(R.string.can_not_add_yourself_as_a_friend));
            return;
        }
        if(FriendManager.isFriend(searchUserInfo.userid)){
            ToastUtils.display(getActivity(), String.format("\"%s\"已经是您的好友了!",searchUserInfo.nickname));
            return;
        }

        // The current auth text is captured before sending, so later edits do not affect this
        // request.
        String authMsg = searchfriendTextAuthmsg.getText().toString();
        if (!NetWorkUtils.isAvailable(getContext())) {
            ToastUtils.display(getContext(), R.string.network_disconnect);
            return;
        }
        // The button is re-enabled in dealResponse, when the next search result arrives, or in
        // onError when the request fails.
        searchfriendBtnAdd.setEnabled(false);
        // A final copy is kept because a new search may replace searchUserInfo before the reply
        // arrives, and the 503 branch must record the user that was actually asked.
        final UserInfoBean targetUserInfo = searchUserInfo;
        applyForFriend.execute(new Subscriber<ApplyFriendResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The view can already be unbound (null) if the request fails after onDestroy.
                if (searchfriendBtnAdd != null) {
                    searchfriendBtnAdd.setEnabled(true);
                }
                ToastUtils.display(getActivity(), "操作失败");
            }

            @Override
            public void onNext(ApplyFriendResult applyFriendResult) {
                if (applyFriendResult != null) {
                    switch (applyFriendResult.getResultCode()){
                        case Constant.OK:
                            ToastUtils.display(getActivity(), "您的添加好友请求已经发送,正在等待对方验证!");
                            break;
                        // For result code 503 the user is added to the local friend list with
                        // realName and 0, and the server's message is shown.
                        case 503:
                            FriendManager.addFriend(targetUserInfo.userid, targetUserInfo.realName, 0);
                            ToastUtils.display(getActivity(), applyFriendResult.getResultMessage());
                            break;
                        default:
                            ToastUtils.display(getActivity(), applyFriendResult.getResultMessage());
                            break;
                    }
                } else {
                    ToastUtils.display(getActivity(), "操作失败");
                }
            }
        }, ApplyForFriend.Params.toParams(searchUserInfo.userid, authMsg, fgid));
    }


    @OnClick({R.id.searchfriend_layout_authmsg, R.id.searchfriend_text_authmsg})
    public void alertAuthMsg() {
        // Request code 1; whatever that activity returns with RESULT_OK arrives in
        // onActivityResult below.
        AlertAuthMsgActivity.startAlerAuthMsgActivity(this, searchfriendTextAuthmsg.getText().toString(), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted; only RESULT_OK with a non-null Intent updates the auth
        // text, taken from the "authmsg" extra.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String authMsg = data.getStringExtra("authmsg");
            searchfriendTextAuthmsg.setText(authMsg);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_searchuser, container, false);
        // Binding must come before initComponent, because the bound fields are used from then on.
        unbinder = ButterKnife.bind(this, view);
        initComponent(view);
        return view;
    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();
        showNormalLayout();
    }

    @Override
    public void showNormalLayout() {
        // Each show* method makes exactly one of the four panels visible. The null check skips the
        // update once unbind has cleared the views.
        if(null != layoutNormal){
            layoutNormal.setVisibility(View.VISIBLE);
            layoutSearchEmptyResult.setVisibility(View.GONE);
            searchfriendLayoutUserinfo.setVisibility(View.GONE);
            layoutProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyResultLayout(String result) {
        if (!isAdded() || null == layoutNormal) {
            return;
        }
        searchTextEmptyResult.setText(result);
        // The invite button is hidden by default; dealResponse shows it again only for the
        // phone-number case.
        btnInvite.setVisibility(View.GONE);
        layoutNormal.setVisibility(View.GONE);
        layoutSearchEmptyResult.setVisibility(View.VISIBLE);
        searchfriendLayoutUserinfo.setVisibility(View.GONE);
        layoutProgress.setVisibility(View.GONE);
    }

    @Override
    public void showResultLayout() {
        if(null != layoutNormal){
            layoutNormal.setVisibility(View.GONE);
            layoutSearchEmptyResult.setVisibility(View.GONE);
            searchfriendLayoutUserinfo.setVisibility(View.VISIBLE);
            layoutProgress.setVisibility(View.GONE);
            // The keyboard is hidden so that the found user's card is not covered.
            KeyBoardUtil.hideSoftInput(editSearchKey);
        }
    }

    @Override
    public void showSearching() {
        layoutNormal.setVisibility(View.GONE);
        layoutSearchEmptyResult.setVisibility(View.GONE);
        searchfriendLayoutUserinfo.setVisibility(View.GONE);
        layoutProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void dealResponse(SearchGroupResult response, String key) {

    }

    @Override
    public void dealResponse(SearchFriendResult response, String key) {
        // Runs before the isAdded check, so any search response (including a stale one) re-enables
        // the add button.
        searchfriendBtnAdd.setEnabled(true);
        if (!isAdded() || null==editSearchKey) {
            return;
        }
        String result = "没有更多的搜索结果";
        if (null != response) {
            //如果搜索关键字和传过来的关键字不一样(getText可能为空)，就认为是上一次的结果。
            if(TextUtil.isEmpty(key)||editSearchKey.getText()==null||!key.equals(editSearchKey.getText().toString().trim())){
                // Example: a search for "ab" is followed by typing "abc"; the reply for "ab"
                // arrives with key "ab", which does not equal "abc", so it is dropped.
                searchUserPresenter.cancelRequest();
                return;
            }
            if (response.getResultCode() == Constant.OK) {
                if (null == response.getResult() || response.getResult().size() == 0) {
                    if (!TextUtil.isEmpty(key) && key.length() == 11) {//输入的是手机号
                        // Example: an 11-character key with no match shows the unregistered-phone
                        // message and the invite button, while a 10-character key shows only the
                        // default message.
                        result = "该手机号尚未注册，邀请TA加入吧。";
                        showEmptyResultLayout(result);
                        btnInvite.setVisibility(View.VISIBLE);
                    } else {
                        showEmptyResultLayout(result);
                    }
                } else {
                    // Only the first match is displayed and used for adding.
                    UserPublicInfo userPublicInfo = response.getResult().get(0);
                    UserInfoBean bean = UserPublicInfoDataMapper.transUserInfo(userPublicInfo);
                    searchUserInfo = bean;
                    SimbaImageLoader.displayImage(searchfriendImgFace, bean.faceUrl,
                            ImageConfig.headerOptions);
                    searchfriendTextName.setText(bean.nickname);
                    if (!TextUtil.isEmpty(bean.sign)) {
                        searchfriendTextSign.setText(bean.sign);
                        searchfriendTextSign.setVisibility(View.VISIBLE);
                    } else {
                        // When the user has no signature, a fixed placeholder text is shown
                        // instead of hiding the line.
                        searchfriendTextSign.setText("没有设置个性签名");
                        searchfriendTextSign.setVisibility(View.VISIBLE);
                    }
                    // Every new result overwrites any edited auth message with a default built
                    // from the current user's name.
                    searchfriendTextAuthmsg.setText(String.format("我是%s，添加您为好友", GlobalVarData.getInstance().getCurrentUserName()));
                    showResultLayout();

                }
            } else {
                showEmptyResultLayout(result);
            }
        } else {
            showEmptyResultLayout(result);
        }

    }

    protected void searchWordKey() {
        if (editSearchKey==null||editSearchKey.getText() == null) {
            return;
        }
        String key = editSearchKey.getText().toString().trim();
        if (TextUtil.isEmpty(key)) {
            searchUserPresenter.cancelRequest();
        } else {
            // Clearing the previous user here means the add button does nothing until the new
            // result arrives.
            searchUserInfo=null;
            searchUserPresenter.searchWordKey(key);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        editSearchKey.setSearchListenerInterface(new SearchEditText.SearchListenerInterface() {

            @Override
            public void searchKey(String key) {
                if(!TextUtil.isEmpty(key)){
                    searchUserPresenter.cancelRequest();
                    // Example: if the current user id is 1001 and the key is "1001", only the
                    // toast appears and no search is started.
                    if(key.equals(""+GlobalVarData.getInstance().getCurrentUserId())){
                        ToastUtils.display(getActivity(), getResources()
                                .getString(R.string.can_not_add_yourself_as_a_friend));
                    }else{
                        showSearching();
                        searchWordKey();
                    }
                }else{
                    showNormalLayout();
                }
            }

            @Override
            public void cancelSearch() {
                searchUserPresenter.cancelRequest();
            }

            @Override
            public void textChange(String text) {
                // Whitespace-only text counts as empty: it cancels the search and hides the clear
                // icon.
                if (text == null || "".equals(text.trim())) {
                    searchUserPresenter.cancelRequest();
                    imageClear.setVisibility(View.GONE);
                }else{
                    imageClear.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        editSearchKey.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The edit text's cancel flag is set back to false each time the fragment starts, paired
        // with onStop above.
        editSearchKey.setCancel(false);
    }

    public void setSearchfriendTextAuthmsg(String str){
        searchfriendTextAuthmsg.setText(str);
    }

    @Override
    public void setPresenter(SearchContract.Presenter presenter) {
        searchUserPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        // Order matters: the presenter and the friend-request subscription are released before
        // unbind sets the views to null, and any later callback must cope with null views.
        searchUserPresenter.onDestroy();
        if(applyForFriend!=null){
            applyForFriend.unsubscribe();
        }
        unbinder.unbind();
        super.onDestroy();
    }
}
