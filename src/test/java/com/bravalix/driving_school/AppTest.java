package com.bravalix.driving_school;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;


import com.bravalix.driving_school.helper.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.function.BooleanSupplier;

import php.Backend;

/**
 * Base of the screen tests: a fresh backend stand-in for each test, with URL.ip pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        URL.ip = "127.0.0.1:" + backend.port();
        URL.ip_images = "127.0.0.1:" + backend.port() + "/";
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper, where Volley delivers, until the condition holds (at most 10 s). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Saves the preferences that Login saves, for the seed person with that user_id. */
    protected void signIn(String userId) {
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("driving_school", Context.MODE_PRIVATE).edit();
        for (Map<String, String> row : backend.table("staff")) {
            if (row.get("user_id").equals(userId)) {
                for (Map.Entry<String, String> e : row.entrySet()) editor.putString(e.getKey(), e.getValue());
            }
        }
        editor.putString("loginStatus", "true").commit();
    }
}
