/*
 * Robolectric tests that launch MainActivity, take the WebView from its Capacitor bridge and check
 * two paths through it: a page request intercepted by the WebView client returns the start page,
 * and a message posted through the androidBridge JavaScript interface produces a reply evaluated
 * back in the page.
 */
package org.pelnevo.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.*;
import com.getcapacitor.MessageHandler;
import java.lang.reflect.Proxy;
import java.util.Map;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  private WebView webView;

  @Before
  public void launch() {
    // Robolectric has no WebView package.
    PackageInfo webViewPackage = new PackageInfo();
    webViewPackage.packageName = "com.android.webview";
    webViewPackage.versionName = "120";
    ShadowWebView.setCurrentWebViewPackage(webViewPackage);
    webView = Robolectric.buildActivity(MainActivity.class).setup().get().getBridge().getWebView();
  }

  @Test
  public void startServesTheStartPageFromTheAppsAssets() throws Exception {
    // The trailing slash makes the request point at the root of the loaded address.
    Uri url = Uri.parse(shadowOf(webView).getLastLoadedUrl() + "/");
    // The proxy answers getUrl with that address and every other method with an empty map.
    WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl") ? url : Map.of());
    String page = new String(shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, request).getData().readAllBytes());
    assertTrue(page, page.contains("<title>Program</title>") && page.contains("androidBridge"));
  }

  @Test
  public void pluginAnswerComesBackToThePage() {
    MessageHandler page = (MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge");
    page.postMessage("{\"callbackId\":\"7\",\"pluginId\":\"WebView\",\"methodName\":\"getServerBasePath\",\"options\":{}}");
    // Idling every looper and then the main looper lets the plugin call post its answer before the
    // evaluated script is read.
    ShadowLooper.getAllLoopers().forEach(looper -> shadowOf(looper).idle());
    ShadowLooper.idleMainLooper();
    String js = shadowOf(webView).getLastEvaluatedJavascript();
    // The reply must start with the fromNative call, then carry callbackId 7 and success true in
    // that order.
    assertTrue(js, js.matches("window\\.Capacitor\\.fromNative\\(\\{.*\"callbackId\":\"7\".*\"success\":true.*"));
  }
}
