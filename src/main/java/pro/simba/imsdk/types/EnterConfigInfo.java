/*
 * Mutable holder for one per-enterprise configuration entry: an int enterprise id, a URL type and
 * a URL, defaulting to 0 and "". The int enterId matches the ArrayList<Integer> taken by
 * ConfigService.getEnterConfigs.
 */
package pro.simba.imsdk.types;

/**
 * 企业的一项服务配置
 */
public class EnterConfigInfo {
    private int enterId = 0;
    private String urlType = "";
    private String url = "";

    public int getEnterId() {
        return enterId;
    }

    public String getUrlType() {
        return urlType;
    }

    public String getUrl() {
        return url;
    }

    public void setEnterId(int enterId) {
        this.enterId = enterId;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
