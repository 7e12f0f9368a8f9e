/*
 * Recent-conversation tab that shows ChatContactData's contacts in a ListView, opens the matching
 * screen on a tap and offers pin or delete on a long press. refreshList is the one path that
 * reloads data: it copies the current contacts into the adapter and toggles the empty view. It
 * runs on resume, after a menu action, on RefreshChatContactEvent and when receiveChatMsg is
 * called. A user status event only redraws the rows, and a network event only shows or hides the
 * offline banner. initComponent must run before initEvent, since the listeners use mListView and
 * mAdapter.
 */
package cn.calnotra.activitys.fragment.main;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.MainOncePlusActivity;
import cn.calnotra.activitys.event.NetEvent;
import cn.calnotra.activitys.event.RefreshChatContactEvent;
import cn.calnotra.activitys.event.UserStatusEvent;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.ContactType;
import cn.calnotra.data.ChatContactData;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.OpenChatActivityUtil;
import cn.calnotra.util.SmoothScrollUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息标签页：最近会话列表，点击进入单聊、群聊、系统消息或业务消息，长按可置顶或删除
 */
public class MessageFragment extends BaseMainFragment {

    public static final String TAG = "MSG";

    private ListView mListView;
    private View mNetworkLayout;
    private View mEmptyView;
    /**
     * Holds its own copy of the contacts; repeatClick reads that copy, so positions match what the
     * ListView shows.
     */
    private ContactListAdapter mAdapter;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        fragmentid = MainOncePlusActivity.MESSAGE_FRAGMENT_ID;
        initComponent(view);
        initEvent();
        return view;
    }

    @Override
    protected void initComponent(View view) {
        super.initComponent(view);
        mListView = (ListView) view.findViewById(R.id.message_listview);
        mNetworkLayout = view.findViewById(R.id.message_layout_network);
        mEmptyView = view.findViewById(R.id.message_layout_empty);
        mAdapter = new ContactListAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        if (mRightImg1 != null) {
            mRightImg1.setVisibility(View.GONE);
        }
        if (mRightImg2 != null) {
            mRightImg2.setVisibility(View.GONE);
        }
        if (mTitleText != null) {
            mTitleText.setText(R.string.main_activity_message);
        }
        if (mMessageRbt != null) {
            mMessageRbt.setChecked(true);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Positions index the adapter's copied list, the same list the rows were built from.
        mListView.setOnItemClickListener((parent, view, position, id) -> openContact(mAdapter.getItem(position)));
        mListView.setOnItemLongClickListener((parent, view, position, id) -> {
            showContactMenu(mAdapter.getItem(position));
            // Returning true consumes the long press, so the item click listener does not fire as
            // well.
            return true;
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so that contacts changed while the tab was not visible are
        // shown.
        refreshList();
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    /** 切到其他标签时调用 */
    public void hide() {
    }

    /** 消息页没有需要先关闭的内容，返回键交给主界面 */
    public boolean isCanKeyBack() {
        return false;
    }

    public void onkeyBack() {
    }

    @Override
    protected void repeatClick() {
        // 再次点击消息标签时跳到下一个有未读消息的会话，没有则回到顶部
        List<ChatContactBean> list = mAdapter.list;
        // The search starts after the first visible row, so repeated clicks move on. Example: the
        // first visible row is 3 and rows 5 and 8 have unread messages. The first click scrolls to
        // 5; if row 5 then becomes the first visible row, the next click scrolls to 8.
        int first = mListView.getFirstVisiblePosition();
        for (int i = first + 1; i < list.size(); i++) {
            if (list.get(i).unReadCount > 0) {
                SmoothScrollUtil.smoothScrollToPositionFromTop(mListView, i);
                return;
            }
        }
        // Reached when no later row has unread messages, and also for an empty list.
        SmoothScrollUtil.smoothScrollToPositionFromTop(mListView, 0);
    }

    private void openContact(ChatContactBean bean) {
        if (bean == null) {
            return;
        }
        // User and group contacts share the chat screen; types not listed here are ignored.
        switch (bean.type) {
            case ContactType.USERTYPE:
            case ContactType.GROUPTYPE:
                OpenChatActivityUtil.openChatActivityByContact(bean, getActivity());
                break;
            case ContactType.SYSTEMMSGTYPE:
                ActivityUtil.toSysMsgActivity(getActivity());
                break;
            case ContactType.PUSHMSGTYPE:
                ActivityUtil.toBusiMsgListActivity(getActivity(), bean);
                break;
            default:
                break;
        }
    }

    private void showContactMenu(final ChatContactBean bean) {
        if (bean == null) {
            return;
        }
        // The first label follows the current pin state, so index 0 always toggles the pin and
        // index 1 always deletes.
        String[] items = {bean.getIsTop() ? "取消置顶" : "置顶聊天", "删除该聊天"};
        new AlertDialog.Builder(getActivity())
                .setTitle(bean.getContactName())
                .setItems(items, (dialog, which) -> {
                    if (which == 0) {
                        ChatContactData.getInstance().toggleSetTopStatus(bean);
                    } else {
                        ChatContactData.getInstance().removeContact(bean);
                    }
                    // Reloads after either choice so the rows show the updated pin state or the
                    // removal.
                    refreshList();
                })
                .show();
    }

    private void refreshList() {
        // Guard for calls made before initComponent has created the adapter.
        if (mAdapter == null) {
            return;
        }
        List<ChatContactBean> contacts = ChatContactData.getInstance().getChatContacts();
        mAdapter.setList(contacts);
        if (mEmptyView != null) {
            // Visibility is based on the adapter count after the copy, so a null list from
            // ChatContactData also shows the empty view.
            mEmptyView.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshChatContactEvent event) {
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserStatusEvent event) {
        if (mAdapter != null) {
            // Redraws the rows from the current copy without reloading the contacts.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetEvent.NetStateEvent event) {
        if (mNetworkLayout != null) {
            // Only the Unaviable state shows the banner; every other state hides it.
            mNetworkLayout.setVisibility(event == NetEvent.NetStateEvent.Unaviable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void receiveChatMsg() {
        refreshList();
    }

    /**
     * Adapter over its own snapshot of the contacts; rows reuse their child views through a
     * ViewHolder kept in the row tag.
     */
    static class ContactListAdapter extends BaseAdapter {
        private final Context context;
        List<ChatContactBean> list = new ArrayList<>();

        ContactListAdapter(Context context) {
            this.context = context;
        }

        void setList(List<ChatContactBean> contacts) {
            // Copies the list, so later changes to the caller's list do not reach the adapter
            // until the next setList; null becomes an empty list.
            list = contacts == null ? new ArrayList<>() : new ArrayList<>(contacts);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public ChatContactBean getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row and caches its child views only for a new row; a recycled row gets
            // its holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_message_contact, parent, false);
                holder = new ViewHolder();
                holder.head = (ImageView) convertView.findViewById(R.id.item_message_head);
                holder.name = (TextView) convertView.findViewById(R.id.item_message_name);
                holder.content = (TextView) convertView.findViewById(R.id.item_message_content);
                holder.time = (TextView) convertView.findViewById(R.id.item_message_time);
                holder.unread = (TextView) convertView.findViewById(R.id.item_message_unread);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ChatContactBean bean = getItem(position);
            SimbaImageLoader.displayImage(holder.head, bean);
            holder.name.setText(bean.getContactName());
            holder.content.setText(bean.content);
            holder.time.setText(bean.getLastTime());
            // Both branches set the badge because a recycled row keeps the previous row's state.
            // Example: 5 shows "5", 150 shows "99+" and 0 hides the badge.
            if (bean.unReadCount > 0) {
                holder.unread.setVisibility(View.VISIBLE);
                holder.unread.setText(bean.unReadCount > 99 ? "99+" : String.valueOf(bean.unReadCount));
            } else {
                holder.unread.setVisibility(View.GONE);
            }
            // Transparent is set explicitly for unpinned rows so that a recycled pinned row does
            // not keep its highlight.
            convertView.setBackgroundResource(bean.getIsTop() ? R.color.message_top_bg : android.R.color.transparent);
            return convertView;
        }

        static class ViewHolder {
            ImageView head;
            TextView name;
            TextView content;
            TextView time;
            TextView unread;
        }
    }
}
