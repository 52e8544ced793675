/*
 * A ListView of analog products that owns an Analog_Adapter over analog_products and fills it from
 * whatever SQL is passed to setDataListView. The query runs on AppNorritor's database in an
 * AsyncTask, and add turns each row into an Analog_Product. The finished list then replaces the
 * adapter's contents on the UI thread, while a wait overlay in the parent is shown.
 * addDataToAdapter, set from the row count, gates further loads from onScroll. Tapping a row opens
 * Activity_Info for that row's code.
 */
package net.norritor.DronApp.AnalogProducts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

import net.norritor.DronApp.Activity_Info;
import net.norritor.DronApp.AppNorritor;
import net.norritor.DronApp.Cipher.xEcr;
import net.norritor.DronApp.DataBase.InUpDataBase;
import net.norritor.DronApp.FUNCS;
import net.norritor.DronApp.R;
import net.norritor.DronApp.ResultProduct;

public class CustomListView extends ListView implements AbsListView.OnScrollListener {
    Context context;
    LayoutInflater  lInflater;
    xEcr xor = new xEcr();

    // norritor DB
    public SQLiteDatabase database;
    public InUpDataBase myDbHelper;
    AppNorritor  appNorritor;
    ResultProduct resultProduct;
    /**
     * The last query given to setDataListView, which onScroll runs again.
     */
    private String query;
    /**
     * Offset that grows by Lim on each onScroll load.
     */
    private int sLim = 0;
    /**
     * Page size; a load with fewer rows than this turns addDataToAdapter off.
     */
    private int Lim = 50;
    Analog_Adapter analog_adapter;
    ArrayList<Analog_Product> analog_products = new ArrayList<>();

    /**
     * Rows from the load in progress; doInBackground assigns a new list each time and add appends
     * to it.
     */
    ArrayList<Analog_Product> tempAnalog_Products = new ArrayList<>();


    /**
     * Written on the background thread in doInBackground and read on the UI thread in onScroll.
     */
    public boolean addDataToAdapter = true;
    final static  boolean LOG = false;
    private boolean setData=false;
    public CustomListView(Context context) {
        super(context);
        this.context = context;
        SetVar();
        SetStyle();
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        SetVar();
        SetStyle();
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        SetVar();
        SetStyle();
    }

    private void SetStyle() {
        this.setVerticalFadingEdgeEnabled(false);


        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                Intent intent = new Intent(context, Activity_Info.class);
                // The extra carries s_code in the form add stored it, after xor_t with argument 1.
                intent.putExtra("S_COD", ((Analog_Product)analog_adapter.getItem(pos)).s_code);
                ((Activity)getContext()).startActivity(intent);
            }
        });

    }

    private void SetVar() {
        addDataToAdapter = true;
        lInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The context must be an Activity; myDbHelper and database are set only when the
        // application object is non-null.
        appNorritor = (AppNorritor) ((Activity)context).getApplication();
        if(appNorritor != null) {
            myDbHelper = appNorritor.myDbHelper;
            database = appNorritor.database;
        }
        // The adapter keeps this same list object, so onPostExecute can change it in place.
        analog_adapter = new Analog_Adapter(context, analog_products);

        this.setAdapter(analog_adapter);

    }

    private void _V_WAIT(boolean type_v){
        // The overlay is looked up in the parent, so the list must already be attached to a
        // ViewGroup that holds R.id.wait_bg with an ImageView R.id.wait.
        View view_wait_bg = ( (ViewGroup) this.getParent()).findViewById(R.id.wait_bg);

        if(type_v){
            // Each time the overlay is shown, the progress_bar animation restarts with a 1000 ms
            // duration.
            Animation progressAnimation = AnimationUtils.loadAnimation(context, R.anim.progress_bar);
            progressAnimation.setDuration(1000);
            ((ImageView)view_wait_bg.findViewById(R.id.wait)).startAnimation(progressAnimation);

            view_wait_bg.setVisibility(View.VISIBLE);
        }
        else {
            view_wait_bg.setVisibility(View.INVISIBLE);

        }

    }


    public void setDataListView(ResultProduct resultProduct, String query, int sLim){
        this._V_WAIT(true);

       // Only the first non-null resultProduct is kept; later null arguments, such as the one
       // genContent passes, do not clear it.
       if(this.resultProduct == null) this.resultProduct = resultProduct;
        this.query = query;

        // The task gets query as params[0]; the cursor work runs in doInBackground, and the view
        // changes run in onPreExecute and onPostExecute.
        new AsyncTask<String, View, ArrayList<Analog_Product>>() {

            @Override
            protected void onPreExecute() {
                setData = false;

            }


            @Override
            protected ArrayList<Analog_Product> doInBackground(String... params) {

                // Runs off the UI thread. Each load collects its rows in a new tempAnalog_Products
                // and hands that list to onPostExecute, on the UI thread.
                Cursor cursor = database.rawQuery(params[0], null);
                tempAnalog_Products = new ArrayList<>();

                if(cursor.getCount()>0) {

                    // For example, 30 rows gives false and 50 or more gives true, so onScroll only
                    // asks for more after a full page.
                    if(cursor.getCount()<Lim) addDataToAdapter = false;
                    else addDataToAdapter = true;

                    while (cursor.moveToNext()) {
                        add(cursor);
                    }
                }
                else{
                    addDataToAdapter = false;

                }
                // The cursor is closed only after every row has been copied into Analog_Product
                // objects.
                cursor.close();

                return tempAnalog_Products;
            }

            @Override
            protected void onProgressUpdate(View... values) {
            }

            @Override
            protected void onPostExecute(ArrayList<Analog_Product> result) {
                // Clearing first means each load replaces the shown rows rather than appending to
                // them.
                analog_products.clear();
                analog_products.addAll(result);
                analog_adapter.notifyDataSetChanged();
                _V_WAIT(false);
            }
        }.execute(query);
    }

    private void add(Cursor cursor) {

        // Columns are read by name. The query must return s_cod, name, e_chem, chem_danger, the
        // four nutrients, catalog, und_catalog and the four *_ch columns, as genContent's analog
        // query does.
        String s_code = xor.xor_t(cursor.getString(cursor.getColumnIndex("s_cod")),1);
        String name = cursor.getString(cursor.getColumnIndex("name"));
        int e_chem = cursor.getInt(cursor.getColumnIndex("e_chem"));

        int danger_chem = cursor.getInt(cursor.getColumnIndex("chem_danger"));

        Double fat = cursor.getDouble(cursor.getColumnIndex("fat"));
        Double calr = cursor.getDouble(cursor.getColumnIndex("calories"));
        Double ugl = cursor.getDouble(cursor.getColumnIndex("uglevods"));
        Double pro = cursor.getDouble(cursor.getColumnIndex("protein"));

        // This is the MD5 of catalog, a dot, und_catalog and the converted s_cod. The adapter
        // appends .jpg to it to name the image file, the same pattern genContent.infoProduct uses
        // for the current product.
        String crypt_cod = FUNCS.getMD5EncryptedString(cursor.getString(cursor.getColumnIndex("catalog"))+"."+cursor.getString(cursor.getColumnIndex("und_catalog"))+xor.xor_t(cursor.getString(cursor.getColumnIndex("s_cod")),1));

        int calories_ch = cursor.getInt(cursor.getColumnIndex("calories_ch"));
        int protein_ch = cursor.getInt(cursor.getColumnIndex("protein_ch"));
        int uglevods_ch = cursor.getInt(cursor.getColumnIndex("uglevods_ch"));
        int fat_ch = cursor.getInt(cursor.getColumnIndex("fat_ch"));



        tempAnalog_Products.add(new Analog_Product(s_code, name, e_chem, danger_chem, fat, calr, ugl, pro, crypt_cod, calories_ch, protein_ch, uglevods_ch, fat_ch ));

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        Log.d("MYLOG", "change scroll");


    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Log.d("MYLOG", "onScroll");

        // Loads only while rows are shown and the last load returned a full page.
        if(getChildCount() > 0 && addDataToAdapter) {
            Log.d("MYLOG", "onScroll up");

            // This end-of-list check only logs; the load below runs whenever the outer condition
            // holds.
            if (getLastVisiblePosition() == getAdapter().getCount() - 1 &&
                    getChildAt(getChildCount() - 1).getBottom() <= getHeight()) {
                Log.d("MYLOG", "scroll END");
            }

          // sLim goes 0, 50, 100 and so on, and the same stored query is run again.
          sLim+=Lim;
          setDataListView(resultProduct, query, sLim);

        }

    }
}
