/*
 * A frame layout that can paint a translucent tint over everything its children have drawn.
 * setProtectionEnabled flips the flag and requests a redraw, and dispatchDraw adds the tint after
 * the children whenever the flag is on. The tint always uses level 30.
 */
package com.valtabex.reader.core.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class EyesProguardView extends FrameLayout {

	private boolean protectionEnabled;

	public EyesProguardView(Context context) {
		super(context);
	}

	public EyesProguardView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public EyesProguardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@RequiresApi(api = 21)
	public EyesProguardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void setProtectionEnabled(boolean enabled){
		protectionEnabled = enabled;
		// Without invalidate the tint would not appear or disappear until something else caused a
		// redraw.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The children are drawn first so that the tint lies on top of them.
		super.dispatchDraw(canvas);
		if (protectionEnabled) {
			canvas.drawColor(colorForLevel(30));
		}
	}

	/**
	 * Levels are clamped to 10..80 and scaled to 0..1. For level 30, alpha is 0.375, which gives a
	 * = 67, r = 128, g = 116 and b = 37 after truncation.
	 */
	private static int colorForLevel(int progress) {
		if (progress < 10) {
			progress = 10;
		} else if (progress > 80) {
			progress = 80;
		}
		float alpha = 1.0f * progress / 80;

		int a = (int) (alpha * 180);
		int r = (int) (200 - alpha * 190);
		int g = (int) (180 - alpha * 170);
		int b = (int) (60 - alpha * 60);
		return Color.argb(a, r, g, b);
	}

}
