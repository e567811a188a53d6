/*
 * Shows a URL in a WebView and can act as a terms-of-service screen whose confirm and cancel
 * buttons return RESULT_OK or RESULT_CANCELED. onCreate reads the url and title extras, binds the
 * views and calls setupViews. setupViews installs the clients and settings, then starts the load.
 * The WebViewClient uses two flags to skip redirects, so confirm is enabled only after a final
 * page finishes, and only on the terms screen. Each page start or load error disables confirm
 * again, and the WebChromeClient shows or hides the loading view as progress changes.
 */
package me.zang.android.view.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;

import me.zang.android.util.Logger;
import me.zang.android.view.widget.LoadingView;

public class WebViewActivity extends BaseActivity {
    /**
     * Intent extra keys that callers use to pass the page URL and the action bar title.
     */
    public static final String URL = "url";
    public static final String PAGE_TITLE = "title";
    /**
     * These three fields are filled by ButterKnife.inject and must be set before setTermsVisible
     * or setConfirmEnabled runs.
     */
    WebView webView;
    LinearLayout acceptTermsContainer;
    Button confirmButton;
    LoadingView loadingView;
    private String url;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableToolbar(true);
        setActivityAnimation(ActivityAnimation.SLIDE_BOTTOM_IN);
        setContentView(R.layout.activity_web_view);
        // Must come after setContentView so the ids resolve, and before setTermsVisible, which
        // dereferences acceptTermsContainer and confirmButton.
        ButterKnife.inject(this);
        url = getIntent().getStringExtra(URL);
        title = getIntent().getStringExtra(PAGE_TITLE);
        // Hides the terms controls by default; only a title equal to the term_of_service string
        // shows them.
        setTermsVisible(false);
        // A null title becomes the app display name, so the title.equals call in onPageFinished
        // never sees null.
        if (title == null) {
            title = getString(R.string.app_display_name);
        } else if (title.equals(getString(R.string.term_of_service))) {
            setScreenName(getString(R.string.google_analytics_screen_name_login_terms_of_service));
            setTermsVisible(true);
        }
        setupViews();


    }

    /**
     * Always disables confirm, whether showing or hiding; only onPageFinished can enable it later.
     */
    private void setTermsVisible(boolean visible) {
        acceptTermsContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        setConfirmEnabled(false);
    }

    public void onConfirmButton() {
        setResult(RESULT_OK);
        finish();
    }


    public void onCancelButton() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void setupViews() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.webview_actionbar_layout);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // These lookups come after the custom action bar view is set up above.
        loadingView = (LoadingView) findViewById(R.id.loading_progress_bar);
        TextView actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
        webView.setWebViewClient(new WebViewClient() {

            // Set once a page has finished loading without an intermediate redirect
            private boolean pageFinished;

            // Set when a URL load was overridden before the current page finished
            private boolean redirected;

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Disables confirm; the default handling in super cancels the load.
                setConfirmEnabled(false);
                Logger.debug("webView", "onReceivedSslError " + error.toString());
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                setConfirmEnabled(false);
                Logger.debug("webView", "onReceivedError " + error.toString());
                super.onReceivedError(view, request, error);
            }

            // Loads the URL in this same WebView and returns true so the load is not handed
            // elsewhere. Example: page A starts and redirects to B before finishing, so
            // pageFinished is false and redirected becomes true. When onPageFinished(A) arrives,
            // it only clears redirected. onPageFinished(B) then sets pageFinished and may enable
            // confirm.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!pageFinished) {
                    redirected = true;
                }
                pageFinished = false;
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every page start disables confirm until a clean finish re-enables it.
                pageFinished = false;
                setConfirmEnabled(false);
                Logger.debug("webView", "onPageStarted " + url);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A finish after a redirect is ignored, and the else branch below resets
                // redirected for the next page.
                if (!redirected) {
                    pageFinished = true;
                }
                if (pageFinished && !redirected) {
                    Logger.debug("webView", "onPageFinished " + url);
                    if (title.equals(getString(R.string.term_of_service))) {
                        // Only the terms screen enables confirm, and only when checkConnection()
                        // returns false.
                        setConfirmEnabled(!checkConnection());
                    }
                } else {
                    redirected = false;
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
                                       @Override
                                       public void onProgressChanged(WebView view, int newProgress) {
                                           // Progress of 100 or more hides the loading view; any
                                           // lower value shows it.
                                           if (newProgress >= 100) {
                                               setLoadingVisible(false);
                                           } else {
                                               setLoadingVisible(true);
                                           }

                                       }

                                       @Override
                                       public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                                           // This callback and the two JavaScript dialog callbacks
                                           // only log, then fall back to the default handling.
                                           Logger.debug("webView", "onConsoleMessage Message: " + consoleMessage);
                                           return super.onConsoleMessage(consoleMessage);
                                       }

                                       @Override
                                       public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                                           Logger.debug("webView", "onJsConfirm Message: " + message + " Result: " + result);
                                           return super.onJsConfirm(view, url, message, result);
                                       }

                                       @Override
                                       public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                                           Logger.debug("webView", "onJsPrompt Message: " + message + " Result: " + result);
                                           return super.onJsPrompt(view, url, message, defaultValue, result);
                                       }
                                   }
        );

        actionBarTitle.setText(title);
        // Settings are applied before loadUrl so the first page loads with them.
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultFixedFontSize(12);
        webSettings.setDefaultFontSize(12);
        // The load starts last, after both clients are set, so its first callbacks reach them.
        webView.loadUrl(url);

    }

    final void setLoadingVisible(boolean visible) {
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the lifecycle to the WebView so it pauses its work while the activity is
        // hidden.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the WebView work that onPause paused.
        webView.onResume();
    }

    public void setConfirmEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
        // Dims the whole terms container to half opacity while confirm is disabled and restores
        // full opacity when it is enabled.
        acceptTermsContainer.setAlpha(enabled ? 1.0f : 0.5f);
    }
}
