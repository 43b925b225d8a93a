/*
 * Shows either the terms of service or the privacy policy in a WebView, chosen by the TERMS_MODE
 * extra and defaulting to terms. The page URL joins the api base string, the matching link
 * resource and the device language code, and the toolbar title follows the same choice.
 */
package com.talralix.pickit.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talralix.pickit.R;

import common.MyApplication;

import java.util.Locale;

public class SettingTermsOfServiceActivity extends AppCompatActivity {
    public static final int TERM_MODE_TERMS = 0;
    public static final int TERM_MODE_PRIVACY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_terms_of_service);

        TextView toolbarTitle = findViewById(R.id.toolbarTitle);

        WebView termsOfService = findViewById(R.id.webView);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        termsOfService.setWebViewClient(new WebViewClient());

        WebSettings termsOfServiceSettings = termsOfService.getSettings();
        termsOfServiceSettings.setJavaScriptEnabled(true);

        // Web View Settings
        // 2) Multiple Window
        termsOfServiceSettings.setSupportMultipleWindows(false);
        termsOfServiceSettings.setJavaScriptCanOpenWindowsAutomatically(false);

        // 3) Zoom In / Out
        termsOfServiceSettings.setLoadWithOverviewMode(true);
        termsOfServiceSettings.setUseWideViewPort(true);
        termsOfServiceSettings.setSupportZoom(false);
        termsOfServiceSettings.setBuiltInZoomControls(false);

        // 4) Screen Scale
        termsOfServiceSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 5) Cache
        termsOfServiceSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        termsOfServiceSettings.setDomStorageEnabled(true);

        findViewById(R.id.btnBack).setOnClickListener(this::onBackClicked);

        // Any value other than TERM_MODE_PRIVACY, including a missing extra, loads the terms page.
        int termMode = getIntent().getIntExtra("TERMS_MODE", TERM_MODE_TERMS);

        String apiUrl = MyApplication.getStr(R.string.api);
        if (termMode == TERM_MODE_PRIVACY) //Privacy
        {
            // E.g. with an English locale the URL ends in "/en"; getLanguage gives the bare
            // language code without a region.
            termsOfService.loadUrl(apiUrl + MyApplication.getStr(R.string.link_privacy) + "/" + Locale.getDefault().getLanguage());
            toolbarTitle.setText(R.string.privacy_policy);
        } else //Terms
        {
            termsOfService.loadUrl(apiUrl + MyApplication.getStr(R.string.link_terms) + "/" + Locale.getDefault().getLanguage());
            toolbarTitle.setText(R.string.terms_of_service);
        }
    }

    /**
     * Matches the View.OnClickListener signature so it can be passed as a method reference; back
     * simply leaves the screen.
     */
    private void onBackClicked(View v) {
        onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

}
