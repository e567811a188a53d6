package me.zang.android.view.activity;

import com.alohi.android.R;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.List;

import me.zang.android.model.entity.NumberTypeContract;
import me.zang.android.rest.model.entity.Cart;
import me.zang.android.rest.model.entity.RestError;
import me.zang.android.rest.model.entity.ShoppingItem;

import rx.Observer;

/**
 * Handles cart creation. It picks the item list that matches activity.numberType and prices its
 * first item. Errors always show the generic message and clear the type and number.
 */
class AddNumberActivity$5 implements Observer<Cart> {

    final AddNumberActivity activity;

    AddNumberActivity$5(AddNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Cart cart) {
        onCartLoaded(cart);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.showLoadingProgress(false);
        String message = activity.getString(R.string.sorry_something_went_wrong);
        if (e instanceof RestError) {
            String reason = ((RestError) e).getReason();
        }
        activity.makeCrouton(message, Style.ALERT);
        activity.numberType = null;
        activity.number = null;
        activity.updateViews();
    }

    public void onCartLoaded(Cart cart) {
        activity.showLoadingProgress(false);
        List<ShoppingItem> shoppingItems = null;

        if (NumberTypeContract.RANDOM.equals(activity.numberType)) {
            shoppingItems = cart.items.random;
        }
        if (NumberTypeContract.CUSTOM.equals(activity.numberType)) {
            shoppingItems = cart.items.custom;
        }
        if (NumberTypeContract.GOLDEN.equals(activity.numberType)) {
            shoppingItems = cart.items.golden;
        }

        // For a missing or empty list, the overlay still hides but no price is set, so the
        // question mark stays hidden.
        if (shoppingItems != null && shoppingItems.size() > 0) {
            ShoppingItem shoppingItem = shoppingItems.get(0);
            // The one-time fee is the item's price; the total is the cart's total_amount.
            activity.buildPriceDialog(shoppingItem.monthly_fee, shoppingItem.price, cart.total_amount);

            activity.updateViews();

        }
    }

}
