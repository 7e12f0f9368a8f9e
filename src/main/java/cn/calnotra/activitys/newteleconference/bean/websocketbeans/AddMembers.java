/*
 * Has setters only, and nothing in this class reads the fields back, so they are read by whatever
 * turns the object into JSON. An unset field stays null, or 0 for type, until its setter runs.
 */
package cn.calnotra.activitys.newteleconference.bean.websocketbeans;

import cn.calnotra.activitys.newteleconference.bean.NormalMemberBean;

import java.util.List;

/**
 * 会议中添加成员的长连接命令(type 3)，以 JSON 发送
 */
public class AddMembers {
    private String token;
    private int type;
    private String tmConfId;
    private List<NormalMemberBean> members;

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTmConfId(String tmConfId) {
        this.tmConfId = tmConfId;
    }

    public void setMembers(List<NormalMemberBean> members) {
        this.members = members;
    }
}
