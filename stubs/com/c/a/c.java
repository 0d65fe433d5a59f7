// Replacement for the obfuscated info-dialog class com.c.a.c, which resolves to nothing here: the
// same kind of dialog, handed on to LovelyStandardDialog.
package com.c.a;

import android.app.Dialog;
import android.content.Context;

import com.yarolegovich.lovelydialog.LovelyStandardDialog;

public class c {
    final LovelyStandardDialog dialog;

    public c(Context context) {
        dialog = new LovelyStandardDialog(context);
    }

    /** Top colour. */
    public c e(int colorRes) {
        dialog.setTopColorRes(colorRes);
        return this;
    }

    /** Icon. */
    public c c(int iconRes) {
        dialog.setIcon(iconRes);
        return this;
    }

    /** Its caller does not show what this value does: it is taken and left unused. */
    public c i(int value) {
        return this;
    }

    /** Title. */
    public c b(int titleRes) {
        dialog.setTitle(titleRes);
        return this;
    }

    /** Message. */
    public c a(int messageRes) {
        dialog.setMessage(messageRes);
        return this;
    }

    /** Shows it. */
    public Dialog b() {
        return dialog.show();
    }
}
