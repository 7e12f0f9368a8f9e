/*
 * Binds contacts to checkable rows with a title, subtitle, head image and divider, and mirrors
 * each row's checked state from a shared selection set. getView reuses rows through a holder whose
 * contact field is reset on every bind, so the holder's listener always toggles the contact
 * currently shown. A toggle adds or removes the item in the set installed by setAdapterSelectSet,
 * sets the checkbox directly and posts EventBus notifications. The last row's divider is laid out
 * differently from the others.
 */
package cn.calnotra.selectmember.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.selectmember.SelectUserActivity;
import cn.calnotra.selectmember.fragment.AllSelectedFragment;
import cn.calnotra.util.AdapterSelectSet;
import cn.calnotra.util.Contact;
import cn.calnotra.util.DisplayContactImageUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectMemberAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    private Context ctx;
    private List<Contact> list;
    private AdapterSelectSet<SelectMemberItem> mSelectSet;

    public SelectMemberAdapter(Context c,List<Contact> list){
        this.ctx=c;
        inflater=LayoutInflater.from(ctx);
        // The list is kept as given; getCount treats null as empty, but getItem, remove and
        // getView index into it directly.
        this.list=list;
    }

    public void setAdapterSelectSet(AdapterSelectSet<SelectMemberItem> selectSet) {
        mSelectSet = selectSet;
    }

    public int getCount() {
        return list==null?0:list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Changes only the backing list; notifyDataSetChanged must follow for the list view to show
     * it.
     */
    public void remove(int position) {
        list.remove(position);
    }

    class HolderView{
        TextView mTitleText;
        TextView mSubTitleText;
        ImageView mFaceImage;
        View line;
        ImageView mArrowImg;
        TextView mBtn;
        CheckBox checkBox;
        Contact conferenceContact;

        public void setContact(Contact item) {
            this.conferenceContact = item;
        }

        /**
         * Both the row and its checkbox use this listener. It does nothing until a contact is
         * bound and a set is installed.
         */
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (conferenceContact != null && mSelectSet != null) {
                    SelectMemberItem item = SelectMemberItem.createContact(conferenceContact);
                    int selected = mSelectSet.contains(item);
                    // 0: not selected yet, 1: already selected
                    switch (selected) {
                        case 0:
                            // Events are posted only when the set accepts the item. A rejected add
                            // posts nothing and leaves the box unchecked.
                            boolean succee = mSelectSet.add(item);
                            checkBox.setChecked(succee);
                            if (succee) {
                                EventBus.getDefault().post(SelectUserActivity.ToggleContactEvent.REMOVE_EVENT);
                                EventBus.getDefault().post(new AllSelectedFragment.UpdateUI());
                            }
                            break;
                        case 1:
                            // Removal is not checked for success; the box is unchecked directly
                            // instead of redrawing the whole list.
                            mSelectSet.remove(item);
                            checkBox.setChecked(false);
                            EventBus.getDefault().post(SelectUserActivity.ToggleContactEvent.ADD_EVENT);
                            EventBus.getDefault().post(new AllSelectedFragment.UpdateUI());
                            break;
                        default:
                            break;
                    }
                }
            }
        };
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            // Inflating against the parent without attaching gives the row layout params suited to
            // the list while leaving attachment to the ListView.
            convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_new_contact_item, parent, false);
            holderView = new HolderView();
            holderView.mSubTitleText = (TextView) convertView.findViewById(R.id.text_subtitle);
            holderView.mTitleText = (TextView) convertView.findViewById(R.id.text_title);
            holderView.line = convertView.findViewById(R.id.line);
            holderView.mArrowImg = (ImageView) convertView.findViewById(R.id.icon_arrow);
            holderView.mBtn = (TextView) convertView.findViewById(R.id.btn_right);
            // The head image and checkbox ids come from the pro.simba.imsdk R class, not the app's
            // own.
            holderView.mFaceImage = (ImageView) convertView.findViewById(pro.simba.imsdk.R.id.icon);
            holderView.checkBox = (CheckBox)convertView.findViewById(pro.simba.imsdk.R.id.checkbox);

            convertView.setOnClickListener(holderView.mOnClickListener);
            holderView.checkBox.setOnClickListener(holderView.mOnClickListener);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        Contact contact = list.get(position);
        String name = contact.getName();
        String number = contact.getPhoneNum();

        // Rebinding the contact here keeps a recycled row's listener pointed at the current
        // contact.
        holderView.conferenceContact = contact;
        holderView.mTitleText.setText(name);
        holderView.mSubTitleText.setText(number);


        showCheckBox(holderView.checkBox, contact);
        showLine(holderView, position);

        DisplayContactImageUtil.displayHeaderImage(contact, holderView.mFaceImage);
        return convertView;
    }

    /**
     * 初始化分割线的显示
     * @param holderView
     * @param position
     */
    private void showLine(HolderView holderView, int position) {
        if (holderView != null && holderView.line != null) {
            // The last row's divider aligns to the parent's left edge, every other row's to the
            // left of layout_center. With 5 rows only position 4 gets the wider divider. Each
            // branch clears the opposite rule with 0, because a recycled row can move between last
            // and non-last and would otherwise keep both rules.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holderView.line
                    .getLayoutParams();
            if (position == getCount() - 1) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.addRule(RelativeLayout.ALIGN_LEFT, 0);
            } else {
                lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.layout_center);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            }
            holderView.line.setLayoutParams(lp);
        }
    }

    /**
     * 显示选中
     * @param checkBox
     * @param contact
     */
    private void showCheckBox(CheckBox checkBox, Contact contact) {
        // The lookup item comes from obtainContact, while the click listener builds its item with
        // createContact. The int from contains goes straight to setCheckBoxStatus.
        if (checkBox != null && mSelectSet != null &&  contact != null) {
            int selected = mSelectSet.contains(SelectMemberItem
                    .obtainContact(contact));
            AdapterSelectSet.setCheckBoxStatus(checkBox, selected);
        }
    }

}
