/*
 * Lists the files of one directory in a ListView through LocalFileAdapter and lets the user select
 * entries, then delete them, forward up to 8, or return up to 5 to the calling activity.
 * isOnlyShowAppRecFile picks one of two ways. One is a flat view of a single app folder with
 * sub-folders left out and delete allowed. The other is a browser over phone storage, driven by
 * resetPhoneFiles and backToParentFile, that shows the current path and watches it with a
 * FileObserver. initDataAndEvent must run first, since it binds the views and creates the adapter
 * that the other methods use.
 */
package cn.calnotra.activitys.offlinefile;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.FileObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.adapter.LocalFileAdapter;
import cn.calnotra.application.EventConstant;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.FileUtils;
import cn.calnotra.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 本地文件列表
 */
public class LocalLayout extends FrameLayout {

    /**
     * Most files the send button returns at once; selecting more blocks the send entirely rather
     * than trimming the list.
     */
    private static final int MAXCOUNT = 5;
    List<File> files = new ArrayList<File>();
    /**
     * Entries of the storage root listing, kept so backToParentFile can tell when going up should
     * return to that listing.
     */
    List<File> filesRootDir = new ArrayList<File>();

    ListView listView;
    LocalFileAdapter mAdapter;
    View mFileOperatorLayout;
    View mSendFileLayout;
    Context mContext;
    ViewGroup mDeleteLayout;
    ViewGroup mTranspondLayout;
    View mTranspondText;
    TextView mDeleteText;
    TextView mSendFileText;
    TextView mtv_currentPath;
    TextView mtv_selecedsize;
    FileOperationListener fileOperationListener;



    /**
     * 2 shows the operation bar and 3 the send bar; refreshBottomUI and the send button both read
     * it.
     */
    int currentMode = 2;
    public boolean isOnlyShowAppRecFile = false;

    File initPath = null;
    /**
     * Folder shown in browse mode; null means the storage root listing is shown.
     */
    File currentFile = null;
    private SDCardListener sDCardListener;


    public LocalLayout(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_local, this, true);
    }

    public LocalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_local, this, true);
    }
    public LocalLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_local, this, true);

    }

    /**
     * Order matters: views are bound before initData fills the adapter and refreshes the bars, and
     * listeners are wired last.
     */
    public void initDataAndEvent(File path, boolean isOnlyShowAppRecFile, int modevalue) {
        initPath = path;
        this.isOnlyShowAppRecFile = isOnlyShowAppRecFile;
        currentMode = modevalue;
        initView(mContext);
        initData(path);
        initEvent();
    }

    /**
     * Pushes currentMode to the adapter and redraws; it needs the adapter from initDataAndEvent,
     * because refreshBottomUI and displayBtnEnable use it without a null check.
     */
    public void setStateEdit() {
        if (mAdapter != null) {
            mAdapter.currentMode = currentMode;
            mAdapter.notifyDataSetChanged();
        }
        setSelectedSize();
        refreshBottomUI();
        displayBtnEnable();
    }

    private void refreshBottomUI() {
        // With app files only, an empty list hides both bars and shows the no-data view; otherwise
        // mode 2 shows the operation bar and mode 3 the send bar.
        if (isOnlyShowAppRecFile) {
            //获取当前的模式，根据需要判断出是否显示视图
            switch (currentMode) {
                case 2: {
                    if (mAdapter.getCount() > 0) {
                        mFileOperatorLayout.setVisibility(View.VISIBLE);
                        mSendFileLayout.setVisibility(View.GONE);
                    } else {
                        showHasData(false);
                    }
                }
                break;
                case 3: {
                    if (mAdapter.getCount() > 0) {
                        mSendFileLayout.setVisibility(View.VISIBLE);
                        mFileOperatorLayout.setVisibility(View.GONE);
                    } else {
                        showHasData(false);
                    }
                }
                break;
            }
        } else {
            // In browse mode the list stays visible even when empty, mode 3 leaves the bars as
            // initView set them, and mode 2 starts with delete disabled; any mode other than 2 or
            // 3 changes nothing.
            switch (currentMode) {
                case 2: {
                    if (mAdapter.getCount() > 0) {
                        mFileOperatorLayout.setVisibility(View.VISIBLE);
                        mSendFileLayout.setVisibility(View.GONE);
                        mDeleteText.setEnabled(false);
                    } else {
                        showHasData(true);
                    }
                }
                break;
                case 3: {
                    showHasData(true);
                }
                break;
            }
        }
    }

    private void initView(Context mContext) {
        listView = (ListView) findViewById(R.id.layoutLocal_lv);
        mFileOperatorLayout = findViewById(R.id.layoutLocal_viewgroup_bottom);
        mTranspondText = findViewById(R.id.layoutLocal_text_transpond);
        mTranspondLayout = (ViewGroup) findViewById(R.id.layoutLocal_layout_transpond);
        mDeleteLayout = (ViewGroup) findViewById(R.id.layoutLocal_layout_delete);
        mDeleteText = (TextView) findViewById(R.id.layoutLocal_text_delete);
        mtv_currentPath = (TextView) findViewById(R.id.layoutLocal_tv_currentpath);
        mtv_selecedsize = (TextView) findViewById(R.id.layoutLocal_tv_selectSize);
        mSendFileText = (TextView) findViewById(R.id.layoutLocal_tv_sendFiles);
        mSendFileLayout = findViewById(R.id.layoutLocal_viewgroup_bottom_ForSendFile);

        if (isOnlyShowAppRecFile) {
            mSendFileLayout.setVisibility(View.GONE);
            mtv_currentPath.setVisibility(View.GONE);
            mFileOperatorLayout.setVisibility(View.VISIBLE);
        } else {
            mtv_currentPath.setVisibility(View.VISIBLE);
            mFileOperatorLayout.setVisibility(View.GONE);
            mSendFileLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 控制视图是否显示
     * 
     * @param isHaveData
     */
    private void showHasData(boolean isHaveData) {
        if (isHaveData) {
            listView.setVisibility(View.VISIBLE);
            findViewById(R.id.layoutLocal_ll_nodata).setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            findViewById(R.id.layoutLocal_ll_nodata).setVisibility(View.VISIBLE);
            mFileOperatorLayout.setVisibility(View.GONE);
            mSendFileLayout.setVisibility(View.GONE);
        }
    }
    /**
     * 列出文件位置目录下所有的文件
     * 
     * @param f
     */
    private void initData(File f) {
        files.clear();
        if (null != f) {
            // 文件夹存在
            if (f.exists()) {
                // listFiles gives null for a non-folder or a read error, which is treated here as
                // an empty folder.
                File[] listed = f.listFiles();
                for (File file : listed != null ? listed : new File[0]) {
                    if(isOnlyShowAppRecFile&&file.isDirectory()){
                        continue;        
                    }
                    files.add(file);
                }
                // A path that does not exist skips this, so the list's visibility stays as it was.
                if (files.size() > 0) {
                    showHasData(true);
                } else {
                    showHasData(false);
                }
            }
        }
        //路径为空，仅获取手机目录
        if (f == null) {
            if (!isOnlyShowAppRecFile) {
                initPhoneRootDir();
            }
        }
        
        // The adapter is made once, on the first load, and is refilled through resetData on later
        // loads.
        if (mAdapter == null) {
            mAdapter = new LocalFileAdapter(getContext(), files, this);
            mAdapter.currentMode = currentMode;
            listView.setAdapter(mAdapter);
        } else {
            mAdapter.resetData(files);
        }
        setSelectedSize();
        refreshBottomUI();

        if (fileOperationListener != null) {
            fileOperationListener.fileSelect();
        }

    }
    /**
     * Shows folder f sorted by name, or the storage root listing when f is null, and moves the
     * watcher to f; it needs the adapter already built by initData.
     */
    public void resetPhoneFiles(File f) {
        files.clear();
        currentFile = f;
        if (null != f) {
            // 文件夹存在
            if (f.exists()) {
                // The label doubles as the up button, wired to backToParentFile in initEvent.
                mtv_currentPath.setText("点击回上级" + f.getAbsolutePath());
                File[] fs = FileUtils.listFiles(f);

                if (fs != null) {
                    for (File file : fs) {
                        files.add(file);
                    }
                }
                FileUtils.sortByName(files);
            }
        }

        //路径为空，仅获取手机目录
        if (f == null) {
            if (!isOnlyShowAppRecFile) {
                mtv_currentPath.setText("");
                initPhoneRootDir();
            }
        }

        mAdapter.resetData(files);
        setStateEdit();

        if (fileOperationListener != null) {
            fileOperationListener.fileSelect();
        }
        //监听当前目录的变化
        try {
            // A new observer is made only when f differs from the watched path, and the old one is
            // stopped first so only one watches at a time; a null f keeps the current watcher.
            if(f!=null&&(sDCardListener==null||!sDCardListener.path.equals(f.getPath()))){
                if (sDCardListener != null) {
                    sDCardListener.stopWatching();
                }
                sDCardListener = new SDCardListener(f.getPath());
                sDCardListener.startWatching();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public File getCurrentFile() {
        return currentFile;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Watching resumes when the view is attached again and stops when it leaves the window, so
        // no events are received while it is detached.
        if (sDCardListener != null) {
            sDCardListener.startWatching();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (sDCardListener != null) {
            sDCardListener.stopWatching();
        }
        super.onDetachedFromWindow();
    }

    private void initPhoneRootDir() {
        // The root is the parent of external storage; for example, with storage at
        // /storage/emulated/0 the root listing shows the entries of /storage/emulated.
        File fileSD = Environment.getExternalStorageDirectory().getParentFile();
        File[] fileSDs = fileSD.listFiles();
        if (fileSDs != null) {
            for (int i = 0; i < fileSDs.length; i++) {
                files.add(fileSDs[i]);
            }
        }
        // Appends to files rather than replacing them, so callers clear it first; the copy then
        // marks which entries are root entries.
        filesRootDir.clear();
        filesRootDir.addAll(files);
    }

    /**
     * Returns false only when the root listing is already shown, so a caller can fall back to its
     * own back handling.
     */
    public boolean backToParentFile() {
        if (currentFile != null) {//不是根目录
            File f = currentFile;
            boolean isDir = false;
            // From a root entry, such as /storage/emulated/0 in the example above, going up
            // returns to the root listing instead of the real parent folder.
            for (int i = 0; i < filesRootDir.size(); i++) {
                String path = filesRootDir.get(i).getAbsolutePath();
                if (f.getAbsolutePath().equals(path)) {
                    resetPhoneFiles(null);
                    isDir = true;
                    break;
                }
            }
            if (!isDir) {
                resetPhoneFiles(f.getParentFile());
            }
            return true;
        }
        return false;
    }
    private void initEvent() {
        mDeleteLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each selected path is deleted separately; File.delete also fails on a non-empty
                // folder, and any single failure makes the toast report failure.
                if (mAdapter.getSelectedSize() > 0) {
                    boolean allDeleted = true;
                    for (String sfile : mAdapter.getSelects()) {
                        File file = new File(sfile);
                        if (!file.delete()) {
                            allDeleted = false;
                        }
                    }

                    // The list reloads from initPath, not from the current folder, and the
                    // selection is cleared only after that reload and the toast.
                    initData(initPath);
                    setStateEdit();

                    ToastUtils.display(mContext, allDeleted ? "文件删除成功" : "文件删除失败");
                    mAdapter.clearSelected();
                    displayBtnEnable();
                }

            }
        });

        mTranspondLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                transpondFiles();
            }
        });

        mSendFileText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only mode 3 returns files; in any other mode this button does nothing.
                if (currentMode == 3) {
                    String[] sendFiles = mAdapter.getSelects();
                    if (sendFiles.length > MAXCOUNT) {
                        ToastUtils.display(mContext, "一次最多只能发送" + MAXCOUNT + "个文件!");

                        // 设置文件文件路径
                    } else {
                        // Here the count is already at most MAXCOUNT, so every selected path is
                        // copied; for example, 3 selected gives 3.
                        int length = sendFiles.length > MAXCOUNT ? MAXCOUNT : sendFiles.length;
                        String[] filepaths = new String[length];


                        for (int i = 0; i < length; i++) {
                            filepaths[i] = sendFiles[i];

                        }
                        // The context must be an Activity for these casts; the paths go back as
                        // the result and the host closes.
                        ActivityUtil.fileCatalogActivitySetResult((Activity) getContext(), filepaths);

                        ((Activity) getContext()).finish();
                    }

                }

            }
        });

        mtv_currentPath.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                backToParentFile();
            }
        });
    }

    private void transpondFiles() {
        String[] array = mAdapter.getSelects();
        // Only the first 8 selected paths are forwarded, so with 10 selected the last 2 are
        // dropped without notice; the host Activity closes after opening the forward screen.
        if (array != null && array.length > 0) {
            int MAX_SIZE = 8;
            int length = MAX_SIZE < array.length ? MAX_SIZE : array.length;
            String[] forwardPaths = new String[length];
            for (int i = 0; i < length; i++) {
                forwardPaths[i] = array[i];
            }
            //进入群发转发选择框
            ActivityUtil.toTranspondLocalFileMsgActivity(mContext, forwardPaths);
            ((Activity)getContext()).finish();
        }
    }

    public void setSelectedSize() {
        String[] array = mAdapter.getSelects();
        long filesize = 0;
        // Sums File.length of each selected path, which is 0 for a path that no longer exists; for
        // example, files of 1000 and 2048 bytes give 3048 before formatting.
        if (array != null && array.length > 0) {
            for (String str : array) {
                File f = new File(str);
                filesize += f.length();
            }
            mtv_selecedsize.setText("已选：" + FileUtils.getFileSize(filesize));
        } else {
            mtv_selecedsize.setText("已选：");
        }
        // Also refreshes the button states and notifies the listener, so each selection change
        // passes through here.
        displayBtnEnable();

        if (fileOperationListener != null) {
            fileOperationListener.fileSelect();
        }

    }

    public void onSelectAllFile() {
        mAdapter.onSelectAll();
    }

    public void clearAllSelectFile() {
        mAdapter.clearSelectAll();
    }

    /**
     * Returns 0 when there is no adapter or no entries, 1 when every entry is selected, and 2
     * otherwise, including when nothing is selected; for example, 3 entries with 3 selected gives
     * 1, and with 0 selected gives 2.
     */
    public int getSelectStatus() {
        if ((mAdapter != null) && mAdapter.getCount() != 0) {
            if (mAdapter.getCount() == mAdapter.getSelectedSize()) {
                return 1;
            } else {
                return 2;
            }
        } else {
            return 0;
        }
    }

    public void setFileOperationListener(FileOperationListener listener) {
        fileOperationListener = listener;
    }

    /**
     * 当前显示页面的事件按钮的状态显示
     */
    public void displayBtnEnable() {
        if (mAdapter.getSelectedSize() == 0) {
            mSendFileText.setEnabled(false);
            mTranspondText.setEnabled(false);
            mDeleteText.setEnabled(false);
            mTranspondLayout.setEnabled(false);
            mDeleteLayout.setEnabled(false);
        } else {
            mSendFileText.setEnabled(true);
            mTranspondText.setEnabled(true);
            mTranspondLayout.setEnabled(true);
            // Delete is enabled only in app-files mode; in browse mode it stays off even with a
            // selection.
            if (isOnlyShowAppRecFile) {
                mDeleteText.setEnabled(true);
                mDeleteLayout.setEnabled(true);
            } else {
                mDeleteText.setEnabled(false);
                mDeleteLayout.setEnabled(false);
            }
        }
    }
    
    /**
     * Watches one folder and posts FILE_CHANGE on the default EventBus when something is created
     * in it; path is the watched folder, which resetPhoneFiles compares to decide whether to
     * replace the observer.
     */
    public class SDCardListener extends FileObserver{
      public String path = "";
      public SDCardListener(String path){
        super(path);
        this.path = path;
      }

      @Override
      public void onEvent(int event, final String path) {
        // Only an event equal to CREATE is posted; any other event value is ignored.
        switch (event) {
          case FileObserver.CREATE:
            EventBus.getDefault().post(EventConstant.EventFile.FILE_CHANGE);
          break;
        }
      }
      
    }
}
