/*
 * Holds an enterprise's id, full name, short name and synopsis as read from JSON. @SerializedName
 * binds each m-prefixed field to its plain JSON key, so the Java field names never need to match
 * the payload.
 */
package pro.simba.domain.notify.parser.syncmsg.enter.model;

import com.google.gson.annotations.SerializedName;

public class EnterInfoModify {

    /**
     * A missing enterId key leaves this field at 0 instead of causing a failure.
     */
    @SerializedName("enterId")
    private long mEnterId;
    @SerializedName("enterName")
    private String mEnterName;
    @SerializedName("shortName")
    private String mShortName;

    @SerializedName("synopsis")
    private String mSynopsis;

    public long getEnterId() {
        return mEnterId;
    }

    public void setEnterId(long enterId) {
        this.mEnterId = enterId;
    }

    public String getEnterName() {
        return mEnterName;
    }

    public void setEnterName(String enterName) {
        this.mEnterName = enterName;
    }

    public String getShortName() {
        return mShortName;
    }

    public void setShortName(String shortName) {
        this.mShortName = shortName;
    }


    public String getSynopsis() {
        return mSynopsis;
    }

    public void setSynopsis(String synopsis) {
        this.mSynopsis = synopsis;
    }
}
