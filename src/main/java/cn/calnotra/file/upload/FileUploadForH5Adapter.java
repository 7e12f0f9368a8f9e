/*
 * Shows the H5 upload queue as rows of name, icon, progress bar and status button, and ends tasks
 * through cancelUploadFileForH5Task using the upload URL and file path. The constructor snapshots
 * H5FileUploadQuene, and getView binds a recycled row. For a status-1 item, setListener registers
 * the holder's progress listener on FileUpload, plus a wrapper built by createUploadListener, both
 * keyed by file path. The wrapper handles success itself by looking up its item. It forwards every
 * other callback to the holder's own fileUploadListener, which finds its item by the holder's
 * current position. Cancelling from the button removes the item from this adapter's list.
 */
package cn.calnotra.file.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.fileexplorer.FileManager;
import cn.calnotra.activitys.fileexplorer.H5FileUploadQuene;
import cn.calnotra.activitys.fileexplorer.TFile;
import cn.calnotra.cache.ProgressBarCache;
import cn.calnotra.file.upload.listener.FileUploadListener;
import cn.calnotra.file.upload.listener.FileUploadProcressListener;
import cn.calnotra.util.SimbaLog;
import cn.calnotra.util.ViewHolder;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FileUploadForH5Adapter extends BaseAdapter
{
    private static final String TAG = FileUploadForH5Adapter.class.getName();

    private Context         context;

    /**
     * Snapshot of H5FileUploadQuene taken at construction; getList hands out this same list, so
     * callers share the adapter's removals.
     */
    private List<H5FileData> updatingFiles;

    private DisplayImageOptions options;

    public FileUploadForH5Adapter(Context context)
    {
        this.context = context;
        updatingFiles = new ArrayList<H5FileData>();

        // A null queue list leaves the adapter empty instead of failing in addAll.
        if (H5FileUploadQuene.getInstance().getList() != null)
        {
            updatingFiles.addAll(H5FileUploadQuene.getInstance().getList());
        }

        // Shared by every row: a placeholder while loading, memory caching, and two-byte RGB_565
        // pixels.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bxfile_file_default_pic)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
    
    /**
     * Returns the live list, not a copy; a caller that changes it must call notifyDataSetChanged
     * or the rows stay stale.
     */
    public List<H5FileData> getList()
    {
        return updatingFiles;
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return updatingFiles.size();
    }

    @Override
    public H5FileData getItem(int position)
    {
        return updatingFiles.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are positions and shift when an item above is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        HolderView holderView = null;

        // Rows are inflated only when none is recycled; the click listener is wired once per
        // holder and reads whatever position the holder was last bound to.
        if (convertView == null)
        {
            convertView = View.inflate(context, R.layout.update_item, null);

            holderView = new HolderView();
            holderView.numProgress = ViewHolder.get(convertView, R.id.num_loading);
            holderView.btn_cancel = ViewHolder.get(convertView, R.id.btn_cancel);

            holderView.fileType = ViewHolder.get(convertView, R.id.fileType);
            holderView.fileName = ViewHolder.get(convertView, R.id.fileName);

            holderView.btn_cancel.setOnClickListener(holderView.onClickListener);

            convertView.setTag(holderView);
        } else
        {
            holderView = (HolderView) convertView.getTag();
        }

        H5FileData fileData = getItem(position);
        final TFile bxFile = fileData.getBxFile();

        // Must come before setPosition, which copies filePath into the progress listener used to
        // filter updates by uri.
        holderView.filePath = bxFile.getFilePath();
        holderView.setPosition(position);

        holderView.fileName.setText(bxFile.getFileName());

        if (bxFile.getMimeType().equals(TFile.MimeType.IMAGE))
        {
            holderView.fileType.setImageResource(R.drawable.bxfile_file_default_pic);
            ImageLoader.getInstance().displayImage(bxFile.getThumbnailUri(), holderView.fileType, options);
        } else
        {
            ImageLoader.getInstance().displayImage("drawable://" + FileManager.getInstance().getMimeDrawable(bxFile.getMimeType()), holderView.fileType, options);
        }

        // Redone on every bind because a recycled holder may now stand for another file path.
        setListener(fileData, bxFile, holderView);

        showBtnStatus(holderView.btn_cancel, fileData.uploadStatus, position, bxFile);

        return convertView;
    }

    /**
     * 为状态开启对应的监听
     */
    protected void setListener(H5FileData fileData, final TFile bxFile, HolderView holderView)
    {
        // Status 1 registers progress and upload listeners for the path and shows the bar from the
        // value ProgressBarCache holds. Statuses 2, 3 and 4 hide the bar and clear both
        // registrations, so no more callbacks reach this row for the path. Any other value changes
        // nothing.
        switch (fileData.uploadStatus)
        {
            case 1:
                FileUpload.getInstance().setUploadShareFileProcressListener(bxFile.getFilePath(),
                        holderView.procressListener);
                // Each bind registers a new wrapper around the holder's one fileUploadListener, so
                // success is tied to this bind's fileData while failure still goes through the
                // holder's position.
                FileUpload.getInstance().setFileUploadListener(bxFile.getFilePath(),
                        createUploadListener(fileData, holderView.fileUploadListener));

                holderView.numProgress.setVisibility(View.VISIBLE);

                int perencet = ProgressBarCache.getInstance().getPerencet(bxFile.getFilePath());
                holderView.numProgress.setProgress(perencet);
                break;
            case 2:
            case 3:
            case 4:
                holderView.numProgress.setVisibility(View.INVISIBLE);
                FileUpload.getInstance().setUploadShareFileProcressListener(bxFile.getFilePath(), null);
                FileUpload.getInstance().setFileUploadListener(bxFile.getFilePath(), null);
                break;
        }

    }

    /**
     * rowListener must be non-null, because every callback except onUploadSuccee is forwarded to
     * it without a check.
     */
    private FileUploadListener createUploadListener(final H5FileData fileData, final FileUploadListener rowListener)
    {
        return new FileUploadListener() {

            @Override
            public void onPepareFileUpload(FileUploadData uploadData)
            {
                rowListener.onPepareFileUpload(uploadData);
            }

            @Override
            public void transferred(long transfedLength, long allSize)
            {
                rowListener.transferred(transfedLength, allSize);
            }

            @Override
            public void onUploadSuccee(FileUploadData uploadData)
            {
                // The item may have been cancelled and removed before the callback arrives;
                // contains checks by equals, and a missing item is left untouched.
                if (!updatingFiles.contains(fileData))
                {
                    return;
                }

                TFile bxFile = fileData.getBxFile();
                // Status 3 makes the rebind hide the bar, unregister, and show the success text.
                fileData.uploadStatus = 3;
                FileUpload.getInstance().cancelUploadFileForH5Task(bxFile.getUrl_upload(), bxFile.getFilePath());

                notifyDataSetChanged();
            }

            @Override
            public void onUploadFail(FileUploadData uploadData, int errorcode)
            {
                rowListener.onUploadFail(uploadData, errorcode);
            }

            @Override
            public void onCancelUpload(FileUploadData uploadData)
            {
                rowListener.onCancelUpload(uploadData);
            }

            @Override
            public void onFileRepeatedUpload()
            {
                rowListener.onFileRepeatedUpload();
            }
        };
    }

    protected void showBtnStatus(Button btn, int status, int position, TFile bxFile)
    {
        // Text follows the status: 1 reads cancel, 2 failure, 3 success, and 4 keeps the recycled
        // button's old text. For status 3 the bind also repeats the task call with the upload URL
        // and path.
        switch (status)
        {
            case 1:
                btn.setText("取消");
                break;
            case 2:
                btn.setText("失败");
                break;
            case 3:
                btn.setText("成功");
                FileUpload.getInstance().cancelUploadFileForH5Task(bxFile.getUrl_upload(), bxFile.getFilePath());
                break;
            case 4:
                break;
        }
    }

    /**
     * Per-row state that outlives a single bind: the child views, the position last bound, and
     * listeners that read it.
     */
    class HolderView
    {
        /**
         * Rewritten on every bind; read by the click and upload listeners, and it can exceed the
         * list size after removals.
         */
        private int         position;
        
        NumberProgressBar   numProgress;
        Button              btn_cancel;
        ImageView           fileType;
        TextView            fileName;

        String              filePath;
        /**
         * A single progress listener per holder, retargeted by setPosition to the current bar and
         * path.
         */
        MyFileUploadProcressListener procressListener = new MyFileUploadProcressListener();

        public void setPosition(int position)
        {
            this.position = position;
            if (procressListener != null)
            {
                procressListener.setNumProgressRef(numProgress);
                procressListener.filePath = filePath;
            }
        }

        class MyFileUploadProcressListener implements FileUploadProcressListener
        {
            String filePath;
            /**
             * Weak so the registration kept in FileUpload does not by itself keep the row's bar
             * alive; a cleared reference skips the update.
             */
            WeakReference<NumberProgressBar> numProgressRef = null;

            public void setNumProgressRef(NumberProgressBar numberProgressBar)
            {
                numProgressRef = new WeakReference<NumberProgressBar>(numberProgressBar);
            }

            @Override
            public void onProgressUpdate(String fileUri, long current, long total)
            {
                // Progress beyond the total is dropped.
                if (current > total)
                {
                    return;
                }

                SimbaLog.v(TAG, String.format("fileUri=%s, current=%s, total=%s", fileUri, current, total));

                // an empty file reports total == 0
                if (fileUri != null && fileUri.equals(filePath) && total > 0)
                {
                    // For example, current 300 of total 1200 gives 30000 / 1200 = 25; the cap
                    // keeps the value at most 100.
                    int percent = (int) ((100 * current) / total);
                    percent = percent > 100 ? 100 : percent;
                    if (null != numProgressRef && null != numProgressRef.get())
                    {
                        numProgressRef.get().setProgress(percent);
                    }
                }
                
            }

        }

        /**
         * Built once with the holder; its success and failure handlers act on the item at the
         * holder's position at call time, which is the item the row was last bound to.
         */
        FileUploadListener fileUploadListener = new FileUploadListener() {

            @Override
            public void onPepareFileUpload(FileUploadData uploadData)
            {
            }

            @Override
            public void transferred(long transfedLength, long allSize)
            {
            }

            @Override
            public void onUploadSuccee(FileUploadData uploadData)
            {
                // Removals can leave the stored position past the end of the list.
                if (!(position < getCount()))
                {
                    return;
                }
                
                TFile bxFile = getItem(position).getBxFile();
                getItem(position).uploadStatus = 3;
                FileUpload.getInstance().cancelUploadFileForH5Task(bxFile.getUrl_upload(), bxFile.getFilePath());

                notifyDataSetChanged();
            }

            @Override
            public void onUploadFail(FileUploadData uploadData, int errorcode)
            {
                if (!(position < getCount()))
                {
                    return;
                }
                
                TFile bxFile = getItem(position).getBxFile();
                // Status 2 makes the next bind hide the bar, unregister and show the failure text;
                // the text is also set on this holder's button at once.
                getItem(position).uploadStatus = 2;
                btn_cancel.setText("失败");
                FileUpload.getInstance().cancelUploadFileForH5Task(bxFile.getUrl_upload(), bxFile.getFilePath());
                notifyDataSetChanged();
            }

            @Override
            public void onCancelUpload(FileUploadData uploadData)
            {
            }

            @Override
            public void onFileRepeatedUpload()
            {
            }
        };

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // The list may have shrunk since this holder was bound.
                if (!(position < getCount()))
                {
                    return;
                }
                
                switch (getItem(position).uploadStatus)
                {
                    // Only a running upload reacts; when the cancel succeeds only updatingFiles
                    // loses the item, and this handler does not touch H5FileUploadQuene.
                    case 1:
                    {
                        TFile bxFile = getItem(position).getBxFile();
                        boolean suceess = FileUpload.getInstance().cancelUploadFileForH5Task(bxFile.getUrl_upload(), bxFile.getFilePath());
                        if (suceess)
                        {
                            updatingFiles.remove(position);
                        }
                    }
                        break;

                }
                // Rebinds in every case so rows below a removed item take their new positions.
                notifyDataSetChanged();
            }
        };
    }

}
