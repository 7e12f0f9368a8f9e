/*
 * Mutable bean for one offline-file record: name, path, size, send time, sender and session;
 * fields start at 0, empty strings or null and setters store values unchecked.
 */
package pro.simba.imsdk.types;

/**
 * 离线文件记录
 */
public class OfflineFile {
    private String fileName = "";
    private String filePath = "";
    /**
     * A long, so sizes beyond the int limit of 2147483647 fit without overflow.
     */
    private long fileSize = 0;
    private long sendTime = 0;
    private long senderId = 0;
    private int sessionId = 0;
    /**
     * Null until set; a raw code 0 maps to null through SessionType.findByValue, since only 1 and
     * 2 exist.
     */
    private SessionType sessionType;

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getSendTime() {
        return sendTime;
    }

    public long getSenderId() {
        return senderId;
    }

    public int getSessionId() {
        return sessionId;
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }
}
