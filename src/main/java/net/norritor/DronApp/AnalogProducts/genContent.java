/*
 * Fills a detail layout with the current product's name, e_chem badge, nutrient values and images.
 * It also builds the SQL that finds similar products in the same catalog and sub-catalog for a
 * CustomListView. infoProduct reads one row through a bound parameter. infoListProduct takes the
 * current product's name and nutrients and writes them into a UNION query that ranks the
 * candidates and flags how each nutrient compares. It then hands that query to setDataListView,
 * which runs it off the UI thread.
 */
package net.norritor.DronApp.AnalogProducts;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.norritor.DronApp.API_Norritor.FILE_FUNCS;
import net.norritor.DronApp.AppNorritor;
import net.norritor.DronApp.Cipher.xEcr;
import net.norritor.DronApp.DataBase.InUpDataBase;
import net.norritor.DronApp.FUNCS;
import net.norritor.DronApp.R;

/**
 * Builds the current product's detail view and the query for its analogs. Both are keyed by
 * appNorritor.SCOD, Catalog and undCatalog.
 */
public class genContent {

    private String query;
    private Cursor cursor;
    private InUpDataBase myDbHelper;
    private SQLiteDatabase database;
    xEcr xor = new xEcr();
    Context context;
    AppNorritor appNorritor;
    /**
     * myDbHelper and database are copied from the application here, so they must already be set
     * there.
     */
    public genContent(Context _context, AppNorritor appNorritor){
        this.context = _context;
        this.appNorritor = appNorritor;
        this.myDbHelper = appNorritor.myDbHelper;
        this.database  =  appNorritor.database;

    }

    public void infoProduct(ViewGroup constructionView){

        // The ? is bound below, so the code value is not spliced into the SQL text.
        String query="SELECT p.name,  p.e_chem, p.chem_danger, p.protein, p.fat, p.uglevods, p.calories  FROM `products` p  WHERE p.s_cod = ? ";

        Cursor cursor = database.rawQuery(query, new String[]{ xor.xor_t(appNorritor.SCOD, 0) });

        // Only the first matching row is used; with no match, the view is left unchanged.
        if(cursor.getCount()>0) {
            cursor.moveToNext();
            ((ImageView)constructionView.findViewById(R.id.icon_prdct)).setImageResource( context.getResources().getIdentifier("ctlg_"+appNorritor.Catalog, "drawable",  context.getPackageName()));
            FILE_FUNCS file_funcs = new FILE_FUNCS();
            // The catalog icon is set first, then LoadIMG is asked for the file named by the MD5
            // of Catalog, a dot, undCatalog and SCOD, plus .jpg.
            file_funcs.LoadIMG(context,FUNCS.getMD5EncryptedString(appNorritor.Catalog+"."+appNorritor.undCatalog+appNorritor.SCOD)+".jpg",  (ImageView)constructionView.findViewById(R.id.icon_prdct), 1);

            ((TextView)constructionView.findViewById(R.id.name_product)).setText(cursor.getString(cursor.getColumnIndex("name")));

            TextView tv = ((TextView)constructionView.findViewById(R.id.e_chem));

            int e_chem =  cursor.getInt(cursor.getColumnIndex("e_chem"));
            int danger =  cursor.getInt(cursor.getColumnIndex("chem_danger"));


            tv.setText(""+e_chem);

            // Same precedence as in Analog_Adapter: e_chem 0 wins over danger; otherwise danger 1
            // picks not_danger and any other value picks dangr_chem.
            if(e_chem == 0)    tv.setBackgroundColor(context.getResources().getColor(R.color.no_chem));

            else
            if(danger == 1) tv.setBackgroundColor(context.getResources().getColor(R.color.not_danger));

            else
                tv.setBackgroundColor(context.getResources().getColor(R.color.dangr_chem));


            setDataView(((TextView)constructionView.findViewById(R.id.protein)), cursor.getDouble(cursor.getColumnIndex("protein")));
            setDataView(((TextView)constructionView.findViewById(R.id.fat)), cursor.getDouble(cursor.getColumnIndex("fat")));
            setDataView(((TextView)constructionView.findViewById(R.id.uglevods)), cursor.getDouble(cursor.getColumnIndex("uglevods")));
            setDataView(((TextView)constructionView.findViewById(R.id.calories)), cursor.getDouble(cursor.getColumnIndex("calories")));


        }
        cursor.close();

    }

    /**
     * Like the adapter's version but without arrows or text color: 0 shows " - ", 4.0 shows "4"
     * and 4.25 shows "4.25".
     */
    private void setDataView(TextView v, double data){
        if(data == 0){
            v.setText(" - ");
        }
        else
        if(data - (int)data > 0) {
            v.setText("" + data);
        }
        else{
            v.setText("" + ((int)data));
        }


    }


    /**
     * Name words become LIKE patterns. Rows whose name contains both the first and second word get
     * prioritet 1, and rows containing either word get 2; both branches are limited to the current
     * catalog and sub-catalog and exclude the current code. sort_prior counts nonzero protein,
     * fat, uglevods, calories and img, plus one when consists > 0, giving 0 to 6. Results are
     * ordered by sort_prior, highest first, then by prioritet, then by lowest e_chem. GROUP BY
     * name keeps one row per name, which also merges a product that both branches matched.
     */
    public void infoListProduct(String name_product, double protein, double calories, double fat, double uglevods, CustomListView customListView){

        // Quotes and the listed punctuation are stripped, then the name is split on single spaces:
        // "Milk, 3.2%" becomes ["Milk", "32%"]. Repeated spaces leave empty words, and an empty
        // word makes a %% pattern that matches any name.
        String[] mas = name_product.replace("\"", "").replace("'", "").replaceAll("\\,", "").replaceAll("\\.","").replaceAll("\\;","").replaceAll("\\:","").replaceAll("\\(","").replaceAll("\\)","").replaceAll("\\+","").replaceAll("\\-","").replaceAll("\\!","").split(" ");
        // a one-word name is matched by that word alone
        String second = mas.length > 1 ? mas[1] : mas[0];
        // sqlEscapeString wraps each pattern in single quotes and doubles any quote inside it.
        String firstLike = DatabaseUtils.sqlEscapeString("%" + mas[0] + "%");
        String secondLike = DatabaseUtils.sqlEscapeString("%" + second + "%");
        // The code goes through xor_t with argument 0, as infoProduct does for its bound
        // parameter.
        String scod = DatabaseUtils.sqlEscapeString(xor.xor_t(appNorritor.SCOD, 0));

        // The nutrient arguments are spliced in as Java double text. Each *_ch column is 2 when
        // the two values are equal or either one is 0. Otherwise protein_ch and uglevods_ch are 0
        // for a lower candidate value and 1 for a higher one, while fat_ch and calories_ch are 1
        // for lower and 0 for higher; for example, current fat 10 and candidate fat 8 give fat_ch
        // 1. The catalog tests apply to appNorritor.Catalog and undCatalog the reverse of the
        // arithmetic the SELECT list applies to the columns, so both must parse as integers.
        String query    =   "SELECT t.* FROM ( SELECT 1 prioritet, p.s_cod, p.name,  p.e_chem, p.chem_danger, p.protein, p.fat, p.uglevods, p.calories, (CASE WHEN protein = "+
                protein+  " OR 0 = "+   protein+  " OR protein = 0 THEN 2 WHEN protein < "+ protein+ " THEN 0 ELSE 1 END) protein_ch, "+
                " (CASE WHEN fat = "+ fat+ " OR 0 = "+  fat+  " OR fat = 0 THEN 2 WHEN fat < "+ fat+ " THEN 1 ELSE 0 END) fat_ch, "+
                " (CASE WHEN calories = "+  calories+  "  OR 0 = "+ calories+  " OR calories = 0  THEN 2 WHEN calories < "+ calories+ " THEN 1 ELSE 0 END) calories_ch, "+
                " (CASE WHEN uglevods = "+  uglevods+ " OR 0 = " +uglevods+  " OR uglevods = 0 THEN 2 WHEN uglevods < "+ uglevods+ " THEN 0 ELSE 1 END) uglevods_ch, "+
                " ((CASE protein WHEN 0 THEN 0 ELSE 1 END) + "+
                "(CASE fat WHEN 0 THEN 0 ELSE 1 END)+ "+
                "(CASE uglevods WHEN 0 THEN 0 ELSE 1 END)+ "+
                "(CASE calories WHEN 0 THEN 0 ELSE 1 END)+ "+
                "(CASE img WHEN 0 THEN 0 ELSE 1 END)+ "+
                "(CASE WHEN consists > 0 THEN 1 ELSE 0 END)) sort_prior, "+
                " p.img, p.consists, ((p.catalog/14)-384951)/100 catalog, ((p.und_catalog/12)-384951)/100 und_catalog "+
                " FROM `products` p "+
                " WHERE (p.`name` LIKE "+ firstLike +" AND p.`name` LIKE "+ secondLike +") AND " + //Один ``или все
                " p.catalog = "+ (Integer.parseInt(appNorritor.Catalog)*100+384951)*14+" AND "+(Integer.parseInt(appNorritor.undCatalog)*100+384951)*12+" = p.und_catalog "+
                " AND p.s_cod != "+scod +
                " UNION "+
                " SELECT 2 prioritet, p.s_cod, p.name,  p.e_chem, p.chem_danger, p.protein, p.fat, p.uglevods, p.calories, (CASE WHEN protein = "+
                protein+  " OR 0 = "+   protein+  " OR protein = 0 THEN 2 WHEN protein < "+ protein+ " THEN 0 ELSE 1 END) protein_ch, "+
                " (CASE WHEN fat = "+ fat+ " OR 0 = "+  fat+  " OR fat = 0 THEN 2 WHEN fat < "+ fat+ " THEN 1 ELSE 0 END) fat_ch, "+
                " (CASE WHEN calories = "+  calories+  "  OR 0 = "+ calories+  " OR calories = 0  THEN 2 WHEN calories < "+ calories+ " THEN 1 ELSE 0 END) calories_ch, "+
                " (CASE WHEN uglevods = "+  uglevods+ " OR 0 = " +uglevods+  " OR uglevods = 0 THEN 2 WHEN uglevods < "+ uglevods+ " THEN 0 ELSE 1 END) uglevods_ch, "+
                " ((CASE protein WHEN 0 THEN 0 ELSE 1 END) + "+
                "(CASE fat WHEN 0 THEN 0 ELSE 1 END)+ "+
                "(CASE uglevods WHEN 0 THEN 0 ELSE 1 END)+ "+
                "(CASE calories WHEN 0 THEN 0 ELSE 1 END)+ "+
                "(CASE img WHEN 0 THEN 0 ELSE 1 END)+ "+
                "(CASE WHEN consists > 0 THEN 1 ELSE 0 END)) sort_prior, "+
                " p.img, p.consists, ((p.catalog/14)-384951)/100 catalog, ((p.und_catalog/12)-384951)/100 und_catalog "+
                " FROM `products` p "+
                " WHERE (p.`name` LIKE "+ firstLike +" OR p.`name` LIKE "+ secondLike +") AND " + //Один ``или все
                " p.catalog = "+ (Integer.parseInt(appNorritor.Catalog)*100+384951)*14+" AND "+(Integer.parseInt(appNorritor.undCatalog)*100+384951)*12+" = p.und_catalog "+
                " AND p.s_cod != "+scod+") t "+
                " GROUP BY name ORDER BY sort_prior DESC, prioritet ASC, e_chem ASC ";

        // Passes null for resultProduct, which keeps any already stored, and offset 0; the list
        // refills once the query finishes on its background thread.
        customListView.setDataListView(null,   query, 0);

    }




}
