/*
 * Shows one user's details as read-only, taking every value from the launching intent's extras
 * instead of calling a server. The text fields are filled, given a dark colour and disabled. The
 * profile picture is loaded with Glide from the image host, with round initials from the first and
 * last name as its placeholder and error image, or shown on their own when there is no image name.
 * The home icon returns to TrainerDashboard in a new task, and StringToBitMap decodes a Base64
 * string into a bitmap, or returns null.
 */
package com.bravalix.driving_school.drivingSchoolApp.trainerDashboard;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.bravalix.driving_school.R;
import com.bravalix.driving_school.drivingSchoolApp.CircleImageView;
import com.bravalix.driving_school.helper.RequiredFunction;
import com.bravalix.driving_school.helper.URL;
import com.rengwuxian.materialedittext.MaterialEditText;

public class UserProfile extends AppCompatActivity {
    CircleImageView profile_image;
    EditText fname,mname,lname,email,contact,address,id_proof;
    /**
     * Copies of the intent extras; each is null when the launcher did not supply it, and setText
     * then shows an empty field.
     */
    String f_name,m_name,l_name,email_id,contact_no,address_line,profile,id_proof_no;
    RequiredFunction rf = new RequiredFunction();
    /**
     * Full image address, built in onCreate from URL.ip_images and the image extra; only the Glide
     * branch reads it.
     */
    String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Medium.ttf");
        Typeface typeface1 = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Light.ttf");
        TextView main_title = findViewById(R.id.main_toolbar_title);
        main_title.setText("User Profile");
        main_title.setTypeface(typeface);

        ImageView home = findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FLAG_ACTIVITY_NEW_TASK together with CLEAR_TASK finishes the activities in the
                // current task, so pressing back does not return here.
                Intent intent = new Intent(UserProfile.this, TrainerDashboard.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        fname = findViewById(R.id.fname);
        fname.setTypeface(typeface1);
        mname = findViewById(R.id.mname);
        mname.setTypeface(typeface1);
        lname = findViewById(R.id.lname);
        lname.setTypeface(typeface1);
        email = findViewById(R.id.email);
        email.setTypeface(typeface1);
        contact = findViewById(R.id.contactno);
        contact.setTypeface(typeface1);
        address = findViewById(R.id.address);
        address.setTypeface(typeface1);
        id_proof = findViewById(R.id.id_proof);
        id_proof.setTypeface(typeface1);

        profile_image = findViewById(R.id.profile);

        Intent intent = getIntent();
        f_name = intent.getStringExtra("first_name");
        l_name = intent.getStringExtra("last_name");
        m_name = intent.getStringExtra("middle_name");
        email_id = intent.getStringExtra("email_id");
        contact_no = intent.getStringExtra("contact_no");
        address_line = intent.getStringExtra("address_line");
        profile = intent.getStringExtra("image");
        id_proof_no = intent.getStringExtra("id_proof");

        // The fields are filled from the extras whether or not a connection is reported. Offline,
        // the picture falls back to the initials and the empty-list message is toasted.
        fname.setText(f_name);
        mname.setText(m_name);
        lname.setText(l_name);
        address.setText(address_line);
        contact.setText(contact_no);
        email.setText(email_id);
        id_proof.setText(id_proof_no);

        // The text colour is set to dark_text explicitly, so the values keep that colour after the
        // fields are disabled below.
        fname.setTextColor(getResources().getColor(R.color.dark_text));
        mname.setTextColor(getResources().getColor(R.color.dark_text));
        lname.setTextColor(getResources().getColor(R.color.dark_text));
        address.setTextColor(getResources().getColor(R.color.dark_text));
        contact.setTextColor(getResources().getColor(R.color.dark_text));
        email.setTextColor(getResources().getColor(R.color.dark_text));
        id_proof.setTextColor(getResources().getColor(R.color.dark_text));

        // Built before the image check below, but used only when an image name is present.
        url = "https://"+ URL.ip_images+"/"+profile;

        // Disabling the fields makes every one of them read-only; nothing on this screen saves
        // changes.
        fname.setEnabled(false);
        mname.setEnabled(false);
        lname.setEnabled(false);
        address.setEnabled(false);
        contact.setEnabled(false);
        email.setEnabled(false);
        id_proof.setEnabled(false);

        // A missing image extra, "null", "NA", "NULL" and the empty string all mean there is no
        // image, so initials are shown instead.
        if (profile == null || "null".equals(profile) || "NA".equals(profile) || "".equals(profile) || "NULL".equals(profile) || profile.equalsIgnoreCase("")) {
            // The initials come from RequiredFunction.initials on the first and last name and are
            // drawn uppercase and bold in a light grey circle.
            TextDrawable drawable = TextDrawable.builder()
                    .beginConfig()
                    .textColor(ContextCompat.getColor(UserProfile.this, R.color.colorPrimary))
                    .bold()
                    .toUpperCase()
                    .useFont(typeface1)
                    .fontSize(50)
                    .endConfig()
                    .buildRound(RequiredFunction.initials(f_name, l_name), Color.LTGRAY);
            profile_image.setImageDrawable(drawable);
        }
        else {
            TextDrawable drawable = TextDrawable.builder()
                    .beginConfig()
                    .textColor(ContextCompat.getColor(UserProfile.this, R.color.colorPrimary))
                    .bold()
                    .toUpperCase()
                    .useFont(typeface1)
                    .fontSize(50)
                    .endConfig()
                    .buildRound(RequiredFunction.initials(f_name, l_name), Color.LTGRAY);
            // The same initials drawable is the placeholder while loading and the error image, so
            // an unreachable or missing file still shows the initials.
            Glide.with(this).load(url)
                    .placeholder(drawable).error(drawable).into(profile_image);
        }
        // This check happens after the fields and image are set up, so it only adds a toast and
        // blocks nothing.
        if(!rf.isConnected(UserProfile.this)){
            try{
                // Only a missing string resource is caught here.
                Toast.makeText(UserProfile.this, R.string.empty_msg, Toast.LENGTH_SHORT).show();
            }
            catch(Resources.NotFoundException e){}
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }
    //decode Base64 String to bitmap
    public Bitmap StringToBitMap(String encodedString) {
        try {
            // A null or malformed string makes decode throw, and the catch turns that into a null
            // return.
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            // decodeByteArray returns null without throwing when the bytes are not an image format
            // it can read.
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;

        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }
}
