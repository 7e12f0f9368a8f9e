/*
 * Shows the user's file categories as a sectioned list and, when a row is tapped, asks for storage
 * read/write permission before opening the screen that row stands for. initComponentValue fills
 * mListBean and hands that same list to MineFileCatalogAdapter, which turns each entry's type into
 * a spacer, title or clickable row. The click listener reads the tapped entry's click type from
 * that list and picks the target screen. The permission request's subscription is kept in a field
 * so onDestroy can unsubscribe it.
 */
package cn.calnotra.activitys.minefile;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.offlinefile.DownLoadFilesActitivty;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.PermissionUtil;

import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class MineFileCatalogActivity extends SimbaHeaderActivity {

    /**
     * Found in initComponent, which onCreate calls before initComponentValue and initEvent, so
     * both can use this view.
     */
    ListView listView;

    /**
     * Row order in this list is the on-screen order, because the adapter's item id is the list
     * position and the click handler uses that id as an index here.
     */
    List<MineFileCatalogBean> mListBean = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minefilecatalog);
        initComponent();
        initComponentValue();
        initEvent();
    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();
        // The adapter decides each entry's layout from its type and, for plain rows, sets text and
        // an icon only when the image resource is above zero.
        mListBean.add(new MineFileCatalogBean(0, "群组文件", 1, 0));
        mListBean.add(new MineFileCatalogBean(0, "共享空间", 2, 2));
        mListBean.add(new MineFileCatalogBean(0, "群聊来往文件", 2, 5));
        mListBean.add(new MineFileCatalogBean(0, "", 0, 0));

        mListBean.add(new MineFileCatalogBean(0, "私聊文件", 1, 0));
        mListBean.add(new MineFileCatalogBean(0, "我发出的文件", 2, 3));
        mListBean.add(new MineFileCatalogBean(0, "我接收的文件", 2, 4));
        // The adapter keeps this same list rather than a copy, so later changes to mListBean are
        // what it reads on its next redraw.
        listView.setAdapter(new MineFileCatalogAdapter(mListBean, this));
        setTitle("我的文件");
    }

    @Override
    protected void initComponent() {
        super.initComponent();
        listView = (ListView) findViewById(R.id.minefilecatalog_lv_);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The adapter's getItemId returns the position, so id is the row index in mListBean; for
        // example, tapping the third row gives id 2.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (id != -1) {
                int index = (int) id;
                // Permission is requested on every tap, and the result arrives asynchronously, so
                // navigation happens in the callback rather than here.
                subscription = new RxPermissions(this)
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(aBoolean -> {
                            // The result is true only when both storage permissions are granted;
                            // otherwise the common permission dialog is shown and no screen opens.
                            if (aBoolean) {
                                MineFileCatalogBean mineFileCatalogBean = mListBean.get(index);
                                // A click type not listed below, such as one on a spacer or title
                                // entry, matches no case, so the tap does nothing.
                                switch (mineFileCatalogBean.getClickType()) {
                                    case 1:  //群组文件
                                        ActivityUtil.toAllShareSpaceActivity(getActivity(), 0, "", 1);
                                        break;
                                    case 2:      // 2: 共享空间
                                        ActivityUtil.toAllShareSpaceActivity(getActivity(), 0, "", 2);
                                        break;
                                    case 3:      //3: 我发出的文件
                                        ActivityUtil.toFriendOfflineFilesActitivty(getActivity(), 0, 4);
                                        break;
                                    case 4:      //4: 我接收的文件
                                        ActivityUtil.toFriendOfflineFilesActitivty(getActivity(), 0, 5);
                                        break;
                                    case 5:      //  5: 群聊来往文件
                                        ActivityUtil.toFriendOfflineFilesActitivty(getActivity(), 0, 6);
                                        break;
                                    case 6:      //6: 下载文件列表
                                        Intent intent = new Intent(getActivity(), DownLoadFilesActitivty.class);
                                        getActivity().startActivity(intent);
                                        break;
                                }
                            } else {
                                //未授权存储权限
                                PermissionUtil.showCommonPermissionDialog(MineFileCatalogActivity.this);
                            }
                        }, throwable -> {
                            // An error in the permission stream is only printed, so the tap ends
                            // without opening anything.
                            throwable.printStackTrace();
                        });
            }
        });
    }

    /**
     * Holds only the most recent tap's permission request, since each tap overwrites it.
     */
    private Subscription subscription;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unSubscription();
    }

    /**
     * Calling this more than once is harmless because it checks whether the subscription is
     * already unsubscribed first.
     */
    public void unSubscription() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
