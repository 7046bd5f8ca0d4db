package com.bravalix.driving_school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.bravalix.driving_school.drivingSchoolApp.AfterLogin;
import com.bravalix.driving_school.drivingSchoolApp.Login;
import com.bravalix.driving_school.drivingSchoolApp.SharedPrefs;
import com.bravalix.driving_school.drivingSchoolApp.Splash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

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
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AfterLogin.class.getName(), next.getComponent().getClassName());
    }
}
