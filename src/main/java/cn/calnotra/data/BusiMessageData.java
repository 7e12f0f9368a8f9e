/*
 * Holds business-message state in one lazily created instance: a list of notices filled by
 * setNotices and addNotices, and a list of contact records that is rebuilt for each search.
 * Reading the notices through getNotices removes duplicates from the stored list in place by
 * busId. The list that callers get back is the same object that is stored. filterMsgByMsgType runs
 * the same pass, keyed on message type, over any list passed in. searchBusi reloads records from
 * the DAO, maps them to beans and matches a key against names and pinyin.
 */
package cn.calnotra.data;

import android.text.TextUtils;

import cn.calnotra.bean.BusiMessageBean;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import pro.simba.db.person.bean.ChatContactRecordTable;
import pro.simba.utils.mapper.ChatContactMapper;

/**
 * 记录业务消息的数据类
 */

public class BusiMessageData {
    private static BusiMessageData instance=null;
    private List<BusiMessageBean> notices;
    /**
     * Reassigned by initBusiList on every searchBusi call, so results never carry over from one
     * search to the next.
     */
    private List<ChatContactRecordTable> searchBusiList;

    private BusiMessageData(){

    }

    public static BusiMessageData getInstance(){
        if(instance==null){
            instance=new BusiMessageData();
        }
        return instance;
    }

    public void setNotices(List<BusiMessageBean> notices) {
        this.notices=notices;
    }

    public void addNotices(BusiMessageBean notice){
        if(notices==null){
            notices=new ArrayList<>();
        }
        notices.add(notice);
    }

    public List<BusiMessageBean> getNotices(){
        return mergeMsgByBusid(notices);
    }

    public void remove(BusiMessageBean notice){
        if (notices != null && notices.contains(notice)) {
            notices.remove(notice);
        }
    }

    /**
     * Walks from the end. For each entry i with a non-empty busId, it removes every earlier entry
     * j with the same busId, then moves i down one because the entry it points at has shifted
     * left. Example: busIds [A,B,A]; i=2 matches j=0, the list becomes [B,A] and the later A
     * survives. Entries with an empty busId are kept. Any exception stops the pass and returns the
     * list as it then stands.
     */
    private List<BusiMessageBean> mergeMsgByBusid(List<BusiMessageBean> notices) {
        if (notices != null && notices.size() > 0) {
            int size = notices.size();
            for (int i = size - 1; i > 0; i--) {
                for (int j = (i-1); j >= 0; j--) {
                    try {
                        String busId = notices.get(i).getBusId();
                        if (!TextUtils.isEmpty(busId)) {
                            String compareBid = notices.get(j).getBusId();
                            if (busId.equals(compareBid)) {
                                notices.remove(j);
                                size --;
                                i--;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return notices;
                    }
                }
            }
        }
        return notices;
    }

    /**
     * Same in-place pass as mergeMsgByBusid, but keyed on msgType and applied to the given list.
     * The later entry of each type is kept, and entries with an empty type survive.
     */
    public List<BusiMessageBean> filterMsgByMsgType(List<BusiMessageBean> notices){
        if (notices != null && notices.size() > 1) {
            int size = notices.size();
            for (int i = size - 1; i > 0; i--) {
                for (int j = i-1; j >= 0; j--) {
                    try {
                        String type = notices.get(i).getMsgType();
                        if (!TextUtils.isEmpty(type)) {
                            String compareType = notices.get(j).getMsgType();
                            if (type.equals(compareType)) {
                                notices.remove(j);
                                size --;
                                i--;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return notices;
                    }
                }
            }
        }
        return notices;
    }

    /**
     * Joins three DAO queries in order: contacts of type 9, records for the current user id with
     * type 1, and contacts of type 5. A null first result becomes an empty list so that the addAll
     * calls can run.
     */
    private void initBusiList(){
        searchBusiList=DaoFactory.getInstance().getChatContactDao().searchContactByContactType(9);
        List<ChatContactRecordTable> list=DaoFactory.getInstance().getChatContactDao().searchContactByIdAndType(GlobalVarData.getInstance().getCurrentUserId(), 1);
        if(searchBusiList == null){
            searchBusiList = new ArrayList<>();
        }
        if(list != null && list.size() > 0){
            searchBusiList.addAll(list);
        }
        list = DaoFactory.getInstance().getChatContactDao().searchContactByContactType(5);
        if (list != null && list.size() > 0) {
            searchBusiList.addAll(list);
        }
    }

    public List<ChatContactBean> searchBusi(String key){
        initBusiList();
        List<ChatContactBean> beans = new ArrayList<>();
        List<ChatContactBean> cbList = new ArrayList<>();
        if(searchBusiList!=null){
            beans.addAll(ChatContactMapper.chatContactTable2ChatContactBean(searchBusiList));
            for (ChatContactBean bean : beans) {
                // Pinyin is computed only when either form is missing, so both forms are present
                // before matching.
                if (TextUtil.isEmpty(bean.pinyin) || TextUtil.isEmpty(bean.pinyin2)) {
                    bean.initPinYin();
                }
                String busiName = bean.getContactName();
                // Case-insensitive substring match on the name or either pinyin form. key must be
                // non-null whenever any record exists.
                if ((busiName != null && busiName.toLowerCase().contains(key.toLowerCase()))
                        || (bean.pinyin != null && bean.pinyin.toLowerCase().contains(key.toLowerCase()))
                        || (bean.pinyin2 != null && bean.pinyin2.toLowerCase().contains(key.toLowerCase()))) {
                    cbList.add(bean);
                }
            }
        }
        return cbList;
    }
}
