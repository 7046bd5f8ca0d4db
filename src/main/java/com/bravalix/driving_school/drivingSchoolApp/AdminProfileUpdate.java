/*
 * Lets a logged-in user edit their own profile. onCreate fills the form from SharedPrefs and shows
 * either the stored picture or an initials avatar. The update button checks the fields in a fixed
 * order, then calls updateProfile, which locks the form and posts every field to
 * UpdateMyProfile.php through Volley. checkStatus reads the reply, writes the returned name and
 * contact fields to the "driving_school" preferences, then opens Dashboard for role "admin" and
 * TrainerDashboard for any other role. On failure it unlocks the form instead. Tapping the picture
 * runs the Crop pick-then-crop flow, which leaves a Base64 string in imageString for the next
 * update.
 */
package com.bravalix.driving_school.drivingSchoolApp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.bravalix.driving_school.drivingSchoolApp.trainerDashboard.TrainerDashboard;
import com.bravalix.driving_school.helper.AppController;
import com.bravalix.driving_school.helper.RequiredFunction;
import com.bravalix.driving_school.helper.URL;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdminProfileUpdate extends AppCompatActivity {


    /**
     * Bound in onCreate. updateProfile disables all of these, and the error listener or unlockForm
     * enables them again.
     */
    EditText fname, mname, lname, email, contact1, address, username, password;
    Button update;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    static final Integer LOCATION = 1;
    static final Integer CAMERA = 5;
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Starts as "failure"; checkStatus sets it to "success" or "failure" from the server reply.
     */
    String status = "failure";
    CircleImageView profile_image;
    /**
     * imageString stays null until a crop succeeds in handleCrop. role is read once in onCreate
     * and decides which dashboard opens from the home icon, the back key and a successful update.
     */
    String user_id,  imageString, role, url, image, firstname, lastname;
    LinearLayout button;
    RequiredFunction rf = new RequiredFunction();
    ProgressBarHandler handle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_profile_update);

        // role is read here, before any listener is attached, because every navigation path below
        // branches on it.
        role = new SharedPrefs(this).GetPreferencesRole();

        Typeface font_medium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface font_light = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView title = findViewById(R.id.main_toolbar_title);
        title.setText("Update Profile");
        title.setTypeface(font_medium);

        ImageView home = findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Role "admin" goes to Dashboard and every other role goes to TrainerDashboard.
                // NEW_TASK together with CLEAR_TASK empties the back stack, so back from the
                // dashboard cannot return here.
                if(role.equals("admin")) {
                    Intent intent = new Intent(AdminProfileUpdate.this, Dashboard.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(AdminProfileUpdate.this, TrainerDashboard.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }

            }
        });

//        GET USERS INFORMATIOn FROM SHARED PREFRENCE
        SharedPrefs sharedPrefs = new SharedPrefs(getApplicationContext());
        user_id = sharedPrefs.GetPreferencesUser_id();
        image = sharedPrefs.GetPreferencesProfileImage();
        firstname=sharedPrefs.GetPreferencesFirstName();
        lastname=sharedPrefs.GetPreferencesLastName();
        // Glide uses this address only when the stored image name passes the placeholder check
        // further down.
        url = "https://"+URL.ip_images + "/" + image;
        //findViewById

        profile_image = findViewById(R.id.profile);
        handle = new ProgressBarHandler(this);
        fname = findViewById(R.id.name);
        fname.setTypeface(font_light);
        mname = findViewById(R.id.mname);
        mname.setTypeface(font_light);
        lname = findViewById(R.id.lname);
        lname.setTypeface(font_light);
        email = findViewById(R.id.email);
        email.setTypeface(font_light);
        contact1 = findViewById(R.id.contactno1);
        contact1.setTypeface(font_light);
        address = findViewById(R.id.address);
        address.setTypeface(font_light);
        username = findViewById(R.id.username);
        username.setTypeface(font_light);
        // The username is shown but cannot be clicked or focused, so the user cannot edit it. It
        // is still validated and posted with the update.
        username.setClickable(false);
        username.setFocusable(false);
        password = findViewById(R.id.password);
        password.setTypeface(font_light);
        update = findViewById(R.id.update_user);
        update.setTypeface(font_light);

        // The form is prefilled from preferences, not from the server, and only when
        // rf.isConnected returns true. Otherwise the fields stay empty and only the empty_msg
        // toast appears.
        if (rf.isConnected(AdminProfileUpdate.this)) {
            fname.setText(sharedPrefs.GetPreferencesFirstName());
            mname.setText(sharedPrefs.GetPreferencesMiddleName());
            lname.setText(sharedPrefs.GetPreferencesLastName());

            username.setText(sharedPrefs.GetPreferencesUsername());
            contact1.setText(sharedPrefs.GetPreferencesContactNo());
            email.setText(sharedPrefs.GetPreferencesEmailId());
            password.setText(sharedPrefs.GetPreferencesPassword());
            address.setText(sharedPrefs.GetPreferencesAddress());
            // PROFILE PICTURE
            if(!"null".equals(image) && !"NA".equals(image) && !"-".equals(image) && !"NULL".equals(image) && !image.equalsIgnoreCase(""))
            {
                int color = Color.LTGRAY;
                TextDrawable drawable =
                        TextDrawable.builder().beginConfig().textColor(ContextCompat.getColor(AdminProfileUpdate.this, R.color.colorPrimary)).bold().toUpperCase()
                                .useFont(font_light).fontSize(50).endConfig().buildRound(RequiredFunction.initials(firstname, lastname), color);

                Glide.with(AdminProfileUpdate.this).load(url).placeholder(drawable).error(drawable).into(profile_image);
            }
            else
            {
                // With no usable stored image name, the round initials drawable is shown directly
                // and no request is made.
                int color = Color.LTGRAY;
                TextDrawable drawable =
                        TextDrawable.builder().beginConfig().textColor(ContextCompat.getColor(AdminProfileUpdate.this, R.color.colorPrimary)).bold().toUpperCase()
                                .useFont(font_light).fontSize(50).endConfig().buildRound(RequiredFunction.initials(firstname, lastname), color);
                profile_image.setImageDrawable(drawable);
            }
        } else {
            try {
                // Resources.NotFoundException is caught so that a missing string resource skips
                // the toast instead of crashing onCreate.
                Toast.makeText(AdminProfileUpdate.this,R.string.empty_msg, Toast.LENGTH_SHORT).show();
            } catch (Resources.NotFoundException e) {
            }
        }

        // On click listener for update button
        update.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden first so that a field error set below is not covered by
                // it.
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                // Checks run in a fixed order: connection, first name, last name, contact,
                // address, username, password. The first one that fails gets focus and an error
                // message, and later fields are not checked at all. Middle name and email have no
                // check.
                if(rf.isConnected(AdminProfileUpdate.this)) {
                    if(rf.validText(fname.getText().toString())) {
                        if (rf.validText(lname.getText().toString())) {
                            if (rf.validText(contact1.getText().toString())) {
                                if (rf.validText(address.getText().toString())) {
                                    if (rf.validUsername(username.getText().toString())) {
                                        if (rf.validPassword(password.getText().toString())) {
                                            try {
                                                // checkSpecialCharacter is applied to the names,
                                                // username, password, middle name and email. Contact
                                                // number and address are posted exactly as typed.
                                                String fname1 = rf.checkSpecialCharacter(fname.getText().toString());
                                                String lname1 = rf.checkSpecialCharacter(lname.getText().toString());
                                                // Username and password are trimmed before the
                                                // special-character pass, while the three name
                                                // fields keep surrounding spaces.
                                                String username1 = rf.checkSpecialCharacter(username.getText().toString().trim());
                                                String password1 = rf.checkSpecialCharacter(password.getText().toString().trim());

                                                String mname1 = null;

                                                if (mname.getText().toString().equals("") && mname.getText().toString().equals(null)) {
                                                } else {
                                                    mname1 = rf.checkSpecialCharacter(mname.getText().toString());
                                                }

                                                String email1 = null;

                                                if (email.getText().toString().equals("") && email.getText().toString().equals(null)) {
                                                } else {
                                                    email1 = rf.checkSpecialCharacter(email.getText().toString());
                                                }

                                                // updateProfile only enqueues the request. Volley
                                                // delivers the reply later on the main thread, so
                                                // handle.show on the next line always runs before
                                                // checkStatus or the error listener hides it again.
                                                updateProfile(user_id, fname1, mname1, lname1, email1, contact1.getText().toString(), address.getText().toString(),
                                                        username1,password1);

                                                        handle.show();

                                            } catch (Exception e) {
                                            }
                                        } else {
                                            password.requestFocus();
                                            password.setError("Enter minimum 4 digit password");
                                        }
                                    } else {
                                        username.requestFocus();
                                        username.setError("Enter minimum 4 length username");
                                    }
                                } else {
                                    address.requestFocus();
                                    address.setError("Enter valid address");
                                }
                            } else {
                                contact1.requestFocus();
                                contact1.setError("Enter valid contact number");
                            }
                        } else {
                            lname.requestFocus();
                            lname.setError("Enter valid last name");
                        }
                    } else {
                        fname.requestFocus();
                        fname.setError("Enter valid first name");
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
                // Opening the chooser starts the pick step; onActivityResult then chains it into
                // cropping.
                showFileChooser();
            }
        });
    }

    private void showFileChooser() {
        // Starts the system picker with request code Crop.REQUEST_PICK, and the chosen image comes
        // back in onActivityResult.
        Crop.pickImage(this);
    }


    private void updateProfile(final String user_id1,final String fname1, final String mname1, final String lname1, final String email1, final String contact_no1, final String address1
            , final String username1 ,final String password1) {
        // The tag goes to AppController together with the request when it is queued.
        String tag_string_req = "json_string_req";

        String link = "https://"+URL.ip+"/UpdateMyProfile.php";
        // The button and every input are locked while the request is in flight, so a second tap
        // cannot send a duplicate post. The error listener or unlockForm is the only place that
        // reverses this.
        update.setClickable(false);
        fname.setEnabled(false);
        mname.setEnabled(false);
        lname.setEnabled(false);
        email.setEnabled(false);
        contact1.setEnabled(false);
        address.setEnabled(false);

        password.setEnabled(false);
        username.setEnabled(false);

        // Any HTTP success lands here, including a body whose "response" is "failure" or one that
        // is not JSON at all. checkStatus tells these cases apart.
        StringRequest strReq = new StringRequest(Request.Method.POST, link, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                checkStatus(response);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error shows the poor_internet toast, hides the progress bar
                // and re-enables the same controls that updateProfile locked.
                Log.d("fghfh","1 :"+error.getMessage());
                try {
                    Toast.makeText(AdminProfileUpdate.this, R.string.poor_internet, Toast.LENGTH_SHORT).show();
                    handle.hide();
                    update.setClickable(true);
                    fname.setEnabled(true);
                    mname.setEnabled(true);
                    lname.setEnabled(true);
                    email.setEnabled(true);
                    contact1.setEnabled(true);
                    address.setEnabled(true);

                    password.setEnabled(true);
                    username.setEnabled(true);
                } catch (Resources.NotFoundException e) {
                }
            }
        }) {

            // Volley calls this when it builds the form-encoded POST body. The text values are the
            // final parameters captured at call time, but imageString is read at that moment, so a
            // crop that finished just before sending is included.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting params to the update url
                Map<String, String> params = new HashMap<String, String>();
                // These keys are the names the server script receives. Middle name and email may
                // be null here if nothing was assigned to them before the call.
                params.put("user_id",user_id1);
                params.put("first_name",fname1);
                params.put("middle_name",mname1);
                params.put("last_name",lname1);
                params.put("email_id",email1);
                params.put("contact_no",contact_no1);
                params.put("address",address1);
                params.put("username",username1);
                params.put("password",password1);
                if (imageString == null && imageString != "") {
                    params.put("image", "-");
                } else {
                    params.put("image", imageString);
                }
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    public void checkStatus(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            response = obj.getString("response");
            if (!response.equalsIgnoreCase("failure")) {
                status = "success";
                handle.hide();
                String[] str_array = response.split("::");
                String fname1 = str_array[0];
                String mname1 = str_array[1];
                String lname1 = str_array[2];
                String email1 = str_array[3];
                String contact_no1 = str_array[4];
                String address1 = str_array[5];
                // Only the six returned fields are stored. Username, password and profile image
                // stay as they were in preferences.
                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("driving_school", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("first_name", fname1);
                editor.putString("middle_name", mname1);
                editor.putString("last_name", lname1);
                editor.putString("email_id", email1);
                editor.putString("contact_no", contact_no1);
                editor.putString("address", address1);
                // commit writes synchronously, so the new values are stored before the dashboard
                // opens and reads them.
                editor.commit();

                try {
                    Toast.makeText(getApplicationContext(), "Profile updated", Toast.LENGTH_SHORT).show();
                } catch (Exception rnfe) {
                }

                // On success the user goes to the dashboard for their role, and the cleared task
                // removes this form from the stack.
                if(role.equals("admin")){
                     Intent intent = new Intent(AdminProfileUpdate.this, Dashboard.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                else{
                     Intent intent = new Intent(AdminProfileUpdate.this, TrainerDashboard.class);
                     intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                     startActivity(intent);
                }
            } else {
                status = "failure";
                handle.hide();
                // On a "failure" reply the form is made editable again so the user can retry
                // without reopening the screen.
                unlockForm();
                Toast.makeText(getApplicationContext(), "Failed to update,try again!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // This catch covers malformed JSON, a missing "response" key and a reply with too few
            // "::" parts. Each one ends like a server failure.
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
        contact1.setEnabled(true);
        address.setEnabled(true);
        password.setEnabled(true);
        username.setEnabled(true);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    //   RESUME
    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * Compresses the bitmap as JPEG at quality 50 and returns it Base64-encoded with the DEFAULT
     * flags, which wrap lines. The result is posted as the "image" parameter.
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
        // A pick result is used only when the user confirmed a choice. A crop result goes to
        // handleCrop whatever its result code, so that errors can be reported.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {

            handleCrop(resultCode, result);
        }
    }

    private void beginCrop(Uri source) {
        // Each crop writes to the same "cropped" file in the cache directory, replacing the
        // previous one.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        // asSquare fixes a 1:1 crop frame. The cropped result returns with request code
        // Crop.REQUEST_CROP.
        Crop.of(source, destination).asSquare().start(this);

    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            try {
                // Decodes the cropped file from its output Uri. If an IOException occurs, both the
                // displayed picture and imageString keep their previous values.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Crop.getOutput(result));
                profile_image.setImageBitmap(bitmap);
                // imageString is assigned only here, so the picture is sent only after a crop has
                // succeeded.
                imageString = getStringImage(bitmap);

            } catch (IOException e) {
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            // Only Crop.RESULT_ERROR shows a message; a cancelled crop changes nothing.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // Close button functions
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_close, menu);
        // Returning true makes the inflated close menu visible in the toolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.close) {
            try {
                // This calls the base class back handling directly, not the onBackPressed override
                // below, so closing just finishes this screen and opens no dashboard.
                super.onBackPressed();
            } catch (Exception e) {
            }
        }

        // Every item reports itself as handled, including items other than close.
        return true;
    }

    @Override
    public void onBackPressed() {
        // The base call finishes this activity first. Then the dashboard for the role is started
        // with the task cleared.
        super.onBackPressed();
        if(role.equals("admin")){
            Intent intent= new Intent(AdminProfileUpdate.this, Dashboard.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        else{
            //trainer
            Intent intent= new Intent(AdminProfileUpdate.this, TrainerDashboard.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

    }
}
