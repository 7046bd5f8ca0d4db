/*
 * Collects a username and password and sends them as a form POST to the server's login script
 * through the shared Volley queue, together with the app version and device details. The click
 * listener first checks connectivity and non-empty fields. CheckLogin then disables the inputs and
 * the button until a reply arrives, and the error listener or the failure path of showJSON
 * re-enables them. On success the returned profile is stored in the "driving_school"
 * SharedPreferences and AfterLogin is opened. Back presses use backButtonCount: the first warns,
 * and any later press opens the home screen.
 */
package com.bravalix.driving_school.drivingSchoolApp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bravalix.driving_school.BuildConfig;
import com.bravalix.driving_school.R;
import com.bravalix.driving_school.helper.AppController;
import com.bravalix.driving_school.helper.RequiredFunction;
import com.bravalix.driving_school.helper.URL;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {
    Button login;
    EditText username;
    EditText password;
    /**
     * Progress indicator shown when a request starts and hidden in the error listener and in both
     * outcomes of showJSON.
     */
    ProgressBarHandler handle;
    RequiredFunction rf = new RequiredFunction();
    /**
     * Form field names the server reads for the credentials in getParams.
     */
    public static final String KEY_USERNAME = "username";
    public static final String KEY_PASSWORD = "password";
    SharedPreferences sharedpreferences;
    /**
     * Back presses seen so far; it is never reset, so after the first warning every later press
     * goes home.
     */
    int backButtonCount = 0;
    /**
     * Refilled on each login click from BuildConfig and Build just before the request; device_type
     * is also saved to preferences on success.
     */
    String authentication_key,version_code,version_name,version,device_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, otherwise the window rejects
        // the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        handle = new ProgressBarHandler(this);
        // Font loaded once from assets and shared by the button and both fields.
        final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        login = findViewById(R.id.login_button);
        login.setTypeface(tf);
        username = findViewById(R.id.username);
        username.setTypeface(tf);
        password = findViewById(R.id.password);
        password.setTypeface(tf);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // version_name gets a leading space, so a version name of 1.2 is sent as " 1.2".
                version_code = String.valueOf(BuildConfig.VERSION_CODE);
                version  = BuildConfig.VERSION_NAME;
                version_name = " "+version;
                // Brand and model are joined without a separator.
                device_type = Build.BRAND+Build.MODEL;
                // Checks run in order: connectivity, then username, then password, and only the
                // first failing check is reported. Text is compared with "" untrimmed, so a field
                // holding only spaces passes.
                if (rf.isConnected(Login.this)) {
                    if (!username.getText().toString().equals("")) {
                        if (!password.getText().toString().equals("")) {
                            try {
                                // The progress indicator is shown before the request is built.
                                handle.show();
                                CheckLogin(username.getText().toString(),password.getText().toString(),version_name,version_code,device_type);

                            }catch (Exception ignored){}
                        } else {
                            password.requestFocus();
                            password.setError("Please Enter Valid Password");
                        }
                    } else {
                        username.requestFocus();
                        username.setError("Please Enter Valid Username");
                    }
                } else {
                    try {
                        Toast.makeText(getApplicationContext(), "Please connect to internet", Toast.LENGTH_SHORT).show();
                    }catch (Resources.NotFoundException ignored){

                    }
                }
            }
        });
    }



    private void CheckLogin(final String userName, final String pass, final String version_name, final String version_code, final String device_type) {

        // URL.ip supplies the host, and the request goes over HTTPS to its UserLogin.php.
        String login_url = "https://" + URL.ip + "/UserLogin.php";
        // The inputs and the button stay disabled until a response or error arrives, which blocks
        // a second request while one is in flight.
        username.setEnabled(false);
        password.setEnabled(false);
        login.setClickable(false);
        login.setFocusable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, login_url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Every non-error reply, success or failure, goes to showJSON, which is the
                    // only place the controls are re-enabled after a rejected login.
                    showJSON(response);
                }
            },

            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.d("dfhhdhdf", "1 :" + volleyError.getMessage());
                    try {
                        // Network or server errors restore the form and show the poor-internet
                        // message without examining any reply body.
                        handle.hide();
                        username.setEnabled(true);
                        password.setEnabled(true);
                        login.setClickable(true);
                        login.setFocusable(true);
                        Toast.makeText(Login.this, R.string.poor_internet, Toast.LENGTH_LONG).show();
                    }catch (Resources.NotFoundException ignored){

                    }
                }
            }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put(KEY_USERNAME, userName);
                    params.put(KEY_PASSWORD, pass);
                    params.put("version_code", version_code);
                    params.put("device_name", version_name);
                    params.put("device_type", device_type);
                    params.put("fcm_id", "43255523525");

                    return params;
                }
        };
        // Queued under the tag "json_obj_req" on the app-wide request queue held by AppController.
        AppController.getInstance().addToRequestQueue(stringRequest, "json_obj_req");
    }

    private void showJSON(String response) {
        // The result of rf.checkResponse is treated either as the literal "failure" or as a JSON
        // object string parsed below.
        String return_message = rf.checkResponse(response,this);
        if (return_message.equals("failure")) {
            try {
                handle.hide();
                username.setEnabled(true);
                password.setEnabled(true);
                login.setClickable(true);
                login.setFocusable(true);
                Toast.makeText(Login.this, R.string.invalid_username_password, Toast.LENGTH_SHORT).show();
            }catch (Exception ignored){}
        } else {
            try {
                JSONObject jsonObj = new JSONObject(return_message);
                // getString throws JSONException if any of these eleven keys is missing. The catch
                // below then skips saving and navigation.
                String user_id = jsonObj.getString("user_id");
                String first_name = jsonObj.getString("first_name");
                String middle_name = jsonObj.getString("middle_name");
                String last_name = jsonObj.getString("last_name");
                // This local username shadows the EditText field for the rest of the block.
                String username = jsonObj.getString("username");
                String address = jsonObj.getString("address");
                String contact_no = jsonObj.getString("contact_no");
                String fcm_id = jsonObj.getString("fcm_id");
                String profile_image = jsonObj.getString("profile_image");
                String role = jsonObj.getString("role");
                String email_id = jsonObj.getString("email_id");

                sharedpreferences = getSharedPreferences("driving_school", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("user_id", user_id);
                editor.putString("first_name", first_name);
                editor.putString("middle_name", middle_name);
                editor.putString("last_name", last_name);
                editor.putString("username", username);
                // Any stored password is removed; the entered credentials are not persisted.
                editor.remove("password");
                editor.putString("address", address);
                editor.putString("contact_no", contact_no);
                editor.putString("profile_image", profile_image);
                editor.putString("role", role);
                editor.putString("fcm_id", fcm_id);
                editor.putString("email_id", email_id);
                editor.putString("device_type", device_type);
                // loginStatus is stored as the string "true", not as a boolean.
                editor.putString("loginStatus", "true");
                // commit writes synchronously, so the profile is on disk before AfterLogin is
                // started.
                editor.commit();
                handle.hide();
                Intent i = new Intent(Login.this, AfterLogin.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                // Finishing Login keeps it out of the back stack once AfterLogin is shown.
                Login.this.finish();
            } catch (JSONException ignored) {

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Example: the first press sees 0, shows the toast and sets the counter to 1. Every later
        // press opens the home screen without finishing this activity.
        if (backButtonCount >= 1) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            try {
                Toast.makeText(this, "Press the back button once again to close the application.", Toast.LENGTH_SHORT).show();
                backButtonCount++;
            }catch (Exception ignored){}
        }
    }

}
