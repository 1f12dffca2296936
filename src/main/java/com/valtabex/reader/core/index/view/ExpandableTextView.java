/*
 * Toggles between COLLAPSED_LINES and unlimited lines by changing maxLines from its own click
 * listener, so setting another click listener replaces the toggle.
 */
package com.valtabex.reader.core.index.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 书籍简介: 默认只显示几行, 点击展开全文, 再次点击收起
 */
public class ExpandableTextView extends AppCompatTextView {
    private static final int COLLAPSED_LINES = 4;
    private boolean expanded;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(v -> {
            expanded = !expanded;
            // Integer.MAX_VALUE lifts the line limit; the end ellipsis stays set but has an effect
            // only while lines are cut.
            setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        });
    }
}
