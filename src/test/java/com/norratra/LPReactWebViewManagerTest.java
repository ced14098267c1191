/*
 * Tests LPReactWebViewManager under Robolectric. Each test gets a fresh view from
 * createViewInstance and drives it through the prop-updating path React Native uses, or through
 * receiveCommand or the injected page object. Results are read from the WebView's Robolectric
 * shadow, a Mockito spy or the mocked event emitter. The cases cover the source prop (GET with a
 * session cookie, POST with and without a body, and the fall-back to about:blank), the commands,
 * and the viewerApp object.
 */
package com.norratra;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManagerPropertyUpdater;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.norratra.lpwebview.JSInjectedObject;
import com.norratra.lpwebview.LPReactWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * React Native's bridge is native code that cannot load on this JVM, so a Mockito mock plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class LPReactWebViewManagerTest {
    private final LPReactWebViewManager manager = new LPReactWebViewManager();
    /**
     * Receives the events the view sends to JavaScript; createView wires it into the bridge so
     * tests can verify receiveEvent calls.
     */
    private final RCTEventEmitter emitter = mock(RCTEventEmitter.class);
    private LPReactWebView view;

    @Before
    public void createView() {
        // Deep stubs make any other bridge call return a mock instead of null.
        CatalystInstance bridge = mock(CatalystInstance.class, RETURNS_DEEP_STUBS);
        doReturn(emitter).when(bridge).getJSModule(RCTEventEmitter.class);
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Attaching the mocked bridge lets getJSModule(RCTEventEmitter.class) hand back the
        // emitter above.
        context.initializeWithInstance(bridge);
        view = manager.createViewInstance(new ThemedReactContext(context, context));
    }

    private void setSource(LPReactWebView target, JavaOnlyMap source) {
        // Routes the map through the manager's annotated prop setters, as React Native does,
        // instead of calling a setter directly.
        ViewManagerPropertyUpdater.updateProps(manager, target, new ReactStylesDiffMap(JavaOnlyMap.of("source", source)));
    }

    private JSInjectedObject viewerApp() {
        // Reads back the object the view registered under the name viewerApp, which page
        // JavaScript sees as window.viewerApp.
        return (JSInjectedObject) shadowOf(view).getJavascriptInterface("viewerApp");
    }

    @Test
    public void sourceGetLoadsUrlWithSessionCookie() {
        setSource(view, JavaOnlyMap.of("url", "https://app.example:8443/view?id=1", "sessionId", "s1"));

        assertEquals("https://app.example:8443/view?id=1", shadowOf(view).getLastLoadedUrl());
        // Looked up by scheme, host and port alone, so the cookie must apply to the whole origin
        // and not only to the /view path.
        assertTrue(CookieManager.getInstance().getCookie("https://app.example:8443").contains("JSESSIONID=s1"));
    }

    @Test
    public void sourcePostSendsBodyOrEmptyBody() {
        // The spy lets Mockito verify the postUrl calls that setSource makes on it.
        LPReactWebView spied = spy(view);
        // Lower-case "post" must post just like "POST" below, so the method is matched without
        // regard to case.
        setSource(spied, JavaOnlyMap.of("url", "https://app.example/a", "method", "post", "body", "x=1"));
        // With no body key the view must still post, sending a zero-length array.
        setSource(spied, JavaOnlyMap.of("url", "https://app.example/b", "method", "POST"));

        verify(spied).postUrl(eq("https://app.example/a"), argThat(data -> Arrays.equals("x=1".getBytes(), data)));
        verify(spied).postUrl(eq("https://app.example/b"), argThat(data -> data.length == 0));
    }

    @Test
    public void sourceWithoutUrlOrNullLoadsBlank() {
        // A method without a url loads about:blank.
        setSource(view, JavaOnlyMap.of("method", "GET"));
        assertEquals("about:blank", shadowOf(view).getLastLoadedUrl());

        setSource(view, JavaOnlyMap.of("url", "https://app.example/"));
        // Clearing the source after a real url also loads about:blank, replacing the page.
        setSource(view, null);
        assertEquals("about:blank", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void commandsReloadOrRunInPageAndUnknownIdIsIgnored() {
        // 99 is not in the commands map: it must neither reload nor run any script.
        manager.receiveCommand(view, 99, null);
        assertEquals(0, shadowOf(view).getReloadInvocations());
        assertNull(shadowOf(view).getLastEvaluatedJavascript());

        manager.receiveCommand(view, manager.getCommandsMap().get("reload"), null);
        assertEquals(1, shadowOf(view).getReloadInvocations());

        // Each of these commands runs window.executeAppCmd in the page with its own name.
        for (String command : new String[]{"backToGrid", "toggleMessenger", "showFeedback"}) {
            manager.receiveCommand(view, manager.getCommandsMap().get(command), null);
            assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("window.executeAppCmd('" + command + "')"));
        }
    }

    @Test
    public void pageSetStateSendsTopChangeForTheView() {
        // The event must carry this id as its target.
        view.setId(7);
        try (MockedStatic<Arguments> arguments = mockStatic(Arguments.class)) {
            // The static mock makes Arguments.createMap hand out a plain JavaOnlyMap, which this
            // JVM can build.
            arguments.when(Arguments::createMap).thenReturn(new JavaOnlyMap());
            viewerApp().setState("{\"page\":2}");
        }

        // The JSON string is forwarded unparsed, under data, in a topChange event.
        verify(emitter).receiveEvent(eq(7), eq("topChange"), argThat(event -> "{\"page\":2}".equals(event.getString("data"))));
    }

    @Test
    public void pageGetPlatformAnswersAndroid() {
        // Without JavaScript enabled, the page could not reach the injected viewerApp object.
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertEquals("android", viewerApp().getPlatform());
    }
}
