/*
 * A LinearLayout that only stores the Context it was built with; each constructor passes its
 * arguments to the superclass and keeps that context.
 */
package net.norritor.DronApp.AnalogProducts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AnalogProduct extends LinearLayout {
    Context context;
    final static  boolean LOG = false;

    public AnalogProduct (Context context){
        super(context);
        this.context = context;


    }

    public AnalogProduct (Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;

    }
}
