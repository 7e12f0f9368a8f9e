/*
 * Gives header-bar fragments one place to look up the shared header views and route their clicks.
 * initComponent finds each view by id in the given root. It then sends taps on the left area to
 * leftBtnClick and taps on the two right icons to rightImgClick1 and rightImgClick2, which
 * subclasses override. Any header view missing from a layout stays null and gets no listener.
 */
package cn.calnotra.activitys.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;

/**
 * 带标题栏的 Fragment：标题、左侧返回、右侧两个图标按钮
 */
public class BaseMainHeaderFragment extends SimbaBaseFragment {

    protected View mHeaderView;
    protected TextView mTitleText;
    protected ViewGroup mLeftLayout;
    protected ImageView mLeftBtn;
    protected ImageView mRightImg1;
    protected ImageView mRightImg2;
    protected ViewGroup mRightLayout2;
    protected ViewGroup headerLayoutLeft;
    protected ViewGroup headerLayoutRight;

    @Override
    protected void initComponent(View view) {
        // Runs the parent hook first; view must be the fragment's inflated root, because every
        // lookup below searches only inside it.
        super.initComponent(view);
        mHeaderView = view.findViewById(R.id.main_header);
        mTitleText = (TextView) view.findViewById(R.id.header_text_title);
        mLeftLayout = (ViewGroup) view.findViewById(R.id.header_layout_left);
        mLeftBtn = (ImageView) view.findViewById(R.id.header_btn_left);
        mRightImg1 = (ImageView) view.findViewById(R.id.header_img_right1);
        mRightImg2 = (ImageView) view.findViewById(R.id.header_img_right2);
        mRightLayout2 = (ViewGroup) view.findViewById(R.id.header_layout_right2);
        // Same object as mLeftLayout, kept under a second name.
        headerLayoutLeft = mLeftLayout;
        headerLayoutRight = (ViewGroup) view.findViewById(R.id.header_layout_right);
        if (mLeftLayout != null) {
            // The listener sits on the whole left layout rather than on mLeftBtn, so the tap area
            // is the layout.
            mLeftLayout.setOnClickListener(v -> leftBtnClick());
        }
        if (mRightImg1 != null) {
            mRightImg1.setOnClickListener(v -> rightImgClick1());
        }
        if (mRightImg2 != null) {
            mRightImg2.setOnClickListener(v -> rightImgClick2());
        }
    }

    /** 左侧按钮，默认返回 */
    protected void leftBtnClick() {
        // getActivity() is null once the fragment is detached, so a late tap does nothing.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /** 右侧第一个图标 */
    public void rightImgClick1() {
    }

    /** 右侧第二个图标 */
    protected void rightImgClick2() {
    }
}
