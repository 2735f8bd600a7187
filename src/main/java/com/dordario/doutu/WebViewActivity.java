/*
 * Shows a web page whose address comes from the "url" extra and whose initial header text comes
 * from the "title" extra, as VIPActivity sends for the service agreement. The page's own title
 * replaces that header once received, and the progress bar is shown from page start to page
 * finish. JavaScript is enabled, and JSInterface is exposed to page script as the Android object.
 */
package com.dordario.doutu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private TextView textView;

    @Override
    protected int getLayout() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressBar=findViewById(R.id.web_progressBar);
        textView=findViewById(R.id.web_text);

        String title = getIntent().getStringExtra("title");
        textView.setText(title);
        webView = findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Methods annotated @JavascriptInterface on JSInterface become callable from page script
        // as Android.<method>.
        webView.addJavascriptInterface(new JSInterface(), "Android");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                textView.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
        findViewById(R.id.web_back).setOnClickListener(view -> finish());
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's history and closes the activity only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.clearCache(true);//清除缓存
        super.onDestroy();

    }

    public class JSInterface {
        @JavascriptInterface
        public void joinQQGroup(String key, String url) {
            Intent intent = new Intent();
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
            try {
                startActivity(intent);   //这里跳转到申请加群界面
            } catch (Exception e) {
                Uri uri = Uri.parse(url); //无法跳转时用浏览器打开备用链接
                Intent intentUrl = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intentUrl);
            }
        }
    }
}
