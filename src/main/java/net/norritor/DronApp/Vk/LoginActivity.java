/*
 * Loads VK's OAuth page for a token with wall and offline scope and watches every page start. When
 * a load reaches the redirect URL, the token and user id are read from the fragment and returned.
 * The screen finishes whether or not a token was there.
 */
package net.norritor.DronApp.Vk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.norritor.DronApp.R;

/**
 * VK sign-in page. When VK redirects to REDIRECT_URL with a token, the screen returns the token
 * and the user id (extras "token" and "user_id").
 */
public class LoginActivity extends Activity {

    static final String REDIRECT_URL = "https://oauth.vk.com/blank.html";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        WebView webView = (WebView) findViewById(R.id.vkontakteview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (url.startsWith(REDIRECT_URL)) {
                    // ответ VK: blank.html#access_token=...&expires_in=0&user_id=...
                    Uri answer = Uri.parse(url.replace('#', '?'));
                    String token = answer.getQueryParameter("access_token");
                    // A redirect without a token, such as a refused login, finishes with the
                    // default canceled result.
                    if (token != null) {
                        setResult(RESULT_OK, new Intent().putExtra("token", token)
                                .putExtra("user_id", Long.parseLong(answer.getQueryParameter("user_id"))));
                    }
                    finish();
                }
            }
        });
        webView.loadUrl("https://oauth.vk.com/authorize?client_id=" + Constants.API_ID
                + "&scope=wall,offline&redirect_uri=" + Uri.encode(REDIRECT_URL)
                + "&display=mobile&response_type=token");
    }
}
