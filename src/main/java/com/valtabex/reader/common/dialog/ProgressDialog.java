/*
 * Shows a themed progress window with an optional message and handles cancelling by an outside tap
 * itself. showProgress creates, configures and shows one in a single step. setMessage works before
 * or after creation: onCreate applies the stored message, and later calls update the view
 * directly. The cancelable flag is mirrored in a field so that onTouchEvent can decide whether a
 * release outside the root view dismisses the dialog.
 */
package com.valtabex.reader.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bestnovelteam.reader.novel.R;

public class ProgressDialog extends Dialog {

    private TextView messageView;
    private String message;
    /**
     * Copy of the last value passed to setCancelable, read by onTouchEvent; false until set.
     */
    private boolean cancelable;

    private View rootView;


    public ProgressDialog(Context context) {
        super(context, R.style.base_dialog_progress);
    }

    public ProgressDialog(Context context, int theme) {
        super(context, R.style.base_dialog_progress);
    }

    protected ProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {

        super(context, R.style.base_dialog_progress);

        // Calls the overridden setCancelable, so the mirrored field is set as well.
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_progress);
        messageView = (TextView) findViewById(R.id.message);
        rootView = findViewById(R.id.root);
        // A null or empty message hides the message view, leaving only the progress indicator.
        if(!TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The masked action drops the pointer-index bits, so ACTION_UP still matches in
        // multi-touch events.
        final int action = MotionEventCompat.getActionMasked(ev);
        if (action == MotionEvent.ACTION_UP) {
            int y = (int) ev.getY();
            int x = (int) ev.getX();
            // The touch point is tested against rootView's left, top, right and bottom, and a
            // point on an edge counts as inside. For example, with left 40 and right 680, x = 20
            // is outside and x = 40 is inside.
            boolean outside = !(x >= rootView.getLeft() && x <= rootView.getRight()
                    && y >= rootView.getTop() && y <= rootView.getBottom());

            if (outside && cancelable) {
                dismiss();
            }
        }
        // The event still goes to Dialog, whose own handling runs as well.
        return super.onTouchEvent(ev);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        this.cancelable = flag;
    }

    /**
     * Before onCreate, messageView is null, so only the field is stored and onCreate shows it
     * later.
     */
    public void setMessage(String msg) {
        this.message = msg;
        if(messageView!=null) {
            if (!TextUtils.isEmpty(msg)) {
                messageView.setText(msg);
                messageView.setVisibility(View.VISIBLE);
            } else {
                messageView.setVisibility(View.GONE);
            }
        }
    }

    public static ProgressDialog showProgress(Activity activity, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(activity);
        // A finishing activity gets the dialog back unshown, so no window is added to an activity
        // that is closing.
        if (activity.isFinishing()) {
            return dialog;
        }
        // A null message leaves the field unset, so the message view stays GONE.
        if (message != null) {
            dialog.setMessage(message);
        }
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    /**
     * Defaults to cancelable.
     */
    public static ProgressDialog showProgress(Activity activity, String message) {
        return showProgress(activity, message, true);
    }

    public static ProgressDialog showProgress(Activity activity) {
        return showProgress(activity, null);
    }

}
