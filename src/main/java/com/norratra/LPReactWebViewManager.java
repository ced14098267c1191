/*
 * Binds LPReactWebView to React Native under the name LPWebView, creating one view per component
 * and mapping the source prop and named commands onto it. When the source prop changes, setSource
 * may first set a JSESSIONID cookie for the URL's origin, then loads the URL by GET or POST, or
 * about:blank if there is no url. Commands sent by name are turned into integer ids through
 * getCommandsMap, and receiveCommand either reloads the view or passes the command name to the
 * page's script.
 */
package com.norratra;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;
import android.webkit.CookieManager;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.norratra.lpwebview.LPReactWebView;

import java.util.Map;

/**
 * Manages instances of {@link LPReactWebView}
 * <p>
 * Includes props:
 * - source: passes source object (typically {url: '...'}) down to {@link LPReactWebView}
 * <p>
 * Handles commands:
 * - reload: calls reload() on the {@link LPReactWebView}
 * - backToGrid: navigates to the grid
 * - toggleMessenger: shows or hides the messenger panel
 * - showFeedback: asks the page to show its feedback view
 */
public class LPReactWebViewManager extends SimpleViewManager<LPReactWebView> {
    public static final String REACT_CLASS = "LPWebView";

    /**
     * These ids only need to be distinct and to match the entries in getCommandsMap.
     */
    private static final int COMMAND_BACK_TO_GRID = 1;
    private static final int COMMAND_RELOAD = 2;
    private static final int COMMAND_TOGGLE_MESSENGER = 3;
    private static final int COMMAND_SHOW_FEEDBACK = 4;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected LPReactWebView createViewInstance(ThemedReactContext reactContext) {
        return new LPReactWebView(reactContext);
    }

    @ReactProp(name = "source")
    public void setSource(LPReactWebView view, @Nullable ReadableMap source) {
        // A null source or one without a url shows about:blank.
        if (source != null && source.hasKey("url")) {
            String url = source.getString("url");

            if (source.hasKey("sessionId")) {
                // Set the session cookie
                Uri uri = Uri.parse(url);
                String domain = uri.getScheme() + "://" + uri.getAuthority();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                // The cookie is set before the load below, so the first request already carries
                // it.
                cookieManager.setCookie(domain, "JSESSIONID=" + source.getString("sessionId"));
            }

            // Load URL
            if (source.hasKey("method") && source.getString("method").equalsIgnoreCase("POST")) {
                String body = source.hasKey("body") ? source.getString("body") : null;
                byte[] postData = body != null ? body.getBytes() : null;
                // A missing body becomes an empty array, so postUrl always receives a non-null
                // payload.
                if (postData == null) {
                    postData = new byte[0];
                }
                view.postUrl(url, postData);
                Log.d("LP", "POST " + url);
            } else {
                view.loadUrl(url);
                Log.d("LP", "GET " + url);
            }
        } else {
            view.loadUrl("about:blank");
        }
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(
                "reload", COMMAND_RELOAD,
                "backToGrid", COMMAND_BACK_TO_GRID,
                "toggleMessenger", COMMAND_TOGGLE_MESSENGER,
                "showFeedback", COMMAND_SHOW_FEEDBACK
        );
    }

    @Override
    public void receiveCommand(LPReactWebView view, int commandId, @Nullable ReadableArray args) {
        // Ids not in the map do nothing, and args is never read.
        switch (commandId) {
            case COMMAND_RELOAD:
                view.reload();
                break;
            case COMMAND_BACK_TO_GRID:
                view.executeRemoteCommand("backToGrid", null);
                break;
            case COMMAND_TOGGLE_MESSENGER:
                view.executeRemoteCommand("toggleMessenger", null);
                break;
            case COMMAND_SHOW_FEEDBACK:
                view.executeRemoteCommand("showFeedback", null);
                break;
        }
    }
}
