/*
 * Builds the row list for the contacts screen on a background executor. The list starts with a
 * blank row. Each enterprise adds an organization entry, the user's own departments, frequent
 * departments the user does not belong to, and a blank row; with no enterprise, create/join
 * entries are shown. Recent one-to-one contacts follow, minus the current user's own session. Each
 * build holds the class lock, then publishes its result to mList and posts RefreshNewContactEvent
 * so screens reload through getList.
 */
package cn.calnotra.manager;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.event.RefreshNewContactEvent;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.DepartBean;
import cn.calnotra.bean.NewContactItem;
import cn.calnotra.cache.DepartCacheManager;
import cn.calnotra.data.ChatContactData;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.CommonUtil;
import cn.calnotra.util.TextUtil;

import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.EventBus;

import pro.simba.db.enter.bean.DeptMemberTable;
import pro.simba.utils.mapper.ChatContactMapper;
import pro.simba.utils.mapper.EnterMapper;

/**
 * 获取通讯录Contact的单例
 **/
public class NewContactItemManager
{
	private static NewContactItemManager instance = null;
	/**
	 * Created lazily with one worker thread and a FIFO queue, so builds run one at a time in call
	 * order.
	 */
	private Executor mThreadpool;
	/**
	 * Null before the first build finishes and after clear.
	 */
	private List<NewContactItem> mList = null;
	
	/**
	 * Public; each build clears the old list and then replaces it.
	 */
	public List<ChatContactBean> mRecentContactList  = new ArrayList<ChatContactBean>();

	public static NewContactItemManager getInstance(){
		if(instance == null){
			synchronized (NewContactItemManager.class) {
				instance = new NewContactItemManager();
			}
		}
		return instance;
	}
	
	public NewContactItemManager(){}
	
	public List<NewContactItem> getList(){
		return mList;
	}
	
	/**
	 * Callers still holding the list from getList see it emptied; getList returns null until
	 * initContacts runs again.
	 */
	public void clear(){
		if(mList != null){
			mList.clear();
		}
		mList = null;
	}

	public void initContacts()
	{
		needInitExecutor();
		mThreadpool.execute(() -> {
			synchronized (NewContactItemManager.class) {
				//用线程安全的集合
				List<NewContactItem> list = new CopyOnWriteArrayList<NewContactItem>();
				try {
					// Leading blank row before any section.
					list.add(NewContactItem.genertEmpty());
					
					//初始化部门成员缓存
					DepartCacheManager.getInstance().initDeptMember();
					
					//企业信息
					List<CompanyBean> enterBeans = EnterMapper.enterTable2CompanyBean(DaoFactory.getInstance().getEnterDao().searchAll());
					if(enterBeans!=null && enterBeans.size()>0){
						list.add(NewContactItem.genertTitle("组织通讯录"));
						CommonUtil.sortOrgContact(enterBeans);
						for (CompanyBean bean : enterBeans)
						{
							// Falls back to the id, so an unnamed enterprise 1024 is shown as
							// "1024".
							String enterName = "";
							if (!TextUtil.isEmpty(bean.getName()))
							{
								enterName = bean.getName();
							}else{
								enterName = bean.enterId + "";
							}
							
							NewContactItem item = new NewContactItem(2, R.drawable.icon_contact_org, enterName, "组织架构");
							item.setEnterid(bean.enterId);
							list.add(item);
							
							//添加自己部门
							addMyDepart(list,bean.enterId);
							//添加常用部门
							addCommanDepart(list,bean.enterId);
							//添加空白条目
							list.add(NewContactItem.genertEmpty());
						}
					} else {
						// The create entry depends on this integer and the join entry on a
						// separate boolean, so zero, one or two entries may appear.
						if (SimbaApplication.mContext.getResources().getInteger(R.integer.showLeaveOrCreate) == 0) {
							NewContactItem item = new NewContactItem(13,
									R.drawable.icon_contact_org, SimbaApplication.mContext.getString(R.string.create_org),
									"");
							list.add(item);
						}

						if (SimbaApplication.mContext.getResources().getBoolean(R.bool.show_join_org)) {
							NewContactItem item = new NewContactItem(14,
									R.drawable.icon_contact_org, SimbaApplication.mContext.getString(R.string.join_org), "");
							list.add(item);
						}

						//添加空白条目
						list.add(NewContactItem.genertEmpty());
					}
					
					//最近联系人
					if (mRecentContactList != null)
					{
						// Clears the old list in place before replacing it, so earlier holders of
						// that list see it empty.
						mRecentContactList.clear();
					}

					mRecentContactList = ChatContactMapper.chatContactTable2ChatContactBean(DaoFactory.getInstance().getChatContactDao().searchContactByContactType(ContactType.USERTYPE));
					if (mRecentContactList != null && mRecentContactList.size() > 0)
					{
						for (int i=0;i< mRecentContactList.size(); i++){
							// Removes only the first entry matching the current user's own
							// session, then breaks, so removal never disturbs the loop.
							if (mRecentContactList.get(i) != null && mRecentContactList.get(i).getSessionId() == GlobalVarData.getInstance().getCurrentSimbaId()){
								mRecentContactList.remove(i);
								break;
							}
						}
						
						// The title is added only if entries remain; a single recent entry that
						// was the user's own session produces no section.
						if (mRecentContactList.size()>0){
							list.add(NewContactItem.genertTitle("最近联系人"));
							
							for (ChatContactBean contact:mRecentContactList)
							{
								NewContactItem item = new NewContactItem(contact); 
								list.add(item);
							}
						}
					}

					mList = list;
					// Posted only after a full build; on an exception, the finally block still
					// publishes the partial list but no event is sent.
					EventBus.getDefault().post(new RefreshNewContactEvent());
				} catch (Exception e) {
					e.printStackTrace();
				} finally{
					mList = list;
				}
			}
		});
	}

	private void needInitExecutor()
	{
		if (mThreadpool == null)
		{
			synchronized (ChatContactData.class)
			{
				// Arguments are the thread count, thread priority and queue order.
				mThreadpool = DefaultConfigurationFactory.createExecutor(1, 5, QueueProcessingType.FIFO);
			}
		}
	}
	
	/**
	 * For the current user's frequent-department keys, resolves each key to an enterprise id and a
	 * department id and looks the department up in the cache. Adds an item (departType 1) only if
	 * the department belongs to enterid and the user has no membership row with a department id
	 * there, so departments from addMyDepart are not listed twice. A null list or no keys adds
	 * nothing.
	 */
	public static void addCommanDepart(List<NewContactItem> items,long enterid){
		if (null != items)
		{
			//常用部门
			String[] departids = CommonDepartManager.getInstance().getDepartids(GlobalVarData.getInstance().getCurrentUserId());
			
			if (departids != null && departids.length != 0){
				for (String cmn : departids)
				{
					long commonEnterId = CommonDepartManager.getInstance().getCommonEnterId(cmn);
					String commonDepartId = CommonDepartManager.getInstance().getCommonDepartId(cmn);
					
					// Keys that resolve to no department id are skipped.
					if(commonDepartId == null){
						continue;
					}
					
					DepartBean departBean = DepartCacheManager.getInstance().getDepart(commonDepartId,commonEnterId);
					if (departBean != null && !TextUtil.isEmpty(departBean.departId))
					{
						
						if (departBean.enterId==enterid){
							DeptMemberTable deptMemberTable = DaoFactory.getInstance().getDeptMemberDao().searchDeptMember(commonEnterId, commonDepartId, GlobalVarData.getInstance().getCurrentUserId());
							if(deptMemberTable == null || TextUtil.isEmpty(deptMemberTable.getDeptId())){
								NewContactItem commDepartItem = new NewContactItem(3, departBean.departId, R.drawable.icon_contact_org, departBean.departName, "常用部门");
								commDepartItem.setEnterid(enterid);
								commDepartItem.departType = 1;//常用
								items.add(commDepartItem);
							}
						}
					}
				}
			}
		}
	}
	
	
	
	/**
	 * 添加自己所在的部门
	 */
	public static void addMyDepart(List<NewContactItem> items,long enterid)
	{
		// Gets the current user's membership rows for this enterprise. For each, adds a "我的部门"
		// item (departType 2) when the cached department exists, has an id, belongs to enterid and
		// matches the row's department id. A null result adds nothing.
		List<DeptMemberTable> list = DepartCacheManager.getInstance().getDeptMember(enterid,GlobalVarData.getInstance().getCurrentUserId());
		if (list != null)
		{
			for (DeptMemberTable dr : list)
			{
				DepartBean depart = DepartCacheManager.getInstance().getDepart(dr.getDeptId(),dr.getEnterId());
				if (null != depart && null != depart.departId && depart.enterId==enterid && depart.departId.equals(dr.getDeptId()))
				{
					NewContactItem departItem = new NewContactItem(3, depart.departId, R.drawable.icon_contact_org, depart.departName, "我的部门");
					departItem.setEnterid(enterid);
					departItem.departType = 2;//自己部门
					items.add(departItem);
				}
			}
		}
	}

}
