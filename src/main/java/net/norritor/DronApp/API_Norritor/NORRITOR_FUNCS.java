/*
 * Rates a product's ingredients against the SQLite database held by the AppNorritor application
 * object. getClassDanger finds the distinct chemical ids linked to a product code and checks each
 * with checkE_CHEM, stopping at the first one rated dangerous. It returns the number of matched
 * chemicals and a colour value, both as strings.
 */
package net.norritor.DronApp.API_Norritor;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import net.norritor.DronApp.AppNorritor;
import net.norritor.DronApp.R;

public class NORRITOR_FUNCS {

    AppNorritor appNorritor;
    Context context;

    /**
     * The context must be an Activity whose application is AppNorritor, or the casts throw.
     */
    public NORRITOR_FUNCS(Context context) {
        this.context = context;
        appNorritor=(AppNorritor)((Activity)context).getApplication();
    }


    /**
     * Returns {count, colour}. With no rows the colour stays no_chem; otherwise it is the colour
     * from the last chemical checked. For example, ids 5 and 9 where only 9 has danger 2 give
     * {"2", dangr_chem}.
     */
    private String[] getClassDanger(String S_COD){
        int colorDanger=context.getResources().getColor(R.color.no_chem);
        // The product code is bound as a parameter, GROUP BY id keeps one row per chemical, and
        // id_chems 0 is excluded.
        String query="SELECT s.id_chems id,s.name FROM `gredients` g, `sinonim_chemic` s, `products` p WHERE g.`id_product` = p.id AND p.s_cod = ?  AND s.id = g.id_sinonim AND s.`id_chems` != 0 GROUP BY id";
        int chemId=0;
        Cursor cursor = appNorritor.database.rawQuery(query, new String[]{S_COD});
        if (cursor.getCount()>0){
            while (cursor.moveToNext()){
                chemId=cursor.getInt(cursor.getColumnIndex("id"));
                colorDanger = checkE_CHEM(chemId);
                // первое опасное вещество завершает проверку
                if ( context.getResources().getColor(R.color.dangr_chem) == colorDanger )break;
            }
        }

        // The count is the cursor's full row count, even when the loop stopped early.
        String[] res = {cursor.getCount()+"",colorDanger+""};
        cursor.close();

        return res;
    }

    private int checkE_CHEM(int id){
        // A chemical is rated dangerous when its chemical_danger row has danger 2 or more;
        // otherwise the result is not_danger.
        String query = "SELECT * FROM chemical_danger WHERE id="+ id +" AND danger >= 2";

        Cursor cursor = appNorritor.database.rawQuery(query, null);
        int count = cursor.getCount();
        cursor.close();
        return ((count>0))? context.getResources().getColor(R.color.dangr_chem) :context.getResources().getColor(R.color.not_danger);
    }




}
