/*
 * Shows the terms page in a WebView and returns the user's answer to the caller as an activity
 * result. The result is RESULT_OK only when the agree box is checked and confirm is pressed, and
 * RESULT_CANCELED when the back button is tapped. Pressing confirm without checking the box shows
 * a message and keeps the screen open.
 */
package com.fenvovik.tocsoda.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.api.ApiUrls;

public class TermsAgreeActivity extends BaseActivity {

    private WebView termsWebView;
    private CheckBox agreeCheckBox;
    private ImageButton backButton;
    private TextView confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_detail);

    }

    @Override
    protected void afterSetContentView() {
        backButton = findViewById(R.id.btn_back);
        termsWebView = findViewById(R.id.webview_terms);
        agreeCheckBox = findViewById(R.id.chk_agree);
        confirmButton = findViewById(R.id.btn_confirm);

        // A plain WebViewClient keeps page navigation inside this WebView instead of handing links
        // to a browser.
        termsWebView.setWebViewClient(new WebViewClient());
        termsWebView.setWebChromeClient(new WebChromeClient());

        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // The terms address comes from ApiUrls, which takes a context to build it.
        String url = ApiUrls.getStipulationUrl(TermsAgreeActivity.this);
        termsWebView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back : {
                // Back reports RESULT_CANCELED, so the caller can tell a dismissal apart from an
                // agreement.
                setResult(RESULT_CANCELED);
                finish();
                break;
            }
            case R.id.btn_confirm : {
                confirmAgreement();
                break;
            }
        }
    }

    private void confirmAgreement() {
        if (agreeCheckBox.isChecked()) {
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(TermsAgreeActivity.this, getString(R.string.not_checked_agree_button_msg), Toast.LENGTH_SHORT).show();
        }
    }

}
