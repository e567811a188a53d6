/*
 * Binds the activity's views and click handlers. inject looks up the web view, terms container and
 * confirm button by id and stores them in the activity's fields. It also wires taps on the confirm
 * and cancel buttons to onConfirmButton and onCancelButton. reset clears the three stored fields.
 * inject must run after the content view is set, because findRequiredView needs those ids in the
 * layout.
 */
package me.zang.android.view.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alohi.android.R;

public class WebViewActivity$$ViewInjector {
    public static void inject(final ButterKnife.Finder finder, final WebViewActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.webView, "field 'mWebView'");
        target.webView = (WebView) view;
        view = finder.findRequiredView(source, R.id.acceptTermsContainer, "field 'mAcceptTermsContainer'");
        target.acceptTermsContainer = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.confirmButton, "field 'mConfirmButton' and method 'onConfirmButton'");
        target.confirmButton = (Button) view;
        // The debouncing listener ignores rapid repeat taps, so one burst of taps calls
        // onConfirmButton once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onConfirmButton();
            }
        });
        // The cancel button is only wired for clicks and never stored, which is why reset has no
        // field to clear for it.
        view = finder.findRequiredView(source, R.id.cancelButton, "method 'onCancelButton'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onCancelButton();
                    }
                }
        );
    }

    public static void reset(WebViewActivity target) {
        target.webView = null;
        target.acceptTermsContainer = null;
        target.confirmButton = null;
    }
}
