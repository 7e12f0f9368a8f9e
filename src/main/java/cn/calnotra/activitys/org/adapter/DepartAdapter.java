/*
 * Shows one level of the organisation tree as a list with four row kinds: an empty separator, a
 * department row, a member row and a plain text row. Rows are chosen by each item's type and built
 * in getView, which fills shared holders. Holders read the adapter's check mode, contact type,
 * selection set and checked map. In check mode, holder click listeners add items to or remove them
 * from the shared selection set, mirror the result into the checked map and announce it on the
 * EventBus. In browse mode, clicks open a chat or post a drill-down event. The check mode, contact
 * type, selection set and map must be set before the list is first shown, because listeners and
 * visibility are wired only when a row view is first inflated.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.org.bean.NewDepartSubNodeItem;
import cn.calnotra.activitys.org.bean.NextDepartEvent;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.listener.SingleClickListener;
import cn.calnotra.selectmember.SelectUserActivity;
import cn.calnotra.selectmember.fragment.AllSelectedFragment;
import cn.calnotra.selectmember.fragment.SelectDepartFragment;
import cn.calnotra.util.AdapterSelectSet;
import cn.calnotra.util.OpenChatActivityUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.UIUtils;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 组织架构树展示
 * 如果需要浏览模式：<br/>
 * 1、isCheckModule = false<br/>
 * 选择模式:<br/>
 * 1、isCheckModule = true<br/>
 * 2、mSelectSet = AdapterSelectSet
 */
public class DepartAdapter extends BaseAdapter{
    /**
     * Caller-supplied map from a department id, or from a user id as a decimal string, to whether
     * that row is checked. It is written on every bind and click in check mode, so setMap must be
     * called before then.
     */
    private Map<String,Boolean> isCheckedMap;
    /**
     * Rows for the current level. Null is allowed and counts as an empty list in getCount.
     */
    private List<NewDepartSubNodeItem> mList = null;
    private Context mContext;
    protected SingleClickListener mSingleClickListener;
    /**
     * When true, rows get checkboxes and click handlers that edit mSelectSet instead of browsing.
     */
    protected boolean isCheckModule = false;
    /**
     * One of the SelectUserActivity type constants. It decides which rows can be checked, which
     * subtitles show, and whether a member click picks a single user.
     */
    private int mShowContactType = 2;
    
    /**选择联系人的状态的管理器*/
    private AdapterSelectSet<SelectMemberItem> mSelectSet;
    
    public DepartAdapter(Context mContext) 
    {
        this.mContext = mContext;
    }
    
    public void setmSingleClickListener(SingleClickListener mSingleClickListener) {
        this.mSingleClickListener = mSingleClickListener;
    }
    
    /**
     * Shared selection state. contains returns DISABLE, SELECTED or UNSELECTED, and holder
     * listeners add to or remove from it directly.
     */
    public void setAdpaterSelectSet(AdapterSelectSet<SelectMemberItem> selectSet)
    {
        this.mSelectSet = selectSet;
    }
    
    public void setShowContactType(int contactType){
    	this.mShowContactType = contactType;
    }
    
    /**
     * Read when a row view is first inflated, so changing it later does not rewire views that are
     * already recycled.
     */
    public void setIsCheckModule(boolean isCheckModule)
    {
        this.isCheckModule = isCheckModule;
    }
    
    public void setList(List<NewDepartSubNodeItem> mList) {
        this.mList = mList;
    }
    
    /**
     * The adapter keeps this reference and writes into it rather than copying it, so the caller
     * sees every checked-state change.
     */
    public void setMap(Map<String,Boolean> map){
        this.isCheckedMap = map;
    }
    @Override
    public int getCount() {
        // Returning 0 when no list is set keeps the framework from calling getItem or getView on
        // the null list.
        return mList == null? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public int getItemViewType(int pos) {
        // Maps item.type 1, 2 and 3 to the same view type. A null item or any other type falls
        // back to 0, the empty separator row.
        int viewType = 0;
        NewDepartSubNodeItem item = mList.get(pos);
        if(item != null)
        {
            switch(item.type)
            {
                case 1:
                    viewType = 1;
                    break;
                case 2:
                    viewType = 2;
                    break;
                case 3:
                    viewType = 3;
                    break;
            }
        }
        return viewType;
    }
    
    @Override
    public int getViewTypeCount() {
        // Four view types, 0 to 3, match the values getItemViewType can return.
        return 4;
    }

    @Override
    public View getView(int pos, View conventView, ViewGroup parent) {
        HolderView holder = null;
        int currentItemType = getItemViewType(pos);
        NewDepartSubNodeItem item = mList.get(pos);
        switch(currentItemType)
        {
            // Separator rows are inflated anew on every call and returned at once, so they never
            // get a holder or any binding.
            case 0:
            {
                conventView = LayoutInflater.from(mContext).inflate(R.layout.adapter_new_contact_empty_item, parent, false);
                return conventView;
            }
                
            case 1:
            {
                // The holder and its listeners are built only for a fresh view. A recycled view
                // keeps the visibility and listeners chosen when it was inflated, which is why
                // mode setters must come first.
                if(conventView == null)
                {
                    conventView = LayoutInflater.from(mContext).inflate(R.layout.adapter_new_contact_subtitle_item, parent, false);
                    holder = new HolderView();
                    holder.mCenterLayout = (ViewGroup)conventView.findViewById(R.id.layout_center);
                    holder.mLeftLayout = (ViewGroup)conventView.findViewById(R.id.left_layout);
                    holder.mSubTitleText = (TextView)conventView.findViewById(R.id.text_subtitle);
                    holder.mTitleText = (TextView)conventView.findViewById(R.id.text_title);
                    holder.line = conventView.findViewById(R.id.line);
                    holder.mArrowImg = (ImageView)conventView.findViewById(R.id.icon_arrow);
                    holder.mArrowImg.setVisibility(View.VISIBLE);
                    holder.mBtn = (Button)conventView.findViewById(R.id.btn_right);
                    holder.mBtn.setEnabled(false);
                    holder.checkBox = (CheckBox)conventView.findViewById(pro.simba.imsdk.R.id.checkbox);
                    holder.checkBox.setVisibility(View.GONE);
                    holder.mIcon = (ImageView)conventView.findViewById(pro.simba.imsdk.R.id.icon);
                    holder.mIcon.setVisibility(View.VISIBLE);
                    holder.memberText = (TextView) conventView.findViewById(R.id.text_member_count);
                    holder.nextDepartLayout = (LinearLayout) conventView.findViewById(R.id.next_depart_layout);
                    holder.nextDepartIv = (ImageView)conventView.findViewById(R.id.next_depart_iv);
                    holder.nextDepartTv = (TextView)conventView.findViewById(R.id.next_depart_tv);
                    holder.memberText.setVisibility(View.VISIBLE);
                    
                    // Departments are selectable only in conference, select-department and H5
                    // selection modes. There the arrow, icon and subtitle give way to a checkbox
                    // plus a separate drill-down control, and clicking the row or the checkbox
                    // toggles selection.
                    if(isCheckModule && (mShowContactType == SelectUserActivity.CONFERENCE_CONTACT_TYPE || mShowContactType == SelectUserActivity.SELECT_DEPART_TYPE || mShowContactType == SelectUserActivity.H5_SELECT_TYPE))
                    {
                        holder.checkBox.setVisibility(View.VISIBLE);
                        holder.mArrowImg.setVisibility(View.GONE);
                        holder.mIcon.setVisibility(View.GONE);
                        holder.mSubTitleText.setVisibility(View.GONE);
                        holder.nextDepartLayout.setVisibility(View.VISIBLE);
                        conventView.setOnClickListener(holder.mOnClickListener);
                        holder.checkBox.setOnClickListener(holder.mOnClickListener);
                        holder.nextDepartLayout.setOnClickListener(holder.mNextDepartOnClickListener);
                    }
                    // A freshly inflated checkbox has not been bound yet; showCheckBox sets the
                    // real enabled state for the drill-down controls on every bind.
                    if(holder.checkBox.isChecked()){
                        holder.nextDepartLayout.setEnabled(false);
                        holder.nextDepartIv.setEnabled(false);
                        holder.nextDepartTv.setEnabled(false);
                    }else{
                        holder.nextDepartLayout.setEnabled(true);
                        holder.nextDepartIv.setEnabled(true);
                        holder.nextDepartTv.setEnabled(true);
                    }
                    conventView.setTag(holder);
                }
                else
                {
                    holder = (HolderView)conventView.getTag();
                }
                
                // Refreshed on every bind, including recycled views, so the arrow and member count
                // always match the current item.
                holder.mArrowImg.setImageResource(R.drawable.userinfo_arrow_right);
                String memberNum = item.getMemberCount() + "";
                holder.memberText.setText(String.format("(%s)", memberNum));
                // Reserves right padding for the count label so a long title does not run under
                // it. For example, 12 members gives "12" of length 2, so 24 + 2×8 = 40 dp.
                holder.mTitleText.setPadding(0, 0, UIUtils.dp2px(mContext, 24+ memberNum.length()*8), 0);

                break;
            }
                
            case 2:
            {
                // Member rows use a different layout that also has a login-type image but no
                // drill-down views.
                if(conventView == null)
                {
                    conventView = LayoutInflater.from(mContext).inflate(R.layout.adapter_new_contact_member_item, parent, false);
                    holder = new HolderView();
                    holder.mSubTitleText = (TextView)conventView.findViewById(R.id.text_subtitle);
                    holder.mTitleText = (TextView)conventView.findViewById(R.id.text_title);
                    holder.line = conventView.findViewById(R.id.line);
                    holder.mArrowImg = (ImageView)conventView.findViewById(R.id.icon_arrow);
                    holder.mBtn = (Button)conventView.findViewById(R.id.btn_right);
                    holder.mLoginTypeImg = (ImageView)conventView.findViewById(R.id.img_logintype);
                    holder.mBtn.setEnabled(false);
                    holder.mCenterLayout = (ViewGroup)conventView.findViewById(R.id.layout_center);
                    holder.checkBox = (CheckBox)conventView.findViewById(pro.simba.imsdk.R.id.checkbox);

                    // Single-pick mode hides the checkbox and makes a row click report the chosen
                    // user. Other check modes toggle selection from both the row and the checkbox.
                    if(isCheckModule)
                    {
                        if(mShowContactType == SelectUserActivity.SELECT_ONE_USER_TYPE){
                            holder.checkBox.setVisibility(View.GONE);
                            conventView.setOnClickListener(holder.mSelectOneUserListener);
                        }else{
                            holder.checkBox.setVisibility(View.VISIBLE);
                            conventView.setOnClickListener(holder.mOnClickListener);
                            holder.checkBox.setOnClickListener(holder.mOnClickListener);
                        }
                    }
                    
                    holder.mIcon = (ImageView)conventView.findViewById(pro.simba.imsdk.R.id.icon);
                    conventView.setTag(holder);
                }
                else
                {
                    holder = (HolderView)conventView.getTag();
                }
                // For member rows the arrow image slot shows the user's login-mode icon.
                SimbaImageLoader.displayLoginModeImageSingle(holder.mArrowImg, item.userid);
                break;
            }
            case 3:{
            	// Plain text rows are inflated anew each time and only show item.name; no holder,
            	// selection or divider logic applies.
            	conventView = LayoutInflater.from(mContext).inflate(R.layout.adapter_string_item, parent, false);
            	TextView textView = (TextView)conventView.findViewById(R.id.item_text_name);
            	textView.setText(item.name);
            	return conventView;
            }
        }
        
        // Rows without a holder or item skip the shared binding below.
        if(item == null ||  holder == null)
        {
            return conventView;
        }
        // The holder's listeners read this field when clicked, so rebinding a recycled view makes
        // clicks act on the new item.
        holder.item = item;
        holder.mTitleText.setText(item.getNodeTitle());
        showSubTitleText(holder.mSubTitleText, item);
        displayFace(holder, item);
        showCheckBox(holder, item);
        displayBottomLine(holder, pos);
        // For view type 2 this replaces whatever showSubTitleText set: the subtitle shows
        // item.duty, hidden when empty.
        if(currentItemType == 2)
        {
            holder.mSubTitleText.setVisibility(TextUtil.isEmpty(item.duty)? View.GONE:View.VISIBLE);
            holder.mSubTitleText.setText(item.duty);
        }
        return conventView;
    }

    /**
     * 显示显示标题下方的子标题
     * @param mSubTitleText
     * @param item
     */
    private void showSubTitleText(TextView mSubTitleText, NewDepartSubNodeItem item)
    {
        // Forward and select-user modes hide every subtitle and clear its tag. Conference mode
        // hides it only for members. All other modes show a member's department duty when present
        // and hide it otherwise.
        switch(mShowContactType)
        {
            case SelectUserActivity.FORWARD_TYPE:
            case SelectUserActivity.SELECT_USER_TYPE:
            {
                //该模式下不显示底部文字
                mSubTitleText.setVisibility(View.GONE);
                mSubTitleText.setTag(null);
                break;
            }
            case SelectUserActivity.CONFERENCE_CONTACT_TYPE:
            {
                if(item.type == NewDepartSubNodeItem.TYPE_MEMBER)
                    mSubTitleText.setVisibility(View.GONE);
                break;
            }
            default:
            {
                //其他模式下，只有人员栏目下显示职位
                if(item.type == NewDepartSubNodeItem.TYPE_MEMBER)
                {
                    if(item.mDepartRelation != null && !TextUtil.isEmpty(item.mDepartRelation.duty))
                    {
                        mSubTitleText.setText(item.mDepartRelation.duty);
                        mSubTitleText.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mSubTitleText.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
    
    /**
     * 是否显示CheckBox
     * @param item
     */
    private void showCheckBox(final HolderView holder, NewDepartSubNodeItem item)
    {
        // Rows whose layout has no checkbox get no selection display.
        if(holder.checkBox == null)
            return;
        if(isCheckModule)
        {
            switch(item.type)
            {
                case NewDepartSubNodeItem.TYPE_DEPART:
                {
                    // For department rows the checkbox is shown, and read from the selection set,
                    // only in the three modes where departments can be selected. The checked state
                    // then goes into the map and decides whether drill-down is allowed. The
                    // next-department views used here are only looked up in the view type 1
                    // layout.
                    if(mShowContactType == SelectUserActivity.CONFERENCE_CONTACT_TYPE
                            || mShowContactType == SelectUserActivity.SELECT_DEPART_TYPE
                            || mShowContactType == SelectUserActivity.H5_SELECT_TYPE)
                    {
                        holder.checkBox.setVisibility(View.VISIBLE);
                        holder.mIcon.setVisibility(View.GONE);
                        // The checkbox is synced from the selection set only when both the set and
                        // the department id exist; otherwise the checkbox keeps its current state.
                        if(mSelectSet != null && item.departid != null){
                            SelectMemberItem item4Select = SelectMemberItem.createDepartItem(item.departid, item.enterid);
                            int status = mSelectSet.contains(item4Select);
                            AdapterSelectSet.setCheckBoxStatus(holder.checkBox, status);
                        }
                    }
                    // A checked department disables its drill-down controls, so a selected
                    // department cannot also be entered.
                    if(holder.checkBox.isChecked()){
                        isCheckedMap.put(item.departid,true);
                        holder.nextDepartLayout.setEnabled(false);
                        holder.nextDepartIv.setEnabled(false);
                        holder.nextDepartTv.setEnabled(false);
                    }else{
                        isCheckedMap.put(item.departid,false);
                        holder.nextDepartLayout.setEnabled(true);
                        holder.nextDepartIv.setEnabled(true);
                        holder.nextDepartTv.setEnabled(true);
                    }
                    
                    break;
                }
                    
                case NewDepartSubNodeItem.TYPE_MEMBER:
                {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    // A userid of 0 skips the selection lookup, and the checkbox keeps whatever
                    // state it had.
                    if(mSelectSet != null && item.userid != 0l)
                    {
                        SelectMemberItem userItem = null;
                        if(mShowContactType == SelectUserActivity.CONFERENCE_CONTACT_TYPE)
                        {
                            userItem = SelectMemberItem.createUserMember(item.userid);
                        }else{
                            userItem = SelectMemberItem.createUserMember(item.userid);
                        }
                        
                        int status = mSelectSet.contains(userItem);
                        AdapterSelectSet.setCheckBoxStatus(holder.checkBox, status);
                    }
                    if(holder.checkBox.isChecked()){
                        isCheckedMap.put(item.userid+"",true);
                    }else{
                        isCheckedMap.put(item.userid+"",false);
                    }
                    break;
                }
                    
                default:
                {
                    holder.checkBox.setVisibility(View.GONE);
                    break;
                }
            }
            // Posted on every bind in check mode so the fragment can refresh its select-all
            // checkbox from the updated map.
            EventBus.getDefault().post(new SelectDepartFragment.UpdataAllCheckBox());
        }else{
            holder.checkBox.setVisibility(View.GONE);
        }
    }
    
    /**
     * 显示头像
     * 1、人员显示头像
     * @param holder
     * @param item
     */
    private void displayFace(final HolderView holder, NewDepartSubNodeItem item)
    {
        // Only member rows load an avatar; other rows keep the icon from their layout. The
        // login-type image is looked up only in the member layout.
        switch(item.type)
        {
            case NewDepartSubNodeItem.TYPE_MEMBER:
            {
                SimbaImageLoader.displayUnGrayImage(holder.mIcon, item.userid, item.getNodeTitle());
                holder.mLoginTypeImg.setVisibility(View.INVISIBLE);
                break;
            }
                
        }
    }
    
    /**
     * 显示Item底部的横线
     * @param holder
     * @param position
     */
    private void displayBottomLine(HolderView holder, int position)
    {
        // Text and separator rows have no holder, and a layout without a divider or center block
        // is left as it is.
        if(holder == null || holder.line == null || holder.mCenterLayout == null)
        {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.line.getLayoutParams();
        // The last row's divider spans from the parent's left edge. Passing 0 as the anchor clears
        // the opposite rule, so a recycled view does not keep both rules.
        if(position == getCount()-1)
        {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_LEFT, 0);
        }
        else
        {
            // Before another real row, the divider is indented to start at the center block.
            // Before an empty separator row (type 0), it runs full width. For example, with types
            // [1,2,0], row 0 is indented and row 1 is full width.
            int nextItemType = getItemViewType(position+1);
            if(nextItemType != 0)
            {
                lp.addRule(RelativeLayout.ALIGN_LEFT, holder.mCenterLayout.getId());
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            }
            else
            {
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.addRule(RelativeLayout.ALIGN_LEFT, 0);
            }
        }
        holder.line.setLayoutParams(lp);
    }
    
    /**
     * Caches a row's views and owns its click listeners. As an inner class it reads the adapter's
     * mode, selection set and map at click time.
     */
    class HolderView
    {
        ImageView mIcon;
        ImageView mLoginTypeImg;
        TextView mTitleText;
        TextView mSubTitleText;
        TextView memberText;
        CheckBox checkBox;
        Button mBtn;
        ImageView mArrowImg;
        View line;
        
        ViewGroup mLeftLayout;
        ViewGroup mCenterLayout;

        LinearLayout nextDepartLayout;
        ImageView nextDepartIv;
        TextView nextDepartTv;

        /**
         * Set on each bind; null until the first bind, which the selection listener checks for.
         */
        NewDepartSubNodeItem item = null;
        
        /**
         * Toggles the bound item in the selection set, then mirrors the outcome into the checkbox,
         * the checked map and EventBus events. It does nothing until both an item and a selection
         * set exist.
         */
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(item == null || mSelectSet == null)
                {
                    return;
                }
                switch(item.type)
                {
                    case NewDepartSubNodeItem.TYPE_DEPART:
                    {
                        // Since a null item or selection set has already returned, only the
                        // browse-mode case reaches the drill-down event here.
                        if (!isCheckModule || item == null|| mSelectSet == null) {// not check（无多选按钮）
                        	EventBus.getDefault().post(new NextDepartEvent(item.departid, item.getNodeTitle()));
                        } else {
                        //多选时候
                        SelectMemberItem departItem = SelectMemberItem.createDepartItem(item.departid, item.enterid);
                        int status = mSelectSet.contains(departItem);//判断部门在不在选中的范围内
                            switch(status)
                            {
                                // DISABLE entries are already fixed in the selection, such as
                                // people already invited. They are recorded as checked and the set
                                // is not changed.
                                case AdapterSelectSet.DISABLE:
                                    //已经邀请的人，不可选中
                                    isCheckedMap.put(item.departid,true);
                                    break;
                                    
                                // A second click on a selected department removes it. Only a
                                // successful removal unchecks the box and posts the removal and
                                // UI-refresh events.
                                case AdapterSelectSet.SELECTED:
                                    // 已经添加进去了，再次点击，移除，选中状态变为未选中
                                    boolean suc = mSelectSet.remove(departItem);
                                    if(suc){

                                        checkBox.setChecked(false);
                                        checkBox.setEnabled(true);
                                        isCheckedMap.put(item.departid,false);
                                        EventBus.getDefault().post(SelectUserActivity.ToggleContactEvent.REMOVE_EVENT);
                                        EventBus.getDefault().post(new AllSelectedFragment.UpdateUI());
                                    }
                                    break;
                                    
                                // When add fails, the box is forced unchecked so it never shows a
                                // department that is not in the set.
                                case AdapterSelectSet.UNSELECTED:
                                    boolean succee = mSelectSet.add(departItem);
                                    if(succee){
                                        checkBox.setChecked(true);
                                        checkBox.setEnabled(true);
                                        isCheckedMap.put(item.departid,true);
                                        EventBus.getDefault().post(SelectUserActivity.ToggleContactEvent.ADD_EVENT);
                                        EventBus.getDefault().post(new AllSelectedFragment.UpdateUI());
                                    }else{
                                        checkBox.setChecked(false);
                                        checkBox.setEnabled(true);
                                        isCheckedMap.put(item.departid,false);
                                    }
                                    break;
                                    
                                default:
                                    break;
                            }
                        }
                        // Keeps drill-down disabled exactly while the department is checked,
                        // matching the rule applied on bind.
                        if(checkBox.isChecked()){
                            nextDepartLayout.setEnabled(false);
                            nextDepartIv.setEnabled(false);
                            nextDepartTv.setEnabled(false);
                        }else{
                            nextDepartLayout.setEnabled(true);
                            nextDepartIv.setEnabled(true);
                            nextDepartTv.setEnabled(true);
                        }
                    break;
                    }
                    
                    case NewDepartSubNodeItem.TYPE_MEMBER:
                    {
                        // In browse mode a member click opens a chat with that user instead of
                        // selecting.
                        if (!isCheckModule || item == null|| mSelectSet == null) {
                            //打开聊天界面
                            OpenChatActivityUtil.openChatActivityByUser(item.userid, mContext);
                            return;
                        }
                        SelectMemberItem userItem = null;
                        if(mShowContactType == SelectUserActivity.CONFERENCE_CONTACT_TYPE)
                        {
                            userItem = SelectMemberItem.createUserMember(item.userid);
                        }else{
                            userItem = SelectMemberItem.createUserMember(item.userid);
                        }
                        int status = mSelectSet.contains(userItem);
                        switch(status)
                        {
                            case AdapterSelectSet.DISABLE:
                                //已经邀请的人，不可选中
                                isCheckedMap.put(item.userid+"",true);
                                break;
                                
                            case AdapterSelectSet.SELECTED:
                                // 已经添加进去了，再次点击，移除，选中状态变为未选中
                                boolean suc = mSelectSet.remove(userItem);
                                if(suc){

                                    checkBox.setChecked(false);
                                    checkBox.setEnabled(true);
                                    isCheckedMap.put(item.userid+"",false);
                                }
                                break;
                                
                            case AdapterSelectSet.UNSELECTED:
                                boolean succee = mSelectSet.add(userItem);
                                if(succee){
                                    checkBox.setChecked(true);
                                    checkBox.setEnabled(true);
                                    isCheckedMap.put(item.userid+"",true);
                                }else{
                                    checkBox.setChecked(false);
                                    checkBox.setEnabled(true);
                                    isCheckedMap.put(item.userid+"",false);
                                }
                                break;
                                
                            default:
                                break;
                        }
                        // These three events are posted after every member click in check mode,
                        // whatever the status was, so counters, the selected list and the
                        // select-all box refresh.
                        EventBus.getDefault().post(SelectUserActivity.ToggleContactEvent.ADD_EVENT);
                        EventBus.getDefault().post(new AllSelectedFragment.UpdateUI());
                        EventBus.getDefault().post(new SelectDepartFragment.UpdataAllCheckBox());
                        break;
                    }
                }
            }
        };

        /**
         * Drill-down control on selectable department rows. It posts the bound department's id and
         * title so the listener can load that level.
         */
        View.OnClickListener mNextDepartOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new NextDepartEvent(item.departid, item.getNodeTitle()));
            }
        };
        
        /**
         * Used only in single-pick mode. It reports the bound member's user id and does not touch
         * the selection set or the map.
         */
        View.OnClickListener mSelectOneUserListener = new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new SelectUserActivity.SelectOneUser(item.userid));
            }
        };
    }
}
