package me.zang.android.view.activity;

import android.content.Intent;

import com.alohi.android.R;
import com.google.gson.Gson;

import de.keyboardsurfer.android.widget.crouton.Style;

import me.zang.android.rest.model.entity.ErrorContract;
import me.zang.android.rest.model.entity.RestError;

import retrofit.client.Response;

import rx.Observer;

/**
 * Handles payCart. Success opens number setup with request code 3, and this activity finishes when
 * that returns. Errors hide the overlay and map RestError reasons to messages. Unknown reasons and
 * errors that are not RestError get the generic text.
 */
class AddNumberActivity$3 implements Observer<Response> {

    final AddNumberActivity activity;

    AddNumberActivity$3(AddNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Response response) {
        onPurchaseSuccess(response);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable error) {

        error.printStackTrace();
        activity.showLoadingProgress(false);
        String message = activity.getString(R.string.sorry_something_went_wrong);
        if (error instanceof RestError) {
            String reason = ((RestError) error).getReason();
            if (ErrorContract.CHARGE_ERROR.equals(reason)) {
                message = activity.getString(R.string.sorry_something_went_wrong_try_again);
            } else if (ErrorContract.PURCHASE_ERROR.equals(reason)) {
                message = activity.getString(R.string.purchase_error);
            } else if (ErrorContract.PURCHASE_CONFIG_ERROR.equals(reason)) {
                message = activity.getString(R.string.purchase_config_error);
            } else if (ErrorContract.ADD_NUMBER_ERROR.equals(reason)) {
                message = activity.getString(R.string.add_number_error);
            } else if (ErrorContract.CART_DOES_NOT_EXIST.equals(reason)) {
                message = activity.getString(R.string.cart_does_not_exist);
            } else if ("unsatisfied_requirements".equals(reason)){
                message = activity.getString(R.string.provide_additional_user_verification_info);
            }
        }
        activity.makeCrouton(message, Style.ALERT);
    }

    public void onPurchaseSuccess(Response response) {
        activity.showLoadingProgress(false);

        Intent intent = new Intent(activity, MyNumberSetupActivity.class);
        intent.putExtra("Number", activity.number);
        // Capabilities travel as Gson JSON, so eshopManager's selected item must still be set at
        // this point.
        intent.putExtra("NumberCapabilities", new Gson()
                .toJson(activity.eshopManager.getSelectedItem().item.capabilities));
        // request code 3: number setup
        activity.startActivityForResult(intent, 3);
    }

}
