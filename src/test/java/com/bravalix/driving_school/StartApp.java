package com.bravalix.driving_school;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravalix.driving_school.drivingSchoolApp.Login;
import com.bravalix.driving_school.drivingSchoolApp.Splash;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Not a test: starts the app at its launcher under Robolectric, against the backend stand-in, and
 * prints each screen it reaches with the texts it shows. With -Dlogin=username:password it logs in
 * on the login screen. Run: mvn -q test -Dtest=StartApp -Dlogin=admin:admin123
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        String login = System.getProperty("login");
        Activity screen = Robolectric.buildActivity(Splash.class).setup().get();
        for (int step = 0; step < 6; step++) {
            List<String> texts = new ArrayList<>();
            collect(screen.getWindow().getDecorView(), texts);
            System.out.println("Reached " + screen.getClass().getSimpleName() + ": " + texts);
            if (screen instanceof Login && login != null) {
                ((EditText) screen.findViewById(R.id.username)).setText(login.split(":")[0]);
                ((EditText) screen.findViewById(R.id.password)).setText(login.split(":")[1]);
                screen.findViewById(R.id.login_button).performClick();
            }
            final Activity current = screen;
            try {
                waitFor(() -> {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    return shadowOf(current).peekNextStartedActivity() != null;
                });
            } catch (AssertionError stays) {
                return;
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
