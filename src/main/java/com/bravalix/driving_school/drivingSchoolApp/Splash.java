package com.bravalix.driving_school.drivingSchoolApp;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: a saved login goes on to AfterSplash, anything else to Login.
 */
public class Splash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (new SharedPrefs(this).GetPreferencesLoginStatus().equals("true")) {
            startActivity(new Intent(this, AfterSplash.class));
        } else {
            startActivity(new Intent(this, Login.class));
        }
        finish();
    }
}
