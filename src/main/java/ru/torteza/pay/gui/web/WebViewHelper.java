/*
 * Keeps browsing inside one WebView and turns any page failure into a blocking dialog that sends
 * the user back to the main screen. initWebView must run first. It installs a client that passes
 * page start and finish to the optional listener. On each page start, the client also fires a
 * separate background request to the same URL. A status of 400 or above from that request, or a
 * load error from the WebView, reaches showError, which stops and hides the WebView before showing
 * the dialog that onClick answers.
 */
package ru.torteza.pay.gui.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import ru.torteza.pay.R;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.gui.BaseFragmentActivity;

public class WebViewHelper implements DialogInterface.OnClickListener {
    public static final int DEFAULT_SOCKET_TIMEOUT = 30000;
    public static final int DEFAULT_CONNECTION_TIMEOUT = 30000;

    private transient BaseFragmentActivity activity;
    private transient WebView webView;
    private transient OnPageStartedListener onPageStartedListener;
    /**
     * Bound to the looper of the thread that constructs the helper. The probe thread posts through
     * it, so showError, which changes views, runs back on that thread; create the helper on the UI
     * thread.
     */
    private transient Handler handler;

    public WebViewHelper(BaseFragmentActivity activity, WebView webView, OnPageStartedListener onPageStartedListener) {
        this.activity = activity;
        this.webView = webView;
        this.onPageStartedListener = onPageStartedListener;
        handler = new Handler(Looper.myLooper());
    }

    /**
     * Requests the URL again with its own HttpURLConnection on a new thread, apart from the
     * WebView's load, with 30-second connect and read timeouts. An IOException, a timeout
     * included, goes only to Logger and shows no dialog. The connection is disconnected on every
     * path.
     */
    private void checkWebViewConnection(final String string) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(string);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
                    connection.setReadTimeout(DEFAULT_SOCKET_TIMEOUT);
                    connection.connect();
                    // HTTP_BAD_REQUEST is 400, so any 4xx or 5xx status, such as 404 or 503,
                    // counts as unavailable.
                    if (connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showError(R.string.web_page_unavailable);
                            }
                        });
                    }
                } catch (IOException exc) {
                    Logger.e(exc.getMessage(), exc);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }


    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (onPageStartedListener != null) {
                    onPageStartedListener.onPageFinished(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (onPageStartedListener != null) {
                    onPageStartedListener.onPageStarted(view, url, favicon);
                }
                // Runs on every page start, pages opened through shouldOverrideUrlLoading
                // included, so each navigation costs one extra request.
                checkWebViewConnection(url);
                super.onPageStarted(view, url, favicon);
            }

            // Deprecated overload. The newer overload below is overridden without calling super,
            // so the platform reaches this one only on devices before API 23.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showError(R.string.no_internet_connection);
            }

            // From API 23 this overload also fires for subresources, so only a failure of the main
            // frame shows the dialog.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    showError(R.string.no_internet_connection);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the link in this same WebView and returns true so the navigation is not
                // handed to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void showError(int message) {
        // Nothing happens unless the activity is non-null and isShow() is true, so an error that
        // arrives after the screen is gone is dropped.
        if (activity != null && activity.isShow()) {
            webView.stopLoading();
            webView.setVisibility(View.GONE);
            DialogHelper.Builder builder = new DialogHelper.Builder(activity);
            // The dialog cannot be cancelled, so the only way out is the positive button, which is
            // routed to onClick.
            builder.setCancelable(false).
                    setMessage(message).
                    setPositiveButton(android.R.string.yes, this);
            builder.show();
        }
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The button index is ignored; any click leaves for the main screen.
        activity.goToMainScreen();
    }


    public interface OnPageStartedListener {

        void onPageFinished(WebView view, String url);

        void onPageStarted(WebView view, String url, Bitmap favicon);

    }
}
