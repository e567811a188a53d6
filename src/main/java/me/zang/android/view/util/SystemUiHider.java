package me.zang.android.view.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * A utility class that helps with showing and hiding system UI such as the
 * status bar and navigation/system bar, on devices both with and without
 * support for {@link View#setSystemUiVisibility(int)}.
 * <p>
 * On platforms that don't support show/hide of system UI, the window's
 * fullscreen flag is used and the desired visibility of system UI is tracked
 * in a simple state field.
 * <p>
 * On API 11 and above, {@link View#setSystemUiVisibility(int)} is used to
 * show and hide the system UI.
 */
public abstract class SystemUiHider {

	/**
	 * Shared no-op placeholder that keeps visibilityListener non-null, so subclasses can call it
	 * without a null check.
	 */
	private static OnVisibilityChangeListener noOpListener = new OnVisibilityChangeListener() {
		@Override
		public void onVisibilityChange(boolean visible) { }
	};

	protected Activity activity;

	protected View contentView;

	protected int flags;

	/**
	 * Starts as the no-op listener. setOnVisibilityChangeListener keeps this field non-null.
	 */
	protected OnVisibilityChangeListener visibilityListener = noOpListener;

	/**
	 * Creates and returns an instance of {@link SystemUiHider} that is
	 * appropriate for this device. The object will be either a
	 * {@link SystemUiHiderBase} or a {@link SystemUiHiderHoneycomb}.
	 *
	 * @param activity The activity whose window's system UI should be hidden by
	 *            this instance.
	 * @param anchorView The view on which
	 *            {@link View#setSystemUiVisibility(int)} will be called.
	 * @param flags Bit flags selecting which parts of the system UI are affected.
	 */
	public static SystemUiHider create(Activity activity, View anchorView, int flags) {
		int currentApiVersion = android.os.Build.VERSION.SDK_INT;

		// Honeycomb (API 11) and later use the view-based implementation. Older devices fall back
		// to window flags and locally tracked state.
		if (currentApiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			return new SystemUiHiderHoneycomb(activity, anchorView, flags);
		} else {
			return new SystemUiHiderBase(activity, anchorView, flags);
		}
	}

	/**
	 * Creates an instance of {@link SystemUiHider}.
	 *
	 * @param activity The activity whose window's system UI should be hidden by
	 *            this instance.
	 * @param anchorView The view on which
	 *            {@link View#setSystemUiVisibility(int)} will be called.
	 * @param flags Bit flags selecting which parts of the system UI are affected.
	 */
	protected SystemUiHider(Activity activity, View anchorView, int flags) {
		this.activity = activity;
		this.contentView = anchorView;
		this.flags = flags;
	}

	/**
	 * Sets up the system UI hider. Should be called from
	 * {@link Activity#onCreate}.
	 */
	public abstract void initialize();

	/**
	 * Returns whether or not the system UI is visible.
	 */
	public abstract boolean isVisible();

	/**
	 * Hide the system UI.
	 */
	public abstract void hide();

	/**
	 * Show the system UI.
	 */
	public abstract void show();

	/**
	 * Toggle the visibility of the system UI.
	 */
	public void toggle() {
		// In the Honeycomb subclass, isVisible reports the state from the last visibility
		// callback, not from the last hide() or show() call.
		if (isVisible()) {
			hide();
		} else {
			show();
		}
	}

	/**
	 * Registers a callback, to be triggered when the system UI visibility
	 * changes.
	 */
	public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
		// Passing null restores the no-op listener instead of storing null, so the listener can
		// always be called.
		visibilityListener = listener != null ? listener : noOpListener;
	}

	/**
	 * A callback interface used to listen for system UI visibility changes.
	 */
	public interface OnVisibilityChangeListener {
		/**
		 * Called when the system UI visibility has changed.
		 */
		public void onVisibilityChange(boolean visible);
	}
}
