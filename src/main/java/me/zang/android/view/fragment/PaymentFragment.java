/*
 * Shows payment items in a pull-to-refresh, load-more CustomRecyclerView fed by RxJava observables
 * from PaymentListHelper. onViewCreated first loads stored payments, and when that ends
 * refreshIfNeeded calls refreshData, which either prepends newer items through reloadData when the
 * helper count is above zero or replaces the list through loadInitialPage. Reaching the end of the
 * list calls onLoadMore, which appends older items and keeps load more enabled only while a result
 * reports hasMore. Every subscription delivers on the main thread, so the adapter, the views and
 * the isInitialLoad and isLoading flags change only there. The view fields hold views from
 * ButterKnife.inject in onCreateView until ButterKnife.reset in onDestroyView.
 */
package me.zang.android.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;
import com.marshalchen.ultimaterecyclerview.divideritemdecoration.HorizontalDividerItemDecoration;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import me.zang.android.view.adapter.PaymentAdapter;
import me.zang.android.view.entity.PaymentContainer;
import me.zang.android.view.entity.PaymentItem;
import me.zang.android.view.helper.PaymentListHelper;
import me.zang.android.view.widget.CustomRecyclerView;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PaymentFragment extends BaseFragment {

    /**
     * This field and the three below are filled by PaymentFragment$$ViewInjector.inject and set to
     * null by reset, so they can be used only while the fragment has a view.
     */
    CustomRecyclerView recyclerView;

    RelativeLayout progressLayout;

    LinearLayout emptyView;

    TextView progressText;

    PaymentAdapter adapter;
    LinearLayoutManager layoutManager;

    /**
     * Created once in onCreate and handed to each adapter built in onCreateView.
     */
    private List<PaymentItem> items;
    private me.zang.android.view.fragment.PaymentFragment.OnListFragmentInteractionListener listener;
    private PaymentListHelper listHelper;

    /**
     * Set by loadInitialPage and reloadData and cleared when their result, completion or error
     * arrives; only refreshIfNeeded reads it, and onLoadMore never sets it.
     */
    boolean isLoading;
    /**
     * Cleared in both handleResult and onError of the stored load, so it always drops once that
     * load ends.
     */
    boolean isInitialLoad;
    private LayoutInflater layoutInflater;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public PaymentFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        items = new ArrayList<>();
        // onCreate runs after onAttach, so getActivity() already returns the host here.
        listHelper = PaymentListHelper.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_list, container, false);
        // Must come before every access to the view fields below, which are null until inject
        // fills them from view.
        ButterKnife.inject(this, view);


        progressText.setText(R.string.loading_payments);

        adapter = new PaymentAdapter(getActivity(), items);

        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration
                .Builder(getActivity()).build());

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // A pull-to-refresh goes straight to refreshData and does not pass the isLoading check in
        // refreshIfNeeded.
        recyclerView.setDefaultOnRefreshListener(() -> onRefresh());

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setEmptyView(R.layout.empty_layout);

        layoutInflater = LayoutInflater.from(getActivity());
        View mLoadMoreFooterView = layoutInflater.inflate(R.layout.progressbar_bottom_load_more_recycler_view, null);
        mLoadMoreFooterView.setOnTouchListener(null);
        recyclerView.setParallaxHeader(mLoadMoreFooterView);

        recyclerView.setAdapter(adapter);

        return view;
    }

    final void onRefresh() {
        refreshData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setProgressVisible(true);
        // Set before subscribing so that a refreshIfNeeded call from onResume() during the stored
        // load is held back.
        isInitialLoad = true;
        // The load runs on a new thread, and observeOn moves every callback to the main thread
        // before it touches views or flags.
        listHelper.loadPayments()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {

                    @Override
                    public void onNext(Object o) {
                        handleResult((PaymentContainer) o);
                    }

                    @Override
                    public void onCompleted() {
                        updateEmptyView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        recyclerView.setRefreshing(false);
                        showCrouton(getString(R.string.sorry_something_went_wrong), Style.ALERT);
                        setProgressVisible(false);
                        isInitialLoad = false;
                        // A failed stored load still clears the flag and calls refreshIfNeeded, so
                        // the screen falls back to refreshData rather than staying empty.
                        refreshIfNeeded();
                    }

                    public void handleResult(PaymentContainer result) {
                        adapter.clearItems();
                        adapter.addItems(result.items);

                        // With an empty stored list the progress layout stays visible until the
                        // refreshData path started below hides it.
                        if (adapter.getItems().size() > 0) {
                            setProgressVisible(false);
                            showLoadMoreFooter();
                        }

                        isInitialLoad = false;
                        // This is the refresh that a call from onResume skipped while the stored
                        // load was running.
                        refreshIfNeeded();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIfNeeded();
    }

    final void refreshIfNeeded() {
        // Refreshes only when isAdded() is true, the stored load has finished and no initial or
        // reload request is running.
        if (isAdded() && !isInitialLoad) {
            if (!isLoading) {
                refreshData();
            }
        }
    }

    private void refreshData() {
        // When showIfNoConnection() returns true no request is made; only the progress layout and
        // the refresh spinner are turned off.
        if (showIfNoConnection()) {
            setProgressVisible(false);
            recyclerView.setRefreshing(false);
            adapter.notifyDataSetChanged();
        } else if (listHelper.getCount() > 0) {
            reloadData();
        } else {
            loadInitialPage();
        }
    }

    @SuppressWarnings("unchecked")
    private void loadInitialPage() {

        // Set before subscribing, so a refreshIfNeeded call that arrives while the request runs
        // does nothing.
        isLoading = true;

        recyclerView.setRefreshing(true);
        listHelper.loadFirstPage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {

                    @Override
                    public void onNext(Object o) {
                        handleResult((PaymentContainer) o);
                    }

                    @Override
                    public void onCompleted() {
                        updateEmptyView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        recyclerView.setRefreshing(false);
                        showCrouton(getString(R.string.sorry_something_went_wrong), Style.ALERT);
                        setProgressVisible(false);
                        // Clearing the flag here lets a later refreshIfNeeded try the first page
                        // again.
                        isLoading = false;
                    }

                    public void handleResult(PaymentContainer result) {
                        // A null result clears the list and takes the same
                        // recyclerView.disableLoadmore() path as a last page.
                        if (result == null) {
                            adapter.clearItems();
                            recyclerView.disableLoadmore();
                        } else {
                            // Touch is off only while the old items are cleared and the new page
                            // is added, then turned back on.
                            recyclerView.setTouchEnabled(false);
                            adapter.clearItems();
                            adapter.addItems(result.items);
                            recyclerView.setTouchEnabled(true);
                            // hasMore true attaches the footer and the load-more listener; false
                            // turns load more off until showLoadMoreFooter runs again.
                            if (result.hasMore) {
                                showLoadMoreFooter();
                            } else {
                                recyclerView.disableLoadmore();
                            }
                        }
                        adapter.notifyDataSetChanged();
                        setProgressVisible(false);
                        isLoading = false;
                        recyclerView.setRefreshing(false);
                    }
                });
    }

    public void reloadData() {
        // Without a connection only the spinner stops; isLoading is left as it was.
        if (showIfNoConnection()) {
            recyclerView.setRefreshing(false);
            adapter.notifyDataSetChanged();
        } else {
            isLoading = true;
            listHelper.loadNewer()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {

                        @Override
                        public void onNext(Object o) {
                            handleResult((PaymentContainer) o);
                        }

                        @Override
                        public void onCompleted() {
                            // If the observable completes without emitting, handleResult never
                            // runs, so the flag and the progress layout are reset here as well.
                            isLoading = false;
                            setProgressVisible(false);
                            updateEmptyView();
                        }

                        @Override
                        public void onError(Throwable e) {
                            isLoading = false;
                            recyclerView.setRefreshing(false);
                            adapter.notifyDataSetChanged();
                            setProgressVisible(false);
                            // The error message is shown only when isAdded() is true.
                            if (isAdded()) {
                                showCrouton(getString(R.string.sorry_something_went_wrong), Style.ALERT);
                            }
                            e.printStackTrace();
                        }

                        public void handleResult(PaymentContainer result) {
                            if (result != null) {
                                // Insert from the last item backwards so the list order is kept at the top
                                List<PaymentItem> list = new ArrayList<>(result.items);
                                // For a result [A, B, C], inserting C, then B, then A at index 0
                                // leaves A, B, C above the older items in their original order.
                                for (int i = list.size() - 1; i >= 0; i--) {
                                    PaymentItem item = list.get(i);
                                    adapter.insertItem(item, 0);
                                }
                                // Scrolling to index 0 brings the newly inserted items into view.
                                layoutManager.scrollToPosition(0);
                            } else {
                                recyclerView.disableLoadmore();
                            }
                            adapter.notifyDataSetChanged();
                            recyclerView.setRefreshing(false);

                            isLoading = false;
                            setProgressVisible(false);
                        }
                    });
        }
    }

    public void showLoadMoreFooter() {
        recyclerView.enableLoadmore();
        adapter.setCustomLoadMoreView(LayoutInflater.from(getActivity()).inflate(R.layout.progressbar_bottom_load_more_recycler_view, null));

        // Each call inflates a new footer view and replaces the previous load-more listener, so
        // repeated calls do not stack listeners.
        recyclerView.setOnLoadMoreListener((itemsCount, maxLastVisiblePosition) -> onLoadMore(itemsCount, maxLastVisiblePosition));
    }

    private void onLoadMore(int itemsCount, int maxLastVisiblePosition) {
        if (showIfNoConnection()) {
            // Without a connection load more is turned off and comes back after the delay in
            // endRefreshWithDelay.
            endRefreshWithDelay();
        } else {
            listHelper.loadOlder()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {

                        @Override
                        public void onNext(Object o) {
                            handleResult((PaymentContainer) o);
                        }

                        @Override
                        public void onCompleted() {
                            recyclerView.setRefreshing(false);
                            updateEmptyView();
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            if (isAdded()) {
                                showCrouton(getString(R.string.sorry_something_went_wrong), Style.ALERT);
                            }
                            endRefreshWithDelay();
                        }

                        public void handleResult(PaymentContainer result) {
                            if (result != null) {
                                // Older items are appended after the current ones without clearing
                                // the list.
                                adapter.addItems(result.items);
                                if (result.hasMore) {
                                    showLoadMoreFooter();
                                } else {
                                    recyclerView.disableLoadmore();
                                }
                            } else {
                                recyclerView.disableLoadmore();
                            }

                            adapter.notifyDataSetChanged();
                            recyclerView.setRefreshing(false);
                        }
                    });
        }
    }

    public void endRefreshWithDelay() {
        recyclerView.setRefreshing(false);
        recyclerView.disableLoadmore();
        adapter.notifyDataSetChanged();

        // The Handler uses the calling thread's Looper; callers reach here on the main thread, so
        // resumeLoadMore runs there about 2000 ms later.
        new Handler().postDelayed(() -> resumeLoadMore(),
                2000);
    }

    final void resumeLoadMore() {

        // The delayed call can run after onDestroyView() has reset the views to null; the catch
        // stops the exception from propagating.
        try {
            showLoadMoreFooter();
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setProgressVisible(boolean visible) {
        progressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setEmptyVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    final void updateEmptyView() {
        // adapter is null only before onCreateView has run; in that case the empty view is shown.
        if (adapter != null) {
            // Empty view appears only when adapter.getItemCount() is 0 or less.
            setEmptyVisible(adapter.getItemCount() < 1);
        } else {
            setEmptyVisible(true);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnListFragmentInteractionListener, or attaching fails with a
        // RuntimeException that names the context.
        if (context instanceof me.zang.android.view.fragment.PaymentFragment.OnListFragmentInteractionListener) {
            listener = (me.zang.android.view.fragment.PaymentFragment.OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference on detach leaves listener null until the next onAttach.
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the four view fields are null until onCreateView injects them again.
        ButterKnife.reset(this);
    }

    /**
     * Declares no methods; onAttach only checks that the host implements it.
     */
    public interface OnListFragmentInteractionListener {

    }
}
