/*
 * Shows the shared-space upload queue as a list of rows. Each row has a file name, an icon, a
 * progress bar and one status button. The constructor snapshots ShareFileUploadQuene into the
 * adapter's own list, and getView binds a recycled row from that list. setListener then attaches
 * or detaches per-file callbacks on the FileUpload singleton, keyed by file path, according to the
 * item's uploadStatus. Those callbacks move the bar, set status 2 on failure or 3 on success, and
 * call notifyDataSetChanged so the rows rebind. The button cancels a status-1 upload and drops the
 * item from both the queue and this list.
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
import cn.calnotra.activitys.fileexplorer.ShareFileUploadQuene;
import cn.calnotra.activitys.fileexplorer.TFile;
import cn.calnotra.cache.ProgressBarCache;
import cn.calnotra.file.upload.listener.FileUploadListener;
import cn.calnotra.file.upload.listener.FileUploadProcressListener;
import cn.calnotra.util.ViewHolder;

import com.apkfuns.logutils.LogUtils;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FileUploadAdapter extends BaseAdapter
{
    private static final String TAG = FileUploadAdapter.class.getName();

    private Context         context;

    /**
     * Copy of the queue's contents taken once at construction, so items queued later appear only
     * in an adapter built afterwards.
     */
    private List<ShareSpaceFileData> updatingFiles;

    /**
     * Shared by every row: a placeholder while loading, memory caching, and RGB_565, which uses
     * two bytes per pixel instead of the four of ARGB_8888.
     */
    private DisplayImageOptions options;

    public FileUploadAdapter(Context context)
    {
        this.context = context;
        updatingFiles = new ArrayList<ShareSpaceFileData>();

        // A null queue list leaves the adapter empty instead of failing in addAll.
        if (ShareFileUploadQuene.getInstance().getList() != null)
        {
            updatingFiles.addAll(ShareFileUploadQuene.getInstance().getList());
        }

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bxfile_file_default_pic)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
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
    public ShareSpaceFileData getItem(int position)
    {
        return updatingFiles.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are positions, so an item's id changes when an item above it is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        HolderView holderView = null;

        // Rows are inflated only when none is recycled; the HolderView kept as the tag caches the
        // child views, and the button's click listener is attached once here and follows the
        // holder to whatever position it is later bound to.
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

        ShareSpaceFileData fileData = getItem(position);
        final TFile bxFile = fileData.getBxFile();

        // filePath must be set before setPosition, because setPosition copies it into the progress
        // listener, which ignores updates for any other uri.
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

        // Registration is redone on every bind because a recycled holder may now stand for a
        // different file path.
        setListener(fileData, bxFile, holderView);

        showBtnStatus(holderView.btn_cancel, fileData.uploadStatus, position, bxFile);

        return convertView;
    }

    /**
     * 为状态开启对应的监听
     */
    protected void setListener(ShareSpaceFileData fileData, final TFile bxFile, HolderView holderView)
    {
        // Status 1 registers the holder's progress listener and a newly built upload listener for
        // this path, then shows the bar starting from the value ProgressBarCache holds, so a
        // rebound row does not restart from empty. Statuses 2, 3 and 4 hide the bar and clear both
        // registrations for the path. Any other value changes nothing.
        switch (fileData.uploadStatus)
        {
            case 1:
                FileUpload.getInstance().setUploadShareFileProcressListener(bxFile.getFilePath(),
                        holderView.procressListener);
                holderView.fileUploadListener = holderView.createFileUploadListener(fileData);
                FileUpload.getInstance().setFileUploadListener(bxFile.getFilePath(),
                        holderView.fileUploadListener);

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

    protected void showBtnStatus(Button btn, int status, int position, TFile bxFile)
    {
        // Text follows the status: 1 reads cancel, 2 failure, 3 success. Status 4 leaves whatever
        // text the recycled button last had. For status 3 the bind also passes the task's clan id,
        // fold id and path to cancelUploadShareFileTask, repeating the call onUploadSuccee makes.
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
                FileUpload.getInstance().cancelUploadShareFileTask(bxFile.getClan_id(), bxFile.getFold_id(), bxFile.getFilePath());
                break;
            case 4:
                break;
        }
    }

    /**
     * Per-row state that outlives a single bind: the child views, the position last bound, and
     * listeners that read that position.
     */
    class HolderView
    {
        /**
         * Rewritten by setPosition on every bind; the click listener reads it, so it can point
         * past the end of the list after removals.
         */
        private int         position;
        
        NumberProgressBar   numProgress;
        Button              btn_cancel;
        ImageView           fileType;
        TextView            fileName;

        String              filePath;
        /**
         * A single progress listener per holder, reused across binds; setPosition retargets it to
         * the current bar and path.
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
             * Held weakly so the registration kept in FileUpload does not by itself keep the row's
             * bar and its view tree alive; once the reference is cleared, updates are skipped.
             */
            WeakReference<NumberProgressBar> numProgressRef = null;

            public void setNumProgressRef(NumberProgressBar numberProgressBar)
            {
                numProgressRef = new WeakReference<NumberProgressBar>(numberProgressBar);
            }

            @Override
            public void onProgressUpdate(String fileUri, long current, long total)
            {
                // Progress beyond the total is dropped rather than drawn.
                if (current > total)
                {
                    return;
                }

                LogUtils.v(String.format("fileUri=%s, current=%s, total=%s", fileUri, current, total));

                // an empty file reports total == 0
                if (fileUri != null && fileUri.equals(filePath) && total > 0)
                {
                    // Integer percent of bytes sent. For example, current 512 of total 2048 gives
                    // 51200 / 2048 = 25. The cap keeps the value at most 100.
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
         * Replaced by setListener on each status-1 bind, with each new listener capturing that
         * bind's fileData.
         */
        FileUploadListener fileUploadListener;

        /**
         * Its callbacks find the item by looking fileData up in the list instead of trusting the
         * holder's position, which may since have been rebound to another item.
         */
        private FileUploadListener createFileUploadListener(final ShareSpaceFileData fileData)
        {
            return new FileUploadListener() {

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
                // Callbacks can arrive after a cancel has removed this file from the list. Without
                // this check getItem would throw.
                int position = updatingFiles.indexOf(fileData);
                if (position < 0)
                {
                    return;
                }
                
                // Marks the item successful and repeats the task call for its clan id, fold id and
                // path. The rebind then lets setListener hide the bar and unregister, and lets
                // showBtnStatus show the success text.
                TFile bxFile = getItem(position).getBxFile();
                getItem(position).uploadStatus = 3;
                FileUpload.getInstance().cancelUploadShareFileTask(bxFile.getClan_id(), bxFile.getFold_id(), bxFile.getFilePath());

                notifyDataSetChanged();
            }

            @Override
            public void onUploadFail(FileUploadData uploadData, int errorcode)
            {
                int position = updatingFiles.indexOf(fileData);
                if (position < 0)
                {
                    return;
                }
                
                TFile bxFile = getItem(position).getBxFile();
                // Status 2 makes the next bind hide the bar, unregister both listeners and show
                // the failure text; the text is also set on this holder's button right away.
                getItem(position).uploadStatus = 2;
                btn_cancel.setText("失败");
                FileUpload.getInstance().cancelUploadShareFileTask(bxFile.getClan_id(), bxFile.getFold_id(), bxFile.getFilePath());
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
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Removals shrink the list before this holder is rebound, so the stored position
                // may already be out of range.
                if (!(position < getCount()))
                {
                    return;
                }
                
                // Only a running upload (status 1) is cancelled; in any other state the tap just
                // rebinds.
                switch (getItem(position).uploadStatus)
                {
                    case 1:
                    {
                        TFile bxFile = getItem(position).getBxFile();
                        boolean suceess = FileUpload.getInstance().cancelUploadShareFileTask(bxFile.getClan_id(), bxFile.getFold_id(), bxFile.getFilePath());
                        // The item leaves the lists only when FileUpload reports the cancel
                        // succeeded; otherwise it stays at status 1.
                        if (suceess)
                        {
                            // The queue entry is removed by object before the index removal, since
                            // after updatingFiles.remove(position) getItem(position) would return
                            // the next item.
                            ShareFileUploadQuene.getInstance().getList().remove(getItem(position));
                            updatingFiles.remove(position);
                        }
                    }
                        break;
                    default:
                        break;
                }
                // Rebinds in every case, so rows below a removed item pick up their new positions.
                notifyDataSetChanged();
            }
        };
    }

}
