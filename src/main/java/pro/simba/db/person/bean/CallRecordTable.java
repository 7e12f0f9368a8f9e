/*
 * A greenDAO entity for one call-log entry: the user number, phone number and name involved, the
 * call type, when the call happened and how long it lasted, keyed by a nullable Long id.
 */
package pro.simba.db.person.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class CallRecordTable {

    /**
     * A boxed Long key: in greenDAO it maps to SQLite's row id, so an entity inserted with a null
     * id is given one by the database.
     */
    @Id
    private Long id;

    /**
     * A long here, while phoneNumber below is a String, so the two numbers are stored in different
     * column types.
     */
    private long userNumber;

    private String phoneNumber;

    private String name;

    /**
     * Stored as a raw int; this class gives its values no meaning.
     */
    private int callType;

    /**
     * callTime and duration are both longs; the class sets no unit for either.
     */
    private long callTime;

    private long duration;

    /**
     * Pass null as id for a new record so the database can assign the key.
     */
    public CallRecordTable(Long id, long userNumber, String phoneNumber, String name, int callType, long callTime, long duration) {
        this.id = id;
        this.userNumber = userNumber;
        this.phoneNumber = phoneNumber;
        this.name = name;
        this.callType = callType;
        this.callTime = callTime;
        this.duration = duration;
    }

    public CallRecordTable() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUserNumber() {
        return this.userNumber;
    }

    public void setUserNumber(long userNumber) {
        this.userNumber = userNumber;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCallType() {
        return this.callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public long getCallTime() {
        return this.callTime;
    }

    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
