/*
 * Sliding drawer that lists vitamins and main chemicals from the app's database as a three-column
 * table of cells. Tapping a cell's button builds a product query grouped by catalog code and
 * filtered to products whose ingredients link to that vitamin or chemical. It stores the query's
 * WHERE clause in the application's genQuery and hands the query to the main activity's search
 * result view. While open, the drawer is registered in the application's back actions, so doBack
 * closes it. The context must be an Activity_Main whose application is AppNorritor.
 */
package net.norritor.DronApp;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class CustomSlidingDrawer extends SlidingDrawer implements OnBackPressedListener {
    static final boolean LOG = false;
    String UI;
    Context context;
    OnBackPressedListener onBackPressedListener = null;
    AppNorritor appNorritor;
    public SQLiteDatabase database;
    private LayoutInflater layoutInflater;
    /**
     * Context cast to Activity_Main; the click handlers reach the search field, result view and
     * title through it.
     */
    private Activity_Main activity_main;

    public CustomSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Back-action key: the class name without any "$n" suffix; the prefix in the pattern is not
        // this package, so the key stays "net.norritor.DronApp.CustomSlidingDrawer". The same key
        // is used to add and to remove the action.
        UI = this.getClass().getName().replaceAll("(net.sedobno.DronApp.)|(\\$[0-9]*)", "");
        appNorritor = (AppNorritor) ((Activity) getContext()).getApplication();
        activity_main = (Activity_Main) getContext();
    }

    public CustomSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        UI = this.getClass().getName().replaceAll("(net.sedobno.DronApp.)|(\\$[0-9]*)", "");
        appNorritor = (AppNorritor) ((Activity) getContext()).getApplication();
        activity_main = (Activity_Main) getContext();
    }

    public CustomSlidingDrawer(Context context) {
        super(context, null, 0);
        this.context = context;
        UI = this.getClass().getName().replaceAll("(net.sedobno.DronApp.)|(\\$[0-9]*)", "");
        appNorritor = (AppNorritor) ((Activity) getContext()).getApplication();
        activity_main = (Activity_Main) getContext();
    }

    @Override
    public void doBack() {
        if (isOpened()) {
            animateClose();
            ((AppNorritor) context.getApplicationContext()).BACK_ACTIONS_REMOVE(UI);
        }
    }

    /**
     * Each call appends cells to the vitamins table; database is taken from the application on
     * first use.
     */
    public void SetContent() {
        if (database == null) {
            database = appNorritor.database;
        }
        // Two sources in one shape: vitamin rows use runame as latname, a fixed name literal and
        // type_ch 'vitamin', while main_chemicals rows use latname, runame and 'comp'. UNION also
        // drops rows that repeat exactly.
        String query = "SELECT v.id id, v.runame latname, 'витамин' name, 'vitamin' type_ch FROM `vitamins` v " +
                "  UNION SELECT mc.id id, mc.latname latname, mc.runame name, 'comp' type_ch FROM `main_chemicals` mc ";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            if (layoutInflater == null)
                layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout Cell;
            TableLayout tableLayout = (TableLayout) findViewById(R.id.vitamins);
            TableRow tableRow = null;
            // cnt is the position of the next cell in the current row, from 1 to 3. A fourth cell
            // adds the current row to the table and starts a new row; the last row is added after
            // the loop.
            int cnt = 1;
            while (cursor.moveToNext()) {
                // With 7 rows, cells 1 to 3 fill the first row. The 4th cell adds that row and
                // opens a second, and the 7th adds the second and opens a third holding one cell,
                // which the add after the loop places.
                if (cnt > 3) {
                    cnt = 1;
                    tableLayout.addView(tableRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    tableLayout.setGravity(Gravity.CENTER);
                }
                if (cnt == 1) {
                    tableRow = new TableRow(context);
                    tableRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // Each cell's button carries type_ch#id#latname#name in its tag, which onClick
                // splits on '#' back into four parts; none of the values may contain '#', or the
                // indexes shift.
                Cell = (LinearLayout) layoutInflater.inflate(R.layout.cell_table, null);
                ((TextView) Cell.findViewById(R.id.vit_latname)).setText(cursor.getString(cursor.getColumnIndex("latname")));
                if (cursor.getString(cursor.getColumnIndex("type_ch")).equals("comp")) {
                    ((TextView) Cell.findViewById(R.id.vit_runame)).setText(cursor.getString(cursor.getColumnIndex("name")));
                } else {
                    ((TextView) Cell.findViewById(R.id.vit_runame)).setText(cursor.getString(cursor.getColumnIndex("name")));
                }
                ((ImageButton) Cell.findViewById(R.id.vit_button)).setTag(cursor.getString(cursor.getColumnIndex("type_ch")) + "#" + cursor.getString(cursor.getColumnIndex("id")) + "#" + cursor.getString(cursor.getColumnIndex("latname")) + "#" + cursor.getString(cursor.getColumnIndex("name")));
                ((ImageButton) Cell.findViewById(R.id.vit_button)).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the search field and shows the result view in its wait state
                        // before the query is built.
                        activity_main.searchProduct.ClearEditText();
                        activity_main.resultView.setVisibility(LinearLayout.VISIBLE);
                        activity_main.resultView._V_WAIT();
                        // The base query groups products by a code computed from p.catalog,
                        // counting products per code and looking up that code's name in
                        // gm_catalogs; the WHERE part is added per type below.
                        String query = "SELECT ((p.catalog/14)-384951)/100 cod, COUNT(p.catalog) cnt, (SELECT name FROM `gm_catalogs` WHERE cod = ((p.catalog/14)-384951)/100) name  FROM  `products` p ";
                        String[] param = v.getTag().toString().split("\\#");
                        //param[0] - type_ch
                        //param[1] - id
                        //param[2] - latname
                        //param[3] - runame
                        String WHERE_QUERY;
                        // Vitamin cells filter on sc.id_vitamin and other cells on
                        // sc.id_oth_chems, using the id from the tag. The WHERE part alone is
                        // stored in genQuery with clearNumber 0, which puts it in the WHERE_QUERY
                        // slot, before the full query goes to result_search.SetData.
                        if (param[0].equals("vitamin")) {
                            activity_main.HT._V_openSearchTitle("Продукт содержащие: \n витамин - " + param[2]);
                            query += "  WHERE ";
                            WHERE_QUERY = " p.s_cod IN (SELECT g.kod FROM `gredients` g, `sinonim_chemic` sc WHERE g.edit = sc.id AND g.edit > 2 AND sc.id_vitamin = " + param[1] + ") ";
                            query += WHERE_QUERY;
                            query += " GROUP BY cod ORDER BY cnt DESC";
                            appNorritor.genQuery.setPARAM(appNorritor.genQuery.VITAMIN, 0, WHERE_QUERY);
                            activity_main.HT.result_search.SetData(true, query, 0);
                        } else {
                            activity_main.HT._V_openSearchTitle("Продукт содержащие: \n " + param[3] + " - " + param[2]);
                            query += "  WHERE ";
                            WHERE_QUERY = " p.s_cod IN (SELECT g.kod FROM `gredients` g, `sinonim_chemic` sc WHERE g.edit = sc.id AND g.edit > 2 AND sc.id_oth_chems = " + param[1] + ") ";
                            query += WHERE_QUERY;
                            query += " GROUP BY cod ORDER BY cnt DESC";
                            appNorritor.genQuery.setPARAM(appNorritor.genQuery.ELEMENT, 0, WHERE_QUERY);
                            activity_main.HT.result_search.SetData(true, query, 0);
                        }
                    }
                });
                tableRow.addView(Cell);
                cnt++;
            }
            tableLayout.addView(tableRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        cursor.close();
    }

    /**
     * Every ACTION_DOWN installs fresh open and close listeners: opening adds this drawer under
     * key UI to the application's back actions and closing removes it. SlidingDrawer then handles
     * the touch as usual.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        onBackPressedListener = CustomSlidingDrawer.this;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
                @Override
                public void onDrawerOpened() {
                    ((AppNorritor) context.getApplicationContext()).BACK_ACTIONS_ADD(UI, onBackPressedListener);
                }
            });
            setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
                @Override
                public void onDrawerClosed() {
                    ((AppNorritor) context.getApplicationContext()).BACK_ACTIONS_REMOVE(UI);
                }
            });


        }
        return super.onTouchEvent(event);
    }
}
