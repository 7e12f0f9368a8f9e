/*
 * Turns rows from two config tables of the same shape, one from the common database package and
 * one from the person package, into ConfigInfo objects. Both list methods skip null rows, return
 * an empty list for a null input, and share one private builder.
 */
package pro.simba.utils.mapper;

import java.util.ArrayList;
import java.util.List;

import pro.simba.imsdk.types.ConfigInfo;

/**
 * 配置表(登录前的公共库、登录后的个人库)转为配置信息
 */
public class ConfigMapper {

    public static List<ConfigInfo> configInfoFromAccount(List<pro.simba.db.common.bean.ConfigInfoTable> tables) {
        List<ConfigInfo> list = new ArrayList<>();
        if (tables != null) {
            for (pro.simba.db.common.bean.ConfigInfoTable table : tables) {
                if (table != null) {
                    list.add(configInfo(table.getSid(), table.getUrlType(), table.getUrl(), table.getRemark()));
                }
            }
        }
        return list;
    }

    public static List<ConfigInfo> configInfoFromPerson(List<pro.simba.db.person.bean.ConfigInfoTable> tables) {
        List<ConfigInfo> list = new ArrayList<>();
        if (tables != null) {
            for (pro.simba.db.person.bean.ConfigInfoTable table : tables) {
                if (table != null) {
                    list.add(configInfo(table.getSid(), table.getUrlType(), table.getUrl(), table.getRemark()));
                }
            }
        }
        return list;
    }

    /**
     * Sets the four fields (id, URL type, URL and remark) on a fresh object; both table types feed
     * it their same-named getters.
     */
    private static ConfigInfo configInfo(long sid, String urlType, String url, String remark) {
        ConfigInfo info = new ConfigInfo();
        info.setSid(sid);
        info.setUrlType(urlType);
        info.setUrl(url);
        info.setRemark(remark);
        return info;
    }
}
