/*
 * Hands out DepartRelationBean objects in order from a growing list. When the cursor reaches the
 * end, a new batch is added first. resetObjects rewinds the cursor so the same beans are handed
 * out again with their old values, and clear drops them all.
 */
package cn.calnotra.pool;

import cn.calnotra.bean.DepartRelationBean;

import java.util.LinkedList;
import java.util.List;

public class DepartRelationBeanPool {

	private List<DepartRelationBean> list = new LinkedList<DepartRelationBean>();
	
	private int currentIndex = 0;
	
	private int step = 500;
	
	public DepartRelationBeanPool(){
	}
	
	public DepartRelationBean getObject(){
		DepartRelationBean object = null;
		
		createObjects();
		// createObjects has just made sure the cursor is inside the list, so this branch always
		// runs and the null fallback below is not reached.
		if(currentIndex < list.size()){
			object = list.get(currentIndex);
			currentIndex++;
		}
		
		if(object == null)
			return new DepartRelationBean();
		return object;
	}
	
	private void createObjects(){
		if(currentIndex>=list.size()){
			// The bound is inclusive, so each refill adds step + 1 beans, which is 501.
			for(int i=0;i<=step;i++){
				DepartRelationBean relationBean = new DepartRelationBean();
				list.add(relationBean);
			}
		}
	}
	
	public void resetObjects(){
		currentIndex = 0;
	}
	
	public void clear(){
		currentIndex = 0;
		list.clear();
	}
}
