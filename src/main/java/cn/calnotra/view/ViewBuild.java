/*
 * Static builders for two kinds of contact-detail list rows, both using the view-holder pattern.
 * When convertView is null the layout is inflated and the holder is cached in its tag; otherwise
 * the holder is read back. buildItem_ContactItemInfoView chooses icon visibility from the item's
 * type code, formats number-like content, attaches SMS, call-dialog and email click handlers, and
 * switches the background. buildItem_myUnitInfoView fills a name, a value and an arrow. In both, a
 * null info returns the view without binding any content.
 */
package cn.calnotra.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.event.LoadPhoneRegister;
import cn.calnotra.adapter.ContacItemInfoAdapter;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.CheckCallTypeDialog;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.CheckNumberUtils;
import cn.calnotra.util.CommonUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pro.simba.data.source.enter.mapper.EnterDataMapper;

public class ViewBuild {
    /**
     * 构建联系人信息 View
     * 
     * @param convertView
     * @param info
     * @param context
     * @param islocal
     * @return
     */
    public static View buildItem_ContactItemInfoView(View convertView, final ContacItemInfoAdapter.ContactItemInfo info, final Context context, boolean islocal) {
        ContacItemInfoAdapter.ContactItemInfoViewHolder viewHolder;
        // A reused convertView must come from this same method, because its tag is cast to
        // ContactItemInfoViewHolder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_contactiteminfo_a, null);
            viewHolder = new ContacItemInfoAdapter.ContactItemInfoViewHolder();
            viewHolder.setCompany((LinearLayout) convertView.findViewById(R.id.item_contactiteminfo_ll_company));
            viewHolder.setIv_1((ImageView) convertView.findViewById(R.id.item_contactiteminfo_iv_1));
            viewHolder.setIv_2((ImageView) convertView.findViewById(R.id.item_contactiteminfo_iv_2));
            viewHolder.setIv_0((ImageView) convertView.findViewById(R.id.item_contactiteminfo_iv_0));
            viewHolder.setIv_3((ImageView) convertView.findViewById(R.id.item_contactiteminfo_iv_3));

            viewHolder.setTv_content((TextView) convertView.findViewById(R.id.item_contactiteminfo_tv_content));
            viewHolder.setTv_title((TextView) convertView.findViewById(R.id.item_contactiteminfo_tv_title));

            viewHolder.setTv_company((TextView) convertView.findViewById(R.id.item_contactiteminfo_tv_companyname));
            convertView.setTag(viewHolder);
            View itemLayout = convertView.findViewById(R.id.item_contactiteminfo_layout);
            // Saves the layout's original background under its own id so later binds can restore
            // it after it has been replaced with white.
            itemLayout.setTag(R.id.item_contactiteminfo_layout, itemLayout.getBackground());
        } else {
            viewHolder = (ContacItemInfoAdapter.ContactItemInfoViewHolder) convertView.getTag();
        }
        if(info != null){
            
            // Codes 2, 6, 7 and 9 are treated as phone numbers, 3 as email, and 4, 5 and 8 as
            // plain text rows; any other code hides all four icons.
            int type = info.getType();
            switch (type) {
            // 手机
            case 2:
            case 6:
            case 7:
            case 9: {
            	// For local contacts, the number is looked up with spaces and hyphens stripped;
            	// for example "138 0013-8000" is queried as "13800138000".
            	if (islocal) {
                    List<UserInfoBean> lists = EnterDataMapper.enterUserTable2Userinfo(DaoFactory.getInstance().getEnterUserDao()
                            .searchByPhoneNum(info.getContent().replaceAll(" ", "").replaceAll("-", "")));
                    // With no match, the call and SMS icons are shown and the company row is
                    // hidden. With a match, iv_3 and the company row appear, the first match's
                    // enterName follows a fixed prefix, and a LoadPhoneRegister event is posted on
                    // every such bind.
                    if (lists.size() == 0) {
                        viewHolder.getIv_1().setVisibility(View.VISIBLE);
                        viewHolder.getIv_2().setVisibility(View.VISIBLE);
                        viewHolder.getIv_3().setVisibility(View.GONE);
                        viewHolder.getIv_0().setVisibility(View.GONE);
                        viewHolder.getCompany().setVisibility(View.GONE);

                    } else {
                        viewHolder.getIv_1().setVisibility(View.GONE);
                        viewHolder.getIv_3().setVisibility(View.VISIBLE);
                        viewHolder.getIv_2().setVisibility(View.GONE);
                        viewHolder.getIv_0().setVisibility(View.GONE);
                        viewHolder.getCompany().setVisibility(View.VISIBLE);
                        viewHolder.getTv_company().setText("已加入" + lists.get(0).enterName);

                        EventBus.getDefault().post(new LoadPhoneRegister());
                    }
            	}else {
        				// This branch sets only iv_1, iv_2 and iv_0, so iv_3 and the company row
        				// keep whatever state the reused view had.
        				viewHolder.getIv_1().setVisibility(View.VISIBLE);
        				viewHolder.getIv_2().setVisibility(View.VISIBLE);
        				viewHolder.getIv_0().setVisibility(View.GONE);
        			}
                break;
            }
            // "邮件"
            case 3: {
                // Email rows show only iv_0, whose click handler sends mail.
                viewHolder.getIv_1().setVisibility(View.GONE);
                viewHolder.getIv_2().setVisibility(View.GONE);
                viewHolder.getIv_0().setVisibility(View.VISIBLE);
                viewHolder.getIv_3().setVisibility(View.GONE);
                viewHolder.getCompany().setVisibility(View.GONE);
                break;
            }
            case 4:
            case 5:
            case 8: {// "公司名称"//地址//职务//手机号
                // iv_3 appears only for department-name rows; the company row is not touched here.
                viewHolder.getIv_1().setVisibility(View.GONE);
                viewHolder.getIv_2().setVisibility(View.GONE);
                viewHolder.getIv_0().setVisibility(View.GONE);
                if (info.isDepartName) {
                    viewHolder.getIv_3().setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getIv_3().setVisibility(View.GONE);
                }
                break;
            }
            default: {
                viewHolder.getIv_0().setVisibility(View.GONE);
                viewHolder.getIv_1().setVisibility(View.GONE);
                viewHolder.getIv_2().setVisibility(View.GONE);
                viewHolder.getIv_3().setVisibility(View.GONE);
                break;
            }
            }
            // Types 0 and 1 are formatted by checkNumber as well, even though the switch gives
            // them no icons.
            if(type == 0||type==1||type==2||type==6||type==7||type==9){
                viewHolder.getTv_content().setText(CheckNumberUtils.checkNumber(info.getContent(),false));
            }else{
                viewHolder.getTv_content().setText(info.getContent());
            }
            viewHolder.getTv_title().setText(info.getTitle());
            // Listeners are set again on every bind so they capture the current info rather than
            // the row's previous one. Each acts on info.getContent().
            viewHolder.getIv_2().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    CommonUtil.sendSMS(context, "", info.getContent());
                }
            });
            viewHolder.getIv_1().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    new CheckCallTypeDialog(context, Gravity.BOTTOM, "", info.getContent(),info.getSimbaid()).show();
                }
            });

            viewHolder.getIv_0().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The context passed to this builder must be an Activity for this cast to work
                    // when the email icon is clicked.
                    Activity act = (Activity) context;
                    ActivityUtil.sendEmail(act, info.getContent());
                }
            });

            View itemLayout = convertView.findViewById(R.id.item_contactiteminfo_layout);
            // Non-department rows are painted white; department rows get back the background saved
            // when the view was inflated.
            if (!info.isDepartName) {
                itemLayout.setBackgroundDrawable(new ColorDrawable(SimbaApplication.mContext.getResources().getColor(R.color.white)));
            } else {
                itemLayout.setBackgroundDrawable((Drawable) itemLayout.getTag(R.id.item_contactiteminfo_layout));
            }
        }
        return convertView;
    }

    /**
     * 构建"我的单位"信息View
     * 
     * @param convertView
     * @param info
     * @param context
     * @return
     */
    public static View buildItem_myUnitInfoView(View convertView, final ContacItemInfoAdapter.ContactItemInfo info, final Context context) {
        ContacItemInfoAdapter.MyUnitInfoViewHolder viewHolder;
        // As above, the tag of a reused convertView must be a MyUnitInfoViewHolder created by this
        // method.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_contactiteminfo_b, null);
            viewHolder = new ContacItemInfoAdapter.MyUnitInfoViewHolder();
            viewHolder.setItemNameTv((TextView) convertView.findViewById(R.id.item_contactiteminfo_tv_name));
            viewHolder.setItemContentTv((TextView) convertView.findViewById(R.id.item_contactiteminfo_tv_content));
            viewHolder.setItemArrowIv((ImageView) convertView.findViewById(R.id.item_contactiteminfo_iv_arrow));
            viewHolder.setItemLayout((LinearLayout) convertView.findViewById(R.id.item_contactiteminfo_layout));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContacItemInfoAdapter.MyUnitInfoViewHolder) convertView.getTag();
        }

        if (info != null) {
            viewHolder.getItemNameTv().setText(info.getTitle());
            viewHolder.getItemContentTv().setText(info.getContent());
            // The arrow appears only for department-name rows.
            if (info.isDepartName) {
                viewHolder.getItemArrowIv().setVisibility(View.VISIBLE);
            } else {
                viewHolder.getItemArrowIv().setVisibility(View.GONE);
            }
        }

        return convertView;

    }
}
