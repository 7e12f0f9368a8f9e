/*
 * Mutable holder for enterprise details: ids, names, contact fields, version, join time and a user
 * number. EnterService.editEnterInfo takes a whole EnterInfo object, so any field never set goes
 * in with its default of "" or 0.
 */
package pro.simba.imsdk.types;

/**
 * 企业信息
 */
public class EnterInfo {
    /**
     * enterId is an int here, while most EnterService calls, such as dissolveEnter and
     * setMasterEnter, take a long enterprise id; Java widens int to long implicitly.
     */
    private int enterId = 0;
    private String enterName = "";
    private String shortName = "";
    private String address = "";
    private String website = "";
    private String synopsis = "";
    private String telephone = "";
    private String fax = "";
    private String postcode = "";
    /**
     * version is an int, like the version in EnterFileInfo and the currentVersion argument of
     * EnterService.downloadEnterFile.
     */
    private int version = 0;
    /**
     * A long that stays 0 until setJoinTime is called; this class does no conversion on it.
     */
    private long joinTime = 0;
    /**
     * userNumber is a long, while EnterService.getEnterUserInfo takes an int, so passing it there
     * needs an explicit narrowing cast.
     */
    private long userNumber = 0;

    public int getEnterId() {
        return enterId;
    }

    public String getEnterName() {
        return enterName;
    }

    public String getShortName() {
        return shortName;
    }

    public String getAddress() {
        return address;
    }

    public String getWebsite() {
        return website;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getFax() {
        return fax;
    }

    public String getPostcode() {
        return postcode;
    }

    public int getVersion() {
        return version;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public long getUserNumber() {
        return userNumber;
    }

    public void setEnterId(int enterId) {
        this.enterId = enterId;
    }

    public void setEnterName(String enterName) {
        this.enterName = enterName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public void setUserNumber(long userNumber) {
        this.userNumber = userNumber;
    }
}
