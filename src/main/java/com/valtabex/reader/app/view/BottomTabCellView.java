/*
 * Inflates one bottom-tab cell made of an icon, a label and a small flag view. When the cell is
 * created from a layout, the icon and label are filled from XML attributes. After construction,
 * only the flag's visibility changes, through setFlagGone.
 */
package com.valtabex.reader.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bestnovelteam.reader.novel.R;

public class BottomTabCellView extends FrameLayout {
    private View flagView;

    public BottomTabCellView(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public BottomTabCellView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public BottomTabCellView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BottomTabCellView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(@NonNull Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_bottom_tab_cell, this, true);
        ImageView imgView = findViewById(R.id.bottom_tab_cell_img);
        TextView textView = findViewById(R.id.bottom_tab_cell_text);
        flagView = findViewById(R.id.bottom_tab_cell_flag);
        // Attributes exist only for the XML constructors. The one-argument constructor passes null
        // and keeps the layout's own icon and label.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomTabCellView);
            // Index 0 of the BottomTabCellView styleable is read as the icon resource and index 1
            // as the label, so these indexes follow the attribute order in that styleable. A
            // resource id of 0 means no icon was given and leaves the image alone.
            int src = a.getResourceId(0, 0);
            String text = a.getString(1);
            // In the layout editor's edit mode, text and icon are skipped and the layout's
            // defaults are shown.
            if (!isInEditMode() && text != null) {
                textView.setText(text);
            }
            if (!isInEditMode() && src > 0) {
                imgView.setImageResource(src);
            }
            // The TypedArray is returned to the system once both values have been read; it must
            // not be used after this.
            a.recycle();
        }
    }

    /**
     * 设置新标志的显示状态，isGone 为 true 时显示
     */
    public void setFlagGone(boolean isGone) {
        flagView.setVisibility(isGone ? View.VISIBLE : View.GONE);
    }
}
