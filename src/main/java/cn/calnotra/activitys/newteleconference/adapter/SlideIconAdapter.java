/*
 * Shows icon-and-title rows; in slide mode it widens each row from the two widths passed in, and
 * the coming-soon mark is always hidden.
 */
package cn.calnotra.activitys.newteleconference.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.newteleconference.bean.showData.IconStateBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SlideIconAdapter extends BaseQuickAdapter<IconStateBean> {

    /**
     * The two-argument constructor leaves both widths at 0.
     */
    private boolean slide = true;
    private int mWidth = 0;
    private int ivWidth = 0;

    public SlideIconAdapter(boolean slide, List<IconStateBean> data) {
        super(R.layout.item_slide_icon, data);
        this.slide = slide;
    }


    public SlideIconAdapter(boolean slide, List<IconStateBean> data, int Width, int ivWidth) {
        super(R.layout.item_slide_icon, data);
        this.slide = slide;
        this.mWidth = Width;
        this.ivWidth = ivWidth;
    }

    @Override
    protected void convert(BaseViewHolder helper, IconStateBean item) {

        LinearLayout linearLayout = helper.getView(R.id.ll_item);
        if (slide) {
            ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
            // Four items share the width left after two icon widths are taken out: width 1080 and
            // ivWidth 60 give (1080 − 120) / 4 = 240 per row.
            layoutParams.width = (mWidth - ivWidth * 2) / 4;
            linearLayout.setLayoutParams(layoutParams);
        }


        helper.setText(R.id.tv_item_slide_title, item.getText());
        helper.setImageResource(R.id.iv_item_icon, item.getBgId());
        ImageView imageView = helper.getView(R.id.iv_item_coming_soon);
        // INVISIBLE keeps the mark's space in the layout while hiding it.
        imageView.setVisibility(View.INVISIBLE);
    }
}
