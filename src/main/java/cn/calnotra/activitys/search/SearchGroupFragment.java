/*
 * Group search screen: the user types a key, matching public groups are listed, and tapping one
 * opens its detail activity. Searches go through a SearchContract.Presenter, which answers through
 * dealResponse and the show methods that switch between the normal, empty, progress and result
 * layouts. The presenter field is assigned only in setPresenter; onViewCreated creates a
 * SearchGroupPresenter with this fragment once the views and listeners are ready. Late responses
 * are checked against the current text, and against the fragment still being attached, before any
 * view is touched.
 */
package cn.calnotra.activitys.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.fragment.SimbaBaseFragment;
import cn.calnotra.adapter.SearchGroupAdapter;
import cn.calnotra.util.CommonUtil;
import cn.calnotra.util.KeyBoardUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.view.SearchEditText;

import java.util.ArrayList;
import java.util.List;

import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.SearchFriendResult;
import pro.simba.imsdk.handler.result.SearchGroupResult;
import pro.simba.imsdk.types.GroupPublicInfo;

public class SearchGroupFragment extends SimbaBaseFragment implements SearchContract.View {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.layout_normal)
    LinearLayout layoutNormal;
    @BindView(R.id.search_text_empty_result)
    TextView searchTextEmptyResult;
    @BindView(R.id.layout_search_empty_result)
    LinearLayout layoutSearchEmptyResult;
    @BindView(R.id.layout_progress)
    LinearLayout layoutProgress;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.edit_search_key)
    SearchEditText editSearchKey;
    @BindView(R.id.image_clear)
    ImageView imageClear;
    @BindView(R.id.image_search)
    ImageView imageSearch;

    SearchGroupAdapter searchGroupAdapter;
    SearchContract.Presenter presenter;

    /**
     * The page that is requested; every new search sets it back to 1.
     */
    int currentPageNo = 1;
    private View rootView;
    private Unbinder unbinder;
    String initialSearchKey;
    public static final String KEY = "KEY";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key comes from the arguments Bundle that newInstance builds.
        initialSearchKey = getArguments().getString(KEY);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the box with the key passed in before initComponent and initEvent set up the list
        // and its listeners.
        editSearchKey.setText(initialSearchKey);
        initComponent(view);
        initEvent();
        new SearchGroupPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_searchgroup, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Builds a new fragment that carries initialSearchKey under KEY; the returned fragment holds
     * the arguments, not the one this is called on.
     */
    public SearchGroupFragment newInstance(String initialSearchKey) {
        Bundle args = new Bundle();
        args.putString(KEY, initialSearchKey);

        SearchGroupFragment f = new SearchGroupFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    protected void initComponent(View rootView) {
        super.initComponent(rootView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts empty; dealResponse replaces the data.
        searchGroupAdapter = new SearchGroupAdapter(new ArrayList<>());
        recyclerView.setAdapter(searchGroupAdapter);
    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        searchGroupAdapter.setOnRecyclerViewItemClickListener((view, position) -> {
            //容错处理，防止多点
            if (CommonUtil.isFastDoubleClick())
                return;
            // A null item is skipped, so tapping a position with no item does nothing.
            GroupPublicInfo clanInfo = searchGroupAdapter.getItem(position);
            if (clanInfo != null) {
                SearchGroupInfoActivity.startSearchGroupInfoActivity(getActivity(), clanInfo);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change in scroll state hides the keyboard.
                KeyBoardUtil.hideSoftInput(editSearchKey);
            }
        });

        editSearchKey.setSearchListenerInterface(new SearchEditText.SearchListenerInterface() {
            @Override
            public void searchKey(String input_str) {


                // Only a non-empty key that still equals the trimmed box text is searched, so a
                // callback for older text is ignored. Example: input "ab" while the box shows "ab
                // " passes; input "a" while the box shows "ab" returns.
                if (!TextUtil.isEmpty(input_str) && (editSearchKey != null && editSearchKey.getText() != null)) {
                    if (!input_str.equals(editSearchKey.getText().toString().trim()))
                        return;

                    // Cancels any running request before asking for page 1 of the new query.
                    presenter.cancelRequest();
                    //向presenter发送查询请求
                    currentPageNo = 1;
                    presenter.searchWordKey(input_str.trim(), currentPageNo, true);
                }
            }

            @Override
            public void cancelSearch() {
                //取消presenter的查询请求
                presenter.cancelRequest();
            }

            @Override
            public void textChange(String query) {
                // Empty or whitespace-only text hides the clear button and stops a running search.
                if (query == null || "".equals(query.trim())) {

                    imageClear.setVisibility(View.GONE);
                    presenter.cancelRequest();
                } else {
                    imageClear.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        editSearchKey.setCancel(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        editSearchKey.onStop();
    }

    @OnClick(R.id.image_clear)
    public void clearText() {
        editSearchKey.setText("");
        presenter.cancelRequest();
    }

    @Override
    public void showNormalLayout() {
        // layoutNormal is null after onDestroyView unbinds, so a late call does nothing.
        if (layoutNormal != null) {
            layoutNormal.setVisibility(View.VISIBLE);
            layoutSearchEmptyResult.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            layoutProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyResultLayout(String result) {
        // The text and layout switch are skipped once the fragment is detached or its
        // views are gone.
        if (!isAdded() || layoutNormal == null)
            return;
        searchTextEmptyResult.setText(result);

        layoutNormal.setVisibility(View.GONE);
        layoutSearchEmptyResult.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        layoutProgress.setVisibility(View.GONE);
    }

    @Override
    public void showResultLayout() {
        if (layoutNormal != null) {
            layoutNormal.setVisibility(View.GONE);
            layoutSearchEmptyResult.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            layoutProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSearching() {
        layoutNormal.setVisibility(View.GONE);
        layoutSearchEmptyResult.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        layoutProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void dealResponse(SearchGroupResult response, String query) {
        // A response that arrives after detach, or after the views are unbound, is dropped.
        if (!isAdded() || editSearchKey == null)
            return;

        //显示查询结果
        if (response != null) {
            // Stale reply: if the query no longer matches the trimmed box text, the request is
            // cancelled and the layout is left as it is. Example: a reply for "ab" while the box
            // shows "abc" is dropped.
            if (TextUtil.isEmpty(query) || editSearchKey.getText() == null
                    || !query.equals(editSearchKey.getText().toString().trim())) {
                presenter.cancelRequest();
                return;
            }

            // Only an OK result replaces the list and scrolls it back to the top; other codes keep
            // the old items.
            if (response.getResultCode() == Constant.OK) {
                List<GroupPublicInfo> list = response.getResult();
                searchGroupAdapter.setNewData(list);
                recyclerView.scrollToPosition(0);
                searchGroupAdapter.notifyDataSetChanged();
                searchGroupAdapter.notifyDataChangedAfterLoadMore(false);
            }
        }

        // Also runs for a null or failed response, so the layout follows what the adapter still
        // holds: old items stay visible, and an empty list shows the message.
        if (searchGroupAdapter.getItemCount() > 0)
            showResultLayout();
        else
            showEmptyResultLayout("没有更多的搜索结果");
    }

    /**
     * Friend results are not used by this group screen.
     */
    @Override
    public void dealResponse(SearchFriendResult response, String key) {

    }

    @Override
    public void setPresenter(SearchContract.Presenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the view fields to null, which the null checks above rely on; clearing
        // unbinder keeps a second unbind, which would throw, from running.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        // Lets the presenter end its work when the fragment is destroyed.
        super.onDestroy();
        presenter.onDestroy();
    }
}
