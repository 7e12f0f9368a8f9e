/*
 * Shows offline file records in a pull-to-refresh list, loaded from the IM SDK, and lets the user
 * download, forward or return the selected files. Fragment arguments set the mode, the file
 * category and a peer or group id. initData posts a message so that refreshData runs on a later
 * pass of the main loop, and refreshData clears the list and picks one of two request helpers by
 * category. Both helpers append returned files to mofflineFilesList, which the adapter was built
 * with, then switch between the list and the empty screen and redraw the bottom panel. Selection
 * changes reach setBtnStatus, which enables the action buttons and updates the selected count.
 */
package cn.calnotra.activitys.offlinefile;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.fragment.SimbaBaseFragment;
import cn.calnotra.application.FileLoaderConfig;
import cn.calnotra.bean.UploadFileInfo;
import cn.calnotra.cache.PullRefreshTimeCache;
import cn.calnotra.dialog.custom.LoadingProgressDialogBuilder;
import cn.calnotra.file.loader.FileLoader;
import cn.calnotra.file.loader.listener.SimpleFileLoadStatusListener;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.GetOfflineFileRecordResult;
import pro.simba.imsdk.request.service.imservice.GetFileRecordRequest;
import pro.simba.imsdk.request.service.imservice.GetFileRecordTotalRequest;
import pro.simba.imsdk.types.FileListType;
import pro.simba.imsdk.types.OfflineFile;
import pro.simba.imsdk.types.SessionType;

import rx.Subscriber;

public class OfflineFileFragment extends SimbaBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener
{

    /**
     * Keys for the fragment arguments. initData reads them with defaults: mode 2, file type 3, and
     * 0 for both ids.
     */
    public static String MODE = "mode";
    public static String SIMBAID = "simbaid";
    public static String GROUPID = "groupid";

    public static String FILETYPE = "filetype";

    @BindView(R.id.layoutCloud_tv_selectSize)
    TextView layoutCloudTvSelectSize;

    /**
     * Number of records asked for in each request, on refresh and on pull-up alike.
     */
    private int count = 20;

    @BindView(R.id.layoutCloud_layout_download)
    LinearLayout layoutCloudLayoutDownload;

    @BindView(R.id.layoutCloud_text_download)
    TextView layoutCloudTextDownload;

    @BindView(R.id.layoutCloud_plv)
    PullToRefreshListView layoutCloudPlv;

    @BindView(R.id.layoutCloud_psv)
    LinearLayout layoutCloudPsv;

    private static final int MAXCOUNT = 5;
    protected OfflineFileAdapter mAdapter = null;

    protected List<OfflineFile> mofflineFilesList = new ArrayList<>();

    /**
     * When a request fails and mCurrentPage still equals this value, mCurrentPage becomes -1. That
     * is how displayError knows the first load failed.
     */
    private final int FIRST_PAGE       = 0;
    private final int ONEPAGE_SIZES    = 20;
    /**
     * Counts the successful responses since the last refreshData, which resets it to 0. It is -1
     * after a failed first load, and error screens are only shown while it is 0 or below.
     */
    int               mCurrentPage     = 0;
    private boolean   hasMore          = false;
    /**
     * Mode 3 shows the send-files bar in showPanel. Any other mode shows the download/forward bar
     * when there is data, and setEditModle(2) also calls cancelRequest.
     */
    protected int               mCurrentMode = 2;
    int               mFileType        = 3;
    int               simbaid;
    long              mGroupid         = 0;
    Unbinder          unbinder;
    protected TextView mSelectedNumText;

    protected View mDownLoadLayout;

    protected View mTranSpondLayout;

    protected ViewGroup mSendFileLayout;
    protected TextView mSendFilesBtn;
    @BindView(R.id.layoutCloud_tv_noteSmall)
    TextView layoutCloudTvNoteSmall;
    @BindView(R.id.layoutCloud_tv_sendFiles)
    TextView layoutCloudTvSendFiles;
    protected LinearLayout     mNodataLayout;

    protected TextView mTranSpondText;
    protected TextView mDownLoadText;

    @BindView(R.id.layoutCloud_layout_transpond)
    LinearLayout layoutCloudLayoutTranspond;
    @BindView(R.id.layoutCloud_bottom_ForSendFile)
    RelativeLayout layoutCloudBottomForSendFile;
    @BindView(R.id.layoutCloud_iv_nodata)
    ImageView layoutCloudIvNodata;

    @BindView(R.id.layoutCloud_text_transpond)
    TextView layoutCloudTextTranspond;

    protected Dialog pDialog = null;
    @BindView(R.id.line)
    View line;

    @BindView(R.id.files_layoutoperator)
    LinearLayout filesLayoutoperator;

    /**
     * The time window passed unchanged to every request. includTime only goes to the user-session
     * total requests; the group and friend requests, and the group total request, always pass
     * true.
     */
    long beginTime = 0;
    long endTime = -1;

    boolean includTime = false;

    /**
     * Optional callback, notified after every selection change, every finished load and every
     * download batch.
     */
    FileOperationListener fileOperationListener;

    /**
     * The views are looked up by hand and the adapter and listeners wired before ButterKnife.bind
     * runs. Fields bound only by ButterKnife, such as layoutCloudIvNodata and
     * layoutCloudTvNoteSmall, are therefore still null inside initComponetView, initData and
     * initEvent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_cloud, container, false);
        initComponetView(view);
        initData();
        initEvent();

        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Pushes the mode into the adapter and redraws the rows. The label is reset to the bare prefix
     * without a count, and setSendFileText writes the count when setBtnStatus next runs. Both load
     * callbacks call this after every successful page.
     */
    public void setEditModle(int modevalue) {
        if (modevalue == 2) {
            cancelRequest();
        }

        mAdapter.currentMode = modevalue;
        StringBuilder text = new StringBuilder("已选:");
        mSelectedNumText.setText(text.toString());
        mAdapter.notifyDataSetChanged();

        mCurrentMode = modevalue;
    }

    /**
     * 取消请求
     */
    public void cancelRequest() {

    }

    /**
     * 根据当前模式和数据显示操作面板或空数据界面
     */
    public void showPanel() {
        // In send mode the list stays visible even when it is empty, and the empty screen is not
        // shown.
        if (mCurrentMode == 3) {
            showDataUI();
            mSendFileLayout.setVisibility(View.VISIBLE);
        } else {
            // With zero rows this hides the list, operator bar and divider. showNoDataUI then
            // picks the icon and text depending on network state.
            if (mAdapter.getCount() < 1) {
                layoutCloudPlv.setVisibility(View.GONE);
                mOperatorLayout.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                mNodataLayout.setVisibility(View.VISIBLE);
                showNoDataUI(true, "");
            } else {
                showDataUI();
                line.setVisibility(View.VISIBLE);
                mOperatorLayout.setVisibility(View.VISIBLE);
                mSendFileLayout.setVisibility(View.GONE);

            }
        }

    }


    /**
     * 初始化事件
     */
    @Override
    protected void initEvent() {
        layoutCloudPlv.setOnRefreshListener(this);

        mDownLoadLayout.setOnClickListener(this);
        mTranSpondLayout.setOnClickListener(this);
        mSendFilesBtn.setOnClickListener(this);

        // Each selection toggle in the adapter comes back here, so the buttons and count reflect
        // the adapter's current selected set.
        mAdapter.setListener(bean -> toggleFileSelectStatus(bean));
    }

    protected void initData() {
        // getArguments() must be non-null, so the fragment has to be created with a Bundle. The
        // group id is stored as an int argument and widened to a long here.
        mCurrentMode = getArguments().getInt(MODE, 2);
        mFileType = getArguments().getInt(FILETYPE, 3);
        simbaid = getArguments().getInt(SIMBAID, 0);
        mGroupid = getArguments().getInt(GROUPID, 0);

        // Before the first response arrives, the list is shown and both bottom bars are hidden
        // (except in send mode), so no empty screen flashes up.
        showDataUI();
        if (mCurrentMode != 3) {
            mSendFileLayout.setVisibility(View.GONE);
            mOperatorLayout.setVisibility(View.GONE);
        }

        mNodataLayout.setVisibility(View.GONE);

        // Loading is deferred to a message instead of calling refreshData directly. It then runs
        // after onCreateView has returned and ButterKnife has bound the views that showNoDataUI
        // uses.
        handler.sendEmptyMessageDelayed(0, 1);

        setBtnStatus();
    }

    /**
     * Message 0 starts the first load and creates the dialog that dismissDialog later closes.
     * Message 1 only ends the pull animation and is used when a refresh is refused.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 0:
                    pDialog = new LoadingProgressDialogBuilder(mContext);

                    refreshData();

                break;

                case 1:
                    layoutCloudPlv.onRefreshComplete();
                    break;
            }

        }
    };

    /**
     * Clearing the list that the adapter shares and notifying first blanks the rows before the new
     * request. Otherwise old rows would remain and the response would be appended to them.
     */
    public void refreshData() {
        //清空数据
        mofflineFilesList.clear();
        mCurrentPage = 0;
        mAdapter.notifyDataSetChanged();

        // Group and department-group files share one path. FILE_TYPE_FRIEND only loads when
        // simbaid is non-zero, and unknown types issue no request.
        switch (mFileType) {
            case FriendOfflineFilesActitivty.FILE_TYPE_ALL:
                getAllOffLineFileData(beginTime, endTime);
                break;
            case FriendOfflineFilesActitivty.FILE_TYPE_GROUP:
                //群组和群文件的一样
            case FriendOfflineFilesActitivty.FILE_TYPE_DEP_GROUP:
                getAllGroupOffLineFileData(beginTime, endTime);
                break;
            case FriendOfflineFilesActitivty.FILE_TYPE_FRIEND:
                getAllFriendOffLineFilePageData(simbaid, beginTime, endTime);
                break;
            case FriendOfflineFilesActitivty.FILE_TYPE_SEND:
                getSendOffLineFileData(beginTime, endTime);
                break;
            case FriendOfflineFilesActitivty.FILE_TYPE_REC:
                getRecOffLineFileData(beginTime, endTime);
                break;
            default:
                break;
        }
    }

    private void getSendOffLineFileData(long beginTime, long endTime) {
        requestOfflineFilesTotal(SessionType.SESSION_TYPE_USER, FileListType.TOTAL_SEND, count, beginTime, endTime, includTime);
    }

    private void getRecOffLineFileData(long beginTime, long endTime) {
        requestOfflineFilesTotal(SessionType.SESSION_TYPE_USER, FileListType.TOTAL_RECEIVE, count, beginTime, endTime, includTime);
    }

    protected LinearLayout mOperatorLayout;

    /**
     * Every bottom bar and the divider start hidden. The first response decides through showPanel
     * which of them appears.
     */
    protected void initComponetView(View view) {
        mSelectedNumText = ((TextView) view.findViewById(R.id.layoutCloud_tv_selectSize));

        layoutCloudPlv = ((PullToRefreshListView) view.findViewById(R.id.layoutCloud_plv));
        mNodataLayout = ((LinearLayout) view.findViewById(R.id.layoutCloud_psv));

        // The adapter holds the same list object as mofflineFilesList, so the clear and addAll
        // calls on that field change what the adapter shows.
        mAdapter = new OfflineFileAdapter(getContext(), mofflineFilesList);

        layoutCloudPlv.setAdapter(mAdapter);
        layoutCloudPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // A cache colour hint of 0 (transparent) keeps ListView from painting a solid background
        // behind rows while scrolling.
        layoutCloudPlv.getRefreshableView().setCacheColorHint(0);

        mOperatorLayout = (LinearLayout)view.findViewById(R.id.files_layoutoperator);
        mSendFileLayout = (ViewGroup)view.findViewById(R.id.layoutCloud_bottom_ForSendFile);

        mDownLoadLayout = view.findViewById(R.id.layoutCloud_layout_download);
        mTranSpondLayout = view.findViewById(R.id.layoutCloud_layout_transpond);

        mDownLoadText = (TextView)view.findViewById(R.id.layoutCloud_text_download);
        mTranSpondText = (TextView)view.findViewById(R.id.layoutCloud_text_transpond);

        mSendFilesBtn = (TextView)view.findViewById(R.id.layoutCloud_tv_sendFiles);

        line = view.findViewById(R.id.line);
        line.setVisibility(View.GONE);
        mOperatorLayout.setVisibility(View.GONE);
        mSendFileLayout.setVisibility(View.GONE);
        // Called before any selection exists, so it disables all action buttons and sets the label
        // to the bare prefix.
        setBtnStatus();

    }

    public void onRefreshCompleteAndUpdateTime() {
        layoutCloudPlv.onRefreshComplete();
    }

    /**
     * Safe to call repeatedly and before the first load, because pDialog stays null until message
     * 0 is handled.
     */
    @Override
    public void dismissDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    /**
     * 选择所有文件
     */
    public void onSelectAllFile() {
        mAdapter.onSelectAll();
        setBtnStatus();
    }

    /**
     * The download layout, forward layout and send button and their two labels are all enabled
     * together when at least one file is selected, and all disabled otherwise. The count label and
     * the listener are refreshed on every call.
     */
    public void setBtnStatus() {
        if (mAdapter.getSelectedSize() > 0) {
            mDownLoadLayout.setEnabled(true);
            mTranSpondLayout.setEnabled(true);
            mSendFilesBtn.setEnabled(true);

            mDownLoadText.setEnabled(true);
            mTranSpondText.setEnabled(true);

        } else {
            mDownLoadLayout.setEnabled(false);
            mTranSpondLayout.setEnabled(false);
            mSendFilesBtn.setEnabled(false);

            mDownLoadText.setEnabled(false);
            mTranSpondText.setEnabled(false);

        }

        //刷新底部操作栏的已选数量
        setSendFileText();

        if (null != fileOperationListener) {
            fileOperationListener.fileSelect();
        }
    }


    public void toggleFileSelectStatus(OfflineFile bean) {
        setBtnStatus();

    }

    /**
     * With 3 files selected the label reads "已选:3个". With none it is just "已选:".
     */
    public void setSendFileText() {
        StringBuilder text = new StringBuilder("已选:");
        if (mAdapter.getSelectedSize() > 0) {
            text.append(mAdapter.getSelectedSize() + "个");
        }
        mSelectedNumText.setText(text.toString());

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {

            case R.id.layoutCloud_layout_download:

                if (mAdapter.getSelectedSize() >= 1) {

                    // This local count limits the download batch and hides the page-size field of
                    // the same name.
                    int count = 0;
                    OfflineFile[] array = mAdapter.getSelectList();

                    for (OfflineFile s : array) {
                        final OfflineFile offlineFile = s;
                        // Each file's load status is looked up first, and loadFile only runs from
                        // onUnStart, which the loader calls back for that file.
                        FileLoader.getInstance().fileLoadStatusCallBack(FileLoaderConfig.offlineOptions, s.getFilePath(), s.getFileName(), new SimpleFileLoadStatusListener(){
                            @Override
                            public void onUnStart() {
                                FileLoader.getInstance().loadFile(0, offlineFile.getFilePath(), offlineFile.getFileName(), offlineFile.getFileSize(), FileLoaderConfig.offlineOptions);
                            }
                        });

                        count ++;

                        // 一次最多下载20个文件
                        if(count >= 20) {
                            if(count < array.length)
                                ToastUtils.display(mContext, "限制一次最多只能下载20个文件！");

                            break;
                        }
                    }

                    // The selection is cleared after a download batch whether or not every file
                    // was started, and setBtnStatus then disables the buttons.
                    mAdapter.clearSelected();
                    mAdapter.notifyDataSetChanged();

                    setBtnStatus();

                    if (null != fileOperationListener) {
                        fileOperationListener.fileDownLoad();
                    }
                }
                break;

            case R.id.layoutCloud_layout_transpond:

                OfflineFile[] data = mAdapter.getSelectList();

                // Returning here instead of breaking ends onClick; nothing runs after the switch,
                // so both exits behave the same.
                if(data == null || data.length < 1) {
                    return;
                }

                OfflineFile[] array = mAdapter.getSelectList();
                ArrayList<UploadFileInfo> list = new ArrayList<>();
                Set<String> sets = new HashSet<>();
                // The 5-file limit applies to the raw selection before duplicates are removed. Six
                // selected entries that share only three paths are still rejected.
                if(array.length > 5) {
                    ToastUtils.display(mContext, "一次最多只能发送5个文件!");
                    break;
                }
                for (OfflineFile offlineFile : array) {
                    // Entries with a file path already seen are skipped, so each path is forwarded
                    // once.
                    if (sets.contains(offlineFile.getFilePath())) {
                        continue;
                    }
                    sets.add(offlineFile.getFilePath());
                    UploadFileInfo uploadFileInfo = new UploadFileInfo();
                    uploadFileInfo.fileName = offlineFile.getFileName();
                    uploadFileInfo.fileUrl = offlineFile.getFilePath();
                    uploadFileInfo.fileSize = offlineFile.getFileSize();
                    list.add(uploadFileInfo);
                }

                ActivityUtil.toForwardFileActivity(mContext, list);

                break;

            case R.id.layoutCloud_tv_sendFiles:
                OfflineFile[] datas = mAdapter.getSelectList();

                if(datas == null || datas.length < 1) {
                    return;
                }

                array = mAdapter.getSelectList();

                // Same 5-file limit as forwarding, checked before the arrays are built.
                if(array.length > 5) {
                    ToastUtils.display(mContext, "一次最多只能发送5个文件!");
                    break;
                }

                    // Here array.length is at most 5, so both arrays always have length 5. With 2
                    // files, indexes 0 and 1 are filled and indexes 2 to 4 stay null. The paths
                    // and names line up by index.
                    String[] fileurls = new String[array.length>5?array.length:5];
                    String[] filenames = new String[array.length>5?array.length:5];

                    int m = 0;
                    for (OfflineFile offlineFile : array) {
                        fileurls[m] = offlineFile.getFilePath();
                        filenames[m] = offlineFile.getFileName();
                        m++;
                    }

                    // getContext() is cast to Activity, so the fragment must be hosted directly by
                    // an Activity for this to work.
                    ActivityUtil.fileCatalogActivitySetResult((Activity) getContext(), fileurls, filenames);

                break;

            default:
                break;
        }
    }

    /**
     * Ends the pull animation and closes the dialog in every case. The error screen only replaces
     * the list when the first load of a refresh failed (page -1); a failure later keeps the rows
     * already shown.
     */
    public void displayError() {
        onRefreshCompleteAndUpdateTime();

        if (mCurrentPage == -1) {
            if (NetWorkUtils.isAvailable(mContext)) {
                showNoDataUI(false, "获取失败");
            } else {
                showNoDataUI(false, mContext.getString(R.string.network_disconnect));
            }
        }

        dismissDialog();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // When the refresh cache says not to refresh yet, no request is sent. Message 1 ends the
        // pull animation 400 ms later so the header does not stay stuck.
        if(!PullRefreshTimeCache.getInstance().isCanRefresh()) {
            handler.sendEmptyMessageDelayed(1, 400);
        } else {
            refreshData();
        }
    }

    /**
     * Uses the same dispatch as refreshData but does not clear the list or reset the page.
     * Whatever the request returns is appended after the current rows.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

        switch (mFileType) {
            case FriendOfflineFilesActitivty.FILE_TYPE_ALL:
                getAllOffLineFileData(beginTime, endTime);
                break;
            case FriendOfflineFilesActitivty.FILE_TYPE_GROUP:
                //群组和群文件的一样
            case FriendOfflineFilesActitivty.FILE_TYPE_DEP_GROUP:
                getAllGroupOffLineFileData(beginTime, endTime);
                break;
            case FriendOfflineFilesActitivty.FILE_TYPE_FRIEND:
                getAllFriendOffLineFilePageData(simbaid, beginTime, endTime);
                break;
            case FriendOfflineFilesActitivty.FILE_TYPE_SEND:
                getSendOffLineFileData(beginTime, endTime);
                break;
            case FriendOfflineFilesActitivty.FILE_TYPE_REC:
                getRecOffLineFileData(beginTime, endTime);
                break;
            default:
                break;
        }
    }

    /**
     * The network check comes first. Offline, the error icon and "暂无网络连接" replace both the default
     * note and Des; online, isNullData picks the standard empty note over the given description.
     */
    private void showNoDataUI(boolean isNullData, String Des) {
        layoutCloudPlv.setVisibility(View.GONE);
        mOperatorLayout.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        mSendFileLayout.setVisibility(View.GONE);

        mNodataLayout.setVisibility(View.VISIBLE);

        if (!NetWorkUtils.isAvailable(mContext)) {
            layoutCloudIvNodata.setImageResource(R.drawable.tm_i_icon_error);
            layoutCloudTvNoteSmall.setText("暂无网络连接");
        } else {
            layoutCloudIvNodata.setImageResource(R.drawable.icon_empty_file);
            if (isNullData) {
                layoutCloudTvNoteSmall.setText(getResources().getString(R.string.note_for_fileNoData_small));
            } else {
                layoutCloudTvNoteSmall.setText(Des);
            }

        }

    }

    private void showDataUI() {
        layoutCloudPlv.setVisibility(View.VISIBLE);
        mNodataLayout.setVisibility(View.GONE);
    }

    /**
     * 获取自己的所有离线文件
     */
    private void getAllOffLineFileData(long beginTime, long endTime) {
        requestOfflineFilesTotal(SessionType.SESSION_TYPE_USER, FileListType.TOTAL, count, beginTime, endTime, includTime);
    }


    /**
     * 获取群文件，mGroupid为0时获取所有群的文件，否则获取该群的文件
     */
    private void getAllGroupOffLineFileData(long beginTime, long endTime) {
        // A group id of 0 asks for the total across all groups; otherwise only that group's
        // records are requested, with the id narrowed to int.
        if(mGroupid == 0) {
            requestOfflineFilesTotal(SessionType.SESSION_TYPE_GROUP, FileListType.TOTAL, count, beginTime, endTime, true);
        } else {
            requestOfflineFiles(SessionType.SESSION_TYPE_GROUP, (int)mGroupid, count, beginTime, endTime, true);
        }
    }


    /**
     * 获取自己和simbaid之间的离线文件
     */
    private void getAllFriendOffLineFilePageData(int simbaid, long beginTime, long endTime) {
        // A zero peer id sends no request. The list stays as refreshData left it and the loading
        // dialog is not dismissed by a response.
        if(simbaid != 0) {
            requestOfflineFiles(SessionType.SESSION_TYPE_USER, simbaid, count, beginTime, endTime, true);
        }
    }

    /**
     * Loads records for a single session. The subscription is registered through addSubscribe, and
     * both callbacks return early once the view is gone so they never touch destroyed widgets.
     */
    private void requestOfflineFiles(SessionType sessionType, int sessionid, int count, long beginTime, long endTime, boolean includeTime) {


        addSubscribe(new GetFileRecordRequest().getFileRecord(sessionType, sessionid, count, beginTime, endTime, includeTime)
                .subscribe(new Subscriber<GetOfflineFileRecordResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() == null) {
                    return;
                }
                if (mCurrentPage == FIRST_PAGE) {
                    mCurrentPage = -1;
                }
                displayError();
            }


            @Override
            public void onNext(GetOfflineFileRecordResult getOfflineFileRecordResult) {
                if (getView() == null) {
                    return;
                }
                onRefreshCompleteAndUpdateTime();
                if (getOfflineFileRecordResult.getResultCode() == Constant.OK) {

                    for (OfflineFile offlineFile : getOfflineFileRecordResult.getFiles()) {
                        offlineFile.setSendTime(offlineFile.getSendTime());
                    }

                    // A successful response counts as one page even when it contains no files. The
                    // empty check below then looks at the whole accumulated list, not just this
                    // page.
                    mCurrentPage = mCurrentPage + 1;
                    hasMore = getOfflineFileRecordResult.isHasMore();
                    mofflineFilesList.addAll(getOfflineFileRecordResult.getFiles());
                    if(mofflineFilesList.size() > 0) {
                        showDataUI();
                    } else {
                        showNoDataUI(true, "");
                    }
                    mAdapter.resetData(mofflineFilesList);
                    mAdapter.notifyDataSetChanged();
                    setEditModle(mCurrentMode);

                    showPanel();
                } else {
                    // Server-side failures are only shown on the first load. A failing pull-up
                    // leaves the existing rows in place and only stops the animation.
                    if (mCurrentPage <= 0) {

                        if (getOfflineFileRecordResult.getResultMessage() != null) {
                            String message = getOfflineFileRecordResult.getResultMessage();
                            // An empty result message is replaced by a fallback text, so the note
                            // line is never blank on this path.
                            if (TextUtil.isEmpty(message)) {
                                if (getOfflineFileRecordResult.getResultCode() == Constant.OK) {
                                    message = "暂无记录";
                                } else {
                                    message = "获取失败";
                                }

                            }
                            showNoDataUI(false, message);
                        } else {
                            showNoDataUI(false, "获取失败");
                        }


                    }

                }

                // Whatever the outcome, the dialog is closed and the listener re-notified, so a
                // host reading the selection stays in step with the reloaded rows.
                dismissDialog();

                if (null != fileOperationListener) {
                    fileOperationListener.fileSelect();
                }
            }
        }));
    }

    /**
     * Loads records across all sessions of one type, filtered by fileListType (all, sent or
     * received). Success handling matches requestOfflineFiles.
     */
    private void requestOfflineFilesTotal(SessionType sessionType, FileListType fileListType, int count, long beginTime, long endTime, boolean includeTime) {

        addSubscribe(new GetFileRecordTotalRequest().getFileRecordTotal(sessionType, fileListType, count, beginTime, endTime, includeTime)
                .subscribe(new Subscriber<GetOfflineFileRecordResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (getView() == null) {
                    return;
                }
                if (mCurrentPage == FIRST_PAGE) {
                    mCurrentPage = -1;
                }
                displayError();
            }


            @Override
            public void onNext(GetOfflineFileRecordResult getOfflineFileRecordResult) {
                if (getView() == null) {
                    return;
                }
                onRefreshCompleteAndUpdateTime();
                if (getOfflineFileRecordResult.getResultCode() == Constant.OK) {
                    mCurrentPage = mCurrentPage + 1;
                    hasMore = getOfflineFileRecordResult.isHasMore();
                    mofflineFilesList.addAll(getOfflineFileRecordResult.getFiles());
                    if (mofflineFilesList.size() > 0) {
                        showDataUI();
                    } else {
                        showNoDataUI(true, "");
                    }
                    mAdapter.resetData(mofflineFilesList);
                    mAdapter.notifyDataSetChanged();
                    setEditModle(mCurrentMode);

                    showPanel();
                } else {
                    // Unlike the single-session path, a null message shows an empty description
                    // here, and a non-null empty message is passed through as it is.
                    if (mCurrentPage <= 0) {

                        if (getOfflineFileRecordResult.getResultMessage() != null) {
                            showNoDataUI(false, getOfflineFileRecordResult.getResultMessage());
                        } else {
                            showNoDataUI(false, "");
                        }


                    }

                }

                dismissDialog();

                if (null != fileOperationListener) {
                    fileOperationListener.fileSelect();
                }
            }
        }));

    }

    /**
     * Redraws the rows with the adapter's current state when the fragment returns to the
     * foreground. The check guards the case where no view was ever created.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dropping queued messages stops a pending load (message 0) or animation end (message 1)
        // from running against a view that has been torn down.
        handler.removeCallbacksAndMessages(null);
        dismissDialog();

        // Unbinding last keeps the bound views available to dismissDialog and to any code in the
        // super call above.
        unbinder.unbind();
    }

}
