/*
 * Shows one product's details screen. onCreate reads the product code passed in the intent, builds
 * the slide menus and header logo from the product's catalog values, then loads the product row,
 * nutrient rows and ingredient list from the SQLite database held by the application object.
 * Ingredients are sorted by six queries that run in order on a background task. Each ingredient is
 * shown once, coloured by the first query that returns it, while dangerous additive codes collect
 * in CHEMS and user-flagged names in MYCHEMS. When the task ends, those lists fill the warning
 * panel, and they also feed the VK wall post, which needs a stored token or a login round trip
 * through onActivityResult.
 */
package net.norritor.DronApp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.perm.kate.api.Api;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.norritor.DronApp.API_Norritor.FILE_FUNCS;
import net.norritor.DronApp.Cipher.SVB;
import net.norritor.DronApp.Cipher.xEcr;
import net.norritor.DronApp.DataBase.DB_FUNCS;
import net.norritor.DronApp.DataBase.InUpDataBase;
import net.norritor.DronApp.TrackedAnalytics.GoogleAnalytics;
import net.norritor.DronApp.Vk.Account;
import net.norritor.DronApp.Vk.Constants;
import net.norritor.DronApp.Vk.LoginActivity;

/**
 * Runs as a tab inside Activity_Info: the compare button casts getParent() to that type and
 * switches its tabHost, so launching this activity on its own would make that cast fail.
 */
public class Activity_InfoP extends Activity {


    RelativeLayout ROOT_BODY;
    View v;
    LayoutInflater layoutInflater;
    //COMMONS COMPONENTS
    private Context context, bcontext;
    private Messages MesC;
    //COMMONS COMPONENTS
    SlideMenu_ziver SML;
    xEcr xor = new xEcr();
    SVB svb = new SVB();
    //  IMG...
    private String UI;
    /**
     * Filled in _V_MENU from the product row; together with S_COD they form the text whose MD5
     * names both the product photo file and the product page linked in the wall post.
     */
    String Catalog, undCatalog;
    /**
     * Drawable id found by name as "ctlg_" plus Catalog; getIdentifier gives 0 when no such
     * drawable exists. It is shown as a placeholder before the product photo loads.
     */
    int LOGO_ID;
    /**
     * Set by smash_foto before opening the photo screen and cleared in onRestart, so the photo is
     * reloaded only once after returning from that screen.
     */
    boolean update_img = false;
    /**
     * Product code from the intent extra "S_COD"; queries and file names use it only after
     * xor.xor_t or MD5 is applied.
     */
    private String S_COD;
    AppNorritor appNorritor;
    private Dialog msg;
    //DATABASE...
    private SQLiteDatabase database;
    /**
     * Both the database and its helper belong to the application object; this activity only
     * borrows them and never opens or closes them.
     */
    private InUpDataBase myDbHelper;
    //DATABASE...
    private Cursor cursor;
    /**
     * Shared by CONTENT and by the background loop in ANALISE, which overwrites it with each
     * classification query in turn.
     */
    private String query;
    /**
     * Additive codes (the "cod" column) of type-1 ingredients, without duplicates; the first entry
     * names the additive in the wall post and supplies the description under the warning.
     */
    private List<String> CHEMS;
    /**
     * Ingredient names whose additive appears in the drop_chem table, listed after CHEMS in the
     * warning text.
     */
    private List<String> MYCHEMS;
    /**
     * Ingredient names already shown, so a name returned by a later query is skipped and keeps the
     * colour from the earliest query.
     */
    private List<String> GREDIENT;
    /**
     * Product id divided by 18 in CONTENT; the ingredient queries then match g.id_product against
     * P_ID * 14.
     */
    private int P_ID;
    static final boolean LOG = false;


    /**
     * The lists are created here rather than in onCreate, so they exist before the background
     * analysis or a wall post reads them.
     */
    public Activity_InfoP() {
        SML = new SlideMenu_ziver();
        MesC = new Messages();
        CHEMS = new ArrayList<String>();
        MYCHEMS = new ArrayList<String>();
        GREDIENT = new ArrayList<String>();

    }

// Код запроса авторизации
    private final int REQUEST_LOGIN = 1;

    /**
     * Filled either by account.restore in POSTVK or from the login result; access_token being null
     * is the sign that a login is still needed.
     */
    Account account = new Account();

    /**
     * Only a successful login result has an effect: it stores the token and the user id (0 when
     * the extra is missing), saves them, and sends the post that was waiting. Camera and photo
     * request codes fall into empty cases.
     */
    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_LOGIN:
                if (resultCode == RESULT_OK) {
                    account.access_token = data.getStringExtra("token");
                    account.user_id = data.getLongExtra("user_id", 0);
                    account.save(this); // Запоминаем данные
                    api = new Api(account.access_token, Constants.API_ID);
                    sendPost();
                }
                break;
            case REQUEST_CAMERA:
                break;
            case REQUEST_SELECT_PHOTO:
                break;

            default:
                break;
        }
    }

    private final static int REQUEST_CAMERA = 2;
    private final static int REQUEST_SELECT_PHOTO = 3;

    /**
     * Takes a View so it can serve as a click handler. With a saved token it posts at once;
     * otherwise it opens LoginActivity, and the post happens later in onActivityResult.
     */
    public void POSTVK(View v) {
        account.restore(this); // Пробуем восстановить сохраненные данные
        if (account.access_token == null) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivityForResult(intent, REQUEST_LOGIN);
        } else {
            sendPost();
        }

    }

    /**
     * Returns the MD5 of the string as 32 lowercase hex characters; the result names image files
     * and builds the product page link.
     */
    public static String getMD5EncryptedString(String encTarget) {
        MessageDigest mdEnc = null;
        try {
            mdEnc = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            System.out.println("Exception while encrypting to md5");
            e.printStackTrace();
        }
        // Feeds encTarget.length() bytes, counted in characters, from the array produced by
        // getBytes() with the platform charset.
        mdEnc.update(encTarget.getBytes(), 0, encTarget.length());
        // BigInteger drops leading zero digits, so a digest that starts with byte 0x0a prints 31
        // hex characters, and the loop below adds one "0" to get back to 32.
        String md5 = new BigInteger(1, mdEnc.digest()).toString(16);
        while (md5.length() < 32) {
            md5 = "0" + md5;
        }
        return md5;
    }

    //VK ...
    Api api;
    private String POST_NAMEPRODUCT;

    /**
     * Builds the wall text on a new thread, because createWallPost makes a network call, and
     * reports success on the UI thread. Any exception, including an empty CHEMS list, is only
     * printed and no toast appears.
     */
    private void sendPost() {
        GoogleAnalytics appTracker = new GoogleAnalytics();
        appTracker.TrackerData(context, "окно о продукте", "Пост на стенке в Vk", "");


        api = new Api(account.access_token, Constants.API_ID);
        new Thread() {
            public void run() {
                try {
                    String[] titles = {
                            "Cъедобно.Нет Предупреждает:",
                            "ВНИМАНИЕ!",
                            "ОСТОРОЖНО!",
                            "ШО_ОК!"};

                    Random r = new Random();
                    // nextInt(3) returns 0, 1 or 2, so the title is one of the first three entries
                    // of the array.
                    int i1 = r.nextInt(3);

                    String mesage = titles[i1] + " \n\n";
                    // CHEMS.get(0) throws when no dangerous additive was found; the exception ends
                    // the thread in the catch block below.
                    mesage += "В составе продукта " + POST_NAMEPRODUCT + " содержится вредная добавка " + CHEMS.get(0) + "\n\n";
                    // Appends the danger description of the first additive code, read through the
                    // application's DB helper by joining chemicals to chemical_danger.
                    mesage += CHEMS.get(0) + " - " + appNorritor.myDbHelper.give_at_DB("cd.description as description", "chemicals c, chemical_danger cd", "WHERE c.id = cd.id AND c.cod = '" + CHEMS.get(0) + "'");
                    // The page link ends with the same MD5 of Catalog + "." + undCatalog + S_COD
                    // that names the product photo.
                    mesage += "\n\n Более подробная информация на сайте http://foodcheck.example/product/" + getMD5EncryptedString(Catalog + "." + undCatalog + S_COD);
                    mesage += "\n Я пользуюсь приложением Съедобно, попробуй и ТЫ";
                    String attachments = "https://play.google.com/store/apps/details?id=net.norritor.DronApp";


                    // Posts to the wall of account.user_id with the store link as the attachment;
                    // the returned value is only logged.
                    Log.d("MYLOG", api.createWallPost(account.user_id, mesage, attachments, null, false, false, false, null, null, null, 0L, null, null) + "");
                    // A toast must be shown from the UI thread, so the success message goes
                    // through runOnUiThread instead of being shown from this worker.
                    runOnUiThread(successRunnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Runs on the UI thread after the wall post call returns without an exception.
     */
    Runnable successRunnable = new Runnable() {
        public void run() {
            Toast.makeText(getApplicationContext(), "Пост размещен на Вашей стене в VK =)", Toast.LENGTH_LONG).show();
        }
    };
//VK ...


    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs only after smash_foto set the flag. The catalog logo is shown first, then
        // FILE_FUNCS.LoadIMG loads the photo whose file name is the MD5 hash plus ".jpg".
        if (update_img) {
            ImageView imageView = (ImageView) findViewById(R.id.img_foto);
            imageView.setImageResource(LOGO_ID);
            new FILE_FUNCS().LoadIMG(this, getMD5EncryptedString(Catalog + "." + undCatalog + S_COD) + ".jpg", (ImageView) findViewById(R.id.img_foto), 1);

            update_img = false;
        }
    }

    /**
     * Reads the URL from the clicked view's tag, so every view bound to this handler needs a tag.
     * It logs the visit to analytics and opens the URL in a browser.
     */
    public void GoToSite(View v) {
        String url = v.getTag().toString();

        GoogleAnalytics appTracker = new GoogleAnalytics();
        appTracker.TrackerData(context, "окно о продукте", "переход в браузер Запрос по ссылке " + url, "");


        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);

    }

    /**
     * Opens ActivityPhoto with SMASH=true and the product code, and marks the photo for reload
     * when this screen restarts.
     */
    public void smash_foto(View v) {
        Intent intent = new Intent(this, ActivityPhoto.class).putExtra("SMASH", true).putExtra("SCODE", S_COD);
        update_img = true;
        startActivity(intent);
    }

    /**
     * Runs the classification queries on an AsyncTask. Rows are read and views inflated in the
     * background, then each row view is handed to the UI thread through publishProgress, because
     * only that thread may add views to the layout.
     */
    private void ANALISE(
            final String[] querys
    ) {

        final AsyncTask<String, View, Void> task = new AsyncTask<String, View, Void>() {

            LinearLayout v;

            protected void onPreExecute() {
                // Runs on the UI thread before the background work, so the container is looked up
                // here and only used again from onProgressUpdate.
                v = (LinearLayout) findViewById(R.id.info_content);
            }

            protected Void doInBackground(
                    String... ignore
            ) {
                // Queries run in array order, and the GREDIENT check below keeps only the first
                // hit per name. An ingredient found as a dangerous additive (type 1) therefore
                // keeps that colour even if a later query, such as type 6 with all ingredients,
                // returns it again.
                for (int B = 0; B < querys.length; B++) {

                    query = querys[B];
                    Cursor cursor = database.rawQuery(query, null);


                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {

                            String gredient = new DB_FUNCS().getString(cursor, "gredient");
                            if (GREDIENT.indexOf(gredient) == -1) {

                                GREDIENT.add(gredient);

                                // Inflated with no parent; the view is attached later in
                                // onProgressUpdate.
                                ItemConsist itemConsist = (ItemConsist) layoutInflater.inflate(R.layout.item_consist, null);
                                ((TextView) itemConsist.findViewById(R.id.name_component)).setText(gredient);


                                String[] component;
                                // type_danger is the constant each query selects ('1' to '6').
                                // Types 1 and 2 use id_chems, types 3 to 5 use id_oth_chems, and
                                // type 6 or any other value falls to the unidentified colour with
                                // id "0".
                                if (cursor.getString(cursor.getColumnIndex("type_danger")).equals("1")) {
                                    component = new String[]{cursor.getInt(cursor.getColumnIndex("id_chems")) + "", getResources().getColor(R.color.dangr_chem) + "", "id_chems"};
                                    if (CHEMS.indexOf(cursor.getString(cursor.getColumnIndex("cod"))) == -1) {
                                        CHEMS.add(cursor.getString(cursor.getColumnIndex("cod")));
                                    }
                                } else if (cursor.getString(cursor.getColumnIndex("type_danger")).equals("2")) {

                                    component = new String[]{cursor.getInt(cursor.getColumnIndex("id_chems")) + "", getResources().getColor(R.color.not_danger) + "", "id_chems"};

                                    // Adds the ingredient only when drop_chem marks this
                                    // additive.
                                    if (appNorritor.myDbHelper.CHECKED("chem_id", "drop_chem", "WHERE chem_id = " + cursor.getInt(cursor.getColumnIndex("id_chems"))) && MYCHEMS.indexOf(cursor.getInt(cursor.getColumnIndex("id")) + "") == -1) {
                                        MYCHEMS.add(gredient);
                                    }
                                } else if (cursor.getString(cursor.getColumnIndex("type_danger")).equals("3") || cursor.getString(cursor.getColumnIndex("type_danger")).equals("4") || cursor.getString(cursor.getColumnIndex("type_danger")).equals("5")) {
                                    component = new String[]{cursor.getInt(cursor.getColumnIndex("id_oth_chems")) + "", getResources().getColor(R.color.oth_chem) + "", "oth_chem"};
                                    if (appNorritor.myDbHelper.CHECKED("oth_chem_id", "drop_chem", "WHERE oth_chem_id = " + cursor.getInt(cursor.getColumnIndex("id"))) && MYCHEMS.indexOf(cursor.getInt(cursor.getColumnIndex("id")) + "") == -1) {
                                        MYCHEMS.add(gredient);
                                    }
                                } else {
                                    component = new String[]{"0", getResources().getColor(R.color.not_idenf) + "", "not_idenf"};
                                }

                                if (component.length > 0) {
                                    // Tag format is name#kind#id, for example "salt#id_chems#12".
                                    itemConsist.setTag(gredient + "#" + component[2] + "#" + component[0]);
                                    // The colour travelled as decimal text, so it is parsed back.
                                    // An opaque colour such as 0xFFFF0000 was stored as "-65536",
                                    // and parseInt returns the same int.
                                    itemConsist.setBackgroundColor(Integer.parseInt(component[1]));
                                }
                                // Overwritten for each item, so after the loop the container's tag
                                // holds the last ingredient shown.
                                v.setTag(gredient);
                                publishProgress(itemConsist);
                            }
                        }
                    }
                    cursor.close();
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(
                    View... resource
            ) {
                // Adds one published row per call, in the order the background loop produced them.
                v.addView(resource[0]);
            }

            // When there is a warning (CHEMS or MYCHEMS), opens the warning panel at full width
            // and wrap-content height and shows its text; the first code's description follows.
            // The analiz overlay is hidden in every case once all queries finish.
            protected void onPostExecute(
                    Void notUsed
            ) {
                // Builds the warning text. For example, CHEMS ["A", "B"] and MYCHEMS ["C"] give
                // the danger sentence followed by "A, B", then the "which YOU marked" clause
                // followed by "C". With only MYCHEMS, a separate sentence introduces the flagged
                // names.
                String temp = "";

                if (CHEMS.size() > 0) {
                    temp += "В составе данного продукта содержаться опасные вещества, добавки ";
                }
                for (int i = 0; i < CHEMS.size(); i++) {
                    temp += CHEMS.get(i);
                    if (i != CHEMS.size() - 1) {
                        temp += ", ";
                    }
                }
                if (MYCHEMS.size() > 0) {
                    if (CHEMS.size() > 0) {
                        temp += ", а также вещества, которые ВЫ указали ";
                        for (int i = 0; i < MYCHEMS.size(); i++) {
                            temp += MYCHEMS.get(i);
                            if (i != MYCHEMS.size() - 1) {
                                temp += ", ";
                            }
                        }
                    } else {
                        temp += "В составе данного продукта содержаться вещества указанные Вами, как вредные ";
                        for (int i = 0; i < MYCHEMS.size(); i++) {
                            temp += MYCHEMS.get(i);
                            if (i != MYCHEMS.size() - 1) {
                                temp += ", ";
                            }
                        }
                    }
                }
                // temp is non-empty only when CHEMS or MYCHEMS has entries; otherwise the warning
                // panel keeps its layout params from the XML.
                if (temp.length() > 0) {
                    LinearLayout root_warning = (LinearLayout) findViewById(R.id.root_warning);
                    LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    root_warning.setLayoutParams(lparam);
                    ((TextView) findViewById(R.id.chem_warning)).setText(temp);
                }
                if (CHEMS.size() > 0) {
                    ((TextView) findViewById(R.id.text_warning)).setText(appNorritor.myDbHelper.give_at_DB("cd.description as description", "chemicals c, chemical_danger cd", "WHERE c.id = cd.id AND c.cod = '" + CHEMS.get(0) + "'"));
                }

                ((RelativeLayout) findViewById(R.id.analiz)).setVisibility(View.INVISIBLE);
            }
        };


        task.execute();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infop);

        // Strips any anonymous-class suffix; the prefix in the pattern is not this package, so
        // "net.norritor.DronApp.Activity_InfoP$1" becomes "net.norritor.DronApp.Activity_InfoP".
        UI = this.getClass().getName().replaceAll("(net.sedobno.DronApp.)|(\\$[0-9]*)", "");

        context = this.getApplicationContext();
        bcontext = this.getBaseContext();
        // The extras bundle must carry "S_COD"; getExtras() returns null when the intent has no
        // extras, and the call would then throw.
        S_COD = getIntent().getExtras().getString("S_COD");

        // The inflater is reused by setMainComponent, setConsist and the background analysis.
        layoutInflater = (LayoutInflater) bcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ROOT_BODY = (RelativeLayout) findViewById(R.id.root);

        // The application object holds the shared database, helper, query type and the values
        // passed between tabs.
        appNorritor = (AppNorritor) getApplication();

        appNorritor.SetContexActivity(AppNorritor.ActivityInfo);
        myDbHelper = appNorritor.myDbHelper;
        database = appNorritor.database;

        _V_HEADER();


        CONTENT();
    }

    private void _V_HEADER() {
        _V_MENU();
    }


    /**
     * Builds the left and right slide menus, reads Catalog and undCatalog for this product,
     * chooses the header logo, and wires the back and compare buttons.
     */
    private void _V_MENU() {


        SML.Left_slide(getApplicationContext(), getBaseContext(), ROOT_BODY, (LinearLayout) findViewById(R.id.l_menu), getResources().getStringArray(R.array.title_item_menu));
        //Determination of the names of files:

        // logo company..
        Catalog = appNorritor.myDbHelper.give_at_DB("((catalog/14)-384951)/100 as catalog", "products", "WHERE s_cod = " + DatabaseUtils.sqlEscapeString(xor.xor_t(S_COD, 0)));
        // Catalog and undCatalog are computed in SQL from the stored columns of the product row
        // matched by the transformed S_COD, and copied onto the application object.
        appNorritor.Catalog = Catalog;
        undCatalog = appNorritor.myDbHelper.give_at_DB("((und_catalog/12)-384951)/100 as und_catalog", "products", "WHERE s_cod = " + DatabaseUtils.sqlEscapeString(xor.xor_t(S_COD, 0)));
        appNorritor.undCatalog = undCatalog;

        // Stays 0 when no drawable named "ctlg_" plus Catalog exists, in which case the
        // placeholder image shows nothing.
        LOGO_ID = getResources().getIdentifier("ctlg_" + Catalog, "drawable", getPackageName());

        // When the screen was reached through a scan query, the left button gets 0 instead of the
        // catalog logo.
        if (appNorritor.genQuery.TYPE_QUERY != appNorritor.genQuery.SCAN) {

            SML.leftBTN(R.drawable.arrow_back, LOGO_ID);
        } else {
            // для запроса типа 3 логотип не показывается
            SML.leftBTN(R.drawable.arrow_back, 0);
        }
        SML.btnWord(SML.SML_btnBody, "Назад");
        // The body of the left button acts as Back and goes through the overridden onBackPressed.
        SML.SML_btnBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        SML.Right_slide(getApplicationContext(), getBaseContext(), ROOT_BODY, (LinearLayout) findViewById(R.id.r_menu), getResources().getStringArray(R.array.title_item_menu));

        SML.slidePoloska2(false);

        undCatalog = appNorritor.myDbHelper.give_at_DB("((und_catalog/12)-384951)/100 as und_catalog", "products", "WHERE s_cod = " + DatabaseUtils.sqlEscapeString(xor.xor_t(S_COD, 0)));

        SML.rightBTN(R.drawable.next2, getResources().getIdentifier("vesi", "drawable", getPackageName()));
        SML.btnWord(SML.SMR_btnBody, "Сравнение");

        // Stores the product code on the application object for the compare tab, then switches the
        // parent's tab host to tab index 1.
        SML.SMR_btnBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appNorritor.SCOD = S_COD;
                Activity_Info activity_info = (Activity_Info) getParent();
                activity_info.tabHost.setCurrentTab(1);

            }
        });
    }


    /**
     * Inflates one nutrient row, sets its letter, colour and text for the given key, and appends
     * it to info_main. For example, ("fat", 3.5) shows "Ж" and "жиры ... 3.5 г.". An unknown key
     * leaves the row's layout defaults. The field v is overwritten on each call.
     */
    private void setMainComponent(String component, double mainComponent) {
        v = (LinearLayout) layoutInflater.inflate(R.layout.main_component, null);
        TextView textView = (TextView) v.findViewById(R.id.icon_maincomponent);
        TextView textView2 = (TextView) v.findViewById(R.id.text_maincomponent);
        if (component.equals("protein")) {
            textView.setText("Б");
            textView.setBackgroundResource(R.color.protein);
            textView2.setText("белки ... " + mainComponent + " г.");
        }
        if (component.equals("fat")) {
            textView.setText("Ж");
            textView.setBackgroundResource(R.color.fat);
            textView2.setText("жиры ... " + mainComponent + " г.");
        }
        if (component.equals("calories")) {
            textView.setText("К");
            textView.setBackgroundResource(R.color.calories);
            textView2.setText("энер.ценность ... " + mainComponent + " ккал.");
        }
        if (component.equals("uglevods")) {
            textView.setText("У");
            textView.setBackgroundResource(R.color.uglevods);
            textView2.setText("углеводы ... " + mainComponent + " г.");
        }
        ((LinearLayout) findViewById(R.id.info_main)).addView(v);
    }


    /**
     * Classifies the ingredients of one query synchronously on the calling thread, with the same
     * branches and tag format as ANALISE, and adds each row straight to info_content.
     */
    private void setConsist(
            String query

    ) {
        Cursor cursor = database.rawQuery(query, null);

        if (cursor.getCount() > 0) {

            String[] component = {};
            LinearLayout v = (LinearLayout) findViewById(R.id.info_content);


            while (cursor.moveToNext()) {
                if (GREDIENT.indexOf(cursor.getString(cursor.getColumnIndex("gredient"))) == -1) {
                    // The displayed name and the name stored in GREDIENT are the column value
                    // after xor.xor_t with mode 1.
                    String gredient = xor.xor_t(cursor.getString(cursor.getColumnIndex("gredient")), 1);
                    int id_chems = cursor.getInt(cursor.getColumnIndex("id_chems"));
                    GREDIENT.add(gredient);
                    ItemConsist itemConsist = (ItemConsist) layoutInflater.inflate(R.layout.item_consist, null);
                    ((TextView) itemConsist.findViewById(R.id.name_component)).setText(gredient);
                    if (cursor.getString(cursor.getColumnIndex("type_danger")).equals("1")) {

                        component = new String[]{cursor.getInt(cursor.getColumnIndex("id_chems")) + "", getResources().getColor(R.color.dangr_chem) + "", "id_chems"};
                        if (CHEMS.indexOf(cursor.getString(cursor.getColumnIndex("cod"))) == -1) {
                            CHEMS.add(cursor.getString(cursor.getColumnIndex("cod")));
                        }


                    } else if (cursor.getString(cursor.getColumnIndex("type_danger")).equals("2")) {
                        component = new String[]{cursor.getInt(cursor.getColumnIndex("id_chems")) + "", getResources().getColor(R.color.not_danger) + "", "id_chems"};
                        if (appNorritor.myDbHelper.CHECKED("chem_id", "drop_chem", "WHERE chem_id = " + cursor.getInt(cursor.getColumnIndex("id_chems"))) && MYCHEMS.indexOf(cursor.getInt(cursor.getColumnIndex("id")) + "") == -1) {
                            MYCHEMS.add(gredient);
                        }
                    } else if (cursor.getString(cursor.getColumnIndex("type_danger")).equals("3") || cursor.getString(cursor.getColumnIndex("type_danger")).equals("4") || cursor.getString(cursor.getColumnIndex("type_danger")).equals("5")) {
                        component = new String[]{cursor.getInt(cursor.getColumnIndex("id_oth_chems")) + "", getResources().getColor(R.color.oth_chem) + "", "oth_chem"};
                        if (appNorritor.myDbHelper.CHECKED("oth_chem_id", "drop_chem", "WHERE oth_chem_id = " + cursor.getInt(cursor.getColumnIndex("id"))) && MYCHEMS.indexOf(cursor.getInt(cursor.getColumnIndex("id")) + "") == -1) {
                            MYCHEMS.add(gredient);
                        }
                    } else {
                        component = new String[]{"0", getResources().getColor(R.color.not_idenf) + "", "not_idenf"};
                    }

                    if (component.length > 0) {
                        itemConsist.setTag(gredient + "#" + component[2] + "#" + component[0]);
                        itemConsist.setBackgroundColor(Integer.parseInt(component[1]));
                    }
                    v.setTag(gredient);
                    v.addView(itemConsist);
                }
            }
        }
        cursor.close();
    }

    /**
     * Colours the class strip by danger level: 0 uses no_chem, 1 uses not_danger, and any other
     * value, including negatives, uses dangr_chem. The first child of class_foto must be a
     * TextView, which receives the additive text.
     */
    private void SetClassDanger(int c_danger, String c_chem) {
        final LinearLayout linearLayout;
        linearLayout = (LinearLayout) findViewById(R.id.class_foto);


        if (c_danger == 0) {
            linearLayout.setBackgroundColor(context.getResources().getColor(R.color.no_chem));
        } else if (c_danger == 1) {
            linearLayout.setBackgroundColor(context.getResources().getColor(R.color.not_danger));
        } else {
            linearLayout.setBackgroundColor(context.getResources().getColor(R.color.dangr_chem));
        }
        ((TextView) linearLayout.getChildAt(0)).setText(c_chem);
    }

    /**
     * Loads the product row joined with its catalog and sub-catalog, fills the header texts, photo
     * and nutrient rows, then starts the ingredient analysis.
     */
    private void CONTENT() {

        query = "SELECT c.name ctlg,  e_chem, chem_danger,  uc.name undctlg,  p.* ";
        query += " FROM `products` p, `gm_catalogs` c, `gm_undocatalogs` uc ";
        query += " WHERE p.s_cod = ?";
        query += " AND c.cod = ((p.catalog/14)-384951)/100 AND uc.cod = ((p.und_catalog/12)-384951)/100 AND c.cod = uc.cod_catalog ";
        // s_cod is bound as a parameter, after S_COD is passed through xor.xor_t with mode 0.
        cursor = database.rawQuery(query, new String[]{xor.xor_t(S_COD, 0)});

        // With no matching row nothing is filled and ANALISE never runs, so the analysis overlay,
        // which only onPostExecute hides, stays visible.
        if (cursor.getCount() > 0) {

            // Only the first row of the join is used.
            cursor.moveToNext();

            // Integer division: an id of 90 gives P_ID 5, and the ingredient queries then look for
            // id_product '70'.
            P_ID = cursor.getInt(cursor.getColumnIndex("id")) / 18;

            SetClassDanger(cursor.getInt(cursor.getColumnIndex("chem_danger")), cursor.getString(cursor.getColumnIndex("e_chem")));

            ((TextView) findViewById(R.id.name_ctlg)).setText(cursor.getString(cursor.getColumnIndex("ctlg")));
            ((TextView) findViewById(R.id.name_undoctlg)).setText(cursor.getString(cursor.getColumnIndex("undctlg")));
            ((TextView) findViewById(R.id.name_product)).setText(cursor.getString(cursor.getColumnIndex("name")));

            // Kept for the wall post text.
            POST_NAMEPRODUCT = cursor.getString(cursor.getColumnIndex("name"));
            ((ImageView) findViewById(R.id.img_foto)).setImageResource(LOGO_ID);
            new FILE_FUNCS().LoadIMG(this, getMD5EncryptedString(Catalog + "." + undCatalog + S_COD) + ".jpg", (ImageView) findViewById(R.id.img_foto), 1);

            // Nutrient rows are added only for values above 0, in the order protein, fat,
            // carbohydrates, calories.
            double mainComponent;
            if ((mainComponent = cursor.getDouble(cursor.getColumnIndex("protein"))) > 0) {
                setMainComponent("protein", mainComponent);
            }
            if ((mainComponent = cursor.getDouble(cursor.getColumnIndex("fat"))) > 0) {
                setMainComponent("fat", mainComponent);
            }
            if ((mainComponent = cursor.getDouble(cursor.getColumnIndex("uglevods"))) > 0) {
                setMainComponent("uglevods", mainComponent);
            }

            if ((mainComponent = cursor.getDouble(cursor.getColumnIndex("calories"))) > 0) {
                setMainComponent("calories", mainComponent);
            }

            // Six queries, tagged type_danger '1' to '6', in the order ANALISE relies on.
            // Dangerous additives come first, then the other additive and chemical groups, and
            // last every ingredient of the product so that unmatched names still appear.
            final String[] querys = new String[]{
                    "SELECT g.gredient, sc.id_chems, sc.id_oth_chems, '1' type_danger, cc.cod " +
                            " FROM sinonim_chemic sc, gredients g, `chemical_danger` c, `chemicals` cc " +
                            " WHERE g.id_product = '" + P_ID * 14 + "' AND sc.id = g.id_sinonim AND sc.id_chems = c.id AND cc.id = c.id AND c.danger >=2 GROUP BY g.id",

                    "SELECT g.gredient, sc.id_chems, sc.id_oth_chems, '2' type_danger, c.id " +
                            " FROM sinonim_chemic sc, gredients g, `chemical_danger` c " +
                            " WHERE '" + P_ID * 14 + "' = g.id_product AND sc.id = g.id_sinonim AND ((sc.id_chems = c.id AND c.danger < 2) OR sc.id_chems != c.id ) AND sc.id_chems != 0 GROUP BY g.id",

                    "SELECT g.gredient, sc.id_chems, sc.id_oth_chems, '3' type_danger, oc.id " +
                            " FROM `gredients` g, `sinonim_chemic` sc, `other_chemicals` oc " +
                            "WHERE '" + P_ID * 14 + "' = g.id_product AND sc.id = g.id_sinonim AND oc.id = sc.id_oth_chems AND sc.id_vitamin > 0 GROUP BY g.id",

                    "SELECT g.gredient, sc.id_chems, sc.id_oth_chems, '4' type_danger, oc.id " +
                            "FROM `gredients` g, `sinonim_chemic` sc, `other_chemicals` oc " +
                            "WHERE '" + P_ID * 14 + "' = g.id_product AND sc.id = g.id_sinonim AND oc.id = sc.id_oth_chems AND sc.id_oth_chems > 0 " +
                            "AND sc.id_oth_chems IN (SELECT id_oth_chem FROM `main_chemicals`) GROUP BY g.id",

                    "SELECT g.gredient, sc.id_chems, sc.id_oth_chems, '5' type_danger, oc.id " +
                            "FROM `gredients` g, `sinonim_chemic` sc, `other_chemicals` oc " +
                            " WHERE '" + P_ID * 14 + "' = g.id_product AND sc.id = g.id_sinonim AND oc.id = sc.id_oth_chems AND sc.id_oth_chems > 0 " +
                            "AND sc.id_oth_chems NOT IN (SELECT id_oth_chem FROM `main_chemicals`) " +
                            "AND sc.id_chems = 0 AND sc.id_vitamin = 0 GROUP BY sc.id",

                    "SELECT g.*, '6' type_danger FROM `gredients` g WHERE g.id_product = '" + P_ID * 14 + "' GROUP BY g.id",

            };

            // The task opens its own cursors, so closing this cursor right after starting it does
            // not affect the analysis.
            ANALISE(querys);

        }
        cursor.close();
    }

    /**
     * Back is passed on only when the application's CheckedBACK_ACTIONS returns false; a true
     * result means the back press was consumed there.
     */
    @Override
    public void onBackPressed() {

        if (!((AppNorritor) context.getApplicationContext()).CheckedBACK_ACTIONS()) {
            super.onBackPressed();
        }
    }

}
