/*
 * Reads a painter id from the text field and trims it, refusing an empty result with a toast.
 * Otherwise it stores the id and sets the login flag through PrefHandler, then opens HomeActivity
 * and finishes itself. No server is contacted.
 */
package com.app.natto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.app.natto.HttpHandler.PrefHandler;

/**
 * Stand-in for the sign-in service: the painter id is taken as given and stored, with no server
 * call.
 */
public class Login extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login);

        EditText edt_painter_id = findViewById(R.id.edt_painter_id);
        findViewById(R.id.btn_login).setOnClickListener(v -> {
            String painter_id = edt_painter_id.getText().toString().trim();
            // Checked after trimming, so an id made only of spaces is refused as well.
            if (painter_id.isEmpty()) {
                Toast.makeText(getApplicationContext(), "Enter your painter id", Toast.LENGTH_LONG).show();
                return;
            }
            PrefHandler prefHandler = new PrefHandler(getApplicationContext());
            prefHandler.setUserId(painter_id);
            prefHandler.setIsLogin(true);
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            // Finishing takes this screen off the back stack, so back from HomeActivity does not
            // return here.
            finish();
        });
    }
}
