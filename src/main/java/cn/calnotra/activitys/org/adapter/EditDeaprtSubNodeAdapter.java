/*
 * Feeds a list view with the sub-nodes of a department for editing, drawing each item as one of
 * three row kinds chosen by its type code: an empty spacer, a department row with a member count,
 * or a member row with avatar and optional duty. getItemViewType picks the kind, and getView
 * inflates or reuses the matching layout through a HolderView, binds the item, then places the
 * divider by looking at the next row's kind. Each HolderView owns one click listener that reads
 * the item bound at click time, so it either posts an event to open a sub-department, opens member
 * editing, or starts a chat.
 */
package cn.calnotra.activitys.org.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.org.bean.NewDepartSubNodeItem;
import cn.calnotra.activitys.org.bean.NextDepartEvent;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.OpenChatActivityUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.UIUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EditDeaprtSubNodeAdapter extends BaseAdapter {
    
    private Context mContext;
    
    /**
     * Held by reference from setList, not copied; while null, getCount reports zero rows.
     */
    private List<NewDepartSubNodeItem> mList = null;

    public EditDeaprtSubNodeAdapter(Context context) {
        mContext = context;
    }

    /**
     * Only swaps the reference; BaseAdapter redraws after notifyDataSetChanged, which this method
     * does not call.
     */
    public void setList(List<NewDepartSubNodeItem> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
    
    @Override
    public int getItemViewType(int position) {
        // A null item or any type code other than 1 or 2 maps to kind 0, the empty spacer layout.
        int type = 0;
        NewDepartSubNodeItem item = mList.get(position);
        if (item != null) {
            switch (item.type) {
                case 1: // department
                    type = 1;
                    break;
                case 2: // member
                    type = 2;
                    break;
                default:
                    break;
            }
        }
        return type;
    }
    
    @Override
    public int getViewTypeCount() {
        // Must exceed the largest kind getItemViewType returns (2) so the list view keeps a
        // separate recycle pool for each kind.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder = null;
        int type = getItemViewType(position);
        switch (type) {
            // Spacer rows inflate a fresh layout each time, ignoring convertView, and return
            // before binding, so they need no holder.
            case 0:
                //空布局
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_new_contact_empty_item, parent, false);
                return convertView;
                
            case 1:
            {
                // The list view hands back only views of the same kind, so a reused view carries
                // the holder built in this branch.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_new_contact_subtitle_item, parent, false);
                    holder = new HolderView();
                    holder.mSubTitleText = (TextView) convertView.findViewById(R.id.text_subtitle);
                    holder.mTitleText = (TextView) convertView.findViewById(R.id.text_title);
                    holder.line = convertView.findViewById(R.id.line);
                    holder.mArrowImg = (ImageView) convertView.findViewById(R.id.icon_arrow);
                    holder.mBtn = (Button) convertView.findViewById(R.id.btn_right);
                    holder.mIcon = (ImageView) convertView.findViewById(pro.simba.imsdk.R.id.icon);
                    holder.checkBox = (CheckBox) convertView.findViewById(pro.simba.imsdk.R.id.checkbox);
                    // The checkbox is hidden, and the arrow and the whole row share the holder's
                    // listener, which tells them apart by view id.
                    holder.checkBox.setVisibility(View.GONE);
                    holder.mArrowImg.setOnClickListener(holder.mOnClickListener);
                    holder.mMemberText = (TextView) convertView.findViewById(R.id.text_member_count);
                    convertView.setOnClickListener(holder.mOnClickListener);
                    convertView.setTag(holder);
                    // The member count text is shown only in this department layout; member
                    // holders never look it up.
                    holder.mMemberText.setVisibility(View.VISIBLE);
                } else {
                    holder = (HolderView) convertView.getTag();
                }
            }
                break;
            case 2:
            {
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_new_contact_member_item, parent, false);
                    holder = new HolderView();
                    holder.mSubTitleText = (TextView) convertView.findViewById(R.id.text_subtitle);
                    holder.mTitleText = (TextView) convertView.findViewById(R.id.text_title);
                    holder.line = convertView.findViewById(R.id.line);
                    holder.mArrowImg = (ImageView) convertView.findViewById(R.id.icon_arrow);
                    holder.mBtn = (Button) convertView.findViewById(R.id.btn_right);
                    holder.mIcon = (ImageView) convertView.findViewById(pro.simba.imsdk.R.id.icon);
                    holder.checkBox = (CheckBox) convertView.findViewById(pro.simba.imsdk.R.id.checkbox);
                    // Only the member layout looks up the login-type image.
                    holder.mLoginTypeImg = (ImageView) convertView.findViewById(R.id.img_logintype);
                    holder.checkBox.setVisibility(View.GONE);
                    holder.mArrowImg.setOnClickListener(holder.mOnClickListener);
                    convertView.setOnClickListener(holder.mOnClickListener);
                    convertView.setTag(holder);
                } else {
                    holder = (HolderView) convertView.getTag();
                }
            }
                break;

            default:
                break;
        }
        NewDepartSubNodeItem item = mList.get(position);
        if(item != null){
            // Storing the item on the holder lets its listener act on the row's current item after
            // the view is recycled.
            holder.item = item;
            holder.mTitleText.setText(item.getNodeTitle());
            // Hidden first and shown again only for members with a duty, since a recycled row may
            // still show an earlier subtitle.
            holder.mSubTitleText.setVisibility(View.GONE);
            
            switch (holder.item.type) {
                case NewDepartSubNodeItem.TYPE_DEPART:
                    holder.mArrowImg.setImageResource(R.drawable.userinfo_arrow_right);
                    String memberCount = "" + item.getMemberCount();
                    holder.mMemberText.setText(String.format("(%s)", memberCount));
                    // Right padding keeps the title clear of the count text, e.g. a count of 15
                    // gives "15", length 2, so 2*8+24 = 40 dp.
                    holder.mTitleText.setPadding(0, 0, UIUtils.dp2px(mContext, memberCount.length()*8+24), 0);
                    break;
                case NewDepartSubNodeItem.TYPE_MEMBER:
                {
                    // For members the arrow shows an edit icon, and clicking it opens member
                    // editing.
                    holder.mArrowImg.setImageResource(R.drawable.icon_org_edit_bg);
                    if (item.mDepartRelation != null && !TextUtil.isEmpty(item.mDepartRelation.duty)) {
                        holder.mSubTitleText.setVisibility(View.VISIBLE);
                        holder.mSubTitleText.setText(item.mDepartRelation.duty);
                    }
                }
                default:
                    break;
            }
            
            displayFace(holder, holder.item);
            
            // The divider spans to the left edge after the last row or before a spacer row, and
            // otherwise lines up with layout_center.
            if (holder != null && holder.line != null) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.line.getLayoutParams();
                if (position == getCount()-1) {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    // Passing 0 clears the opposing rule, which a recycled row may still carry
                    // from its previous position.
                    lp.addRule(RelativeLayout.ALIGN_LEFT, 0);
                } else {
                    // position+1 is in range because the last position was handled above.
                    int nextType = getItemViewType(position+1);
                    if (nextType != 0) {
                        lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.layout_center);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    } else {//下一个条目为空布局，横线贴紧屏幕左侧
                        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        lp.addRule(RelativeLayout.ALIGN_LEFT, 0);
                    }
                }
                holder.line.setLayoutParams(lp);
            }
        }
        return convertView;
    }
    
    /**
     * Only member items load an avatar, by user id and with the title as the name; other types
     * leave the icon as is.
     */
    private void displayFace(HolderView holder, NewDepartSubNodeItem item) {
        switch (item.type) {
            case NewDepartSubNodeItem.TYPE_MEMBER:
                SimbaImageLoader.displayUnGrayImage(holder.mIcon, item.userid, item.getNodeTitle());
                // INVISIBLE hides the login-type image but keeps its space in the layout.
                holder.mLoginTypeImg.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
        }
    }

    class HolderView {
        TextView mTitleText;
        ImageView mIcon;
        CheckBox checkBox;
        View line;
        ImageView mArrowImg;
        NewDepartSubNodeItem item;
        TextView mMemberText;
        TextView mSubTitleText;
        ImageView mLoginTypeImg;
        Button mBtn;
        
        /**
         * One listener per holder, shared by the row and its arrow, reading the item fields at
         * click time.
         */
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Arrow clicks act only for member items and do nothing for the rest.
                    case R.id.icon_arrow:
                        if (item != null) {
                            switch (item.type) {
                                case NewDepartSubNodeItem.TYPE_MEMBER:
                                    ActivityUtil.toEditDepartMemberActivity(mContext, item.enterid, item.departid, item.userid);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    // Any other view, such as the row itself, opens a sub-department or a chat,
                    // depending on the type.
                    default:
                        switch (item.type) {
                            case NewDepartSubNodeItem.TYPE_DEPART:
                                // The sub-department id and title go out on the default EventBus,
                                // so whoever subscribes handles the navigation.
                                EventBus.getDefault().post(new NextDepartEvent(item.departid, item.getNodeTitle()));
                                break;
                            case NewDepartSubNodeItem.TYPE_MEMBER:
                                OpenChatActivityUtil.openChatActivityByUser(item.userid, mContext);
                                break;
                            default:
                                break;
                        }
                        break;
                }
            }
        };
    }
}
