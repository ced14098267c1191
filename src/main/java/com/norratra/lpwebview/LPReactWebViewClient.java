package com.norratra.lpwebview;

import android.webkit.WebViewClient;

/**
 * The {@link WebViewClient} of {@link LPReactWebView}: with a client set, links load inside the
 * view instead of leaving the app for a browser.
 */
public class LPReactWebViewClient extends WebViewClient {
}
