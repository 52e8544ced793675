/*
 * Builds dialogs for callers. myDial inflates a layout with Bcontext's inflater and puts it in an
 * untitled Dialog on context, which it returns unshown. Main shows a two-button AlertDialog whose
 * buttons and cancel set Answer to 1, 0 or 2.
 */
package net.norritor.DronApp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

public class Messages {
    Context context,Bcontext;
    /**
     * 3 is the value before any dialog answer has been given.
     */
    int Answer = 3;
    public Dialog myDial(Context c,Context BC, int Resource){
        context = c;
        Bcontext = BC;
        LayoutInflater inflater = (LayoutInflater)(Bcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View dialoglayout = inflater.inflate(Resource, null);
        final Dialog msg = new Dialog(context);
        msg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        msg.setContentView(dialoglayout);
        return msg;
    }

    public int Main(Context c,String title,String message,String t_mes,String f_mes){
        context = c;
        AlertDialog.Builder msg = new AlertDialog.Builder(context);
        msg.setTitle(title);
        msg.setMessage(message);
        msg.setPositiveButton(t_mes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Answer = 1;
            }
        });
        msg.setNegativeButton(f_mes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Answer = 0;
            }
        });
        msg.setCancelable(true);
        msg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Answer  = 2;
            }
        });
        // show() returns at once, so Main returns whatever Answer already held: 3 at first, or the
        // result of an earlier dialog.
        msg.create().show();
        return Answer;
    }
    /**
     * Returns its argument unchanged and reads no state.
     */
    public int Answer(int v){
        return v;
    }
}
