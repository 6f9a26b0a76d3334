/*
 * Controls navigation and error display for a WebView that sits inside a container view. URLs
 * whose scheme does not start with "http" are opened by other apps through ACTION_VIEW. A failing
 * main page hides the WebView's parent and shows an error view inside the sibling error_container;
 * retrying reloads the page and shows the parent again. The isError and isReload flags carry state
 * from the error and retry handlers to onPageFinished, which sets the parent's final visibility.
 * Desktop mode rewrites the viewport meta once the page commits, and every SSL error cancels the
 * load.
 */
package cn.gov.velsatia.gt4.bundle.webview.api.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import cn.gov.velsatia.gt4.bundle.webview.R;

public class GTCustomWebViewClient extends WebViewClient {

    //是否以桌面模式缩放页面
    private boolean desktopMode;
    //是否是刷新后的页面
    private boolean isReload;
    //是否是错误后的界面
    private boolean isError;

    public GTCustomWebViewClient(boolean desktopMode) {
        this.desktopMode = desktopMode;
    }

    public GTCustomWebViewClient() {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Both overloads route through intercept, so either callback path applies the same scheme
        // rules.
        if (intercept(view, url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // If reading the request URL fails, the error is printed and default handling follows.
        try {
            if (intercept(view, request.getUrl().toString())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        try {
            if (null != view && null != request) {
                // The error page appears only when the failing request is the page's own URL,
                // compared ignoring case, so failing subresources are ignored. A null page URL
                // throws, and the catch prints it.
                String url = view.getUrl();
                String failUrl = request.getUrl().toString();
                //仅当出错的是当前页面本身时显示错误页
                if (url.equalsIgnoreCase(failUrl)) {
                    handleReceivedError(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // No URL check in this overload: any error it reports shows the error view.
        handleReceivedError(view);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * 处理网络异常
     */
    private void handleReceivedError(final WebView view) {
        // Set first, so the following onPageFinished hides the container even if the lines below
        // throw.
        isError = true;
        try {
            ((View) view.getParent()).setVisibility(View.GONE);
            // Expects error_container inside the WebView's grandparent; another layout throws, and
            // the catch prints it.
            final ViewGroup error_container = ((ViewGroup) ((ViewGroup) view.getParent().getParent()).findViewById(R.id.error_container));
            // A global IWebReceivedError supplies a custom error view and receives a retry
            // listener. If it returns null, error_container is left as it is.
            if (WebEvent.getInstance().getIWebReceivedError() != null) {
                View errorView = WebEvent.getInstance().getIWebReceivedError().onError(view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry sets isReload, so onPageFinished shows the page container again;
                        // the error container is hidden.
                        isReload = true;
                        ((View) view.getParent()).setVisibility(View.VISIBLE);
                        view.reload();
                        error_container.setVisibility(View.GONE);
                    }
                });
                if (errorView != null) {
                    error_container.removeAllViews();
                    error_container.setVisibility(View.VISIBLE);
                    error_container.addView(errorView);
                }
            } else {
                // Without a global handler, the built-in error_layout is used: reload retries the
                // page, and close finishes the hosting Activity when the context is one.
                View errorView = error_container.findViewById(R.id.error_layout);
                if (null != errorView) {
                    error_container.setVisibility(View.VISIBLE);
                    ((TextView) errorView.findViewById(R.id.reload_btn)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isReload = true;
                            ((View) view.getParent()).setVisibility(View.VISIBLE);
                            view.reload();
                            error_container.setVisibility(View.GONE);
                        }
                    });
                    ((TextView) errorView.findViewById(R.id.close_btn)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Context context = view.getContext();
                            if (context != null && context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        if (desktopMode) {
            // Once the page commits, the content of the meta element named "viewport" is replaced
            // with a zoomed-out scale (initial 0.45, minimum 0.2).
            view.loadUrl("javascript:(function(){ "
                    + "document.getElementsByTagName('meta')['viewport'].content='width=device-width,initial-scale=0.45,maximum-scale=1,minimum-scale=0.2;'"
                    + "})()");
        }
        super.onPageCommitVisible(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        //根据刷新或出错状态切换页面容器的显示
        try {
            // isReload is checked before isError, so a retry that fails again ends with the
            // container hidden: isReload shows it, then isError hides it.
            if (isReload) {
                ((View) view.getParent()).setVisibility(View.VISIBLE);
                isReload = false;
            }

            if (isError) {
                ((View) view.getParent()).setVisibility(View.GONE);
                isError = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**
         * 当加载完成时设置加载图片模式
         * **/
        if (!view.getSettings().getLoadsImagesAutomatically()) {
            view.getSettings().setLoadsImagesAutomatically(true);
        }
        super.onPageFinished(view, url);
    }


    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every SSL error cancels the load; the page is never offered a way to continue.
        handler.cancel();
    }

    private boolean intercept(WebView view, String url) {
        // Any scheme not starting with "http" (http and https pass; tel or mailto do not) opens
        // through ACTION_VIEW and is consumed.
        String scheme = Uri.parse(url).getScheme();
        //以下是对一些特殊 url 的判断 拦截
        if (scheme != null) {
            try {
                if (!scheme.startsWith("http")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                //防止crash 如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash
                if (scheme.equals("baidumap")) {
                    // When no app handles the scheme, startActivity throws. Only this one scheme
                    // gets a toast asking the user to install the matching app and is consumed;
                    // other failures fall through to return false.
                    Toast.makeText(view.getContext(), "请先安装百度地图APP", Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
        }
        // A null scheme, as with a relative URL, also ends here, so WebView loads the URL itself.
        return false;

    }

}
