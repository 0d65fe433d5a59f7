// Replacement for the TastyToast library, which no registry here serves: a plain toast of the text.
package com.sdsmdg.tastytoast;

import android.content.Context;
import android.widget.Toast;

public class TastyToast {
    /**
     * length 0 is short and 1 long; type picks the real library's styling, which a plain toast has
     * none of.
     */
    public static Toast makeText(Context context, String msg, int length, int type) {
        Toast toast = Toast.makeText(context, msg, length == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}
