package com.norratra.lpwebview;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * `LPReactWebView` is a {@link WebView} that exposes several additional features required by LPViewer:
 * - `viewerApp` injected global - see {@link JSInjectedObject}
 * - `executeRemoteCommand` method - executes functions on window in the JS context
 */
public class LPReactWebView extends WebView {
    public LPReactWebView(Context context) {
        super(context);

        // Add an LP WebView Client
        this.setWebViewClient(new LPReactWebViewClient());

        // Fill parent
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Enable Javascript
        this.getSettings().setJavaScriptEnabled(true);

        // Inject `viewerApp` object into WebView global context
        this.addJavascriptInterface(new JSInjectedObject(this), "viewerApp");
    }

    // Execute remote commands on `window.executeAppCmd`
    public void executeRemoteCommand(String cmd, ValueCallback<String> cb) {
        // The command name is spliced into a single-quoted JS string literal unescaped, so a value
        // holding a quote would break the script.
        Log.d("LP execute", cmd);
        // The guards make this a no-op when the page has not defined executeAppCmd.
        String js = "(function() { " +
                "  window && window.executeAppCmd && window.executeAppCmd('" + cmd + "');" +
                "})();";
        // evaluateJavascript exists from KitKat on; older versions fall back to a javascript: URL,
        // which cannot return a value, so cb is never invoked there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(js, cb);
        } else {
            loadUrl("javascript:" + js);
        }
    }
}
