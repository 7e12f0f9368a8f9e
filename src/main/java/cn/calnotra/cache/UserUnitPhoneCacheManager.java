/*
 * Lazily builds one scroll listener around the shared ImageLoader and hands the same object to
 * every list. The listener pauses image loading both while the list scrolls and while it flings.
 */
package cn.calnotra.cache;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * @description : 组织成员列表: 滑动时暂停加载头像
 */
public class UserUnitPhoneCacheManager {
	private static UserUnitPhoneCacheManager instance;
	private AbsListView.OnScrollListener pauseOnScrollListener;

	private UserUnitPhoneCacheManager() {
	}

	public static synchronized UserUnitPhoneCacheManager getInstance() {
		if (instance == null) {
			instance = new UserUnitPhoneCacheManager();
		}
		return instance;
	}

	public AbsListView.OnScrollListener getPauseOnScrollListener() {
		if (pauseOnScrollListener == null) {
			pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
		}
		return pauseOnScrollListener;
	}

	public void clear() {
		// The next getPauseOnScrollListener call builds a new listener. Lists that already hold
		// the old one keep it.
		pauseOnScrollListener = null;
	}
}
