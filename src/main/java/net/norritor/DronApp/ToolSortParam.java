/*
 * Row of sort buttons for the product catalog screen. onItemClick gives each child a click
 * listener; a click updates the selected column and direction, animates the arrow, rebuilds a
 * product SQL query and hands it to the activity's CustomListView. The filter reuses WHERE
 * fragments saved in appNorritor.genQuery plus Catalog and UndCatalog read once from an
 * Activity_Ctlog host. NOW_SORT_PARAM and WAY_SORT_PARAM persist between clicks, so clicking the
 * same button again flips the direction.
 */
package net.norritor.DronApp;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.norritor.DronApp.TrackedAnalytics.GoogleAnalytics;

public class ToolSortParam extends LinearLayout {
	
	static final boolean LOG = false;
	
	Context context;
	
	/**
	 * Arrow image of the selected button; replaced whenever another column is chosen.
	 */
	ImageView WAY_SORT;
	/**
	 * Tag of the selected button; Chems is selected at start.
	 */
	String NOW_SORT_PARAM = "Chems";
	String WAY_SORT_PARAM = "Up";
	String query;
	
	String Catalog, UndCatalog;
	
	AppNorritor appNorritor;

	public ToolSortParam(Context context) {
		super(context);
		this.context = context;
        
		appNorritor = ((AppNorritor) ((Activity) this.getContext()).getApplication());
	}
	public ToolSortParam(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
        
		appNorritor = ((AppNorritor) ((Activity) this.getContext()).getApplication());
	}
    
	/**
	 * Falls back to the first child's arrow so the first column change has an image to hide.
	 */
	private void getIdElement() {
		if (WAY_SORT == null) WAY_SORT = (ImageView)this.getChildAt(0).findViewById(R.id.sort_way);
	}
	
	private void _V_TOOL_SORT(View view) {
		
		GoogleAnalytics googleAnal = new GoogleAnalytics();
		googleAnal.TrackerData(context, "окно каталог продуктов", "сортировка продуктов по " + view.getTag().toString(), "");
		
		getIdElement();

		// Clicking the selected column again toggles direction. Protein and Uglevod play the
		// opposite arrow animation for the same new direction, so their arrow turns the other way
		// from the other columns.
		if (NOW_SORT_PARAM.equals(view.getTag().toString())) {
			
				WAY_SORT = (ImageView) view.findViewById(R.id.sort_way);
				
				Animation animation;
				if (view.getTag().toString().equals("Protein") || view.getTag().toString().equals("Uglevod")) {
					if (WAY_SORT_PARAM.equals("Down")) {
						animation = AnimationUtils.loadAnimation(context, R.anim.rot_arr_up);
						WAY_SORT_PARAM = "Up";
					} else {
						animation = AnimationUtils.loadAnimation(context, R.anim.rot_arr_down);
						WAY_SORT_PARAM = "Down";
					}
				} else {
					if (WAY_SORT_PARAM.equals("Down")) {
						animation = AnimationUtils.loadAnimation(context, R.anim.rot_arr_down);
						WAY_SORT_PARAM = "Up";
					} else {
						animation = AnimationUtils.loadAnimation(context, R.anim.rot_arr_up);
						WAY_SORT_PARAM = "Down";
					}
				}
				animation.setDuration(400);
				WAY_SORT.startAnimation(animation);
	
		} else {
			
			// Switching column hides the old arrow, shows the new button's arrow and takes the
			// starting direction from that arrow's tag, so each button's layout sets its default
			// order.
			NOW_SORT_PARAM = view.getTag().toString();
			
			WAY_SORT.clearAnimation();
			WAY_SORT.setVisibility(INVISIBLE);
			
			WAY_SORT = (ImageView) view.findViewById(R.id.sort_way);
			WAY_SORT.setVisibility(VISIBLE);
			
			WAY_SORT_PARAM = WAY_SORT.getTag().toString();
		}
	}

	public void onItemClick() {
		
		// Must be called after the children exist; each child must be a RelativeLayout whose tag
		// names a column.
		if (this.getChildCount() != 0) {
			
			for (int i = 0; i < this.getChildCount(); i++) {
				 ((RelativeLayout)this.getChildAt(i)).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Runs first so the query below uses the column and direction this click
						// just set.
						_V_TOOL_SORT(v);
						
						query = "SELECT p.s_cod, p.name, e_chem, chem_danger, ((p.catalog/14)-384951)/100 catalog, ((p.und_catalog/12)-384951)/100 und_catalog, "; 
						// Counts the nonzero values among protein, fat, uglevods and calories plus
						// one for positive consists; a product with only protein and fat scores 2.
						query += " ((CASE p.protein WHEN 0 THEN 0 ELSE 1 END) + (CASE p.fat WHEN 0 THEN 0 ELSE 1 END)+ (CASE p.uglevods WHEN 0 THEN 0 ELSE 1 END)+ (CASE p.calories WHEN 0 THEN 0 ELSE 1 END)+ (CASE WHEN p.consists > 0 THEN 1 ELSE 0 END)) sort_prior, "; //заготовка для того чтобы пустые сортировки перемещались в конец

						
						// Tags map to columns: Chems to e_chem, Protein to protein, Fat to fat,
						// Uglevod to uglevods, Calor to calories.
						if (NOW_SORT_PARAM.equals("Chems")) {
							query += " 1 sort_prior, e_chem as sort_param,  'Chems' as type_param "; 
						} else
						if (NOW_SORT_PARAM.equals("Protein")) {
							query += " (CASE protein WHEN 0 THEN 0 ELSE 1 END) sort_prior, protein as sort_param,  'Protein' as type_param "; 
						} else
						if (NOW_SORT_PARAM.equals("Fat")) {
							query += " (CASE fat WHEN 0 THEN 0 ELSE 1 END) sort_prior, fat as sort_param,  'Fat' as type_param "; 
						} else
						if (NOW_SORT_PARAM.equals("Uglevod")) {
							query += " (CASE uglevods WHEN 0 THEN 0 ELSE 1 END) sort_prior, uglevods as sort_param,  'Uglevods' as type_param "; 
						} else
						if (NOW_SORT_PARAM.equals("Calor")) {
							query += " (CASE calories WHEN 0 THEN 0 ELSE 1 END) sort_prior, calories as sort_param,  'Calories' as type_param "; 
						}
						
						query += " FROM `products` p "; 						
						
						// Catalog ids are read from the Activity_Ctlog host on the first click and
						// cached for later clicks.
						if (Catalog == null) Catalog = ((Activity_Ctlog) getContext()).Catalog;
						if (UndCatalog == null) UndCatalog = ((Activity_Ctlog) getContext()).UndCatalog;
						
						// For text searches, brackets are added only when two fragments are ORed.
						// Example: with WHERE_QUERY and WHERE_QUERY_4 set the filter is ( first OR
						// fourth ); with only WHERE_QUERY_4 it is appended bare.
						if (appNorritor.genQuery.TYPE_QUERY == appNorritor.genQuery.TEXT) {
							query += " WHERE  ((p.catalog/14)-384951)/100 = "+Catalog+" AND "+UndCatalog+" = ((p.und_catalog/12)-384951)/100 AND ";
							
							
							if (
							appNorritor.genQuery.WHERE_QUERY.length() > 0 && appNorritor.genQuery.WHERE_QUERY_2.length() > 0 
							||
							appNorritor.genQuery.WHERE_QUERY.length() > 0 && appNorritor.genQuery.WHERE_QUERY_4.length() > 0
							) query += " (";
							
							if (appNorritor.genQuery.WHERE_QUERY.length() > 0) {
								query += appNorritor.genQuery.WHERE_QUERY;
								if (appNorritor.genQuery.WHERE_QUERY_2.length() > 0) {
									query += " OR " + appNorritor.genQuery.WHERE_QUERY_2;
								}						
	
								if (appNorritor.genQuery.WHERE_QUERY_4.length() > 0) {
									query += " OR " + appNorritor.genQuery.WHERE_QUERY_4;
								}
								
								if (
		
								appNorritor.genQuery.WHERE_QUERY.length() > 0 && appNorritor.genQuery.WHERE_QUERY_2.length() > 0 
								||
								appNorritor.genQuery.WHERE_QUERY.length() > 0 && appNorritor.genQuery.WHERE_QUERY_4.length() > 0
								) query += ") ";
							} else {
									query += appNorritor.genQuery.WHERE_QUERY_4;
							}
							 
							// Rows with more filled values come first, then rows ordered by p.img
							// descending, then sort_param in the direction appended below.
							query += " GROUP BY s_cod ORDER BY sort_prior DESC, p.img DESC, sort_param "; 
									
						} else {
							// Other query types filter with WHERE_QUERY alone.
							query += " WHERE  ((p.catalog/14)-384951)/100 = "+Catalog+" AND "+UndCatalog+" = ((p.und_catalog/12)-384951)/100 AND " + appNorritor.genQuery.WHERE_QUERY;
							query += " GROUP BY s_cod ORDER BY sort_prior DESC, p.img DESC, sort_param "; 
						}
											
						// Only the exact value Down gives descending order; any other value sorts
						// ascending, with p.consists descending breaking ties.
						if (WAY_SORT_PARAM.equals("Down")) query += " DESC, p.consists DESC ";
						else query += " ASC, p.consists DESC ";
				
						// The list is found in the whole activity, not inside this layout.
						CustomListView customListView = (CustomListView) ((Activity) getContext()).findViewById(R.id.customListView);
						customListView.setDataListView(null, query,0);
					}
				});
			}			
		}
	}
}
