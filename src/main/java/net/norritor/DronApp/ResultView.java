/*
 * Switches between a waiting panel and a result panel, and shows or hides the result list that
 * belongs to the hosting activity. Child views are looked up by id on first need and cached in
 * fields. _V_WAIT hides results, shows the wait panel and starts its animation once. _V_RESULT
 * swaps back and sets the list's visibility from have_result.
 */
package net.norritor.DronApp;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ResultView extends RelativeLayout {
	
	static final boolean LOG = false;
	
	/**
	 * Host activity class name with the package prefix and any $N suffix removed; "Activity_Main"
	 * selects resultSearch, any other value selects resultProduct.
	 */
	String ActivityTarget;
	
	Context context;
	
	RelativeLayout wait_bg;
	RelativeLayout result;
	
	ResultSearch resultSearch;
	ResultProduct resultProduct;
	
	String UI;
	
	public ResultView(Context context) {
		super(context);
		this.context = context;
		
		UI = this.getClass().getName();
		UI = UI.replaceAll("(net.sedobno.DronApp.)|(\\$[0-9]*)","");
		
		GetVisulLayout();
	}
	public ResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		UI = this.getClass().getName();
		UI = UI.replaceAll("(net.sedobno.DronApp.)|(\\$[0-9]*)","");
		
		GetVisulLayout();
		
	}	
	public ResultView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		
		UI = this.getClass().getName();
		UI = UI.replaceAll("(net.sedobno.DronApp.)|(\\$[0-9]*)","");
		
		GetVisulLayout();
	}
	
   /**
    * Only fields that are still null are filled, so repeated calls are cheap, and any lookup that
    * found nothing is retried on the next call from _V_WAIT or _V_RESULT.
    */
   private void GetVisulLayout() {
	   if (ActivityTarget == null) {
		   // The context is cast to Activity, so this view must be created with an Activity
		   // context or a ClassCastException is thrown.
		   ActivityTarget = ((Activity)context).getClass().getName();
		   ActivityTarget = ActivityTarget.replaceAll("(net.norritor.DronApp.)|(\\$[0-9]*)","");
	   }
	   
	   if (wait_bg == null) {wait_bg = (RelativeLayout) findViewById(R.id.wait_bg);}
	   if (result == null) {result = (RelativeLayout) findViewById(R.id.result);}
	   
	   if (ActivityTarget.equals("Activity_Main")) {
		   if (resultSearch == null) {resultSearch = (ResultSearch) findViewById(R.id.result_scroll);}
	   } else {
		   if (resultProduct == null) {resultProduct = (ResultProduct) findViewById(R.id.result_scroll2);}
	   }
   }
   
   public void setAnimateWait() {
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.progress_bar);
		// The fixed one-second duration overrides whatever duration the animation resource sets.
		animation.setDuration(1000);
		// The wait image is searched for in the whole activity, not only among this view's
		// children.
		ImageView imageview = (ImageView) ((Activity)getContext()).findViewById(R.id.wait);
		imageview.startAnimation(animation);
	}
   
   public void _V_WAIT() {
	   // A null wait_bg means the lookup has not yet succeeded, so lookup and animation start run
	   // only on that call; later calls just swap visibility.
	   if (wait_bg == null) {
		   GetVisulLayout();
		   setAnimateWait();
	   }
	   result.setVisibility(INVISIBLE);
	   wait_bg.setVisibility(VISIBLE);
   }
   
   public void _V_RESULT(boolean have_result) {
	   if (result == null) {GetVisulLayout();}
	   wait_bg.setVisibility(INVISIBLE);
	   result.setVisibility(VISIBLE);
	   
	   // When have_result is false, the result panel stays visible but the list inside it is
	   // hidden.
	   if (have_result) {
		   if (ActivityTarget.equals("Activity_Main")) {
			   resultSearch.setVisibility(VISIBLE);
		   } else {
			   resultProduct.setVisibility(VISIBLE);
		   }
		   
	   } else {
		   if (ActivityTarget.equals("Activity_Main")) {
			   resultSearch.setVisibility(INVISIBLE);
		   } else {
			   resultProduct.setVisibility(INVISIBLE);
		   }
	   }
   }
}
