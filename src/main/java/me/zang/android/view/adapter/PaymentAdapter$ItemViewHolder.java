/*
 * Holds one payment row for a RecyclerView: the PaymentItem bound to it, the row's root view,
 * three text views filled by ButterKnife injection, and the adapter that created it.
 */
package me.zang.android.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import me.zang.android.view.entity.PaymentItem;

class PaymentAdapter$ItemViewHolder extends RecyclerView.ViewHolder {

	public PaymentItem item;

	public final View rootView;

    TextView dateText;

    TextView paymentMethodText;

    TextView amountText;

    final PaymentAdapter adapter;


	public PaymentAdapter$ItemViewHolder(PaymentAdapter adapter, View view) {
		super(view);
		this.adapter = adapter;

        // An exception from injection is caught, so the constructor still completes and assigns
        // rootView, but the text view fields then stay null.
        try {
            ButterKnife.inject(this, view);

        } catch (Exception ex) {
            //todo log exception
        }

		rootView = view;
	}
}
