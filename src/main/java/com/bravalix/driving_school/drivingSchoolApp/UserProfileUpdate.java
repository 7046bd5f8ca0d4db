/*
 * Shows a form for editing a user's profile, prefilled from the launching Intent's extras, and
 * sends the edited values to the server's UpdateUserProfile.php script as a Volley POST. The
 * avatar is loaded from the image server with Glide, with a round initials drawable shown while it
 * loads or if it fails. Tapping the avatar opens an image picker, then a square crop; the cropped
 * bitmap is shown and kept as a Base64 JPEG in imageString, which is sent as the "image" field
 * when the form is submitted. While a request is in flight the form is locked. Success opens the
 * Dashboard in a cleared task, while a failure or network error unlocks the form for a retry.
 */
package com.bravalix.driving_school.drivingSchoolApp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.amulyakhare.textdrawable.TextDrawable;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bravalix.driving_school.R;
import com.bravalix.driving_school.dialog.DatePickerFragment;
import com.bravalix.driving_school.helper.AppController;
import com.bravalix.driving_school.helper.RequiredFunction;
import com.bravalix.driving_school.helper.URL;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One activity owns the whole flow, and its view fields are shared by onCreate, updateProfile,
 * checkStatus and unlockForm, which enable and disable the same set of inputs.
 */
public class UserProfileUpdate extends AppCompatActivity {

    EditText fname, mname, lname, email, vehicle_type, balance_fees,address,contact,id_proof,start_date;
    Button update;
    CircleImageView profile_image;
    /**
     * user_id comes only from the Intent and is sent back unchanged. imageString stays null until
     * a crop succeeds, and only then is a picture uploaded.
     */
    String user_id, f_name, l_name, m_name, email_id, contact_no, address_line, profile, url, imageString;
    String status = "failure";
    RequiredFunction rf = new RequiredFunction();
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    static final Integer LOCATION = 0x1;
    static final Integer CAMERA = 0x5;
    /**
     * Shown after the update request is queued, and hidden again by the error listener and both
     * failure paths in checkStatus.
     */
    ProgressBarHandler handle;
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    /**
     * Raw extras used only to prefill the vehicle type, start date and balance fees inputs.
     */
    String balance_fees1,start_date1,vehicle_type1;

    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_update);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Typeface roboto = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface roboto_light = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        TextView mTitle = findViewById(R.id.main_toolbar_title);
        mTitle.setText("Update Profile");
        mTitle.setTypeface(roboto);

        ImageView home = findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new Dashboard on top without finishing this screen, so back navigation
                // can return here.
                Intent i = new Intent(UserProfileUpdate.this, Dashboard.class);
                startActivity(i);
            }
        });

        profile_image = findViewById(R.id.profile);
        handle = new ProgressBarHandler(UserProfileUpdate.this);

        fname = findViewById(R.id.fname);
        fname.setTypeface(roboto_light);
        mname = findViewById(R.id.mname);
        mname.setTypeface(roboto_light);
        lname = findViewById(R.id.lname);
        lname.setTypeface(roboto_light);
        email = findViewById(R.id.email);
        email.setTypeface(roboto_light);
        contact = findViewById(R.id.contactno);
        contact.setTypeface(roboto_light);
        address = findViewById(R.id.address);
        address.setTypeface(roboto_light);
        vehicle_type = findViewById(R.id.vehicle_type);
        vehicle_type.setTypeface(roboto_light);
        balance_fees = findViewById(R.id.balance_fees);
        balance_fees .setTypeface(roboto_light);
        start_date = findViewById(R.id.start_date);
        start_date.setTypeface(roboto_light);
        update = findViewById(R.id.update_user);
        update.setTypeface(roboto_light);



        // Not focusable, so a tap opens the date picker instead of the keyboard; its text comes
        // only from the picker or the prefilled extra.
        start_date.setFocusable(false);
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR);
        mMinute = c.get(Calendar.MINUTE);
        start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment newFragment = new DatePickerFragment();
                newFragment.show(getSupportFragmentManager(), "DatePicker");
                newFragment.setOnDateSetListener(new DatePickerFragment.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The picker's month is zero-based, hence the +1: a picker month of 0 is
                        // written as 1. Neither month nor day is zero-padded.
                        start_date.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                });
            }
        });
        // The extras are kept in fields; the prefill below and the initials avatar read them, and
        // user_id is later sent with the update.
        Intent i = getIntent();
        user_id = i.getStringExtra("user_id");
        f_name = i.getStringExtra("first_name");
        l_name = i.getStringExtra("last_name");
        m_name = i.getStringExtra("middle_name");
        email_id = i.getStringExtra("email_id");
        contact_no = i.getStringExtra("contact_no");
        address_line = i.getStringExtra("address_line");
        profile = i.getStringExtra("image");
        vehicle_type1 = i.getStringExtra("vehicle_type");
        start_date1 = i.getStringExtra("start_date");
        balance_fees1 = i.getStringExtra("balance_fees");

        // Built even when there is no image name, but only used by the Glide branch below.
        url = "https://" + URL.ip_images + "/" + profile;

        // The fields are prefilled and the avatar set only when connected. Offline, the inputs
        // stay empty and only a toast is shown.
        if(rf.isConnected(UserProfileUpdate.this))
        {
            fname.setText(f_name);
            mname.setText(m_name);
            lname.setText(l_name);
            address.setText(address_line);
            contact.setText(contact_no);
            email.setText(email_id);
            start_date.setText(start_date1);
            balance_fees.setText(balance_fees1);
            vehicle_type.setText(vehicle_type1);


            // The initials avatar takes the first letter of each name; an empty name adds none.
            if (profile == null || "null".equals(profile) || "NA".equals(profile) || "".equals(profile) || "NULL".equals(profile) || profile.equalsIgnoreCase("")) {
                // Round light-grey disc with the initials in the primary colour, used as the whole
                // avatar when no image name is set.
                TextDrawable drawable = TextDrawable.builder().beginConfig()
                        .textColor(ContextCompat.getColor(UserProfileUpdate.this, R.color.colorPrimary))
                        .bold()
                        .toUpperCase()
                        .useFont(roboto_light)
                        .fontSize(50).endConfig()
                        .buildRound(RequiredFunction.initials(f_name, l_name), Color.LTGRAY);
                profile_image.setImageDrawable(drawable);
            } else {
                TextDrawable drawable = TextDrawable.builder().beginConfig()
                        .textColor(ContextCompat.getColor(UserProfileUpdate.this, R.color.colorPrimary))
                        .bold()
                        .toUpperCase()
                        .useFont(roboto_light)
                        .fontSize(50).endConfig()
                        .buildRound(RequiredFunction.initials(f_name, l_name), Color.LTGRAY);
                // The initials drawable serves as both placeholder and error image, so a slow or
                // failed download still shows an avatar.
                Glide.with(this).load(url).placeholder(drawable).error(drawable).into(profile_image);
            }

        }
        else
        {
            try
            {
                // The catch only swallows a missing string resource, so the offline case never
                // crashes here.
                Toast.makeText(UserProfileUpdate.this, R.string.empty_msg, Toast.LENGTH_SHORT).show();
            }
            catch(Resources.NotFoundException e)
            {

            }
        }

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
                // The keyboard, if open, is hidden before the checks.
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                // Connectivity is checked again at submit time. The fields are then checked in a
                // fixed order: first name, last name, contact, address, vehicle type, balance fees
                // and start date. The first one failing rf.validText gets focus and an error, and
                // nothing is sent; middle name and email are not checked.
                if (rf.isConnected(UserProfileUpdate.this)) {
                    if (rf.validText(fname.getText().toString())) {
                        if (rf.validText(lname.getText().toString())) {
                            if (rf.validText(contact.getText().toString())) {
                                if (rf.validText(address.getText().toString())) {
                                    if (rf.validText(vehicle_type.getText().toString())) {
                                        if (rf.validText(balance_fees.getText().toString())) {
                                            if (rf.validText(start_date.getText().toString())) {

                                                try {
                                                    // Only the names and the email pass through
                                                    // rf.checkSpecialCharacter. Contact, address,
                                                    // vehicle type, fees and date are sent as typed.
                                                    String f_name = rf.checkSpecialCharacter(fname.getText().toString());
                                                    String l_name = rf.checkSpecialCharacter(lname.getText().toString());
                                                    String m_name=null;
                                                    if(mname.getText().toString().equals("") && mname.getText().toString().equals(null)) {

                                                    }
                                                    else {
                                                        m_name = rf.checkSpecialCharacter(mname.getText().toString());
                                                    }

                                                    String email_id=null;
                                                    if(email.getText().toString().equals("") && email.getText().toString().equals(null)) {

                                                    }
                                                    else {
                                                        email_id = rf.checkSpecialCharacter(email.getText().toString());

                                                    }
                                                    // updateProfile locks the form and queues the
                                                    // request, and only then is the progress indicator
                                                    // shown. Any exception in this block is swallowed,
                                                    // with no message.
                                                    updateProfile(user_id,f_name,m_name,l_name,email_id,contact.getText().toString(),address.getText().toString(),vehicle_type.getText().toString(),balance_fees.getText().toString(),start_date.getText().toString());
                                                    handle.show();
                                                } catch (Exception e) {

                                                }

                                            } else {
                                                start_date.requestFocus();
                                                start_date.setError("Enter valid date");
                                            }

                                        } else {
                                            balance_fees.requestFocus();
                                            balance_fees.setError("Enter valid balance fees");
                                        }
                                    } else {
                                        vehicle_type.requestFocus();
                                        vehicle_type.setError("Enter valid vehicle type");
                                    }

                                } else {
                                    address.requestFocus();
                                    address.setError("Enter valid address");
                                }

                            } else {
                                contact.requestFocus();
                                contact.setError("Enter valid contact number");
                            }
                        } else {
                            lname.requestFocus();
                            lname.setError("Enter valid last name ");
                        }
                    } else {
                        fname.requestFocus();
                        fname.setError("Enter valid first name ");
                    }

                } else {

                    try {
                        Toast.makeText(getApplicationContext(), R.string.poor_internet, Toast.LENGTH_SHORT).show();
                    } catch (Resources.NotFoundException e) {

                    }
                }
            }
        });

        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileChooser();
            }
        });
    }

    /**
     * Crop.pickImage starts a picker whose result comes back to onActivityResult with
     * Crop.REQUEST_PICK.
     */
    private void showFileChooser() {
        Crop.pickImage(UserProfileUpdate.this);
    }

    /**
     * The parameters are final so the anonymous request can read them later in getParams. The form
     * stays locked until the error listener or checkStatus's failure paths unlock it; on success
     * the activity finishes instead.
     */
    private void updateProfile(final String user_id,final String first_name,final String middle_name,final String last_name,final String email_id,final String contact_no,final String address_line,final String vehicle_type1,final String balance_fees1,
                               final String start_date1) {

        // Tag under which AppController queues the request.
        String tag_json_obj = "json_string_req";
        String url = "https://" + URL.ip + "/UpdateUserProfile.php";


        // The button is made unclickable and every input disabled, so the values cannot change and
        // no second submit can start while this request is pending.
        update.setClickable(false);
        fname.setEnabled(false);
        mname.setEnabled(false);
        lname.setEnabled(false);
        email.setEnabled(false);
        contact.setEnabled(false);
        address.setEnabled(false);
        vehicle_type.setEnabled(false);
        balance_fees.setEnabled(false);
        start_date.setEnabled(false);

        // Volley calls this listener on the main thread, so checkStatus may update views and start
        // activities directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                checkStatus(response);
                Log.d("demo1", "" + response);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server error: hides the progress indicator and restores the same
                // controls that unlockForm restores.
                try {
                    Toast.makeText(UserProfileUpdate.this, R.string.poor_internet, Toast.LENGTH_SHORT).show();
                    handle.hide();
                    update.setClickable(true);
                    fname.setEnabled(true);
                    mname.setEnabled(true);
                    lname.setEnabled(true);
                    email.setEnabled(true);
                    contact.setEnabled(true);
                    address.setEnabled(true);
                    vehicle_type.setEnabled(true);
                    balance_fees.setEnabled(true);
                    start_date.setEnabled(true);
                } catch (Resources.NotFoundException e) {

                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);
                params.put("first_name", first_name);
                params.put("middle_name", middle_name);
                params.put("last_name",last_name);
                params.put("email_id", email_id);
                params.put("contact_no",contact_no);
                params.put("address", address_line);
                params.put("vehicle_type",vehicle_type1);
                params.put("balance_fees",balance_fees1);
                params.put("start_date",start_date1);

                // With no cropped image, imageString is null and the server receives "-".
                // Otherwise it receives the Base64 JPEG from getStringImage.
                if (imageString == null && imageString != "") {
                    params.put("image", "-");
                } else {
                    params.put("image", imageString);
                }
                Log.d("demo1", ""+params);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * Any "response" value other than "failure" (in any letter case) counts as success.
     * {"response":"ok"} leads to the Dashboard, while {"response":"FAILURE"} unlocks the form.
     * Non-JSON text or a missing "response" key throws and takes the same path as failure.
     */
    public void checkStatus(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            String message = obj.getString("response");
            if (!message.equalsIgnoreCase("failure")) {

                try {
                    Toast.makeText(getApplicationContext(), "Profile updated", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {

                }
                Intent i = new Intent(UserProfileUpdate.this, Dashboard.class);
                // NEW_TASK with CLEAR_TASK empties the back stack, so back from the Dashboard
                // cannot return to this form; finish() ends this screen as well.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            } else {
                status = "failure";
                handle.hide();
                unlockForm();
                Toast.makeText(getApplicationContext(), "Failed to update,try again!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            handle.hide();
            unlockForm();
            Toast.makeText(getApplicationContext(), "Failed to update,try again!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Makes the button and every input that updateProfile locked usable again, so the user can
     * correct the form and retry.
     */
    private void unlockForm() {
        update.setClickable(true);
        fname.setEnabled(true);
        mname.setEnabled(true);
        lname.setEnabled(true);
        email.setEnabled(true);
        contact.setEnabled(true);
        address.setEnabled(true);
        vehicle_type.setEnabled(true);
        balance_fees.setEnabled(true);
        start_date.setEnabled(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Compresses to JPEG at quality 50 to shrink the upload, then Base64-encodes. With the DEFAULT
     * flag the output is split with line breaks, so the server receives a multi-line string.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picked image moves on to cropping only when the pick succeeded. A crop result is
        // passed on whatever its result code, so handleCrop can report an error.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(data.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        }
    }

    private void beginCrop(Uri source) {
        // The same file name in the cache directory is reused, so each crop overwrites the
        // previous one.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        // asSquare fixes the crop to a 1:1 aspect ratio, matching the round avatar.
        Crop.of(source, destination).asSquare().start(this);
    }

    /**
     * On success the bitmap is read back from the crop output, shown in the avatar and encoded
     * into imageString. An IOException leaves the old avatar and imageString in place, and a
     * cancelled crop changes nothing.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Crop.getOutput(result));
                profile_image.setImageBitmap(bitmap);
                imageString = getStringImage(bitmap);
            } catch (IOException e) {

            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            // Shows the crop library's error message when the crop fails.
            Toast.makeText(UserProfileUpdate.this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu holding the close item.
        getMenuInflater().inflate(R.menu.activity_close, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The close item acts like the back button. Every item reports as handled, since true is
        // returned for any id.
        if (id == R.id.close) {
            try {
                super.onBackPressed();
            } catch (Exception e) {

            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
