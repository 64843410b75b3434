/*
 * Builder collects the title, message, button texts, cancel flag and listener. build passes them
 * to the private constructor, which inflates the layout, wires the buttons, creates the
 * AlertDialog and shows it. The created dialog stays reachable through getAlertDialog, so a caller
 * can dismiss it later.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elnorex.phonelocation.R;

/**
 * Title and message dialog with one or two buttons. Builder.build shows it at once. Not cancelable
 * unless isCancelable() is called; build(true) then also lets a touch outside close it.
 */
public class DialogTextViewBuilder {

    public interface DialogOnClickListener {
        void oneClick();

        void twoClick();
    }

    /**
     * Does nothing; override only the buttons you need.
     */
    public static class ListenerRealize implements DialogOnClickListener {
        @Override
        public void oneClick() {
        }

        @Override
        public void twoClick() {
        }
    }

    /**
     * Set once in the constructor, and not null after build returns, even when the dialog was not
     * shown.
     */
    private AlertDialog alertDialog;

    public AlertDialog getAlertDialog() {
        return alertDialog;
    }

    private DialogTextViewBuilder(final Builder builder, boolean touchOutside) {
        // Inflated without a parent, because the AlertDialog takes it as its content view.
        View view = LayoutInflater.from(builder.context).inflate(R.layout.dialog_text_view, null);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(builder.title);
        ((TextView) view.findViewById(R.id.tvContent)).setText(builder.message);
        AlertDialog.Builder alert = new AlertDialog.Builder(builder.context)
                .setView(view)
                .setCancelable(builder.cancelable)
                .setPositiveButton(builder.firstButton, (dialog, which) -> {
                    // AlertDialog closes itself when a button is pressed; the listener only adds
                    // behaviour after that, and a null listener just closes.
                    if (builder.listener != null) builder.listener.oneClick();
                });
        // A null or empty second text leaves the dialog with only the first button.
        if (!TextUtils.isEmpty(builder.secondButton)) {
            alert.setNegativeButton(builder.secondButton, (dialog, which) -> {
                if (builder.listener != null) builder.listener.twoClick();
            });
        }
        alertDialog = alert.create();
        // Touch-outside is only set for cancelable dialogs; a non-cancelable one ignores outside
        // taps and the back key whatever touchOutside says.
        if (builder.cancelable) {
            alertDialog.setCanceledOnTouchOutside(touchOutside);
        }
        // The dialog is shown when the context is not an activity, or is an activity that is not
        // finishing; showing it on a finishing activity can fail.
        if (!(builder.context instanceof Activity) || !((Activity) builder.context).isFinishing()) {
            alertDialog.show();
        }
    }

    public static class Builder {
        private final Context context;
        private final String title;
        private final String message;
        private final String firstButton;
        private String secondButton;
        /**
         * False unless isCancelable is called.
         */
        private boolean cancelable;
        private DialogOnClickListener listener;

        public Builder(Context context, String title, String message, String firstButton) {
            this.context = context;
            this.title = title;
            this.message = message;
            this.firstButton = firstButton;
        }

        public Builder twoButton(String secondButton) {
            this.secondButton = secondButton;
            return this;
        }

        /**
         * Takes no argument: calling it makes the dialog cancelable, and nothing in the builder
         * turns that back off.
         */
        public Builder isCancelable() {
            this.cancelable = true;
            return this;
        }

        public Builder listener(DialogOnClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds and shows the dialog.
         */
        public DialogTextViewBuilder build(boolean touchOutside) {
            return new DialogTextViewBuilder(this, touchOutside);
        }
    }
}
