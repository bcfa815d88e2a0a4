/*
 * Keeps the apps picked for notification lighting in the SQLite table package_list, one row per
 * app with name, package, an icon column and an integer STATUS. Each write method opens a writable
 * database and closes it before returning. Lookups by package name read only the first matching
 * row and return null or -1 when none exists. packagesModelList joins stored rows with live icons
 * from PackageManager, and findCheckedCount counts rows whose STATUS is 0.
 */
package edge.lighting.rounded.corner.notification.lighting.Helper;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import edge.lighting.rounded.corner.notification.lighting.Model.PackagesModel;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Used only by packagesModelList, to reach PackageManager.
     */
    Context context;

    private static final String PACKAGE = "PACKAGE";
    private static final String STATUS = "STATUS";
    private static final String TABLE_NAME = "package_list";
    private static final String COLUMN_ICON = "ICON";
    private static final String COLUMN_ID = "ID";
    /**
     * The ICON blob is never written by insertPackage and never read back: findPackage passes
     * null, and packagesModelList loads icons from PackageManager.
     */
    public static final String CREATE_TABLE = ("CREATE TABLE " + TABLE_NAME + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + "NAME TEXT," + PACKAGE + " TEXT," + COLUMN_ICON + " BLOB," + STATUS + " INTEGER)");
    /**
     * onUpgrade does nothing, so raising this number leaves the existing table untouched.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String COLUMN_NAME = "NAME";

    public DatabaseHelper(Context context) {
        super(context, "package_db", null, DATABASE_VERSION);
        this.context = context;
    }

    public void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE);
    }

    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    /**
     * Removes every row but keeps the table, so inserts work afterwards.
     */
    public void deleteTable() {
        getWritableDatabase().execSQL("DELETE FROM " + TABLE_NAME);
    }

    /**
     * Returns the new row id, or -1 if SQLite rejects the insert. PACKAGE has no unique
     * constraint, so inserting the same package twice creates two rows, and lookups return only
     * the first.
     */
    public long insertPackage(PackagesModel packagesModel) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_NAME, packagesModel.appName);
        contentValues.put(PACKAGE, packagesModel.packageName);
        contentValues.put(STATUS, packagesModel.status);
        long insert = writableDatabase.insert(TABLE_NAME, null, contentValues);
        writableDatabase.close();
        return insert;
    }

    public int deletePackage(int id) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        // SQLite column names are case-insensitive, so "id" matches the ID column. Returns the
        // number of rows deleted, 0 if the id is absent.
        int delete = writableDatabase.delete(TABLE_NAME, "id = ?", new String[]{String.valueOf(id)});
        writableDatabase.close();
        return delete;
    }

    /**
     * Returns the number of rows changed.
     */
    public long updatePackage(int status, int id) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(STATUS, status);
        long update = writableDatabase.update(TABLE_NAME, contentValues, COLUMN_ID + "=?", new String[]{String.valueOf(id)});
        writableDatabase.close();
        return update;
    }

    @TargetApi(19)
    public PackagesModel findPackage(String packageName) {
        PackagesModel packagesModel;
        // The selection matches PACKAGE exactly, and every column is requested so a full
        // PackagesModel can be built.
        Cursor query = getReadableDatabase().query(TABLE_NAME, new String[]{COLUMN_ID, "NAME", PACKAGE, COLUMN_ICON, STATUS}, "PACKAGE=?", new String[]{String.valueOf(packageName)}, null, null, null, null);
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    packagesModel = new PackagesModel(query.getInt(query.getColumnIndex(COLUMN_ID)), query.getString(query.getColumnIndex(COLUMN_NAME)), query.getString(query.getColumnIndex(PACKAGE)), null, query.getInt(query.getColumnIndex(STATUS)));
                    packagesModel.setId(query.getInt(query.getColumnIndex(COLUMN_ID)));
                    return packagesModel;
                }
            } catch (IllegalStateException e) {
                return null;
            } finally {
                query.close();


            }
        }
        return null;
    }

    @TargetApi(19)
    public String findPackageName(String packageName) {
        // Returns the stored package name when a row exists, so a non-null result works as a
        // membership test.
        Cursor query = getReadableDatabase().query(TABLE_NAME, new String[]{PACKAGE}, "PACKAGE=?", new String[]{String.valueOf(packageName)}, null, null, null, null);
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    return query.getString(query.getColumnIndex(PACKAGE));
                }
            } catch (IllegalStateException e) {
                return null;
            } finally {
                query.close();


            }
        }
        return null;
    }

    public ArrayList<PackagesModel> packagesModelList() {
        ArrayList<PackagesModel> arrayList = new ArrayList<>();
        // Rows come back sorted by app name, which sets the order of the returned list.
        Cursor rawQuery = getWritableDatabase().rawQuery("SELECT  * FROM " + TABLE_NAME + "  ORDER BY " + "NAME", null);
        try {
            PackageManager packageManager = this.context.getPackageManager();
            String packageName;
            // An empty table skips the loop and yields an empty list.
            if (rawQuery.moveToFirst()) {
                do {
                    packageName = rawQuery.getString(rawQuery.getColumnIndex(PACKAGE));
                    // getApplicationIcon throws when a package is no longer installed. That row is
                    // left out, and the rows after it are still read.
                    try {
                        arrayList.add(new PackagesModel(rawQuery.getInt(rawQuery.getColumnIndex(COLUMN_ID)), rawQuery.getString(rawQuery.getColumnIndex(COLUMN_NAME)), packageName, packageManager.getApplicationIcon(packageName), rawQuery.getInt(rawQuery.getColumnIndex(STATUS))));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } while (rawQuery.moveToNext());
            }
        } catch (Exception e) {
            rawQuery.close();
            e.printStackTrace();
        }
        rawQuery.close();
        return arrayList;
    }

    /**
     * Returns every stored package name in table order. Unlike packagesModelList, this includes
     * packages that are no longer installed.
     */
    public ArrayList<String> packagesList() {
        ArrayList<String> arrayList = new ArrayList<>();
        Cursor rawQuery = getWritableDatabase().rawQuery("SELECT  * FROM " + TABLE_NAME, null);
        try {
            if (rawQuery.moveToFirst()) {
                do {
                    arrayList.add(rawQuery.getString(rawQuery.getColumnIndex(PACKAGE)));
                } while (rawQuery.moveToNext());
            }
        } catch (Exception e) {
            rawQuery.close();
            e.printStackTrace();
        }
        rawQuery.close();
        return arrayList;
    }

    /**
     * Returns the ID of the first row for this package, or -1 when there is none or the cursor
     * throws IllegalStateException.
     */
    public int findId(String packageName) {
        Cursor query = getReadableDatabase().query(TABLE_NAME, new String[]{COLUMN_ID}, "PACKAGE=?", new String[]{String.valueOf(packageName)}, null, null, null, null);
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    return query.getInt(query.getColumnIndex(COLUMN_ID));
                }
            } catch (IllegalStateException e) {
                return -1;
            } finally {
                query.close();


            }
        }
        return -1;
    }

    /**
     * Counts rows whose STATUS equals 0, and returns 0 when none match.
     */
    public int findCheckedCount() {
        Cursor query = getReadableDatabase().query(TABLE_NAME, new String[]{COLUMN_ID}, "STATUS=?", new String[]{String.valueOf(0)}, null, null, null, null);
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    // getCount covers the whole result set, not just the current row; for example,
                    // three rows with STATUS 0 return 3.
                    return query.getCount();
                }
            } catch (IllegalStateException e) {
                return 0;
            } finally {
                query.close();


            }
        }
        return 0;
    }
}
