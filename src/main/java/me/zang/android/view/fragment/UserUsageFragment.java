/*
 * Builds the usage list once the view exists and feeds it from Observables of UsageContainer that
 * UserUsageHelper supplies. All three load paths go through load: the first show, pull to refresh
 * and reaching the list end. load does the work on the io scheduler and delivers on the main
 * thread to showUsages or showError. The adapter field also marks whether the view is alive:
 * onDestroyView nulls it, and any result that arrives later is dropped.
 */
package me.zang.android.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alohi.android.R;
import com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import de.keyboardsurfer.android.widget.crouton.Style;

import me.zang.android.view.adapter.UserUsageListAdapter;
import me.zang.android.view.entity.UsageContainer;
import me.zang.android.view.helper.UserUsageHelper;
import me.zang.android.view.widget.CustomRecyclerView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Usage tab: the costs of each month, newest first under month headers. Stored months show first,
 * then the latest year from the server; pull to refresh fetches up to this month, and the end of
 * the list fetches the months before the first one loaded.
 */
public class UserUsageFragment extends BaseFragment {

    @InjectView(R.id.ultimate_recycler_view)
    CustomRecyclerView recyclerView;

    @InjectView(R.id.progressLayout)
    RelativeLayout progressLayout;

    @InjectView(R.id.progressText)
    TextView progressText;

    private UserUsageListAdapter adapter;
    private UserUsageHelper usageHelper;

    public UserUsageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        usageHelper = UserUsageHelper.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_usage_list, container, false);
        ButterKnife.inject(this, view);
        progressText.setText(R.string.loading_usage);

        // The adapter starts with no items; the first container fills it.
        adapter = new UserUsageListAdapter(getActivity(), null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The sticky header decoration reads its month headers from the same adapter, so both must
        // be the one instance.
        recyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(adapter));
        // A pull gesture calls refresh, which must end the spinner on every path.
        recyclerView.setDefaultOnRefreshListener(this::refresh);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // concatWith subscribes to the server fetch only after the stored months complete. The
        // list is therefore drawn twice: first from storage, then with the latest year.
        load(usageHelper.getUsageContainers().concatWith(usageHelper.loadLatestUsages()));
    }

    private void refresh() {
        // When showIfNoConnection reports true, no load runs, so the spinner is stopped here or it
        // would keep spinning.
        if (showIfNoConnection()) {
            recyclerView.setRefreshing(false);
        } else {
            // loadNewerUsages fetches from the latest loaded month to now.
            load(usageHelper.getUsageCount() == 0 ? usageHelper.loadLatestUsages() : usageHelper.loadNewerUsages());
        }
    }

    /**
     * Older months come back in a container holding every loaded month, and showUsages swaps the
     * whole list for it.
     */
    private void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // loadOlderUsages fetches from the start month to the first loaded one.
        load(usageHelper.loadOlderUsages());
    }

    private void load(Observable<UsageContainer> usages) {
        // No Subscription is kept, so a load can finish after the view is gone; showUsages and
        // showError check the adapter for that case.
        usages.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showUsages, this::showError);
    }

    /**
     * Each container holds every loaded month, so it replaces the list.
     */
    private void showUsages(UsageContainer container) {
        // A null adapter means onDestroyView already ran and the bound views are cleared.
        if (adapter == null) {
            return;
        }
        adapter.setUsageItems(container.items);
        // hasMore decides whether reaching the list end triggers loadMore. The load-more view and
        // its listener are set again for every container that has more.
        if (container.hasMore) {
            recyclerView.enableLoadmore();
            adapter.setCustomLoadMoreView(LayoutInflater.from(getActivity()).inflate(R.layout.progressbar_bottom_load_more_recycler_view, null));
            recyclerView.setOnLoadMoreListener(this::loadMore);
        } else {
            recyclerView.disableLoadmore();
        }
        // Both the pull spinner and the first-load overlay end here, whichever path started the
        // load.
        recyclerView.setRefreshing(false);
        progressLayout.setVisibility(View.GONE);
    }

    private void showError(Throwable e) {
        // The trace is printed even with no view, but the message and the hidden overlay only
        // apply while the view is alive.
        e.printStackTrace();
        if (adapter != null) {
            recyclerView.setRefreshing(false);
            progressLayout.setVisibility(View.GONE);
            showCrouton(getString(R.string.sorry_something_went_wrong), Style.ALERT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        // Nulling the adapter is the signal that makes late results be ignored.
        adapter = null;
    }
}
