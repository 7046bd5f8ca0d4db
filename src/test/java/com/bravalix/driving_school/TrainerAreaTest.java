package com.bravalix.driving_school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalix.driving_school.drivingSchoolApp.UserDashboard;
import com.bravalix.driving_school.drivingSchoolApp.trainerDashboard.TrainerDashboard;
import com.bravalix.driving_school.drivingSchoolApp.trainerDashboard.TrainerMonthDashboard;
import com.bravalix.driving_school.drivingSchoolApp.trainerDashboard.TrainerUnderUsers;
import com.bravalix.driving_school.helper.DbHelperAdapter;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TrainerAreaTest extends AppTest {

    @Test
    public void trainerDashboardSwapsToStudentsAndBackToTheCalendarAndEmptiesTheCache() throws Exception {
        signIn("2");
        backend.stop(); // no replies: Volley writes none to the cache while the test looks at it
        ActivityController<TrainerDashboard> controller = Robolectric.buildActivity(TrainerDashboard.class).setup();
        TrainerDashboard dashboard = controller.get();
        assertEquals("Calendar", shown(dashboard).getTag());
        assertTrue(shown(dashboard) instanceof TrainerMonthDashboard);
        dashboard.findViewById(R.id.l2).performClick();
        assertTrue(shown(dashboard) instanceof TrainerUnderUsers);
        assertEquals("User", shown(dashboard).getTag());
        dashboard.onBackPressed();
        assertTrue(shown(dashboard) instanceof TrainerMonthDashboard);
        dashboard.onBackPressed();
        assertEquals("Press the back button once again to close the application.", ShadowToast.getTextOfLatestToast());
        assertNull(next(dashboard));

        File cached = new File(dashboard.getCacheDir(), "picture");
        assertTrue(cached.createNewFile());
        controller.pause().stop();
        assertFalse(cached.exists());
    }

    @Test
    public void trainerCalendarStoresAndAcknowledgesUpdatedRowsAndListsADay() throws Exception {
        signIn("2");
        Locale.setDefault(Locale.GERMANY); // a tap on a day still finds its rows
        TrainerDashboard dashboard = start(TrainerDashboard.class, null);
        List<Map<String, String>> rows = backend.table("attendance");
        waitFor(() -> rows.get(0).get("flag").equals("0") && rows.get(3).get("flag").equals("0"));
        rows.get(1).put("flag", "1");

        dashboard.findViewById(R.id.l1).performClick();
        View calendar = ((TrainerMonthDashboard) shown(dashboard)).getView();
        waitFor(() -> backend.table("attendance").get(1).get("flag").equals("0"));
        assertEquals(1, new DbHelperAdapter(dashboard).AllDateWiseAttendance("2026-12-02").size());

        CompactCalendarView days = calendar.findViewById(R.id.compactcalendar_view);
        RecyclerView list = calendar.findViewById(R.id.calendar_recycler_view);
        clickDay(days, "2026-12-02");
        assertEquals(1, count(list));
        assertEquals(View.GONE, calendar.findViewById(R.id.empty_msg).getVisibility());
        clickDay(days, "2026-12-10");
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.empty_msg).getVisibility());
    }

    @Test
    public void trainerSeesOnlyTheirStudentsAndOpensTheirHub() throws Exception {
        signIn("2");
        TrainerDashboard dashboard = start(TrainerDashboard.class, null);
        dashboard.findViewById(R.id.l2).performClick();
        TrainerUnderUsers students = (TrainerUnderUsers) shown(dashboard);
        RecyclerView list = students.getView().findViewById(R.id.user_recycler_view);
        waitFor(() -> count(list) == 2);

        ((EditText) students.getView().findViewById(R.id.search)).setText("dh");
        assertEquals(1, count(list));
        clickRow(list, 0);
        Intent hub = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(UserDashboard.class.getName(), hub.getComponent().getClassName());
        assertEquals("12", hub.getStringExtra("user_id"));
        assertEquals("Dhanesh", hub.getStringExtra("first_name"));
    }

    @Test
    public void markattendanceMarksTodayOnce() throws Exception {
        signIn("2");
        TrainerDashboard dashboard = start(TrainerDashboard.class, null);
        dashboard.findViewById(R.id.l2).performClick();
        TrainerUnderUsers students = (TrainerUnderUsers) shown(dashboard);

        students.markattendance("present", "2", "12");
        waitFor(() -> "Attendance Marked Successfully".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> row = backend.table("attendance").get(4);
        assertEquals("12", row.get("user_autoid"));
        assertEquals(today(), row.get("date"));

        students.markattendance("present", "2", "12");
        waitFor(() -> "Already Attendance Marked".equals(ShadowToast.getTextOfLatestToast()));
    }
}
