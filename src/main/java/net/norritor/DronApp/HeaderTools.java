/*
 * Controls the main screen's header, switching it between the title row and a search area, which
 * holds either the editable search field or a fixed title text. The right button's tag records the
 * field state: true while closed and false while open. Its click handler and doBack read that tag,
 * or the title's visibility, to pick the matching close method. Each open method hides the sliding
 * drawer and registers this object under the key UI for back presses, and each close method
 * restores the drawer, cancels any running search task and unregisters. The result views are taken
 * from the activity on first use.
 */
package net.norritor.DronApp;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.norritor.DronApp.TrackedAnalytics.GoogleAnalytics;

public class HeaderTools implements OnBackPressedListener {
    final static boolean LOG = false;
    RelativeLayout rootHead;
    SearchProduct searchProduct;
    ResultView resultView;
    ResultSearch result_search;
    RelativeLayout searchContr,Title;
    LinearLayout RigthBtn,clearBTN;
    Activity_Main activity_main;
    Context context,bcontext;
    AppNorritor appNorritor;
    TextView Title_VIT;
    /**
     * Any "$N" suffix is removed; the prefix in the pattern is not this package, so the key stays
     * "net.norritor.DronApp.HeaderTools". The add and remove calls must use this same key.
     */
    String UI = this.getClass().getName().replaceAll("(net.sedobno.DronApp.)|(\\$[0-9]*)",""); /** ключ для обработчика кнопки назад */
    /**
     * activity must be an Activity_Main and the application must be AppNorritor, or the casts
     * throw. searchProduct is read only once here, so the activity must already have set it.
     */
    HeaderTools(Context _context,Context _bcontext, RelativeLayout _rootHead,Activity activity){
        context = _context;
        bcontext = _bcontext;
        rootHead = _rootHead;
        appNorritor = (AppNorritor)context.getApplicationContext();
        activity_main = (Activity_Main)activity;
        searchProduct = activity_main.searchProduct;
        searchContr = (RelativeLayout)rootHead.findViewById(R.id.searchField);
        RigthBtn = (LinearLayout)rootHead.findViewById(R.id.r_menu);
        // Starting tag true means the field is closed, so the first click on the right button
        // opens it.
        RigthBtn.setTag(true);
        Title = (RelativeLayout)rootHead.findViewById(R.id.lr_menu);
        Title_VIT = (TextView)rootHead.findViewById(R.id.title_vit);
        clearBTN = (LinearLayout)rootHead.findViewById(R.id.clearField);
        // The clear button only empties the search text; the field stays open.
        clearBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchProduct.ClearEditText();
            }
        });
        Actions();
    }

    private void Actions(){
        RigthBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds a boxed Boolean, so equals(true) compares values; the open and
                // close methods flip the tag.
                if (v.getTag().equals(true)) {
                    _V_openSearchField();
                }else{
                    _V_closeSearchField();
                }
            }
        });
    }

    // Обработка нажатий КНОПОК =============>

    public void _V_openSearchField(){
        // Setting false first means the next click, or doBack, takes the close path.
        RigthBtn.setTag(false);
        RigthBtn.setVisibility(View.INVISIBLE);
        Title.setVisibility(View.INVISIBLE);
        searchContr.setVisibility(View.VISIBLE);
        activity_main.customSlidingDrawer.setVisibility(View.INVISIBLE);
        // The result views must be fetched before result_search is read below, because the
        // constructor doesn't set them.
        getView();
        // Earlier results come back only if rows are still there and the query has at least 3
        // characters; with "ab" typed they stay hidden.
        if ((result_search.Content != null) && (result_search.Content.getChildCount() > 0) && (searchProduct.getText().toString().length() >= 3)) {
            resultView.setVisibility(View.VISIBLE);
        }
        searchProduct.requestFocus();
        new GoogleAnalytics().TrackerData(context, "события в главном меню", "поиск через строку", "");
        ((AppNorritor)(context.getApplicationContext())).BACK_ACTIONS_ADD(UI,this);
    }

    /**
     * Shows a fixed title in the search area in place of the edit field and clear button. The
     * right button's tag is left unchanged, so doBack recognises this mode by Title_VIT's
     * visibility.
     */
    public void _V_openSearchTitle(String title){
        Title.setVisibility(View.INVISIBLE);
        searchContr.setVisibility(View.VISIBLE);
        searchProduct.setVisibility(View.INVISIBLE);
        clearBTN.setVisibility(View.INVISIBLE);
        Title_VIT.setVisibility(View.VISIBLE);
        Title_VIT.setText(title);
        activity_main.customSlidingDrawer.setVisibility(View.INVISIBLE);
        getView();
        // No text-length check here, because the edit field is hidden in this mode.
        if ((result_search.Content != null)
                && (result_search.Content.getChildCount() > 0)
        ) {
            resultView.setVisibility(View.VISIBLE);
        }
        ((AppNorritor)(context.getApplicationContext())).BACK_ACTIONS_ADD(UI,this);
    }

    /**
     * Undoes _V_openSearchTitle, making the edit field and clear button visible again for later
     * field searches.
     */
    public void _V_closeSearchTitle(){
        searchContr.setVisibility(View.INVISIBLE);
        Title.setVisibility(View.VISIBLE);
        Title_VIT.setVisibility(View.INVISIBLE);
        searchProduct.setVisibility(View.VISIBLE);
        clearBTN.setVisibility(View.VISIBLE);
        activity_main.customSlidingDrawer.setVisibility(View.VISIBLE);
        getView();
        // cancel(false) doesn't interrupt the background step. It only marks the task cancelled.
        if (result_search.myTask != null){
            result_search.myTask.cancel(false);
        }
        resultView.setVisibility(View.INVISIBLE);
        ((AppNorritor)(context.getApplicationContext())).BACK_ACTIONS_REMOVE(UI);
    }

    /**
     * Each view is copied from the activity only while the cached field is null, so a field the
     * activity hasn't set yet is retried on the next call.
     */
    private void getView(){
        if (resultView == null) {
            resultView = activity_main.resultView;
        }
        if (result_search == null) {
            result_search = activity_main.resultSearch;
        }
    }

    public void _V_closeSearchField(){
        RigthBtn.setTag(true);
        searchContr.setVisibility(View.INVISIBLE);
        RigthBtn.setVisibility(View.VISIBLE);
        Title.setVisibility(View.VISIBLE);
        activity_main.customSlidingDrawer.setVisibility(View.VISIBLE);
        getView();
        if (result_search.myTask != null){
            result_search.myTask.cancel(false);
        }
        resultView.setVisibility(View.INVISIBLE);
        ((AppNorritor)(context.getApplicationContext())).BACK_ACTIONS_REMOVE(UI);
    }

    @Override
    public void doBack() {
        // Title mode is checked first. The field is closed only when the tag says it is open, and
        // in any other state a back press does nothing here.
        if (Title_VIT.getVisibility() == View.VISIBLE)
            _V_closeSearchTitle();
        else if (RigthBtn.getTag().equals(false)) _V_closeSearchField();
    }
}
