package pro.simba.imsdk.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.calnotra.webserver.PlusApps;
import cn.calnotra.webserver.WebServer;
import pro.simba.imsdk.handler.result.BizGroupResult;
import pro.simba.imsdk.handler.result.BizTemplateResult;
import pro.simba.imsdk.handler.result.BizTypeResult;
import pro.simba.imsdk.handler.result.ConfigResult;
import pro.simba.imsdk.handler.result.ConfigsResult;
import pro.simba.imsdk.handler.result.EnterConfigsResult;
import pro.simba.imsdk.handler.result.IndustrysResult;
import pro.simba.imsdk.handler.result.VersionResult;
import pro.simba.imsdk.types.BizGroup;
import pro.simba.imsdk.types.BizTemplate;
import pro.simba.imsdk.types.BizType;
import pro.simba.imsdk.types.ConfigInfo;
import pro.simba.imsdk.types.EnterConfigInfo;
import pro.simba.imsdk.types.IndustryInfo;
import pro.simba.imsdk.types.VersionInfo;

/**
 * Part of the IM server stand-in: service configs, industries, the latest client version and
 * business-notice types. Every URL names this machine: the IM server at
 * 127.0.0.1:{imsdk.server.port}, the web services at the address of the web services stand-in
 * (cn.calnotra.webserver.WebServer, started when the configs are read) and the teleconference
 * WebSocket at ws://127.0.0.1:{imsdk.ws.port}, which it opens, and the meeting server at
 * 127.0.0.1:{imsdk.meeting.port} (system properties, defaults 8000, 8081 and 10002).
 */
public class Configs {
    private static final String HOST = "127.0.0.1";
    private static final String[] WEB_URL_TYPES = {
            "server_url", "share_url", "space_server_url", "mobileupload_path_url", "video_url", "sanp_url", "cam_url",
            "traffic_url", "mb_discover_url", "mb_album_url", "mb_vote_url", "mb_homework_url", "mb_join_organization_url",
            "mb_binding_mobile_url", "mb_unbinding_mobile_url", "mb_forget_username_url", "mb_application_noenter_url",
            "mb_audioconference_guide_url",
            "appcenter_customization_url", "aot_colleague_server_url",
            "aot_copyright_url", "aot_copyright_regorg_url", "comman_file_upload_path", "upload_facefile_path",
            "hdcomm_download_android"};
    private static final String[] INDUSTRYS = {"互联网", "金融", "教育", "医疗", "制造业", "政府机关", "其他"};
    static final int VERSION = 1;

    static String imServer() {
        return HOST + ":" + System.getProperty("imsdk.server.port", "8000");
    }

    /** 网页服务替身的地址: 先启动它(已启动时不再启动), 配置里的端口就是它实际在听的端口 */
    static String web() {
        try {
            return WebServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<ConfigInfo> all() {
        List<ConfigInfo> list = new ArrayList<>();
        list.add(config(1, "im_server", imServer()));
        for (int i = 0; i < WEB_URL_TYPES.length; i++) {
            list.add(config(i + 2, WEB_URL_TYPES[i], web() + "/" + WEB_URL_TYPES[i].replace("_url", "")));
        }
        // 会议（聊天室）服务器：host:port
        list.add(config(list.size() + 1, "aot_client_metting_server_url",
                HOST + ":" + System.getProperty("imsdk.meeting.port", "10002")));
        // 电话会议：HTTP 接口的根地址，以及另占一个端口的 WebSocket
        list.add(config(list.size() + 1, "mb_audioconference_tm_http_url", web() + "/tm/"));
        list.add(config(list.size() + 1, "mb_audioconference_tm_ws_url",
                "ws://" + HOST + ":" + System.getProperty("imsdk.ws.port", "8081") + "/tm_ws"));
        // 轻应用: 值是网页服务替身发布的应用包(地址、版本、md5); "问题反馈"入口按这个配置打开应用 YOUR_APP_ID
        list.add(config(list.size() + 1, "mb_bug_feedback_v2_url", PlusApps.publish("YOUR_APP_ID", "问题反馈", "1.0.0")));
        // 主界面的轻应用标签页: 应用 id 取自应用包文件名
        list.add(config(list.size() + 1, "mb_huaxiaomi_app_url", PlusApps.publish("huaxiaomi", "轻应用", "1.0.0")));
        return list;
    }

    private static ConfigInfo config(long sid, String urlType, String url) {
        ConfigInfo c = new ConfigInfo();
        c.setSid(sid);
        c.setUrlType(urlType);
        c.setUrl(url);
        c.setRemark("");
        return c;
    }

    /**
     * 客户端已有的配置版本不低于服务器时不再下发列表
     */
    public ConfigsResult getConfigs(int version) {
        ConfigsResult result = ImServer.ok(new ConfigsResult());
        result.setVersion(VERSION);
        result.setConfigs(version >= VERSION ? new ArrayList<>() : new ArrayList<>(all()));
        return result;
    }

    public ConfigResult getConfig(String urlType) {
        for (ConfigInfo c : all()) {
            if (c.getUrlType().equals(urlType)) {
                ConfigResult result = ImServer.ok(new ConfigResult());
                result.setConfig(c);
                return result;
            }
        }
        return ImServer.fail(new ConfigResult(), ImServer.NOT_FOUND, "配置不存在");
    }

    public EnterConfigsResult getEnterConfigs(List<?> enterIds) {
        ArrayList<EnterConfigInfo> list = new ArrayList<>();
        for (Object id : enterIds) {
            EnterConfigInfo c = new EnterConfigInfo();
            c.setEnterId(ImServer.toInt(id));
            c.setUrlType("enter_app_url");
            c.setUrl(web() + "/enter/" + c.getEnterId());
            list.add(c);
        }
        EnterConfigsResult result = ImServer.ok(new EnterConfigsResult());
        result.setConfigs(list);
        return result;
    }

    public IndustrysResult getIndustrys() {
        ArrayList<IndustryInfo> list = new ArrayList<>();
        for (int i = 0; i < INDUSTRYS.length; i++) {
            IndustryInfo info = new IndustryInfo();
            info.setId(i + 1);
            info.setName(INDUSTRYS[i]);
            list.add(info);
        }
        IndustrysResult result = ImServer.ok(new IndustrysResult());
        result.setIndustrys(list);
        return result;
    }

    /**
     * 服务器上的最新版本取系统属性 imsdk.latest.version，未设置时就是客户端当前版本（无需升级）
     */
    public VersionResult getLatestVersion(String currentVersion) {
        VersionInfo info = new VersionInfo();
        String latest = System.getProperty("imsdk.latest.version", currentVersion);
        info.setLatestVersion(latest);
        info.setMinimumVersion(System.getProperty("imsdk.minimum.version", currentVersion));
        info.setUpdateContent(latest.equals(currentVersion) ? "" : "新版本 " + latest);
        VersionResult result = ImServer.ok(new VersionResult());
        result.setResult(info);
        return result;
    }

    private static String bizName(String code) {
        if ("friend".equals(code)) {
            return "好友验证";
        } else if ("group".equals(code)) {
            return "群通知";
        } else if ("enter".equals(code)) {
            return "企业通知";
        }
        return "系统通知";
    }

    public BizTypeResult getBizType(String typeCode) {
        BizType type = new BizType();
        type.setTypeCode(typeCode);
        type.setTypeName(bizName(typeCode));
        type.setTypeImgUrl("");
        type.setBizGroupCode(typeCode);
        type.setVersion(VERSION);
        BizTypeResult result = ImServer.ok(new BizTypeResult());
        result.setBizType(type);
        return result;
    }

    public BizGroupResult getBizGroup(String groupCode) {
        BizGroup group = new BizGroup();
        group.setGroupCode(groupCode);
        group.setGroupName(bizName(groupCode));
        group.setGroupImgUrl("");
        group.setVersion(VERSION);
        BizGroupResult result = ImServer.ok(new BizGroupResult());
        result.setBizGroup(group);
        return result;
    }

    public BizTemplateResult getBizTemplate(String typeCode) {
        BizTemplate template = new BizTemplate();
        template.setTemplateCode(typeCode);
        template.setBizTypeCode(typeCode);
        template.setContent("{content}");
        template.setVersion(VERSION);
        ArrayList<BizTemplate> list = new ArrayList<>();
        list.add(template);
        BizTemplateResult result = ImServer.ok(new BizTemplateResult());
        result.setBizTemplates(list);
        return result;
    }
}
