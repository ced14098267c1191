/*
 * Boots MainActivity under Robolectric and checks that its content view is a ReactRootView. It
 * also checks that one of the host's packages supplies a view manager named LPWebView whose
 * createView yields an LPReactWebView. MainReactPackage is skipped, and each remaining package's
 * managers are built against a context whose bridge is a mock.
 */
package com.norratra;

import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;

import android.app.Application;
import android.view.ViewGroup;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.norratra.lpwebview.LPReactWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;

/**
 * React Native's JavaScript engine is native: it fails to load on its own thread here.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final TemporaryFolder nativeLibraries = new TemporaryFolder();

    @Test
    @SuppressWarnings("unchecked")
    public void startsReactRootViewWithLPWebViewRegistered() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The cast to MainApplication further down depends on this.
        assertTrue(application instanceof MainApplication);
        // SoLoader.init, which React Native calls, needs a native library folder.
        application.getApplicationInfo().nativeLibraryDir = nativeLibraries.getRoot().getPath();

        // setup() drives the activity through create, start and resume, so its content view has
        // been set.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof ReactRootView);

        ReactNativeHost host = ((MainApplication) application).getReactNativeHost();
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        // getPackages is protected in ReactNativeHost, so reflection must open it before invoke.
        getPackages.setAccessible(true);
        // The bridge that a view's context needs is native: a mock plays it.
        ReactApplicationContext context = new ReactApplicationContext(activity);
        context.initializeWithInstance(mock(CatalystInstance.class, RETURNS_DEEP_STUBS));
        boolean registered = false;
        for (ReactPackage reactPackage : (List<ReactPackage>) getPackages.invoke(host)) {
            // MainReactPackage's own view managers need support libraries that this build lacks.
            if (reactPackage instanceof MainReactPackage) {
                continue;
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                // OR-accumulates, so one matching manager anywhere is enough; because &&
                // short-circuits, createView runs only for a manager named LPWebView.
                registered |= "LPWebView".equals(manager.getName())
                        && manager.createView(new ThemedReactContext(context, activity), null) instanceof LPReactWebView;
            }
        }
        assertTrue(registered);
    }
}
