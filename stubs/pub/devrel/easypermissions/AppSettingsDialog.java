// Stand-in for the easypermissions library's settings dialog: it explains why the permissions are
// needed; "positive" opens this app's system settings, and either way the activity gets
// onActivityResult(DEFAULT_SETTINGS_REQ_CODE, ...) back, RESULT_CANCELED for "negative".
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 1148: Unset texts stay 0 here, whereas the library supplies default title and button texts.
 */
public class AppSettingsDialog {
    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final Activity activity;
    private final int rationale;
    private final int title;
    private final int positiveButton;
    private final int negativeButton;

    private AppSettingsDialog(Builder builder) {
        activity = builder.activity;
        rationale = builder.rationale;
        title = builder.title;
        positiveButton = builder.positiveButton;
        negativeButton = builder.negativeButton;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(positiveButton, (dialog, which) -> activity.startActivityForResult(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)),
                        DEFAULT_SETTINGS_REQ_CODE))
                .setNegativeButton(negativeButton, (dialog, which) -> cancel())
                .show();
    }

    /** Answers the request code with RESULT_CANCELED through the activity's own onActivityResult. */
    private void cancel() {
        try {
            Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onResult.setAccessible(true);
            onResult.invoke(activity, DEFAULT_SETTINGS_REQ_CODE, Activity.RESULT_CANCELED, new Intent());
        } catch (ReflectiveOperationException e) {
            Log.w("AppSettingsDialog", e);
        }
    }

    public static class Builder {
        private final Activity activity;
        private int rationale;
        private int title;
        private int positiveButton;
        private int negativeButton;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setRationale(int rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(int text) {
            this.positiveButton = text;
            return this;
        }

        public Builder setNegativeButton(int text) {
            this.negativeButton = text;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
