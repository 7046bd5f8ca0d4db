/*
 * Gives each Robolectric screen test a freshly started php.Backend and points the app's static
 * URL.ip and URL.ip_images at it; after each test it stops that backend and restores the default
 * Locale. Subclasses seed a session with signIn, open screens with start, and act on them with
 * clickRow and clickDay. They then read results back through next, shown and count. Network
 * replies come through the main looper, so a test sees them only after waitFor has idled that
 * looper.
 */
package com.bravalix.driving_school;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;


import com.bravalix.driving_school.helper.URL;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import php.Backend;

/**
 * Base of the screen tests: a fresh backend stand-in for each test, with URL.ip pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;
    /**
     * Read once when the instance is built, so stopBackend can put the default back after a test
     * changes it.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void startBackend() throws Exception {
        // The port comes from backend.port() rather than a fixed number, so the URLs follow
        // whatever port this backend reports.
        backend = Backend.start(0);
        // URL.ip and URL.ip_images are static, so every test must reassign them for its own
        // backend; the two differ only by the trailing slash.
        URL.ip = "127.0.0.1:" + backend.port();
        URL.ip_images = "127.0.0.1:" + backend.port() + "/";
    }

    @After
    public void stopBackend() {
        backend.stop();
        Locale.setDefault(locale);
    }

    /** Runs the main looper, where Volley delivers, until the condition holds (at most 10 s). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition before each round: 500 rounds of idle plus a 20 ms sleep give the
        // 10 s bound.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle and check, so a reply that landed during the final sleep still counts.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Saves the preferences that Login saves, for the seed person with that user_id: all but the password. */
    protected void signIn(String userId) {
        // Writes into the private "driving_school" preferences file.
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("driving_school", Context.MODE_PRIVATE).edit();
        // Every staff row whose user_id matches is copied, and later matches overwrite earlier
        // ones; with no match only loginStatus is written.
        for (Map<String, String> row : backend.table("staff")) {
            if (row.get("user_id").equals(userId)) {
                for (Map.Entry<String, String> e : row.entrySet()) {
                    if (!e.getKey().equals("password")) editor.putString(e.getKey(), e.getValue());
                }
            }
        }
        // commit() writes synchronously, so the values are in place before the test starts an
        // activity.
        editor.putString("loginStatus", "true").commit();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The class name of the activity this one started last, taken off the record. */
    protected static String next(Activity activity) {
        // getNextStartedActivity removes the intent from the record, so a second call yields the
        // following start or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The fragment in rootLayout once the pending transactions ran. */
    protected static Fragment shown(AppCompatActivity activity) {
        // Pending fragment transactions only commit when the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.rootLayout);
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    protected static void clickRow(RecyclerView list, int position) {
        // A RecyclerView has no view holders until it is measured and laid out, so the position
        // must fall inside the rows that fit in 480×1600 px.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** What a tap on that day (yyyy-MM-dd) of the calendar reports to the screen's listener. */
    protected static void clickDay(CompactCalendarView calendar, String day) throws Exception {
        // Reaches the library's private controller and its listener by reflection and calls
        // onDayClick directly, skipping touch handling. If either private field name differs,
        // getDeclaredField throws NoSuchFieldException.
        Field controllerField = CompactCalendarView.class.getDeclaredField("compactCalendarController");
        controllerField.setAccessible(true);
        Object controller = controllerField.get(calendar);
        Field listenerField = controller.getClass().getDeclaredField("listener");
        listenerField.setAccessible(true);
        ((CompactCalendarView.CompactCalendarViewListener) listenerField.get(controller)).onDayClick(date(day));
    }

    protected static Date date(String day) throws Exception {
        // Parses in the default time zone, giving local midnight of that day.
        return new SimpleDateFormat("yyyy-MM-dd").parse(day);
    }

    protected static String today() {
        // Uses the same pattern as date(), so today() can be passed straight to it or compared
        // with stored dates.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
