/*
 * Stores visitor records in one local SQLite table and reads them back as Visitor objects. The
 * nested DatabaseHelper owns the schema. It creates the visitors table on first open, and it drops
 * and recreates the table on a version upgrade or when deleteData is called, which discards every
 * stored row. insertVisitor writes one row per call. getVisitors and getFlatVisitors project the
 * same ten columns, order rows by time with the largest first, and share readVisitor to turn each
 * cursor row into a Visitor.
 */
package tech.dravalin.societyappresident.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import tech.dravalin.societyappresident.model.Visitor;

public class DatabaseAdapter {
    DatabaseHelper helper;
    Context context;

    public DatabaseAdapter(Context context) {
        this.context = context;
        helper = new DatabaseHelper(context);
        Log.e("helper",String.valueOf(helper));
    }

    public void insertVisitor(Visitor visitor) {
        // Each call opens the database through the helper; the first open of a new file runs
        // DatabaseHelper.onCreate before returning.
        SQLiteDatabase db = helper.getWritableDatabase();
        // The id column is not filled in; SQLite assigns it through AUTOINCREMENT.
        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseHelper.VISITOR_NAME, visitor.getName());
        contentValues.put(DatabaseHelper.VISITOR_PHONE, visitor.getPhone());
        contentValues.put(DatabaseHelper.VISITOR_URL, visitor.getProfileUrl());
        contentValues.put(DatabaseHelper.VISITOR_ADDRESS, visitor.getAddress());
        contentValues.put(DatabaseHelper.VISITOR_TIME, visitor.getTimestamp());
        contentValues.put(DatabaseHelper.VISITOR_PURPOSE, visitor.getPurpose());
        contentValues.put(DatabaseHelper.FLAT_ID, visitor.getFlatId());
        contentValues.put(DatabaseHelper.FLAT_NAME, visitor.getFlatName());
        contentValues.put(DatabaseHelper.SOCIETY_ID, visitor.getSocietyId());
        contentValues.put(DatabaseHelper.SOCIETY_NAME, visitor.getSocietyName());
        db.insert(DatabaseHelper.TABLE_VISITOR, null, contentValues);
        Log.e("Data","###########################################################################################");
    }

    public ArrayList<Visitor> getFlatVisitors(long flatId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ArrayList<Visitor> arrayList = new ArrayList<>();
        // The ordering is carried inside the selection string because orderBy is passed as null;
        // for flatId 12 the clause reads flat_id == '12'  ORDER BY time DESC.
        Cursor mCursor = db.query(DatabaseHelper.TABLE_VISITOR, new String[]{DatabaseHelper.VISITOR_NAME, DatabaseHelper.VISITOR_PHONE, DatabaseHelper.VISITOR_URL, DatabaseHelper.VISITOR_ADDRESS, DatabaseHelper.VISITOR_TIME, DatabaseHelper.VISITOR_PURPOSE, DatabaseHelper.FLAT_ID, DatabaseHelper.FLAT_NAME, DatabaseHelper.SOCIETY_ID, DatabaseHelper.SOCIETY_NAME}, DatabaseHelper.FLAT_ID + " == '" + flatId + "'  ORDER BY " + DatabaseHelper.VISITOR_TIME + " DESC ", null, null, null, null);
        // moveToNext starts before the first row and returns false past the last, so a flat with
        // no visitors yields an empty list.
        while (mCursor.moveToNext()) {
            arrayList.add(readVisitor(mCursor));
        }
        // The cursor is closed only after every row has been copied into Visitor objects, so the
        // returned list does not depend on it.
        mCursor.close();

        return arrayList;
    }

    public ArrayList<Visitor> getVisitors() {
        SQLiteDatabase db = helper.getWritableDatabase();
        ArrayList<Visitor> visitors = new ArrayList<>();
        // Uses the same projection as getFlatVisitors with no filter, and passes the ordering
        // through the orderBy argument.
        Cursor mCursor = db.query(DatabaseHelper.TABLE_VISITOR, new String[]{DatabaseHelper.VISITOR_NAME, DatabaseHelper.VISITOR_PHONE, DatabaseHelper.VISITOR_URL, DatabaseHelper.VISITOR_ADDRESS, DatabaseHelper.VISITOR_TIME, DatabaseHelper.VISITOR_PURPOSE, DatabaseHelper.FLAT_ID, DatabaseHelper.FLAT_NAME, DatabaseHelper.SOCIETY_ID, DatabaseHelper.SOCIETY_NAME}, null, null, null, null, DatabaseHelper.VISITOR_TIME + " DESC ");
        while (mCursor.moveToNext()) {
            visitors.add(readVisitor(mCursor));
        }
        mCursor.close();

        return visitors;
    }

    /**
     * Fills a visitor from the cursor's current row.
     */
    private Visitor readVisitor(Cursor mCursor) {
        Visitor visitor = new Visitor();
        // Columns are looked up by name, so this works with any projection that includes all ten
        // names; the id column is not read.
        visitor.setName(mCursor.getString(mCursor.getColumnIndex(DatabaseHelper.VISITOR_NAME)));
        visitor.setPhone(mCursor.getString(mCursor.getColumnIndex(DatabaseHelper.VISITOR_PHONE)));
        visitor.setAddress(mCursor.getString(mCursor.getColumnIndex(DatabaseHelper.VISITOR_ADDRESS)));
        visitor.setProfileUrl(mCursor.getString(mCursor.getColumnIndex(DatabaseHelper.VISITOR_URL)));
        visitor.setTimestamp(mCursor.getLong(mCursor.getColumnIndex(DatabaseHelper.VISITOR_TIME)));
        visitor.setPurpose(mCursor.getString(mCursor.getColumnIndex(DatabaseHelper.VISITOR_PURPOSE)));
        visitor.setFlatId(mCursor.getLong(mCursor.getColumnIndex(DatabaseHelper.FLAT_ID)));
        visitor.setFlatName(mCursor.getString(mCursor.getColumnIndex(DatabaseHelper.FLAT_NAME)));
        visitor.setSocietyId(mCursor.getLong(mCursor.getColumnIndex(DatabaseHelper.SOCIETY_ID)));
        visitor.setSocietyName(mCursor.getString(mCursor.getColumnIndex(DatabaseHelper.SOCIETY_NAME)));
        return visitor;
    }

    public void deleteData() {
        // dropTable already recreates the table through onCreate, so the createTable that follows
        // finds it present and, being IF NOT EXISTS, changes nothing.
        helper.dropTable(null);
        helper.createTable(null);
    }

    /**
     * Owns the connection and the schema: SQLiteOpenHelper calls onCreate when the database file
     * is first created and onUpgrade when DATABASE_VERSION is higher than the stored version.
     */
    static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * The CREATE and DROP statements spell the table and column names out literally, so
         * renaming any constant here also means changing those strings.
         */
        private static final String TABLE_VISITOR = "visitors";

        private static final String VISITOR_ID = "id";
        private static final String VISITOR_NAME = "name";
        private static final String VISITOR_PHONE = "phone";
        private static final String VISITOR_ADDRESS = "address";
        private static final String VISITOR_PURPOSE = "pupose";
        private static final String VISITOR_URL = "url";
        private static final String VISITOR_TIME = "time";
        private static final String FLAT_ID = "flat_id";
        private static final String FLAT_NAME = "flat_name";
        private static final String SOCIETY_ID = "society_id";
        private static final String SOCIETY_NAME = "society_name";


        /**
         * Raising this makes the next open call onUpgrade, which drops the visitors table along
         * with its rows.
         */
        private static final int DATABASE_VERSION = 1;

        private static final String DATABASE_NAME = "society_resident_app";

        private Context context;

        /**
         * Columns typed LONG get numeric affinity in SQLite, so the quoted id '12' in
         * getFlatVisitors is converted and still matches the stored number 12.
         */
        private static final String CREATE_TABLE_VISITORS = "CREATE TABLE IF NOT EXISTS visitors ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name VARCHAR(100)," +
                "phone VARCHAR(20)," +
                "address VARCHAR(100)," +
                "pupose VARCHAR(20)," +
                "url VARCHAR(200)," +
                "time LONG," +
                "flat_id LONG," +
                "flat_name VARCHAR(50)," +
                "society_id LONG," +
                "society_name VARCHAR(100)" +
                ");";

        private static final String DROP_TABLE_VISITORS = "DROP TABLE IF EXISTS visitors";

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {

                createTable(db);

            } catch (SQLException e) {
                Log.e("#onCreate", e.toString());
            }
        }

        public void createTable(SQLiteDatabase db) {
            // A null db means the caller holds no open handle, as in deleteData, so a writable one
            // is opened through the helper.
            if(db==null) {
                db = this.getWritableDatabase();
            }
            try {
                // IF NOT EXISTS makes a repeated call harmless; an SQLException is logged here and
                // not rethrown.
                db.execSQL(CREATE_TABLE_VISITORS);
            } catch (SQLException e) {
                Log.e("#createTable", e.toString());
            }
        }

        public void dropTable(SQLiteDatabase db) {
            if(db==null) {
                db = this.getWritableDatabase();
            }
            try {
                db.execSQL(DROP_TABLE_VISITORS);

                // Recreating straight after the drop means the table exists again when this
                // returns, unless the drop itself threw.
                onCreate(db);
            } catch (SQLException e) {
                Log.e("#dropTable", e.toString());
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // on upgrade drop older tables

            try {
                // Any upgrade discards all stored visitors, because dropTable leaves a new, empty
                // table.
                dropTable(db);
            } catch (Exception e) {
                Log.e("#onUpgrade", e.toString());
            }
        }
    }
}
