/*
 * Binds Analog_Product rows into item_product2 views for a ListView. getView reuses inflated rows
 * through ViewHolder and sets a catalog icon. It starts an image load whose direction depends on
 * the previously bound position, then colors the e_chem badge. It fills the four nutrient cells
 * through setDataView, which adds arrows from the *_ch flags. The list object is shared with its
 * creator, which changes it and then calls notifyDataSetChanged.
 */
package net.norritor.DronApp.AnalogProducts;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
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
import net.norritor.DronApp.AppNorritor;
import net.norritor.DronApp.Cipher.xEcr;
import net.norritor.DronApp.R;

public class Analog_Adapter extends BaseAdapter {
    Context context;
    LayoutInflater lInflater;
    /**
     * This is the same list object the constructor received; CustomListView clears and refills it,
     * so getCount and getItem always see its current contents.
     */
    ArrayList<Analog_Product> objects;
    /**
     * Drawable id cached for all rows; 0 means it has not been resolved yet.
     */
    int ID_icon;
    xEcr xor = new xEcr();
    AppNorritor appNorritor;
    FILE_FUNCS file_funcs = new FILE_FUNCS();
    /**
     * Position bound by the previous getView call, used to choose the image load direction.
     */
    int lastposition = 0;
    final static  boolean LOG = false;
    private Drawable bg_1, bg_2;
    /**
     * Colors are read once in the constructor: danger, danger1 and danger2 tint the e_chem badge,
     * and alert and well tint the nutrient text.
     */
    private int danger;
    private int danger1;
    private int danger2;
    private int alert;
    private int well;



    /**
     * The context must be an Activity, because it is cast to reach AppNorritor and its myDbHelper.
     */
    Analog_Adapter(Context _context, ArrayList<Analog_Product> items) {
        context = _context;
        objects = items;
        lInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        appNorritor = (AppNorritor) ((Activity)context).getApplication();

        this.bg_1 = context.getResources().getDrawable(R.drawable.item_undcatalog);
        this.bg_2 = context.getResources().getDrawable(R.drawable.item_undcatalog2);

        this.danger = context.getResources().getColor(R.color.no_chem);
        this.danger1 = context.getResources().getColor(R.color.not_danger);
        this.danger2 = context.getResources().getColor(R.color.dangr_chem);

        this.alert = context.getResources().getColor(R.color.chems);
        this.well = context.getResources().getColor(R.color.protein);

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
        // The row id is just the position, so ids shift when the list is refilled.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // Only a new row is inflated and has its child views looked up; a recycled row gets its
        // holder back from the tag set below.
        if (view == null) {

            view = lInflater.inflate(R.layout.item_product2, parent, false);
            holder = new ViewHolder();
            //for all views

            holder.icon_product = (ImageView) view.findViewById(R.id.icon_prdct);
            holder.wait = (LinearLayout) view.findViewById(R.id.wait);
            holder.name_product = (TextView) view.findViewById(R.id.name_product);
            holder.e_chem_product = (TextView) view.findViewById(R.id.e_chem);
            holder.protein = (TextView) view.findViewById(R.id.protein);
            holder.fat = (TextView) view.findViewById(R.id.fat);
            holder.uglevods = (TextView) view.findViewById(R.id.uglevods);
            holder.calories = (TextView) view.findViewById(R.id.calories);

            // tag view
            view.setTag(holder);

        }
        else {
            holder = (ViewHolder) view.getTag();
        }


        // object position
        Analog_Product o = getElement(position);


        // getIdentifier returns 0 when no drawable of that name exists, so in that case the lookup
        // runs again on the next bind. Once it is nonzero, every later row shows the first
        // resolved icon, whatever that row's own catalog is.
        if(ID_icon == 0){
            // icon ctlg_<catalog> of the product's catalog, looked up once
                ID_icon =    context.getResources()
                        .getIdentifier("ctlg_" + appNorritor.myDbHelper.give_at_DB("((catalog/14)-384951)/100 as catalog", "products", "WHERE s_cod = " + DatabaseUtils.sqlEscapeString(xor.xor_t(o.s_code, 0))), "drawable",
                                context.getPackageName());

          }

        holder.icon_product.setImageResource(ID_icon);


        holder.wait.setVisibility(View.VISIBLE);

        // The last argument is DOWNsteck when the bound position is higher than at the previous bind,
        // and UPsteck otherwise.
        if(lastposition<position) file_funcs.LoadIMGs(context, o.crypt_cod + ".jpg", holder.icon_product, 2, VirtualMemImgs.DOWNsteck);
        else  file_funcs.LoadIMGs(context, o.crypt_cod + ".jpg", holder.icon_product, 2, VirtualMemImgs.UPsteck);


        // Saved after the load call so the next bind compares with it: binding 6 then 7 loads 7
        // with DOWNsteck, and binding 5 next uses UPsteck because 7 < 5 is false.
        lastposition = position;


        holder.name_product.setText(o.name);
        holder.e_chem_product.setText(""+o.e_chem);
        // Precedence: e_chem 0 gets the danger color whatever o.danger is; otherwise o.danger 1
        // gives danger1 and any other value gives danger2.
        if(o.e_chem == 0)    holder.e_chem_product.setBackgroundColor(danger);

        else
        if(o.danger == 1) holder.e_chem_product.setBackgroundColor(danger1);

        else
        holder.e_chem_product.setBackgroundColor(danger2);



        // Types 1 and 2 are calories and fat, types 3 and 4 are uglevods and protein; setDataView
        // points the arrows in opposite directions for the two groups.
        setDataView(1, holder.calories, o.calories, o.calories_ch);
        setDataView(2, holder.fat,  o.fat, o.fat_ch);
        setDataView( 3,holder.uglevods, o.uglevods, o.uglevods_ch);
        setDataView(4, holder.protein,  o.protein, o.protein_ch);



        return view;
    }

    // Товар по позиции
    Analog_Product getElement(int position) {
        // Casts whatever getItem returns; a position outside the list throws
        // IndexOutOfBoundsException from the ArrayList.
        return ((Analog_Product) getItem(position));
    }

    /**
     * A zero value shows " - " with no arrow and leaves the text color unchanged. Whole numbers
     * drop the fraction, so 12.0 shows "12" and 12.5 shows "12.5". With the flags from
     * genContent's query, the arrow points the way the value differs from the current product. For
     * example, fat_ch 1 means lower fat and gives a down arrow in the well color, while protein_ch
     * 0 means lower protein and gives a down arrow in the alert color. A chg of 2 adds no arrow
     * and leaves the color as it was.
     */
    private void setDataView(int type, TextView v, double data, int chg){
        if(data == 0){
            v.setText(" - ");
        }
        else {
            if(data - (int)data > 0) {
                v.setText("" + data);
            }
            else{
                v.setText("" + ((int)data));
            }
            if(chg==0) {
                v.setTextColor(this.alert);
                if(type == 1 || type == 2) {
                    v.setText(v.getText() + "\u25B2");
                }
                else {
                    v.setText(v.getText() + "\u25BC");
                }
            }
            if(chg==1) {
                v.setTextColor(this.well);
                if(type == 1 || type == 2) {
                    v.setText(v.getText() + "\u25BC");
                }
                else {
                    v.setText(v.getText() + "\u25B2");
                }
            }
        }
    }

    /**
     * Caches the row's child views so that recycled rows skip findViewById.
     */
    static class ViewHolder{
        ImageView icon_product;
        LinearLayout wait;
        TextView name_product;
        TextView e_chem_product;
        TextView protein;
        TextView fat;
        TextView uglevods;
        TextView calories;
    }
}
