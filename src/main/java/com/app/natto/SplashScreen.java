/*
 * Shows the splash layout, waits about two seconds on a background thread, then opens HomeActivity
 * if PrefHandler reports a stored login and the Login screen if it does not. In both cases the
 * splash activity finishes itself after starting the next screen.
 */
package com.app.natto;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.app.natto.HttpHandler.PrefHandler;

public class SplashScreen extends Activity {

    PrefHandler prefHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splashscreen);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.blue));
        }

        prefHandler = new PrefHandler(getApplicationContext());

        // The wait runs off the main thread, so the splash layout keeps drawing while it sleeps.
        Thread t1 = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Running this in finally means the next screen opens even if the sleep is
                    // interrupted, and finish takes the splash off the back stack.
                    if (prefHandler.getIsLogin()) {
                        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), Login.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        };
        t1.start();
    }
}
