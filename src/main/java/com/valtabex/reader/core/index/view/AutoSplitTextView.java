/*
 * Rewrites its own text while measuring so that each line fits the width between the paddings.
 * Overlong lines are broken at the last character that still fits, before TextView's own wrapping
 * applies. onMeasure calls splitText and sets the result only when both dimensions are exact and
 * the view already has a size.
 */
package com.valtabex.reader.core.index.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 按控件可用宽度逐字符手动换行的 TextView
 */
public class AutoSplitTextView extends AppCompatTextView {
    /**
     * Read on each measure pass; turning it off stops further rewriting but keeps any breaks
     * already inserted into the text.
     */
    private boolean autoSplitEnabled = true;

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // getWidth and getHeight are 0 until the first layout, so the first measure pass never
        // splits; splitting happens on a later pass.
        if (mode == MeasureSpec.EXACTLY && modeHeight == MeasureSpec.EXACTLY && getWidth() > 0 && getHeight() > 0 && autoSplitEnabled) {
            String str = splitText(this);
            if (!TextUtils.isEmpty(str)) {
                setText(str);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAutoSplitEnabled(boolean enabled) {
        this.autoSplitEnabled = enabled;
    }

    @NonNull
    private String splitText(TextView tv) {
        String rawText = tv.getText().toString();
        Paint tvPaint = tv.getPaint();
        float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
        // Carriage returns are dropped so that only \n separates lines; a trailing newline in the
        // input is handled separately at the end.
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        StringBuilder sbNewText = new StringBuilder();
        for (String rawTextLine : rawTextLines) {
            if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                // 如果整行宽度在控件可用宽度之内，就不处理了
                sbNewText.append(rawTextLine);
            } else {
                // 如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                float lineWidth = 0;
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    char ch = rawTextLine.charAt(cnt);
                    float chWidth = tvPaint.measureText(String.valueOf(ch));
                    lineWidth += chWidth;
                    // A character wider than the whole line is kept on a line of its own.
                    if (lineWidth <= tvWidth || lineWidth == chWidth) {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        // Stepping cnt back makes the loop measure the same character again, this
                        // time as the start of a new line. Example: width 100, every character 30
                        // wide: a, b and c reach 90, d reaches 120, so a break is added and d
                        // starts the next line, giving "abc\nd".
                        --cnt;
                    }
                }
            }
            sbNewText.append("\n");
        }

        // 把结尾多余的\n去掉
        if (!rawText.endsWith("\n")) {
            // Each line got a newline, so the last one is removed unless the input ended with one;
            // empty text yields an empty string, which onMeasure ignores.
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }
        return sbNewText.toString();
    }
}
