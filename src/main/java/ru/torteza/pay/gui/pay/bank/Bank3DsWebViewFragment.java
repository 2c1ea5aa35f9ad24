/*
 * Loads a bank's 3-D Secure page in a WebView and returns to the main screen once a page load
 * matches the close URL. onCreateView sets up a WebViewHelper that reports page start and finish
 * back through this fragment's listener methods, which switch the progress indicator. onStop stops
 * loading, removes the WebView client and sets a flag. onStart repeats the helper setup only when
 * that flag is set, so the first start after the view is created does not initialize the WebView
 * twice.
 */
package ru.torteza.pay.gui.pay.bank;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import ru.torteza.pay.R;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.web.WebViewHelper;

public class Bank3DsWebViewFragment extends BaseFragment implements WebViewHelper.OnPageStartedListener {

   public static final String INTENT_PARAM_URL = "simplecc-redirect-url";
   public static final String INTENT_PARAM_CLOSE_URL = "android_close_3ds_url";

   private WebView webView;

   private String url;

   /**
    * True between onStop and the next onStart, telling onStart that the client was removed and
    * must be set up again.
    */
   private boolean webViewClientDetached;

   public static BaseFragment newInstance(String url, String closeUrl) {
      Bank3DsWebViewFragment f = new Bank3DsWebViewFragment();
      Bundle args = new Bundle();
      args.putString(INTENT_PARAM_URL, url);
      args.putString(INTENT_PARAM_CLOSE_URL, closeUrl);
      f.setArguments(args);
      return f;
   }

   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                            @Nullable Bundle savedInstanceState) {
      super.onCreateView(inflater, container, savedInstanceState);
      setHasOptionsMenu(true);

      getBaseFragmentActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);


      View view = inflater.inflate(R.layout.frag_webview, container, false);
      mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
      mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_color);
      // Pull-to-refresh is disabled so the user cannot reload the 3DS page by swiping.
      mSwipeRefreshLayout.setEnabled(false);

      getBaseFragmentActivity().setTitle(R.string.deposit_title);

      webView = (WebView) mSwipeRefreshLayout.findViewById(R.id.web_view);

      WebViewHelper webViewHelper = new WebViewHelper((BaseFragmentActivity) getActivity(), webView, this);
      webViewHelper.initWebView();

      // The page URL is read from the fragment arguments rather than the intent, so it is still
      // available when the system recreates the fragment.
      url = getArguments().getString(INTENT_PARAM_URL);
      webView.loadUrl(url);

      return view;
   }


   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == android.R.id.home) {
         goToMainScreen();
      }
      return super.onOptionsItemSelected(item);
   }

   @Override
   public void onPageStarted(WebView view, String url, Bitmap favicon) {
      Logger.i("Start Url = " + url);

      // Leave the 3DS page once the bank redirects to the close URL
      String closeUrl = getArguments().getString(INTENT_PARAM_CLOSE_URL);
      // Matching is by substring, so a redirect to closeUrl + "?status=ok" still ends the flow. A
      // null or empty close URL turns the check off, because every URL contains "".
      if (closeUrl != null && !"".equals(closeUrl) && url.contains(closeUrl)) {
         webView.stopLoading();
         // Loading is stopped and the client removed before leaving, so the redirected page is not
         // processed further in this view.
         webView.setWebViewClient(null);
         goToMainScreen();
      }

      showProgress(true);
   }

   @Override
   public void onStart() {
      super.onStart();
      // Reattach the client that was detached when the fragment stopped.
      if (webView != null && webViewClientDetached) {
         webViewClientDetached = false;
         new WebViewHelper((BaseFragmentActivity) getActivity(), webView, this).initWebView();
      }
   }

   @Override
   public void onStop() {
      if (webView != null) {
         webView.stopLoading();
         webView.setWebViewClient(null);
         webViewClientDetached = true;
      }
      super.onStop();
   }

   @Override
   public void onPageFinished(WebView view, String url) {
      showProgress(false);
   }
}
