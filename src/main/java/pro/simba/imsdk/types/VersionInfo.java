/*
 * Mutable holder for three strings about client versions, latest, minimum and update content, each
 * starting empty.
 */
package pro.simba.imsdk.types;

/**
 * 客户端版本信息
 */
public class VersionInfo {
    /**
     * Versions are plain strings; String.compareTo is lexicographic, so "10.0" sorts before "9.0".
     */
    private String latestVersion = "";
    private String minimumVersion = "";
    private String updateContent = "";

    public String getLatestVersion() {
        return latestVersion;
    }

    public String getMinimumVersion() {
        return minimumVersion;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public void setMinimumVersion(String minimumVersion) {
        this.minimumVersion = minimumVersion;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }
}
