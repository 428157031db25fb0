/*
 * Lists the server types from array_server_type as single-choice rows, with the saved type
 * checked. A tap saves the row position and launches IntroActivity in a new task.
 */
package com.fenvovik.tocsoda.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.prefs.AppPrefs;

/**
 * Hidden set-up screen: the chosen row is the server type that AppPrefs.getServerType gives
 * ApiUrls (0, 1 dev, 2 staging, 3 live); choosing one restarts the app.
 */
public class TestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }

    @Override
    protected void afterSetContentView() {
        ListView list = findViewById(R.id.list_server_type);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.array_server_type)));
        // The saved type is used as the row index, so the order of the array must match the stored
        // numbers.
        list.setItemChecked(AppPrefs.getServerType(this), true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppPrefs.setServerType(TestActivity.this, position);
                Intent intent = new Intent(TestActivity.this, IntroActivity.class);
                // CLEAR_TASK with NEW_TASK removes every activity in the task first, so no screen
                // set up for the old server stays behind.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }
}
