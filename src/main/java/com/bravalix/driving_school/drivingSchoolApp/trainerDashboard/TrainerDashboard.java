/*
 * Hosts a trainer's two tabs in R.id.rootLayout. Tapping l1 swaps in TrainerMonthDashboard under
 * the tag "Calendar", and tapping l2 swaps in TrainerUnderUsers under "User"; the matching icon,
 * h_cal or m_cal, is tinted to mark the active tab. onCreate always opens the calendar tab.
 * onBackPressed uses the current fragment's tag either to return to the calendar or, on a repeated
 * press there, to send the user to the home screen. Whenever the activity stops or is destroyed,
 * trimCache deletes the app's cache directory through the recursive deleteDir.
 */
package com.bravalix.driving_school.drivingSchoolApp.trainerDashboard;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bravalix.driving_school.R;
import com.bravalix.driving_school.helper.RequiredFunction;

import java.io.File;

public class TrainerDashboard extends AppCompatActivity implements View.OnClickListener {
    RequiredFunction rf = new RequiredFunction();
    LinearLayout l1,l2;
    ImageView h_cal,m_cal;
    /**
     * Counts back presses made on the calendar tab. It is reset to 0 only in onClick, when either
     * tab is tapped.
     */
    int backButtonCount;
    int activeColor = Color.parseColor("#FF5722");
    /**
     * Fully transparent (alpha 0), so the inactive icon keeps its own drawing with no visible
     * tint.
     */
    int passiveColor = Color.parseColor("#00000000");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null means no saved state is restored, so setupNavigationView always starts from
        // the calendar tab, even after recreation.
        super.onCreate(null);
        setContentView(R.layout.activity_new_bottom_tabs_trainer);
        h_cal = findViewById(R.id.h_cal);
        m_cal = findViewById(R.id.m_cal);
        l1 = findViewById(R.id.l1);
        l2 = findViewById(R.id.l2);
        l1.setOnClickListener(this);
        l2.setOnClickListener(this);
        setupNavigationView();
    }
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) { }

    @Override
    public void onClick(View view) {
        // Switching tabs restarts the count, so leaving the calendar and coming back needs two
        // fresh back presses to exit.
        backButtonCount = 0;
        switch (view.getId()) {
            case R.id.l1:
                try {
                    Fragment CalenderFragment;
                    CalenderFragment = new TrainerMonthDashboard();
                    if (CalenderFragment != null) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        if (fragmentManager != null) {
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            if (fragmentTransaction != null) {
                                // Both tabs replace the same container, so at most one tab
                                // fragment is present. The tag given here is what onBackPressed
                                // reads to tell the tabs apart.
                                fragmentTransaction.replace(R.id.rootLayout, CalenderFragment, "Calendar");
                                fragmentTransaction.commit();
                                h_cal.setColorFilter(activeColor);
                                m_cal.setColorFilter(passiveColor);
                            }
                        }
                    }
                } catch (Resources.NotFoundException e) {
                }
                break;
            case R.id.l2:
                try {
                    Fragment AccountFragment;
                    AccountFragment = new TrainerUnderUsers();
                    if (AccountFragment != null) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        if (fragmentManager != null) {
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            if (fragmentTransaction != null) {
                                fragmentTransaction.replace(R.id.rootLayout, AccountFragment, "User");
                                fragmentTransaction.commit();
                                h_cal.setColorFilter(passiveColor);
                                m_cal.setColorFilter(activeColor);
                            }
                        }
                    }
                } catch (Resources.NotFoundException e) {
                }
                break;
        }
    }
    private void setupNavigationView() {
        try {
            Fragment  CalenderFragment = new TrainerMonthDashboard();
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager != null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                if (fragmentTransaction != null) {
                    fragmentTransaction.replace(R.id.rootLayout,CalenderFragment,"Calendar");
                    fragmentTransaction.commit();
                    h_cal.setColorFilter(activeColor);
                    m_cal.setColorFilter(passiveColor);
                }
            }
        } catch (Resources.NotFoundException e) {
        }
    }
    @Override
    public void onBackPressed() {
        // This relies on a fragment being in rootLayout. Every replace in this class sets a tag,
        // so the tag is "Calendar" or "User".
        String tag = getSupportFragmentManager().findFragmentById(R.id.rootLayout).getTag();
        if (tag.equals("Calendar")) {
            // A second back press on the calendar screen sends the app to the home screen.
            if (backButtonCount >= 1) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                try {
                    Toast.makeText(this, "Press the back button once again to close the application.", Toast.LENGTH_SHORT).show();
                } catch (Exception E){}
            }
            backButtonCount++;
        } else {
            try {
                // From the users tab, back never leaves the app; it rebuilds the calendar tab and
                // restores the calendar tint.
                Fragment CalenderFragment = new TrainerMonthDashboard();
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager != null) {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    if (fragmentTransaction != null) {
                        fragmentTransaction.replace(R.id.rootLayout, CalenderFragment, "Calendar");
                        fragmentTransaction.commit();
                        h_cal.setColorFilter(activeColor);
                        m_cal.setColorFilter(passiveColor);
                    }
                }
            } catch (Resources.NotFoundException e) {
            }
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Deletes the whole cache directory on every stop, not just old entries, so anything
            // cached is rebuilt after the user returns.
            trimCache(getApplicationContext());
        } catch (Exception e) {}
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            trimCache(getApplicationContext());
        } catch (Exception e) {}
    }
    /**
     * Any exception from getCacheDir or the deletion is swallowed, so a partial delete goes
     * unreported.
     */
    public static void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {}
    }
    /**
     * Children are deleted before their directory, since File.delete removes only empty
     * directories. Returns false for null or what can't be deleted, and stops at the first child
     * that returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            // dir.list() can return null if the directory cannot be read, and this loop does not
            // check for that; the exception is caught in trimCache.
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) { return false; }
            }
            return dir.delete();
        } else {
            // A plain file is deleted directly, and false is returned when dir is null.
            return dir != null && dir.delete();
        }
    }
}
