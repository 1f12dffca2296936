/*
 * Shows a subscribe prompt with a confirm button, a cancel button and an optional "never ask"
 * checkbox. setNextListener must be called before the dialog is first shown, because onCreate
 * binds whatever listener is stored at that moment. Confirm calls the listener and then dismisses.
 * Cancel dismisses and, when the box is ticked, saves true under NEVER_SHOW_KEY in AdPreferences.
 * Nothing in this class reads that flag back.
 */
package com.valtabex.reader.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.TextView;

import com.valtabex.reader.ad.config.AdPreferences;
import com.valtabex.reader.base.R;

public class SubscribeDialog extends Dialog {

    /**
     * Preference key written as true when cancel is pressed with the box ticked.
     */
    public static final String NEVER_SHOW_KEY = "never_show_subscribe_dialog";
    private Dialog dialog;
    /**
     * Defaults to true, so the one-argument constructor shows the checkbox.
     */
    private boolean showNeverAsk=true;

    public SubscribeDialog(Activity activity) {
        super(activity, R.style.NewCommonDialog);
        dialog = this;
    }

    public SubscribeDialog(Activity activity,boolean showNeverAsk) {
        super(activity, R.style.NewCommonDialog);
        dialog = this;

        this.showNeverAsk=showNeverAsk;
    }



    private TextView nextButton;
    private TextView cancelButton;
    private AppCompatCheckBox neverAskCheck;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.bestnovelteam.reader.novel.R.layout.dialog_subscribe);
        nextButton = (TextView) findViewById(com.bestnovelteam.reader.novel.R.id.next_btn);
        cancelButton = (TextView) findViewById(com.bestnovelteam.reader.novel.R.id.cancel_btn);
        neverAskCheck=(AppCompatCheckBox)findViewById(com.bestnovelteam.reader.novel.R.id.never_ask_check);
        neverAskCheck.setVisibility(showNeverAsk?View.VISIBLE:View.GONE);

        dialog.setCanceledOnTouchOutside(false);
        bindCancelButton();
        // Passes the field as it is now; a later setNextListener does not rebind the button.
        bindNextButton(nextListener);
    }

    private void bindNextButton(final DialogInterface.OnClickListener nextListener) {
        nextButton.setVisibility(View.VISIBLE);
        // Without a listener the button stays visible but has no handler, so tapping it neither
        // calls anything nor dismisses.
        if (nextListener == null) {
            return;
        }
        nextButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if (nextListener != null) {
                    nextListener.onClick(dialog, 0);
                }
                // Dismiss runs after the listener, so the listener still sees the dialog showing.
                dialog.dismiss();
            }
        });

    }

    private void bindCancelButton() {
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // remember the user's choice to not be asked again
                if(neverAskCheck!=null&&neverAskCheck.isChecked()){
                    AdPreferences.putBoolean(NEVER_SHOW_KEY,true);
                }
                // The checkbox is read only here; confirming never saves the flag.
                dialog.dismiss();

            }
        });
    }

    private DialogInterface.OnClickListener nextListener;


    public SubscribeDialog setNextListener(final DialogInterface.OnClickListener listener) {
        this.nextListener = listener;
        return this;
    }


}
