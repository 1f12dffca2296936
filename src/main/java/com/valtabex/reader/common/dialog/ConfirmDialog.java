/*
 * Builds a two-button confirmation dialog. Callers store the title, message, button labels and
 * listeners through the chained setters, and onCreate inflates the layout and applies whatever was
 * stored. The views exist only after onCreate, so setters called after the dialog is first shown
 * change fields but not the screen. A button with empty text is hidden. Neither button dismisses
 * the dialog itself, so a listener must do so. Each listener receives this dialog and 0 as the
 * "which" argument.
 */
package com.valtabex.reader.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valtabex.reader.base.R;

public class ConfirmDialog extends Dialog {

    private Activity activity;
    /**
     * Holds this same instance so the anonymous click handlers can pass the dialog to listeners.
     */
    private Dialog dialog;
    private String content;
    private String title;
    private DialogInterface.OnClickListener nextListener;
    private String nextText;
    private DialogInterface.OnClickListener cancelListener;
    private String cancelText;


    public ConfirmDialog(Activity activity) {
        super(activity, R.style.NewCommonDialog);
        this.activity = activity;
        dialog = this;
    }

    private TextView nextButton;
    private TextView cancelButton;
    private TextView titleView;
    private TextView contentView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and ids come from a different R class than the style in the constructor. Each
        // id must exist in this layout, or findViewById returns null and the update calls below
        // throw.
        setContentView(com.bestnovelteam.reader.novel.R.layout.dialog_common);
        nextButton = (TextView) findViewById(com.bestnovelteam.reader.novel.R.id.next_btn);
        cancelButton = (TextView) findViewById(com.bestnovelteam.reader.novel.R.id.cancel_btn);
        titleView = (TextView) findViewById(com.bestnovelteam.reader.novel.R.id.title_dialog);
        contentView = (TextView) findViewById(com.bestnovelteam.reader.novel.R.id.content_dialog);

        // Touches outside the window do not cancel it; back-press cancelling is left as the Dialog
        // default.
        dialog.setCanceledOnTouchOutside(false);
        updateTitleText(title);
        updateContentText(content);

        // the next button gets what setNextButton stored, the cancel button what setCancelButton stored
        updateNextButton(nextText, nextListener);
        updateCancelButton(cancelText, cancelListener);
    }

    /**
     * A null or empty title collapses the view with GONE so the content moves up; otherwise the
     * view is shown with the text.
     */
    private void updateTitleText(String titleText) {
        if (TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        }
    }

    private void updateContentText(String text) {
        contentView.setText(text);
    }

    /**
     * Empty text hides the button and ignores the listener, so setNextButton("", l) shows no
     * button and l is never called. With text but a null listener, the button is shown with no
     * click handler.
     */
    private void updateNextButton(String nextText, final DialogInterface.OnClickListener nextListener) {
        if (TextUtils.isEmpty(nextText)) {
            nextButton.setVisibility(View.GONE);
            return;
        }
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setText(nextText);
        if (nextListener == null) {
            return;
        }
        nextButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if (nextListener != null) {
                    nextListener.onClick(dialog, 0);
                }
            }
        });

    }

    /**
     * Same rules as the next button: empty text hides it, and a null listener leaves a visible
     * button that does nothing.
     */
    private void updateCancelButton(String cancelText, final DialogInterface.OnClickListener cancelListener) {
        if (TextUtils.isEmpty(cancelText)) {
            cancelButton.setVisibility(View.GONE);
            return;
        }
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(cancelText);
        if (cancelListener == null) {
            return;
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(dialog, 0);
                }
            }
        });
    }


    /**
     * The setters only store values for onCreate to read, so call them before show().
     */
    public ConfirmDialog setTitleText(String title) {
        this.title = title;
        return this;
    }


    public ConfirmDialog setContentText(String content) {
        this.content = content;
        return this;
    }

    public ConfirmDialog setNextButton(String text, final DialogInterface.OnClickListener listener) {
        this.nextText = text;
        this.nextListener = listener;
        return this;
    }

    public ConfirmDialog setCancelButton(String text, final DialogInterface.OnClickListener listener) {
        this.cancelText = text;
        this.cancelListener = listener;
        return this;
    }

}
