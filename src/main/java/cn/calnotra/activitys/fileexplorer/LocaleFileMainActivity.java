/*
 * Browses external storage one folder at a time, lets the user tick up to nine files and sends
 * them on according to the TYPE extra. Chosen files live in the shared FileManager list, not in
 * the activity, so onResume redraws the button and checkboxes from it. openDir fills the adapter,
 * a click either descends or toggles a file, and back climbs toward the storage root before
 * leaving.
 */
package cn.calnotra.activitys.fileexplorer;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.file.upload.FileUpload;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.FileUtils;
import cn.calnotra.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地文件浏览：逐级进入文件夹并勾选文件。
 * TYPE 2 把所选文件路径返回调用者；TYPE 3 把所选文件上传到 url_upload(H5 页面)；
 * 不带 TYPE 时上传到共享空间(clan_id、f_id)
 */
public class LocaleFileMainActivity extends FileBaseActivity {

    /**
     * Intent extra key; a missing extra reads as 0, which onConfirm sends to the share-space
     * branch.
     */
    public static final String TYPE = "type";

    /**
     * Cap on the chosen list; toggleChoose refuses a tenth file with a toast.
     */
    private static final int MAX_CHOOSE = 9;

    private int type;
    private File rootDir;
    private File currentDir;

    private TextView mPathText;
    private TextView mEmptyText;
    private ListView mListView;
    private Button mOkBtn;
    private FileListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locale_file_main);
        type = getIntent().getIntExtra(TYPE, 0);
        // Drops choices left from an earlier visit, since FileManager outlives this activity.
        FileManager.getInstance().clear();
        // Browsing starts here, and onBackPressed compares against it to choose between climbing
        // up and leaving.
        rootDir = Environment.getExternalStorageDirectory();
        initComponent();
        initEvent();
        setTitle("本地文件");
        if (mRightBtn != null) {
            mRightBtn.setText("已选");
        }
        hideBtnRight();
        openDir(rootDir);
    }

    @Override
    protected void initComponent() {
        super.initComponent();
        mPathText = (TextView) findViewById(R.id.file_path_tv);
        mEmptyText = (TextView) findViewById(R.id.file_empty_tv);
        mListView = (ListView) findViewById(R.id.file_listview);
        mOkBtn = (Button) findViewById(R.id.file_btn_ok);
        mAdapter = new FileListAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Directories open in place; plain files toggle their chosen state. position indexes the
        // adapter's current list.
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            File file = mAdapter.getItem(position);
            if (file.isDirectory()) {
                openDir(file);
            } else {
                toggleChoose(file);
            }
        });
        mOkBtn.setOnClickListener(v -> onConfirm());
    }

    /**
     * Replaces the listing with dir's visible children, sorted by FileUtils.sortByName, and shows
     * the empty hint when none remain.
     */
    private void openDir(File dir) {
        currentDir = dir;
        mPathText.setText(dir.getAbsolutePath());
        // listFiles gives null for an unreadable path or a non-directory; that case shows an empty
        // listing instead of failing.
        File[] files = dir.listFiles();
        List<File> list = new ArrayList<>();
        if (files != null) {
            for (File f : files) {
                if (!f.isHidden()) {
                    list.add(f);
                }
            }
        }
        FileUtils.sortByName(list);
        mAdapter.setList(list);
        mEmptyText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The lookup relies on TFile.equals, which compares absolute paths only, so a fresh TFile for
     * the same path finds and removes the stored one.
     */
    private void toggleChoose(File file) {
        TFile tFile = new TFile(file);
        List<TFile> chosen = FileManager.getInstance().getChoosedFiles();
        if (chosen.contains(tFile)) {
            chosen.remove(tFile);
        } else {
            // Only adding is capped: with nine chosen, a tenth click shows the toast and changes
            // nothing, while unticking still works.
            if (chosen.size() >= MAX_CHOOSE) {
                ToastUtils.display(this, "一次最多选择" + MAX_CHOOSE + "个文件");
                return;
            }
            chosen.add(tFile);
        }
        updateChooseState();
    }

    /**
     * Derives the confirm button from the shared list size: three files give 确定(3) and an enabled
     * button, zero disables it and hides the right button.
     */
    private void updateChooseState() {
        int count = FileManager.getInstance().getChoosedFiles().size();
        mOkBtn.setEnabled(count > 0);
        mOkBtn.setText(count > 0 ? "确定(" + count + ")" : "确定");
        if (count > 0) {
            showBtnRight();
        } else {
            hideBtnRight();
        }
        mAdapter.notifyDataSetChanged();
    }

    private void onConfirm() {
        // Snapshot of the shared list, so it stays intact when FileManager.clear empties the
        // original below.
        List<TFile> chosen = new ArrayList<>(FileManager.getInstance().getChoosedFiles());
        if (chosen.isEmpty()) {
            return;
        }
        switch (type) {
            // Parallel arrays: paths[i] and names[i] describe the same file, in the order files
            // were chosen.
            case 2: {
                String[] paths = new String[chosen.size()];
                String[] names = new String[chosen.size()];
                for (int i = 0; i < chosen.size(); i++) {
                    paths[i] = chosen.get(i).getFilePath();
                    names[i] = chosen.get(i).getFileName();
                }
                FileManager.getInstance().clear();
                ActivityUtil.fileCatalogActivitySetResult(this, paths, names);
                break;
            }
            case 3: {
                // Every file in the batch gets the same url_upload extra as its target; a missing
                // extra is passed on as null.
                String url = getIntent().getStringExtra("url_upload");
                for (TFile file : chosen) {
                    file.setUrl_upload(url);
                    FileUpload.getInstance().uploadH5FileSimple(url, file.getFilePath(), file.getFileName());
                }
                FileManager.getInstance().clear();
                finish();
                break;
            }
            default:
                // Any other type, including a missing extra, goes to uploadShareFile; this branch
                // does not clear FileManager.
                uploadShareFile();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Climbs one level unless already at rootDir or at a directory without parent; if rootDir
        // were /sdcard, back from /sdcard/Download would show /sdcard.
        if (currentDir != null && !currentDir.equals(rootDir) && currentDir.getParentFile() != null) {
            openDir(currentDir.getParentFile());
        } else {
            FileManager.getInstance().clear();
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes from the shared list on every return, since another screen may have changed
        // it.
        if (mAdapter != null) {
            updateChooseState();
        }
    }

    /**
     * Adapter over plain File objects; each row's checkbox state is looked up in FileManager when
     * drawn, not stored per row.
     */
    class FileListAdapter extends BaseAdapter {
        private final Context context;
        private List<File> list = new ArrayList<>();

        FileListAdapter(Context context) {
            this.context = context;
        }

        void setList(List<File> files) {
            list = files;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public File getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are reused through convertView, so both branches below set every view,
                // including hiding the checkbox for folders.
                convertView = View.inflate(context, R.layout.adapter_file_explorer, null);
            }
            File file = getItem(position);
            ImageView icon = (ImageView) convertView.findViewById(R.id.fileType);
            TextView name = (TextView) convertView.findViewById(R.id.fileName);
            TextView size = (TextView) convertView.findViewById(R.id.fileSize);
            TextView date = (TextView) convertView.findViewById(R.id.fileModifyDate);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.file_checkbox);
            name.setText(file.getName());
            if (file.isDirectory()) {
                icon.setImageResource(R.drawable.bxfile_file_dir);
                String[] children = file.list();
                size.setText((children == null ? 0 : children.length) + "项");
                date.setText("");
                check.setVisibility(View.GONE);
            } else {
                // A fresh TFile per bind reads size and date again and matches the chosen list by
                // path.
                TFile tFile = new TFile(file);
                icon.setImageResource(FileManager.getInstance().getMimeDrawable(tFile.getMimeType()));
                size.setText(tFile.getFileSizeStr());
                date.setText(tFile.getLastModifyTimeStr());
                check.setVisibility(View.VISIBLE);
                check.setChecked(FileManager.getInstance().getChoosedFiles().contains(tFile));
            }
            return convertView;
        }
    }
}
