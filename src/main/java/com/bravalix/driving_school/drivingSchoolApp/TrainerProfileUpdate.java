/*
 * Shows a profile edit form prefilled from the launching Intent's extras and posts the edited
 * values to the server's UpdateMyProfile.php through Volley. Tapping the avatar starts a
 * pick-then-crop flow: onActivityResult passes the picked image to beginCrop, then passes the crop
 * result to handleCrop, which shows the bitmap and keeps it as a Base64 JPEG in imageString for
 * the next update. The update button checks the fields in a fixed order, stops at the first one
 * that fails and puts an error on it, and otherwise calls updateProfile, which locks the form
 * while the request is in flight. checkStatus1 reads the JSON reply: on success it opens Dashboard
 * as a fresh task, and on a failure or an unreadable reply unlockForm re-enables the form, as the
 * Volley error listener also does.
 */
package com.bravalix.driving_school.drivingSchoolApp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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

public class TrainerProfileUpdate extends AppCompatActivity {

    /**
     * Holds one of three images: the server image loaded by Glide, a round initials drawable, or
     * the bitmap from the latest successful crop.
     */
    CircleImageView profile_image;

    EditText fname,mname,lname,username,password,contact1,address,email;
    /**
     * checkStatus1 sets this to "success" or "failure" from each server reply.
     */
    String  status="failure",
            url;
    /**
     * Copies of the Intent extras; they fill the form and give user_id for the request and image1
     * for the avatar URL.
     */
    String first_name,last_name,middle_name,contact_no,email_id,address_line,username1,password1,image1,user_id;
    Button update;

    RequiredFunction rf=new RequiredFunction();
    /**
     * Shown after a request is queued, and hidden in each response and error path.
     */
    ProgressBarHandler handle;

    static final Integer LOCATION = 0x1;
    static final Integer CAMERA = 0x5;

    /**
     * Stays null until a crop succeeds, then holds the Base64 JPEG of the cropped bitmap;
     * getParams sends "-" while it is null.
     */
    String imageString;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_profile_update);

        // The medium font is used for the toolbar title and the light font for the inputs and the
        // button.
        Typeface myTypeface = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Medium.ttf");
        Typeface myTypeface1 = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Light.ttf");

        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        TextView tv=findViewById(R.id.main_toolbar_title);
        tv.setText("Update Profile");
        tv.setTypeface(myTypeface);
        ImageView home = findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(TrainerProfileUpdate.this,Dashboard.class);
                // NEW_TASK together with CLEAR_TASK empties the back stack, so Dashboard is left
                // as the only activity and Back does not return to this form.
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
            }
        });

        profile_image=findViewById(R.id.profile);
        handle=new ProgressBarHandler(this);

        fname=findViewById(R.id.name);
        fname.setTypeface(myTypeface1);
        mname=findViewById(R.id.mname);
        mname.setTypeface(myTypeface1);
        lname=findViewById(R.id.lname);
        lname.setTypeface(myTypeface1);

        email=findViewById(R.id.email);
        email.setTypeface(myTypeface1);
        contact1=findViewById(R.id.contactno1);
        contact1.setTypeface(myTypeface1);
        address=findViewById(R.id.address);
        address.setTypeface(myTypeface1);
        username=findViewById(R.id.username);
        username.setTypeface(myTypeface1);
        // The username is shown but cannot be focused or edited, yet it is still validated and
        // sent with every update.
        username.setClickable(false);
        username.setFocusable(false);
        password=findViewById(R.id.password);
        password.setTypeface(myTypeface1);

        update=findViewById(R.id.update_user);
        update.setTypeface(myTypeface1);

        Intent in=getIntent();
        first_name=in.getStringExtra("first_name");
        last_name=in.getStringExtra("last_name");
        middle_name=in.getStringExtra("middle_name");
        image1=in.getStringExtra("image");
        contact_no=in.getStringExtra("contact_no");
        address_line=in.getStringExtra("address_line");
        email_id=in.getStringExtra("email_id");
        username1=in.getStringExtra("username");
        password1=in.getStringExtra("password");
        user_id=in.getStringExtra("user_id");
        url="https://"+ URL.ip_images+"/"+image1;

        // When offline, the fields are not prefilled and only a toast is shown.
        if(rf.isConnected(TrainerProfileUpdate.this))
        {
            fname.setText(first_name);
            mname.setText(middle_name);
            lname.setText(last_name);
            username.setText(username1);
            contact1.setText(contact_no);
            email.setText(email_id);
            address.setText(address_line);
            password.setText(password1);

            // The values "null", "-", "NULL" and the empty string all mean "no image", so the
            // initials drawable is shown on its own.
            if(!"null".equals(image1) && !"-".equals(image1) && !"".equals(image1) && !"NULL".equals(image1) && !image1.equalsIgnoreCase("") )
            {
                // The avatar text is the first character of the first and last names, upper-cased.
                // For example, "a…" and "b…" give "AB". An empty name adds no letter.
                TextDrawable drawable = TextDrawable.builder().beginConfig().textColor(ContextCompat.getColor(TrainerProfileUpdate.this, R.color.colorPrimary)).bold().toUpperCase()
                        .useFont(myTypeface1)
                        .fontSize(50).endConfig().buildRound(RequiredFunction.initials(first_name, last_name), Color.LTGRAY);

                // The initials drawable shows while Glide loads and stays if the load fails.
                Glide.with(this).load(url).placeholder(drawable).error(drawable).into( profile_image);
            }
            else
            {
                TextDrawable drawable = TextDrawable.builder().beginConfig().textColor(ContextCompat.getColor(TrainerProfileUpdate.this, R.color.colorPrimary)).bold().toUpperCase()
                        .useFont(myTypeface1)
                        .fontSize(50).endConfig().buildRound(RequiredFunction.initials(first_name, last_name), Color.LTGRAY);

                profile_image.setImageDrawable(drawable);
            }
        }
        else
        {
            try
            {
                // A missing string resource skips the toast instead of crashing the screen.
                Toast.makeText(TrainerProfileUpdate.this, R.string.empty_msg, Toast.LENGTH_SHORT).show();
            }
            catch (Resources.NotFoundException e)
            {

            }
        }


        update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                InputMethodManager imm = (InputMethodManager) TrainerProfileUpdate.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard, if open, is hidden before the checks.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                // Checks run in the order first name, last name, contact, address, username,
                // password; only the first failing field gets focus and an error.
                if(rf.isConnected(TrainerProfileUpdate.this))
                {
                    if(rf.validText(fname.getText().toString()))
                    {
                        if(rf.validText(lname.getText().toString()))
                        {
                            if(rf.validText(contact1.getText().toString()))
                            {
                                if(rf.validText(address.getText().toString()))
                                {
                                    if(rf.validUsername(username.getText().toString()))
                                    {
                                        // The error texts mention a minimum of 4, but the real
                                        // rules are the ones in RequiredFunction.
                                        if(rf.validPassword(password.getText().toString()))
                                        {
                                            try
                                            {
                                                // Names, username, password, middle name and email
                                                // pass through checkSpecialCharacter before they are
                                                // sent, and only username and password are trimmed;
                                                // contact and address are sent exactly as typed.
                                                String first_name=rf.checkSpecialCharacter(fname.getText().toString());
                                                String last_name=rf.checkSpecialCharacter(lname.getText().toString());
                                                String username=rf.checkSpecialCharacter(TrainerProfileUpdate.this.username.getText().toString().trim());
                                                String password=rf.checkSpecialCharacter(TrainerProfileUpdate.this.password.getText().toString().trim());
                                                String middle_name=mname.getText().toString().equals("") && mname.getText().toString().equals(null)?null:rf.checkSpecialCharacter(mname.getText().toString());
                                                String email_id=email.getText().toString().equals("") && email.getText().toString().equals(null)?null:rf.checkSpecialCharacter(email.getText().toString());

                                                // updateProfile only queues the request, so showing
                                                // the progress bar afterwards still comes before any
                                                // reply, because Volley delivers replies later on
                                                // the main thread.
                                                updateProfile(user_id,first_name,middle_name,last_name,email_id,contact1.getText().toString(),address.getText().toString(),username,password);
                                                handle.show();

                                            }
                                            catch(Exception e) {

                                            }

                                        }
                                        else
                                        {
                                            password.requestFocus();
                                            password.setError("Enter minimum 4 digit password");
                                        }
                                    }
                                    else
                                    {
                                        username.requestFocus();
                                        username.setError("Enter minimum 4 length username");
                                    }
                                }
                                else
                                {
                                    address.requestFocus();
                                    address.setError("Enter valid address ");
                                }
                            }
                            else
                            {
                                contact1.requestFocus();
                                contact1.setError("Enter valid contact number ");
                            }
                        }
                        else
                        {
                            lname.requestFocus();
                            lname.setError("Enter valid last name ");
                        }
                    }
                    else
                    {
                        fname.requestFocus();
                        fname.setError("Enter valid first name");
                    }

                }
                else
                {
                    try
                    {
                        // The application context is used here, while the offline toast in
                        // onCreate uses the activity.
                        Toast.makeText(TrainerProfileUpdate.this.getApplicationContext(), R.string.poor_internet, Toast.LENGTH_SHORT).show();
                    }
                    catch (Resources.NotFoundException e)
                    {

                    }
                }

            }

        });

        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                showFileChooser();
            }
        });
    }

    private void showFileChooser() {

        // Opens an image picker with Crop.REQUEST_PICK; the chosen image comes back through
        // onActivityResult.
        Crop.pickImage(TrainerProfileUpdate.this);

    }

    private void updateProfile(final String user_id,final String first_name,final String middle_name,final String last_name,final String email_id,final String contact_no1,final String address_line,final String username1,final String password1)
    {
        String store_url = "https://"+URL.ip+"/UpdateMyProfile.php";

        // Locks the button and all the inputs, so a second request cannot be sent and the values
        // cannot change before the reply; each failure path undoes this.
        update.setClickable(false);
        fname.setEnabled(false);
        mname.setEnabled(false);
        lname.setEnabled(false);
        email.setEnabled(false);
        contact1.setEnabled(false);
        address.setEnabled(false);
        password.setEnabled(false);
        username.setEnabled(false);

        StringRequest strReq = new StringRequest(Request.Method.POST, store_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {


                // Volley calls this on the main thread with the raw response body, which
                // checkStatus1 parses as JSON.
                checkStatus1(response);

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error)
            {

                try
                {
                    // Any Volley error, such as a timeout, no connection or an error HTTP status,
                    // shows the same poor-connection toast and unlocks the form.
                    Toast.makeText(TrainerProfileUpdate.this, R.string.poor_internet, Toast.LENGTH_SHORT).show();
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
                }
                catch (Resources.NotFoundException e)
                {

                }


            }
        }) {

            // Volley calls this when it builds the POST body, so the values captured when
            // updateProfile was called are sent as form fields.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError

            {

                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);
                params.put("first_name", first_name);
                params.put("middle_name", middle_name);
                params.put("last_name", last_name);
                params.put("email_id", email_id);
                params.put("contact_no", contact_no1);
                params.put("address", address_line);
                params.put("username", username1);
                params.put("password",password1);

                // When no crop has succeeded, imageString is null and "-" is sent; after a crop,
                // the Base64 text is sent.
                if(imageString==null && imageString!="")
                {
                    params.put("image", "-");
                }
                else
                {
                    params.put("image", imageString);
                }
                return params;

            }

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "json_string_req");
    }

    /**
     * Expects a JSON object with a "response" string; any value other than "failure", compared
     * without regard to case, counts as success, so {"response":"ok"} succeeds and
     * {"response":"FAILURE"} fails. Text that is not JSON, or a reply without that key, throws and
     * takes the catch branch.
     */
    public void checkStatus1(String s){

        try {
            JSONObject myresponse = new JSONObject(s);
            String result = myresponse.getString("response");

            if(!result.equalsIgnoreCase("failure"))
            {
                status="success";
                handle.hide();

                try
                {
                    Toast.makeText(getApplicationContext(), "Profile updated", Toast.LENGTH_SHORT).show();
                }
                catch (Exception e)
                {

                }
                // Dashboard replaces the whole task and this activity is finished, so the edited
                // form cannot be reached with Back.
                Intent in=new Intent(this ,Dashboard.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
                finish();
            }
            else
            {
                status="failure";
                handle.hide();
                // On failure the user stays on the form, and the button and inputs work again.
                unlockForm();
                Toast.makeText(getApplicationContext(), "Failed to update,try again!", Toast.LENGTH_SHORT).show();
            }

        }
        catch (Exception e)
        {
            handle.hide();
            unlockForm();
            Toast.makeText(getApplicationContext(), "Failed to update,try again!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Makes the button and every input that updateProfile locked usable again, so the user can
     * correct the form and retry.
     */
    private void unlockForm()
    {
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
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }


    /**
     * Compresses at JPEG quality 50 and encodes with Base64.DEFAULT, which breaks the text into
     * lines; the result is sent as the "image" field.
     */
    public String getStringImage(Bitmap bmp){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /**
     * A cancelled pick does nothing; every crop result goes to handleCrop, which acts only on
     * RESULT_OK or Crop.RESULT_ERROR.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        }

    }

    private void beginCrop(Uri source) {
        // Each crop writes to the same cache file, "cropped", and replaces the previous one.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        // asSquare fixes a 1:1 aspect ratio for the round avatar.
        Crop.of(source, destination).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            try {

                // If reading the bitmap fails, the avatar and imageString stay as they were, with
                // no message.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Crop.getOutput(result));
                profile_image.setImageBitmap(bitmap);
                imageString = getStringImage(bitmap);
            } catch (IOException e) {
            }

        } else if (resultCode == Crop.RESULT_ERROR) {
            // Shows the crop library's error message as a toast.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_close, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The close item acts like Back, and true is returned for every item, so no item is passed
        // on for further handling.
        if(item.getItemId()==R.id.close)
        {
            try
            {
                super.onBackPressed();
            }
            catch (Exception e)
            {

            }
        }
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

    }

}
