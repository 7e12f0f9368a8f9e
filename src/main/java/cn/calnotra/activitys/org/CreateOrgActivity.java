/*
 * Runs a screen for creating an organization. One layout holds three panels (name form, industry
 * template list, result), and showView switches between them. Each name edit or checkbox change
 * runs checkViewValue to enable or disable the create button. A create click checks connectivity,
 * the local count limit and the name length, then asks the server through CanCreateEnter; only an
 * OK answer leads createOrg to send CreateEnter with the name, chosen mode and website. The
 * template list is fetched once through GetIndustrysRequest and then cached. A single progress
 * dialog is shared by these requests, and onDestroy cancels whatever is still pending.
 */
package cn.calnotra.activitys.org;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.org.adapter.IndstAdapter;
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.custom.ProgressDialogBuilder;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.im.constant.AotImUrlConstant;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.TelephoneUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.view.checkbox.SmoothCheckBox;

import java.util.ArrayList;
import java.util.List;

import pro.simba.domain.interactor.enter.CanCreateEnter;
import pro.simba.domain.interactor.enter.CreateEnter;
import pro.simba.domain.interactor.enter.DownloadOneEnterFile;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.handler.result.CreateEnterResult;
import pro.simba.imsdk.handler.result.IndustrysResult;
import pro.simba.imsdk.request.service.configservice.GetIndustrysRequest;
import pro.simba.imsdk.types.IndustryInfo;

import rx.Subscriber;
import rx.Subscription;

public class CreateOrgActivity extends SimbaHeaderActivity {

    EditText mEditText_orgname;
    EditText mEditText_orgnet;
    TextView mTv_orgmode;
    View mView_toOrgmode;
    SmoothCheckBox mCbox;
    TextView createorg_tv_clause;
    Button mBtn_create;

    View mView_edit;
    View mView_finish;
    TextView mTv_result;
    View mView_mode;
    ListView mLv_modes;

    /**
     * Holds one of the three ViewType constants; showView writes it and onLeftBtnClick reads it to
     * decide whether back leaves the screen, returns to the form, or does nothing.
     */
    int mCurrentView;
    private final int ViewType_edit = 0;
    private final int ViewType_mode = 1;
    private final int ViewType_finish = 2;

    ProgressDialogBuilder mDialog;

    List<IndustryInfo> mList_indst;
    /**
     * Stays -1 until a template row is tapped and is then sent unchanged to CreateEnter, so a user
     * who never opens the list creates with -1, while picking the placeholder row sends 0.
     */
    int mMode = -1;// 架构模式ID
    IndstAdapter mAdapter = null;

    String mOrgName;// 企业名称
    String mOrgWebSite;// 企业网址

    /**
     * Id of the last picked template, passed to IndstAdapter each time the list is shown; it
     * starts at 0, the same id given to the placeholder row.
     */
    int mCurrentIndust = 0;

    private CanCreateEnter canCreateEnter;
    private CreateEnter createEnter;
    private Subscription industrysSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createorg);
        setSystemBar();
        initComponent();
        initEvent();
        // The button starts disabled because the name field is empty, and checkViewValue has not
        // run yet.
        mBtn_create.setEnabled(false);
        showView(ViewType_edit);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    protected void initComponent() {
        super.initComponent();
        mEditText_orgname = (EditText) findViewById(R.id.createorg_edit_orgname);
        mEditText_orgnet = (EditText) findViewById(R.id.createorg_edit_orgwebsite);
        mTv_orgmode = (TextView) findViewById(R.id.createorg_tv_orgtreemode);
        mView_toOrgmode = findViewById(R.id.createorg_iv_toorgtreemode);
        mBtn_create = (Button) findViewById(R.id.createorg_btn_create);
        mCbox = (SmoothCheckBox) findViewById(R.id.createorg_cbox);
        // The box is checked before initEvent attaches its listener, so this does not call
        // checkViewValue; the button only becomes enabled once the name field changes.
        mCbox.setChecked(true);

        mView_edit = findViewById(R.id.createorg_view_edit);
        createorg_tv_clause = (TextView) findViewById(R.id.createorg_tv_clause);

        mView_finish = findViewById(R.id.createorg_view_finish);
        mTv_result = (TextView) findViewById(R.id.createorg_tv_result);

        mView_mode = findViewById(R.id.createorg_view_mode);
        mLv_modes = (ListView) findViewById(R.id.createorg_lv_modes);
    }

    protected void initEvent() {
        super.initEvent();
        mBtn_create.setOnClickListener((v) -> canCreateOrg());
        mCbox.setOnCheckedChangeListener((SmoothCheckBox checkBox, boolean isChecked) -> checkViewValue());

        createorg_tv_clause.setOnClickListener((v) -> {
            String url = SimbaConfiguration.getUrlByKey(AotImUrlConstant.AOT_COPYRIGHT_REGORG_URL);
            if (!TextUtil.isEmpty(url)){
                ActivityUtil.toWebViewActivityAppendToken(getActivity(), url);
            }
        });

        // Only the name field is watched; edits to the website field never rerun checkViewValue,
        // which is why createOrg reads that field again.
        mEditText_orgname.addTextChangedListener(new MyWatcher());

        // 选择架构模式
        findViewById(R.id.createorg_layout_orgtreemode).setOnClickListener((v) -> {
            // First tap with no cached list starts the fetch, whose success opens the template
            // panel; later taps reuse the list.
            if (mList_indst == null || mList_indst.size() < 1) {
                getCompanyMode();
            } else {
                showView(ViewType_mode);
            }
        });

        // Positions map straight into mList_indst because the adapter shown in the mode panel is
        // built from that same list.
        mLv_modes.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            if (mList_indst.get(position) == null)
                return;
            // The placeholder row clears the label, but its id 0 is still stored below as the
            // mode.
            if (mList_indst.get(position).getName().equals("无")) {
                mTv_orgmode.setText("");
            } else {
                String name = mList_indst.get(position).getName();
                mTv_orgmode.setText(name);
            }
            mCurrentIndust = mList_indst.get(position).getId();
            mMode = mCurrentIndust;
            showView(ViewType_edit);
        });

        mView_toOrgmode.setOnClickListener((v) -> {
            if (mList_indst == null || mList_indst.size() < 1) {
                getCompanyMode();
            } else {
                showView(ViewType_mode);
            }
        });


    }

    /**
     * 检查按钮的状态并返回当前的状态
     *
     * @return true，按钮可点击；false 按钮不可点击
     */
    private boolean checkViewValue() {
        // The result is true only when the name is non-empty and the terms box is checked. These
        // two fields hold the values from the last name edit or checkbox change; createOrg reads
        // the website again before sending.
        boolean result = false;
        mOrgName = mEditText_orgname.getText().toString();
        mOrgWebSite = mEditText_orgnet.getText().toString();

        if (TextUtil.isEmpty(mOrgName)) {
            mBtn_create.setEnabled(false);
            createorg_tv_clause.setSelected(false);
        } else {
            if (!mCbox.isChecked()) {
                mBtn_create.setEnabled(false);
                createorg_tv_clause.setSelected(false);
            } else {
                mBtn_create.setEnabled(true);
                createorg_tv_clause.setSelected(true);
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void onRightBtnClick() {//完成
        finish();
    }

    private void closeDialog() {
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }
    }

    /**
     * The null check keeps one dialog open across chained requests; closeDialog nulls the field so
     * the next call builds a new one.
     */
    private synchronized void showDialog() {
        if (mDialog == null) {
            mDialog = ProgressDialogBuilder.show(this, "请稍后…", false);
        }
    }

    private void canCreateOrg() {
        // Both local network availability and the IM connection state must hold, or the request is
        // not attempted.
        if (!NetWorkUtils.isAvailable(this) || !AotImCom.getInstance().isOnLine()) {
            ToastUtils.display(getActivity(), getString(R.string.im_connection_has_been_disconnected));
            return;
        }

        // Counts organizations created by the current user in the local database and compares the
        // count with an integer resource; with a limit of 3 and a count of 3, creation is refused.
        final int cur_count = DaoFactory.getInstance().getEnterDao().searchCreateOrgCount(GlobalVarData.getInstance().getCurrentUserId());
        if (cur_count >= getResources().getInteger(R.integer.create_enter_count)) {
            ToastUtils.display(getActivity(), "已达可创建组织数量上限");
            mEditText_orgname.requestFocus();
        } else if (mOrgName.length() < 2 || mOrgName.length() > 50) {
            ToastUtils.display(getActivity(), "请输入2-50个字符的名称");
            mEditText_orgname.requestFocus();
        } else {

            // The dialog stays up through both requests: it closes here on any failure, or in
            // createOrg's callbacks once the second request finishes.
            showDialog();

            canCreateEnter = new CanCreateEnter();
            canCreateEnter.execute(new Subscriber<BaseResult>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    closeDialog();
                    ToastUtils.display(getActivity(), "创建失败");
                }

                @Override
                public void onNext(BaseResult baseResult) {
                    // Only an OK result code moves on to the actual creation; a null result or any
                    // other code ends the flow with the server's message when one exists.
                    if (baseResult != null && baseResult.getResultCode() == Constant.OK) {
                        createOrg();
                    } else {
                        closeDialog();
                        if (baseResult != null && baseResult.getResultMessage() != null) {
                            ToastUtils.display(CreateOrgActivity.this, baseResult.getResultMessage());
                        } else {
                            ToastUtils.display(getActivity(), "创建失败");
                        }
                    }
                }
            }, null);
        }
    }

    private void createOrg() {
        createEnter = new CreateEnter();
        // Reread here because typing in the website field never refreshes mOrgWebSite.
        mOrgWebSite = mEditText_orgnet.getText().toString();
        createEnter.execute(new Subscriber<CreateEnterResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                closeDialog();
                ToastUtils.display(getActivity(), "创建失败");
            }

            @Override
            public void onNext(CreateEnterResult createEnterResult) {
                closeDialog();
                if (createEnterResult != null) {
                    if (createEnterResult.getResultCode() == Constant.OK) {
                        ToastUtils.display(getActivity(), "创建成功");
                        // The new organization's data is downloaded only when the server returns a
                        // positive id; the finish panel is shown either way.
                        if (createEnterResult.getEnterId() > 0) {
                            DownloadOneEnterFile.getInstance().downLoadOneEnter(createEnterResult.getEnterId());
                        }

                        showView(ViewType_finish);
                    } else {
                        ToastUtils.display(CreateOrgActivity.this, createEnterResult.getResultMessage());
                    }
                } else {
                    ToastUtils.display(getActivity(), "创建失败");
                }
            }
        }, CreateEnter.Params.toParams(mOrgName, "", mMode, mOrgWebSite));
    }

    // 获取公司模板
    private void getCompanyMode() {
        if (!TelephoneUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.display(getActivity(), R.string.network_disconnect);
            return;
        }

        showDialog();
        // The subscription is kept so onDestroy can cancel a fetch still running when the screen
        // closes.
        industrysSubscription = new GetIndustrysRequest().getIndustrys().subscribe(new Subscriber<IndustrysResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                closeDialog();
                ToastUtils.display(getActivity(), "获取模板失败");
            }

            @Override
            public void onNext(IndustrysResult industrysResult) {
                closeDialog();
                if (industrysResult != null && industrysResult.getResultCode() == Constant.OK) {
                    // The list is rebuilt on each successful fetch with the placeholder at index
                    // 0, so server templates start at position 1.
                    mList_indst = new ArrayList<>();
                    IndustryInfo info = new IndustryInfo();
                    info.setId(0);
                    info.setName("无");
                    mList_indst.add(0, info);
                    mList_indst.addAll(industrysResult.getIndustrys());

                    showView(ViewType_mode);
                } else {
                    if (industrysResult != null && industrysResult.getResultMessage() != null) {
                        ToastUtils.display(CreateOrgActivity.this.getActivity(), industrysResult.getResultMessage());
                    } else {
                        ToastUtils.display(getActivity(), "获取模板失败");
                    }
                }
            }
        });

    }

    private void showView(int viewtype) {
        mCurrentView = viewtype;
        switch (mCurrentView) {
            case ViewType_edit:
                setTitle("创建我的组织");
                mBackText.setText("取消");
                mView_mode.setVisibility(View.GONE);
                mView_finish.setVisibility(View.GONE);
                mView_edit.setVisibility(View.VISIBLE);
                mRightBtn.setVisibility(View.INVISIBLE);
                break;
            case ViewType_mode:
                setTitle("架构模板");
                mBackText.setText("返回");
                mView_mode.setVisibility(View.VISIBLE);
                mView_finish.setVisibility(View.GONE);
                mView_edit.setVisibility(View.GONE);
                mRightBtn.setVisibility(View.INVISIBLE);

                // A new adapter is made on every visit so the highlighted row follows the current
                // mCurrentIndust.
                mAdapter = new IndstAdapter(getActivity(), mList_indst, mCurrentIndust);
                mLv_modes.setAdapter(mAdapter);
                break;
            case ViewType_finish:
                setTitle("创建我的组织");
                // The back control is hidden on the result panel, and onLeftBtnClick ignores this
                // state, so only the right button, which calls finish, leaves the screen.
                mLeftLayout.setVisibility(View.INVISIBLE);
                mView_mode.setVisibility(View.GONE);
                mView_finish.setVisibility(View.VISIBLE);
                mView_edit.setVisibility(View.GONE);
                mRightBtn.setVisibility(View.VISIBLE);
                mRightBtn.setText("完成");
                // The name shown is mOrgName as last captured by checkViewValue, which is also the
                // name that was sent.
                mTv_result.setText("您已成功创建" + mOrgName + ",\n并且根据所选择的架构模板自动生成默认部门。\n请下载PC客户端，从“组织-管理组织”进入组织管理后台操作。");
                break;
        }
    }

    @Override
    protected void onLeftBtnClick() {
        switch (mCurrentView) {
            case ViewType_edit:
                super.onLeftBtnClick();
                break;
            case ViewType_mode:
                showView(ViewType_edit);
                break;
            // Back is ignored after creation so the user cannot return to the form and submit
            // again.
            case ViewType_finish:
                break;
        }
    }

    /**
     * 企业名称输入框监听
     *
     */
    public class MyWatcher implements TextWatcher {

        public void afterTextChanged(Editable s) {
            // Runs after every edit, so the button state and the cached name always match the
            // field's current text.
            checkViewValue();
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops the callbacks from touching views and the dialog after the screen is
        // gone; closeDialog then dismisses any dialog still showing.
        if (canCreateEnter != null) {
            canCreateEnter.unsubscribe();
        }

        if (createEnter != null) {
            createEnter.unsubscribe();
        }

        if (industrysSubscription != null) {
            industrysSubscription.unsubscribe();
        }
        closeDialog();
    }
}
