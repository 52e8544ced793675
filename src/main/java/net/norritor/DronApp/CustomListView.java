/*
 * Shows catalog products from the app's SQLite database as a list that loads more rows as it
 * scrolls. setDataListView runs the caller's query for one page of Lim rows on an AsyncTask and
 * builds a Ctlog_Product per row. On the UI thread it then clears or extends ctlog_products, the
 * list Ctlog_Adapter draws. onScroll watches for the last row to come fully into view and asks for
 * the next page with the stored query and resultProduct, guarded by setData and addDataToAdapter.
 * Tapping a row opens Activity_Info with that product's s_code as S_COD, and a wait overlay in the
 * parent view shows while a page loads.
 */
package net.norritor.DronApp;

import android.app.Activity;
import android.app.Dialog;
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

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import net.norritor.DronApp.Cipher.xEcr;
import net.norritor.DronApp.DataBase.InUpDataBase;

public class CustomListView extends ListView implements AbsListView.OnScrollListener {
    static final boolean LOG = false;
    Context context;
    LayoutInflater lInflater;
    ResultProduct resultProduct;
    AppNorritor appNorritor;
    private String query;
    private Ctlog_Adapter ctlog_adapter;
    /**
     * Backing list shared with ctlog_adapter; it is cleared and extended only in onPostExecute, on
     * the UI thread.
     */
    ArrayList<Ctlog_Product> ctlog_products = new ArrayList<Ctlog_Product>();
    /**
     * Rows of the load in progress; doInBackground replaces it with a new list at its start, and
     * add fills it.
     */
    ArrayList<Ctlog_Product> tempctlog_products = new ArrayList<Ctlog_Product>();
    /**
     * Stays true while the last page came back full. Once a page has fewer than Lim rows, onScroll
     * stops asking for more.
     */
    public boolean addDataToAdapter = true;
    public SQLiteDatabase database;
    public InUpDataBase myDbHelper;
    xEcr xor = new xEcr();
    private Messages MesC = new Messages();

    private Dialog msg;

    /**
     * Paging window: sLim is the row offset of the current page and Lim the page size.
     */
    private int sLim = 0;
    private int Lim = 15;

    /**
     * False from onPreExecute until onPostExecute, so onScroll does not start a second load while
     * one is running.
     */
    private boolean setData = false;

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        SetVar();
        SetStyle();
    }

    public CustomListView(Context context) {
        super(context);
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
        setVerticalFadingEdgeEnabled(false);
        setOnScrollListener(this);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent_info = new Intent(context, Activity_Info.class);
                intent_info.putExtra("S_COD", ((Ctlog_Product) ctlog_adapter.getItem(position)).s_code);
                ((Activity) getContext()).startActivity(intent_info);
            }
        });
    }

    /**
     * Shared by all three constructors. It takes the database and helper from the application,
     * then attaches an adapter bound to ctlog_products, so later changes to that list reach the
     * adapter.
     */
    private void SetVar() {
        addDataToAdapter = true;
        lInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        appNorritor = (AppNorritor) ((Activity) context).getApplication();
        if (appNorritor != null) {
            myDbHelper = appNorritor.myDbHelper;
            database = appNorritor.database;
        }
        ctlog_adapter = new Ctlog_Adapter(context, ctlog_products);
        setAdapter(ctlog_adapter);
    }

    /**
     * Returns the MD5 digest of encTarget as lowercase hex. BigInteger drops leading zeros, so the
     * loop pads the result to 32 digits: a digest starting with byte 0x0f gives 31 hex digits
     * before padding and "0f..." after.
     */
    public static String getMD5EncryptedString(String encTarget) {
        MessageDigest mdEnc = null;
        try {
            mdEnc = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            System.out.println("Exception while encrypting to md5");
            e.printStackTrace();
        } // Encryption algorithm
        mdEnc.update(encTarget.getBytes(), 0, encTarget.length());
        String md5 = new BigInteger(1, mdEnc.digest()).toString(16);
        while (md5.length() < 32) {
            md5 = "0" + md5;
        }
        return md5;
    }

    /**
     * Runs the query string as given, limited to the page of Lim rows at offset sLim. Each load
     * collects its rows into a new tempctlog_products in the background and hands that list to
     * onPostExecute, on the UI thread. The resultProduct from the first call is kept.
     */
    public void setDataListView(ResultProduct resultProduct, String query, final int sLim) {
        _V_WAIT(true);
        if (this.resultProduct == null) {
            this.resultProduct = resultProduct;
        }
        this.query = query;
        this.sLim = sLim;

        new AsyncTask<String, View, ArrayList<Ctlog_Product>>() {
            @Override
            protected void onPreExecute() {
                setData = false;
            }

            @Override
            protected ArrayList<Ctlog_Product> doInBackground(String... strings) {
                // The query must not carry its own LIMIT, because one is appended here with offset
                // sLim and count Lim. With sLim 30 it reads rows 31 to 45.
                Cursor cursor = database.rawQuery(strings[0] + " LIMIT ?,?", new String[]{"" + sLim, "" + Lim});
                tempctlog_products = new ArrayList<Ctlog_Product>();
                if (cursor.getCount() > 0) {
                    // A full page means more rows may follow. If the total is an exact multiple of
                    // 15, the last full page keeps the flag true and the next load returns no
                    // rows, which clears it.
                    if (cursor.getCount() < Lim) {
                        addDataToAdapter = false;
                    } else {
                        addDataToAdapter = true;
                    }
                    while (cursor.moveToNext()) {
                        add(cursor);
                    }
                } else {
                    addDataToAdapter = false;
                }
                cursor.close();
                return tempctlog_products;
            }

            @Override
            protected void onProgressUpdate(View... values) {
            }

            @Override
            protected void onPostExecute(ArrayList<Ctlog_Product> result) {
                // The first page replaces the whole list; a further page is appended to it.
                if (sLim == 0) {
                    ctlog_products.clear();
                }
                ctlog_products.addAll(result);
                setData = true;
                Log.d("ctlog_products", ctlog_products.size() + "");
                ctlog_adapter.notifyDataSetChanged();
                _V_WAIT(false);
            }
        }.execute(query);
    }

    /**
     * Builds one product from the current cursor row. s_cod goes through xor.xor_t(…, 1) both for
     * s_code and as the tail of the text hashed into crypt_cod, which is catalog + "." +
     * und_catalog + that value. Ctlog_Adapter loads crypt_cod + ".jpg" as the row image.
     */
    private void add(Cursor cursor) {
        tempctlog_products.add(new Ctlog_Product(
                xor.xor_t(cursor.getString(cursor.getColumnIndex("s_cod")), 1),
                cursor.getString(cursor.getColumnIndex("name")),
                cursor.getDouble(cursor.getColumnIndex("sort_param")),
                cursor.getInt(cursor.getColumnIndex("e_chem")),
                cursor.getInt(cursor.getColumnIndex("chem_danger")),
                cursor.getString(cursor.getColumnIndex("type_param")),
                getMD5EncryptedString(cursor.getString(cursor.getColumnIndex("catalog")) + "." + cursor.getString(cursor.getColumnIndex("und_catalog")) + xor.xor_t(cursor.getString(cursor.getColumnIndex("s_cod")), 1))
        ));
    }

    private int GetClassDanger(String S_CODE) {
        query = "SELECT * FROM `chemical_danger` WHERE id IN" +
                "(SELECT sc.id_chems FROM `sinonim_chemic` sc, `gredients` g, `products` p WHERE sc.`id_chems` !=0 AND sc.id = g.`id_sinonim` AND g.`id_product` = p.id AND p.`s_cod` = ?)";
        return database.rawQuery(query, new String[]{S_CODE}).getCount();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.d("MYLOG", "change scroll");
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A next page loads only when the last adapter row is the last visible one, its bottom
        // edge is inside the list, the previous page was full and no load is running. With 15 rows
        // and sLim 0, reaching row 14 moves sLim to 15 and loads rows 16 to 30 with the stored
        // query.
        if (getChildCount() > 0 && addDataToAdapter) {
            if (getLastVisiblePosition() == getAdapter().getCount() - 1 &&
                    getChildAt(getChildCount() - 1).getBottom() <= getHeight() && setData) {
                Log.d("MYLOG", "scroll END");
                sLim += Lim;
                setDataListView(resultProduct, query, sLim);
            }
        }
    }

    /**
     * Shows or hides the wait_bg overlay, which must be reachable through the parent view and must
     * contain a wait ImageView. Turning it on starts a one-second progress animation on that
     * image.
     */
    private void _V_WAIT(boolean on) {
        View v = ((ViewGroup) getParent()).findViewById(R.id.wait_bg);
        if (on) {
            Animation a = AnimationUtils.loadAnimation(context, R.anim.progress_bar);
            a.setDuration(1000);
            ImageView imageView = (ImageView) v.findViewById(R.id.wait);
            imageView.startAnimation(a);
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.INVISIBLE);
        }
    }
}
