/*
 * A scroll view that shows catalog search results in pages of Lim rows, loaded by an AsyncTask.
 * SetData sets up or reuses the Content container, stores the offset, cancels any running task and
 * starts a new MyTask. The task queries with LIMIT offset,Lim and builds one item view per row. It
 * publishes each view to the UI thread, where it is appended to Content. After a full page,
 * touching the view registers a scroll listener. When the bottom is reached, that listener asks
 * for the next page with cList false, so new rows go into the same Content.
 */
package net.norritor.DronApp;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class ResultSearch extends ScrollView{
	
    static final boolean		LOG = false;
    Context context;
	private String	query;
	private SQLiteDatabase database;
    private LayoutInflater layoutInflater;
    /**
     * sLim is the row offset and Lim the page size, as in "LIMIT sLim,Lim". For example, sLim 60
     * gives "LIMIT 60,30", which is rows 61 to 90.
     */
    private int sLim = 0, Lim = 30;
    /**
     * A running row index that goes on counting across appended pages and is passed to
     * constructView.
     */
    private int chetnost = 0;
	public LinearLayout Content;
    public MyTask myTask;
    private ResultView resultView;
    public LinearLayout progressBar;

	public ResultSearch(Context context) {
		super(context);
		this.context = context;
		SetStyle();
	}
	public ResultSearch(Context context, AttributeSet attrs) {	
			super(context, attrs);
			this.context = context;
			SetStyle();
	}
	public ResultSearch(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			this.context = context;
			SetStyle();
	}
	private void SetStyle(){
		setVerticalFadingEdgeEnabled(false);
		setVerticalScrollBarEnabled(false);
	}
	/**
	 * sLim becomes the new offset; a new search (0 or less) also restarts chetnost.
	 */
	public void SetData(boolean cList, String query, int sLim){
		// A cList of true, or a first call, replaces Content with an empty container. Otherwise
		// new rows append below the loaded ones.
		BodyContent(cList);
		this.sLim = sLim;
		if(sLim <= 0)
		this.chetnost = 0;

		this.query = query;
		 
		if(database == null)
			database = ((AppNorritor)((Activity)getContext()).getApplication()).database;
		 
		if(myTask != null)
			myTask.cancel(false);
		
		myTask = new MyTask();
		myTask.execute();
		 
	}
	public View constructView(String ctlg_num, String ctlg_name, int cnt_results, int chetnost){
		
        if(layoutInflater == null){
        	layoutInflater	=	(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
      
      	ItemCatalog view =  (ItemCatalog) layoutInflater.inflate(R.layout.item_catalog, null);
      	
      	LinearLayout.LayoutParams lp	=	new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      	lp.setMargins(5, 5, 5, 5);
		view.setLayoutParams(lp);
		
		// Looks up a drawable named "ctlg_" plus the catalog code. getIdentifier returns 0 when no
		// such resource exists.
		int img_p = getResources().getIdentifier("ctlg_" + ctlg_num, "drawable", ((Activity)getContext()).getPackageName());
    	
		view.getIdElements();
    	view.icon_ctlg.setImageResource(img_p);
    	view.name_ctlg.setText(ctlg_name);
    	view.reslt_search.setText("Найдено " + cnt_results +" продуктов");
    	// The catalog code is stored as the item's tag.
    	view.setTag(ctlg_num);

		return view;
	}
	 
	 public void clearList(){
	 		LinearLayout v = (LinearLayout) getChildAt(0);
	 		// BodyContent always inserts Content at index 0. So with two children, index 0 is the
	 		// previous Content, and with one child there is none to drop.
	 		if(v.getChildCount() == 2)
	 		v.removeViewAt(0);
	 	
	 }
		private void BodyContent(boolean cList){
			if(Content == null || cList){
				clearList();
				
				Content = new LinearLayout(context);
				Content.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				Content.setOrientation(LinearLayout.VERTICAL);
				
				LinearLayout v = (LinearLayout) getChildAt(0);
				v.addView(Content, 0);
				// Looked up inside this view's own hierarchy. The visibility of this view also
				// gates paging in the scroll listener.
				progressBar = (LinearLayout) findViewById(R.id.progressBar);
			}
		}
		public void addItem(View view){
				Content.addView(view);
		}
		@Override
		public void addView(View view) {
			super.addView(view);
		}
		   class MyTask extends AsyncTask<Void, View, Void> {
				private Cursor	cursor;
		    
				@Override
				protected void onPreExecute() {
					
					if(resultView == null)
						resultView = (ResultView) (((Activity)getContext()).findViewById(R.id.result_view));
				}

		    @Override
		    protected Void doInBackground(Void... params)
		    {  
		    	if(database == null)
					database = ((AppNorritor)((Activity)getContext()).getApplication()).database;
		    	
		    	// The query must end where a LIMIT clause can be appended, so it must not carry
		    	// its own LIMIT.
		    	cursor = database.rawQuery(query+" LIMIT "+sLim+","+Lim, null);
		    	
		    	if(cursor.getCount() > 0 && !isCancelled()){
		    	while(cursor.moveToNext() && !isCancelled()){
		    		View v = constructView("" + cursor.getString(cursor.getColumnIndex("cod")), cursor.getString(cursor.getColumnIndex("name")), cursor.getInt(cursor.getColumnIndex("cnt")), chetnost);
		    		this.publishProgress(v);
		    		chetnost++;
		    	}
		    
		    	}

		    	return null;   
		    }
		    
		    protected void onProgressUpdate(View... values) {
		      
		    	super.onProgressUpdate(values);
		    	
		    	// The first item to arrive switches the ResultView to its results state.
		    	if(Content.getChildCount() == 0)
		    		resultView._V_RESULT(true);
		    
		    	if(!isCancelled()){
		    	addItem(values[0]);
		    	}
		    }
		   
		    protected void onPostExecute(Void result) {
		    
		    	 if(!isCancelled()){	
		    	 // No rows and an empty list switch the ResultView to its no-results state.
		    	 if(cursor.getCount() == 0 && Content.getChildCount() == 0)
		    		resultView._V_RESULT(false);
		    	 
		    	 
		    	// A full page means more rows may follow. A shorter page is the last one, and
		    	// hiding the progress bar stops the scroll listener from loading again.
		    	if(cursor.getCount() >= Lim)
		    	{
		    	setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						ViewTreeObserver vto = getViewTreeObserver();
						// Removing before adding keeps repeated touches from registering the
						// listener twice.
						vto.removeOnScrollChangedListener(onScrollChangedListener);
						vto.addOnScrollChangedListener(onScrollChangedListener);
						// Returning false leaves the touch for the ScrollView to scroll normally.
						return false;
					}
				});
		    	
		    	}else
		    	{
		    		progressBar.setVisibility(View.INVISIBLE);
		    	}
		    	
		    	cursor.close();
		    	 }
		    }

		    // A task cancelled by a newer one closes its cursor here; onPostExecute doesn't run.
		    @Override
		    protected void onCancelled() {
		    	// The cursor is still null if the task was cancelled before its query ran.
		    	if(cursor != null)
		    	cursor.close();
		    }
		   
		}// fin del asynctask
		   // loads the next page once the list is scrolled to its end
		   final ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
			   private int startPos = 0;
			@Override
			public void onScrollChanged() {
				// Skips callbacks where the vertical position hasn't changed.
				if(startPos != getScrollY()){
			    	 LinearLayout l = (LinearLayout) getChildAt(0);
					 // For example, content height 2000, scrollY 1400 and view height 600 give a
					 // diff of 0, so the end has been reached.
					 int diff = l.getMeasuredHeight() - (getScrollY() + getHeight());
				  
					 // Waits while the page asked for is still loading.
					 if(diff <= 0 && progressBar.getVisibility() == View.VISIBLE && myTask.getStatus() == AsyncTask.Status.FINISHED){
						// For example, 0 becomes 30, and SetData then loads rows 31 to 60 into the
						// existing Content.
						sLim = sLim+Lim;
						SetData(false, query, sLim);
					 }
					 startPos = getScrollY();
				}
			}
		};

}
