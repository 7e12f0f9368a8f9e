/*
 * Binds a list of past conference records, each row showing title, start time, participants and an
 * expandable member list. It works in one of two modes. In choose mode the nested member rows
 * toggle entries in a shared selection set and post EventBus updates. Otherwise an expanded row
 * with a recording can play it through the RecordPlayer singleton. Player progress and stop
 * callbacks reach the rows through four fields, which hold the one row currently tied to the
 * player. convert keeps that binding in step as rows are recycled, and playRecord and setView move
 * it when another recording starts.
 */
package cn.calnotra.activitys.newteleconference.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.newteleconference.bean.NormalMemberBean;
import cn.calnotra.activitys.newteleconference.bean.httpbeans.HistoryConfBean;
import cn.calnotra.activitys.newteleconference.bean.showData.ShowNormalStateBean;
import cn.calnotra.activitys.newteleconference.event.SelectMemberEvent.SelectAddOrRemoveEvent;
import cn.calnotra.activitys.newteleconference.manager.GetIdForHeadPhoto;
import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.activitys.newteleconference.utils.DataUtils;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.cache.RecordPlayer;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.dialog.custom.TextDialogBuilder;
import cn.calnotra.selectmember.SelectUserActivity;
import cn.calnotra.selectmember.fragment.AllSelectedFragment;
import cn.calnotra.util.AdapterSelectSet;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.TimeUtils;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.view.ProgressBarCustom;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 历史记录
 *
 */
public class HistoryConfAdapter extends BaseQuickAdapter<HistoryConfBean.ResultListBean> {
    /**
     * 是否需要提示移动网络
     */
    private boolean isNeedNoteMobileNet = true;
    private boolean isChoose;
    /**
     * Shared selection set that choose-mode member rows read and change; only the three-argument
     * constructor sets it.
     */
    AdapterSelectSet<SelectMemberItem> hadSelect;

    /**
     * Only this constructor registers the player listener, so only adapters built this way receive
     * progress and stop callbacks.
     */
    public HistoryConfAdapter(boolean isChoose, List<HistoryConfBean.ResultListBean> data) {
        super(R.layout.item_history_conf, data);
        this.isChoose = isChoose;    //isChoose为true表示此页面只是为了选择人名。false是要执行观看录音这一系列操作
        RecordPlayer.getInstance().setProgressListener(new RecordPlayer.ProgressState() {
            @Override
            public void setProgress(int position, int duration) {
                // Saved so that a paused row bound again later can redraw its bar from these
                // values.
                mPosition = position;
                mDuration = duration;
                if (mProgressBarCustom != null)
                    mProgressBarCustom.setCurrentPro(position, duration);
            }

            @Override
            public void playStop() {
                if (mPlay != null) {
                    // Copied into a final local so the delayed reset still reaches the icon that
                    // was bound when playback stopped, even if mPlay is reassigned before the main
                    // thread runs it.
                    final ImageView play = mPlay;
                    // The single-value Observable only moves the icon update onto the main thread
                    // through observeOn, and RxManager holds the subscription.
                    RxManager.getInstance().addSubscription(
                            Observable.create(new Observable.OnSubscribe<Void>() {
                                @Override
                                public void call(Subscriber<? super Void> subscriber) {
                                    subscriber.onNext(null);
                                }
                            }).observeOn(AndroidSchedulers.mainThread()).
                                    subscribe(new Action1<Void>() {
                                        @Override
                                        public void call(Void aVoid) {
                                            play.setImageDrawable(play.getContext().getResources().getDrawable(R.drawable.play));
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            throwable.printStackTrace();
                                        }
                                    })
                    );

                }
            }

        });
    }

    /**
     * mPlay and mProgressBarCustom are the views of the one row now tied to the player, or null;
     * mPosition and mDuration hold the last reported progress.
     */
    int mPosition, mDuration;
    ProgressBarCustom mProgressBarCustom;
    ImageView mPlay;

    /**
     * Moves the player binding to a new row: the previous bar is zeroed and its icon set back to
     * play before the new views are stored, so at most one row shows progress.
     */
    public void setView(ProgressBarCustom progressBarCustom, ImageView iv_play) {
        if (mProgressBarCustom != null)
            mProgressBarCustom.setCurrentPro(0, 0);
        if (mPlay != null)
            mPlay.setImageResource(R.drawable.play);
        mProgressBarCustom = progressBarCustom;
        mPlay = iv_play;

    }


    public HistoryConfAdapter(boolean isChoose, List<HistoryConfBean.ResultListBean> data, AdapterSelectSet<SelectMemberItem> hadSelect) {
        super(R.layout.item_history_conf, data);
        this.isChoose = isChoose;    //isChoose为true表示此页面只是为了选择人名。false是要执行观看录音这一系列操作
        this.hadSelect = hadSelect;
    }

    @Override
    protected void convert(BaseViewHolder helper, final HistoryConfBean.ResultListBean item) {
        //测量item高度 默认30
        int height = 30;
        // Measures a fresh, unattached member row with UNSPECIFIED specs to size the nested list;
        // on any exception it stays 30. For example, 4 members at 48 px give a list height of 192.
        try {
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            View view = mLayoutInflater.inflate(R.layout.item_expand_member, null);
            view.measure(w, h);

            height = view.getMeasuredHeight();
        } catch (Exception e) {

        }
        TextView again = helper.getView(R.id.tv_again);
        ImageView iv_go = helper.getView(R.id.iv_go);
        if (isChoose) {
            again.setVisibility(View.GONE);
            iv_go.setVisibility(View.VISIBLE);
        } else {
            again.setVisibility(View.VISIBLE);
            iv_go.setVisibility(View.GONE);
        }
        //再次召开会议
        helper.setOnClickListener(R.id.tv_again, new OnItemChildClickListener());
        //点击会议记录
        helper.setOnClickListener(R.id.ll_item, new  OnItemChildClickListener());


        if (item.getIsRecording() == 1) {
            helper.setVisible(R.id.tv_record, true);
        } else {
            helper.setVisible(R.id.tv_record, false);
        }

        helper.setText(R.id.tv_title, item.getSubject());
        String time = "";
        // Shows the clock time for today, "昨日" for yesterday and the date otherwise; on
        // ParseException time stays empty, leaving just "时间：".
        try {
            String day = TimeUtils.getyymmddTime(item.getStartTime());
            if (DataUtils.IsToday(day)) {
                time = TimeUtils.getMsgOnlyTime(TimeUtils.getDate(item.getStartTime()));

            } else if (DataUtils.IsYesterday(day)) {
                time = "昨日";
            } else {
                time = TimeUtils.getyymmddTime(item.getStartTime());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        helper.setText(R.id.tv_time, "时间：" + time);
        // Splits on commas, so an empty name string still counts as one member. For more than
        // three names, "A,B,C,D,E" becomes "参会人：A、B、C... (5人)".
        String[] names = item.getMemberNames().split(",");
        String memebersName;
        if (names.length > 3) {
            memebersName = "参会人：" + names[0] + "、" + names[1] + "、" + names[2] + "... (" + names.length + "人)";
        } else {
            String str = "";
            for (int i = 0; i < names.length; i++) {
                if (i == 0) {
                    str = str + names[i];
                } else {
                    str = str + "、" + names[i];
                }
            }
            memebersName = "参会人：" + str + " (" + names.length + "人)";
        }


        LinearLayout hide_ll = helper.getView(R.id.hide_ll);


        RelativeLayout ll_record = helper.getView(R.id.ll_record);
        if (item.getIsRecording() == 1 && !isChoose){
            ll_record.setVisibility(View.VISIBLE);
        }else {
            ll_record.setVisibility(View.GONE);
        }

        ExpandMemberAdapter adapter;  //展开的成员adapter

        // These name-only entries, with an empty mobile, are used only when the item has no member
        // list.
        List<ShowNormalStateBean> data = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            data.add(new ShowNormalStateBean(names[i], ""));
        }

        RecyclerView iv_list_member = helper.getView(R.id.iv_list_member);
        if (item.getMembers() != null) {
            List<ShowNormalStateBean> ex_data = new ArrayList<>();
            for (NormalMemberBean member : item.getMembers()) {
                ex_data.add(new ShowNormalStateBean(member.getMemberName(), member.getMobile()));
            }
            // Sets state 3 for the current user and state 2 for anyone already in hadSelect. It
            // then sets state 3 for any match on userid or number in the disabled set; that check
            // runs last, so it overrides a 2.
            if (isChoose){
                for (ShowNormalStateBean shownMember:ex_data){
                    shownMember.setUserid(GetIdForHeadPhoto.getUserIdFrom(shownMember.getMobile()));
                    SelectMemberItem selectMemberItem = SelectMemberItem.createByNormalBean(shownMember);
                    if (shownMember.getUserid() == GlobalVarData.getInstance().getCurrentUserId()){
                        shownMember.setState(3);
                    }
                    if (hadSelect.hasSelect(selectMemberItem)){
                        shownMember.setState(2);
                    }
                    for (SelectMemberItem disabledItem : hadSelect.getDisableSelectSet()) {
                        if (disabledItem.userid == selectMemberItem.userid || disabledItem.number == selectMemberItem.number) {
                            shownMember.setState(3);
                        }
                    }
                }
            }
            adapter = new ExpandMemberAdapter(isChoose, ex_data);
        } else {
            adapter = new ExpandMemberAdapter(isChoose, data);
        }

        ViewGroup.LayoutParams layoutParams = iv_list_member.getLayoutParams();
        layoutParams.height = adapter.getItemCount() * height;
        iv_list_member.setLayoutParams(layoutParams);

        iv_list_member.setLayoutManager(new LinearLayoutManager(mContext));
        iv_list_member.setAdapter(adapter);
        if (isChoose) {
            // State 2 goes to 1 and leaves the set, and states 0 and 1 go to 2 when the add
            // succeeds; state 3 is ignored. Events are posted only when the set really changed,
            // but the row is redrawn either way.
            adapter.setOnRecyclerViewItemClickListener((View view, int position) -> {
                if (adapter.getItem(position).getState() == 2) {  //选中
                    adapter.getItem(position).setState(1);
                    boolean removed = hadSelect.remove(SelectMemberItem.createByNormalBean(adapter.getItem(position)));
                    if (removed) {
                        EventBus.getDefault().post(SelectUserActivity.ToggleContactEvent.ADD_EVENT);
                        EventBus.getDefault().post(new AllSelectedFragment.UpdateUI());
                    }
                } else if (adapter.getItem(position).getState() == 0 || adapter.getItem(position).getState() == 1) {
                    if (hadSelect.add(SelectMemberItem.createByNormalBean(adapter.getItem(position)))) {
                        adapter.getItem(position).setState(2);
                        EventBus.getDefault().post(SelectUserActivity.ToggleContactEvent.ADD_EVENT);
                        EventBus.getDefault().post(new SelectAddOrRemoveEvent());
                    }
                }
                adapter.notifyItemChanged(position);
            });
        }


        ImageView iv_play = helper.getView(R.id.tm_itemHistoryMeeting3_iv_play);
        ProgressBarCustom pbcustom_play = helper.getView(R.id.tm_itemHistoryMeeting3_pbcustom);


        // When expanded, tv_members shows the cost instead of the names, the hidden section opens,
        // and the bar text shows 00:00 out of the recording length.
        if (item.isExpand()) {          //展开 收缩
            helper.setText(R.id.tv_members, "会议费用：" + item.getCost() + "元");
            hide_ll.setVisibility(View.VISIBLE);
            iv_go.setImageResource(R.drawable.dropdown);
            //录音时长
            pbcustom_play.setStrTimeState("00:00/" + TimeUtils.convertSecondToMinute2(item.getDuration()));
        } else {
            helper.setText(R.id.tv_members, memebersName);
            hide_ll.setVisibility(View.GONE);
            iv_go.setImageResource(R.drawable.go_r);
        }

        //展开且有录音时
        if (item.isExpand() && item.getIsRecording() == 1) {
            // If the player already holds this item's URL, this row takes over the binding. A
            // playing recording shows pause, a paused one restores the saved progress, and
            // otherwise the bar starts at 0 of the duration times 1000.
            if (RecordPlayer.getInstance().getUrl().equals(item.getRecordURL())) {
                setView(pbcustom_play, iv_play);
                if (RecordPlayer.getInstance().isPlaying()) {
                    mPlay.setImageResource(R.drawable.pause);
                } else if (RecordPlayer.getInstance().isPause()) {
                    mPlay.setImageResource(R.drawable.play);
                    pbcustom_play.setCurrentPro(mPosition, mDuration);
                } else {
                    mPlay.setImageResource(R.drawable.play);
                    pbcustom_play.setCurrentPro(0, item.getDuration() * 1000);
                }
            } else {
                // This view now holds a different recording, so the binding is dropped if it still
                // points here; otherwise progress for the playing URL would be drawn on this row.
                if (mPlay == iv_play) {
                    mPlay = null;
                    mProgressBarCustom = null;
                }
                iv_play.setImageResource(R.drawable.play);
                pbcustom_play.setCurrentPro(0, item.getDuration() * 1000);
            }


            iv_play.setOnClickListener(v -> {
                if (!NetWorkUtils.isAvailable(mContext)) {
                    ToastUtils.display(mContext, R.string.network_error);
                    return;
                }
                // The flag is cleared before the dialog appears, so every later tap in this
                // adapter plays straight away, even if the user chose cancel.
                if (NetWorkUtils.isMobileNetWork(mContext) && isNeedNoteMobileNet) {
                    isNeedNoteMobileNet = false;
                    TextDialogBuilder builder = new TextDialogBuilder(mContext);
                    builder.withMessageText("当前非wifi网络环境，确定收听录音？");
                    builder.withButton1Text(R.string.cancel);
                    builder.withButton2Text(R.string.ok);
                    builder.setButton2Click(v1 -> {
                        playRecord(item, iv_play, pbcustom_play);
                        builder.dismiss();
                    });
                    builder.setButton1Click(v12 -> builder.dismiss());
                    builder.show();
                    return;
                }
                playRecord(item, iv_play, pbcustom_play);

            });
        }
    }

    /**
     * The same URL pauses when playing and resumes when paused, updating mPlay, which convert has
     * already bound to this row. Any other case stops the player, loads this URL, zeroes the bar,
     * rebinds through setView and starts playback.
     */
    private void playRecord(HistoryConfBean.ResultListBean info, ImageView iv, ProgressBarCustom pbcustom_play) {
        if (RecordPlayer.getInstance().isPlaying()) {
            if (RecordPlayer.getInstance().getUrl().equals(info.getRecordURL())) {
                RecordPlayer.getInstance().pause();
                mPlay.setImageResource(R.drawable.play);
                return;
            }

        } else if (RecordPlayer.getInstance().isPause()) {
            if (RecordPlayer.getInstance().getUrl().equals(info.getRecordURL())) {
                RecordPlayer.getInstance().play();
                mPlay.setImageResource(R.drawable.pause);
                return;
            }
        }
        RecordPlayer.getInstance().stop();
        RecordPlayer.getInstance().setData(info.getRecordURL());
        pbcustom_play.setCurrentPro(0, 0);
        setView(pbcustom_play, iv);
        RecordPlayer.getInstance().play();
        iv.setImageResource(R.drawable.pause);
    }


}
