/*
 * Application object shared by all screens. It holds the open database, the query generator and
 * the scan state, and keeps one back-action stack per screen type. A screen calls
 * SetContexActivity to pick its stack, and components join with BACK_ACTIONS_ADD and leave with
 * BACK_ACTIONS_REMOVE. A screen's onBackPressed calls CheckedBACK_ACTIONS so that the current
 * listener handles back first. Each stack holds only names; its single stored listener is the one
 * given with the most recent new name.
 */
package net.norritor.DronApp;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import net.norritor.DronApp.DataBase.InUpDataBase;

public class AppNorritor extends Application {

    public final static boolean LOG_TRANSACTION = false;

    public SQLiteDatabase database;
    public InUpDataBase myDbHelper;
    public String SCOD = "";
    public String Catalog ="";
    public String undCatalog ="";
    public GenQuery genQuery;

    // Обрабатываем стеки кнопок назад в зависимости от класса актив.
    final static int ActivityMain = 1;
    final static int ActivityCtlog = 2;
    final static int ActivityInfo = 3;
    /**
     * Stays 0 until SetContexActivity runs. In that state ADD and REMOVE touch no stack, and
     * CheckedBACK_ACTIONS returns false.
     */
    int NowActivClass;
    OnBackPressedListener onBackPressedListener = null;

    ArrayList<String> ActivMaiv_BACK_A = new ArrayList<String>();
    OnBackPressedListener ActivMaiv_BACK_A_Listener;

    ArrayList<String> ActivCtlog_BACK_A = new ArrayList<String>();
    OnBackPressedListener ActivCtlog_BACK_A_Listener;

    ArrayList<String> ActivInfo_BACK_A = new ArrayList<String>();
    OnBackPressedListener ActivInfo_BACK_A_Listener;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("MYLOG","Create Application class");
        genQuery = new GenQuery(getApplicationContext());
    }

    // Обрабатываем стеки кнопок назад в зависимости от класса актив.
    void SetContexActivity(int AC){
        Log.d("MYLOG","SetContexActivity "+AC);
        switch (AC) {
            case ActivityMain: {
                NowActivClass = ActivityMain;
                // When the chosen stack is empty, the current listener is left unchanged.
                if(ActivMaiv_BACK_A.size()>0)onBackPressedListener = ActivMaiv_BACK_A_Listener;
            } break;
            case ActivityCtlog: {
                NowActivClass = ActivityCtlog;
                if(ActivCtlog_BACK_A.size()>0)onBackPressedListener = ActivCtlog_BACK_A_Listener;
            } break;
            case ActivityInfo: {
                NowActivClass = ActivityInfo;
                if(ActivInfo_BACK_A.size()>0)onBackPressedListener = ActivInfo_BACK_A_Listener;
             } break;
        }
    }

    public void BACK_ACTIONS_ADD(String nameClass, OnBackPressedListener listener){
        if(nameClass!=null && nameClass.length()>0) {
            // If another listener's back action is pending, it runs before the new one is
            // registered; registering the current listener again does not run it.
            if (listener != onBackPressedListener && CheckedBACK_ACTIONS()) onBackPressedListener.doBack();

            switch (NowActivClass) {
                case ActivityMain: {
                    // A name already in the stack is not added again and does not replace the
                    // stored listener. The assignment after the switch still makes the given
                    // listener current.
                    if (ActivMaiv_BACK_A.indexOf(nameClass) == -1){
                        ActivMaiv_BACK_A.add(nameClass);
                        ActivMaiv_BACK_A_Listener = listener;
                    }
                }break;
                case ActivityCtlog: {
                    if (ActivCtlog_BACK_A.indexOf(nameClass) == -1) {
                        ActivCtlog_BACK_A.add(nameClass);
                        ActivCtlog_BACK_A_Listener = listener;
                    }
                }break;
                case ActivityInfo: {
                    if (ActivInfo_BACK_A.indexOf(nameClass) == -1) {
                        ActivInfo_BACK_A.add(nameClass);
                        ActivInfo_BACK_A_Listener = listener;
                    }
                } break;
            }
             onBackPressedListener = listener;
        }
        Log.d("MYLOG", "ADD LISTENER BACK");

    }
    /**
     * Only the name is removed and the listener fields keep their values. Once every stack that
     * CheckedBACK_ACTIONS reads is empty, it stops calling doBack.
     */
    public void BACK_ACTIONS_REMOVE(String nameClass){
        if(nameClass!=null && nameClass.length()>0) {
            switch (NowActivClass) {
                case ActivityMain: {
                    ActivMaiv_BACK_A.remove(nameClass);
                }break;
                case ActivityCtlog: {
                    ActivCtlog_BACK_A.remove(nameClass);
                }break;
                case ActivityInfo: {
                    ActivInfo_BACK_A.remove(nameClass);
                }break;
            }
        }

        Log.d("MYLOG", "REMOVE LISTENER BACK "+NowActivClass+" name "+nameClass);
    }


    // Если стек текущего класса пуст, проверяются стеки следующих классов.
    public boolean CheckedBACK_ACTIONS(){
        // The cases fall through: ActivityMain checks all three stacks, and ActivityInfo checks
        // only its own. For example, if the current stack is ActivityCtlog, it is empty, and the
        // Info stack holds one name, doBack runs on the current listener and true is returned.
        // With all the checked stacks empty, the default branch sets false.
        boolean rv = true;
        switch (NowActivClass) {
            case ActivityMain: {
                if (ActivMaiv_BACK_A.size()>0){onBackPressedListener.doBack(); break;}}
            case ActivityCtlog: { if (ActivCtlog_BACK_A.size()>0){onBackPressedListener.doBack(); break;} }
            case ActivityInfo: {if (ActivInfo_BACK_A.size()>0){onBackPressedListener.doBack(); break;} }
            default: rv = false;
        }
        return rv;
    }


    /// Открываем базу данных приложения.
    public void ConnectDB(){

        // Each call builds a new helper and connection and replaces both public fields that the
        // screens read.
        myDbHelper = new InUpDataBase(getApplicationContext(),"SNDB.db");
        database = myDbHelper.openDataBase();

        Log.d("MYLOG", "DBase is open");
    }

    public void LOG_D(String message){
    }



}
