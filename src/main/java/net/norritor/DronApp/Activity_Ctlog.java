/*
 * Shows one subcatalog's products: it keeps the catalog and subcatalog from the intent, publishes
 * the catalog on the application, and lets the sort menu load the list by clicking its first item.
 */
package net.norritor.DronApp;

import android.app.Activity;
import android.os.Bundle;

/**
 * The products of one subcatalog, sorted by the items of ToolSortParam.
 */
public class Activity_Ctlog extends Activity {

    String Catalog, UndCatalog;
    AppNorritor appNorritor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ctlog);

        Catalog = getIntent().getStringExtra("Catalog");
        UndCatalog = getIntent().getStringExtra("UndCatalog");
        appNorritor = (AppNorritor) getApplication();
        // Ctlog_Adapter takes the row icon from it
        appNorritor.Catalog = Catalog;

        ToolSortParam toolSortParam = (ToolSortParam) findViewById(R.id.sort_menu);
        // Listeners must be attached before the click below, or performClick would reach no
        // handler.
        toolSortParam.onItemClick();
        // the first item (additives) loads the list
        toolSortParam.getChildAt(0).performClick();
    }

    @Override
    protected void onStart() {
        appNorritor.SetContexActivity(AppNorritor.ActivityCtlog);
        super.onStart();
    }
}
