/*
 * Pairs a user number, the primitive long key, with one picUrl string, so each user has at most
 * one stored picture address, and writing the same userid again targets the same row.
 */
package pro.simba.db.person.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class UserImageTable {

    @Id
    private long userid;

    private String picUrl;

    public UserImageTable(long userid, String picUrl) {
        this.userid = userid;
        this.picUrl = picUrl;
    }

    public UserImageTable() {
    }

    public long getUserid() {
        return this.userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
