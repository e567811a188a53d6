/*
 * Shows either the start or the done page of the number setup tour, with the formatted number from
 * NumberSetupManager. On the done page, becoming visible or pressing confirm runs saveNumber,
 * which checks connectivity, shows a waiting state, loads numbers on an io thread and applies
 * success or error on the main thread. Each outcome is recorded in titleResId, descriptionResId,
 * statusCode and saveDone, and updateView draws those fields while the view exists. Confirm and
 * skip clicks are forwarded to the host activity, which onAttach requires to implement the
 * listener.
 */
package me.zang.android.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;
import com.mrastgoo.sweetalert.SweetAlertLayout;

import java.util.List;

import me.zang.android.controller.NumberSetupManager;
import me.zang.android.model.entity.number.Number;
import me.zang.android.rest.ConnectionManager;
import me.zang.android.rest.model.entity.RestError;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NumberSetupTourFragment extends BaseFragment {

    NumberSetupTourFragment$Page page;
    /**
     * True once a save has succeeded; it decides between retrying and closing, and it survives
     * recreation.
     */
    boolean saveDone;
    private NumberSetupTourFragment$onFragmentEventListener listener;
    private NumberSetupManager manager;
    /**
     * Pending text resources for the done page, read only by updateView.
     */
    int titleResId;
    int descriptionResId;
    /**
     * Passed unchanged to SweetAlertLayout.changeAlertType; in this class 5 marks a running save,
     * 3 a failure and 2 a success.
     */
    int statusCode;

    TextView numberText;
    Button confirmButton;
    TextView skipSetup;
    View startContainer;
    View doneContainer;
    SweetAlertLayout mSweet;
    TextView mDoneTitleTextView;
    TextView mDoneDescriptionTextView;


    public static NumberSetupTourFragment newInstance(NumberSetupTourFragment$Page page) {
        NumberSetupTourFragment fragment = new NumberSetupTourFragment();
        fragment.page = page;
        return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_number_setup_tour, container, false);
        ButterKnife.inject(this, view);

        // page and saveDone come back from the bundle because a recreated fragment starts with
        // default field values.
        if (savedInstanceState != null) {
            page = (NumberSetupTourFragment$Page) savedInstanceState.get("savedStatePage");
            saveDone = savedInstanceState.getBoolean("savedStateSavingDone");
        }

        manager = NumberSetupManager.getInstance(getActivity());
        numberText.setText(manager.getFormattedNumber());
        startContainer.setVisibility(page == NumberSetupTourFragment$Page.START ? View.VISIBLE : View.GONE);
        doneContainer.setVisibility(page == NumberSetupTourFragment$Page.DONE ? View.VISIBLE : View.GONE);
        confirmButton.setText(page == NumberSetupTourFragment$Page.START ? R.string.start : R.string.close);

        // After recreation with a finished save, the success texts show at once; otherwise both
        // texts are cleared with -1 and statusCode keeps its current value.
        if (page == NumberSetupTourFragment$Page.DONE && saveDone) {
            statusCode = 2;
            titleResId = R.string.all_done;
            descriptionResId = R.string.your_number_is_ready;
        } else {
            titleResId = -1;
            descriptionResId = -1;
        }

        updateView();

        return view;
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the listener fails here, at attach time, rather than on the first click.
        if (!(context instanceof NumberSetupTourFragment$onFragmentEventListener)) {
            throw new ClassCastException(context.toString() + " must implement NumberSetupTourFragment.onFragmentEventListener");
        }
        listener = (NumberSetupTourFragment$onFragmentEventListener) context;
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("savedStatePage", page);
        outState.putSerializable("savedStateSavingDone", saveDone);
        super.onSaveInstanceState(outState);
    }

    public void onSkipButton(View view) {
        listener.onSkipButtonClick(view);
    }

    public void onConfirmButton(View view) {
        // Example: on DONE after a failed save, saveDone is false, so confirm retries the save;
        // after a success it closes through the host.
        if (saveDone || page == NumberSetupTourFragment$Page.START) {
            listener.onConfirmButtonClick(view);
        } else {
            saveNumber();
        }
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Runs on every change to visible; saveNumber itself does nothing unless the page is DONE
        // and not yet saved.
        if (isVisibleToUser) {
            saveNumber();
        }
    }

    public void saveNumber() {
        if (page == NumberSetupTourFragment$Page.DONE && saveDone == false) {
            // Without a connection no request is made and the failure state is shown straight
            // away.
            if (!ConnectionManager.isConnected(getActivity())) {
                titleResId = R.string.oops;
                descriptionResId = R.string.no_internet_connection;
                statusCode = 3;
                saveDone = false;
                updateView();
                return;
            }

            titleResId = R.string.Please_wait;
            descriptionResId = R.string.saving_number_settings;
            statusCode = 5;
            // Drawn before the request starts, so the confirm button is hidden while the request
            // runs.
            updateView();

            // The request runs on an io thread, while every callback below runs on the main
            // thread, where views may be touched.
            manager.getNumbers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Number>>() {
                    @Override public void onNext(List<Number> numbers) {
                        handleSuccess(numbers);
                    }

                    // Success is handled only in onNext; a completion with no item leaves the
                    // waiting state showing.
                    @Override public void onCompleted() {}

                    @Override public void onError(Throwable e) {
                            int errantId = R.string.sorry_something_went_wrong;
                            // A RestError with status 413 gets the file-too-large text; every
                            // other error gets the generic one.
                            if (e instanceof RestError && ((RestError) e).getStatus() == 413) {
                                errantId = R.string.file_too_large;
                            }

                            titleResId = R.string.oops;
                            descriptionResId = errantId;
                            statusCode = 3;
                            saveDone = false;
                            updateView();
                            // getString needs an attached fragment, so tracking is skipped once
                            // the fragment is detached.
                            if (isAdded()) {
                                trackScreen(getString(R.string.google_analytics_screen_name_add_number_error));
                            }
                        }

                    // The returned list is not read; any emitted item counts as success.
                    public void handleSuccess(List<Number> numbers) {
                        titleResId = R.string.all_done;
                        descriptionResId = R.string.your_number_is_ready;
                        statusCode = 2;
                        saveDone = true;
                        updateView();
                    }
                });
        }
    }

    public void updateView() {
        // Only the DONE page is updated here. START keeps what onCreateView set. A save that ends
        // after the view is gone only leaves its result in the fields.
        if (page == NumberSetupTourFragment$Page.DONE && mDoneTitleTextView != null) {

            // 0 leaves the text as it is, -1 clears it
            if (titleResId != 0) {
                if (titleResId == -1) {
                    mDoneTitleTextView.setText("");
                } else {
                    mDoneTitleTextView.setText(titleResId);
                }
            }

            if (descriptionResId != 0) {
                if (descriptionResId == -1) {
                    mDoneDescriptionTextView.setText("");
                } else {
                    mDoneDescriptionTextView.setText(descriptionResId);
                }
            }

            mSweet.changeAlertType(statusCode);

            // INVISIBLE rather than GONE keeps the layout from shifting while the save runs.
            confirmButton.setVisibility(statusCode == 5 ? View.INVISIBLE : View.VISIBLE);
            // The label matches onConfirmButton: close after success, retry otherwise.
            confirmButton.setText(saveDone ? R.string.close : R.string.retry);
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Clears mDoneTitleTextView among others, and the null check in updateView relies on that.
        ButterKnife.reset(this);
    }
}
