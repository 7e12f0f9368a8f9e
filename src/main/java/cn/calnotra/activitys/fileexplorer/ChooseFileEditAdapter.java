/*
 * Backs a list of the files the user has picked, read from the FileManager's chosen-files list
 * when the adapter is built. Each row shows the file's name, size and modification time, plus an
 * icon loaded through SimbaImageLoader. Images show their thumbnail, and other types show a
 * bundled drawable for their MIME type. A delete button on each row drops that entry from the held
 * list, refreshes the rows and posts two upload events on the default EventBus so other screens
 * can update.
 */
package cn.calnotra.activitys.fileexplorer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.application.EventConstant;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.ViewHolder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChooseFileEditAdapter extends BaseAdapter {

    private Context context;
    // 所有的选择文件
    private List<TFile> choosedFiles;
    private FileManager fileManager;
    /**
     * Shared by every row: a placeholder while loading, the memory cache switched on, and RGB_565,
     * which stores 2 bytes per pixel instead of ARGB_8888's 4.
     */
    private DisplayImageOptions options;

    public ChooseFileEditAdapter(Context context, FileManager fileManager) {
        this.context = context;
        this.fileManager = fileManager;
        // The list reference is held, so getCount, getItem and the delete handler all work on this
        // one list object.
        this.choosedFiles = fileManager.getChoosedFiles();

        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bxfile_file_default_pic) // 设置图片在下载期间显示的图片
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build(); // 创建配置过的DisplayImageOptions对象

    }

    @Override
    public int getCount() {
        return choosedFiles.size();
    }

    @Override
    public TFile getItem(int position) {
        return choosedFiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift once an earlier row is deleted.
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        final TFile bxFile = getItem(pos);

        // A new row is inflated only when no recycled view is passed in; otherwise the old row's
        // views are reused and fully overwritten below.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_file_explorer_edit, null);
        }

        ImageView btn_del = ViewHolder.get(convertView, R.id.btn_del);
        ImageView fileType = ViewHolder.get(convertView, R.id.fileType);
        TextView fileName = ViewHolder.get(convertView, R.id.fileName);
        TextView fileSize = ViewHolder.get(convertView, R.id.fileSize);
        TextView fileModifyDate = ViewHolder.get(convertView, R.id.fileModifyDate);
        fileName.setText(bxFile.getFileName());
        fileSize.setText(bxFile.getFileSizeStr());
        fileModifyDate.setText(bxFile.getLastModifyTimeStr());
        String imageurl;
        if (bxFile.getMimeType().equals(TFile.MimeType.IMAGE)) {
            fileType.setImageResource(R.drawable.bxfile_file_default_pic);
            imageurl = bxFile.getThumbnailUri();
        } else {
            imageurl = "drawable://" + fileManager.getMimeDrawable(bxFile.getMimeType());
        }
        SimbaImageLoader.displayImage(fileType, imageurl, options);

        btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index captured when the row was bound is removed from the list. The list is
                // then redrawn, and FILE_CLICK and UPDATE_ADAPTER are posted in that order.
                choosedFiles.remove(pos);
                notifyDataSetChanged();
                EventBus.getDefault().post(EventConstant.EventUploadFile.FILE_CLICK);
                EventBus.getDefault().post(EventConstant.EventUploadFile.UPDATE_ADAPTER);
            }
        });
        return convertView;
    }

}
