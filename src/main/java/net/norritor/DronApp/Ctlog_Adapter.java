/*
 * Binds a list of Ctlog_Product rows to item_product views for a ListView. The constructor reads
 * the drawables and colors once. getView reuses rows through a ViewHolder kept in each view's tag,
 * sets a placeholder icon, asks FILE_FUNCS to load the product image named by crypt_cod, and
 * colors the e_chem and sort-parameter labels. The list is held by reference, so the owner's
 * changes to it show after notifyDataSetChanged. lastposition carries the previous getView
 * position from one call to the next.
 */
package net.norritor.DronApp;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.norritor.DronApp.API_Norritor.FILE_FUNCS;
import net.norritor.DronApp.API_Norritor.LoadImg.VirtualMemImgs;

public class Ctlog_Adapter extends BaseAdapter {
    static final boolean LOG = false;
    Context context;
    LayoutInflater lInflater;
    /**
     * Resource id of the catalog placeholder icon; 0 until getView resolves it.
     */
    int ID_icon;
    ArrayList<Ctlog_Product> objects;
    AppNorritor appNorritor;
    FILE_FUNCS file_funcs = new FILE_FUNCS();

    private Drawable bg_1;
    private Drawable bg_2;
    /**
     * Backgrounds for the e_chem label: danger when e_chem is 0, danger1 when the product's danger
     * is 1, danger2 for any other danger value.
     */
    private int danger;
    private int danger1;
    private int danger2;
    /**
     * Backgrounds for the sort-parameter label, one per type_sort value matched in setTypeSort.
     */
    private int chems;
    private int protein;
    private int fat;
    private int uglevods;
    private int calories;
    /**
     * Position passed to the previous getView call, used to choose the LoadIMGs direction; starts
     * at 0.
     */
    int lastposition = 0;

    Ctlog_Adapter(Context _context, ArrayList<Ctlog_Product> items) {
        context = _context;
        objects = items;
        lInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The context must be an Activity whose Application is AppNorritor, or these casts throw
        // ClassCastException.
        appNorritor = (AppNorritor) ((Activity) context).getApplication();

        bg_1 = context.getResources().getDrawable(R.drawable.item_undcatalog);
        bg_2 = context.getResources().getDrawable(R.drawable.item_undcatalog2);

        danger = context.getResources().getColor(R.color.no_chem);
        danger1 = context.getResources().getColor(R.color.not_danger);
        danger2 = context.getResources().getColor(R.color.dangr_chem);

        chems = context.getResources().getColor(R.color.chems);
        protein = context.getResources().getColor(R.color.protein);
        fat = context.getResources().getColor(R.color.fat);
        uglevods = context.getResources().getColor(R.color.uglevods);
        calories = context.getResources().getColor(R.color.calories);

    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not a product key, so it shifts when rows are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        // A row is inflated only when there is no view to recycle. Its child views are found once
        // and stored in the tag, so the else branch reuses them without findViewById.
        if (view == null) {
            view = lInflater.inflate(R.layout.item_product, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon_product = (ImageView) view.findViewById(R.id.icon_prdct);
            viewHolder.wait = (LinearLayout) view.findViewById(R.id.wait);
            viewHolder.name_product = (TextView) view.findViewById(R.id.name_product);
            viewHolder.e_chem_product = (TextView) view.findViewById(R.id.e_chem);
            viewHolder.sortp_product = (TextView) view.findViewById(R.id.sort_param);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Ctlog_Product i = getElement(position);

        // The placeholder icon id is looked up by name ("ctlg_" + appNorritor.Catalog) and kept for
        // the life of the adapter. getIdentifier returns 0 when no such drawable exists, so the
        // lookup then runs again on every row.
        if (ID_icon == 0) {
            ID_icon = context.getResources().getIdentifier("ctlg_" + appNorritor.Catalog, "drawable", context.getPackageName());
        }
        viewHolder.icon_product.setImageResource(ID_icon);
        viewHolder.wait.setVisibility(View.VISIBLE);
        // The last LoadIMGs argument is DOWNsteck when this position is higher than the previous row
        // drawn (the list is moving down) and UPsteck otherwise.
        if (lastposition < position) {
            file_funcs.LoadIMGs(context, i.crypt_cod + ".jpg", viewHolder.icon_product, 2, VirtualMemImgs.DOWNsteck);
        } else {
            file_funcs.LoadIMGs(context, i.crypt_cod + ".jpg", viewHolder.icon_product, 2, VirtualMemImgs.UPsteck);
        }
        lastposition = position;

        viewHolder.name_product.setText(i.name);
        // Concatenating with "" turns the int into text; setText(int) would treat the number as a
        // string resource id.
        viewHolder.e_chem_product.setText("" + i.e_chem);
        if (i.e_chem == 0) {
            viewHolder.e_chem_product.setBackgroundColor(danger);
        } else {
            if (i.danger == 1) {
                viewHolder.e_chem_product.setBackgroundColor(danger1);
            } else {
                viewHolder.e_chem_product.setBackgroundColor(danger2);
            }
        }
        // type_sort must not be null, or equals throws. For Chems the value is shown truncated to
        // an int. For other types 0 shows " - ", a fractional value shows in full, and a whole
        // value shows without its ".0": 12.5 shows "12.5" and 12.0 shows "12".
        if (i.type_sort.equals("Chems")) {
            viewHolder.sortp_product.setText("" + (int) i.sort_p);
        } else {
            if (i.sort_p == 0) {
                viewHolder.sortp_product.setText(" - ");
            } else {
                if (i.sort_p - (int) i.sort_p > 0) {
                    viewHolder.sortp_product.setText("" + i.sort_p);
                } else {
                    viewHolder.sortp_product.setText("" + (int) i.sort_p);
                }
            }
        }
        setTypeSort(viewHolder.sortp_product, i.type_sort);
        // Even and odd positions get alternating backgrounds. The background is set on every call
        // because a recycled view may still carry the other one.
        if (position % 2 == 0) {
            view.setBackgroundDrawable(bg_1);
        } else {
            view.setBackgroundDrawable(bg_2);
        }
        return view;
    }

    /**
     * Cast helper over getItem; a position outside objects throws IndexOutOfBoundsException.
     */
    Ctlog_Product getElement(int i) {
        return ((Ctlog_Product) getItem(i));
    }

    /**
     * Matches the exact, case-sensitive type names. Any other value sets no color and leaves
     * whatever background the view already had.
     */
    private void setTypeSort(TextView textView, String type_param) {
        if (type_param.equals("Chems")) {
            textView.setBackgroundColor(chems);
        } else if (type_param.equals("Protein")) {
            textView.setBackgroundColor(protein);
        } else if (type_param.equals("Fat")) {
            textView.setBackgroundColor(fat);
        } else if (type_param.equals("Uglevods")) {
            textView.setBackgroundColor(uglevods);
        } else if (type_param.equals("Calories")) {
            textView.setBackgroundColor(calories);
        }
    }

    /**
     * Child views of one row, found once at inflation and kept in the row's tag.
     */
    static class ViewHolder {
        ImageView icon_product;
        LinearLayout wait;
        TextView name_product;
        TextView e_chem_product;
        TextView sortp_product;
    }

}
