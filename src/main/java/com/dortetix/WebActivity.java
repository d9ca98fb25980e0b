/*
 * Shows a web page full-screen inside the app. The address comes from the launching intent's "url"
 * extra, the screen stays on while the page is open, and the back button closes the activity.
 */
package com.dortetix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.dortetix.fishing.R;

public class WebActivity extends Activity {
    private WebView webView;
    private ImageButton imageButton_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.v("fishing_app","WebActivity onCreate...");
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.webshow);

        imageButton_back = findViewById(R.id.web_imageview_back);
        imageButton_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = this.getIntent();
        String url = intent.getStringExtra("url");
        Log.v("fishing_app","WebActivity url..." + url);

        webView = findViewById(R.id.web_show);
        // Returning false lets this WebView load the links the user follows itself, instead of
        // passing them to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        webView.loadUrl(url);
    }
}
