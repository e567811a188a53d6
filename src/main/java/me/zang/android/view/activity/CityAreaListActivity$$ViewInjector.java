/*
 * Binds the activity's list view by id and sends each item tap to the activity's city area
 * selection; reset clears that binding. The lookup is for a required view, so inject must run
 * after the layout holding that id is set.
 */
package me.zang.android.view.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife.Finder;

import com.alohi.android.R;

public class CityAreaListActivity$$ViewInjector {
  public static void inject(Finder finder, final CityAreaListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'mCityAreaListView' and method 'onListItemClicked'");
    target.cityAreaListView = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> adapterView,
          View view,
          int index,
          long id
        ) {
          // The tapped row position is passed on unchanged, and selectCityArea resolves it through
          // the adapter.
          target.selectCityArea(index);
        }
      });
  }

  public static void reset(CityAreaListActivity target) {
    target.cityAreaListView = null;
  }
}
