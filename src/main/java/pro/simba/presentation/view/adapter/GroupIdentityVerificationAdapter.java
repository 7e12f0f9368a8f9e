/*
 * Binds each GroupIdentity in a list to a row of the shared select-item layout. The row shows the
 * identity's name, and the check image is visible only on the row whose id equals the identity
 * passed in at construction.
 */
package pro.simba.presentation.view.adapter;

import android.view.View;

import cn.taltafen.oapro.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import pro.simba.utils.entiity.GroupIdentity;

public class GroupIdentityVerificationAdapter extends BaseQuickAdapter<GroupIdentity> {
    private GroupIdentity selectIdentity;
    public GroupIdentityVerificationAdapter(List<GroupIdentity> allIdentity, GroupIdentity selectIdentity) {
        super(R.layout.adapter_select_grouptype_item,allIdentity);
        this.selectIdentity = selectIdentity;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, GroupIdentity groupIdentity) {
        if (groupIdentity !=null){
           baseViewHolder.setText(R.id.text_typename,groupIdentity.getName());
           // A null selection leaves every row's check image invisible, and INVISIBLE keeps the
           // image's space so row text stays aligned.
           if (selectIdentity!=null &&groupIdentity.getId() == selectIdentity.getId()){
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
