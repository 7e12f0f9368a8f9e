/*
 * greenDAO entity with one row per enterprise. The enterprise id is the primary key and version is
 * the number stored beside it. The generated DAO reads and writes the row through these
 * constructors and accessors.
 */
package pro.simba.db.enter.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class EnterVersionTable {

    @Id
    public long enterId;

    public long version;

    public EnterVersionTable(long enterId, long version) {
        this.enterId = enterId;
        this.version = version;
    }

    public EnterVersionTable() {
    }

    public long getEnterId() {
        return this.enterId;
    }

    public void setEnterId(long enterId) {
        this.enterId = enterId;
    }

    public long getVersion() {
        return this.version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
