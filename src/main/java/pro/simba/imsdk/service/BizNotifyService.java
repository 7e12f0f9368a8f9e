package pro.simba.imsdk.service;

/**
 * 业务通知服务（imsdk 本地库实现）。每个方法返回请求 Id，结果经 IBizNotifyServiceHandler 回调
 */
public final class BizNotifyService {

    /**
     * 获取业务通知分组
     */
    public native static int getBizGroup(String groupCode, short version);

    /**
     * 获取业务通知类型
     */
    public native static int getBizType(String typeCode, short version);

    /**
     * 获取业务通知模板
     */
    public native static int getBizTemplate(String typeCode, short version);
}
