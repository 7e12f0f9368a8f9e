/*
 * Pairs a join-verification id with a display label chosen once in the constructor, and builds the
 * fixed three-entry option list.
 */
package pro.simba.utils.entiity;

import java.util.ArrayList;
import java.util.List;

/**
 * 加群身份验证方式：id取GroupIdentityVerification的值，name为显示文字
 */
public class GroupIdentity {
    private final int id;
    private final String name;

    public GroupIdentity(int id) {
        this.id = id;
        // Only 0 and 2 have their own labels; 1 and any other id, such as 5, get the
        // verification-required label.
        switch (id) {
            case 0:
                name = "允许任何人加入";
                break;
            case 2:
                name = "不允许任何人加入";
                break;
            default:
                name = "需要身份验证";
                break;
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Builds a new list on each call, ordered 0, 1, 2.
     */
    public static List<GroupIdentity> getGroupIdentityList() {
        List<GroupIdentity> list = new ArrayList<>();
        list.add(new GroupIdentity(0));
        list.add(new GroupIdentity(1));
        list.add(new GroupIdentity(2));
        return list;
    }
}
