/*
 * Draws the label bubble for a FastScrollRecyclerView's scroller and fades it in and out. setText
 * measures the label. calculateRect uses that measure and an anchor y to place the bubble, then
 * returns the old and new areas combined. draw paints into the last computed rect, so the three
 * run in that order for the bubble to fit its text. setVisible animates alpha through setAlpha,
 * which invalidates the popup area on each animation frame.
 */
package com.valtabex.reader.common.view.fsrecyclerview.views;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.valtabex.reader.common.view.fsrecyclerview.utils.DimensionUtils;

public class FastScrollPopup {

    private Resources resources;

    private FastScrollRecyclerView recyclerView;

    private Paint bgPaint;

    private Paint textPaint;

    private Path path = new Path();

    private RectF pathRect = new RectF();

    private int popupSize;

    private int cornerRadius;

    /**
     * Kept apart from bgPaint so draw can scale the colour's own alpha by the fade; starts as
     * opaque black.
     */
    private int bgColor = 0xff000000;

    /**
     * Holds the previous popup bounds joined with the new ones; calculateRect returns this same
     * object on every call.
     */
    private Rect dirtyRect = new Rect();

    private Rect localRect = new Rect();

    private Rect popupRect = new Rect();

    private Rect textBounds = new Rect();
    private String popupText;

    private ObjectAnimator alphaAnimator;

    private float alpha = 1.0f;

    private boolean visible;

    // 1 centres the popup in the view; any other value places it beside the scroll handle
    private int layoutMode;

    FastScrollPopup(Resources resources, FastScrollRecyclerView recyclerView) {
        this.resources = resources;
        this.recyclerView = recyclerView;

        // Setup the popup bg and text paints
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Sets the popup to be invisible initially
        textPaint.setAlpha(0);

        // Defaults are 44sp text and an 88dp square; at density 2 the popup is 176px with 88px
        // corners.
        setTextSize(DimensionUtils.spToPx(this.resources, 44));
        setPopupSize(DimensionUtils.dpToPx(this.resources, 88));
    }

    /**
     * Sets the fast scroller popup background color.
     */
    public void setBgColor(int color) {
        bgColor = color;
        bgPaint.setColor(color);
        recyclerView.invalidate(popupRect);
    }

    /**
     * Sets the fast scroller popup text color.
     */
    public void setTextColor(int color) {
        textPaint.setColor(color);
        recyclerView.invalidate(popupRect);
    }

    /**
     * Sets the fast scroller popup text size.
     */
    public void setTextSize(int size) {
        textPaint.setTextSize(size);
        recyclerView.invalidate(popupRect);
    }

    /**
     * Sets the size of the popup.
     */
    public void setPopupSize(int size) {
        popupSize = size;
        // Half the size rounds the short sides fully, so a popup no wider than it is tall draws as
        // a circle.
        cornerRadius = popupSize / 2;

        recyclerView.invalidate(popupRect);
    }

    /**
     * Sets the popup text typeface.
     */
    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        recyclerView.invalidate(popupRect);
    }

    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;

            if (alphaAnimator != null) {
                // ofFloat with one target reads the start value through getAlpha, so a cancelled
                // fade reverses from its current alpha.
                alphaAnimator.cancel();
            }
            alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", visible ? 1f : 0f);
            alphaAnimator.setDuration(visible ? 200 : 150);
            alphaAnimator.start();
        }
    }

    @Keep
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        recyclerView.invalidate(popupRect);
    }

    @Keep
    public float getAlpha() {
        return alpha;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    private float[] getCornerRadii() {
        // Radii pairs run top-left, top-right, bottom-right, bottom-left. Beside the handle, the
        // bottom-right corner stays square in left-to-right layouts and the bottom-left in
        // right-to-left ones.
        if (layoutMode == 1) {
            return new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        } else {
            if (DimensionUtils.isRtl(resources)) {
                return new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                        cornerRadius, cornerRadius, 0f, 0f};
            } else {
                return new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                        0f, 0f, cornerRadius, cornerRadius};
            }
        }
    }

    @SuppressLint("WrongConstant")
    public void draw(Canvas c) {
        if (canShow()) {
            int restoreCount = c.save(Canvas.MATRIX_SAVE_FLAG);

            // Draw the rounded rect
            c.translate(popupRect.left, popupRect.top);
            // The canvas is already translated, so the shape is built at the origin from a copy of
            // popupRect.
            localRect.set(popupRect);
            localRect.offsetTo(0, 0);

            path.reset();
            pathRect.set(localRect);
            float[] cornerRadii = getCornerRadii();
            path.addRoundRect(pathRect, cornerRadii, Path.Direction.CW);
            // Both alphas follow the fade: at 0.5, a background alpha of 200 draws at 100 and the
            // text at 127, replacing the text colour's own alpha.
            bgPaint.setAlpha((int) (Color.alpha(bgColor) * alpha));
            textPaint.setAlpha((int) (255 * alpha));
            c.drawPath(path, bgPaint);

            // Draw the text
            c.drawText(popupText,
                    (popupRect.width() - textBounds.width()) / 2,
                    popupRect.height() - (popupRect.height() - textBounds.height()) / 2,
                    textPaint);

            c.restoreToCount(restoreCount);
        }
    }

    /**
     * Sets the current popup text and measures its bounds.
     */
    public void setText(String text) {
        // A null text throws here; repeating the current text skips measuring.
        if (!text.equals(popupText)) {
            popupText = text;
            textPaint.getTextBounds(text, 0, text.length(), textBounds);

            // Use the measured text width for the right edge of the bounds.
            textBounds.right = (int) (textBounds.left + textPaint.measureText(text));
        }
    }

    public Rect calculateRect(FastScrollRecyclerView recyclerView, int lineAnchor) {
        dirtyRect.set(popupRect);

        if (canShow()) {
            int padding = recyclerView.getScrollBarWidth();
            // Integer division runs before Math.round, so this is a multiple of 5: popupSize 176
            // and text height 60 give 116 / 10 = 11, times 5 = 55.
            int sectionHeight = Math.round((popupSize - textBounds.height()) / 10) * 5;
            int height = popupSize;
            // With 55 padding per side, only text wider than 66px widens the popup; a text width
            // of 100 gives 210.
            int width = Math.max(popupSize, textBounds.width() + 2 * sectionHeight);

            // Center in the view or place beside the scroll handle depending on mode
            if (layoutMode == 1) {
                // Centred mode ignores lineAnchor and padding: a 1080x1920 view with a 176 square
                // popup gets left 452 and top 872.
                popupRect.left = (recyclerView.getWidth() - width) / 2;
                popupRect.right = popupRect.left + width;
                popupRect.top = (recyclerView.getHeight() - height) / 2;
            } else {
                if (DimensionUtils.isRtl(resources)) {
                    // Offset from the top left
                    popupRect.left = recyclerView.getScrollBarWidth() * 2;
                    popupRect.right = popupRect.left + width;
                } else {
                    // Offset from the top right
                    popupRect.right = recyclerView.getWidth() - recyclerView.getScrollBarWidth() * 2;
                    popupRect.left = popupRect.right - width;
                }

                // Position the popup relative to the fastscroller handle, but constrained in the
                // track bounds
                popupRect.top = lineAnchor - height + recyclerView.getThumbHeight() / 2;
                // Clamps the top between padding from the top and from the bottom. Anchor 100,
                // thumb 40 and height 176 give -56, which is raised to padding; if the view is too
                // short, padding wins.
                popupRect.top = Math.max(padding, Math.min(popupRect.top,
                        recyclerView.getHeight() - padding - height));
            }
            popupRect.bottom = popupRect.top + height;
        } else {
            // Rect.union ignores an empty rect, so a hidden popup returns just its old bounds to
            // be cleared.
            popupRect.setEmpty();
        }
        dirtyRect.union(popupRect);
        return dirtyRect;
    }

    /**
     * Returns whether the popup indicator can or should be shown.
     */
    public boolean canShow() {
        // TextUtils.isEmpty treats null like an empty string, so nothing draws before the first
        // setText.
        return alpha > 0f && !TextUtils.isEmpty(popupText);
    }
}
