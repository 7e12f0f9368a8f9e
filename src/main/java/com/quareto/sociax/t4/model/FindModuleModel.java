/*
 * Groups a module name, a description string held in the field getModule_dec and a list of
 * FindListviewModel entries, all set and returned as stored references. checkValid always returns
 * false and getUserface returns null.
 */
package com.quareto.sociax.t4.model;

import com.quareto.sociax.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class FindModuleModel extends SociaxItem {

    private String module_name;
    private String getModule_dec;
    /**
     * Null until setFindListviewModels is called; the setter keeps the caller's list itself, so
     * later changes to that list show through the getter.
     */
    private List<FindListviewModel> findListviewModels;

    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }


    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public String getGetModule_dec() {
        return getModule_dec;
    }

    public void setGetModule_dec(String getModule_dec) {
        this.getModule_dec = getModule_dec;
    }


    public List<FindListviewModel> getFindListviewModels() {
        return findListviewModels;
    }

    public void setFindListviewModels(List<FindListviewModel> findListviewModels) {
        this.findListviewModels = findListviewModels;
    }

}
