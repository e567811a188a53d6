package me.zang.android.view.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * An API 11+ implementation of {@link SystemUiHider}. Uses APIs available in
 * Honeycomb and later (specifically {@link View#setSystemUiVisibility(int)}) to
 * show and hide the system UI.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SystemUiHiderHoneycomb extends SystemUiHiderBase {

	/**
	 * Flags for {@link View#setSystemUiVisibility(int)} applied when the system
	 * UI is shown.
	 */
	int hiddenFlags=0;
	/**
	 * Flags for {@link View#setSystemUiVisibility(int)} applied when the system
	 * UI is hidden.
	 */
	private int shownFlags= View.SYSTEM_UI_FLAG_LOW_PROFILE;
	/**
	 * Flags to test against the first parameter in
	 * {@link android.view.View.OnSystemUiVisibilityChangeListener#onSystemUiVisibilityChange(int)}
	 * to determine the system UI visibility state.
	 */
	int checkFlags= View.SYSTEM_UI_FLAG_LOW_PROFILE;
	/**
	 * The current visibility state of the system UI.
	 */
	boolean visible = true;

	/**
	 * Keeps the action bar, window flags and visibility state in sync with
	 * system UI visibility changes.
	 */
	private View.OnSystemUiVisibilityChangeListener systemUiVisibilityListener = new View.OnSystemUiVisibilityChangeListener() {
		@Override
		public void onSystemUiVisibilityChange(int vis) {
			// The UI counts as hidden when any bit in checkFlags is reported. That is always low
			// profile, plus hide-navigation when flags has bit 2 or 4 set.
			if ((checkFlags & vis) != 0) {
				// Below API 16 the action bar and the window fullscreen flag are switched by hand,
				// alongside the view flags.
				if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN) {
                    activity.getActionBar().hide();
                    activity.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
				visibilityListener.onVisibilityChange(false);
				visible = false;
			} else {
				// When the UI becomes visible, hiddenFlags is reapplied. This drops the hiding
				// bits and keeps only the layout bits.
				contentView.setSystemUiVisibility(hiddenFlags);
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN) {
                    activity.getActionBar().show();
                    activity.getWindow().setFlags(
                            0,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
				visibilityListener.onVisibilityChange(true);
				visible = true;
			}
		}
	};

	protected SystemUiHiderHoneycomb(Activity activity, View anchorView, int flags) {
		super(activity, anchorView, flags);
		// Example: flags = 2 passes both tests. hiddenFlags becomes LAYOUT_FULLSCREEN |
		// LAYOUT_HIDE_NAVIGATION. shownFlags becomes LOW_PROFILE | LAYOUT_FULLSCREEN | FULLSCREEN
		// | LAYOUT_HIDE_NAVIGATION | HIDE_NAVIGATION.
		if((flags & 2)!=0)
		{
			hiddenFlags|=View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			shownFlags|=View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
		// Mask 6 covers bits 2 and 4. So navigation hiding turns on with bit 2, or with bit 4
		// alone.
		if((flags & 6)!=0)
		{
			hiddenFlags|=View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			shownFlags|=View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

			checkFlags|=View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
	}

	@Override
	public void initialize() {
		// This must run before hide() or show(). Without the listener, visible never changes and
		// isVisible stays true.
		contentView.setOnSystemUiVisibilityChangeListener(systemUiVisibilityListener);
	}

	@Override
	public void hide() {
		// hide() applies shownFlags, the set that holds the hiding bits. show() applies
		// hiddenFlags.
		contentView.setSystemUiVisibility(shownFlags);
	}

	@Override
	public void show() {
		contentView.setSystemUiVisibility(hiddenFlags);
	}

	@Override
	public boolean isVisible() {
		// This is updated only inside systemUiVisibilityListener.
		return visible;
	}

}
