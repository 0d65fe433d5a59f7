// Replacement for the lovely-dialog library, which no registry here serves: a dialog with a coloured
// top bearing an icon and a title, a message below, and a positive button that calls its listener.
package com.yarolegovich.lovelydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LovelyStandardDialog {
    final Context context;
    final Dialog dialog;
    final LinearLayout top;
    final ImageView icon;
    final TextView title, message;
    final Button positive;

    public LovelyStandardDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        top = new LinearLayout(context);
        top.setPadding(32, 32, 32, 32);
        icon = new ImageView(context);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setPadding(32, 0, 0, 0);
        top.addView(icon);
        top.addView(title);
        message = new TextView(context);
        message.setPadding(32, 32, 32, 32);
        positive = new Button(context);
        // Given the platform's positive-button id so Launch can click it through ShadowDialog; the
        // real library's button has an id of its own.
        positive.setId(android.R.id.button1);
        positive.setVisibility(View.GONE);
        root.addView(top);
        root.addView(message);
        root.addView(positive);
        dialog.setContentView(root);
    }

    public LovelyStandardDialog setTopColorRes(int colorRes) {
        top.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        return this;
    }

    public LovelyStandardDialog setButtonsColorRes(int colorRes) {
        positive.setTextColor(ContextCompat.getColor(context, colorRes));
        return this;
    }

    public LovelyStandardDialog setIcon(int iconRes) {
        icon.setImageResource(iconRes);
        return this;
    }

    public LovelyStandardDialog setTitle(int titleRes) {
        title.setText(titleRes);
        return this;
    }

    public LovelyStandardDialog setMessage(int messageRes) {
        message.setText(messageRes);
        return this;
    }

    public LovelyStandardDialog setPositiveButton(int textRes, final View.OnClickListener listener) {
        positive.setText(textRes);
        positive.setVisibility(View.VISIBLE);
        positive.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onClick(v);
        });
        return this;
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }
}
