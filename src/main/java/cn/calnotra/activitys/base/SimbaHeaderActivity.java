/*
 * Binds the shared header views (title, detail line, back text, left, right and title areas, and
 * right-side icons) and sends header clicks to overridable hooks. By default, the left area goes
 * back through onBackPressed, or calls onUseLeftBtnClick when useLeft is true; the right button
 * calls onRightBtnClick. The title text is sized to 18 dp converted to sp.
 */
package cn.calnotra.activitys.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.util.UIUtils;

public class SimbaHeaderActivity extends SimbaBaseActivity {

    protected ImageView mRightSearchView; // 顶部右边搜索
    protected ImageView mRightAddView; // 顶部添加
    protected Button mRightBtn; // 顶部右边按钮
    protected TextView mTitleText; // 顶部标题
    protected TextView mTitleDetail; // 标题下面的详细
    protected TextView mBackText; // 返回的文字
    protected ViewGroup mLeftLayout; // 左边布局
    protected ViewGroup mTitleLayout; // 标题布局
    protected ViewGroup mRightLayout; // 右边布局

    /** 点击左侧布局时是否调用onUseLeftBtnClick */
    protected boolean useLeft=false;

    @Override
    protected void initComponent() {
        super.initComponent();
        mRightSearchView = (ImageView) findViewById(R.id.header_iv_right_search);
        mRightBtn = (Button) findViewById(R.id.header_btn_right);
        mTitleText = (TextView) findViewById(R.id.header_text_title);
        mTitleDetail = (TextView) findViewById(R.id.header_text_title_detail);
        mBackText = (TextView) findViewById(R.id.header_text_back);
        mLeftLayout = (ViewGroup) findViewById(R.id.header_layout_left);
        mRightLayout = (ViewGroup) findViewById(R.id.header_layout_right);
        mTitleLayout = (ViewGroup) findViewById(R.id.header_title_layout);
        mRightAddView = (ImageView) findViewById(R.id.header_iv_right_add);
        if (mTitleText != null) {
            // The size is converted from dp to sp so the title matches the 18 dp header design.
            mTitleText.setTextSize(UIUtils.dp2sp(this, 18));
        }
    }


    @Override
    protected void initEvent() {
        super.initEvent();
        // Unlike the left layout, the right button has no null check, so layouts using this class
        // must contain header_btn_right.
        mRightBtn.setOnClickListener(mOnClickListener);
        if (mLeftLayout != null) {
            mLeftLayout.setOnClickListener(mOnClickListener);
        }

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dispatch goes by view id, so one listener serves every header view it is attached
            // to.
            switch (v.getId()) {
                case R.id.header_layout_left: // 默认调用onLeftBtnClick，设置useLeft=true则调用onUseLeftBtnClick
                    if(!useLeft){
                        onLeftBtnClick();
                    }else{
                        onUseLeftBtnClick();
                    }
                    break;
                case R.id.header_btn_right:
                case R.id.header_layout_right:
                    onRightBtnClick();
                    break;
                default:
                    break;
            }

        }
    };

    protected void onUseLeftBtnClick(){}

    /** 左侧关闭按钮动作，默认执行BACK事件 */
    protected void onLeftBtnClick() {
        // onBackPressed in SimbaBaseActivity finishes the activity unless a subclass overrides it.
        onBackPressed();
    }

    /** 右侧按钮行为 */
    protected void onRightBtnClick(){}

    /**
     * Writes into the header title view instead of the window title, so initComponent must have
     * run first.
     */
    protected void setTitle(String txt){
        mTitleText.setText(txt);
    }

    protected void setTitleDetail(String txt){
        mTitleDetail.setText(txt);
    }
}
