package com.brimetro.rashi.urdu;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Opened by the notification and when the update cannot start. Online, it hands its extras on to
 * MainActivity, which syncs and opens the chosen rashi; offline, it says so and offers to try
 * again.
 */
public class InternetErrorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet_error);
        findViewById(R.id.try_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWhenOnline();
            }
        });
        openWhenOnline();
    }

    private void openWhenOnline() {
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            startActivity(new Intent(this, MainActivity.class).putExtras(getIntent()));
            finish();
        }
    }
}
