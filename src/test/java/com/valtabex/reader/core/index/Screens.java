package com.valtabex.reader.core.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtabex.reader.core.index.activity.GenderSetupActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Waits for what a screen loads, and reads what it shows. */
public final class Screens {

    /** The texts of the visible text views under the root, laid out on a phone-sized screen. */
    public static List<String> texts(View root) {
        // Exact 720 × 5000 measure and layout. The tall height lets lists lay out rows that a
        // short screen would leave out.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 5000);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible hides its whole subtree, so hidden fragments add no texts.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView, including subclasses, adds its text and is not searched further.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Lays the root out and clicks the view showing the text, or its parent that takes clicks. */
    public static void click(View root, String text) {
        clickable(root, text).performClick();
    }

    public static View clickable(View root, String text) {
        // Called for its layout, so list rows exist before the search.
        texts(root);
        View view = find(root, text);
        // Climbs to the nearest view with a click listener. A text that is not shown ends in a
        // NullPointerException.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Depth first; the first match in child order wins.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView
                && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Shows the fragment in a screen of the app, as the main screen shows its tabs. */
    public static FragmentActivity host(Fragment fragment) {
        // Any screen of the app can host the fragment. commitNow adds it before this method
        // returns.
        FragmentActivity activity = Robolectric.buildActivity(GenderSetupActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** The class of the screen the activity opened last, or null. */
    public static String opened(Activity activity) {
        // Reading takes the intent off the queue, so a second call gives the next start or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
