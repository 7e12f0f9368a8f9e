/*
 * Converts BizTemplateTable objects to and from rows of BIZ_TEMPLATE_TABLE on behalf of greenDAO's
 * AbstractDao. A row has four columns: the text template code as primary key, the type code, the
 * content text and an integer version. Each column's position must agree across the Properties
 * list, createTable, both bindValues overloads and both readEntity methods. A column added in one
 * place and not the others would shift every value read or written after it.
 */
package pro.simba.db.person;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import pro.simba.db.person.bean.BizTemplateTable;

/**
 * DAO for table "BIZ_TEMPLATE_TABLE".
 */
public class BizTemplateTableDao extends AbstractDao<BizTemplateTable, String> {

    public static final String TABLENAME = "BIZ_TEMPLATE_TABLE";

    /**
     * Properties of entity BizTemplateTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal in each Property is both the column position and the cursor offset; only
         * TemplateCode is marked as the key.
         */
        public final static Property TemplateCode = new Property(0, String.class, "templateCode", true, "TEMPLATE_CODE");
        public final static Property BizTypeCode = new Property(1, String.class, "bizTypeCode", false, "BIZ_TYPE_CODE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Version = new Property(3, int.class, "version", false, "VERSION");
    }

    public BizTemplateTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The flag chooses between CREATE TABLE and CREATE TABLE IF NOT EXISTS. Only the second
        // form tolerates a table that already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the key and version columns are NOT NULL; bizTypeCode and content may be stored as
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BIZ_TEMPLATE_TABLE\" (" + //
                "\"TEMPLATE_CODE\" TEXT PRIMARY KEY NOT NULL ," + // 0: templateCode
                "\"BIZ_TYPE_CODE\" TEXT ," + // 1: bizTypeCode
                "\"CONTENT\" TEXT ," + // 2: content
                "\"VERSION\" INTEGER NOT NULL );"); // 3: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // The ifExists flag decides whether a missing table is an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BIZ_TEMPLATE_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BizTemplateTable entity) {
        // Clearing resets all four parameters to NULL, which is what a skipped null bizTypeCode or
        // content relies on when the statement is reused. A null template code stays NULL and
        // fails the key's NOT NULL constraint.
        stmt.clearBindings();
 
        String templateCode = entity.getTemplateCode();
        if (templateCode != null) {
            stmt.bindString(1, templateCode);
        }
 
        String bizTypeCode = entity.getBizTypeCode();
        if (bizTypeCode != null) {
            stmt.bindString(2, bizTypeCode);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        // The int version widens to long for bindLong. Its bind index is 4 because SQLite
        // parameters start at 1 while ordinals start at 0.
        stmt.bindLong(4, entity.getVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BizTemplateTable entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement; the two bodies
        // must stay identical.
        stmt.clearBindings();
 
        String templateCode = entity.getTemplateCode();
        if (templateCode != null) {
            stmt.bindString(1, templateCode);
        }
 
        String bizTypeCode = entity.getBizTypeCode();
        if (bizTypeCode != null) {
            stmt.bindString(2, bizTypeCode);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        stmt.bindLong(4, entity.getVersion());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column, at the entity's starting offset in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public BizTemplateTable readEntity(Cursor cursor, int offset) {
        // Builds the entity from four consecutive columns starting at offset. The three text
        // columns are null-checked; version, declared NOT NULL, is not.
        BizTemplateTable entity = new BizTemplateTable( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // templateCode
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bizTypeCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.getInt(offset + 3) // version
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BizTemplateTable entity, int offset) {
        // Overwrites every field of the given instance from the cursor rather than allocating a
        // new object.
        entity.setTemplateCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBizTypeCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVersion(cursor.getInt(offset + 3));
     }
    
    @Override
    protected final String updateKeyAfterInsert(BizTemplateTable entity, long rowId) {
        // The text key is already set on the entity, so the rowId from the insert is not used.
        return entity.getTemplateCode();
    }
    
    @Override
    public String getKey(BizTemplateTable entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getTemplateCode();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BizTemplateTable entity) {
        // Dereferences the entity directly, so it expects a non-null argument.
        return entity.getTemplateCode() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true here; the setters used by the three-argument readEntity make the entity
        // refillable.
        return true;
    }
    
}
