// Stand-in for MultiImageSelector (me.nereo.multi_image_selector): a screen listing the device's
// photos (newest first, from the host's MediaStore); the user ticks up to the allowed count (one in
// single mode, which returns at once) and "完成" returns the paths under EXTRA_RESULT.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Photos are listed as text rows showing their paths, not the library's grid of thumbnails, and
 * there is no choice of folder.
 */
public class MultiImageSelectorActivity extends Activity {

    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    /**
     * This stub never reads this extra, whereas the library adds a camera tile for taking a new
     * photo when it is true.
     */
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    private final ArrayList<String> mImages = new ArrayList<>();
    private ListView mList;
    private int mMaxCount;
    private boolean mSingle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mMaxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        mSingle = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI) == MODE_SINGLE;
        loadImages();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mList = new ListView(this);
        mList.setChoiceMode(mSingle ? ListView.CHOICE_MODE_NONE : ListView.CHOICE_MODE_MULTIPLE);
        mList.setAdapter(new ArrayAdapter<>(this,
                mSingle ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_multiple_choice, mImages));
        ArrayList<String> preselected = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (preselected != null && !mSingle) {
            for (String path : preselected) {
                int index = mImages.indexOf(path);
                if (index >= 0) {
                    mList.setItemChecked(index, true);
                }
            }
        }
        mList.setOnItemClickListener((parent, view, position, id) -> {
            if (mSingle) {
                ArrayList<String> one = new ArrayList<>();
                one.add(mImages.get(position));
                finishWith(one);
            } else if (mList.getCheckedItemCount() > mMaxCount) {
                mList.setItemChecked(position, false);
                Toast.makeText(this, "最多只能选择" + mMaxCount + "张图片", Toast.LENGTH_SHORT).show();
            }
        });
        root.addView(mList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        if (!mSingle) {
            Button done = new Button(this);
            done.setText("完成");
            done.setGravity(Gravity.CENTER);
            done.setOnClickListener(v -> finishWith(checkedPaths()));
            root.addView(done);
        }
        setContentView(root);
    }

    private void loadImages() {
        String[] columns = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                mImages.add(cursor.getString(0));
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
        }
    }

    private ArrayList<String> checkedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < mImages.size(); i++) {
            if (mList.isItemChecked(i)) {
                paths.add(mImages.get(i));
            }
        }
        return paths;
    }

    private void finishWith(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, paths);
        setResult(RESULT_OK, data);
        finish();
    }
}
