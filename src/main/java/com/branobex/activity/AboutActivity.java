/*
 * Shows a web page in an in-app WebView, with the title and address taken from the launching
 * intent. onCreate reads the extras, binds the views, then configures and loads the page; setValue
 * relies on that order because it uses both the extras and the views. Followed links stay in the
 * same WebView, a progress bar tracks loading, and both the back key and the title bar's back area
 * step back through page history before leaving.
 */
package com.branobex.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branobex.doctor.R;
import com.branobex.utils.Base2Activity;

public class AboutActivity extends Base2Activity implements View.OnClickListener {
    private WebView about_webView_content;
    private LinearLayout title_linear_back;
    private String title;
    private String url;
    private TextView about_textView_title;
    private ProgressBar webview_bar_proBar;

    /**
     * web加载类
     */
    class BaseWebViewClient extends WebViewClient {
        /**
         * Loading the address here and returning true keeps every followed link inside this
         * WebView instead of passing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        getValue();
        initViews();
        setValue();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key pops one WebView history entry when one exists. Only with empty history
        // does it fall through to the activity's default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (about_webView_content.canGoBack()) {
                about_webView_content.goBack();
                result = false;
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void initViews() {
        about_textView_title = (TextView) findViewById(R.id.about_textView_title);
        about_webView_content = (WebView) findViewById(R.id.about_webView_content);
        title_linear_back = (LinearLayout) findViewById(R.id.title_linear_back);
        title_linear_back.setOnClickListener(this);
        webview_bar_proBar = (ProgressBar) findViewById(R.id.webview_bar_proBar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_linear_back:
                // Same rule as the back key: the early return keeps the activity open while the
                // page can still go back.
                if (about_webView_content.canGoBack()) {
                    about_webView_content.goBack();
                    return;
                } else {
                    finish();
                }
                break;
        }
    }

    private void getValue() {
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
    }

    private void setValue() {
        // A missing title extra falls back to a fixed default title. A missing url leaves the
        // WebView unconfigured and never loaded.
        if (title != null) {
            about_textView_title.setText(title);
        } else {
            about_textView_title.setText("标题");
        }
        if (url != null) {

            about_webView_content.getSettings().setJavaScriptEnabled(true);
            about_webView_content.getSettings().setAppCacheEnabled(true);
            // LOAD_CACHE_ELSE_NETWORK uses cached copies even when stale, and goes to the network
            // only for resources not in the cache.
            about_webView_content.getSettings().setCacheMode(
                    WebSettings.LOAD_CACHE_ELSE_NETWORK);
            about_webView_content.getSettings().setDefaultTextEncodingName(
                    "UTF-8");
            about_webView_content.getSettings().setUseWideViewPort(true);
            about_webView_content.getSettings().setLoadWithOverviewMode(true);

            about_webView_content.getSettings().setDomStorageEnabled(true);
            about_webView_content.getSettings().setLayoutAlgorithm(
                    WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            about_webView_content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            // The cache, including disk files, is cleared just before loadUrl, so this load cannot
            // be served from it despite the cache mode set above.
            about_webView_content.clearCache(true);

            about_webView_content.loadUrl(url);
            about_webView_content.setWebViewClient(new BaseWebViewClient());
            about_webView_content.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Progress runs from 0 to 100. At 100 the bar is hidden; any lower value
                    // re-shows it if hidden and then sets its level, so each new navigation shows
                    // the bar again.
                    if (newProgress == 100) {
                        // 网页加载完成
                        webview_bar_proBar.setVisibility(View.GONE);
                    } else {
                        // 加载中
                        if (View.GONE == webview_bar_proBar.getVisibility()) {
                            webview_bar_proBar.setVisibility(View.VISIBLE);
                        }
                        webview_bar_proBar.setProgress(newProgress);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
        }
    }

}
