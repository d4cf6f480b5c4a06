/*
 * Defines the local SQLite database with a user table and an ECG record cache, creating both
 * tables through the instrumentation wrapper and rebuilding them on upgrade.
 */
package tesla.lanrelor.com.bluetoothkit.yKCare.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class MySQLiteOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "ykcare.db";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases.
	 */
	private static final int DB_VERSION = 2;

	public static final String USER_INFO_TABLE = "userinfotable";

	public static final String ECG_CACHE_TABLE = "ecgcachetable";

	public MySQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String createUserInfoSQL = "create table " + USER_INFO_TABLE + " ("
				+ "username TEXT PRIMARY KEY, " + "password TEXT, "
				+ "nickname TEXT" + ")";
		SQLiteInstrumentation.execSQL(db, createUserInfoSQL);

		// SQLService treats IS_UPLOAD 0 as pending and markUploaded sets it to 1; _id is assigned
		// by SQLite on insert.
		String createECGCacheSQL = "create table " + ECG_CACHE_TABLE + " (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"USER_ID TEXT, " +
				"IS_UPLOAD INTEGER, " +
				"HEART_RATE INTEGER, " +
				"LEADS_NUMBER INTEGER, " +
				"DEVICE_NAME TEXT, " +
				"ECG_RAW_ORIGINAL BLOB, " +
				"ECG_RAW_STANDARD BLOB, " +
				"RECORD_START_DATETIME INTEGER, " +
				"RECORD_DURATION INTEGER, " +
				"STATE INTEGER" + ")";
		SQLiteInstrumentation.execSQL(db, createECGCacheSQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops both tables and recreates them empty, so cached users and ECG records
		// are discarded rather than migrated.
		if (newVersion > oldVersion) {
			SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + USER_INFO_TABLE);
			SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + ECG_CACHE_TABLE);
			onCreate(db);
		}
	}

}
