/*
 * Startup screen that prepares the database and then hands over to Activity_Main. An AsyncTask
 * builds InUpDataBase off the UI thread. Its completion callback opens the shared connection in
 * AppNorritor, makes sure a user row exists, and starts a background upload of pending photos when
 * the device is online. It then launches Activity_Main and finishes. The upload thread and the
 * main screen share the SQLiteDatabase held by AppNorritor.
 */
package net.norritor.DronApp;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import net.norritor.DronApp.API_Norritor.ApiNorritor;
import net.norritor.DronApp.DataBase.DB_Constant;
import net.norritor.DronApp.DataBase.InUpDataBase;

public class Activity_Start extends Activity {

    final static boolean LOG = BuildConfig.DEBUG;

    AppNorritor appNorritor;
    ApiNorritor apiNorritor;
    private InUpDataBase myDbHelper;
    private SQLiteDatabase database;
    private String query;
    private Cursor cursor;
    private TextView progressText;

    private Intent intent;

    /**
     * Runs sendDATA off the UI thread. Any exception ends the upload without a message, and unsent
     * rows stay for a later start.
     */
    Thread thread = new Thread()
    {
        @Override
        public void run() {
            try {

                sendDATA();

            } catch (Exception e) {
            }
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        appNorritor = (AppNorritor) getApplication();
        apiNorritor = new ApiNorritor(this);
        progressText = (TextView)findViewById(R.id.progressText);

        progressText.setText("Пожалуйста подождите, идет сборка конфигурации...");
        CHECKED_DB();
    }


    private void CHECKED_DB(){

        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {

            }

            @Override
            protected String doInBackground(Void... params) {
            // Подготовка базы данных в фоне
            new InUpDataBase(getApplicationContext(),DB_Constant.DB_Name);
            return null;
            }

            protected void onProgressUpdate(Integer... values) {
            }
            @Override
            protected void onPostExecute(String result) {
                progressText.setText("Приятного аппетита...");
                ((AppNorritor)getApplicationContext()).ConnectDB();
                myDbHelper= appNorritor.myDbHelper;
                database= appNorritor.database;
                ValidData();
                HttpTracer h = new HttpTracer();
                if(h.isOnline(getApplicationContext()))thread.start(); /// Запускаем поток отпарвки данных на сервер.

                intent = new Intent(getApplicationContext(), Activity_Main.class);

                startActivity(intent);
                finish();
            }
        };
        task.execute();
    }

    private void ValidData(){

        USID u = new USID();
        String GACCNT = u.getEmail(Activity_Start.this);

        // The empty condition checks whether the user table holds any row at all. A row with the
        // account email and a default nick is inserted only when the table is empty.
        if(!myDbHelper.CHECKED("*","user","")){
            myDbHelper.INSERT("user","(`gaccnt`,`nik`) VALUES ('"+GACCNT+"','Аноним')");
        }
    }



    private void sendDATA(){

            query = "SELECT * FROM `user_photo`";
            cursor = database.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) { // Перемещаем курсор на строку вперёд
                    // Передаем на закачку.
                    final String SCODE = cursor.getString(cursor.getColumnIndex("s_code"));

                    // A row is deleted only after SendPhoto returns true, so photos that failed to
                    // send are tried again on a later start.
                    if(apiNorritor.SendPhoto(SCODE)){
                        query = "DELETE FROM `user_photo` WHERE `s_code` = ?";
                        database.execSQL(query, new Object[]{SCODE});
                    }
                }
            }
            cursor.close();
    }
}
