/*
 * Binds the four views that PdfViewActivity uses: the container that receives the page reader, the
 * bottom bar, the page counter text and the page slider. Each view is looked up as required and
 * cast to its field type, and reset sets all four fields back to null.
 */
package me.zang.android.view.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.alohi.android.R;

public class PdfViewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final me.zang.android.view.activity.PdfViewActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pdfViewContainer, "field 'mPdfViewContainer'");
    target.pdfViewContainer = (android.widget.RelativeLayout) (view);
    view = finder.findRequiredView(source, R.id.bottomContainer, "field 'mBottomContainer'");
    target.bottomContainer = (android.widget.RelativeLayout) (view);
    view = finder.findRequiredView(source, R.id.pageNumber, "field 'mPageNumber'");
    target.pageNumber = (android.widget.TextView) (view);
    view = finder.findRequiredView(source, R.id.pageSlider, "field 'mSeekBar'");
    target.pageSlider = (android.widget.SeekBar) (view);
  }

  public static void reset(me.zang.android.view.activity.PdfViewActivity target) {
    target.pdfViewContainer = null;
    target.bottomContainer = null;
    target.pageNumber = null;
    target.pageSlider = null;
  }
}
