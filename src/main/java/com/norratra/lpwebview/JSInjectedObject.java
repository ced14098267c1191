package com.norratra.lpwebview;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * JSInjectedObject is injected into the {@link LPReactWebView} JS global context as `window.viewerApp`.
 * <p>
 * `viewerApp` exposes two methods:
 * - `getPlatform(): string` - returns 'android'
 * - `setState(state: string): void` - sends the state to the React Native application through RCTEventEmitter
 */
public class JSInjectedObject {
    private final LPReactWebView view;

    public JSInjectedObject(LPReactWebView view) {
        this.view = view;
    }

    /**
     * Called by page script on a WebView background thread, not the UI thread.
     */
    @JavascriptInterface
    public void setState(String data) {
        Log.d("LP_JSI", data);
        WritableMap event = Arguments.createMap();
        event.putString("data", data);
        // The cast holds only while the view was built with a ReactContext, as createViewInstance
        // does with ThemedReactContext.
        ReactContext reactContext = (ReactContext) view.getContext();
        // Sent as "topChange" so it reaches the component's onChange handler, with the raw string
        // under "data".
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                view.getId(),
                "topChange",
                event);
    }

    @JavascriptInterface
    public String getPlatform() {
        return "android";
    }
}
