/*
 * Converts user records between the database table type and the UI bean type in both directions,
 * with list overloads that map element by element. Null input gives null output at both levels,
 * and a null element becomes a null entry. Sex is held as an enum in the table and as its raw
 * value in the bean.
 */
package pro.simba.utils.mapper;

import cn.calnotra.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

import pro.simba.db.person.bean.UserInfoTable;
import pro.simba.imsdk.types.Sex;

public class UserInfoMapper
{
    public static List<UserInfoBean> userInfoTable2UserInfoBean(List<UserInfoTable> data)
    {
        List<UserInfoBean> beans;
        if(data == null)
        {
            beans = null;
        }else
        {
            beans = new ArrayList<>();
            for(UserInfoTable table : data)
            {
                beans.add(userInfoTable2UserInfoBean(table));
            }
        }
        return beans;
    }

    /**
     * Pinyin is not read from the table. initPinYin runs after every other field is copied, so it
     * works from the copied values.
     */
    public static UserInfoBean userInfoTable2UserInfoBean(UserInfoTable data)
    {
        UserInfoBean bean;
        if(data == null)
        {
            bean = null;
        }else
        {
            bean= new UserInfoBean();
            bean.userid = data.getUserNumber();
            bean.nickname = data.getNickName();
            bean.sign = data.getPersonalSignature();
            bean.realName = data.getRealName();
            bean.faceUrl = data.getAvatar();
            bean.mobile = data.getMobile();
            bean.homePhone = data.getHomeTelephone();
            bean.email = data.getEmail();
            bean.birthday = data.getBirthday();
            // A null sex leaves bean.sex at the value a new bean starts with.
            if(data.getSex()!=null)
                bean.sex = data.getSex().getValue();
            bean.initPinYin();
        }

        return bean;
    }

    public static List<UserInfoTable> userInfoBean2UserInfoTable(List<UserInfoBean> data)
    {
        List<UserInfoTable> tables;
        if(data == null)
        {
            tables = null;
        }else
        {
            tables = new ArrayList<>();
            for(UserInfoBean bean :data)
            {
                tables.add(userInfoBean2UserInfoTable(bean));
            }
        }
        return tables;
    }

    /**
     * Copies pinyin and pinyin2 as the bean holds them, unlike the table-to-bean direction, which
     * rebuilds them with initPinYin.
     */
    public static UserInfoTable userInfoBean2UserInfoTable(UserInfoBean data)
    {
        UserInfoTable table;
        if(data == null)
        {
            table = null;
        }else
        {
            table = new UserInfoTable();
            table.setUserNumber(data.userid);
            table.setNickName(data.nickname);
            table.setPersonalSignature(data.sign);
            table.setRealName(data.realName);
            table.setAvatar(data.faceUrl);
            table.setMobile(data.mobile);
            table.setHomeTelephone(data.homePhone);
            table.setEmail(data.email);
            table.setBirthday(data.birthday);
            // The bean's raw sex value is turned back into the enum through Sex.findByValue.
            table.setSex(Sex.findByValue(data.sex));
            table.setPinyin(data.pinyin);
            table.setPinyin2(data.pinyin2);
        }
        return table;
    }
}
