/*
 * Provides a reusable contact-search panel for contact-picking fragments. The panel is a search
 * bar, a result list and an empty-state layout, wired up by initComponent and then initEvent, in
 * that order, because the listeners use the views found there. Each non-blank key goes to
 * searchChange, which runs a SearchTask off the main thread against LocalAllContactsCache.
 * mSearchTaskListener then copies that task's matches into mSearchList and either swaps in a new
 * adapter or shows the empty view. Every search adapter shares mSelectSet, and a
 * ToggleContactEvent redraws the visible results when a selection changes elsewhere.
 */
package cn.calnotra.activitys.fragment;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.newteleconference.manager.LocalAllContactsCache;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.cache.DepartCacheManager;
import cn.calnotra.dialog.custom.LoadingProgressDialogBuilder;
import cn.calnotra.listener.SingleClickListener;
import cn.calnotra.selectmember.SelectUserActivity;
import cn.calnotra.selectmember.adapter.SelectLocalContactsAdapter;
import cn.calnotra.util.AdapterSelectSet;
import cn.calnotra.util.Contact;
import cn.calnotra.view.SearchBarWidgetStyle3;

import com.cn.task.GenericTask;
import com.cn.task.TaskAdapter;
import com.cn.task.TaskListener;
import com.cn.task.TaskParams;
import com.cn.task.TaskResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


public class BaseSelectContactFragment extends SupportBaseFragment {

    protected SelectLocalContactsAdapter   mSearchAdapter;
    /**
     * Holds the current search results. This same instance is cleared and refilled rather than
     * replaced, so any adapter built over it sees later changes to it.
     */
    protected ArrayList<Contact>           mSearchList        = new ArrayList<>();
    protected boolean                      isCheckModule      = true;
    protected SingleClickListener          mSingleClickListener;
    protected AdapterSelectSet<SelectMemberItem> mSelectSet;
    protected FrameLayout                  mSearchContainLayout;
    protected SearchBarWidgetStyle3        mSearchBar;
    protected LinearLayout                 mSearchEmptyLayout;
    protected TextView                     mSearchEmptyText;
    protected ListView                     mSearchListView;
    /**
     * The most recently started search. onPostExecute ignores results from any other task.
     */
    protected GenericTask                  mSearchListTask;
    /**
     * Loading dialog. showDialog only builds a new one while this is null.
     */
    protected Dialog                       dialog             = null;

    protected void dialogDismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field lets the next showDialog call build and show a fresh dialog.
            dialog = null;
        }
    }

    @Override
    public void showDialog() {
        if (dialog == null) {
            dialog = new LoadingProgressDialogBuilder(getActivity());
            dialog.show();
        }
    }

    /**
     * Must run before initEvent, which attaches listeners to these views and would otherwise find
     * the fields still null.
     */
    protected void initComponent(View view) {
        mSearchContainLayout = (FrameLayout) view.findViewById(R.id.search_layout_contain);
        mSearchEmptyLayout = (LinearLayout) view.findViewById(R.id.search_layout_empty);
        mSearchEmptyText = (TextView) view.findViewById(R.id.search_text_emptyresult);
        mSearchListView = (ListView) view.findViewById(R.id.search_listview);
        // The search bar id comes from the pro.simba.imsdk resource class, not from the app's own
        // R.
        mSearchBar = (SearchBarWidgetStyle3) view.findViewById(pro.simba.imsdk.R.id.search_bar);
        mSearchBar.setToggleCancelBtnStatusEnable(true);
    }

    protected void initEvent() {
        mSearchEmptyLayout.setOnClickListener(new View.OnClickListener() {

                                                  @Override
                                                  public void onClick(View v) {

                                                      switch (v.getId()) {
                                                          // Tapping the empty-state area cancels the search in
                                                          // the search bar.
                                                          case R.id.search_layout_empty: {
                                                              mSearchBar.cancel();
                                                          }break;
                                                      }
                                                  }
                                              });

        mSearchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Pauses Universal Image Loader requests while the list is scrolled or flung, which is
            // what the two true flags select.
            PauseOnScrollListener mPauseOnScrollListener = new PauseOnScrollListener(ImageLoader
                                                           .getInstance(), true, true);

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                mPauseOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                                                totalItemCount);                    
                // Forwards the same scroll to the pause listener held by DepartCacheManager, so it
                // also tracks this list's scrolling.
                DepartCacheManager.getInstance().getPauseOnScrollListener().
                onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Every scroll state change, including the list coming to rest, hides the search
                // bar's input status.
                mSearchBar.hideInputStatus();
                mPauseOnScrollListener.onScrollStateChanged(view, scrollState);
                DepartCacheManager.getInstance().getPauseOnScrollListener().
                onScrollStateChanged(view, scrollState);                    
            }
        });
        mSearchBar.setOnSearchListener2(new SearchBarWidgetStyle3.OnSearchListener() {

            @Override
            public void onSearchChange(String key) {
                // A null key is ignored entirely. A key of only spaces trims to empty and takes
                // the else branch, e.g. "  " becomes "".
                if (key != null) {
                    key = key.trim();
                    if (key.length() > 0) {
                        searchChange(key);
                    } else {
                        // An empty key puts a fresh adapter over mSearchList, hides the list and
                        // shows the empty layout, without touching the no-result text.
                        mSearchAdapter = new SelectLocalContactsAdapter(getActivity(), mSearchList,
                                                                        null);
                        mSearchAdapter.setAdapterSelectSet(mSelectSet);
                        mSearchListView.setAdapter(mSearchAdapter);
                        mSearchListView.setVisibility(View.GONE);
                        mSearchEmptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onSearchCancel() {
                dismissSearchLayout();
            }

            @Override
            public void prepareSearch() {
                // Before a search starts, the panel is shown, but the result list and the
                // no-result text stay hidden until a result arrives.
                mSearchContainLayout.setVisibility(View.VISIBLE);
                mSearchEmptyText.setVisibility(View.GONE);
                mSearchListView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hides the panel and the no-result text only. The result list keeps its adapter and
     * visibility, and prepareSearch hides it again when the panel reopens.
     */
    public void dismissSearchLayout() {
        mSearchContainLayout.setVisibility(View.GONE);
        mSearchEmptyText.setVisibility(View.GONE);
        mSearchBar.hideInputStatus();
    }

    /**
     * It refills, in place, the same list instance that the search
     * adapters wrap.
     */
    private void searchLocal(String key) {
        mSearchList.clear();
        mSearchList.addAll(LocalAllContactsCache.search(LocalAllContactsCache.getInstance().allContactSplits, key));
    }

    // Cancels any search task still running and starts a new search for the newest key
    private void searchChange(String key) {
        // Only a RUNNING task is cancelled. A still-pending one is left alone, but the identity
        // check in onPostExecute drops its result anyway, because mSearchListTask is replaced on
        // the next line.
        if (mSearchListTask != null && mSearchListTask.getStatus() == AsyncTask.Status.RUNNING) {
            mSearchListTask.cancel(true);
        }
        mSearchListTask = new SearchTask();
        mSearchListTask.setListener(mSearchTaskListener);
        TaskParams params = new TaskParams();
        // The key travels under "filter", the same name SearchTask reads it back from.
        params.put("filter", key);
        mSearchListTask.execute(params);
    }

    public TaskListener mSearchTaskListener = new TaskAdapter() {

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            // The dialog is dismissed for every finished task, stale ones included, before the
            // staleness check runs.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            // Drops results from a superseded task. For example, if "ab" and then "abc" are typed
            // quickly and the "ab" task finishes last, its matches never overwrite the "abc" ones.
            if (task != mSearchListTask) {
                return;
            }

            // A result other than OK leaves the list and empty view as they were.
            if (TaskResult.OK == result) {
                // The list is re-created if it was cleared to null, then refilled with the matches.
                if (mSearchList == null) {
                    mSearchList = new ArrayList<>();
                } else {
                    mSearchList.clear();
                }
                mSearchList.addAll(((SearchTask) task).mResult);
                // No matches: the list is hidden and the empty layout is shown together with its
                // no-result text.
                if (mSearchList.size() == 0) {
                    mSearchListView.setVisibility(View.GONE);
                    mSearchEmptyLayout.setVisibility(View.VISIBLE);
                    mSearchEmptyText.setVisibility(View.VISIBLE);
                } else {
                    // Each non-empty result gets a new adapter rather than a refresh of the old
                    // one. The new adapter is given the shared mSelectSet so that selection marks
                    // match the rest of the picker.
                    mSearchAdapter = new SelectLocalContactsAdapter(getActivity(), mSearchList,
                                                                    null);
                    mSearchAdapter.setAdapterSelectSet(mSelectSet);
                    mSearchListView.setAdapter(mSearchAdapter);
                    mSearchListView.setVisibility(View.VISIBLE);
                    mSearchEmptyText.setVisibility(View.GONE);
                }
            }
        }

    };

    /**
     * Takes the key from the "filter" param, with null treated as an empty string. It collects the
     * matches, which onPostExecute copies into mSearchList, and always reports OK.
     */
    public class SearchTask extends GenericTask {

        /**
         * Filled on the worker thread and read only after completion. Each task instance serves
         * one search, so this list starts empty.
         */
        private final ArrayList<Contact> mResult = new ArrayList<>();

        @Override
        public TaskResult _doInBackground(TaskParams... params) {
            String key = (String) params[0].get("filter");
            if (key != null) {
                key.replaceAll("%", "/%");
                key.replaceAll("_", "/%");
            } else {
                key = "";
            }
            key = key.trim();

            // Runs on the worker thread, searching the contact splits cached in
            // LocalAllContactsCache with the trimmed key.
            mResult.addAll(LocalAllContactsCache.search(LocalAllContactsCache.getInstance().allContactSplits, key));

            return TaskResult.OK;
        }
    }

    /**
     * Redraws the search results, but only while the search panel is on screen, so their selection
     * marks follow toggles made elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectUserActivity.ToggleContactEvent event) {
        if (mSearchContainLayout.isShown()) {
            mSearchAdapter.notifyDataSetChanged();
        }
    }
}
