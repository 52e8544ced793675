/*
 * Supplies the app's SQLite database by copying a prepared file from the assets into the databases
 * folder on first use, then opening it read-write. On later openDataBase calls it reads the
 * version from the db_inf table. If that table is missing or its version is older than DB_VER, it
 * deletes the file and copies it again. The remaining methods build SQL text from caller
 * fragments, run it on the shared database field, and return a single value, a list, or whether
 * rows exist.
 */
package net.norritor.DronApp.DataBase;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class InUpDataBase extends SQLiteOpenHelper {
    /**
     * Static, so the last constructed instance sets the path and name used by every instance.
     */
    public static String DB_PATH;
    public static String DB_NAME;
    public static int DB_VER = DB_Constant.DB_Versia;
    public SQLiteDatabase database;
    public final Context context;

//Проверка на соединение с интернетом
    public boolean isOnline(Context c) {
        ConnectivityManager cm = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public InUpDataBase(Context context, String DB_Name) {
        // The helper is given version 1, and onCreate and onUpgrade are empty, so version
        // replacement depends only on the db_inf check in openDataBase.
        super(context, DB_Name, null, 1);
        this.context = context;
        // DB_PATH ends with a slash because the other methods join it directly with DB_NAME.
        InUpDataBase.DB_PATH = context.getDatabasePath(DB_Name).getParent() + "/";
        InUpDataBase.DB_NAME = DB_Name;

        // database is still null at this point, so this call takes the copy-and-open branch, not
        // the version check.
        openDataBase();
    }

    public void createDataBase() {
        // Copies only when no file exists; a file that is already there is kept until openDataBase
        // finds it outdated.
        if (!databaseExist()) {
            // Through SQLiteOpenHelper this creates the database file and its folder, so the
            // FileOutputStream can open the path; the copy then overwrites that file.
            this.getReadableDatabase();
            try {
                copyDataBase();
            } catch (IOException e) {
                Log.e(this.getClass().toString(), "Copying error");
                // A failed copy becomes an Error, which callers catching Exception will not
                // intercept.
                throw new Error("Error copying database!");
            }
        } else {
            Log.i(this.getClass().toString(), "Database already exists");
        }
    }

    private boolean databaseExist() {
        File DBFILE = new File(DB_PATH + DB_NAME);
        return DBFILE.exists();
    }

    /**
     * Streams the asset of the same name into DB_PATH + DB_NAME in 1024-byte chunks until read
     * returns no more bytes.
     */
    private void copyDataBase() throws IOException {
        InputStream EXTERNALDB = context.getAssets().open(DB_NAME);
        String OFN = DB_PATH + DB_NAME;
        OutputStream LOCALDB = new FileOutputStream(OFN);

        byte[] BF = new byte[1024];
        int bytesRead;
        while ((bytesRead = EXTERNALDB.read(BF)) > 0) {
            LOCALDB.write(BF, 0, bytesRead);
        }

        LOCALDB.close();
        EXTERNALDB.close();
    }

    public SQLiteDatabase openDataBase() throws SQLException {
        String myPathToDb = DB_PATH + DB_NAME;
        // The first call after construction copies if needed and opens; later calls with a set
        // database field check the stored version instead.
        if (database == null) {
            createDataBase();
            database = SQLiteDatabase.openDatabase(myPathToDb, null, SQLiteDatabase.OPEN_READWRITE);
        } else {
            //получить текущую версию бд из лба бд
            final String query = "SELECT name FROM sqlite_master WHERE type='table' AND name='db_inf'";

            Cursor cursor = database.rawQuery(query, null);
            // Exactly one row means the db_inf table exists; only then is its v column read.
            if (cursor.getCount() == 1) {
                cursor.close();
                final String queryv = "SELECT v FROM `db_inf`";
                cursor = database.rawQuery(queryv, null);
                // Only the first db_inf row is read for the version.
                cursor.moveToNext();
                int VBD = cursor.getInt(cursor.getColumnIndex("v"));
                cursor.close();

                // Example: with DB_VER 5, a stored v of 4 causes the file to be deleted and copied
                // again from assets; a v of 5 or more keeps it.
                if (VBD < DB_VER) { //если старая версия
                    database.close();
                    context.deleteDatabase(DB_NAME);
                    createDataBase();
                    database = SQLiteDatabase.openDatabase(myPathToDb, null, SQLiteDatabase.OPEN_READWRITE);
                } else {
                    Log.i(this.getClass().toString(), "versiya pravilna");
                }
            } else {
                // A database without db_inf is treated like an outdated one and is replaced by the
                // asset copy.
                cursor.close();
                database.close();
                context.deleteDatabase(DB_NAME);
                createDataBase();
                database = SQLiteDatabase.openDatabase(myPathToDb, null, SQLiteDatabase.OPEN_READWRITE);
            }
        }
        return database;
    }

    @Override
    public synchronized void close() {
        // The opened database is closed before the helper's own close, which handles the
        // connection from getReadableDatabase.
        if (database != null)
            database.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

//вставка
    public boolean INSERT (String table_name, String set) {
        // set is appended as is after the table name, so it must carry the column list and VALUES
        // clause, e.g. "(a, b) VALUES (1, 2)". The method returns true whenever execSQL does not
        // throw.
        final String query = "INSERT INTO `" + table_name + "` " + set + " ;";
        database.execSQL(query);
        return true;
    }
//обновление
    public boolean UPDATE(String table_name, String upd, String where) {
        // The database is reopened through openDataBase when it has been closed before the update
        // runs.
        if (!database.isOpen()) {
            openDataBase();
        }
        String query;
        if (where!="") {
            // where is appended verbatim, so it must include the WHERE keyword, e.g. "WHERE id =
            // 3".
            query = "UPDATE `" + table_name + "` SET " + upd + " " + where + " ;";
        }
        else {
            query = "UPDATE `" + table_name + "` SET " + upd + " ;";
        }
        database.execSQL(query);
        return true;
    }
//проверка
    public boolean CHECKED(String param, String table_name, String where) {
        String query;
        if (!where.equals("")) {
            query = "SELECT " + param + " FROM " + table_name + " " + where + " ;";
        } else {
            query = "SELECT " + param + " FROM " + table_name + " ;";
        }
        Cursor cursor = database.rawQuery(query, null);
        // Returns true when the query yields at least one row; the rows themselves are not read.
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }
    public String give_at_DB_BLB(String param, String table_name, String where) {
        String res = "";

        String query;
        if (where.equals("")) {
            query = "SELECT " + param + " FROM " + table_name + ";";
        } else {
            query = "SELECT " + param + " FROM " + table_name + " " + where + ";";
        }
        // With an alias such as "max(id) as m", the result column is looked up by the text after "
        // as ", here "m".
        String[] mas = param.split(" as ");
        if (mas.length>1) {
            param = mas[1];
        }

        Cursor cursor = database.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            // Only the first row is read; its blob becomes a string with the platform charset and
            // is trimmed. Any exception, such as a missing column, leaves "".
            cursor.moveToNext();
            try {
                res = new String(cursor.getBlob(cursor.getColumnIndex(param))).trim();
            } catch (Exception e) {
            }
        }
        cursor.close();
        return res;
    }
    public String give_at_DB(String param, String table_name, String where) {
        String query;
        if (where.equals("")) {
            query = "SELECT " + param + " FROM " + table_name + ";";
        } else {
            query = "SELECT " + param + " FROM " + table_name + " " + where + ";";
        }
        // Like give_at_DB_BLB, an " as " alias decides which result column is read.
        String[] mas = param.split(" as ");
        if (mas.length>1) {
            param = mas[1];
        }
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            // Returns the first row's value as text, or "" when the query returns no rows.
            String res = cursor.getString(cursor.getColumnIndex(param));
            cursor.close();
            return res;
        }
        cursor.close();
        return "";
    }

//удаление
    public boolean DELETE(String table_name, String where) {
        String query;
        if (!(where.equals(""))) {
            query = "DELETE FROM " + table_name + " "+ where+" ;";
        }
        else {
            query = "DELETE FROM " + table_name + " ;";
        }
        database.execSQL(query);
        // Success means the same where clause matches no rows afterwards, checked with CHECKED.
        return !CHECKED("*", table_name, where);
    }

    public int give_at_DB_int(String param, String table_name, String where) {
        String query;
        if (where.equals("")) {
            query = "SELECT " + param + " FROM " + table_name + " ;";
        } else {
            query = "SELECT " + param + " FROM " + table_name + " " + where + " ;";
        }

        // There is no " as " handling here, so the column is looked up by the full param text. The
        // method returns 0 when the query yields no rows.
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            int res = cursor.getInt(cursor.getColumnIndex(param));
            cursor.close();
            return res;
        }
        cursor.close();
        return 0;
    }

    /**
     * Same existence test as CHECKED, except that the table name is wrapped in backquotes.
     */
    public boolean arrROW(String param, String table_name, String where) {
        String query;
        if (where!="") {
            query="SELECT "+param+" FROM `"+table_name+"` "+where+" ;";
        }
        else {
            query="SELECT "+param+" FROM `"+table_name+"` ;";
        }

        Cursor cursor=database.rawQuery(query,null);
        if (cursor.getCount()>0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    //arrayParams - Возвращает список полей
    //param - параметры полей (допустимо использовать '*')
    //table_name - таблица в БД
    //where - условия
    public List<String> arr_params(String param, String table_name, String where) {
        List<String> params = new ArrayList<>();
        String query;

        if (where!="") {
            query="SELECT "+param+" FROM "+table_name+" "+where+" ;";
        } else {
            query="SELECT "+param+" FROM "+table_name+" ;";
        }

        String[] mas=param.split(" as ");
        if (mas.length>1) {
            param=mas[1];
        }

        Cursor cursor=database.rawQuery(query,null);
        if (cursor.getCount()>0) {
            // Collects the column's values in row order and skips repeats. For example, rows a, b,
            // a give [a, b]; no rows give an empty list.
            while (cursor.moveToNext()) {
                String elem = cursor.getString(cursor.getColumnIndex(param));
                if (!params.contains(elem)) {
                    params.add(elem);
                }
            }
        }
        cursor.close();
        return params;
    }

//взять данные из курсора
    public String param(Cursor C, String Field) {
        // Reads the named column from whatever row the cursor is on now, so the caller must have
        // moved the cursor to a row first.
        return C.getString(C.getColumnIndex(Field));
    }
}
