/*
 * Shows and hides the status bar through window flags and tracks visibility in its own field. Flag
 * bit 1, when clear, makes initialize extend the layout over the whole screen; bit 2 lets hide and
 * show switch the fullscreen window flag.
 */
package me.zang.android.view.util;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * A base implementation of {@link SystemUiHider}. Uses APIs available in all
 * API levels to show and hide the status bar.
 */
public class SystemUiHiderBase extends SystemUiHider {

	private boolean visible = true;

	protected SystemUiHiderBase(Activity activity, View anchorView, int flags) {
		super(activity, anchorView, flags);
	}

	@Override
	public void initialize() {
		if ((flags & 1) == 0) {
			activity.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public void hide() {
		// Without bit 2 the window is left untouched, yet the listener still fires and the state
		// still flips.
		if ((flags & 2) != 0) {
			activity.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN ,
					WindowManager.LayoutParams.FLAG_FULLSCREEN );
		}

		// The listener runs before the field changes, so isVisible called inside the callback
		// still returns true.
		visibilityListener.onVisibilityChange(false);

		visible = false;
	}

	@Override
	public void show() {
		if ((flags & 2) != 0) {
			activity.getWindow().setFlags(
					0 ,
					WindowManager.LayoutParams.FLAG_FULLSCREEN );
		}

		visibilityListener.onVisibilityChange(true);

		visible = true;
	}
}
