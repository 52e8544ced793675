package net.norritor.DronApp;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.URLEncoder;

import net.norritor.DronApp.DataBase.DB_FUNCS;
import net.norritor.DronApp.TrackedAnalytics.GoogleAnalytics;

/**
 * One ingredient of a product, whose tag encodes name#kind#id. A click tracks the view and points
 * the Google search button at the name. Unless the kind is "not_idenf", it then opens the right
 * slide panel of Activity_InfoP and fills it. The text comes from chemicals, plus chemical_danger,
 * when the kind is "id_chems", and from other_chemicals otherwise. The panel checkbox is then tied
 * to that id's row in drop_chem.
 */
public class ItemConsist extends RelativeLayout implements OnClickListener {

    final static boolean LOG = false;

    TextView name_component;
    /**
     * Split tag: [0] is the display name, [1] the kind ("id_chems", "not_idenf" or another value),
     * and [2] the row id. For example, "Salt#id_chems#12" gives three parts.
     */
    String[] component;
    DB_FUNCS db_funcs = new DB_FUNCS();
    Activity_InfoP activity_infoP;
    Context context;
    AppNorritor appNorritor;

    public ItemConsist(Context context) {
        super(context);
        this.context = context;
        setOnClickListener(this);
        appNorritor = ((AppNorritor) ((Activity)getContext()).getApplication());
    }
    public ItemConsist(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOnClickListener(this);
        // The context must be an Activity whose application is AppNorritor.
        appNorritor = ((AppNorritor) ((Activity)getContext()).getApplication());
    }
    public void getIdElements(){
        if (name_component == null) name_component = (TextView)findViewById(R.id.name_component);
    }
    /**
     * Decodes with the platform's default charset.
     */
    protected String ConvertBlob(byte[] Bytes){
        return new String(Bytes);
    }
    @Override
    public void onClick(View v) {
        if (activity_infoP == null)  activity_infoP = (Activity_InfoP) getContext();
        component = getTag().toString().split("\\#");
        new GoogleAnalytics().TrackerData(context,
                "окно о продукте",
                "просмотр информации о элементе состава > "+component[0],
                "");
        // If encoding fails, the exception is swallowed and the button keeps its previous URL tag.
        try {
            ((LinearLayout) activity_infoP.SML.SMR_content.findViewById(R.id.google_search)).setTag("https://www.google.ru/search?q=" + URLEncoder.encode(component[0], "UTF-8"));
        }catch (Exception e){}
        // For "not_idenf" only the analytics event and the search URL are set, and the panel is
        // not opened.
        if (!component[1].equals("not_idenf")) {
            activity_infoP.SML.ActSlideR();
            ((TextView) activity_infoP.SML.SMR_content.findViewById(R.id.name_chem)).setText(component[0]);
            TextView DESCR = (TextView) activity_infoP.SML.SMR_content.findViewById(R.id.description_chem);
            // The link row that an earlier chemical added goes before this component is shown.
            activity_infoP.SML.SMR_content.removeView(activity_infoP.SML.SMR_content.findViewWithTag("linc_doc"));
            if (component[1].equals("id_chems")) {
                // The id is pasted into the SQL, and only the first matching row is read.
                String query = "SELECT c.* FROM chemicals c  WHERE c.id = " + component[2];
                Cursor cursor = appNorritor.database.rawQuery(query, null);
                if (cursor.getCount() > 0) {
                    cursor.moveToNext();
                    DESCR.setText(
                                    ConvertBlob(cursor.getBlob(cursor.getColumnIndex("cod"))) +
                                                    " - " +
                                                    ConvertBlob(cursor.getBlob(cursor.getColumnIndex("runame"))) +
                                                    "\n\n"
                    );
                    // The danger description is appended only when it is non-empty.
                    String description = appNorritor.myDbHelper.give_at_DB("description", "chemical_danger", "WHERE id = " + component[2]);
                    if (description.length() > 0)
                        DESCR.setText(DESCR.getText() + " - " + description + "\n");
                    // The extra text view is shown, with the danger source as its tag, only when a
                    // chemical_danger row exists for this id.
                    if (appNorritor.myDbHelper.CHECKED("*", "chemical_danger", "WHERE id = " + component[2])) {
                        ((TextView) activity_infoP.SML.SMR_content.findViewById(R.id.textView)).setVisibility(VISIBLE);
                        ((TextView) activity_infoP.SML.SMR_content.findViewById(R.id.textView)).setTag(appNorritor.myDbHelper.give_at_DB("source", "chemical_danger", "WHERE id = " + component[2]));
                    } else {
                        ((TextView) activity_infoP.SML.SMR_content.findViewById(R.id.textView)).setVisibility(INVISIBLE);
                    }
                    // Tagged "linc_doc" so the removeView call on the next click can find and drop
                    // it. The row is added only on this id_chems path.
                    LinearLayout btn = (LinearLayout)activity_infoP.layoutInflater.inflate(R.layout.linc_doc,null);
                    btn.setTag("linc_doc");
                    ((TextView)btn.findViewById(R.id.textView)).setText("Привет");
                    activity_infoP.SML.SMR_content.addView(btn);
                }
                cursor.close();
            } else {
                ((TextView) activity_infoP.SML.SMR_content.findViewById(R.id.textView)).setVisibility(INVISIBLE);
                // Other chemicals have no danger note, so the view is hidden, and the panel shows
                // the name and description lines.
                String query = "SELECT * FROM `other_chemicals` oc  WHERE id = " + component[2];
                Cursor cursor = appNorritor.database.rawQuery(query, null);
                if (cursor.getCount() > 0) {
                    cursor.moveToNext();
                    DESCR.setText(db_funcs.getString(cursor, "name") + "\n");
                    DESCR.setText(DESCR.getText() + db_funcs.getString(cursor, "description") + "\n");

                }
                cursor.close();
            }

            // The checkbox starts from whether this id is already in drop_chem; the previous
            // ingredient's listener is dropped first, so that state change doesn't reach it.
            ((CheckBox) activity_infoP.SML.SMR_content.findViewById(R.id.checkBox)).setOnCheckedChangeListener(null);
            if (component[1].equals("id_chems")) {
                if (appNorritor.myDbHelper.CHECKED("chem_id", "drop_chem", "WHERE chem_id = " + component[2])) {
                    ((CheckBox) activity_infoP.SML.SMR_content.findViewById(R.id.checkBox)).setChecked(true);
                } else {
                    ((CheckBox) activity_infoP.SML.SMR_content.findViewById(R.id.checkBox)).setChecked(false);
                }
            }else{
                if (appNorritor.myDbHelper.CHECKED("oth_chem_id", "drop_chem", "WHERE oth_chem_id = " + component[2])) {
                    ((CheckBox) activity_infoP.SML.SMR_content.findViewById(R.id.checkBox)).setChecked(true);
                } else {
                    ((CheckBox) activity_infoP.SML.SMR_content.findViewById(R.id.checkBox)).setChecked(false);
                }
            }
            ((CheckBox) activity_infoP.SML.SMR_content.findViewById(R.id.checkBox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking inserts a row only if none exists for the id, so there are no
                    // duplicates, and fills the other id column with '0'. Unchecking deletes every
                    // row for that id. The current component is read at event time.
                    if (isChecked) {
                        if (component[1].equals("id_chems")) {
                            if (!appNorritor.myDbHelper.CHECKED("chem_id", "drop_chem", "WHERE chem_id = " + component[2])) {
                                appNorritor.myDbHelper.INSERT("drop_chem", "(`chem_id`,`oth_chem_id`) VALUES ('" + component[2] + "','0')");
                            }
                        } else {
                            if (!appNorritor.myDbHelper.CHECKED("oth_chem_id", "drop_chem", "WHERE oth_chem_id = " + component[2])) {
                                appNorritor.myDbHelper.INSERT("drop_chem", "(`oth_chem_id`,`chem_id`) VALUES ('" + component[2] + "','0')");
                            }
                        }
                    } else {
                        if (component[1].equals("id_chems")) {
                            appNorritor.myDbHelper.DELETE("drop_chem", "WHERE chem_id = " + component[2]);
                        } else {
                            appNorritor.myDbHelper.DELETE("drop_chem", "WHERE oth_chem_id = " + component[2]);
                        }
                    }
                }
            });
        }
    }
}
