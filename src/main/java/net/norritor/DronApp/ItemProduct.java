/*
 * A RelativeLayout for product items that adds no behaviour; both constructors just keep the given
 * context.
 */
package net.norritor.DronApp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ItemProduct extends RelativeLayout {
    final static boolean LOG = false;
    Context context;

    public ItemProduct(Context context) {
        super(context);
        this.context = context;
    }
    public ItemProduct(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


}
