/*
 * Title bar that inflates a fixed layout into itself and exposes a title, a tappable search label,
 * one left image and two right images. Every constructor ends in initViews, so the child fields
 * are filled before any setter can run. Setters that assign text or a drawable also force that
 * child visible, while the visibility setters write only when the value differs.
 */
package com.valtabex.reader.common.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bestnovelteam.reader.novel.R;

public class CommonTitleBarView extends RelativeLayout {

    private TextView title;
    private ImageView leftImage;
    private TextView search;
    private ImageView rightImage;
    private ImageView rightImage2;

    public CommonTitleBarView(Context context) {
        super(context);
        initViews(context, null, 0, 0);
    }

    public CommonTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0, 0);
    }

    public CommonTitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CommonTitleBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initViews(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Passing this as root attaches the layout's children to this view, so the lookups below
        // search them. A layout lacking one of these ids leaves that field null, and its setters
        // then throw.
        inflate(context, R.layout.view_common_title_bar, this);

        leftImage = (ImageView) findViewById(R.id.common_title_bar_left_image);
        title = (TextView) findViewById(R.id.common_title_bar_title);
        search = (TextView) findViewById(R.id.common_title_bar_search);
        rightImage = (ImageView) findViewById(R.id.common_title_bar_right_image);
        rightImage2 = (ImageView) findViewById(R.id.common_title_bar_right_image_2);
    }

    // Title
    public void setTitle(CharSequence text) {
        // Assigning text reveals the title even if setTitleVisibility hid it earlier.
        title.setVisibility(VISIBLE);
        title.setText(text);
    }

    public void setTitleVisibility(int visibility) {
        // The comparison skips a setVisibility call when the title already has that state; the
        // argument is one of View's VISIBLE, INVISIBLE or GONE.
        if (title.getVisibility() != visibility) {
            title.setVisibility(visibility);
        }
    }

    public void setSearchVisibility(int visibility) {
        if (search.getVisibility() != visibility) {
            search.setVisibility(visibility);
        }
    }

    public void setSearchOnClickListener(OnClickListener listener) {
        // Search is a TextView, so the listener fires only on taps of that label, not of the whole
        // bar.
        search.setOnClickListener(listener);
    }

    public void setLeftImageResource(@DrawableRes int resId) {
        // As with setTitle, setting a drawable makes a hidden left image visible again.
        leftImage.setVisibility(VISIBLE);
        leftImage.setImageResource(resId);
    }

    public void setLeftImageVisibility(int visibility) {
        if (leftImage.getVisibility() != visibility) {
            leftImage.setVisibility(visibility);
        }
    }

    public void setLeftImageOnClickListener(OnClickListener listener) {
        leftImage.setOnClickListener(listener);
    }

    public void setRightImageResource(@DrawableRes int resId) {
        // The same reveal-on-assign rule applies to both right images.
        rightImage.setVisibility(VISIBLE);
        rightImage.setImageResource(resId);
    }

    public void setRightImageVisibility(int visibility) {
        // Each visibility setter uses the same compare-then-set guard, so repeated calls with one
        // value change nothing.
        if (rightImage.getVisibility() != visibility) {
            rightImage.setVisibility(visibility);
        }
    }

    public void setRightImageOnClickListener(OnClickListener listener) {
        rightImage.setOnClickListener(listener);
    }

    public void setRightImage2Resource(@DrawableRes int resId) {
        rightImage2.setVisibility(VISIBLE);
        rightImage2.setImageResource(resId);
    }

    public void setRightImage2Visibility(int visibility) {
        if (rightImage2.getVisibility() != visibility) {
            rightImage2.setVisibility(visibility);
        }
    }

    public void setRightImage2OnClickListener(OnClickListener listener) {
        rightImage2.setOnClickListener(listener);
    }
}
