/*
 * Lets the admin create a trainer. A tap on Add checks the network and then the required fields.
 * If all pass, the fields are sent as a form POST through the shared Volley queue while the inputs
 * are locked. checkStatus unlocks them on a refusal or an unreadable reply, and goes to Dashboard
 * on success. Tapping the picture starts a pick-then-crop sequence whose result is stored in
 * imageString for the next send.
 */
package com.bravalix.driving_school.drivingSchoolApp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bravalix.driving_school.R;
import com.bravalix.driving_school.helper.AppController;
import com.bravalix.driving_school.helper.RequiredFunction;
import com.bravalix.driving_school.helper.URL;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The admin's form for a new trainer, on the admin_profile_update layout. It is checked as
 * TrainerProfileUpdate checks an update, and posted to AddTrainer.php with an optional cropped
 * picture as Base64 ("-" without one).
 */
public class AddTrainer extends AppCompatActivity {
    /**
     * imageString stays null until a crop succeeds, and addTrainer then sends "-" for it. A later
     * crop replaces the earlier one.
     */
    CircleImageView profile_image;
    EditText fname, mname, lname, email, contact1, address, username, password;
    Button add;
    RequiredFunction rf = new RequiredFunction();
    ProgressBarHandler handle;
    String imageString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_profile_update);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ((TextView) findViewById(R.id.main_toolbar_title)).setText("Add Trainer");
        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts Dashboard without finishing this screen, so the half-filled form stays on
                // the back stack.
                startActivity(new Intent(AddTrainer.this, Dashboard.class));
            }
        });
        handle = new ProgressBarHandler(this);
        profile_image = findViewById(R.id.profile);
        profile_image.setImageResource(R.drawable.profile_pic);
        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Crop.pickImage(AddTrainer.this);
            }
        });
        fname = findViewById(R.id.name);
        mname = findViewById(R.id.mname);
        lname = findViewById(R.id.lname);
        email = findViewById(R.id.email);
        contact1 = findViewById(R.id.contactno1);
        address = findViewById(R.id.address);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        add = findViewById(R.id.update_user);
        add.setText("Add");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The && chain stops at the first failing check, so only that field gets focus and
                // an error. For example, an empty last name with a three-letter password marks
                // only the last name. The middle name and email are not checked.
                if (!rf.isConnected(AddTrainer.this)) {
                    Toast.makeText(getApplicationContext(), R.string.poor_internet, Toast.LENGTH_SHORT).show();
                } else if (valid(rf.validText(fname.getText().toString()), fname, "Enter valid first name")
                        && valid(rf.validText(lname.getText().toString()), lname, "Enter valid last name")
                        && valid(rf.validText(contact1.getText().toString()), contact1, "Enter valid contact number")
                        && valid(rf.validText(address.getText().toString()), address, "Enter valid address")
                        && valid(rf.validUsername(username.getText().toString()), username, "Enter minimum 4 length username")
                        && valid(rf.validPassword(password.getText().toString()), password, "Enter minimum 4 digit password")) {
                    // The request is queued before the spinner shows. Both happen on the main
                    // thread, so the reply cannot arrive in between.
                    addTrainer();
                    handle.show();
                }
            }
        });
    }

    /**
     * Gives the field its error and focus when the check failed.
     */
    private boolean valid(boolean ok, EditText field, String error) {
        // Returns ok unchanged so the calls can be chained with &&. On success, any earlier error
        // shown on the field is left as it was.
        if (!ok) {
            field.requestFocus();
            field.setError(error);
        }
        return ok;
    }

    /**
     * The picture stays tappable while locked. A crop finished during a send changes imageString
     * only for the next send.
     */
    private void lock(boolean locked) {
        for (View input : new View[]{fname, mname, lname, email, contact1, address, username, password}) {
            input.setEnabled(!locked);
        }
        add.setClickable(!locked);
    }

    /**
     * contact_no and address go unchanged. The other text fields pass through
     * checkSpecialCharacter. Only username and password are trimmed, so "  sunil " is sent as
     * "sunil".
     */
    private void addTrainer() {
        final Map<String, String> params = new HashMap<>();
        params.put("first_name", rf.checkSpecialCharacter(fname.getText().toString()));
        params.put("middle_name", rf.checkSpecialCharacter(mname.getText().toString()));
        params.put("last_name", rf.checkSpecialCharacter(lname.getText().toString()));
        params.put("email_id", rf.checkSpecialCharacter(email.getText().toString()));
        params.put("contact_no", contact1.getText().toString());
        params.put("address", address.getText().toString());
        params.put("username", rf.checkSpecialCharacter(username.getText().toString().trim()));
        params.put("password", rf.checkSpecialCharacter(password.getText().toString().trim()));
        params.put("image", imageString == null ? "-" : imageString);
        // Locking before queueing makes the Add button unclickable, so a second tap cannot send
        // the same trainer twice. Each failure path below unlocks it again.
        lock(true);
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://" + URL.ip + "/AddTrainer.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        checkStatus(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handle.hide();
                lock(false);
                Toast.makeText(AddTrainer.this, R.string.poor_internet, Toast.LENGTH_SHORT).show();
            }
        }) {
            // Volley reads the body from this override when it sends, and it returns the map
            // already filled above.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "json_string_req");
    }

    /**
     * Success means the reply is JSON whose "response" is anything other than "failure", ignoring
     * case. "Success", or even an empty string, counts as success. Text that is not JSON, or JSON
     * without "response", throws and falls through to the failure toast with the form unlocked.
     */
    public void checkStatus(String response) {
        handle.hide();
        try {
            if (!new JSONObject(response).getString("response").equalsIgnoreCase("failure")) {
                Toast.makeText(getApplicationContext(), "Trainer added", Toast.LENGTH_SHORT).show();
                // finish() removes the form so back from Dashboard does not return to a trainer
                // that was already sent.
                startActivity(new Intent(this, Dashboard.class));
                finish();
                return;
            }
        } catch (Exception ignored) {
        }
        lock(false);
        Toast.makeText(getApplicationContext(), "Failed to add trainer, try again!", Toast.LENGTH_SHORT).show();
    }

    /**
     * A picked picture is cropped square; the cropped one is shown and kept as Base64 JPEG.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // The pick result's URI is handed to the cropper with a fixed cache file as output. Each
        // crop overwrites the same file.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            Crop.of(result.getData(), Uri.fromFile(new File(getCacheDir(), "cropped"))).asSquare().start(this);
        } else if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
            try {
                // An IOException here is swallowed. The picture and imageString then keep their
                // previous values.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Crop.getOutput(result));
                profile_image.setImageBitmap(bitmap);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG at quality 50 keeps the upload small. Base64.DEFAULT breaks the encoded
                // text into lines.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                imageString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            } catch (IOException ignored) {
            }
        }
    }
}
