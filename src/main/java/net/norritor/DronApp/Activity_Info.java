/*
 * Shows a scanned product in a two-tab host. The first tab runs Activity_InfoP and passes on the
 * "S_COD" extra from the intent that started this activity. The second tab runs Activity_Analog.
 * Both child activities are fetched by their tab tags once their tabs exist, and tab changes go
 * through AnimatedTabHostListener. Layout buttons call the tab-selection and back methods by name.
 */
package net.norritor.DronApp;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import net.norritor.DronApp.AnalogProducts.AnimatedTabHostListener;
import net.norritor.DronApp.DataBase.InUpDataBase;

public class Activity_Info extends TabActivity {

    final static boolean LOG = BuildConfig.DEBUG;

    TabHost tabHost;
    AppNorritor appNorritor = null;
    private InUpDataBase myDbHelper;
    private SQLiteDatabase database;
    private Dialog msg;
    private String query, query2, query3;
    private Cursor cursor;

    Activity_InfoP activity_infoP;
    Activity_Analog activity_analog;

    private Messages MesC = new Messages();

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        appNorritor = (AppNorritor) getApplication();
        myDbHelper = appNorritor.myDbHelper;
        database = appNorritor.database;

        tabHost = getTabHost();

        TabHost.TabSpec tabSpec = tabHost.newTabSpec("tag1");
        tabSpec.setIndicator("Информация о продукте");
        // The starting intent must carry extras, because getExtras() returns null for an intent
        // without them. Activity_Main puts the scanned code under "S_COD".
        tabSpec.setContent(new Intent(this, Activity_InfoP.class).
                                                putExtra("S_COD",getIntent().getExtras().getString("S_COD"))
        );
        tabHost.addTab(tabSpec);

        tabSpec = tabHost.newTabSpec("tag2");
        tabSpec.setIndicator("Список сравнения");
        tabSpec.setContent(new Intent(this, Activity_Analog.class));
        tabHost.addTab(tabSpec);

        activity_infoP = (Activity_InfoP) getLocalActivityManager().getActivity("tag1");
        activity_analog = (Activity_Analog) getLocalActivityManager().getActivity("tag2");

        tabHost.setOnTabChangedListener(new AnimatedTabHostListener(this,tabHost));
    }

    /**
     * Selects the second tab, the comparison list; View_LIST selects the first tab, the product
     * information.
     */
    public void View_MAP(View v){
        tabHost.setCurrentTab(1);
    }
    public void View_LIST(View v){
        tabHost.setCurrentTab(0);
    }

    @Override
    public void onBackPressed() { /// Обработчик кнопки назад

    }

    public void Back_pressed(View v){
        onBackPressed();
    }

}
