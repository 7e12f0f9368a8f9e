/*
 * Binds CompanyBean rows for choosing a group's type. A bean with a non-zero enterId gets a label
 * formatted from its name, and a bean with an enterId of 0 gets a fixed label. The check image
 * marks the row that matches the current selection, which setSelectCompany can replace.
 */
package pro.simba.presentation.view.adapter;

import android.view.View;

import cn.taltafen.oapro.R;
import cn.calnotra.bean.CompanyBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class SelectGroupTypeAdapter extends BaseQuickAdapter<CompanyBean> {
    CompanyBean selectCompany;
    public SelectGroupTypeAdapter(ArrayList<CompanyBean> allCompany , CompanyBean selectCompany) {
        super(R.layout.adapter_select_grouptype_item,allCompany);
        this.selectCompany = selectCompany;
    }

    /**
     * Only stores the new selection; rows show it once they are rebound or the adapter is
     * notified.
     */
    public void setSelectCompany(CompanyBean selectCompany) {
        this.selectCompany = selectCompany;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CompanyBean companyBean) {
        if (companyBean!=null) {
            if(companyBean.enterId != 0){
                baseViewHolder.setText(R.id.text_typename, String.format("内部群(%s)", companyBean.getName()));
            }else {
                baseViewHolder.setText(R.id.text_typename,"普通群");
            }

            // Matching is by enterId alone, so with a selected enterId of 5 only the row whose
            // enterId is 5 is checked.
            if (selectCompany != null && companyBean.enterId == selectCompany.enterId) {
                baseViewHolder.getView(R.id.img_select).setVisibility(View.VISIBLE);
            }else if(selectCompany == null && companyBean.enterId == 0){//全为null说明，全员普通群
                baseViewHolder.getView(R.id.img_select).setVisibility(View.VISIBLE);
            }else {
                baseViewHolder.getView(R.id.img_select).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }
}
