/*
 * Exercises the web page activity opened through the "tuyaweb" route, and the popup fragment shown
 * over it, by calling its WebChromeClient and JavaScript interface the way the WebView would. The
 * tests cover which page origins may send hybrid calls to a registered JS component, and how a
 * file input first asks for storage permission and then hands back the picked file. They also
 * cover the popup bridge passing data in and results out, and what becomes of a popup after a
 * restore from saved state compared with a recreate.
 */
package com.tuya.smart.jsbridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.common.light.PopupJsBridge;
import com.tuya.smart.common.light.UrlRouter;
import com.tuya.smart.jsbridge.base.component.FossilJSComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The "tuyaweb" page and the popup page, driven as their WebView drives them. */
@RunWith(RobolectricTestRunner.class)
public class WebContainerJobsTest {
  private static final String PAGE = "https://help.example.com/faq";

  /** A page's JS module: keeps the calls that reach it. */
  static class RecordingModule extends FossilJSComponent {
    /**
     * Records each call as method, "?", then params, in the order they arrive.
     */
    final List<String> calls = new ArrayList<>();

    @Override
    public void execute(String method, String params) {
      calls.add(method + "?" + params);
    }
  }

  private static WebPageActivity openPage() {
    Bundle extras = new Bundle();
    extras.putString("Uri", PAGE);
    // UrlRouter turns the route name and its "Uri" extra into the intent for the page activity.
    Intent intent = UrlRouter.buildIntent(RuntimeEnvironment.getApplication(), "tuyaweb", extras);
    return Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
  }

  private static WebView findWebView(Activity page) {
    android.view.ViewGroup content = page.findViewById(android.R.id.content);
    // The WebView is taken as the first child of the content view.
    return (WebView) content.getChildAt(0);
  }

  private static boolean prompt(WebPageActivity page, String url, String message) {
    WebView webView = findWebView(page);
    // getResult reports whether the client confirmed the prompt. The assert requires onJsPrompt to
    // claim every message, so an allowed call and a refused one differ only in that result.
    JsPromptResult answer = new JsPromptResult(result -> { });
    assertTrue(shadowOf(webView).getWebChromeClient().onJsPrompt(webView, url, message, "", answer));
    return answer.getResult();
  }

  @Test
  public void hybridCallFromAnAllowedHttpsPageRunsItsMethodAndOtherHostsAreRefused() {
    WebPageActivity page = openPage();
    assertEquals(PAGE, shadowOf(findWebView(page)).getLastLoadedUrl());
    RecordingModule module = new RecordingModule();
    // The module is registered under "device", the host named in the hybrid URLs below.
    page.hybridContext.getComponentManager().getComponents().put("device", module);

    // Only the https page on the same host, sending the "ty_hybrid:" prefix, gets through. The
    // calls that follow are all refused: a different host, a look-alike domain, plain http on the
    // right host, and another prefix. The module sees "toggle?dp=1", the path and query of the one
    // call allowed.
    assertTrue(prompt(page, PAGE, "ty_hybrid:hybrid://device:1/toggle?dp=1"));
    assertFalse(prompt(page, "https://other.test/faq", "ty_hybrid:hybrid://device:1/toggle?dp=2"));
    assertFalse(prompt(page, "https://notexample.com/faq", "ty_hybrid:hybrid://device:1/toggle?dp=3"));
    assertFalse(prompt(page, "http://help.example.com/faq", "ty_hybrid:hybrid://device:1/toggle?dp=4"));
    assertFalse(prompt(page, PAGE, "other:hybrid://device:1/toggle?dp=5"));
    assertEquals(Collections.singletonList("toggle?dp=1"), module.calls);
  }

  @Test
  public void fileInputAsksForStorageAndHandsThePickedFileToThePage() {
    WebPageActivity page = openPage();
    WebView webView = findWebView(page);
    List<Uri[]> answers = new ArrayList<>();
    String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};

    shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, answers::add, null);
    // The chooser first asks for permission with request code 2, and that code is fed back in both
    // results below.
    assertEquals(2, shadowOf(page).getLastRequestedPermission().requestCode);
    page.onRequestPermissionsResult(2, storage, new int[]{PackageManager.PERMISSION_DENIED});
    assertEquals(page.getString(R.string.ty_permission_tip_write_storage), ShadowToast.getTextOfLatestToast());
    // A denial shows the storage tip and still answers the WebView's callback with null, so the
    // page's file input is not left waiting.
    assertEquals(Collections.singletonList((Uri[]) null), answers);

    // After permission is granted, a GET_CONTENT picker starts. Its result reaches the callback as
    // a one-element array, the second answer recorded.
    shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, answers::add, null);
    page.onRequestPermissionsResult(2, storage, new int[]{PackageManager.PERMISSION_GRANTED});
    ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
    shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/1")));
    assertArrayEquals(new Uri[]{Uri.parse("content://files/1")}, answers.get(1));
  }

  @Test
  public void popupCloseDismissesThePopupAndHandsTheResultBack() {
    WebPageActivity page = openPage();
    List<String> results = new ArrayList<>();
    // The popup gets a tag, its own URL, the data to hand the page, and a callback that receives
    // the tag with each result.
    WebPopupFragment popup = WebPopupFragment.show(page, "rename", PAGE + "/rename", "Lamp",
        (tag, result) -> results.add(tag + "=" + result));
    shadowOf(Looper.getMainLooper()).idle();
    PopupJsBridge bridge = (PopupJsBridge) shadowOf((WebView) popup.getView()).getJavascriptInterface("popup");

    // getPopupData wraps the string passed to show under the key "data".
    assertEquals("Lamp", ((JSONObject) bridge.getPopupData(null)).getString("data"));
    // post hands a result back while the popup stays open; close hands back the last one and
    // removes the fragment. Both reach the callback in order.
    bridge.post("typing");
    bridge.close("Desk lamp");
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(page.getFragmentManager().findFragmentByTag("rename"));
    assertEquals(Arrays.asList("rename=typing", "rename=Desk lamp"), results);
  }

  @Test
  public void aPopupKeepsItsPageDataAndOpenerOverARotationAndClosesWhenTheProcessWasGone() {
    // Builds the same intent as openPage but keeps the controller, so the activity can be saved
    // and recreated.
    Bundle extras = new Bundle();
    extras.putString("Uri", PAGE);
    Intent intent = UrlRouter.buildIntent(RuntimeEnvironment.getApplication(), "tuyaweb", extras);
    ActivityController<WebPageActivity> page = Robolectric.buildActivity(WebPageActivity.class, intent).setup();
    List<String> results = new ArrayList<>();
    WebPopupFragment.show(page.get(), "rename", PAGE + "/rename", "Lamp", (tag, result) -> results.add(tag + "=" + result));
    shadowOf(Looper.getMainLooper()).idle();
    Bundle saved = new Bundle();
    page.saveInstanceState(saved);
    // A new activity built from the saved bundle, as after the process was gone, has no fragment
    // under the tag. The popup is closed rather than restored without its opener.
    WebPageActivity restored = Robolectric.buildActivity(WebPageActivity.class, intent).setup(saved).get();
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(restored.getFragmentManager().findFragmentByTag("rename"));

    // recreate keeps the popup with its URL and data. Its close still reaches the first callback,
    // and because nothing was posted, the close is the only result.
    page.recreate();
    shadowOf(Looper.getMainLooper()).idle();
    WebView popupPage = (WebView) page.get().getFragmentManager().findFragmentByTag("rename").getView();
    assertEquals(PAGE + "/rename", shadowOf(popupPage).getLastLoadedUrl());
    PopupJsBridge bridge = (PopupJsBridge) shadowOf(popupPage).getJavascriptInterface("popup");
    assertEquals("Lamp", ((JSONObject) bridge.getPopupData(null)).getString("data"));
    bridge.close("Desk lamp");
    assertEquals(Arrays.asList("rename=Desk lamp"), results);
  }
}
