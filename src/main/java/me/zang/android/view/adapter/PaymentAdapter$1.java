package me.zang.android.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Header view holder that only keeps a reference to its adapter.
 */
class PaymentAdapter$1 extends RecyclerView.ViewHolder {
	final PaymentAdapter adapter;

	PaymentAdapter$1(PaymentAdapter adapter, View view) {
		super(view);
		this.adapter = adapter;
	}
}
