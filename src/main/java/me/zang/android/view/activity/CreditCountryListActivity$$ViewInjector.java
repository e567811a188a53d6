/*
 * Binds four required views of the activity by id: the list, whose item taps go to the activity's
 * area-code selection, and three text views for the title and the two column headers. reset sets
 * the same four fields back to null.
 */
package me.zang.android.view.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.alohi.android.R;

public class CreditCountryListActivity$$ViewInjector {
  public static void inject(Finder finder, final CreditCountryListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView' and method 'onAreaCodeClicked'");
    target.areaCodeListView = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> adapterView,
          View view,
          int index,
          long id
        ) {
          // The row position is passed on unchanged; selectAreaCode uses it as an index into the
          // activity's areaCodes list.
          target.selectAreaCode(index);
        }
      });
    target.topTitleText = (TextView) finder.findRequiredView(source, R.id.topTitleText, "field 'mTopTitleText'");
    target.leftHeaderText = (TextView) finder.findRequiredView(source, R.id.leftHeaderTextView, "field 'mLeftHeaderTextView'");
    target.rightHeaderText = (TextView) finder.findRequiredView(source, R.id.rightHeaderTextView, "field 'mRightHeaderTextView'");
  }

  /**
   * Clears exactly the fields that inject assigns.
   */
  public static void reset(CreditCountryListActivity target) {
    target.areaCodeListView = null;
    target.topTitleText = null;
    target.leftHeaderText = null;
    target.rightHeaderText = null;
  }
}
