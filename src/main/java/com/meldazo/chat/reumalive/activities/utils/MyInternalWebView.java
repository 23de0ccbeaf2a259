package com.meldazo.chat.reumalive.activities.utils;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.system.MyBaseActivity;

/**
 * Shows the page at KEY_URL under the header title KEY_TITLE. Links open inside the screen.
 */
public class MyInternalWebView extends MyBaseActivity {

    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_URL = "KEY_URL";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_internal_web_view);

        TextView pageTitle = (TextView) findViewById(R.id.page_title);
        pageTitle.setText(getIntent().getStringExtra(KEY_TITLE));

        WebView webView = (WebView) findViewById(R.id.my_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A WebViewClient makes the WebView follow links itself instead of handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(KEY_URL);
        if (url != null)
            webView.loadUrl(url);

        ImageView b = (ImageView) findViewById(R.id.back_button);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
