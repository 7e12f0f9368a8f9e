/*
 * Feeds a chat message list to an Android list view by mapping each SimbaChatMessage to a row view
 * type and then building or rebinding the matching row view for it. The view type comes from the
 * message's mMsgType code together with isMyTalk, and getView turns that type into a row object
 * from the chatmsg package. Messages can be added at the head or the foot. The list-changing
 * methods that add or delete messages end in calculatePreTime, which sets each message's mPretime
 * for time grouping and then calls notifyDataSetChanged. Every row view gets the same
 * operationListener, so rows can delete a message or ask for a refresh.
 */
package cn.calnotra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.taltafen.oapro.R;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.cache.LastMsgCacheManager;
import cn.calnotra.data.ChatContactData;
import cn.calnotra.data.CurrentChatData;
import cn.calnotra.view.chatmsg.FromAudioTalkMsgView;
import cn.calnotra.view.chatmsg.FromImageMsgView;
import cn.calnotra.view.chatmsg.FromLinkMsgView;
import cn.calnotra.view.chatmsg.FromLocalMsgView;
import cn.calnotra.view.chatmsg.FromOfflineFileMsgView;
import cn.calnotra.view.chatmsg.FromTextMsgView;
import cn.calnotra.view.chatmsg.FromVideoMsgView;
import cn.calnotra.view.chatmsg.FromVoipMsgView;
import cn.calnotra.view.chatmsg.GuidSysMsgView;
import cn.calnotra.view.chatmsg.MsgBaseView;
import cn.calnotra.view.chatmsg.PromptMsgView;
import cn.calnotra.view.chatmsg.ToAudioTalkMsgView;
import cn.calnotra.view.chatmsg.ToImageMsgView;
import cn.calnotra.view.chatmsg.ToLinkMsgView;
import cn.calnotra.view.chatmsg.ToLocalMsgView;
import cn.calnotra.view.chatmsg.ToOfflineFileMsgView;
import cn.calnotra.view.chatmsg.ToTextMsgView;
import cn.calnotra.view.chatmsg.ToVideoMsgView;
import cn.calnotra.view.chatmsg.ToVoipMsgView;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

	/**
	 * Backing list, stored by reference from the two-argument constructor and returned as-is by
	 * getList, so changes made through either side are seen by both; null until a constructor,
	 * addHeadList or clearList sets it.
	 */
	private List<SimbaChatMessage> mList;

	/**
	 * Used to construct every row view and the blank placeholder View.
	 */
	private Context mContext;

	/** 文本消息from */
	static final int FROM_TEXT_MSG_VIEW_TYPE = 1;
	/** 文本消息to */
	static final int TO_TEXT_MSG_VIEW_TYPE = 2;

	/** 图片消息from */
	static final int FROM_IMAGE_MSG_VIEW_TYPE = 3;
	/** 图片消息to */
	static final int TO_IMAGE_MSG_VIEW_TYPE = 4;

	/** 语音消息from */
	static final int FROM_VOIP_MSG_VIEW_TYPE = 5;
	/** 语音消息to */
	static final int TO_VOIP_MSG_VIEW_TYPE = 6;

	/** 本地消息from */
	static final int FROM_LOCAL_MSG_VIEW_TYPE = 7;
	/** 本地消息to */
	static final int TO_LOCAL_MSG_VIEW_TYPE = 8;

	/** 离线消息from */
	static final int FROM_OFFLINEFILE_TEXT_MSG_VIEW_TYPE = 9;
	/** 离线消息to */
	static final int TO_OFFLINEFILE_TEXT_MSG_VIEW_TYPE = 10;

	/** 对讲消息from */
	static final int FROM_AUDIOTALK_MSG_VIEW_TYPE = 11;
	/** 对讲消息to */
	static final int TO_AUDIOTALK_MSG_VIEW_TYPE = 12;

	/** 系统提示消息 */
	static final int PROMPT_MSG_VIEW_TYPE = 13;
	/** 系统引导消息 */
	static final int GUID_SYSMSG_VIEW_TYPE = 14;

	/** 视频消息from */
	static final int FROM_VIDEO_MSG_VIEW_TYPE = 15;
	/** 视频消息to */
	static final int TO_VIDEO_MSG_VIEW_TYPE = 16;
	/** 链接消息 */
	static final int FROM_LINK_MSG_VIEW_TYPE = 17;
	static final int TO_LINK_MSG_VIEW_TYPE = 18;

	public MessageAdapter(Context context, List<SimbaChatMessage> list) {
		this.mContext = context;
		this.mList = list;
	}

	/**
	 * Leaves mList null, so getCount returns 0 and getItem returns null until addHeadList or
	 * clearList creates a list; addFootMessage(List) does nothing while it is null.
	 */
	public MessageAdapter(Context context) {
		this.mContext = context;
	}

	public List<SimbaChatMessage> getList() {
		return mList;
	}

	@Override
	public int getViewTypeCount() {
		// getItemViewType returns values from 0 to 18, and the list view needs every returned type
		// to be below this count, so any new type constant must stay under it.
		return 20;
	}

	/**
	 * A null message gives 0, the same as the first position, while a message not in the list
	 * gives -1 from indexOf; a non-null argument needs mList to be set.
	 */
	public int getIndex(SimbaChatMessage msg) {
		return msg == null ? 0 : mList.indexOf(msg);
	}

	/**
	 * The type is picked from mMsgType and direction. For example, code 5 or 10 with isMyTalk true
	 * gives TO_VOIP_MSG_VIEW_TYPE (6), and with false gives FROM_VOIP_MSG_VIEW_TYPE (5). Codes 8,
	 * 11 and 14 give the guide type whatever the direction, and codes with no case, such as 6 or
	 * 12, keep the prompt type 13.
	 */
	@Override
	public int getItemViewType(int position) {
		// unknown message types fall back to the prompt view
		int viewType = PROMPT_MSG_VIEW_TYPE;
		Object obj = getItem(position);
		if (obj != null) {
			SimbaChatMessage msg = (SimbaChatMessage) obj;
			// case labels are SimbaChatMessage.mMsgType codes
			switch (msg.mMsgType) {
			case 1:
				viewType = msg.isMyTalk() ? TO_TEXT_MSG_VIEW_TYPE : FROM_TEXT_MSG_VIEW_TYPE;
				break;
			case 2:
				viewType = msg.isMyTalk() ? TO_IMAGE_MSG_VIEW_TYPE : FROM_IMAGE_MSG_VIEW_TYPE;
				break;
			case 3:
				viewType = msg.isMyTalk() ? TO_AUDIOTALK_MSG_VIEW_TYPE : FROM_AUDIOTALK_MSG_VIEW_TYPE;
				break;
			case 4:
				viewType = msg.isMyTalk() ? TO_LOCAL_MSG_VIEW_TYPE : FROM_LOCAL_MSG_VIEW_TYPE;
				break;
			case 5:
			case 10:
				viewType = msg.isMyTalk() ? TO_VOIP_MSG_VIEW_TYPE : FROM_VOIP_MSG_VIEW_TYPE;
				break;
			case 7:
				viewType = msg.isMyTalk() ? TO_OFFLINEFILE_TEXT_MSG_VIEW_TYPE : FROM_OFFLINEFILE_TEXT_MSG_VIEW_TYPE;
				break;
			case 8:
			case 11:
			case 14:
				viewType = GUID_SYSMSG_VIEW_TYPE;
				break;
			case 9:
				viewType = msg.isMyTalk() ? TO_VIDEO_MSG_VIEW_TYPE : FROM_VIDEO_MSG_VIEW_TYPE;
				break;
			case 13:
				viewType = msg.isMyTalk() ? TO_LINK_MSG_VIEW_TYPE : FROM_LINK_MSG_VIEW_TYPE;
				break;
			default:
				break;
			}
		} else {
			// A position with no item gets 0, which matches no case in getView, so that path ends
			// in a plain empty View.
			viewType = 0;
		}
		return viewType;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public SimbaChatMessage getItem(int position) {
		// The bounds check makes positions outside the list, including stale ones after a removal,
		// return null instead of throwing.
		return mList != null && position < mList.size() && position >= 0 ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so the ids of all existing rows shift when messages are
		// prepended.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The view type decides which row class handles this message. A recycled row keeps its row
		// object as a tag under a key for its kind. When that tag is present and of the right
		// class, the row is rebound with initComponentValue; otherwise a new row object is built
		// and its getView returns the row view.
		int viewType = getItemViewType(position);
		Object obj = getItem(position);

		if (obj != null) {
			SimbaChatMessage msg = (SimbaChatMessage) obj;
			switch (viewType) {
			case FROM_TEXT_MSG_VIEW_TYPE:
				if (null != convertView && null != convertView.getTag(R.id.from_msg_text)
						&& convertView.getTag(R.id.from_msg_text) instanceof FromTextMsgView) {
					FromTextMsgView fromTextMsgView = (FromTextMsgView) convertView.getTag(R.id.from_msg_text);
					fromTextMsgView.initComponentValue(position, msg);
				} else {
					FromTextMsgView mFromTextMsgView = new FromTextMsgView(mContext, operationListener);
					convertView = mFromTextMsgView.getView(position, convertView, parent, msg);
				}
				break;
			case TO_TEXT_MSG_VIEW_TYPE:
				if (null != convertView && null != convertView.getTag(R.id.to_msg_text)
						&& convertView.getTag(R.id.to_msg_text) instanceof ToTextMsgView) {
					ToTextMsgView toTextMsgView = (ToTextMsgView) convertView.getTag(R.id.to_msg_text);
					toTextMsgView.initComponentValue(position, msg);
				} else {
					ToTextMsgView toTextMsgView = new ToTextMsgView(mContext, operationListener);
					convertView = toTextMsgView.getView(position, convertView, parent, msg);
				}
				break;
			// Unlike the other cases, both image types never look for a tag; a new row object is
			// built on every call and given the recycled convertView to work with.
			case FROM_IMAGE_MSG_VIEW_TYPE:
				FromImageMsgView fromImageMsgView = new FromImageMsgView(mContext, operationListener);
				convertView = fromImageMsgView.getView(position, convertView, parent, msg);
				break;
			case TO_IMAGE_MSG_VIEW_TYPE:
				ToImageMsgView toImageMsgView = new ToImageMsgView(mContext, operationListener);
				convertView = toImageMsgView.getView(position, convertView, parent, msg);
				break;
			case FROM_VOIP_MSG_VIEW_TYPE:
				if (null != convertView && null != convertView.getTag(R.id.from_msg_voip)
						&& convertView.getTag(R.id.from_msg_voip) instanceof FromVoipMsgView) {
					FromVoipMsgView fromVoipMsgView = (FromVoipMsgView) convertView.getTag(R.id.from_msg_voip);
					fromVoipMsgView.initComponentValue(position, msg);
				} else {
					FromVoipMsgView fromVoipMsgView = new FromVoipMsgView(mContext, operationListener);
					convertView = fromVoipMsgView.getView(position, convertView, parent, msg);
				}
				break;
			case TO_VOIP_MSG_VIEW_TYPE:
				if (null != convertView && null != convertView.getTag(R.id.to_msg_voip)
						&& convertView.getTag(R.id.to_msg_voip) instanceof ToVoipMsgView) {
					ToVoipMsgView toVoipMsgView = (ToVoipMsgView) convertView.getTag(R.id.to_msg_voip);
					toVoipMsgView.initComponentValue(position, msg);
				} else {
					ToVoipMsgView toVoipMsgView = new ToVoipMsgView(mContext, operationListener);
					convertView = toVoipMsgView.getView(position, convertView, parent, msg);
				}
				break;
			case FROM_LOCAL_MSG_VIEW_TYPE:
				if (null != convertView && null != convertView.getTag(R.id.from_msg_local)
						&& convertView.getTag(R.id.from_msg_local) instanceof FromLocalMsgView) {
					FromLocalMsgView fromLocalMsgView = (FromLocalMsgView) convertView.getTag(R.id.from_msg_local);
					fromLocalMsgView.initComponentValue(position, msg);
				} else {
					FromLocalMsgView fromLocalMsgView = new FromLocalMsgView(mContext, operationListener);
					convertView = fromLocalMsgView.getView(position, convertView, parent, msg);
				}
				break;
			case TO_LOCAL_MSG_VIEW_TYPE:
				if (null != convertView && null != convertView.getTag(R.id.to_msg_local)
						&& convertView.getTag(R.id.to_msg_local) instanceof ToLocalMsgView) {
					ToLocalMsgView toLocalMsgView = (ToLocalMsgView) convertView.getTag(R.id.to_msg_local);
					toLocalMsgView.initComponentValue(position, msg);
				} else {
					ToLocalMsgView toLocalMsgView = new ToLocalMsgView(mContext, operationListener);
					convertView = toLocalMsgView.getView(position, convertView, parent, msg);
				}
				break;
			case FROM_OFFLINEFILE_TEXT_MSG_VIEW_TYPE:
				if (null != convertView && null != convertView.getTag(R.id.from_msg_offlinefile)
						&& convertView.getTag(R.id.from_msg_offlinefile) instanceof FromOfflineFileMsgView) {
					FromOfflineFileMsgView fromOfflineFileMsgView = (FromOfflineFileMsgView) convertView
							.getTag(R.id.from_msg_offlinefile);
					fromOfflineFileMsgView.initComponentValue(position, msg);
				} else {
					FromOfflineFileMsgView fromOfflineFileMsgView = new FromOfflineFileMsgView(mContext,
							operationListener);
					convertView = fromOfflineFileMsgView.getView(position, convertView, parent, msg);
				}
				break;
			case TO_OFFLINEFILE_TEXT_MSG_VIEW_TYPE:
				if (null != convertView && null != convertView.getTag(R.id.to_msg_offlinefile)
						&& convertView.getTag(R.id.to_msg_offlinefile) instanceof ToOfflineFileMsgView) {
					ToOfflineFileMsgView toOfflineFileMsgView = (ToOfflineFileMsgView) convertView
							.getTag(R.id.to_msg_offlinefile);
					toOfflineFileMsgView.initComponentValue(position, msg);
				} else {
					ToOfflineFileMsgView mToOfflineFileMsgView = new ToOfflineFileMsgView(mContext, operationListener);
					convertView = mToOfflineFileMsgView.getView(position, convertView, parent, msg);
				}
				break;

			case FROM_AUDIOTALK_MSG_VIEW_TYPE:
				if (null != convertView && null != convertView.getTag(R.id.from_msg_audiotalk)
						&& convertView.getTag(R.id.from_msg_audiotalk) instanceof FromAudioTalkMsgView) {
					FromAudioTalkMsgView fromAudioTalkMsgView = (FromAudioTalkMsgView) convertView
							.getTag(R.id.from_msg_audiotalk);
					fromAudioTalkMsgView.initComponentValue(position, msg);
				} else {
					FromAudioTalkMsgView fromAudioTalkMsgView = new FromAudioTalkMsgView(mContext, operationListener);
					convertView = fromAudioTalkMsgView.getView(position, convertView, parent, msg);
				}
				break;
			case TO_AUDIOTALK_MSG_VIEW_TYPE:
				if (null != convertView && null != convertView.getTag(R.id.to_msg_audiotalk)
						&& convertView.getTag(R.id.to_msg_audiotalk) instanceof ToAudioTalkMsgView) {
					ToAudioTalkMsgView toAudioTalkMsgView = (ToAudioTalkMsgView) convertView
							.getTag(R.id.to_msg_audiotalk);
					toAudioTalkMsgView.initComponentValue(position, msg);
				} else {
					ToAudioTalkMsgView toAudioTalkMsgView = new ToAudioTalkMsgView(mContext, operationListener);
					convertView = toAudioTalkMsgView.getView(position, convertView, parent, msg);
				}
				break;
			// Guide rows are looked up under the from_msg_guid tag, because this type has no
			// from/to split.
			case GUID_SYSMSG_VIEW_TYPE:
				if (null != convertView && null != convertView.getTag(R.id.from_msg_guid)
						&& convertView.getTag(R.id.from_msg_guid) instanceof GuidSysMsgView) {
					GuidSysMsgView guidSysMsgView = (GuidSysMsgView) convertView.getTag(R.id.from_msg_guid);
					guidSysMsgView.initComponentValue(position, msg);
				} else {
					GuidSysMsgView guidSysMsgView = new GuidSysMsgView(mContext, operationListener);
					convertView = guidSysMsgView.getView(position, convertView, parent, msg);
				}
				break;
			case FROM_VIDEO_MSG_VIEW_TYPE:
				if (null != convertView && null != convertView.getTag(R.id.from_msg_video)
						&& convertView.getTag(R.id.from_msg_video) instanceof FromVideoMsgView) {
					FromVideoMsgView fromVideoMsgView = (FromVideoMsgView) convertView.getTag(R.id.from_msg_video);
					fromVideoMsgView.initComponentValue(position, msg);
				} else {
					FromVideoMsgView fromVideoMsgView = new FromVideoMsgView(mContext, operationListener);
					convertView = fromVideoMsgView.getView(position, convertView, parent, msg);
				}
				break;
			case TO_VIDEO_MSG_VIEW_TYPE:
				if (null != convertView && null != convertView.getTag(R.id.to_msg_video)
						&& convertView.getTag(R.id.to_msg_video) instanceof ToVideoMsgView) {
					ToVideoMsgView toVideoMsgView = (ToVideoMsgView) convertView.getTag(R.id.to_msg_video);
					toVideoMsgView.initComponentValue(position, msg);
				} else {
					ToVideoMsgView toVideoMsgView = new ToVideoMsgView(mContext, operationListener);
					convertView = toVideoMsgView.getView(position, convertView, parent, msg);
				}
				break;

			case FROM_LINK_MSG_VIEW_TYPE:
				if (null != convertView && null != convertView.getTag(R.id.from_msg_link)
						&& convertView.getTag(R.id.from_msg_link) instanceof FromLinkMsgView) {
					FromLinkMsgView fromLinkMsgView = (FromLinkMsgView) convertView.getTag(R.id.from_msg_link);
					fromLinkMsgView.initComponentValue(position, msg);
				} else {
					FromLinkMsgView fromLinkMsgView = new FromLinkMsgView(mContext, operationListener);
					convertView = fromLinkMsgView.getView(position, convertView, parent, msg);
				}
				break;
			case TO_LINK_MSG_VIEW_TYPE:
				if (null != convertView && null != convertView.getTag(R.id.to_msg_link)
						&& convertView.getTag(R.id.to_msg_link) instanceof ToLinkMsgView) {
					ToLinkMsgView toLinkMsgView = (ToLinkMsgView) convertView.getTag(R.id.to_msg_link);
					toLinkMsgView.initComponentValue(position, msg);
				} else {
					ToLinkMsgView toLinkMsgView = new ToLinkMsgView(mContext, operationListener);
					convertView = toLinkMsgView.getView(position, convertView, parent, msg);
				}
				break;
			// Handles PROMPT_MSG_VIEW_TYPE (13) and any other type value that reaches here with a
			// message.
			default:
				if (null != convertView && null != convertView.getTag(R.id.from_msg_prompt)
						&& convertView.getTag(R.id.from_msg_prompt) instanceof PromptMsgView) {
					PromptMsgView promptMsgView = (PromptMsgView) convertView.getTag(R.id.from_msg_prompt);
					promptMsgView.initComponentValue(position, msg);
				} else {
					PromptMsgView promptMsgView = new PromptMsgView(mContext, operationListener);
					convertView = promptMsgView.getView(position, convertView, parent, msg);
				}
				break;
			}
		} else {
			// Reached only when getItem found nothing, so the row is an empty View with no
			// content.
			convertView = new View(mContext);
		}
		return convertView;
	}

	/**
	 * Walks the incoming list from last to first and inserts each item at index 0, so its order is
	 * kept. For example, [a, b, c] added to [d] inserts c, then b, then a, giving [a, b, c, d].
	 * Items already present by equals are skipped, and a null list only triggers the recompute.
	 */
	public void addHeadList(List<SimbaChatMessage> list) {
		if (mList == null) {
			mList = new ArrayList<SimbaChatMessage>();
		}
		if (null != list) {
			for (int i = list.size() - 1; i >= 0; i--) {
				if (!mList.contains(list.get(i))) {
					mList.add(0, list.get(i));
				}
			}
		}
		calculatePreTime();
	}

	/**
	 * Always leaves a non-null empty list, unlike clearData; neither method calls
	 * notifyDataSetChanged, so the caller must refresh the view.
	 */
	public void clearList() {
		if (mList != null) {
			mList.clear();
		} else {
			mList = new ArrayList<SimbaChatMessage>();
		}
	}

	/**
	 * Appends without any duplicate check and does nothing while mList is null, but it still calls
	 * calculatePreTime.
	 */
	public void addFootMessage(List<SimbaChatMessage> list) {
		if (null != mList && null != list) {
			mList.addAll(list);
		}
		calculatePreTime();
	}

	/**
	 * Needs mList to be set already. A message already in the list by equals is ignored, and in
	 * that case no recompute or refresh happens.
	 */
	public void addFootMessage(SimbaChatMessage simbaChatMessage) {
		if (!mList.contains(simbaChatMessage)) {
			mList.add(simbaChatMessage);
			calculatePreTime();
		}
	}

	/**
	 * preMsg is the first message of the current time group. Each later message less than 120 *
	 * 1000 after it gets that first message's mTime as mPretime; otherwise it gets 0 and starts a
	 * new group. The first message's mPretime is its own mTime. With times 1000, 61000, 131000 and
	 * 200000, the mPretime values are 1000, 1000, 0 and 131000. The comparison assumes mList is in
	 * time order.
	 */
	public void calculatePreTime() {

		if (mList != null) {
			SimbaChatMessage preMsg = null;
			for (SimbaChatMessage chatmsg : mList) {
				if (preMsg == null) {
					preMsg = chatmsg;
					preMsg.mPretime = chatmsg.mTime;
				} else {
					if (chatmsg.mTime - preMsg.mTime < 120 * 1000) {
						chatmsg.mPretime = preMsg.mTime;
					} else {
						chatmsg.mPretime = 0;
						preMsg = chatmsg;
					}
				}
			}
			// Every path that reaches this method with a non-null list refreshes the view here, so
			// callers do not need to call notifyDataSetChanged themselves.
			notifyDataSetChanged();
		}

	}

	/**
	 * A single listener shared by every row view this adapter creates, so row actions act directly
	 * on this adapter's list.
	 */
	private MsgBaseView.MessageOperationListener operationListener = new MsgBaseView.MessageOperationListener() {

		@Override
		public void deleteMsg(SimbaChatMessage msg) {
			// Removal is by equals. The message is also dropped from the list held by
			// CurrentChatData. When this leaves the adapter empty, the last-message cache entry
			// and the chat contact for the deleted message's contact are both cleared, and then
			// the recompute refreshes the rows.
			if (msg != null && mList != null && mList.contains(msg)) {
				mList.remove(msg);
				if (CurrentChatData.getInstance().mList != null
						&& CurrentChatData.getInstance().mList.indexOf(msg) != -1) {
					CurrentChatData.getInstance().mList.remove(msg);
				}
				if (mList.size() == 0) {
					LastMsgCacheManager.getInstance().clear(msg.getContact());
					ChatContactData.getInstance().removeContact(msg.getContact());
				}
				calculatePreTime();
			}
		}

		@Override
		public void refreshData() {
			// Redraws the rows without recomputing mPretime.
			notifyDataSetChanged();
		}

	};

	/**
	 * Only text messages (mMsgType 1) whose msgid equals the argument can match. When nothing
	 * matches or mList is null, the result is 0, which cannot be told apart from a match at the
	 * first position.
	 */
	public int getIndexByMessageid(String messageid) {
		int position = 0;
		if (mList != null) {
			int i = 0;
			for (SimbaChatMessage simbaChatMessage : mList) {
				if (simbaChatMessage.msgid != null && simbaChatMessage.msgid.equals(messageid)
						&& simbaChatMessage.mMsgType == 1) {
					position = i;
					break;
				}
				i++;
			}
		}
		return position;
	}

	/**
	 * Empties the list without creating one when it is null and without notifying the view.
	 */
	public void clearData() {
		if (mList != null) {
			mList.clear();
		}
	}
}
