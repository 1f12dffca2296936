// Shared by the ad SDK stand-ins in stubs/ (Audience Network, Mobile Ads, AppLovin, MoPub, Vungle,
// ironSource, Unity Ads, ByteDance's and DU's ad SDKs): the one plain ad they all serve (a title, a
// line of text, a solid image), their answers on the main thread, and the hooks tests use. Nothing
// is fetched.
package adstub;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class StubAds {
    public static final String TITLE = "Sample ad";
    public static final String TEXT = "A plain ad from an ad network stand-in";
    public static final String ACTION = "Open";
    public static final String IMAGE_URL = "stub://ad-image";

    private static final Set<String> failing = new HashSet<>();
    /** The networks whose full-screen ads were shown, in order; tests read and clear it. */
    public static final List<String> shown = new ArrayList<>();

    /** For tests only: the next load from this network ("facebook", "admob", ...) fails. */
    public static synchronized void failNextLoad(String network) {
        failing.add(network);
    }

    /** Answers a load on the main thread, as the SDKs do: loaded, or failed when a test asked. */
    public static void load(String network, Runnable loaded, Runnable failed) {
        boolean fail;
        synchronized (StubAds.class) {
            fail = failing.remove(network);
        }
        post(fail ? failed : loaded);
    }

    /** Records a full-screen show and posts its callbacks (shown ... closed) in order. */
    public static void show(String network, Runnable... callbacks) {
        shown.add(network);
        for (Runnable callback : callbacks) {
            post(callback);
        }
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static Drawable image() {
        return new ColorDrawable(0xFF3F7FBF);
    }

    /** The ad drawn as a view, for SDKs that hand out their own views. */
    public static View view(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(TITLE);
        layout.addView(title);
        TextView text = new TextView(context);
        text.setText(TEXT);
        layout.addView(text);
        ImageView image = new ImageView(context);
        image.setImageDrawable(image());
        layout.addView(image, LinearLayout.LayoutParams.MATCH_PARENT, 200);
        return layout;
    }
}
