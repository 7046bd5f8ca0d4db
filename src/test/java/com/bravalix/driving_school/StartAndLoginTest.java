package com.bravalix.driving_school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bravalix.driving_school.bean.AttendanceBean;
import com.bravalix.driving_school.drivingSchoolApp.AfterLogin;
import com.bravalix.driving_school.drivingSchoolApp.AfterSplash;
import com.bravalix.driving_school.drivingSchoolApp.Dashboard;
import com.bravalix.driving_school.drivingSchoolApp.Login;
import com.bravalix.driving_school.drivingSchoolApp.SharedPrefs;
import com.bravalix.driving_school.drivingSchoolApp.Splash;
import com.bravalix.driving_school.drivingSchoolApp.trainerDashboard.TrainerDashboard;
import com.bravalix.driving_school.helper.DbHelperAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class StartAndLoginTest extends AppTest {

    @Test
    public void launchWithoutLoginShowsLogin() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(Login.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginChecksFieldsThenSavesTheSession() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        EditText username = login.findViewById(R.id.username);
        EditText password = login.findViewById(R.id.password);

        login.findViewById(R.id.login_button).performClick();
        assertEquals("Please Enter Valid Username", username.getError().toString());

        username.setText("admin");
        password.setText("wrong");
        login.findViewById(R.id.login_button).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertTrue(username.isEnabled());

        password.setText("admin123");
        login.findViewById(R.id.login_button).performClick();
        waitFor(login::isFinishing);
        SharedPrefs prefs = new SharedPrefs(login);
        assertEquals("1", prefs.GetPreferencesUser_id());
        assertEquals("admin", prefs.GetPreferencesRole());
        assertEquals("true", prefs.GetPreferencesLoginStatus());
        assertEquals("", prefs.GetPreferencesPassword());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AfterLogin.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launchAfterLoginGoesThroughAfterSplashToTheAdminDashboard() throws Exception {
        signIn("1");
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent landing = shadowOf(splash).getNextStartedActivity();
        assertEquals(AfterSplash.class.getName(), landing.getComponent().getClassName());

        AfterSplash afterSplash = start(AfterSplash.class, landing);
        waitFor(() -> shadowOf(afterSplash).peekNextStartedActivity() != null);
        Intent dashboard = shadowOf(afterSplash).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), dashboard.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                dashboard.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertEquals(4, new DbHelperAdapter(afterSplash).AllAttendance().size());
    }

    @Test
    public void afterLoginRefillsTheLocalTableAndOpensTheTrainerDashboard() throws Exception {
        signIn("2");
        DbHelperAdapter db = new DbHelperAdapter(RuntimeEnvironment.getApplication());
        db.saveAttendance(new AttendanceBean("99", "11", "2", "2026-01-01", "08:00:00", "present", "", "", "1"));

        AfterLogin afterLogin = Robolectric.buildActivity(AfterLogin.class).setup().get();
        waitFor(() -> new DbHelperAdapter(afterLogin).AllAttendance().size() == 4);
        assertTrue(new DbHelperAdapter(afterLogin).AllDateWiseAttendance("2026-01-01").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(TrainerDashboard.class.getName(), next(afterLogin));
    }
}
