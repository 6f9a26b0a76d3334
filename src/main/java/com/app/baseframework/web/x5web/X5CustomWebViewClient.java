/*
 * Keeps http and https links inside the WebView and hands other schemes to the system. On a load
 * error, it swaps the WebView for an error view from X5WebEvent that reloads the page on click.
 */
package com.app.baseframework.web.x5web;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 非http链接交给系统打开，加载出错时显示自定义错误页
 */
public class X5CustomWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String scheme = Uri.parse(url).getScheme();
        // startsWith covers both http and https; a URL with no scheme stays in the WebView.
        if (scheme != null && !scheme.startsWith("http")) {
            try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returned even when no activity could open the link, so the WebView does not try to
            // load it either.
            return true;
        }
        return false;
    }

    @Override
    public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        IX5WebReceivedError receivedError = X5WebEvent.getInstance().getIx5WebReceivedError();
        final ViewGroup container = (ViewGroup) view.getParent();
        if (receivedError == null || container == null) {
            return;
        }
        // The one-slot array lets the click listener reach the error view that onError has not yet
        // returned.
        final View[] errorView = new View[1];
        errorView[0] = receivedError.onError(view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(errorView[0]);
                view.setVisibility(View.VISIBLE);
                view.reload();
            }
        });
        if (errorView[0] != null) {
            // The WebView is hidden, not removed, so the retry click can show and reload the same
            // instance.
            view.setVisibility(View.GONE);
            container.addView(errorView[0]);
        }
    }
}
