/*
 * A LinearLayout that hands an SQL query to its CustomListView. It first takes the database
 * handles from the application object and the ResultView from the hosting Activity.
 */
package net.norritor.DronApp;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import net.norritor.DronApp.DataBase.InUpDataBase;

public class ResultProduct extends LinearLayout{
	
    static final boolean		LOG = false;
    Context context;
    public ResultView resultView;
    private InUpDataBase myDbHelper;
    private SQLiteDatabase database;
    private CustomListView customListView;
	public ResultProduct(Context context) {
		super(context);
		this.context = context;
		getViewElement();
	}
	public ResultProduct (Context context, AttributeSet attrs) {	
			super(context, attrs);
			this.context = context;
			getViewElement();
	}
	private void getViewElement(){
		
		// This can return null while the layout is still being built, before its children exist,
		// so SetData looks the list up again if it is still missing.
		customListView = (CustomListView) findViewById(R.id.customListView);
	}
	/**
	 * The database handles are taken from the AppNorritor application on first use, so the context
	 * must be an Activity of that application.
	 */
	public void SetData(String query){
		if(database == null)
			database = ((AppNorritor)((Activity)getContext()).getApplication()).database;
		if(myDbHelper == null)
			myDbHelper = ((AppNorritor)((Activity)getContext()).getApplication()).myDbHelper;

		if(customListView == null)
			getViewElement();
		
		if(resultView == null)
			resultView = (ResultView) (((Activity)getContext()).findViewById(R.id.result_view));
	
		
			// Offset 0 asks the list for its first page. The layout passes itself as the owner.
			customListView.setDataListView(this, query, 0);
	}

	@Override
	public void addView(View view) {
		super.addView(view);
	}
}
