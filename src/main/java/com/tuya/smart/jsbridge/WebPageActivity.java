package com.tuya.smart.jsbridge;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tuya.smart.common.light.FileChooserCallback;
import com.tuya.smart.common.light.FileChooserEventListener;
import com.tuya.smart.common.light.HybridContext;
import com.tuya.smart.common.light.HybridUrlComponent;

/**
 * The "tuyaweb" route: the web page of the "Uri" extra, titled by the "Title" extra. The page calls
 * the app's JS modules with prompt("ty_hybrid:hybrid://module:id/method?params"), which
 * HybridUrlComponent runs or refuses; its file inputs go through FileChooserEventListener.
 */
public class WebPageActivity extends AppCompatActivity implements FileChooserCallback {
    /**
     * Handed to every dispatch of a prompt call.
     */
    public final HybridContext hybridContext = new HybridContext();
    private final HybridUrlComponent hybridUrlComponent = new HybridUrlComponent();
    private final FileChooserEventListener fileChooserEventListener = new FileChooserEventListener(this, this);
    /**
     * The page's file input that still waits for its answer; null when none is pending.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("Title"));
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                int bridgeStart = message == null ? -1 : message.indexOf("hybrid://");
                if (bridgeStart < 0) {
                    return false;
                }
                Object[] call = {url, message.substring(bridgeStart), message.substring(0, bridgeStart)};
                // Boolean.TRUE.equals turns a null or non-Boolean answer into a cancel.
                if (Boolean.TRUE.equals(hybridUrlComponent.dispatch(hybridContext, R.id.plugin_dispatch_exe_action, call))) {
                    result.confirm();
                } else {
                    result.cancel();
                }
                // True means the prompt was handled here, so no dialog appears; the confirm or
                // cancel above ends the page's waiting prompt() call.
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Returning true below makes this activity owe the page one answer through this
                // callback.
                filePathCallback = callback;
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    onStoragePermissionGranted();
                } else {
                    // The outcome of request code 2 arrives in onRequestPermissionsResult, which
                    // passes it to fileChooserEventListener.
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                }
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("Uri"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        fileChooserEventListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fileChooserEventListener.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The listener is told before the WebView is destroyed and before super.onDestroy.
        fileChooserEventListener.onHostDestroy();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onStoragePermissionGranted() {
        // Any MIME type, openable content only. The result of request code 3 arrives in
        // onActivityResult and goes to fileChooserEventListener.
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), 3);
    }

    @Override
    public void onPickResult(Intent data, int resultCode) {
        // Only the single Uri from getData is passed on. A cancel, or an OK without data or
        // without a Uri, answers null; for example, RESULT_CANCELED with data still gives null.
        boolean picked = resultCode == RESULT_OK && data != null && data.getData() != null;
        deliverFiles(picked ? new Uri[]{data.getData()} : null);
    }

    @Override
    public void onMediaResult(Intent data, int resultCode) {
        onPickResult(data, resultCode);
    }

    @Override
    public void onConfirmedResult(Intent data) {
        // A confirmed pick counts as RESULT_OK, but it still needs data that carries a Uri.
        onPickResult(data, RESULT_OK);
    }

    @Override
    public void onError(int code, String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        // Answering null after an error means the page's input is not left waiting.
        deliverFiles(null);
    }

    @Override
    public void release() {
        // Answers null to any file input that is still pending.
        deliverFiles(null);
    }

    /**
     * The page waits for one answer to each file input: null when nothing was chosen.
     */
    private void deliverFiles(Uri[] files) {
        // Clearing the callback after its one answer makes any later result do nothing.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(files);
            filePathCallback = null;
        }
    }
}
