/*
 * Mutable holder for an enterprise's contact file. It keeps an int enterprise id and version
 * alongside collections of departments, users and per-department membership.
 */
package pro.simba.imsdk.types;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 企业通讯录文件：部门、成员，以及每个部门（按部门 Id）下的成员
 */
public class EnterFileInfo {
    private int enterId = 0;
    private int version = 0;
    /**
     * The three collections have no initializer and stay null until their setters run, so callers
     * must check for null before iterating.
     */
    private ArrayList<DepartmentInfo> departments;
    private ArrayList<EnterUserTree> users;
    private HashMap<String, ArrayList<DepartmentUserTree>> departmentUsers;

    public int getEnterId() {
        return enterId;
    }

    public int getVersion() {
        return version;
    }

    public ArrayList<DepartmentInfo> getDepartments() {
        return departments;
    }

    public ArrayList<EnterUserTree> getUsers() {
        return users;
    }

    /**
     * Returns the stored map itself, so changes made through it alter this object; the same holds
     * for the two list getters.
     */
    public HashMap<String, ArrayList<DepartmentUserTree>> getDepartmentUsers() {
        return departmentUsers;
    }

    public void setEnterId(int enterId) {
        this.enterId = enterId;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setDepartments(ArrayList<DepartmentInfo> departments) {
        this.departments = departments;
    }

    public void setUsers(ArrayList<EnterUserTree> users) {
        this.users = users;
    }

    public void setDepartmentUsers(HashMap<String, ArrayList<DepartmentUserTree>> departmentUsers) {
        this.departmentUsers = departmentUsers;
    }
}
