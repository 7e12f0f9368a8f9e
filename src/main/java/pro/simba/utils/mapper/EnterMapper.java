/*
 * Converts enterprise rows into company beans for display, and SDK enterprise info into new rows
 * for storage. The row-to-bean direction reads a member count and both pinyin fields from the row.
 * The info-to-row direction has no member count to copy and computes both pinyin fields from the
 * enterprise name with the pinyin helper. List methods return empty lists on null input and skip
 * null elements.
 */
package pro.simba.utils.mapper;

import cn.calnotra.bean.CompanyBean;
import cn.calnotra.util.PinYinHelper;

import java.util.ArrayList;
import java.util.List;

import pro.simba.db.enter.bean.EnterTable;
import pro.simba.imsdk.types.EnterInfo;

/**
 * 企业表、企业信息与界面企业之间的转换
 */
public class EnterMapper {

    public static CompanyBean enterTable2CompanyBean(EnterTable table) {
        if (table == null) {
            return null;
        }
        CompanyBean bean = new CompanyBean();
        bean.enterId = table.getEnterId();
        bean.name = table.getEnterName();
        bean.short_name = table.getShortName();
        bean.synopsis = table.getSynopsis();
        bean.address = table.getAddress();
        bean.fax_no = table.getFax();
        bean.website = table.getWebsite();
        bean.post_no = table.getPostcode();
        // The bean keeps this number as text, so it is converted with String.valueOf; for example,
        // 1001 becomes "1001".
        bean.nbr = String.valueOf(table.getUserNumber());
        bean.memberCount = table.getMemberCounts();
        bean.joinTime = table.getJoinTime();
        bean.pinyin = table.getPinyin();
        bean.pinyin2 = table.getPinyin2();
        return bean;
    }

    public static List<CompanyBean> enterTable2CompanyBean(List<EnterTable> tables) {
        List<CompanyBean> beans = new ArrayList<>();
        if (tables != null) {
            for (EnterTable table : tables) {
                if (table != null) {
                    beans.add(enterTable2CompanyBean(table));
                }
            }
        }
        return beans;
    }

    /**
     * 只有基本信息、没有组织文件的企业
     */
    public static List<EnterTable> transfromEnterTable(List<EnterInfo> infos) {
        // Null infos are skipped, so the output can be shorter than the input.
        List<EnterTable> tables = new ArrayList<>();
        if (infos != null) {
            for (EnterInfo info : infos) {
                if (info == null) {
                    continue;
                }
                EnterTable table = new EnterTable();
                table.setEnterId(info.getEnterId());
                table.setEnterName(info.getEnterName());
                table.setShortName(info.getShortName());
                table.setSynopsis(info.getSynopsis());
                table.setAddress(info.getAddress());
                table.setFax(info.getFax());
                table.setWebsite(info.getWebsite());
                table.setPostcode(info.getPostcode());
                table.setUserNumber(info.getUserNumber());
                table.setJoinTime(info.getJoinTime());
                // Both pinyin columns are derived here from the name rather than copied, so a row
                // built from an info object carries pinyin for its own name.
                table.setPinyin(PinYinHelper.getPinYin(info.getEnterName()));
                table.setPinyin2(PinYinHelper.getPinYinFirst(info.getEnterName()));
                tables.add(table);
            }
        }
        return tables;
    }
}
