/*
 * Stores saved fake calls and messages in one SQLite table and maps its rows to and from
 * Model_History. The helper opens the database file on the first getWritableDatabase or
 * getReadableDatabase call, and runs onCreate when the file is new. addHistory inserts a row,
 * getAllHistory reads all rows in id order, and deleteHistory removes one row by id.
 */
package SQLLite;

import Model.Model_History;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Keeps the saved calls in one history table.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "fakecall.db";
    /**
     * Raising this makes the helper call onUpgrade on the next open, which drops all saved
     * history.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_HISTORY = "history";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_NUMBER = "number";
    private static final String KEY_DATE = "date";
    private static final String KEY_TIME = "time";
    private static final String KEY_TYPE = "type";
    private static final String KEY_MESSAGE = "message";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising and never reuses a deleted id, so id order is insertion
        // order.
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_NAME + " TEXT, " + KEY_NUMBER + " TEXT, " + KEY_DATE + " TEXT, " + KEY_TIME + " TEXT, "
                + KEY_TYPE + " TEXT, " + KEY_MESSAGE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both version numbers are ignored: any upgrade discards every stored row and starts an
        // empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        onCreate(db);
    }

    public void addHistory(Model_History model) {
        // The id is left out so SQLite assigns it; a null field is stored as SQL NULL.
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, model.getName());
        values.put(KEY_NUMBER, model.getNumber());
        values.put(KEY_DATE, model.getDate());
        values.put(KEY_TIME, model.getTime());
        values.put(KEY_TYPE, model.getType());
        values.put(KEY_MESSAGE, model.getMessage());
        getWritableDatabase().insert(TABLE_HISTORY, null, values);
    }

    /**
     * All saved entries, oldest first.
     */
    public ArrayList<Model_History> getAllHistory() {
        ArrayList<Model_History> histories = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_HISTORY, null, null, null, null, null, KEY_ID);
        // An empty table gives an empty list, never null, since the first moveToNext returns
        // false.
        while (cursor.moveToNext()) {
            Model_History model = new Model_History();
            model.setId(cursor.getLong(cursor.getColumnIndex(KEY_ID)));
            model.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
            model.setNumber(cursor.getString(cursor.getColumnIndex(KEY_NUMBER)));
            model.setDate(cursor.getString(cursor.getColumnIndex(KEY_DATE)));
            model.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
            model.setType(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
            model.setMessage(cursor.getString(cursor.getColumnIndex(KEY_MESSAGE)));
            histories.add(model);
        }
        cursor.close();
        return histories;
    }

    public void deleteHistory(long id) {
        // The id is bound as a text argument; an id with no row deletes nothing and raises no
        // error.
        getWritableDatabase().delete(TABLE_HISTORY, KEY_ID + " = ?", new String[]{String.valueOf(id)});
    }
}
