/*
 * Shows device contacts in a dial-search list and narrows them as the user types, highlighting the
 * part of each row that matched. The Filter scans the shared contact cache on a worker thread,
 * keeps contacts whose match score is above zero and sorts them by score, highest first;
 * publishResults then swaps that list in and calls the listener. getView reads each contact's
 * matchValue to choose which text to highlight: the whole pinyin or number, a run of digits in a
 * number, or merged runs of pinyin letters built by getColoredString.
 */
package cn.calnotra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.newteleconference.manager.LocalAllContactsCache;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.CheckNumberUtils;
import cn.calnotra.util.Contact;
import cn.calnotra.util.Contact.PointPair;
import cn.calnotra.util.PhoneNumberUtils;
import cn.calnotra.util.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 手机本地联系人
 */
public class DialContactsAdapter extends BaseAdapter{

	private Context ctx ;
	private LayoutInflater mInflater;
	/**
	 * Starts as the caller's list; filtering later replaces it with the result list, which the
	 * adapter then owns and changes in place.
	 */
	private List<Contact> mList = null;
	

	public DialContactsAdapter( Context ctx, List<Contact> list) {
		this.ctx = ctx;
		mInflater = LayoutInflater.from(ctx);
		mList = list;
	}
	
	public void  reverseList(){
		Collections.reverse(mList);
	}
	
	/**
	 * Clears and refills the list already held instead of replacing it, so anyone else holding
	 * that list object sees the change.
	 */
	public void setList(List<Contact> list){
		if(mList == null){
			mList = new ArrayList<Contact>();
		}else{
			mList.clear();
		}
		if(list != null){
			mList.addAll(list);
		}
	}

	public void add(Contact bean){
		mList.add(bean);
	}
	
	public void remove(int position){
		mList.remove(position);
	}
	
	@Override
	public int getCount() {
		// The only accessor that tolerates a null list; getItem, add and remove need a list
		// already set.
		return null == mList?0:mList.size();
	}

	@Override
	public Contact getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// An out-of-range position returns the recycled view unchanged rather than throwing.
		if(position < 0 || position >= mList.size())
			return convertView;
		
		Contact contact = mList.get(position);
		// Read once: the filter's worker thread gives each contact a new matchValue while rows are
		// drawn, and every part of a row must come from the same match.
		Contact.MatchValue matchValue = contact.matchValue;
		
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.adapter_dial_contacts, null);
		}
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_number = ViewHolder.get(convertView, R.id.tv_number);
		TextView tv_pinyin = ViewHolder.get(convertView, R.id.tv_pinyin);
		TextView null_num = ViewHolder.get(convertView, R.id.null_num);
		ImageView iv_head=ViewHolder.get(convertView, R.id.iv_item_dial_adapter_head);
		tv_name.setText(contact.getName());
		
		 TextView tv_call_details=ViewHolder.get(convertView, R.id.tv_item_dial_adapter_what);
		 // Cleared first because a recycled row may still show the previous contact's highlight.
		 tv_pinyin.setText("");
		// A contact with no number shows its name in the separate null_num view with the default
		// head image.
		if(contact.getPhoneNum()==null || contact.getPhoneNum().length()==0){
			 null_num.setVisibility(View.VISIBLE);
			 null_num.setText(contact.getName());
			 tv_name.setVisibility(View.GONE);
			 tv_number.setVisibility(View.GONE);
			 SimbaImageLoader.displayImage(iv_head, R.drawable.calling_default_head);
		 }else{
			 tv_name.setVisibility(View.VISIBLE);
			 null_num.setVisibility(View.GONE);
			 tv_number.setVisibility(View.VISIBLE);
			 tv_number.setText(CheckNumberUtils.checkNumber(contact.getPhoneNum(), false));
			 SimbaImageLoader.displayPhoneContactHeadImage(iv_head, contact);
		 }
		 tv_call_details.setText(PhoneNumberUtils.whatNum(contact.getPhoneNum()));

		// Highlighting happens only when nameIndex points at an existing pinyin form; otherwise
		// the row keeps plain text.
		if (matchValue.nameIndex >= 0 && matchValue.nameIndex <= (contact.pingYinName.fullNamesString.size()- 1)) {
		  // Level 4 is a whole match: type 1 colours the full pinyin without spaces, any other
		  // type colours the whole number at that index.
		  if (matchValue.matchLevel == 4) {
			if (matchValue.matchType == 1) {
				String fullContact = contact.pingYinName.fullNamesString.get(matchValue.nameIndex);
				String fullNoSpace = fullContact.replaceAll(" ","");
				SpannableStringBuilder style = new SpannableStringBuilder(fullNoSpace);
				ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
				style.setSpan(span, 0, fullNoSpace.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_pinyin.setText(style);
			} else {
				String input = contact.getPhones().get( matchValue.nameIndex).phoneNumber;
				//处理结果
				SpannableStringBuilder style = new SpannableStringBuilder(input);
				ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
				style.setSpan(span, 0, input.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_number.setText(style);
			}
		  } else if (matchValue.matchLevel == 1/*match number*/) {
		    String input = null;
			String input_origin = contact.getPhones().get(matchValue.nameIndex).phoneNumber;
			try{
			// Separators are removed only to count digits; an 11-digit number is displayed in
			// checkNumber's format, and any other length is shown as stored.
			input_origin = contact.getPhones().get(matchValue.nameIndex).phoneNumber.replaceAll(" ", "").replaceAll("-", "");
			if (input_origin.length() == 11) {
				input = CheckNumberUtils.checkNumber(contact.getPhones().get(matchValue.nameIndex).phoneNumber, false);
			} else {
				input = contact.getPhones().get(matchValue.nameIndex).phoneNumber;
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			SpannableStringBuilder style = new SpannableStringBuilder(input);
			ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
			try {
            if (input_origin.length() == 11) {
            	// 11位号码显示时带两个分隔符，高亮位置需相应偏移
            	int start = matchValue.pairs.get(0).strIndex;
            	int len = matchValue.reg.length();
            	if (start >= 3 && start < 7) {
            		start += 1;
            	} else if (start >= 7) {
            		start += 2;
            	}
            	int end = start + len;
            	if (start > 2 && start < 8 && (end - 1) >= 8 || start < 3 && (end - 1) >= 3 && (end-1) < 7) {
            		end = end + 1;
            	} else if (start < 3 && (end - 1) >= 7) {
            		end = end + 2;
            	}
            	// Clamping keeps the span inside the displayed text, so a match reaching past the
            	// end still colours what is shown.
            	if (end > input.length()) {
        			end = input.length();
            	}
            	if (start > end) {
            		end = start;
            	}
            	if (start < input.length()) {
            	  style.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            	}
            } else {
            // Numbers that are not 11 digits are shown raw, so the match offsets are used as they
            // are; if setting the span throws, the number is shown without colour.
            style.setSpan(span, matchValue.pairs.get(0).strIndex,
					matchValue.pairs.get(0).strIndex
							+ matchValue.reg.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			} catch (Exception e) {
			}
			tv_number.setText(style);
		  } else if (matchValue.nameIndex >= 0) {

			String fullName = contact.pingYinName.fullNamesString.get(matchValue.nameIndex).replaceAll(" ","");
		    
			ArrayList<PointPair> pa = null;
			// Checked against fullNameNumber because that list can be shorter than
			// fullNamesString; when it is, the row is returned with an empty pinyin line.
			if (matchValue.nameIndex == -1 || matchValue.nameIndex >= contact.pingYinName.fullNameNumber.size()) {
				return convertView;
			} else {
				pa = getColoredString(contact.pingYinName.fullNameNumber
							.get(matchValue.nameIndex),
						matchValue.pairs, "#FF0000");
			}

			SpannableStringBuilder style = new SpannableStringBuilder(fullName);
			Iterator<PointPair> it = pa.iterator();
			while (it.hasNext()) {
				PointPair point = it.next();
				ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
				style.setSpan(span, point.listIndex, point.strIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tv_pinyin.setText(style);
		  }
		}
		
		return convertView;

	}

	// 将匹配到的字符位置合并为连续的高亮区间(listIndex为起点, strIndex为终点)
	private ArrayList<PointPair> getColoredString(ArrayList<String> array,ArrayList<PointPair> pairs, String color) {
		int k=0;
		int idx=-1;
		int crtHead=-1;
		int crtTail=-1;
		
		ArrayList<PointPair> ps=new ArrayList<PointPair>();
		for (int i=0;i<array.size();i++) {
			String str=array.get(i);
			// Scanning stops as soon as every pair has been matched.
			for (int j=0;j<str.length()&&k<pairs.size();j++) {
				idx++;
				if(pairs.get(k).listIndex==i&&pairs.get(k).strIndex==j) {
					if(crtHead==-1) {
						crtHead=idx;
						crtTail=idx+1;
					}
					else if(crtTail==idx) {
						crtTail=idx+1;
					}
					k++;
				}
				else {
					// A non-matching character closes the open run and stores it.
					if(crtHead!=-1) {
						PointPair p=new PointPair(crtHead,crtTail);
						ps.add(p);
						crtHead=-1;
						crtTail=-1;
					}
				}
				
			}
		}
		// Stores a run that was still open when the scan ended.
		if (crtHead!=-1) {
			PointPair p=new PointPair(crtHead,crtTail);
			ps.add(p);
		}
		return ps;
	}

	
		public void sortContact(ArrayList<Contact> lis) {
			DialContactsAdapter.ContactComparator comparator = new DialContactsAdapter.ContactComparator();
			Collections.sort(lis, comparator);
		}
		
		public class ContactComparator implements Comparator<Contact> {

			@Override
			public int compare(Contact lhs, Contact rhs) {
				if (lhs.matchValue.score > rhs.matchValue.score) {
					return -1;
				} else if (lhs.matchValue.score == rhs.matchValue.score) {
					return 0;
				}
				return 1;
			}

		}
		
		public List<Contact> getContacts()
		{
			return mList;
		}

		public void setContacts(ArrayList<Contact> list)
		{
			mList = list;
		}
		
		/**
		 * Remembers the last query so that repeating it is skipped.
		 */
		private String preQueryString = "";
		private Filter filter = new Filter() {
	        protected void publishResults(CharSequence constraint, FilterResults results) {
	        	// Null results mean the query was empty or unchanged, so the shown list stays as
	        	// it is.
	        	if (results != null) {
					setContacts((ArrayList<Contact>)results.values);
					if (results.count > 0) {
						notifyDataSetChanged();
						// The listener is used without a null check, so setGetNewResultListener
						// must be called before any results are published.
						getNewResultListener.refreshNewData();
					} else {
						notifyDataSetInvalidated();
						getNewResultListener.NoData();
					}
				}
	        }
	        
	        // Returns null for an empty constraint or a repeat of the previous query. Otherwise it
	        // tests every cached contact, keeps those scoring above zero and sorts them before
	        // returning.
	        protected synchronized FilterResults performFiltering(CharSequence constraint) {
	        	 FilterResults results = null;
	        		if (!TextUtils.isEmpty(constraint)
							&& (preQueryString == null
									|| !preQueryString.equals(constraint))) {
	        			String query = constraint.toString();
	        			results = new FilterResults();
	        			ArrayList<Contact> list = new ArrayList<Contact>();
	        			for (Contact contact : LocalAllContactsCache.getInstance().allContactSplits) {
	        				if (contact.match(query)>0.0) {
	    						list.add(contact);
	    					}
	        			}
	        			sortContact(list);
	        			results.values = list;
	        			results.count = list.size();
	        			preQueryString = query;
	        		}
         
	        	return  results;
	        }
	};
	     
	     public Filter getFilter() {
	         return this.filter;
	     }
	     
	     
		public interface GetNewResultListenner
		{

			void refreshNewData();
			void NoData();
		}

		GetNewResultListenner getNewResultListener;
		public void setGetNewResultListener(GetNewResultListenner listener){
			getNewResultListener=listener;
			
		}
}
