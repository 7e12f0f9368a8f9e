/*
 * Runs one upload for a FileUploadData, choosing by its fileType among a share-space upload, an H5
 * upload, a simple H5 upload, and an offline-file path that either reuses a remote URL or uploads
 * a local file in two blocking steps. run() first waits while the engine's pause flag is set, then
 * takes the item's loadFromUriLock so one task at a time works on it, and registers its listeners
 * with the engine under the file path. The share-space and H5 paths post an asynchronous
 * AsyncHttpClient request to the handler and finish in its callbacks, which update
 * ProgressBarCache, notify listeners, and remove the item from its queue and from the engine. The
 * offline paths report through fireSucceeEvent or fireFailEvent, which post to the same handler.
 */
package cn.calnotra.file.upload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.calnotra.activitys.event.ShareSpaceEvent;
import cn.calnotra.activitys.fileexplorer.H5FileSimpleUploadQuene;
import cn.calnotra.activitys.fileexplorer.H5FileUploadQuene;
import cn.calnotra.activitys.fileexplorer.ShareFileUploadQuene;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.cache.ProgressBarCache;
import cn.calnotra.cache.SimbaCache;
import cn.calnotra.com.http.HttpException;
import cn.calnotra.com.http.Response;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.file.upload.listener.FileUploadListener;
import cn.calnotra.file.upload.listener.FileUploadProcressListener;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.im.constant.AotImUrlConstant;
import cn.calnotra.util.FileMd5Digest;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.SimbaLog;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;

import com.apkfuns.logutils.LogUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

import pro.simba.utils.ConfigManager;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Each instance carries state between the steps of one upload: the offline paths write fileUrl and
 * the reply header fields, and fireSucceeEvent reads fileUrl later on the handler thread.
 */
public class FileUploadTask implements Runnable {

    private static final String TAG = FileUploadTask.class.getName();

    /**
     * Download address produced by an offline path; fireSucceeEvent copies it into filedownloadUrl
     * just before the success listener is called.
     */
    private String fileUrl;
    /**
     * These three hold the ret-code, request-id and ret-msg headers of the latest offline reply;
     * step two takes request-id and ret-msg from step one, then the step-two reply overwrites all
     * three.
     */
    private String retcode = null;
    private String requestid = null;
    private String retmsg = null;

    /**
     * Thread that starts the asynchronous requests and runs listener events; the constructor
     * replaces null with a main-looper handler.
     */
    Handler handler = null;


    private FileUploadData mFileUploadData;
    private FileUploaderEngine engine;

    /**
     * Static shared client; each upload method declares a local client with the same name, and the
     * headers are set on those locals.
     */
    static AsyncHttpClient httpClient = new AsyncHttpClient();

    /**
     * No work starts here: listener registration and the upload both happen in run(). A null
     * handler falls back to the main looper so events reach the UI thread.
     */
    public FileUploadTask(FileUploadData fileUploadinfo, FileUploaderEngine engine, Handler handle) {
        mFileUploadData = fileUploadinfo;
        this.engine = engine;
        this.handler = handle;
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Set from outside through setCancel and polled only at fixed points in run and the offline
     * paths; the HTTP progress callbacks check engine.isCancelUploadFile instead.
     */
    private boolean isCanceled = false;

    private boolean isCanceled() {
        return isCanceled;
    }

    public void setCancel(boolean cancel) {
        isCanceled = cancel;
    }

    @Override
    public void run() {
        // waitIfPaused returns true only when the wait was interrupted; the task then reports
        // failure with code 0 without ever taking the lock.
        if (waitIfPaused()) {
            fireFailEvent();
            return;
        }
        // The lock lives on the data object, so two tasks built for the same item cannot both
        // proceed: isLocked gives a cheap early exit and tryLock settles the race when both passed
        // that check.
        ReentrantLock loadFromUriLock = mFileUploadData.loadFromUriLock;
        if (loadFromUriLock.isLocked()) {
            return;
        }
        if (isCanceled()) {
            return;
        }
        if (!loadFromUriLock.tryLock()) {
            return;
        }
        // Both listeners are stored under the file path, and every later callback looks them up by
        // that path, so the path has to stay the same for the whole upload.
        engine.put(mFileUploadData.getFilePath(), mFileUploadData.mFileUploadListener);
        engine.put(mFileUploadData.getFilePath(), mFileUploadData.mFileUploadProcressListener);
        try {
            switch (mFileUploadData.fileType) {
                // share space file
                case FileUploadData.TYPE_SHARE_SPACE:
                    uploadShareSpaceFile2();
                    break;
                // offline file
                case FileUploadData.TYPE_OFFLINE:
                    OfflineFileData oInfo = (OfflineFileData) mFileUploadData;
                    // A non-empty mFileUrl that does not begin with /storage is taken as an
                    // address already on the server and only its metadata is forwarded; anything
                    // else, including a local /storage path, goes through the local two-step
                    // upload.
                    if (oInfo.mFileUrl != null && !"".equals(oInfo.mFileUrl) && !oInfo.mFileUrl.startsWith("/storage")) {
                        transpondOfflineFileUrl();
                    } else {
                        uploadLocalOfflineFile();
                    }
                    // This check runs after the offline method has already fired its own event, so
                    // it only skips the break; the finally block still releases the lock.
                    if (isCanceled()) {
                        return;
                    }
                    break;
                // H5 file
                case FileUploadData.TYPE_H5:
                    uploadFileForH5();
                    break;
                // simple H5 file
                case FileUploadData.TYPE_H5_SIMPLE:
                    uploadFileForH5Simple();
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            // Exceptions from any branch are printed and swallowed here; no listener is notified
            // from this handler.
            e.printStackTrace();
        } finally {
            // For the share-space and H5 branches the lock is released as soon as the request has
            // been posted to the handler, not when the HTTP transfer ends.
            loadFromUriLock.unlock();
        }
    }

    /**
     * Treats mFileUrl as a file already on the server: it derives an MD5 from the last path
     * segment and fills in the upload result without sending any bytes.
     */
    private void transpondOfflineFileUrl() {
        boolean uploadSuccee = false;
        try {
            OfflineFileData oInfo = (OfflineFileData) mFileUploadData;
            if (isCanceled()) {
                return;
            }
            int dotIndex = oInfo.mFileUrl.lastIndexOf(".");
            int slashIndex = oInfo.mFileUrl.lastIndexOf("/");
            String md5 = "";
            if (slashIndex > 0) {
                if (dotIndex > 0) {
                    if (dotIndex > slashIndex) {
                        md5 = oInfo.mFileUrl.substring(slashIndex + 1, dotIndex);
                    } else {
                        md5 = oInfo.mFileUrl.substring(slashIndex + 1);
                    }
                } else {
                    md5 = oInfo.mFileUrl.substring(slashIndex + 1);
                }
            }
            fileUrl = oInfo.mFileUrl;
            LogUtils.v(oInfo.mFileName + " , " + oInfo.mFileSize);
            mFileUploadData.fileMd5 = md5;
            mFileUploadData.fileSize = oInfo.mFileSize;
            mFileUploadData.filedownloadUrl = oInfo.mFileUrl;
            mFileUploadData.fileName = oInfo.mFileName;
            // A cancel that arrives while the fields are being copied still turns the result into
            // a failure.
            uploadSuccee = true;
            if (isCanceled()) {
                uploadSuccee = false;
            }
        } finally {
            // The finally block calls fireSucceeEvent or fireFailEvent on every exit, including
            // the early return on cancel at the top, which reports failure with code 0.
            if (uploadSuccee) {
                fireSucceeEvent();
            } else {
                fireFailEvent();
            }
        }
    }

    /**
     * 上传文件到H5指定的上传地址
     */
    private void uploadFileForH5() {
        RequestParams params = new RequestParams();
        AsyncHttpClient httpClient = new AsyncHttpClient();
        H5FileData h5FileInfo = (H5FileData) mFileUploadData;
        File file = new File(h5FileInfo.mFilePath);
        // fileName starts as the raw name and is replaced by its UTF-8 URL-encoded form; that same
        // encoded value is used as the multipart part's file name and in the file-name header.
        String fileName = file.getName();
        try {
            fileName = URLEncoder.encode(file.getName(), "UTF-8");
            params.put("upfile", fileName, file);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Each upload has its own client, so these headers belong to this upload only.
        httpClient.addHeader("token", AotImCom.getInstance().getToken());
        httpClient.addHeader("clan_id", h5FileInfo.clanid);
        httpClient.addHeader("file-name", fileName);
        // fold_id is sent only for a non-zero folder id; zero means the request carries no folder
        // header.
        if (h5FileInfo.foldid != 0)
            httpClient.addHeader("fold_id", h5FileInfo.foldid + "");
        else
            httpClient.removeHeader("fold_id");
        httpClient.addHeader("pagesize", h5FileInfo.pagesize + "");
        httpClient.addHeader("viewfold", h5FileInfo.viewfold + "");
        String url = h5FileInfo.fileuploadUrl;
        // The request is started from the handler's thread, the main looper by default, and its
        // progress, failure and success callbacks may arrive after run() has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The RequestHandle is kept on the data object so other code holding the item can
                // reach the running request.
                h5FileInfo.requestHandle = httpClient.post(url, params, new TextHttpResponseHandler() {


                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                        // Once the engine marks this item cancelled, progress is neither cached
                        // nor reported.
                        if (engine.isCancelUploadFile(mFileUploadData)) {
                            return;
                        }
                        int progressBarPos = 0;
                        if (totalSize > 0) {
                            // The 100L factor keeps the multiplication in long arithmetic so large
                            // files do not overflow int; for 512 of 2048 bytes the position is 25.
                            // A zero or unknown total leaves the position at 0.
                            progressBarPos = (int) (100L * bytesWritten / totalSize);
                        }
                        ProgressBarCache.getInstance().put(mFileUploadData.getFilePath(), progressBarPos);
                        FileUploadProcressListener listener = engine.getProgressListeners(mFileUploadData.getFilePath());
                        if (listener != null) {
                            SimbaLog.i(TAG, String.format("bytesWritten=%s, totalSize=%s", bytesWritten, totalSize));
                            listener.onProgressUpdate(mFileUploadData.getFilePath(), bytesWritten, totalSize);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String errorResponse,
                                          Throwable throwable) {
                        // In the share-space and H5 paths uploadStatus is set to 2 on failure and
                        // 3 on success.
                        h5FileInfo.uploadStatus = 2;
                        if (!TextUtil.isEmpty(errorResponse)) {
                            ToastUtils.display(SimbaApplication.mContext, errorResponse);
                        }
                        FileUploadListener listener = engine.getListeners(mFileUploadData.getFilePath());
                        if (listener != null) {
                            listener.onUploadFail(mFileUploadData, statusCode);

                        }
                        // Cleanup order: drop the item from the H5 queue, clear its cached
                        // progress, unregister both listeners, then call
                        // engine.cancelUploadingTaskFor; the listener was fetched before this, so
                        // it has already been called.
                        H5FileUploadQuene.getInstance().remove(h5FileInfo);
                        ProgressBarCache.getInstance().remove(mFileUploadData.getFilePath());
                        engine.removeFileUploadingListener(mFileUploadData.getFilePath());
                        engine.removeProgressListeners(mFileUploadData.getFilePath());
                        engine.cancelUploadingTaskFor(mFileUploadData);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        h5FileInfo.uploadStatus = 3;
                        FileUploadListener listener = engine.getListeners(mFileUploadData.getFilePath());
                        if (listener != null) {
                            listener.onUploadSuccee(mFileUploadData);

                        }
                        H5FileUploadQuene.getInstance().remove(h5FileInfo);
                        ProgressBarCache.getInstance().remove(mFileUploadData.getFilePath());
                        engine.removeFileUploadingListener(mFileUploadData.getFilePath());
                        engine.removeProgressListeners(mFileUploadData.getFilePath());
                        engine.cancelUploadingTaskFor(mFileUploadData);
                    }
                });
            }
        });

    }

    /**
     * 上传分享空间文件
     */
    public void uploadShareSpaceFile2() {

        // Same request shape as the H5 upload but aimed at the configured space server, with
        // hyphenated copies of several headers and a size check before anything is sent.
        RequestParams params = new RequestParams();
        AsyncHttpClient httpClient = new AsyncHttpClient();
        ShareSpaceFileData shareSpaceFileInfo = (ShareSpaceFileData) mFileUploadData;

        final File file = new File(shareSpaceFileInfo.mFilePath);
        // Missing or empty files are rejected before any request is made, with status -555 passed
        // to uploadFileFail.
        if (file == null || (file != null && (file.exists() == false || file.length() == 0))) {
            uploadFileFail(shareSpaceFileInfo, file, "文件的大小不能为0", -555);
            return;
        }

        String fileName = file.getName();
        try {
            fileName = URLEncoder.encode(file.getName(), "UTF-8");
            // Unlike the H5 uploads, the multipart part keeps the raw file name, while only the
            // file-name header carries the encoded form.
            params.put("upfile", file.getName(), file);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        httpClient.addHeader("token", AotImCom.getInstance().getToken());
        // Account and folder ids are sent under both underscore and hyphen spellings, and clan_id
        // and clan-mid carry the same clan id.
        httpClient.addHeader("acc_nbr", GlobalVarData.getInstance().getCurrentSimbaIdStr());
        httpClient.addHeader("acc-nbr", GlobalVarData.getInstance().getCurrentSimbaIdStr());

        httpClient.addHeader("clan_id", shareSpaceFileInfo.clanid + "");
        httpClient.addHeader("file-name", fileName);

        httpClient.addHeader("clan-mid", shareSpaceFileInfo.clanid + "");
        if (shareSpaceFileInfo.foldid != 0) {
            httpClient.addHeader("fold_id", shareSpaceFileInfo.foldid + "");
            httpClient.addHeader("fold-id", shareSpaceFileInfo.foldid + "");
        } else {
            httpClient.removeHeader("fold_id");
            httpClient.removeHeader("fold-id");
        }
        httpClient.addHeader("pagesize", shareSpaceFileInfo.pagesize + "");
        httpClient.addHeader("viewfold", shareSpaceFileInfo.viewfold + "");
        // This means no retries for this upload.
        httpClient.setMaxRetriesAndTimeout(0, 1000);
        // The endpoint is the SPACE_SERVER_URL config value with a fixed servlet path appended.
        String url = ConfigManager.getInstance().getConfigValue(AotImUrlConstant.SPACE_SERVER_URL) + "/servlet/uploadfile4mobile";
        handler.post(new Runnable() {
            @Override
            public void run() {
                shareSpaceFileInfo.requestHandle = httpClient.post(url, params, new TextHttpResponseHandler() {

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                        if (engine.isCancelUploadFile(mFileUploadData)) {
                            return;
                        }
                        int progressBarPos = 0;
                        if (totalSize > 0) {
                            progressBarPos = (int) (100L * bytesWritten / totalSize);
                        }
                        ProgressBarCache.getInstance().put(mFileUploadData.getFilePath(), progressBarPos);
                        FileUploadProcressListener listener = engine.getProgressListeners(mFileUploadData.getFilePath());
                        if (listener != null) {
                            listener.onProgressUpdate(mFileUploadData.getFilePath(), bytesWritten, totalSize);

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String errorResponse,
                                          Throwable throwable) {
                        // All failure handling, including the toast, is shared with the zero-size
                        // check through uploadFileFail.
                        uploadFileFail(shareSpaceFileInfo, file, errorResponse, statusCode);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        shareSpaceFileInfo.uploadStatus = 3;

                        // The event is posted sticky, so a subscriber that registers after the
                        // upload still receives the clan and folder that changed.
                        ShareSpaceEvent shareSpaceEvent = new ShareSpaceEvent(shareSpaceFileInfo.clanid, shareSpaceFileInfo.foldid);
                        EventBus.getDefault().postSticky(shareSpaceEvent);

                        FileUploadListener listener = engine.getListeners(mFileUploadData.getFilePath());
                        if (listener != null) {
                            listener.onUploadSuccee(mFileUploadData);
                        }
                        // Cleanup mirrors uploadFileFail: queue, progress cache, both listeners,
                        // then the engine.
                        ShareFileUploadQuene.getInstance().remove(shareSpaceFileInfo);
                        ProgressBarCache.getInstance().remove(mFileUploadData.getFilePath());
                        engine.removeFileUploadingListener(mFileUploadData.getFilePath());
                        engine.removeProgressListeners(mFileUploadData.getFilePath());
                        engine.cancelUploadingTaskFor(mFileUploadData);
                    }

                });
            }
        });

    }


    /**
     * 上传文件失败后的处理
     */
    private void uploadFileFail(ShareSpaceFileData shareSpaceFileInfo, File file, String errorResponse, int statusCode) {
        // Reached from run's thread by the zero-size check or from the HTTP failure callback, so
        // the toast is pushed to the main thread through an Observable rather than shown directly.
        shareSpaceFileInfo.uploadStatus = 2;
        boolean isCurrentRunningForeground = SimbaCache.getInstance().isAppForegroundRunning();
        // The toast appears only while the app is in the foreground; the listener call and cleanup
        // below run either way.
        if (isCurrentRunningForeground) {
            if (!TextUtil.isEmpty(errorResponse)) {
                Observable.just(null).observeOn(AndroidSchedulers.mainThread()).subscribe((message) -> ToastUtils.display(SimbaApplication.mContext, String.format("文件\"%s\"上传失败,原因%s", file.getName(), errorResponse)), throwable -> {
                    throwable.printStackTrace();
                });
            } else {
                Observable.just(null).observeOn(AndroidSchedulers.mainThread()).subscribe((message) -> ToastUtils.display(SimbaApplication.mContext, String.format("文件\"%s\"上传失败", file.getName())), throwable -> {
                    throwable.printStackTrace();
                });
            }
        }

        FileUploadListener listener = engine.getListeners(mFileUploadData.getFilePath());
        if (listener != null) {
            listener.onUploadFail(mFileUploadData, statusCode);

        }
        ShareFileUploadQuene.getInstance().remove(shareSpaceFileInfo);
        ProgressBarCache.getInstance().remove(mFileUploadData.getFilePath());
        engine.removeFileUploadingListener(mFileUploadData.getFilePath());
        engine.removeProgressListeners(mFileUploadData.getFilePath());
        engine.cancelUploadingTaskFor(mFileUploadData);
    }

    /**
     * Differs from uploadFileForH5 in sending only token, file-name and account headers, in
     * recording no progress, and in storing the response body as fileUrl on success.
     */
    private void uploadFileForH5Simple() {
        RequestParams params = new RequestParams();
        AsyncHttpClient httpClient = new AsyncHttpClient();
        H5FileSimpleData h5FileInfo = (H5FileSimpleData) mFileUploadData;
        File file = new File(h5FileInfo.mFilePath);
        String fileName = file.getName();
        try {
            fileName = URLEncoder.encode(file.getName(), "UTF-8");
            params.put("upfile", fileName, file);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        httpClient.addHeader("token", AotImCom.getInstance().getToken());
        httpClient.addHeader("file-name", fileName);

        httpClient.addHeader("acc_nbr", GlobalVarData.getInstance().getCurrentSimbaIdStr());
        httpClient.addHeader("acc-nbr", GlobalVarData.getInstance().getCurrentSimbaIdStr());
        String url = h5FileInfo.fileuploadUrl;

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                h5FileInfo.requestHandle = httpClient.post(url, params, new TextHttpResponseHandler() {

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                        // Progress is neither cached nor forwarded for this upload type; only the
                        // cancel check remains.
                        if (engine.isCancelUploadFile(mFileUploadData)) {
                            return;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String errorResponse,
                                          Throwable throwable) {
                        h5FileInfo.uploadStatus = 2;
                        if (!TextUtil.isEmpty(errorResponse)) {
                            ToastUtils.display(SimbaApplication.mContext, errorResponse);
                        }
                        FileUploadListener listener = engine.getListeners(mFileUploadData.getFilePath());
                        if (listener != null) {
                            listener.onUploadFail(mFileUploadData, statusCode);

                        }
                        H5FileSimpleUploadQuene.getInstance().remove(h5FileInfo);
                        ProgressBarCache.getInstance().remove(mFileUploadData.getFilePath());
                        engine.removeFileUploadingListener(mFileUploadData.getFilePath());
                        engine.removeProgressListeners(mFileUploadData.getFilePath());
                        engine.cancelUploadingTaskFor(mFileUploadData);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        h5FileInfo.uploadStatus = 3;
                        // The response body is taken as the uploaded file's address and handed to
                        // the listener through fileUrl.
                        mFileUploadData.fileUrl = responseString;
                        FileUploadListener listener = engine.getListeners(mFileUploadData.getFilePath());
                        if (listener != null) {
                            listener.onUploadSuccee(mFileUploadData);

                        }
                        H5FileSimpleUploadQuene.getInstance().remove(h5FileInfo);
                        ProgressBarCache.getInstance().remove(mFileUploadData.getFilePath());
                        engine.removeFileUploadingListener(mFileUploadData.getFilePath());
                        engine.removeProgressListeners(mFileUploadData.getFilePath());
                        engine.cancelUploadingTaskFor(mFileUploadData);
                    }
                });
            }
        });

    }

    /**
     * Hashes the file and runs the two-step upload on the calling thread, then reports through
     * fireSucceeEvent or fireFailEvent from the finally block.
     */
    public void uploadLocalOfflineFile() {
        boolean isSuccee = false;
        int code = 0;
        try {
            OfflineFileData oInfo = (OfflineFileData) mFileUploadData;
            File file = new File(oInfo.mFilePath);
            // Only an existing, non-empty file is hashed and uploaded.
            if (file != null && file.exists() && file.length() > 0) {
                String md5 = FileMd5Digest.getFileMD5(file);
                if (isCanceled()) {
                    return;
                }
                isSuccee = uploadOfflineFile(file, md5);
            } else if (file != null && file.length() == 0) {
                code = -555;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            // Error is caught as well, so a failure such as running out of memory while hashing a
            // large file still ends in a fail event.
            e.printStackTrace();
        } finally {
            if (isSuccee) {
                fireSucceeEvent();
            } else {
                fireFailEvent(code);
            }
        }


    }

    /**
     * 文件上传逻辑
     */
    public boolean uploadOfflineFile(File file, String md5) {
        // Two-step exchange driven by reply headers: step one announces the name and MD5; a
        // ret-code of 0 then sends the bytes to the address in ret-msg, while -1 returns a usable
        // address at once with no upload.
        if (file != null) {
            boolean result = false;
            OfflineFileData oInfo = (OfflineFileData) mFileUploadData;
            String fileName = file.getName();
            try {
                // A non-empty name stored on the data replaces the on-disk name for step one and
                // for the result; step two still sends the on-disk name.
                if (oInfo.mFileName != null && !"".equals(oInfo.mFileName)) {
                    fileName = oInfo.mFileName;
                }
                okhttp3.Response response = uploadOfflineFileSetup1(fileName, md5);
                if (response != null) {
                    retcode = response.header("ret-code");
                    requestid = response.header("request-id");
                    retmsg = response.header("ret-msg");
                    // Only headers are needed, so the response is closed right after reading them
                    // to free the connection.
                    response.close();
                }
                if (retcode != null) {
                    if ("0".equals(retcode)) {
                        response = uploadOfflineFileSetup2(file, retmsg, md5, requestid);
                        if (response != null) {
                            retcode = response.header("ret-code");
                            requestid = response.header("request-id");
                            retmsg = response.header("ret-msg");
                            response.close();
                            if ("0".equals(retcode)) {
                                if (retmsg != null) {
                                    // ret-msg is read as address|rest: for a/b.doc|x the address
                                    // is a/b.doc. A pipe at index 0 or no pipe at all gives no
                                    // address, and the method returns false.
                                    int index = retmsg.indexOf("|");
                                    if (index > 0) {
                                        fileUrl = retmsg.substring(0, index);
                                        mFileUploadData.fileMd5 = md5;
                                        mFileUploadData.fileSize = file.length();
                                        mFileUploadData.filedownloadUrl = fileUrl;
                                        if (!TextUtils.isEmpty(fileName)) {
                                            mFileUploadData.fileName = fileName;
                                        } else {
                                            mFileUploadData.fileName = file.getName();
                                        }
                                        return true;
                                    }
                                }
                            }
                        } else {
                            SimbaLog.i(TAG, "网络的返回结果为空");
                        }
                    } else if ("-1".equals(retcode)) {
                        // A ret-code of -1 from step one already carries the address in ret-msg,
                        // so the result is filled in without sending the file.
                        if (retmsg != null) {
                            int index = retmsg.indexOf("|");
                            if (index > 0) {
                                fileUrl = retmsg.substring(0, index);
                                mFileUploadData.fileMd5 = md5;
                                mFileUploadData.fileSize = file.length();
                                mFileUploadData.filedownloadUrl = fileUrl;
                                mFileUploadData.fileName = fileName;
                                return true;
                            }
                        }
                    }
                }
            } catch (HttpException e) {
                // HttpException wraps step two's IOException; it is printed and the method falls
                // through to return false.
                e.printStackTrace();
            } finally {
                SimbaLog.i(TAG, "文件上传12");
            }
            return result;
        }
        return false;
    }

    /**
     * Sends a header-only GET to the common upload service and blocks on execute(), so it must run
     * off the main thread. Returns null when the call throws IOException, which the caller treats
     * as no reply.
     */
    private okhttp3.Response uploadOfflineFileSetup1(String fileName, String md5) throws HttpException {

        String url = SharePrefs.getCommonFileUploadServiceUrl();

        // The one-argument URLEncoder.encode uses the platform default charset, unlike the
        // explicit UTF-8 in the H5 paths.
        Request request = new Request.Builder()
                .url(url)
                .addHeader("request-type", "m-file-op")
                .addHeader("op-type", "upload")
                .addHeader("file-type", "file")
                .addHeader("file-name", URLEncoder.encode(fileName))
                .addHeader("file-md5", md5)
                .build();
        okhttp3.Response response = null;
        try {
            response = new OkHttpClient().newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * uploadUrl is step one's ret-msg and reqid its request-id, which tie this multipart POST to
     * the earlier announcement.
     */
    private okhttp3.Response uploadOfflineFileSetup2(File file, String uploadUrl, String md5, String reqid) throws HttpException {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        builder.addFormDataPart("upfile", file.getName(),
                RequestBody.create(MediaType.parse("multipart/form-data"), file));
        MultipartBody requestBody = builder.build();
        Request request = new Request.Builder()
                .url(uploadUrl)
                .addHeader("request-type", "m-file-op")
                .addHeader("file-type", "file")
                .addHeader("request-id", reqid)
                .addHeader("file-name", URLEncoder.encode(file.getName()))
                .addHeader("file-md5", md5)
                .addHeader("acc_nbr", GlobalVarData.getInstance().getCurrentSimbaIdStr())
                .addHeader("acc-nbr", GlobalVarData.getInstance().getCurrentSimbaIdStr())
                .post(requestBody)
                .build();
        okhttp3.Response response = null;
        try {
            response = new OkHttpClient().newCall(request).execute();
        } catch (IOException e) {
            // The IOException becomes an HttpException with an empty message, which
            // uploadOfflineFile catches and turns into false.
            throw new HttpException("");
        }
        return response;
    }

    /**
     * Returns the first header named key from the wrapped HttpResponse, or null if it is absent.
     */
    public String getValue(Response result, String key) {
        Header h = result.getHttpResponse().getFirstHeader(key);
        if (h != null)
            return h.getValue();
        return null;
    }

    /**
     * Blocks on the engine's pause lock while the pause flag is set; the flag is checked again
     * under the lock so a resume between the two checks cannot leave the thread waiting. A single
     * notify ends the wait. Returns true only if the wait was interrupted.
     */
    private boolean waitIfPaused() {
        AtomicBoolean pause = engine.getPause();
        if (pause.get()) {
            synchronized (engine.getPauseLock()) {
                if (pause.get()) {
                    try {
                        engine.getPauseLock().wait();
                    } catch (InterruptedException e) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void fireFailEvent(int code) {
        // Thread.interrupted also clears the interrupt flag. After an InterruptedException from
        // waitIfPaused the flag is already cleared, so that failure is still reported.
        if (isTaskInterrupted()) return;
        Runnable r = () -> {
            try {
                FileUploadListener listener = engine.getListeners(mFileUploadData.getFilePath());
                // The progress listener is always dropped, but the upload listener is removed and
                // called only when one is registered for the path.
                engine.removeProgressListeners(mFileUploadData.getFilePath());
                if (listener != null) {
                    engine.removeFileUploadingListener(mFileUploadData.getFilePath());
                    listener.onUploadFail(mFileUploadData, code);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        };
        runTask(r, handler);
    }

    private void fireFailEvent() {
        fireFailEvent(0);
    }

    private void fireSucceeEvent() {
        if (isTaskInterrupted()) return;

        Runnable r = () -> {
            try {
                FileUploadListener listener = engine.getListeners(mFileUploadData.getFilePath());
                engine.removeProgressListeners(mFileUploadData.getFilePath());
                if (listener != null) {
                    engine.removeFileUploadingListener(mFileUploadData.getFilePath());
                    // fileUrl is copied into the data right before the listener sees it, so the
                    // listener reads the address set by the offline path.
                    mFileUploadData.filedownloadUrl = fileUrl;
                    listener.onUploadSuccee(mFileUploadData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        };
        runTask(r, handler);
    }

    private boolean isTaskInterrupted() {
        return Thread.interrupted();
    }

    /**
     * Posts to the given handler, so listeners run on its looper; with a null handler the event is
     * dropped.
     */
    private static void runTask(Runnable r, Handler handler) {
        if (handler != null) {
            handler.post(r);
        }

    }
}
