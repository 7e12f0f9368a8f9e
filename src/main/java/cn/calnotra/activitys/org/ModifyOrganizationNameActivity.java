/*
 * Renames one organization. The enter id comes from the intent, and the current name is loaded
 * from CompanyCacheManager into an edit field. A TextWatcher enables the Done header button only
 * when the text is non-empty, the company was found, and the text differs from the stored name.
 * Done checks the network, builds and validates an EnterInfo with the trimmed name, and runs
 * EditEnterInfo. An OK reply renames the cached bean and hands it to
 * OrganizationEditManager.editOrgInfo. The success toast and closing the screen happen only when
 * the ORGDATA_EDIT_ORG_FINISH event arrives.
 */
package cn.calnotra.activitys.org;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.application.EventConstant;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.cache.CompanyCacheManager;
import cn.calnotra.manager.OrganizationEditManager;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.domain.interactor.enter.EditEnterInfo;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.types.EnterInfo;

import rx.Subscriber;

/**
 * 组织修改组织名称界面
 */
public class ModifyOrganizationNameActivity extends SimbaHeaderActivity {

    static final String TAG = ModifyOrganizationNameActivity.class.getName();

    EditText edit_allname;
    /**
     * Stays 0 when there is no intent or no extra. It is narrowed to int when the request is
     * built.
     */
    long enterid = 0;
    /**
     * Null when the cache has no entry for enterid. In that case Done is never enabled.
     */
    CompanyBean companyBean;

    private EditEnterInfo editEnterInfo;

    /**
     * Request payload built by buildRequestData. It is set back to null when validation fails, and
     * startRequest checks for that.
     */
    EnterInfo info;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_organizition_name);
        // Must run before initComponentValue, whose cache lookup needs enterid.
        initIntent();

        initComponent();
        initTitle();
        // The prefilled name is set before initEvent attaches the watcher, so it triggers no
        // check. Done therefore stays disabled as initTitle left it.
        initComponentValue();
        initEvent();
    }

    private void initIntent() {
        Intent i = getIntent();
        if (i != null) {
            enterid = i.getLongExtra("enterid", 0);
        }
    }

    @Override
    protected void initComponent() {
        super.initComponent();
        edit_allname = (EditText) findViewById(R.id.createOrg_tv_allnameOfOrg);
    }

    private void initTitle() {
        mTitleText.setText("修改组织名称");
        mRightBtn.setText("完成");
        // Disabled until the watcher sees an edit that differs from the stored name.
        mRightBtn.setEnabled(false);
        //确定按钮设为灰色
        mRightBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();

        companyBean = CompanyCacheManager.getInstance().getCompany(enterid);
        if (companyBean != null) {
            edit_allname.setText(companyBean.getName());
            if (companyBean.getName() != null && companyBean.getName().length() > 0) {
                // Places the cursor after the prefilled name.
                edit_allname.setSelection(companyBean.getName().length());
            }
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Clearing the field fires the watcher, which disables Done and hides this clear icon.
        findViewById(R.id.img_clear).setOnClickListener(v -> edit_allname.setText(""));

		/*
		 * 组织名称不能为空判断
		 * */
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty name, a missing company, or a name equal to the stored name leaves nothing to submit.
                if (s == null || s.length() == 0 || companyBean == null || s.toString().equals(companyBean.getName())) {
                    mRightBtn.setEnabled(false);
                } else {
                    // The comparison uses the untrimmed text. For example, a stored "ABC" and a
                    // typed "ABC " enable Done, and the request then sends the trimmed "ABC".
                    mRightBtn.setEnabled(true);
                }

                // The clear icon is shown only while there is text to clear.
                if (s == null || s.length() == 0) {
                    findViewById(R.id.img_clear).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.img_clear).setVisibility(View.VISIBLE);
                }
            }
        };
        edit_allname.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
    }

    @Override
    protected void onRightBtnClick() {
        super.onRightBtnClick();
        // The right header button is Done, so a click starts the rename.
        startRequest();
    }

    private void startRequest() {
        // Checked before anything is built, so an offline tap only shows a toast.
        if (!NetWorkUtils.isAvailable(getActivity())) {
            ToastUtils.display(getActivity(), getString(R.string.network_disconnect));
            return;
        }

        buildRequestData();
        // A null info means validation failed and a toast was already shown, so no progress layer
        // is opened.
        if (info == null) return;
        getHelper().showProgressLayer();
        editEnterInfo = new EditEnterInfo();
        editEnterInfo.execute(new Subscriber<BaseResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On failure the name is left unchanged and the user stays on the page.
                getHelper().closeProgressLayer();
                ToastUtils.display(getActivity(), "修改失败");
            }

            @Override
            public void onNext(BaseResult baseResult) {
                getHelper().closeProgressLayer();
                if (baseResult != null) {
                    if (baseResult.getResultCode() == Constant.OK) {
                        //修改成功
                        companyBean.setName(info.getEnterName());
                        OrganizationEditManager.editOrgInfo(companyBean);

                    } else {
                        // For a non-OK reply the server message is shown, and the bean keeps its
                        // old name.
                        ToastUtils.display(ModifyOrganizationNameActivity.this, baseResult.getResultMessage());
                    }
                } else {
                    ToastUtils.display(getActivity(), "修改失败");
                }

            }

        }, EditEnterInfo.Params.toParams(info));
    }

    private void buildRequestData() {
        info = new EnterInfo();
        info.setEnterId((int) enterid);
        // The trimmed text is sent, so leading and trailing spaces never reach the server.
        info.setEnterName(edit_allname.getEditableText().toString().trim());

        //验证组织全称
        if (!TextUtil.checkOrgAllName(info.getEnterName())) {
            ToastUtils.display(this, TextUtil.getResourceStr(this, R.string.note_for_string_orgAllName));
            info = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventConstant.EventOrganizationData event) {
        switch (event) {
            case ORGDATA_EDIT_ORG_FINISH:
                getHelper().closeProgressLayer();
                ToastUtils.display(ModifyOrganizationNameActivity.this, "修改成功");
                onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only set once a request has started, hence the null check before unsubscribing.
        if (editEnterInfo != null) {
            editEnterInfo.unsubscribe();
        }
    }
}
