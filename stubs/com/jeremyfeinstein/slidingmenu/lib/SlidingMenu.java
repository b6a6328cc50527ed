// Stand-in for the SlidingMenu library's SlidingMenu view (com.jeremyfeinstein.slidingmenu), which no
// registry serves: a small working replacement holding the menu behind the content. toggle() opens and
// closes it; there is no drag gesture.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout behind;
	private final FrameLayout above;
	private int mode = LEFT;
	private int behindOffset;
	private boolean slidingEnabled = true;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		behind.setVisibility(View.INVISIBLE);
		addView(behind);
		addView(above);
	}

	public void setMenu(View menu) {
		behind.removeAllViews();
		behind.addView(menu);
	}

	public void setContent(View content) {
		above.removeAllViews();
		above.addView(content);
	}

	/** LEFT or RIGHT: the side the menu opens on. */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/** Only SLIDING_CONTENT is known, and no drag gesture is taken. */
	public void setTouchModeAbove(int touchMode) {
	}

	/** The content casts a shadow of this width onto the menu. */
	public void setShadowWidthRes(int resId) {
		above.setElevation(getResources().getDimensionPixelSize(resId));
	}

	/** How much of the content stays in view while the menu is open. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	/** The menu fades only while it is dragged, and it is never dragged here. */
	public void setFadeDegree(float fadeDegree) {
	}

	/** While sliding is disabled the menu stays shut. */
	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
		if (!enabled) {
			show(false);
		}
	}

	/**
	 * Opens or shuts at once, unlike SlidingMenu, whose toggle slides the content over with an
	 * animation.
	 */
	public void toggle() {
		if (slidingEnabled) {
			show(behind.getVisibility() != View.VISIBLE);
		}
	}

	private void show(boolean open) {
		int menuWidth = getWidth() - behindOffset;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (mode == RIGHT) {
			params.leftMargin = behindOffset;
		} else {
			params.rightMargin = behindOffset;
		}
		behind.setLayoutParams(params);
		behind.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
		above.setTranslationX(open ? (mode == RIGHT ? -menuWidth : menuWidth) : 0);
	}
}
