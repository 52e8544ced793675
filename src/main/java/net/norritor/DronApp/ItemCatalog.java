/*
 * Shows one catalog as an expandable row whose tag is the catalog number. The first click builds
 * an SQL query for that catalog's sub-catalogs, combining it with the shared filters in
 * appNorritor.genQuery, and runs it in MyTask. The task inflates one row per result off the UI
 * thread and publishes it, and the UI thread adds it to listctlg with a click that opens
 * Activity_Ctlog. Later clicks collapse or expand the loaded list by changing its height, and each
 * click animates the arrow.
 */
package net.norritor.DronApp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ItemCatalog extends RelativeLayout implements OnClickListener {
    final static boolean LOG = false;

    ImageView icon_ctlg,opn_btn;
    TextView reslt_search,name_ctlg;
    LinearLayout listctlg;
    private SQLiteDatabase database;
    private Intent intent;
    private LayoutInflater layoutInflater;
    /**
     * Row counter used for alternating backgrounds. It is never reset, so a reload continues the
     * parity from where the last one stopped.
     */
    private int chetnost = 0;
    Context context;
    AppNorritor appNorritor;
    /**
     * The load in progress, if any. SetData cancels it before starting a new one.
     */
    private MyTask myTask;
    private String  query;

    public ItemCatalog(Context context) {
        super(context);
        this.context = context;
        // The context must be an Activity whose application is AppNorritor.
        appNorritor = ((AppNorritor) ((Activity)getContext()).getApplication());
        setOnClickListener(this);
    }
    public ItemCatalog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        appNorritor = ((AppNorritor) ((Activity)getContext()).getApplication());
        setOnClickListener(this);
    }
    /**
     * Looks up each child view only while its field is still null, so repeated calls after the
     * first successful lookup cost nothing.
     */
    public void getIdElements(){
        if (icon_ctlg == null) icon_ctlg = (ImageView)findViewById(R.id.icon_cat);
        if (opn_btn == null) opn_btn = (ImageView)findViewById(R.id.opn_btn);
        if (name_ctlg == null) name_ctlg = (TextView)findViewById(R.id.name_ctlg);
        if (reslt_search == null) reslt_search = (TextView)findViewById(R.id.reslt_search);
        if (listctlg == null) listctlg = (LinearLayout)findViewById(R.id.listctlg);
    }
    @Override
    public void onClick(View v) {
        Animation animation;
        getIdElements();
        // An empty list is taken to mean nothing is loaded yet. If the query returns no rows, the
        // list stays empty and every click runs the query again.
        if (listctlg.getChildCount() == 0){
            animation = AnimationUtils.loadAnimation(context, R.anim.rot_arr_up);
            SetData(v.getTag().toString());
        }else{
            // Toggle returns true for any non-zero height, so this branch handles an expanded list
            // and collapses it.
            if (Toggle(listctlg)){
                // Сворачиваем
                animation = AnimationUtils.loadAnimation(context, R.anim.rot_arr_down);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)getResources().getDimension(R.dimen.zero));
                listctlg.setLayoutParams(params);
            }else{
                // Расскрываем
                animation = AnimationUtils.loadAnimation(context, R.anim.rot_arr_up);
                // WRAP_CONTENT is a non-zero constant, so Toggle reads the list as expanded on the
                // next click.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.BELOW, R.id.Title);
                listctlg.setLayoutParams(params);
            }
        }
        // The 400 ms set here replaces whatever duration the animation resource declares.
        animation.setDuration(400);
        opn_btn.startAnimation(animation);
    }

    /**
     * Only reports the state and changes nothing: true when the view's layout height is not 0.
     */
    private boolean Toggle(View view){
        int h = view.getLayoutParams().height;
        if (h != 0)return true;
        else return false;
    }

    /**
     * Groups the products of catalog ctlg_num by sub-catalog and counts them. The sub-catalog code
     * is computed from p.und_catalog by integer arithmetic, and its name comes from a subquery on
     * that code. ctlg_num is pasted into the SQL, so it must be numeric text.
     */
    public void SetData(String ctlg_num){
        query =
            "SELECT ((p.und_catalog/12)-384951)/100 cod, " +
                     " (SELECT name FROM `gm_undocatalogs` WHERE cod = ((p.und_catalog/12)-384951)/100 AND cod_catalog = "+ctlg_num+") name, " +
                     " COUNT(p.und_catalog) cnt " +
             " FROM `products` p WHERE ((p.catalog/14)-384951)/100 = " + ctlg_num +" AND ";
        // The text search (TYPE_QUERY 0) combines its filters; the other types filter by WHERE_QUERY.
        if (appNorritor.genQuery.TYPE_QUERY == appNorritor.genQuery.TEXT){
            // && binds tighter than ||, so parentheses open only when WHERE_QUERY and at least one
            // other filter are both set. For example, WHERE_QUERY "a", WHERE_QUERY_2 "" and
            // WHERE_QUERY_4 "b" give " (a OR b) ".
            if (appNorritor.genQuery.WHERE_QUERY.length() > 0  &&
                appNorritor.genQuery.WHERE_QUERY_2.length() > 0 ||
                appNorritor.genQuery.WHERE_QUERY.length() > 0  &&
                appNorritor.genQuery.WHERE_QUERY_4.length() > 0){
                query = query + " (";
            }
            if (appNorritor.genQuery.WHERE_QUERY.length() > 0) {
                query = query + appNorritor.genQuery.WHERE_QUERY;
                if (appNorritor.genQuery.WHERE_QUERY_2.length() > 0) {
                    query = query + " OR " + appNorritor.genQuery.WHERE_QUERY_2;
                }
                if (appNorritor.genQuery.WHERE_QUERY_4.length() > 0) {
                    query = query + " OR " + appNorritor.genQuery.WHERE_QUERY_4;
                }
                // Same condition as the opening parenthesis, so the brackets always pair up.
                if (appNorritor.genQuery.WHERE_QUERY.length() > 0  &&
                    appNorritor.genQuery.WHERE_QUERY_2.length() > 0 ||
                    appNorritor.genQuery.WHERE_QUERY.length() > 0  &&
                    appNorritor.genQuery.WHERE_QUERY_4.length() > 0){
                    query = query + ") ";
                }
            }else{
                // With WHERE_QUERY empty, only WHERE_QUERY_4 is used, and WHERE_QUERY_2 is ignored
                // even if set.
                query = query  + appNorritor.genQuery.WHERE_QUERY_4;
            }
        }else{
            query = query + appNorritor.genQuery.WHERE_QUERY;
        }
        // Largest sub-catalogs come first, and ties are ordered by name.
        query = query + " GROUP BY p.und_catalog ORDER BY cnt DESC, name ASC ";
        if (database == null)  database = appNorritor.database;
        // A cancelled earlier task stops publishing, and onProgressUpdate drops its late rows, so
        // two loads don't mix.
        if (myTask != null) myTask.cancel(false);
        myTask = new MyTask();
        myTask.execute();
    }

    /**
     * Called from doInBackground, so the inflation happens on the worker thread. An even chetnost
     * gets the first background and an odd one the second, and the tag carries the sub-catalog
     * code for the click handler.
     */
    public View constructView(String ctlg_num,String ctlg_name,int cnt_res,int chetnost){
        if (layoutInflater == null) {
            layoutInflater =
            (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        RelativeLayout c_ctlg = (RelativeLayout) layoutInflater.inflate(R.layout.item_undcatalog, null);
        if (chetnost % 2 == 0){
            c_ctlg.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_undcatalog));
        }else{
            c_ctlg.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_undcatalog2));
        }
        ((TextView)c_ctlg.findViewById(R.id.name_undcatalog)).setText(ctlg_name);
        ((TextView)c_ctlg.findViewById(R.id.result)).setText(cnt_res +" продуктов");
        c_ctlg.setTag(ctlg_num);
        return c_ctlg;
    }

    class MyTask extends AsyncTask<Void, View, Void>{
        private Cursor cursor;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The cursor is kept in a field so that onPostExecute or onCancelled can close it.
            cursor = database.rawQuery(query, null);
            if ((cursor.getCount() > 0) && !isCancelled()) {
                while (cursor.moveToNext()) {
                    if (isCancelled()) break;
                    // "" + turns a null code into the text "null" rather than passing null.
                    publishProgress(constructView(""+cursor.getString(cursor.getColumnIndex("cod")),
                                                    cursor.getString(cursor.getColumnIndex("name")),
                                                    cursor.getInt(cursor.getColumnIndex("cnt")),
                                                    chetnost)
                    );
                    chetnost++;
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(View... values) {
            super.onProgressUpdate(values);
            // Rows published just before cancellation are discarded here.
            if (!isCancelled()) {
                values[0].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends both the parent catalog (this ItemCatalog's tag) and the
                        // sub-catalog (the clicked row's tag).
                        intent = new Intent(context, Activity_Ctlog.class);
                        intent.putExtra("Catalog", getTag().toString()).putExtra("UndCatalog", v.getTag().toString());
                        ((Activity) getContext()).startActivity(intent);
                    }
                });
                listctlg.addView(values[0]);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            cursor.close();
            super.onPostExecute(aVoid);
        }

        // A task cancelled by a newer load closes its cursor here; onPostExecute doesn't run.
        @Override
        protected void onCancelled() {
            if (cursor != null) cursor.close();
        }
    }
}
