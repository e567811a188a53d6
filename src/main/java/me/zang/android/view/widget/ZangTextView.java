/*
 * A TextView that sets a font loaded from the app's assets, with its path from a string resource,
 * in each constructor; in the layout editor it keeps the default typeface.
 */
package me.zang.android.view.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alohi.android.R;

public class ZangTextView extends TextView {
    public ZangTextView(final Context context) {
        super(context);
        this.initTypeface(context);
    }

    public ZangTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.initTypeface(context);
    }

    public ZangTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.initTypeface(context);
    }

    /**
     * Creates a new Typeface from the asset for every instance; nothing is cached between views.
     */
    private void initTypeface(final Context context) {
        if (!this.isInEditMode()) {
            this.setTypeface(Typeface.createFromAsset(context.getResources().getAssets(), context.getString(R.string.font_path_zang)));
        }
    }
}
