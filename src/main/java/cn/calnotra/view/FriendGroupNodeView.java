/*
 * A row in the contact-group tree that shows a group node's title, optional member count, expand
 * icon and an edit icon. setNode stores the node and the module id (0 for the IM main screen, 1
 * for the my-groups screen), then renders only node types 0 and 2. It indents the row by tree
 * level and draws the expand state. Tapping the edit icon opens the group-editing screen with the
 * node's group id and name. The list position is only stored for callers to read.
 */
package cn.calnotra.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.friendgroup.ModifyFriendGroupActivity;
import cn.calnotra.bean.FriendNodeBean;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.TextUtil;

/**
 * 联系人树的Node视图
 */
public class FriendGroupNodeView extends LinearLayout implements View.OnClickListener{

	private Context mContext;
	private FriendNodeBean node;
	private RelativeLayout mGroupLayout;
	private TextView mTitleText,mOnLineText;
	private ImageView expandView;
	//群组聊天图标
	private ImageView mGroupChatImg;
	/**
	 * Left padding in pixels, worked out as level × PADDINGLEFT.
	 */
	private int paddingleft = 0;//左边距
	//点击item的位置
	private int mPosition;
	private final int PADDINGLEFT = 20;
	//传递过来的模块
	//模块id，0-IM主界面，1-我的群组界面
	private int module;

	public FriendGroupNodeView(Context context) {
		super(context);
		mContext = context;
		getView();
	}

	private void getView(){
		LayoutInflater.from(mContext).inflate(R.layout.adapter_tree_group_item, this, true);
		mGroupLayout = (RelativeLayout)findViewById(R.id.treenode_item_group);
		mTitleText = (TextView)findViewById(R.id.treenode_group_item_text_title);
		mOnLineText = (TextView)findViewById(R.id.treenode_group_item_text_count);
		expandView = (ImageView)findViewById(R.id.treenode_group_item_img_expand);
		mGroupChatImg = (ImageView) findViewById(R.id.treenode_group_item_img_chat);
		mGroupChatImg.setOnClickListener(this);
	}

	/**
	 * 设置展开按钮
	 */
	public void setExpand(){
		if(node.isExpanded())
			expandView.setBackgroundResource(R.drawable.icon_expand);
		else
			expandView.setBackgroundResource(R.drawable.icon_normal);
	}
	
	
	/**
	 * 加载Node数据
	 * @param n
	 * modu 模块id，0-IM主界面，1-我的群组界面
	 */
	public void setNode(FriendNodeBean n,int modu){

		// A null node hides the row but leaves the earlier node and module in place.
		if(n==null){
			mGroupLayout.setVisibility(View.GONE);
			return;
		}

		this.node = n;
		this.module = modu;
		// For any other type the layout, text and icons stay as they were last set.
		switch (this.node.mType) {
		case 0:
		case 2:
			// A node at level 2 gets 2 × 20 = 40 px of left padding.
			paddingleft = this.node.getLevel() *PADDINGLEFT;
			setGroup();
			setExpand();
			break;
		default:
			break;
		}
	}

	/**
	 * 加载联系人组
	 */
	private void setGroup(){
		mGroupLayout.setVisibility(View.VISIBLE);
		mGroupLayout.setPadding(paddingleft, 0, 0, 0);
		switch (node.mType) {
		case 0:
			break;
		case 2:
			// Only type 2 sets the count, e.g. 5 members shows "(5)".
			mOnLineText.setText(String.format("(%s)", node.getCount()));
			break;
		default:
			break;
		}
		mTitleText.setText(TextUtil.getFliteStr(node.getNodeName()));
		
		// The edit icon appears only on the my-groups screen, for type-0 nodes with a non-zero
		// group id. Otherwise it is INVISIBLE, which keeps its space, and its image is cleared.
		if(module == 1 && node.getGroupid() != 0 && node.mType == 0){
			mGroupChatImg.setImageResource(R.drawable.icon_unit_edit_bg);
			mGroupChatImg.setVisibility(View.VISIBLE);
		}else{
			mGroupChatImg.setVisibility(View.INVISIBLE);
			mGroupChatImg.setImageDrawable(null);
		}
		
	}

	/**
	 * 设置点击位置
	 */
	public void setPosition(int position){
		this.mPosition = position;
	}
	
	public int getPosition(){
		return mPosition;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.user_item_img_face:
				if (node != null) {
					ActivityUtil.toUserInfoActivity(mContext, node.getUserId());
				}
				break;
			case R.id.treenode_group_item_img_chat:
				Intent intent = new Intent();
				intent.setClass(mContext, ModifyFriendGroupActivity.class);
				// This icon takes taps only while visible, so here node is non-null and its group
				// id is non-zero.
				intent.putExtra("fgid", node.getGroupid());
				intent.putExtra("groupname", node.getNodeName());
				mContext.startActivity(intent);
				break;
		}
	}

}
