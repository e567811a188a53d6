package me.zang.android.view.activity;

import com.alohi.android.R;

import de.keyboardsurfer.android.widget.crouton.Style;

import me.zang.android.rest.model.entity.ShoppingItem;

import rx.Observer;

/**
 * Handles the random number fetch. On error, type and number are cleared, so the user must pick a
 * type again.
 */
class AddNumberActivity$4 implements Observer<ShoppingItem> {

    final AddNumberActivity activity;

    AddNumberActivity$4(AddNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(ShoppingItem shoppingItem) {
        onNumberFetched(shoppingItem);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.showLoadingProgress(false);
        activity.makeCrouton(activity.getString(R.string.sorry_something_went_wrong), Style.ALERT);
        activity.numberType = null;
        activity.number = null;
        activity.updateViews();
    }

    public void onNumberFetched(ShoppingItem shoppingItem) {
        // Null means no number is available. The overlay is hidden only in this branch. Otherwise
        // applyShoppingItem starts cart creation, and that observer hides it.
        if (shoppingItem == null) {
            activity.makeCrouton(activity.getString(R.string.There_are_currently_no_numbers_available_for_the_selected_area_code), Style.ALERT);
            activity.showLoadingProgress(false);
        } else {
            activity.applyShoppingItem(shoppingItem);
        }
    }

}
