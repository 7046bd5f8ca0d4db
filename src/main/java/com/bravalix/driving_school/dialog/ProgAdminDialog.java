/*
 * Builds the signed-in user's profile dialog when the dialog is constructed. The name and picture
 * come from SharedPrefs. The picture falls back to a round badge of initials. The two buttons
 * either open the profile editor or wipe the saved login and restart at Login.
 */
package com.bravalix.driving_school.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.bravalix.driving_school.R;
import com.bravalix.driving_school.drivingSchoolApp.AdminProfileUpdate;
import com.bravalix.driving_school.drivingSchoolApp.CircleImageView;
import com.bravalix.driving_school.drivingSchoolApp.Login;
import com.bravalix.driving_school.drivingSchoolApp.SharedPrefs;
import com.bravalix.driving_school.helper.RequiredFunction;
import com.bravalix.driving_school.helper.URL;

/**
 * The signed-in admin's or trainer's own card: name and picture from SharedPrefs, a button that
 * opens AdminProfileUpdate, and logout, which clears the saved login and opens Login.
 */
public class ProgAdminDialog extends Dialog {

    public ProgAdminDialog(final Activity activity) {
        super(activity);
        setContentView(R.layout.prog_admin_dialog);

        // Reads the values once, at construction, so a dialog left open does not show edits made
        // elsewhere until a new one is built.
        SharedPrefs sharedPrefs = new SharedPrefs(activity);
        String first_name = sharedPrefs.GetPreferencesFirstName();
        String last_name = sharedPrefs.GetPreferencesLastName();
        String image = sharedPrefs.GetPreferencesProfileImage();
        ((TextView) findViewById(R.id.name)).setText(first_name + " " + last_name);

        CircleImageView profile_image = findViewById(R.id.profile_image);
        // The initials badge is built in every case, because it serves both as the picture when
        // there is none and as Glide's placeholder and error image while a real picture loads or
        // fails.
        TextDrawable drawable = TextDrawable.builder().beginConfig().textColor(ContextCompat.getColor(activity, R.color.colorPrimary)).bold().toUpperCase()
                .useFont(Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Light.ttf"))
                .fontSize(50).endConfig().buildRound(RequiredFunction.initials(first_name, last_name), Color.LTGRAY);
        // Each of these four texts counts as "no picture". Any other value is treated as a file
        // name under the image host.
        if (image.equals("") || image.equals("-") || image.equalsIgnoreCase("null") || image.equals("NA")) {
            profile_image.setImageDrawable(drawable);
        } else {
            Glide.with(activity).load("https://" + URL.ip_images + "/" + image).placeholder(drawable).error(drawable)
                    .into(profile_image);
        }

        findViewById(R.id.update_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first keeps the dialog from staying attached to the activity while
                // AdminProfileUpdate opens.
                dismiss();
                activity.startActivity(new Intent(activity, AdminProfileUpdate.class));
            }
        });
        findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit() writes the cleared preferences before the next line runs. The saved
                // login is therefore gone before Login starts.
                activity.getSharedPreferences("driving_school", Context.MODE_PRIVATE).edit().clear().commit();
                dismiss();
                Intent intent = new Intent(activity, Login.class);
                // Clearing the task removes every screen below, so pressing back from Login cannot
                // return to a signed-in screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            }
        });
    }
}
