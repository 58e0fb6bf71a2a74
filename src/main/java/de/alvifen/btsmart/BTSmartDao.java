/*
 * greenDAO data access object that maps BTSmart entities to the BTSMART table, an integer _id key
 * plus five nullable text columns. The Properties ordinals 0 to 5 give the column order used by
 * createTable and by the cursor offsets in readEntity; shifted by one, they are the 1-based
 * statement indexes in bindValues, so a new column means changing all of them together. Null
 * fields are left unbound and read back as null. The key set after an insert comes from the row
 * id.
 */
package de.alvifen.btsmart;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table BTSMART.
 */
public class BTSmartDao extends AbstractDao<BTSmart, Long> {

    public static final String TABLENAME = "BTSMART";

    /**
     * Properties of entity BTSmart.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key; the last string is the column name used in SQL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ImageInGallery = new Property(1, String.class, "ImageInGallery", false, "IMAGE_IN_GALLERY");
        public final static Property ImageInPrivateAlbum = new Property(2, String.class, "ImageInPrivateAlbum", false, "IMAGE_IN_PRIVATE_ALBUM");
        public final static Property VideoInGallery = new Property(3, String.class, "VideoInGallery", false, "VIDEO_IN_GALLERY");
        public final static Property VideoInPrivateAlbum = new Property(4, String.class, "VideoInPrivateAlbum", false, "VIDEO_IN_PRIVATE_ALBUM");
        public final static Property Tag = new Property(5, String.class, "Tag", false, "TAG");
    };

    public BTSmartDao(DaoConfig config) {
        super(config);
    }

    public BTSmartDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table already exists instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite an INTEGER PRIMARY KEY column is the row id, so a row inserted without an id
        // gets one assigned.
        db.execSQL("CREATE TABLE " + constraint + "'BTSMART' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'IMAGE_IN_GALLERY' TEXT," + // 1: ImageInGallery
                "'IMAGE_IN_PRIVATE_ALBUM' TEXT," + // 2: ImageInPrivateAlbum
                "'VIDEO_IN_GALLERY' TEXT," + // 3: VideoInGallery
                "'VIDEO_IN_PRIVATE_ALBUM' TEXT," + // 4: VideoInPrivateAlbum
                "'TAG' TEXT);"); // 5: Tag
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BTSMART'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BTSmart entity) {
        // The statement is reused and null fields are skipped below rather than bound, so without
        // clearing, a previous entity's values would stay bound.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 null, letting SQLite choose the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getImageInGallery());
        bindString(stmt, 3, entity.getImageInPrivateAlbum());
        bindString(stmt, 4, entity.getVideoInGallery());
        bindString(stmt, 5, entity.getVideoInPrivateAlbum());
        bindString(stmt, 6, entity.getTag());
    }

    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of the _id column, so an entity can be read from a cursor
        // whose columns start later.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public BTSmart readEntity(Cursor cursor, int offset) {
        BTSmart entity = new BTSmart();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BTSmart entity, int offset) {
        // Each column is tested for null first, so a NULL id stays null instead of being read as a
        // number.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImageInGallery(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImageInPrivateAlbum(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVideoInGallery(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVideoInPrivateAlbum(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTag(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BTSmart entity, long rowId) {
        // The row id from the insert becomes both the entity's id and its key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(BTSmart entity) {
        return entity == null ? null : entity.getId();
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
