package me.zang.android.view.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.InputStream;

import com.alohi.android.R;

public class UIUtils
{

	/**
	 * Does nothing when no view has focus, because there is then no window token to give the input
	 * method manager.
	 */
	public static void hideKeyboard(Activity activity)
	{
		View v = activity.getCurrentFocus();
		if (v != null)
		{
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * overridePendingTransition only takes effect when called right after startActivity or finish.
	 */
	public static void animateSlideRight(Activity activity)
	{
		activity.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
	}

	public static void animateSlideLeft(Activity activity)
	{
		activity.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}

	public static void fadeTransition(Activity activity)
	{
		activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	public static void fadeTransitionAlt(Activity activity)
	{
		activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	public static void slideUpHold(Activity activity)
	{
		activity.overridePendingTransition(R.anim.slide_up, R.anim.hold);
	}

	public static void holdSlideDown(Activity activity)
	{
		activity.overridePendingTransition(R.anim.hold, R.anim.slide_down);
	}
	
    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     * 
     * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @param context Context to get resources and device specific display metrics
     * @return An int value (truncated) to represent px equivalent to dp depending on device density
     */
    public static int dpToPx(Context context, float dp)
    {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The cast truncates rather than rounds. 16 dp at density 1.5 gives 24. 10 dp at density
        // 1.75 gives 17.5, which becomes 17.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }
	
	/**
	 * Tries the lowercase file name first, then the uppercase one: "De" tries Flags/de.png, then
	 * Flags/DE.png. Returns null when neither opens. A null country also ends in null, because
	 * both attempts throw inside their try blocks.
	 */
	public static Drawable loadFlag(Context context,String country)
	{
		Drawable flag= null;
		try
		{
		    try (InputStream in = context.getAssets().open("Flags/" + country.toLowerCase() + ".png")) {
		        flag = Drawable.createFromStream(in, null);
		    }
		}
		catch (Exception ex)
		{
            try
            {
                try (InputStream in = context.getAssets().open("Flags/" + country.toUpperCase() + ".png")) {
                    flag = Drawable.createFromStream(in, null);
                }
            }
            catch (Exception e) {

            }
		}
		return flag;
	}
}
