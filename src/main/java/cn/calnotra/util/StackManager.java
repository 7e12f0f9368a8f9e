/*
 * Keeps weak references to open activities in a copy-on-write list, so that all of them can be
 * finished at once without the list keeping them alive.
 */
package cn.calnotra.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Android中回退栈的实现，记录Activity堆栈
 * 回退栈 在某些情况下需要全部关闭
 *
 */
public class StackManager {

	private static List<WeakReference<Activity>> stack;
	static{
		stack = new CopyOnWriteArrayList<WeakReference<Activity>>();
	}
	
	/**
	 * 添加Activity
	 */
	public static void put(Activity ac){
		WeakReference<Activity> ref = new WeakReference<Activity>(ac);
		stack.add(ref);
	}
	/**
	 * 从堆栈中移除Activity
	 */
	public static void poll(Activity ac){
		if(stack==null){
			return;
		}

		Iterator<WeakReference<Activity>> iterator = stack.iterator();
		while(iterator.hasNext()){
			WeakReference<Activity> ref = iterator.next();
			if(ref!=null && ref.get()!=null){
				if(ref.get().equals(ac)){
					// Only the first reference to the activity is removed; cleared references are
					// skipped.
					stack.remove(ref);
					ref.clear();
					return;
				}
			}
		}
	}
	
	/**
	 * 清空堆栈
	 */
	public static void clear(){
		if(stack==null){
			return;
		}
		for(WeakReference<Activity> ref:stack){
			if(ref!=null && ref.get()!=null){
				// Finishes each live activity and clears its reference, but the entries stay in
				// the list.
				ref.get().finish();
				ref.clear();
			}
		}
	}
}
