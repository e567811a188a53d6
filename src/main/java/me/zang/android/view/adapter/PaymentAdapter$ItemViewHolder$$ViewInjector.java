/*
 * Binds the date, payment method and amount text views of a payment row to its view holder by id,
 * and reset sets those fields back to null.
 */
package me.zang.android.view.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;

public class PaymentAdapter$ItemViewHolder$$ViewInjector {
  /**
   * The string passed to findRequiredView describes the target field, for the finder's error when
   * a required view is missing.
   */
  public static void inject(ButterKnife.Finder finder, final PaymentAdapter$ItemViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_date, "field 'mTxtDate'");
    target.dateText = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_payment_method, "field 'mTxtPaymentMethod'");
    target.paymentMethodText = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_amount, "field 'mTxtAmount'");
    target.amountText = (TextView) view;
  }

  public static void reset(PaymentAdapter$ItemViewHolder target) {
    target.dateText = null;
    target.paymentMethodText = null;
    target.amountText = null;
  }
}
