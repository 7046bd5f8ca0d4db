/*
 * Hosts a bottom-tab screen where three clickable layouts swap a single fragment in rootLayout and
 * tint the matching icon. The three fragments are a month calendar, a trainer view and a users
 * view, and the calendar is loaded first at startup. Back presses share backButtonCount with the
 * tab clicks, and every click resets it to zero. On the calendar the first press warns and a later
 * press opens the home screen; on the other tabs back returns to the calendar. Whenever the
 * activity stops or is destroyed, the app cache directory is deleted recursively.
 */
package com.bravalix.driving_school.drivingSchoolApp;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bravalix.driving_school.R;
import com.bravalix.driving_school.helper.RequiredFunction;

import java.io.File;

public class Dashboard extends AppCompatActivity implements View.OnClickListener {

    RequiredFunction rf = new RequiredFunction();
    /**
     * Tab icons whose color filters change together, so that after each switch only one of them
     * carries activeColor.
     */
    ImageView h_cal;
    ImageView m_cal;
    ImageView clients;
    /**
     * Clickable tab containers whose ids decide which fragment onClick shows.
     */
    LinearLayout l1;
    LinearLayout l2;
    LinearLayout l3;
    Bundle bundle;
    /**
     * Counts back presses made while the calendar is shown. Only onClick resets it to 0, so after
     * a tab click the warning appears again before leaving.
     */
    int backButtonCount;
    /**
     * Tint for the selected tab's icon; the other two icons get passiveColor.
     */
    int activeColor = Color.parseColor("#FF5722");
    int passiveColor = Color.parseColor("#00000000");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved state is not passed on, so fragments are not restored from it, and
        // setupNavigationView loads the start fragment every time.
        super.onCreate(null);
        setContentView(R.layout.activity_new_bottom_tabs);

        h_cal = findViewById(R.id.h_cal);
        m_cal = findViewById(R.id.m_cal);
        clients =  findViewById(R.id.client);
        l1 = findViewById(R.id.l1);
        l2 = findViewById(R.id.l2);
        l3 = findViewById(R.id.l3);
        // All three containers route their clicks to this activity's onClick.
        l1.setOnClickListener(this);
        l2.setOnClickListener(this);
        l3.setOnClickListener(this);

        // Must run after the views are bound, because it tints h_cal, m_cal and clients.
        setupNavigationView();
    }


    /*
     * Shows the fragment of the selected tab in rootLayout and highlights
     * the icon of that tab*/
    @Override
    public void onClick(final View v) {
        // The id is matched against l1, l2 and l3. A click from any other view only resets
        // backButtonCount.
        final int id = v.getId();
        backButtonCount = 0;
        try {
            if (id == R.id.l1) {
                final FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager != null) {
                    final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    if (fragmentTransaction != null) {
                        // replace removes whatever fragment is in rootLayout. The tag "Calendar"
                        // is what onBackPressed checks to choose between exiting and returning to
                        // the calendar.
                        fragmentTransaction.replace(R.id.rootLayout, new MonthDashboard(), "Calendar");
                        fragmentTransaction.commit();

                        // Icons are tinted only after a transaction was built, so a null manager
                        // or transaction leaves both the fragment and the tint unchanged.
                        h_cal.setColorFilter(activeColor);
                        m_cal.setColorFilter(passiveColor);
                        clients.setColorFilter(passiveColor);
                    }
                }

            } else if (id == R.id.l2) {
                final FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager != null) {
                    final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    if (fragmentTransaction != null) {
                        // Any tag other than "Calendar" makes back return to the calendar instead
                        // of warning.
                        fragmentTransaction.replace(R.id.rootLayout, new Trainer(), "Trainer");
                        fragmentTransaction.commit();
                        h_cal.setColorFilter(passiveColor);
                        m_cal.setColorFilter(activeColor);
                        clients.setColorFilter(passiveColor);
                    }
                }
            }

        } catch (Resources.NotFoundException ignored) {
        }


        // The users tab is checked in its own try block after the first one, using the same
        // replace-then-tint steps.
        if (id == R.id.l3) {
            try {
                final FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager != null) {
                    final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    if (fragmentTransaction != null) {
                        fragmentTransaction.replace(R.id.rootLayout, new Users(), "Users");
                        fragmentTransaction.commit();
                        h_cal.setColorFilter(passiveColor);
                        m_cal.setColorFilter(passiveColor);
                        clients.setColorFilter(activeColor);
                    }
                }

            } catch (Resources.NotFoundException ignored) {
            }
        }
    }

    /*
     * Loads the month calendar as the start screen*/
    private void setupNavigationView() {

        // Same transaction as the l1 branch, so startup and the first tab look identical;
        // backButtonCount stays at its default 0.
        try {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager != null) {
                final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                if (fragmentTransaction != null) {
                    fragmentTransaction.replace(R.id.rootLayout, new MonthDashboard(), "Calendar");
                    fragmentTransaction.commit();
                    h_cal.setColorFilter(activeColor);
                    m_cal.setColorFilter(passiveColor);
                    clients.setColorFilter(passiveColor);
                }
            }

        } catch (Resources.NotFoundException ignored) {

        }
    }
    /* On the calendar fragment the first back press shows a warning and
     * a further press sends the user to the home screen.
     * On any other fragment the calendar fragment is shown again*/
    @Override
    public void onBackPressed() {
        // The current fragment is looked up by container id and compared by tag, so only a
        // fragment added with tag "Calendar" counts as the start screen.
        if (getSupportFragmentManager().findFragmentById(R.id.rootLayout).getTag().equals("Calendar")) {
            // Example: the first press on the calendar sees 0, shows the toast and the count
            // becomes 1. The second press sees 1 and starts the home screen, and later presses
            // keep incrementing the count.
            if (backButtonCount >= 1) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                // The home launcher is started in a new task; this activity is not finished and
                // only moves to the background.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                try {
                    Toast.makeText(this, "Press the back button once again to close the application.", Toast.LENGTH_SHORT).show();

                } catch (Exception ignored) {

                }

            }
            backButtonCount++;
        } else {
            try {
                final FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager != null) {
                    final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    if (fragmentTransaction != null) {
                        // Back from trainer or users puts in a new calendar without touching
                        // backButtonCount, so the next press on the calendar warns or leaves
                        // depending on the earlier count.
                        fragmentTransaction.replace(R.id.rootLayout, new MonthDashboard(), "Calendar");
                        fragmentTransaction.commit();
                        h_cal.setColorFilter(activeColor);
                        m_cal.setColorFilter(passiveColor);
                        clients.setColorFilter(passiveColor);
                    }
                }
            } catch (Resources.NotFoundException ignored) {

            }
        }

    }

    @Override
    protected void onStop() {
        // Clearing on stop as well as on destroy wipes the cache whenever the activity leaves the
        // screen, not only when it ends.
        super.onStop();

        try {
            trimCache(getApplicationContext());
        } catch (Exception ignored) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            trimCache(getApplicationContext());
        } catch (Exception ignored) {

        }
    }

    /* Function to delete cache on closing
     * */
    public static void trimCache(Context context) {
        try {
            // This is the app's internal cache directory; deleteDir removes the directory itself
            // as well as its contents.
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception ignored) {

        }
    }

    /* Deletes a directory with all its contents
     * */
    public static boolean deleteDir(File dir) {
        // Recurses depth-first, deleting children before their parent because File.delete only
        // removes empty directories. Example: for cache/a/b.txt it deletes b.txt, then a, then
        // cache. The first failure returns false at once and leaves the remaining entries in
        // place.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else {
            // A plain file is deleted directly; null returns false.
            return dir != null && dir.delete();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
