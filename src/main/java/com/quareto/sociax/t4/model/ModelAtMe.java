/*
 * Holds one at-me record as plain fields with getters and setters, plus three static nested beans
 * for the sender's user info, avatar and follow counts. Nothing is parsed or checked here: values
 * enter only through the setters, unset object fields stay null and unset int fields stay 0.
 * getUserface returns null, so the avatar address is reachable only by walking
 * getUser_info().getAvatar().getAvatar_middle(), and any step of that chain may be null.
 */
package com.quareto.sociax.t4.model;

import com.quareto.sociax.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class ModelAtMe extends SociaxItem{

    private int atme_id;
    private String atme_type;
    private int is_del;
    private int feed_id;
    private String type;
    private String content;
    /**
     * Stored as a plain int with no unit conversion; the getter returns exactly what was set.
     */
    private int ctime;
    private int from;
    /**
     * Null until setUser_info is called; getUser_info hands back this same reference, so changes
     * made through it are seen here.
     */
    private UserInfoBean user_info;
    /**
     * The element type is left open as a wildcard, so callers can read items only as Object and
     * must cast them; the setter accepts a list of any element type.
     */
    private List<?> attach_info;
    private List<?> feed_info;

    public int getAtme_id() {
        return atme_id;
    }

    public void setAtme_id(int atme_id) {
        this.atme_id = atme_id;
    }

    public String getAtme_type() {
        return atme_type;
    }

    public void setAtme_type(String atme_type) {
        this.atme_type = atme_type;
    }

    public int getIs_del() {
        return is_del;
    }

    public void setIs_del(int is_del) {
        this.is_del = is_del;
    }

    public int getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(int feed_id) {
        this.feed_id = feed_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCtime() {
        return ctime;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public List<?> getAttach_info() {
        return attach_info;
    }

    public void setAttach_info(List<?> attach_info) {
        this.attach_info = attach_info;
    }

    public List<?> getFeed_info() {
        return feed_info;
    }

    public void setFeed_info(List<?> feed_info) {
        this.feed_info = feed_info;
    }

    /**
     * Returns false for every instance regardless of what the fields hold.
     */
    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }

    /**
     * Static, so it can be created and filled without an enclosing ModelAtMe instance.
     */
    public static class UserInfoBean {

        private int uid;
        private String accNbr;
        private String uname;
        private String remark;
        private AvatarBean avatar;
        /**
         * Typed as Object, so the getter carries no type information and callers must check or
         * cast the value themselves.
         */
        private Object user_group;
        private FollowStateBean follow_state;
        private int space_privacy;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getAccNbr() {
            return accNbr;
        }

        public void setAccNbr(String accNbr) {
            this.accNbr = accNbr;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public AvatarBean getAvatar() {
            return avatar;
        }

        public void setAvatar(AvatarBean avatar) {
            this.avatar = avatar;
        }

        public Object getUser_group() {
            return user_group;
        }

        public void setUser_group(Object user_group) {
            this.user_group = user_group;
        }

        public FollowStateBean getFollow_state() {
            return follow_state;
        }

        public void setFollow_state(FollowStateBean follow_state) {
            this.follow_state = follow_state;
        }

        public int getSpace_privacy() {
            return space_privacy;
        }

        public void setSpace_privacy(int space_privacy) {
            this.space_privacy = space_privacy;
        }

        /**
         * Holds only the avatar_middle string; until setAvatar is called, the user's avatar field
         * is null rather than an empty AvatarBean.
         */
        public static class AvatarBean {

            private String avatar_middle;

            public String getAvatar_middle() {
                return avatar_middle;
            }

            public void setAvatar_middle(String avatar_middle) {
                this.avatar_middle = avatar_middle;
            }
        }

        /**
         * Two int counters, both 0 until set; they are independent and nothing here ties one to
         * the other.
         */
        public static class FollowStateBean {

            private int following;
            private int follower;

            public int getFollowing() {
                return following;
            }

            public void setFollowing(int following) {
                this.following = following;
            }

            public int getFollower() {
                return follower;
            }

            public void setFollower(int follower) {
                this.follower = follower;
            }
        }
    }
}
