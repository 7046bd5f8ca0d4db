/*
 * Collects a new user's details and an optional square-cropped profile picture in a form, then
 * posts them to the server's AddUser.php endpoint through the app's shared Volley queue. Tapping
 * the add button hides the keyboard and checks connectivity and the required fields in order.
 * AddProfile then locks the form and queues a POST whose parameters are built in getParams. The
 * picture runs from the image view through Crop.pickImage, onActivityResult, beginCrop and
 * handleCrop, which stores a Base64 JPEG in imageString for the next request to read. The reply
 * goes to checkStatus, which either returns to Dashboard or hides the progress bar and unlocks the
 * form; a network error unlocks the form in the error listener instead.
 */
package com.bravalix.driving_school.drivingSchoolApp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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
 * Keeps the form widgets as fields so that the click listeners, AddProfile, its Volley callbacks
 * and unlockForm all work on the same views.
 */
public class AddUser extends AppCompatActivity{
    String user_id; MaterialEditText fname,mname,lname,email,contact,address,vehicle_type,balance_fees;
    EditText start_date;
    CircleImageView profile_image;
    //image uploading-------------------
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Base64 JPEG of the last successful crop. It stays null until a crop succeeds and keeps its
     * value if a later pick or crop is cancelled, so a request sends the most recent successful
     * picture.
     */
    String imageString;
    LinearLayout button;
    //------------------------------------
    ProgressBarHandler handle;
    Button add_user;
    //-------------------------------------
    RequiredFunction rf =new RequiredFunction();
     String status = "failure";
    // Date Picker
    private int mYear,mMonth, mDay, mHour, mMinute;
    //Location
    static final Integer LOCATION=0x1;
    static final Integer CAMERA=0x5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);
        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        //open fonts

        Typeface font1 = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Medium.ttf");
        Typeface font2 = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Light.ttf");

        //set Toolbar

        TextView txt_toolbar= findViewById(R.id.main_toolbar_title);
        txt_toolbar.setText("Add User");
        txt_toolbar.setTypeface(font1);
        ImageView home_admin = findViewById(R.id.home);
        home_admin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_home =new Intent(AddUser.this,Dashboard.class);
                // Clearing the task means pressing back from Dashboard cannot return to this
                // half-filled form.
                intent_home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent_home);
            }
        });

        // intialising -----------------
        profile_image = findViewById(R.id.profile);
        handle = new ProgressBarHandler(this);
        fname = findViewById(R.id.fname);
        fname.setTypeface(font2);
        mname = findViewById(R.id.mname);
        mname.setTypeface(font2);
        lname = findViewById(R.id.lname);
        lname.setTypeface(font2);
        email = findViewById(R.id.email);
        email.setTypeface(font2);
        contact = findViewById(R.id.contactno);
        contact.setTypeface(font2);
        address = findViewById(R.id.address);
        address.setTypeface(font2);
        vehicle_type = findViewById(R.id.vehicle_type);
        vehicle_type.setTypeface(font2);
        balance_fees = findViewById(R.id.balance_fees);
        balance_fees.setTypeface(font2);
        start_date = findViewById(R.id.start_date);
        start_date.setTypeface(font2);
        add_user = findViewById(R.id.add_user);
        add_user.setTypeface(font2);
        // Without focus, a tap fires the click listener below instead of opening the keyboard, so
        // the text can only come from the date picker.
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
                DatePickerFragment datePickerFragment = new DatePickerFragment();
                datePickerFragment.show(getSupportFragmentManager(),"DatePicker");
                // The listener is attached right after show(); it only has to be in place before
                // the user confirms a date.
                datePickerFragment.setOnDateSetListener(new DatePickerFragment.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months start at zero, hence the +1, and no zero padding is
                        // added: day 5 of the third month arrives as month 2 and becomes year-3-5.
                        start_date.setText(year +"-"+ (month+1)+"-"+ day );
                    }
                });
            }
        });

        profile_image.setImageResource(R.drawable.profile_pic);


        //-------------------------------------------------------------------------------
         //Add User Button
        //-------------------------------------------------------------------------------
        add_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard, if open, is hidden before the checks.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Checks run in a fixed order: connection, first name, last name, contact,
                // address, vehicle type, balance fees, start date. Only the first failing field
                // gets focus and an error message, and later fields are not checked on that tap.
                // Middle name and email are never required.
                if (rf.isConnected(AddUser.this)) {
                    if (rf.validText(fname.getText().toString())) {
                        if (rf.validText(lname.getText().toString())) {
                            if (rf.validText(contact.getText().toString())) {
                                if (rf.validText(address.getText().toString())) {
                                    if (rf.validText(vehicle_type.getText().toString())) {
                                        if (rf.validText(balance_fees.getText().toString())) {
                                            if (rf.validText(start_date.getText().toString())) {
                                                try {
                                                    String firstname = fname.getText().toString();
                                                    // The first, middle and last names and the email
                                                    // pass through rf.checkSpecialCharacter before they
                                                    // are sent. Contact, address, vehicle type, fees and
                                                    // date are sent exactly as typed.
                                                    firstname = rf.checkSpecialCharacter(firstname);

                                                    String lastname = lname.getText().toString();
                                                    lastname = rf.checkSpecialCharacter(lastname);

                                                    String middlename;
                                                    if ((mname.getText().toString().equals("")) && (mname.getText().toString().equals(null))) {
                                                        middlename = null;
                                                    } else {
                                                        middlename = mname.getText().toString();
                                                        middlename = rf.checkSpecialCharacter(middlename);
                                                    }

                                                    String email_id;
                                                    if ((email.getText().toString().equals("")) && (email.getText().toString().equals(null))) {
                                                        email_id = null;
                                                    } else {
                                                        email_id = email.getText().toString();
                                                        email_id = rf.checkSpecialCharacter(email_id);
                                                    }

                                                    AddProfile(firstname, middlename, lastname, email_id, contact.getText().toString(),
                                                      address.getText().toString(), vehicle_type.getText().toString(),balance_fees.getText().toString(),
                                                            start_date.getText().toString());
                                                    // The progress bar is shown after the request is
                                                    // queued. The checkStatus failure branches and the
                                                    // error listener hide it; on success the activity
                                                    // finishes.
                                                    handle.show();
                                                } catch (Exception e) {

                                                }

                                            } else {
                                                start_date.requestFocus();
                                                start_date.setError("Enter valid start date");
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
                    // Without a connection, only a toast is shown and the form stays editable.
                    try {
                        Toast.makeText(getApplicationContext(),
                                R.string.poor_internet, Toast.LENGTH_SHORT).show();
                    } catch (Resources.NotFoundException e) {
                    }
                }
            }
        });


        //-------------------------------------------------------------------------------
        // Image Uploading
        //-------------------------------------------------------------------------------
        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  showFileChooser();
            }
        });
    }

    private  void showFileChooser() {
        Crop.pickImage(this);
    }
    private void AddProfile(final String  first_name, final String middle_name, final String last_name,
                            final String email_id, final String contact_no, final String address_line,
                            final String vehicle_type, final String balance_fees,final String start_date ){
        String tag_string_req = "json_string_req";
        // The endpoint is rebuilt on each call from URL.ip over HTTPS.
        String URL_add_profiles = "https://" + URL.ip + "/AddUser.php";

        // The button and all nine inputs are locked before queueing, so the form cannot be edited
        // or sent twice while the request is in flight. unlockForm and the error listener undo
        // exactly these ten calls.
        add_user.setClickable(false);
        fname.setEnabled(false);
        mname.setEnabled(false);
        lname.setEnabled(false);
        email.setEnabled(false);
        contact.setEnabled(false);
        address.setEnabled(false);
        this.vehicle_type.setEnabled(false);
        this.balance_fees.setEnabled(false);
        this.start_date.setEnabled(false);


        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL_add_profiles, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The raw body goes to checkStatus, which also copes with a body that is not JSON.
                checkStatus(response);
                Log.d("demo", "" + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                try {
                    Toast.makeText(AddUser.this,
                            R.string.poor_internet, Toast.LENGTH_SHORT).show();
                    // Mirrors the failure branch of checkStatus: the progress bar is hidden and
                    // every locked control is re-enabled so the user can retry.
                    handle.hide();
                    add_user.setClickable(true);
                    fname.setEnabled(true);
                    mname.setEnabled(true);
                    lname.setEnabled(true);
                    email.setEnabled(true);
                    contact.setEnabled(true);
                    address.setEnabled(true);
                    AddUser.this.vehicle_type.setEnabled(true);
                    AddUser.this.balance_fees.setEnabled(true);
                    AddUser.this.start_date.setEnabled(true);
                } catch (Resources.NotFoundException e) {
                }


            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the form-encoded body, so imageString is read
                // at that moment rather than when AddProfile ran.
                Map<String, String> params = new HashMap<>();

                params.put("first_name",first_name);
                params.put("middle_name",middle_name);
                params.put("last_name",last_name);
                params.put("email_id",email_id);
                params.put("contact_no",contact_no);
                params.put("address",address_line);
                params.put("vehicle_type",vehicle_type);
                params.put("balance_fees",balance_fees);
                params.put("start_date",start_date);
                // When no crop has succeeded, imageString is null and the image field is sent as
                // "-"; otherwise it carries the Base64 JPEG.
                if (imageString == null && imageString != "") {
                    params.put("image", "-");
                } else {
                    params.put("image", imageString);
                }
                Log.d("demo", "" + params);
                return params;
            }

        };
        // The request runs asynchronously on the queue from AppController.getInstance(), so
        // AddProfile returns before any reply arrives.
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    public void checkStatus(String response) {
        try {
            JSONObject jObj = new JSONObject(response);
            String string_status = jObj.getString("response");
            // Any "response" value other than "failure", in any letter case, counts as success. A
            // body that is not JSON or has no "response" key throws, and the outer catch treats it
            // as a failure.
            if (!(string_status.equalsIgnoreCase("failure"))) {
                try {
                    Toast.makeText(getApplicationContext(), "Add User Successfully", Toast.LENGTH_SHORT).show();
                }catch (Exception w){}
                //---------------------------------------------
                Intent intent_toolbar = new Intent(AddUser.this, Dashboard.class);
                startActivity(intent_toolbar);
                finish();
                ///-----------------------------------------------
            } else {
                // A failure response hides the progress bar and unlocks the form again.
                status = "failure";
                handle.hide();
                unlockForm();

                Toast.makeText(getApplicationContext(), "Failed to update,try again!", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // Reached when the body is not valid JSON or lacks a "response" key; the user gets the
            // same feedback as for an explicit failure.
            handle.hide();
            unlockForm();
            Toast.makeText(getApplicationContext(), "Failed to update,try again!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Makes the button and every input that AddProfile locked usable again, so the user can
     * correct the form and retry.
     */
    private void unlockForm() {
        add_user.setClickable(true);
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

    /**
     * Only calls through to the superclass; no work is done on start.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }





    /**
     * Compresses at JPEG quality 50 of 100 and encodes with Base64.DEFAULT, which inserts line
     * breaks. Every 3 bytes become 4 characters, so a 30,000-byte JPEG yields about 40,000
     * characters plus the line breaks.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // A pick result is acted on only when it is RESULT_OK, so a cancelled pick does nothing.
        // Crop results are passed on with any result code, and handleCrop sorts them out.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        }
    }

    private void beginCrop(Uri source) {
        // The cache file always has the same name, so each crop overwrites the previous one;
        // imageString already holds the encoded copy of the earlier crop.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        // asSquare fixes a one-to-one aspect ratio, and the cropper reports back to
        // onActivityResult with Crop.REQUEST_CROP.
        Crop.of(source, destination).asSquare().start(this);

    }

    private  void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            try {
                // Reads the cropped file through the Uri that the cropper returns. The preview and
                // imageString are updated together, so the image shown is the image sent; on
                // IOException both keep their previous values.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Crop.getOutput(result));
                profile_image.setImageBitmap(bitmap);
                imageString = getStringImage(bitmap);
            } catch (IOException ee) {
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            // Shows the cropper's own error message. A cancelled crop matches neither branch and
            // changes nothing.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    //-------------------------------------------------------------------------------------
    //Menu Details
    //-------------------------------------------------------------------------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the close item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.activity_close, menu);
        return true;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // Only the close item has a case, but true is returned for every item, so any selection is
        // reported as handled.
        switch (item.getItemId()) {

            case R.id.close:
                try {
                    // Close acts like the back button: it leaves the form without sending
                    // anything.
                    super.onBackPressed();
                }catch (Exception ea){}
                break;

        }
        return true;
    }
    /**
     * Only calls through to the superclass, so back simply finishes the form, even while a request
     * is in flight.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
