/*
 * Main screen: builds a header, a sliding left menu and a result view, and turns barcode scans
 * into product lookups. Each menu row has a tag that indexes the activity_item_menu array. The
 * name found there decides whether the row toggles the search field, opens the sliding drawer,
 * starts an activity or starts the scanner. ON_SCANER starts Activity_Cam for a result, and
 * onActivityResult looks the code up in the products table through the shared AppNorritor helper.
 * A match opens Activity_Info; no match shows a not-found dialog. Back presses first go to back
 * actions registered in AppNorritor, and only when none is pending does the screen ask whether to
 * quit.
 */
package net.norritor.DronApp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.norritor.DronApp.Cipher.xEcr;
import net.norritor.DronApp.SCODE.Activity_Cam;
import net.norritor.DronApp.TrackedAnalytics.GoogleAnalytics;

public class Activity_Main extends Activity {

    final static boolean LOG = BuildConfig.DEBUG;

    HeaderTools HT;
    ResultSearch resultSearch;
    ResultView resultView;
    RelativeLayout ROOT_BODY;
    SearchProduct searchProduct;
    AppNorritor appNorritor;
    CustomSlidingDrawer customSlidingDrawer;
    private Context context, bcontext;
    /**
     * Activity names in the same order as the menu rows; filled in _V_MENU before any row click
     * can read it.
     */
    private String[] WINS_e;
    private String UI;
    LayoutInflater layoutInflater;
    private final static int ZBAR_SCANNER_REQUEST = 0;
    private final static int ZBAR_QR_SCANNER_REQUEST = 1;
    /**
     * Holds the last intent started from the menu or after a matched scan. onDestroy reads null as
     * "never left this screen".
     */
    private Intent intent;
    xEcr xor=new xEcr();
    /**
     * Raw text returned by the scanner, kept so the not-found dialog can show it.
     */
    private String SCAN = "";
    private Dialog msg;

    private Messages MesC = new Messages();

    /*************************/

    SlideMenu_ziver SML = new SlideMenu_ziver();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Strips the package prefix and any "$N" suffix: "net.norritor.DronApp.Activity_Main"
        // becomes "Activity_Main". Menu entries equal to this name are ignored.
        UI = this.getClass().getName().replaceAll("(net.norritor.DronApp.)|(\\$[0-9]*)","");

        // Получает контекст приложения и базовый контекст окна
        context=getApplicationContext();
        bcontext=getBaseContext();
        layoutInflater = (LayoutInflater) bcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // ROOT_BODY - базовый слой всего приложения.
        ROOT_BODY = (RelativeLayout)findViewById(R.id.root);
        customSlidingDrawer = (CustomSlidingDrawer) findViewById(R.id.SLDrawer);
        searchProduct = (SearchProduct)findViewById(R.id.EditSearh);

        appNorritor = (AppNorritor) getApplication();
        // Selects the main screen's back-action stack before the drawer or menu can register
        // anything with AppNorritor.
        appNorritor.SetContexActivity(AppNorritor.ActivityMain);
        customSlidingDrawer.SetContent(); // база подключена в Activity_Start

        // The header comes first because menu clicks use HT. Both steps need ROOT_BODY, which is
        // found above.
        _V_HEADER(); // Формируем хидер приложения.
        _V_BODY();   // Формируем тело приложения
    }


    /*************  Выстраевание визуального пространства ************/


    private void _V_HEADER() { // Формируем хидер приложения.
        HT = new HeaderTools(context,bcontext,(RelativeLayout)findViewById(R.id.TITLEV),this);
        _V_MENU();
    }

    private void _V_MENU(){ // определяется действие пунктов, входящих в меню.
        // Получаем массив имен активити, действия которых соответствую пунктам меню по индексу.
        WINS_e=getResources().getStringArray(R.array.activity_item_menu);
        SML.Left_slide(getApplicationContext(),getBaseContext(),ROOT_BODY,(LinearLayout)findViewById(R.id.l_menu),getResources().getStringArray(R.array.title_item_menu));
        SML.leftBTN(0,0);
        SML.btnWord(SML.SML_btnBody, "Меню");
        SML.Set_touchAct_l();
        SML.slidePoloska(true);

        // Walks the rows inside the first child of the menu content. Each row's tag must be a
        // decimal string within WINS_e's bounds; for example, tag "2" picks WINS_e[2].
        for(int i =0; i<((LinearLayout)SML.SML_content.getChildAt(0)).getChildCount();i++){
            LinearLayout btn = (LinearLayout)((LinearLayout)SML.SML_content.getChildAt(0)).getChildAt(i);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String ActivityName = WINS_e[Integer.parseInt(v.getTag().toString())];
                    if(!ActivityName.equals(UI)) {/// любое действие при нажатии кнопки 'A',кроме открытия активити соответствующего 'B'
                        if(ActivityName.equals("Activity_SEARCH")){ /// Для первой кнопки, (поиск) 'B'
                            // The header button's tag holds the field state: a tag equal to
                            // Boolean true opens the search field, and any other value closes it.
                            if(HT.RigthBtn.getTag().equals(true)){
                                /// Проверяет, тректой ли тэг кнопки вызова окна поиска - раздвижения окна поиска
                                HT._V_openSearchField(); /// Открываем окно поиска
                            }else{
                                HT._V_closeSearchField();
                            }
                        } else if(ActivityName.equals("Activity_LAB")){
                            // Registers the drawer under its UI name in AppNorritor, so the next
                            // back press is passed to the drawer's doBack instead of opening the
                            // exit dialog.
                            customSlidingDrawer.animateOpen();
                            ((AppNorritor)context.getApplicationContext()).BACK_ACTIONS_ADD(customSlidingDrawer.UI, customSlidingDrawer);
                        } else if(!ActivityName.equals("Activity_Setgs")) { /// для остальных кнопок меню осуществляется переход, в зависимости от val itemmenu
                            try {
                                // Menu names are resolved by reflection as classes directly inside
                                // the net.norritor.DronApp package.
                                Class<?> myClass = Class.forName("net.norritor.DronApp." + ActivityName);
                                intent = new Intent(getApplicationContext(), myClass);
                            } catch (Exception e) {
                            }
                            /// Запускаем activity по intent или сканируем код.
                            if (ActivityName.equals("Activity_Cam")) {
                                ON_SCANER();
                            }else {
                                startActivity(intent);
                            }
                        }
                    }
                }
            }); // end btn.setclick
        }// end for
    }// end function _V_MENU

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Re-selects the main back stack each time the screen comes to the front, since
        // AppNorritor keeps only one current stack for all screens.
        appNorritor.SetContexActivity(AppNorritor.ActivityMain);
        super.onStart();
    }



    private void _V_BODY() { /// Наполняем содержимое активити вызывая ее слои.
        if(layoutInflater == null)layoutInflater = (LayoutInflater) bcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        resultView =(ResultView) layoutInflater.inflate(R.layout.result_view,null);
        // Inserts the result view at childCount-3, which puts it beneath the last three children
        // in drawing order. For example, with 5 children it goes to index 2. The layout must
        // already hold at least three children.
        ROOT_BODY.addView(resultView, ROOT_BODY.getChildCount()-3);
        resultView.setAnimateWait();

        ImageButton IBTN = (ImageButton)findViewById(R.id.scan_btn);
        IBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ON_SCANER();
            }
        });
        // resultSearch is looked up inside the inflated resultView, not in the activity layout.
        resultSearch = (ResultSearch) resultView.findViewById(R.id.result_scroll);

    }




    /**************** Реакция на нажатие элемента управления ***********/

    public boolean isCameraAvailable() {
        // Returns true when the device declares a camera feature; ON_SCANER checks this before
        // every launch.
        PackageManager pm = getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Both scanner request codes are handled the same way; ON_SCANER uses ZBAR_SCANNER_REQUEST.
            case ZBAR_QR_SCANNER_REQUEST:
            case ZBAR_SCANNER_REQUEST:
                if (resultCode == RESULT_OK) {
                    SCAN = data.getStringExtra("SCAN_RESULT");

                    // The application object and database helper are fetched again, or
                    // reconnected, if they are missing when the result arrives.
                    if(appNorritor==null){
                        appNorritor = (AppNorritor) getApplication(); // получаем главное пиложение чтоб иметь доступ к цсем залачам в программе
                    }
                    if(appNorritor.myDbHelper==null){
                        appNorritor.ConnectDB();
                    }
                    // The scan is passed through xor_t with key 0, then quoted by sqlEscapeString,
                    // which wraps it in single quotes and doubles any inner quote, before it is
                    // compared with s_cod.
                    if(appNorritor.myDbHelper.CHECKED("*","products","WHERE `s_cod` = "+DatabaseUtils.sqlEscapeString(xor.xor_t(SCAN,0)))) {
                        intent = new Intent(context, Activity_Info.class);
                        // The raw scan goes to AppNorritor.SCOD and to the S_COD extra that
                        // Activity_Info requires. The lookup condition given to genQuery uses the
                        // transformed value.
                        appNorritor.SCOD = SCAN;

                        intent.putExtra("S_COD",SCAN); // на время
                        String WHERE_QUERY = " p.s_cod = "+ DatabaseUtils.sqlEscapeString(xor.xor_t(SCAN,0))+" ";
                        // Генерируем запрос и передаем его второму активити
                        appNorritor.genQuery.setPARAM(appNorritor.genQuery.SCAN,0,WHERE_QUERY);

                        startActivity(intent);
                    }else{ // если проверка вернула false, запускаем диалоговое окно
                        msg = MesC.myDial(this,getBaseContext(),R.layout.dial_scan);
                        // The listener consumes every key. Only back cancels, so the dialog closes
                        // by back or by one of its two buttons.
                        msg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    msg.cancel();
                                }
                                return true;
                            }
                        });
                        ((TextView)msg.findViewById(R.id.dial_text))
                                    .setText("Извините, но по данному ШТРИХ КОДУ \n"+SCAN+"\n в базе нет информации.\n Но мы работаем над ее пополнением, либо попробуйте отсканировать штрих код заново. Спасибо!");

                        LinearLayout btn = (LinearLayout)msg.findViewById(R.id.dial_btn1);
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The first button closes the dialog and restarts the scanner; the
                                // second button only closes it.
                                msg.cancel();
                                ON_SCANER();
                            }
                        });
                        LinearLayout btn1 = (LinearLayout)msg.findViewById(R.id.dial_btn2);
                        btn1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                msg.cancel();
                            }
                        });
                        msg.show();// запуск диалогового окна
                    }
                } else if(resultCode == RESULT_CANCELED && data != null) {
                    String error = data.getStringExtra("ERROR_INFO");
                    if(!TextUtils.isEmpty(error)) {
                        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    private void ON_SCANER(){
        // Each attempt is reported to analytics before the camera check, so attempts on devices
        // without a camera are counted too.
        GoogleAnalytics GG = new GoogleAnalytics();
        GG.TrackerData(context,"события в главном меню","сканирования штрих кода", "");
        if(isCameraAvailable()){
            Intent intent = new Intent( getApplication(), Activity_Cam.class);
            startActivityForResult(intent,ZBAR_SCANNER_REQUEST);
        }else{
            Toast.makeText(this, "Камера не поключена или не доступна!", Toast.LENGTH_SHORT).show();
        }
    }

    // BACK

    @Override     // Обработчик кнопки назад
    public void onBackPressed() {
        // CheckedBACK_ACTIONS runs a pending back action itself and returns true in that case. The
        // exit dialog appears only when no stack it checks holds an entry.
        if(!appNorritor.CheckedBACK_ACTIONS()) {
            msg = MesC.myDial(this, getBaseContext(), R.layout.dial_exit);
            msg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        msg.cancel();
                    }
                    return true;
                }
            });
            ((TextView) msg.findViewById(R.id.dial_text))
                    .setText("Вы действительно хотите завершить работу с приложением?");

            LinearLayout btn = (LinearLayout) msg.findViewById(R.id.dial_btn1);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming finishes the activity; onDestroy then decides whether the process
                    // ends as well.
                    finish();
                }
            });
            LinearLayout btn1 = (LinearLayout) msg.findViewById(R.id.dial_btn2);
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    msg.cancel();
                }
            });
            msg.show();

        }
    }

    /** *** *** DESTR *** ** **/
    @Override
    public void onDestroy() {
        super.onDestroy();
        // intent stays null only if this screen never started another activity from the menu or
        // from a matched scan. Scanner launches use a local intent and do not count. In that case
        // the shared database is closed and the process is killed.
        if(intent == null){
            appNorritor = (AppNorritor) getApplication();
            if(appNorritor.database!=null) {
                appNorritor.database.close();
            }

            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
        }

    }
}
