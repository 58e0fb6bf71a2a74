/*
 * Wraps greenDAO access to the BTSmart table in the "btsmart-db" database. The constructor opens a
 * writable database and a session. Each method fetches the BTSmartDao from that session, performs
 * one operation and then closes the database. An instance therefore serves a single call, and
 * getInstance builds a new one each time. Rows are told apart by their Tag column, which the
 * insert methods set and the query methods filter on.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import de.greenrobot.dao.query.QueryBuilder;
import de.alvifen.btsmart.BTSmart;
import de.alvifen.btsmart.BTSmartDao;
import de.alvifen.btsmart.DaoMaster;
import de.alvifen.btsmart.DaoSession;

import java.util.List;

public class DatabaseHepler {
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private SQLiteDatabase db;
	String tag = "Orlan";
	Context context;

	public DatabaseHepler(Context ctx) {
		context = ctx;
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(ctx,
				"btsmart-db", null);
		db = helper.getWritableDatabase();
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
	}

	public static DatabaseHepler getInstance(Context ctx) {
		return new DatabaseHepler(ctx);
	}

	/**
	 * Returns rows whose Tag equals the argument, ordered highest Id first; a tag with no rows
	 * gives an empty list.
	 */
	public List<BTSmart> getAllPictures(String Tag) {
		BTSmartDao btsmartDao = daoSession.getBTSmartDao();
		QueryBuilder<BTSmart> qb = btsmartDao.queryBuilder();
		qb.where(BTSmartDao.Properties.Tag.eq(Tag)).orderDesc(
				BTSmartDao.Properties.Id);

		List<BTSmart> picList = qb.list();
		db.close();
		return picList;
	}

	/**
	 * Uses the same Tag filter as getAllPictures but has no ORDER BY, so row order is not fixed.
	 */
	public List<BTSmart> getAllVideos(String pics) {
		BTSmartDao btsmartDao = daoSession.getBTSmartDao();
		QueryBuilder<BTSmart> qb = btsmartDao.queryBuilder();
		qb.where(BTSmartDao.Properties.Tag.eq(pics));
		List<BTSmart> vidList = qb.list();
		db.close();
		return vidList;
	}

	public void insertImagesinGallery(String ImageinGallery) {
		BTSmartDao btsmartDao = daoSession.getBTSmartDao();
		// Passing null as the id lets the insert assign the key, which insert returns for logging;
		// unused columns get the literal "None" rather than null.
		long insertedId = btsmartDao.insert(new BTSmart(null, ImageinGallery,
				"None", "None", "None", "ImageGallery"));
		Log.v(tag, "SalsePerson" + insertedId);

		db.close();
	}

	public void insertImagesinPrivateAlbum(String ImagesinPrivateAlbum,
			String pathtovideo, String imageStorage) {
		BTSmartDao btsmartDao = daoSession.getBTSmartDao();
		// The tag comes from the caller's imageStorage instead of a fixed string, and pathtovideo
		// is stored in the VideoInPrivateAlbum column.
		long insertedId = btsmartDao.insert(new BTSmart(null, "None",
				ImagesinPrivateAlbum, "None", pathtovideo, imageStorage));
		Log.v(tag, "SalsePerson" + insertedId);
		db.close();
	}

	public void insertVideoinGallery(String VideoinGallery) {
		BTSmartDao btsmartDao = daoSession.getBTSmartDao();
		long insertedId = btsmartDao.insert(new BTSmart(null, "None", "None",
				VideoinGallery, "None", "VideoGallery"));
		Log.v(tag, "SalsePerson" + insertedId);
		db.close();

	}

	public void insertVideoinPrivateAlbum(String Video) {
		BTSmartDao btsmartDao = daoSession.getBTSmartDao();
		long insertedId = btsmartDao.insert(new BTSmart(null, "None", "None",
				"None", Video, "PrivateVideo"));
		Log.v(tag, "SalsePerson" + insertedId);
		db.close();
	}

	public void deleteAllData() {
		BTSmartDao btsmartDao = daoSession.getBTSmartDao();
		btsmartDao.deleteAll();
		db.close();

	}

	public void deleteFileFromGallery(long id) {
		BTSmartDao btsmartDao = daoSession.getBTSmartDao();
		btsmartDao.deleteByKey(id);
		db.close();
	}

}
