/*
 * Drives the profile dialog reached from the admin Dashboard and from the TrainerDashboard, using
 * the backend's seeded staff rows; user "1" appears as "Asha Rao" and user "2" as "Ravi". One path
 * goes from the dialog through AdminProfileUpdate and checks the backend table and saved
 * preferences after a refused update and then an accepted one. The other path logs out and checks
 * that Splash then routes to Login.
 */
package com.bravalix.driving_school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bravalix.driving_school.dialog.ProgAdminDialog;
import com.bravalix.driving_school.drivingSchoolApp.AdminProfileUpdate;
import com.bravalix.driving_school.drivingSchoolApp.Dashboard;
import com.bravalix.driving_school.drivingSchoolApp.Login;
import com.bravalix.driving_school.drivingSchoolApp.SharedPrefs;
import com.bravalix.driving_school.drivingSchoolApp.Splash;
import com.bravalix.driving_school.drivingSchoolApp.trainerDashboard.TrainerDashboard;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class ProfileDialogTest extends AppTest {

    private Dialog openFrom(AppCompatActivity dashboard) {
        // The profile button belongs to the fragment shown in rootLayout, not to the activity's
        // own layout.
        shown(dashboard).getView().findViewById(R.id.profile).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void profileIconOpensTheDialogWithTheSignedInName() {
        signIn("1");
        Dialog dialog = openFrom(start(Dashboard.class, null));
        assertTrue(dialog instanceof ProgAdminDialog);
        assertTrue(dialog.isShowing());
        assertEquals("Asha Rao", ((TextView) dialog.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void updateOwnProfileChecksThePasswordAndSavesTheReply() throws Exception {
        signIn("2");
        TrainerDashboard dashboard = start(TrainerDashboard.class, null);
        openFrom(dashboard).findViewById(R.id.update_profile).performClick();
        // The same intent is reused in start so the update screen gets whatever extras the dialog
        // put on it.
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(AdminProfileUpdate.class.getName(), intent.getComponent().getClassName());

        AdminProfileUpdate update = start(AdminProfileUpdate.class, intent);
        EditText name = update.findViewById(R.id.name);
        EditText password = update.findViewById(R.id.password);
        assertEquals("Ravi", name.getText().toString());
        assertEquals("", password.getText().toString());
        password.setText("abc");
        update.findViewById(R.id.update_user).performClick();
        // "abc" has three characters, below the four-character minimum, so no request is sent.
        assertEquals("Enter minimum 4 digit password", password.getError().toString());

        // a refusal, or a reply it can't read, leaves the form usable
        Map<String, String> ravi;
        // Taking out Ravi's row (index 1) makes the backend refuse the update; the table is
        // changed while holding the backend object's lock.
        synchronized (backend) { ravi = backend.table("staff").remove(1); }
        name.setText("Ravindra");
        password.setText("newpass");
        update.findViewById(R.id.update_user).performClick();
        // The form is disabled while the request is in flight.
        assertFalse(name.isEnabled());
        waitFor(() -> "Failed to update,try again!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(name.isEnabled() && password.isEnabled());
        // Putting the row back at index 1 lets the later get(1) checks find Ravi again.
        synchronized (backend) { backend.table("staff").add(1, ravi); }
        update.findViewById(R.id.update_user).performClick();
        // While the real request from the click is pending, this reply handed straight to
        // checkStatus must not lock the form.
        update.checkStatus("{\"response\":\"Ravindra::Kumar\"}");
        assertTrue(name.isEnabled() && password.isEnabled());

        // The real reply to the click ends with TrainerDashboard being started.
        waitFor(() -> shadowOf(update).peekNextStartedActivity() != null);
        assertEquals(TrainerDashboard.class.getName(), next(update));
        assertEquals("Ravindra", backend.table("staff").get(1).get("first_name"));
        // The new name reaches both the backend row and the preferences.
        assertEquals("Ravindra", new SharedPrefs(update).GetPreferencesFirstName());
        assertEquals("newpass", backend.table("staff").get(1).get("password"));
        // The new password is stored on the backend, but the preferences still hold an empty
        // password.
        assertEquals("", new SharedPrefs(update).GetPreferencesPassword());
    }

    @Test
    public void logoutEndsTheSessionSoTheLauncherOpensLogin() {
        signIn("1");
        Dashboard dashboard = start(Dashboard.class, null);
        openFrom(dashboard).findViewById(R.id.logout).performClick();
        Intent login = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK drops the dashboards from the task, so Back cannot return to
        // them.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // A fresh Splash sends the user to Login, which shows the session was ended.
        assertEquals(Login.class.getName(), next(start(Splash.class, null)));
    }
}
