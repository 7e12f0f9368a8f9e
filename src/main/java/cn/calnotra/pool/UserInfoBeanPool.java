/*
 * Works like the department pool, handing out UserInfoBean objects in order from a list that grows
 * in batches. One difference is that resetObjects calls resetValue on every pooled bean before it
 * rewinds the cursor.
 */
package cn.calnotra.pool;

import cn.calnotra.bean.UserInfoBean;

import java.util.LinkedList;
import java.util.List;

public class UserInfoBeanPool {

	private List<UserInfoBean> list = new LinkedList<UserInfoBean>();
	
	private int currentIndex = 0;
	
	private int step = 500;
	
	public UserInfoBeanPool(){
	}
	
	public UserInfoBean getObject(){
		UserInfoBean object = null;
		
		createObjects();
		if(currentIndex < list.size()){
			object = list.get(currentIndex);
			currentIndex++;
		}
		
		if(object == null)
			return new UserInfoBean();
		return object;
	}
	
	private void createObjects(){
		if(currentIndex>=list.size()){
			// The bound is inclusive, so each batch adds 501 beans once the cursor has caught up
			// with the list size.
			for(int i=0;i<=step;i++){
				UserInfoBean userInfoBean = new UserInfoBean();
				list.add(userInfoBean);
			}
		}
	}
	
	/**
	 * All beans in the list are visited, including ones not handed out since the last reset.
	 */
	public void resetObjects(){
		for(UserInfoBean userInfoBean:list){
			userInfoBean.resetValue();
		}
		currentIndex = 0;
	}
	
	public void clear(){
		currentIndex = 0;
		list.clear();
	}
}
