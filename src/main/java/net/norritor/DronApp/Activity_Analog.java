/*
 * Fills the comparison tab. It reads the product code from the hosting activity's intent into the
 * shared AppNorritor.SCOD and lets genContent draw the product's header. It then looks the product
 * up by its transformed code and hands its name and nutrition values to genContent to fill the
 * analog list.
 */
package net.norritor.DronApp;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ViewGroup;

import net.norritor.DronApp.AnalogProducts.CustomListView;
import net.norritor.DronApp.AnalogProducts.genContent;
import net.norritor.DronApp.Cipher.xEcr;

/**
 * Comparison tab: the product of the host Activity_Info (its S_COD extra) and its analogs.
 */
public class Activity_Analog extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analog);

        AppNorritor appNorritor = (AppNorritor) getApplication();
        // the product that the host Activity_Info shows, whichever control opened this tab
        appNorritor.SCOD = getParent().getIntent().getStringExtra("S_COD");
        genContent content = new genContent(this, appNorritor);
        content.infoProduct((ViewGroup) findViewById(R.id.info_product));

        // The query matches the code after xor_t, not the raw barcode; when no row comes back the
        // list is left unfilled.
        Cursor cursor = appNorritor.database.rawQuery("SELECT name, protein, calories, fat, uglevods FROM `products` WHERE s_cod = ?",
                new String[]{new xEcr().xor_t(appNorritor.SCOD, 0)});
        if (cursor.moveToNext()) {
            content.infoListProduct(cursor.getString(0), cursor.getDouble(1), cursor.getDouble(2), cursor.getDouble(3), cursor.getDouble(4),
                    (CustomListView) findViewById(R.id.customListView));
        }
        cursor.close();
    }
}
