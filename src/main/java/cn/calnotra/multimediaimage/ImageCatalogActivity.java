/*
 * Album picker that lists the phone's image folders from the PhoneImageData singleton and opens
 * SelectImageActivity for the chosen folder. The selection state lives in PhoneImageData and is
 * shared with that screen. When it returns RESULT_OK, this activity hands the selected paths and
 * the original flag back to its caller and closes. Callers set the maximum selection count and the
 * select type through the intent extras.
 */
package cn.calnotra.multimediaimage;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.adapter.ImageCatalogAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class ImageCatalogActivity extends SimbaHeaderActivity {

    /**
     * Result extra key that carries the selected image paths back to the caller.
     */
    public static final String IMAGE_PATH = "path";// 传递图片查看的url集合

    public static final String SELECTMAXCOUNT = "maxSelectCount";
    public static final String ORIGIAL = "origial";
    public static final String SELECTTYPE = "selectType"; //用作标志选择用来做聊天还是做其他
    public static final int CHAT = 0;
    public static final int PHONELIB = 1;

    public int type;

    protected ListView mListView;
    protected ImageCatalogAdapter mAdapter;


    @Override
    protected void initComponent() {
        super.initComponent();
        mListView = (ListView) this.findViewById(R.id.imagecatalog_list);
        mListView.setCacheColorHint(0);
        mListView.setDivider(null);
        mAdapter = new ImageCatalogAdapter(this);
        mListView.setAdapter(mAdapter);
        mTitleText.setText(R.string.personal_photo_album);

        isAutoLink = false;
        setNoSwipBackEnabled();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        applyScrollListener();
        mListView.setOnItemClickListener((parent, view, position, id) -> {

            if (mAdapter.getItem(position) != null) {
                ImageCatalogBean imageCatalog = (ImageCatalogBean) mAdapter.getItem(position);
                Intent intent = new Intent(this,
                        SelectImageActivity.class);
                intent.putExtra("filename", imageCatalog.mFileName);
                // Only the result code is checked on return, so the request code value does not
                // affect the outcome.
                startActivityForResult(intent, CHAT);
            }
        });
    }

    private void applyScrollListener() {
        // Pauses image loading while the list is dragged but keeps loading during a fling.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false));

    }


    protected void initData() {
        // init followed by clear drops selections left from earlier use before the new limits are
        // set.
        PhoneImageData.getInstance().init(this);
        PhoneImageData.getInstance().clear();

        // Without extras, up to 8 images can be picked, in chat mode.
        int selectMaxCount = getIntent().getIntExtra(SELECTMAXCOUNT, 8);
        int type = getIntent().getIntExtra(SELECTTYPE, CHAT);

        PhoneImageData.getInstance().setSelectType(type);
        PhoneImageData.getInstance().setMaxSelectCount(selectMaxCount);


        mAdapter.setList(PhoneImageData.getInstance().getImageCatalogBeans());

        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on return because the selection screen may have changed the shared folder data.
        mAdapter.setList(PhoneImageData.getInstance().getImageCatalogBeans());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagecatalog);
        initComponent();
        initEvent();
        // initData runs after initComponent because it fills mAdapter, which is created there.
        initData();
        isAutoLink = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            onSelectFinish();
        }
    }

    protected void onSelectFinish() {
        Intent intent = new Intent();
        // isSingle is true for zero or one selected image and false from two up.
        if (PhoneImageData.getInstance().getSelectUrlCount() > 1) {
            intent.putExtra("isSingle", false);
        } else {
            intent.putExtra("isSingle", true);
        }
        intent.putExtra(IMAGE_PATH, PhoneImageData.getInstance().getSelectImageUrls2());
        intent.putExtra(ORIGIAL, PhoneImageData.getInstance().isOriginal);
        setResult(RESULT_OK, intent);
        ImageCatalogActivity.super.finish();
    }

}
