/*
 * Shows the permission notice screen and returns RESULT_OK to its caller once the start button is
 * tapped. Back presses are ignored, so the button is the only way to leave.
 */
package com.fenvovik.tocsoda.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenvovik.tocsoda.R;

/**
 * 필수 권한 허락 설정 페이지
 */
public class PermissionActivity extends BaseActivity {

    private Button startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
    }

    /**
     * Left empty on purpose, so the back key cannot close the screen without a result.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void afterSetContentView() {
        startButton = (Button) findViewById(R.id.bt_permission_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }
    /**
     * Clicks are handled by the start button's own listener, so this override does nothing.
     */
    @Override
    public void onClick(View view) {
    }
}
