/*
 * Lists saved account records with an avatar, a username and an optional real name, and lets each
 * row delete its record after confirmation. The delete buttons of all rows share one listener,
 * onDel, which reads the row position from the button's tag and asks for confirmation in a dialog.
 * On confirmation it deletes the record through the account DAO, drops it from mList and calls the
 * owner's IOnOper.onDelete. The list is held by reference, and setData and addItem announce no
 * change, so callers refresh the view themselves.
 */
package cn.calnotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.application.ImageConfig;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.custom.TextDialogBuilder;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import pro.simba.db.common.bean.AccountTable;

public class AccountAdapter extends BaseAdapter {

	/**
	 * Lets the owner react after a record has been removed from both storage and the list.
	 */
	public interface IOnOper{
		void onDelete();
	}
	
	IOnOper mOper = null;

	private View.OnClickListener onDel = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The position is read at click time from the tag set in getView, and the dialog keeps
			// both it and the record until the user confirms.
			final Integer idx = (Integer) view.getTag();
			final AccountTable account = mList.get(idx);
			final TextDialogBuilder builder = new TextDialogBuilder(mContext, R.style.dialog_untran, R.color.common_allbg_white);
			builder.withMessageText("您确定从列表删除该帐号\""
					+ account.getUsername() + "\"").withTitle("删除帐号记录");
			builder.withButton1Text(mContext.getResources().getString(R.string.cancel)).setButton1Click(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							builder.dismiss();
						}
					});
			builder.withButton2Text(mContext.getResources().getString(R.string.ok));
			builder.setButton2Click(view1 -> {
				// Storage is updated first, then the list; removeItem redraws the list.
				DaoFactory.getInstance().getAccountDao().deleteByAccountTable(account);
				removeItem(idx);
				if(mOper != null){
					mOper.onDelete();
				}
				builder.dismiss();
			});
			builder.show();
		}
	};

	/**
	 * oper may be null, and a deletion then skips the callback.
	 */
	public AccountAdapter(Context context, IOnOper oper)
	{
		this.mOper = oper;
		mList = new ArrayList<AccountTable>();
		mContext = context;

	}

	private class Holder
	{
		ImageView faceImage;
		TextView usernameText;
		TextView realnameText;
		ImageButton delBtn;
	}

	@Override
	public int getCount()
	{
		if (mList == null) return 0;
		return mList.size();
	}

	public void setData(List<AccountTable> list)
	{
		mList = list;
	}

	public void addItem(AccountTable userInfo)
	{
		this.mList.add(userInfo);

	}

	public void removeItem(int idx)
	{
		// Negative or out-of-range indices and a missing list are ignored; only a valid removal
		// redraws.
		if (idx < 0) return;
		if (mList == null) return;
		if (idx >= mList.size()) return;
		mList.remove(idx);
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position)
	{
		if (mList == null) return null;
		// Positions past the end give null instead of throwing.
		if (position >= mList.size()) return null;
		return mList.get(position);

	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		AccountTable account = mList.get(position);

		Holder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_user_item, null);
			holder = new Holder();
			holder.faceImage = (ImageView) convertView.findViewById(R.id.user_item_image_face);
			holder.usernameText = (TextView) convertView.findViewById(R.id.user_item_text_username);
			holder.realnameText = (TextView) convertView.findViewById(R.id.user_item_text_realname);
			holder.delBtn = (ImageButton) convertView.findViewById(R.id.user_item_btn_del);
			holder.delBtn.setOnClickListener(onDel);

			convertView.setTag(holder);
		} else
		{
			holder = (Holder) convertView.getTag();
		}

		// Set again on every bind because rows are reused; a stale tag would delete the wrong
		// record.
		holder.delBtn.setTag(position);
		// Keeps the button from taking focus, so the row itself still receives list clicks.
		holder.delBtn.setFocusable(false);

		holder.usernameText.setText(account.getUsername());
		// Rows without a real name hide that line instead of showing empty text.
		if (!TextUtil.isEmpty(account.getRealName()))
		{
			holder.realnameText.setText(account.getRealName());
			holder.realnameText.setVisibility(View.VISIBLE);
		} else
		{
			holder.realnameText.setVisibility(View.GONE);
		}
		SimbaImageLoader.displayImage(holder.faceImage, account.getPicUrl(), account.getRealName(), ImageConfig.headerOptions);
		
		return convertView;

	}

	List<AccountTable> mList;
	Context mContext;
}
