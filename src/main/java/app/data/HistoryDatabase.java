/*
 * Keeps a newest-first word history in one SQLite table, through one shared helper and one shared
 * writable connection. getInstance creates the helper the first time, and getDatabase opens or
 * reopens the connection from it, so getInstance must run before any word method. addWord deletes
 * any equal word before inserting it. Each word therefore appears once, and adding it again moves
 * it to the newest id.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class HistoryDatabase extends SQLiteOpenHelper {

    static public String dbName = "my_db";
    static public String tableName = "tbl_history";

    private Context context;
    private static HistoryDatabase instance;
    private static SQLiteDatabase database;

    public HistoryDatabase(Context context) {
        super(context, dbName, null, 1);
        this.context = context;
    }

    private static SQLiteDatabase getDatabase(){
        // Also reopens the connection if it was closed elsewhere.
        if(database == null || (database != null && !database.isOpen())){
            database = instance.getWritableDatabase();
        }
        return database;
    }

    public static HistoryDatabase getInstance(Context ctx){
        if(instance == null) instance = new HistoryDatabase(ctx);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // word is column 1, which getRecentWords reads by index. The autoincrement _id gives newer
        // rows larger ids.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (_id integer primary key autoincrement, word varchar(255))";
        database.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    public void addWord(String word) {
        deleteWord(word);
        ContentValues values = new ContentValues();
        values.put("word", word);
        getDatabase().insert(tableName, null, values);
    }

    public ArrayList<String> getRecentWords(int count) {
        ArrayList<String> arr = new ArrayList<>();
        // DESC on _id returns the newest rows first. For example, count 3 over ids 1 to 5 gives
        // ids 5, 4 and 3.
        String sql = "select * from " + tableName + " order by _id DESC limit " + count;
        Cursor cursor = getDatabase().rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                arr.add(cursor.getString(1));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return arr;
    }

    public void deleteWord(String word) {
        // sqlEscapeString quotes the word, so a word such as it's is matched literally and as an
        // exact value.
        getDatabase().delete(tableName, "word = " + DatabaseUtils.sqlEscapeString(word), null);
    }

}
