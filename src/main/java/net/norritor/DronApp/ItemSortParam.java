/*
 * A plain View that makes itself its own click listener in all three constructors. The handler is
 * empty, so a click on it has no effect.
 */
package net.norritor.DronApp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;

public class ItemSortParam extends View implements OnClickListener {

    final static boolean LOG = false;
    Context context;
    public ItemSortParam(Context context) {
        super(context);
        this.context = context;
        setOnClickListener(this);
    }
    public ItemSortParam(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setOnClickListener(this);
    }
    public ItemSortParam(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOnClickListener(this);
    }
    /**
     * Does nothing; the click is consumed by the view.
     */
    @Override
    public void onClick(View v) {
    }
}
