// Replacement for lovely-dialog's info dialog, which no registry here serves: the same kind of
// dialog as LovelyStandardDialog, handed on to it.
package com.yarolegovich.lovelydialog;

import android.app.Dialog;
import android.content.Context;

public class LovelyInfoDialog {
    final LovelyStandardDialog dialog;

    public LovelyInfoDialog(Context context) {
        dialog = new LovelyStandardDialog(context);
    }

    public LovelyInfoDialog setTopColorRes(int colorRes) {
        dialog.setTopColorRes(colorRes);
        return this;
    }

    public LovelyInfoDialog setIcon(int iconRes) {
        dialog.setIcon(iconRes);
        return this;
    }

    /**
     * The real dialog offers a "don't show again" box kept under this key; this stand-in shows the
     * dialog each time.
     */
    public LovelyInfoDialog setNotShowAgainOptionEnabled(int key) {
        return this;
    }

    public LovelyInfoDialog setTitle(int titleRes) {
        dialog.setTitle(titleRes);
        return this;
    }

    public LovelyInfoDialog setMessage(int messageRes) {
        dialog.setMessage(messageRes);
        return this;
    }

    /**
     * No button is shown, since the wrapped dialog's positive button stays hidden; the real info
     * dialog has a confirm button that closes it.
     */
    public Dialog show() {
        return dialog.show();
    }
}
