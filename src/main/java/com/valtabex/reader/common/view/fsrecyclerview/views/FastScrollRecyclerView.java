/*
 * A RecyclerView that draws its own scroll track and thumb on top of the list and lets the user
 * drag the thumb to jump by item position. draw paints the track, places the thumb from the
 * vertical scroll offset, and leaves the position bubble to FastScrollPopup. Intercept and touch
 * handling both pass events to onFastScrollTouch. A press on the thumb near the right edge sets
 * dragging, moves map the finger's y fraction to an adapter position, and release hides the popup.
 * While dragging is true, the list's own scrolling receives no events.
 */
package com.valtabex.reader.common.view.fsrecyclerview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.valtabex.reader.common.view.fsrecyclerview.utils.DimensionUtils;

/**
 * 带快速滑动条的 RecyclerView：右侧画出滑轨与滑块，按住滑块拖动时按比例跳到对应位置，
 * 并在滑块旁弹出当前位置（从 1 开始）
 */
public class FastScrollRecyclerView extends RecyclerView {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final FastScrollPopup popup;
    private final int scrollBarWidth;
    private final int thumbHeight;
    private int thumbColor = 0xff888888;
    private int thumbInactiveColor = 0x79888888;
    private boolean dragging;

    public FastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bar width and thumb height are converted to pixels once, when the view is constructed.
        scrollBarWidth = DimensionUtils.dpToPx(getResources(), 6);
        thumbHeight = DimensionUtils.dpToPx(getResources(), 48);
        trackPaint.setColor(0x14000000);
        thumbPaint.setColor(thumbInactiveColor);
        popup = new FastScrollPopup(getResources(), this);
        popup.setBgColor(thumbColor);
        popup.setTextColor(0xffffffff);
    }

    public void setThumbColor(int color) {
        thumbColor = color;
        popup.setBgColor(color);
        invalidate();
    }

    public void setThumbInactiveColor(int color) {
        thumbInactiveColor = color;
        invalidate();
    }

    public void setTrackColor(int color) {
        trackPaint.setColor(color);
        invalidate();
    }

    public int getScrollBarWidth() {
        return scrollBarWidth;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    private int thumbTop() {
        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        if (range <= 0) {
            return 0;
        }
        // For example, height 1000, thumb 48, offset 500 and range 2000 give 952 * 0.25 = 238.
        return (int) ((getHeight() - thumbHeight) * (float) computeVerticalScrollOffset() / range);
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        // No scrollbar is drawn while the content fits in the view.
        if (computeVerticalScrollRange() <= getHeight()) {
            return;
        }
        int left = getWidth() - scrollBarWidth;
        c.drawRect(left, 0, getWidth(), getHeight(), trackPaint);
        int top = thumbTop();
        // The thumb uses the active color only while it is being dragged.
        thumbPaint.setColor(dragging ? thumbColor : thumbInactiveColor);
        c.drawRect(left, top, getWidth(), top + thumbHeight, thumbPaint);
        popup.draw(c);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning true while dragging takes the gesture away from child views and from
        // RecyclerView's own scrolling.
        return onFastScrollTouch(e) || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return onFastScrollTouch(e) || super.onTouchEvent(e);
    }

    private boolean onFastScrollTouch(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int top = thumbTop();
                // The hit area reaches four bar widths in from the right edge, wider than the
                // drawn bar, but vertically covers only the thumb; without an adapter no drag
                // starts.
                dragging = getAdapter() != null && e.getX() >= getWidth() - scrollBarWidth * 4
                        && e.getY() >= top && e.getY() <= top + thumbHeight;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // The fraction is the finger's y over the view height; for example, y 250 in a
                    // 1000-pixel view gives 0.25.
                    scrollToFraction(e.getY() / getHeight());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    popup.setVisible(false);
                    invalidate();
                    // Consumes the up event that ends a drag, so it does not reach the list as a
                    // click.
                    return true;
                }
                break;
        }
        return dragging;
    }

    private void scrollToFraction(float fraction) {
        int count = getAdapter().getItemCount();
        // For example, 200 items at fraction 0.25 give position 50 and the popup shows 51; a
        // finger below the view clamps to 199, and an empty adapter gives 0.
        int position = Math.max(0, Math.min(count - 1, (int) (fraction * count)));
        scrollToPosition(position);
        popup.setText(String.valueOf(position + 1));
        // Anchors the popup at the thumb's vertical center.
        popup.calculateRect(this, thumbTop() + thumbHeight / 2);
        popup.setVisible(true);
        invalidate();
    }
}
