/*
 * Tracks one offline-file upload as a chat message. onPepareFileUpload must run first: it builds
 * the SimbaChatMessage held in msg with send status 2, stores it through the DAO, and registers it
 * in the contact list and the send caches. The success, cancel and fail callbacks act only when
 * msg is non-null. Success sets status 0, rebuilds the file body with the download URL and MD5,
 * stores the message and sends it. Cancel and fail set status 1 and store it. All three push the
 * message into ImMessageSendStatusCache and broadcast code 256.
 */
package cn.calnotra.file.upload.listener;

import cn.calnotra.bean.ChatMessageType;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.cache.LastMsgCacheManager;
import cn.calnotra.cache.SendMessageMsgidCache;
import cn.calnotra.data.ChatContactData;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.file.upload.FileUploadData;
import cn.calnotra.file.upload.OfflineFileData;
import cn.calnotra.im.protocol.OfflineFileMsgBodyBean;
import cn.calnotra.im.send.ImMessageSendStatusCache;
import cn.calnotra.im.util.GeneratorMsgIdUtil;
import cn.calnotra.receiver.AotImCallReceiverHandle;
import cn.calnotra.util.SimbaMessageGenerator;
import cn.calnotra.util.TextUtil;

import java.io.File;

import pro.simba.data.source.im.mapper.MessageItemMapper;
import pro.simba.domain.manager.message.MessageManager;

/**
 * 离线文件传输进度监听
 */
public class SimpleOfflineFileUploadListener implements FileUploadListener {
    private static final String TAG = "SimpleFileUploadListener";
    /**
     * Set only by onPepareFileUpload and then shared by the later callbacks; while it is null
     * those callbacks do nothing.
     */
    protected SimbaChatMessage msg;

    @Override
    public void onUploadSuccee(FileUploadData uploadData) {

        if (msg != null && uploadData != null) {
            msg.mMsgSendStatus = 0;
            ChatContactData.getInstance().updateContactMsgSendStatus(msg.getContact(true));

            // Replaces the message's file path with the server download URL when the upload
            // returned one.
            if (!TextUtil.isEmpty(uploadData.filedownloadUrl)) {
                if (msg.getOfflineFile() != null) {
                    msg.getOfflineFile().filepath = uploadData.filedownloadUrl;
                }
            }

            ImMessageSendStatusCache.getInstance().put(msg.msgid, msg);
            AotImCallReceiverHandle.sendBroadcast(256);

            // Treats the data as OfflineFileData, the only type onPepareFileUpload accepts before
            // it assigns msg.
            OfflineFileData offlineFileInfo = (OfflineFileData) uploadData;
            OfflineFileMsgBodyBean offlineFileMsgBodyBean = new OfflineFileMsgBodyBean();
            offlineFileMsgBodyBean.msgid = msg.msgid;
            offlineFileMsgBodyBean.filename = offlineFileInfo.fileName;
            // The download URL is preferred; if it is empty, the body keeps the path already on
            // the message, which may still be the local path or the pre-upload URL.
            offlineFileMsgBodyBean.filepath = !TextUtil.isEmpty(offlineFileInfo.filedownloadUrl) ? offlineFileInfo.filedownloadUrl
                    : (msg.getOfflineFile() != null ? msg.getOfflineFile().filepath : null);
            offlineFileMsgBodyBean.fileMd5 = offlineFileInfo.fileMd5;
            offlineFileMsgBodyBean.filesize = offlineFileInfo.fileSize;
            msg.setOfflineFileBody(offlineFileMsgBodyBean);
            // The content is rebuilt from the new body before the insert, so the stored record and
            // the sent message both carry the download URL and MD5.
            MessageManager.buildMessageContent(msg);

            DaoFactory.getInstance().getMessageItemDao().insert(MessageItemMapper.transformSimbaChatMessage(msg));

            MessageManager.sendChatMessage(msg);
        }
    }

    @Override
    public void onCancelUpload(FileUploadData uploadData) {
        if (msg != null && uploadData != null) {
            // A cancelled upload gets the same status 1 that onUploadFail sets.
            msg.mMsgSendStatus = 1;
            ChatContactData.getInstance().updateContactMsgSendStatus(msg.getContact(true));
            DaoFactory.getInstance().getMessageItemDao().insert(MessageItemMapper.transformSimbaChatMessage(msg));
            ImMessageSendStatusCache.getInstance().put(msg.msgid, msg);
            AotImCallReceiverHandle.sendBroadcast(256);
        }
    }

    /* 准备阶段 */
    @Override
    public void onPepareFileUpload(FileUploadData uploadData) {
        // Other data types return early and leave msg as it was.
        if (uploadData == null || !(uploadData instanceof OfflineFileData))
            return;
        OfflineFileData offlinefileinfo = (OfflineFileData) uploadData;
        // Name and size are read from disk only when no name was supplied; a supplied name keeps
        // whatever size came with it.
        if (offlinefileinfo.mFileName == null && offlinefileinfo.mFilePath != null) {
            File file = new File(offlinefileinfo.mFilePath);
            if (file != null && file.exists()) {
                offlinefileinfo.mFileName = file.getName();
                offlinefileinfo.mFileSize = file.length();
                //空文件 不能发送
                if (file.length() == 0) {
                    String content = String.format("\"%s\"" + "是空文件，无法发送！" + "请重新选择其他文件", offlinefileinfo.mFileName);
                    if (offlinefileinfo.mChatContact.type == ContactType.GROUPTYPE) {
                        SimbaMessageGenerator.generatorGroupMsg(offlinefileinfo.mChatContact.sessionId, "", content, GeneratorMsgIdUtil.getSDKNoewTime(),false);
                    } else if (offlinefileinfo.mChatContact.type == ContactType.USERTYPE) {
                        SimbaMessageGenerator.generatorUserMsg("", offlinefileinfo.mChatContact.sessionId, content, ChatMessageType.GUID_SYSMSG_TYPE, GeneratorMsgIdUtil.getSDKNoewTime(),false);
                    }
                    return;
                }
            }
        }

        msg = new SimbaChatMessage();
        msg.msgid = offlinefileinfo.mid;
        if (TextUtil.isEmpty(msg.msgid)) {
            // Falls back to a freshly generated id when the upload data carries none.
            msg.msgid = GeneratorMsgIdUtil.generator();
        }
        msg.mFromId = GlobalVarData.getInstance().getCurrentUserId();
        msg.mSessionid = offlinefileinfo.mChatContact.sessionId;
        msg.mContactType = offlinefileinfo.mChatContact.type;
        msg.mMsgType = ChatMessageType.OFFLINE_FILE_TYPE;
        msg.mShow = 1;

        String fileUrl = null;

        // A non-empty remote URL wins over the local path for the body's file path.
        if (offlinefileinfo.mFileUrl != null && !"".equals(offlinefileinfo.mFileUrl)) {
            fileUrl = offlinefileinfo.mFileUrl;
        } else {
            fileUrl = offlinefileinfo.mFilePath;
        }

        if (TextUtil.isEmpty(msg.msgid)) {
            msg.generatorid();
        }
        msg.mTime = GeneratorMsgIdUtil.getSDKNoewTime();
        // Status 2 marks the message as sending until a later callback sets 0 or 1.
        msg.mMsgSendStatus = 2;

        OfflineFileMsgBodyBean offlineFileBean = new OfflineFileMsgBodyBean();
        offlineFileBean.msgid = msg.msgid;
        offlineFileBean.filename = offlinefileinfo.mFileName;
        offlineFileBean.filepath = fileUrl;
        offlineFileBean.filesize = offlinefileinfo.mFileSize;
        msg.setOfflineFileBody(offlineFileBean);
        ChatContactData.getInstance().updateContactMsgSendStatus(msg.getContact(true));
        ImMessageSendStatusCache.getInstance().put(msg.msgid, msg);
        msg.mContent = String.format("发送离线文件[%s]", offlineFileBean.filename);
        // Records the id among messages this client is sending.
        SendMessageMsgidCache.getInstance().append(msg.msgid);
        // Stored now so the message shows up before the upload ends; later callbacks store it
        // again with the final status.
        DaoFactory.getInstance().getMessageItemDao().insert(MessageItemMapper.transformSimbaChatMessage(msg));
        //更新当前chat最后一条消息的内容，便于在chat列表显示
        LastMsgCacheManager.getInstance().putCache(offlinefileinfo.mChatContact, msg.getContent());
        // chat面板
        offlinefileinfo.mChatContact.time = System.currentTimeMillis();
        // The contact's time and preview text are updated so the chat list shows this file message
        // on top.
        offlinefileinfo.mChatContact.content = msg.getContent();
        ChatContactData.getInstance().addContact(msg.getContact(true));
    }

    @Override
    public void onUploadFail(FileUploadData uploadData, int code) {
        // Unlike the other callbacks, only msg is checked here; the failure code is not used.
        if (msg != null) {
            msg.mMsgSendStatus = 1;
            DaoFactory.getInstance().getMessageItemDao().insert(MessageItemMapper.transformSimbaChatMessage(msg));
            ChatContactData.getInstance().updateContactMsgSendStatus(msg.getContact(true));
            ImMessageSendStatusCache.getInstance().put(msg.msgid, msg);
            AotImCallReceiverHandle.sendBroadcast(256);
        }
    }

    /**
     * Progress is not reflected in the message; only start and end states are recorded.
     */
    @Override
    public void transferred(long num, long fileSize) {

    }

    @Override
    public void onFileRepeatedUpload() {

    }
}
