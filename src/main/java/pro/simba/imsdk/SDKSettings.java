/*
 * Plain holder for three strings, a data path and two service addresses, stored as given by the
 * constructor.
 */
package pro.simba.imsdk;

/**
 * Runtime.initialize 的参数：SDK 数据目录与默认服务器地址（host:port）
 */
public class SDKSettings {
    public String dataPath;
    public String serviceUrl;
    public String imServiceUrl;

    public SDKSettings(String dataPath, String serviceUrl, String imServiceUrl) {
        this.dataPath = dataPath;
        this.serviceUrl = serviceUrl;
        this.imServiceUrl = imServiceUrl;
    }
}
