/*
 * Shows the support contact screen for the UserInfo passed in the "userInfo" extra, and its mail
 * button opens a mail app with the user key in the subject. Every resource is looked up by name
 * through res, so each layout, string and id name used here must exist in the app's package.
 * Without the extra, the screen shows an error and closes.
 */
package com.eltetec.offerwall.ui.contact;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.offerwall.ui.BaseOfferwallActivity;

import offerwall.sdk.core.OnViewClickListener;
import offerwall.sdk.core.UserInfo;

/**
 * Contact screen of the offerwall: tells the user how to reach support and writes an e-mail that carries
 * the user key.
 */
public class EltetecContactActivity extends BaseOfferwallActivity {

    /**
     * getIdentifier gives 0 when no resource of that name and type exists, and this method passes
     * the 0 on, so a wrong name only fails where the id is used.
     */
    private int res(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        // The header colour, the message and the mail subject all need this object; returning
        // after finish keeps onCreate from going on to set up the layout.
        if (userInfo == null) {
            showErrorMessage(res("not_found_user_info", "string"), Toast.LENGTH_SHORT);
            finish();
            return;
        }

        setContentView(res("activity_eltetec_contact", "layout"));
        setupTicketHeader(userInfo.getConfig().getMainColor(), getString(res("eltetec_contact_title", "string")));
        TextView messageText = findViewById(res("text_eltetec_contact_message", "id"));
        messageText.setText(getString(res("eltetec_contact_message", "string"), userInfo.getUserKey()));
        TextView mailButton = findViewById(res("text_eltetec_contact_mail", "id"));
        mailButton.setBackgroundColor(userInfo.getConfig().getMainColor());
        mailButton.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // ACTION_SENDTO with a mailto URI is answered only by mail apps; when none is
                // installed, startActivity throws and the catch shows a short error instead.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(res("eltetec_contact_email", "string"))));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(res("eltetec_contact_subject", "string"), userInfo.getUserKey()));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showErrorMessage(res("eltetec_contact_no_mail", "string"), Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
