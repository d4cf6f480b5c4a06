/*
 * Stores, reads and clears ECG records and users in the local database from MySQLiteOpenHelper.
 * Each method opens the database, runs one statement and closes the database again. Exceptions are
 * printed and swallowed, so a failed write leaves no trace for the caller and a failed query
 * returns null. Records are inserted with an upload flag, picked up by queryRange while that flag
 * is 0, and flagged by markUploaded using the user and start time as key.
 */
package tesla.lanrelor.com.bluetoothkit.yKCare.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

import tesla.lanrelor.com.bluetoothkit.yKCare.soap.TelemonitorEcgTb;

@Instrumented
public class SQLService {

    private MySQLiteOpenHelper dbHelper;

    public SQLService(Context context) {
        dbHelper = new MySQLiteOpenHelper(context);
    }

    /**
     * After close, dbHelper is null, so every later call fails inside its try block: writes do
     * nothing and queries return null.
     */
    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    /**
     * Empties both tables, users included; the database is closed only when one was opened.
     */
    public void clearAll() {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null) {
                SQLiteInstrumentation.delete(db, MySQLiteOpenHelper.USER_INFO_TABLE, null, null);
                SQLiteInstrumentation.delete(db, MySQLiteOpenHelper.ECG_CACHE_TABLE, null, null);
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteBefore(long datetime) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Strictly earlier: a record starting exactly at datetime is kept. Only the ECG cache
            // is pruned.
            String whereSQL = "RECORD_START_DATETIME < ?";
            String[] whereArgs = {String.valueOf(datetime)};
            SQLiteInstrumentation.delete(db, MySQLiteOpenHelper.ECG_CACHE_TABLE, whereSQL, whereArgs);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * _id is left out so SQLite assigns it; fields are copied one to one, so the stored upload
     * flag is whatever the record carries.
     */
    public void insert(TelemonitorEcgTb telemonitorEcgTb) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("USER_ID", telemonitorEcgTb.userId);
            cv.put("IS_UPLOAD", telemonitorEcgTb.isUpload);
            cv.put("HEART_RATE", telemonitorEcgTb.heartRate);
            cv.put("LEADS_NUMBER", telemonitorEcgTb.leadsNumber);
            cv.put("DEVICE_NAME", telemonitorEcgTb.deviceName);
            cv.put("ECG_RAW_ORIGINAL", telemonitorEcgTb.ecgRawOriginal);
            cv.put("ECG_RAW_STANDARD", telemonitorEcgTb.ecgRawStandard);
            cv.put("RECORD_START_DATETIME", telemonitorEcgTb.recordStartDatetime);
            cv.put("RECORD_DURATION", telemonitorEcgTb.recordDuration);
            cv.put("STATE", telemonitorEcgTb.state);

            // A null nullColumnHack works here because cv always holds columns.
            SQLiteInstrumentation.insert(db, MySQLiteOpenHelper.ECG_CACHE_TABLE, null, cv);

            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void markUploaded(String userId, long startTime) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            // Sets the flag to 1 for every row of the user that starts exactly at startTime, which
            // takes those rows out of later queryRange results.
            cv.put("IS_UPLOAD", 1);

            String whereSQL = "USER_ID = ? and RECORD_START_DATETIME = ?";
            String[] whereArgs = {userId, String.valueOf(startTime)};
            SQLiteInstrumentation.update(db, MySQLiteOpenHelper.ECG_CACHE_TABLE, cv, whereSQL, whereArgs);

            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<TelemonitorEcgTb> queryRange(String userId, long startTime, long endTime) {
        // Stays null when nothing matches or the query fails, so callers get null rather than an
        // empty list.
        List<TelemonitorEcgTb> list = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            // Only pending records (IS_UPLOAD 0) of the user, starting after startTime and no
            // later than endTime, oldest first: a range of 100 to 200 includes a record at 200 but
            // not one at 100.
            String sql = "select * from ecgcachetable " +
                    "where USER_ID = ? and IS_UPLOAD = ? and RECORD_START_DATETIME > ? and RECORD_START_DATETIME <= ? " +
                    "order by RECORD_START_DATETIME asc";
            String[] args = {userId, String.valueOf(0), String.valueOf(startTime), String.valueOf(endTime)};

            cursor = SQLiteInstrumentation.rawQuery(db, sql, args);
            if (cursor != null && cursor.moveToFirst()) {
                list = new ArrayList<TelemonitorEcgTb>();

                do {
                    TelemonitorEcgTb tet = new TelemonitorEcgTb();
                    tet.userId = cursor.getString(cursor.getColumnIndex("USER_ID"));
                    tet.heartRate = cursor.getInt(cursor.getColumnIndex("HEART_RATE"));
                    tet.leadsNumber = cursor.getInt(cursor.getColumnIndex("LEADS_NUMBER"));
                    tet.deviceName = cursor.getString(cursor.getColumnIndex("DEVICE_NAME"));
                    tet.ecgRawOriginal = cursor.getBlob(cursor.getColumnIndex("ECG_RAW_ORIGINAL"));
                    tet.ecgRawStandard = cursor.getBlob(cursor.getColumnIndex("ECG_RAW_STANDARD"));
                    tet.recordStartDatetime = cursor.getLong(cursor.getColumnIndex("RECORD_START_DATETIME"));
                    tet.recordDuration = cursor.getInt(cursor.getColumnIndex("RECORD_DURATION"));

                    // State and upload flag are not read back from the row but set to fixed
                    // values, and the reserved fields get 30000 - 1 = 29999 and a fixed text.
                    tet.state = 0x28;
                    tet.isUpload = 0;

                    tet.reservedFirst = 30000 - 1;
                    tet.reservedSecond = 30000 - 1;
                    tet.reservedThird = 30000 - 1;
                    tet.reservedFourth = 30000 - 1;
                    tet.reservedText = "999 999 999";

                    list.add(tet);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cursor and database are closed in finally so they are released on success and on
            // failure.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return list;
    }

    public TelemonitorEcgTb queryPrevious(String userId, long startTime, boolean exactly) {
        TelemonitorEcgTb telemonitorEcgTb = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            // Picks the single latest record of the user that started before startTime.
            String sql = "select * from " + MySQLiteOpenHelper.ECG_CACHE_TABLE +
                    " where USER_ID = ? and RECORD_START_DATETIME < ?" +
                    " order by RECORD_START_DATETIME desc limit 0,1";
            String[] args = {userId, String.valueOf(startTime)};

            cursor = SQLiteInstrumentation.rawQuery(db, sql, args);
            if (cursor != null && cursor.moveToFirst()) {
                // With exactly set, a record starting at 1000 with duration 500 matches a
                // startTime of 1500. One with duration 400 is skipped, and null is returned, since
                // no other row is looked at.
                long recordStart = cursor.getLong(cursor.getColumnIndex("RECORD_START_DATETIME"));
                int recordDuration = cursor.getInt(cursor.getColumnIndex("RECORD_DURATION"));
                // with exactly set, only a record ending right at startTime counts
                if (!exactly || recordStart + recordDuration == startTime) {
                    telemonitorEcgTb = new TelemonitorEcgTb();
                    telemonitorEcgTb.userId = cursor.getString(cursor.getColumnIndex("USER_ID"));
                    telemonitorEcgTb.heartRate = cursor.getInt(cursor.getColumnIndex("HEART_RATE"));
                    telemonitorEcgTb.leadsNumber = cursor.getInt(cursor.getColumnIndex("LEADS_NUMBER"));
                    telemonitorEcgTb.deviceName = cursor.getString(cursor.getColumnIndex("DEVICE_NAME"));
                    telemonitorEcgTb.ecgRawOriginal = cursor.getBlob(cursor.getColumnIndex("ECG_RAW_ORIGINAL"));
                    telemonitorEcgTb.ecgRawStandard = cursor.getBlob(cursor.getColumnIndex("ECG_RAW_STANDARD"));
                    telemonitorEcgTb.recordStartDatetime = recordStart;
                    telemonitorEcgTb.recordDuration = recordDuration;
                    // Unlike queryRange, state and the upload flag come from the row.
                    telemonitorEcgTb.state = (short) cursor.getInt(cursor.getColumnIndex("STATE"));

                    telemonitorEcgTb.isUpload = cursor.getInt(cursor.getColumnIndex("IS_UPLOAD"));

                    telemonitorEcgTb.reservedFirst = 30000 - 1;
                    telemonitorEcgTb.reservedSecond = 30000 - 1;
                    telemonitorEcgTb.reservedThird = 30000 - 1;
                    telemonitorEcgTb.reservedFourth = 30000 - 1;
                    telemonitorEcgTb.reservedText = "999 999 999";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return telemonitorEcgTb;
    }

}
