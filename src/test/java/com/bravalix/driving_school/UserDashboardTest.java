package com.bravalix.driving_school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalix.driving_school.bean.AttendanceBean;
import com.bravalix.driving_school.drivingSchoolApp.AttendanceDetails;
import com.bravalix.driving_school.drivingSchoolApp.Dashboard;
import com.bravalix.driving_school.drivingSchoolApp.UserDashboard;
import com.bravalix.driving_school.drivingSchoolApp.UserProfileUpdate;
import com.bravalix.driving_school.drivingSchoolApp.trainerDashboard.UserProfile;
import com.bravalix.driving_school.helper.DbHelperAdapter;
import com.bravalix.driving_school.services.GetAllAttendanceService;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.Map;

public class UserDashboardTest extends AppTest {

    /** The eleven extras the students' lists send, for a seed student. */
    private Intent student(Class<?> screen, String userAutoId) {
        Map<String, String> s = null;
        for (Map<String, String> row : backend.table("students")) {
            if (row.get("user_autoid").equals(userAutoId)) s = row;
        }
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("user_id", userAutoId)
                .putExtra("first_name", s.get("first_name")).putExtra("last_name", s.get("last_name"))
                .putExtra("middle_name", s.get("middle_name")).putExtra("image", s.get("image"))
                .putExtra("contact_no", s.get("contact_no")).putExtra("address_line", s.get("address"))
                .putExtra("vehicle_type", s.get("vehicle_type")).putExtra("balance_fees", s.get("balance_fees"))
                .putExtra("start_date", s.get("start_date")).putExtra("email_id", s.get("email_id"));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowTheStudentAndOnlyTheAdminGetsContactAndEdit() {
        signIn("1");
        UserDashboard admin = start(UserDashboard.class, student(UserDashboard.class, "11"));
        View details = shown(admin).getView();
        assertEquals("12 Park Lane", text(details, R.id.user_address));
        assertEquals("9811111111", text(details, R.id.contact_no));
        assertEquals("anita@mail.example", text(details, R.id.email));
        assertEquals("02 November, 2026", text(details, R.id.start_date));
        assertEquals("Car", text(details, R.id.vehical_type));
        assertEquals("1500", text(details, R.id.balance_fee));
        details.findViewById(R.id.fab).performClick();
        Intent edit = shadowOf(admin).getNextStartedActivity();
        assertEquals(UserProfileUpdate.class.getName(), edit.getComponent().getClassName());
        assertEquals("11", edit.getStringExtra("user_id"));

        signIn("2");
        UserDashboard trainer = start(UserDashboard.class, student(UserDashboard.class, "12"));
        details = shown(trainer).getView();
        assertEquals("-", text(details, R.id.email));
        assertEquals(View.GONE, details.findViewById(R.id.contact_no).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.fab).getVisibility());
        trainer.findViewById(R.id.profile).performClick();
        Intent profile = shadowOf(trainer).getNextStartedActivity();
        assertEquals(UserProfile.class.getName(), profile.getComponent().getClassName());

        // offline, and with no picture sent, the profile still shows the student
        shadowOf((ConnectivityManager) trainer.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        profile.removeExtra("image");
        UserProfile shownProfile = start(UserProfile.class, profile);
        assertEquals("Dhanesh", text(shownProfile.findViewById(android.R.id.content), R.id.fname));
        assertEquals("3 River Road", text(shownProfile.findViewById(android.R.id.content), R.id.address));
    }

    @Test
    public void markAttendanceChecksTheDistanceThenMarksOncePerDay() throws Exception {
        signIn("2");
        UserDashboard hub = start(UserDashboard.class, student(UserDashboard.class, "11"));
        hub.findViewById(R.id.l2).performClick();
        View form = shown(hub).getView();
        EditText date = form.findViewById(R.id.attendance_date);
        EditText distance = form.findViewById(R.id.attendance_distance);
        date.setText("2026-3-5");
        form.findViewById(R.id.submit).performClick();
        assertEquals("Enter valid Distance", distance.getError().toString());

        distance.setText("4");
        form.findViewById(R.id.submit).performClick();
        waitFor(() -> "Attendance Marked Successfully".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> row = backend.table("attendance").get(4);
        assertEquals("11", row.get("user_autoid"));
        assertEquals("2", row.get("user_id"));
        assertEquals("2026-03-05", row.get("date"));

        date.setText("2026-3-5");
        distance.setText("6");
        form.findViewById(R.id.submit).performClick();
        waitFor(() -> "Already Attendance Marked".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, backend.table("attendance").size());
    }

    @Test
    public void attendanceCalendarShowsTheStudentsDaysAfterTheServiceRefreshThatThenStops() throws Exception {
        signIn("1");
        Locale.setDefault(Locale.GERMANY); // a tap on a day still finds its row
        UserDashboard hub = start(UserDashboard.class, student(UserDashboard.class, "11"));
        Intent service = shadowOf(hub).getNextStartedService();
        assertEquals(GetAllAttendanceService.class.getName(), service.getComponent().getClassName());
        GetAllAttendanceService refresh = Robolectric.buildService(GetAllAttendanceService.class, service).create().startCommand(0, 1).get();
        waitFor(() -> new DbHelperAdapter(hub).AllAttendance().size() == 4);

        hub.findViewById(R.id.calendar).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(AttendanceDetails.class.getName(), intent.getComponent().getClassName());
        AttendanceDetails details = start(AttendanceDetails.class, intent);
        CompactCalendarView calendar = details.findViewById(R.id.compactcalendar_view);
        clickDay(calendar, "2026-12-02");
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll1).getVisibility());
        assertEquals("Attendance marked by:- Ravi Sharma", text(details.findViewById(R.id.ll1), R.id.marked));
        clickDay(calendar, "2026-12-03");
        assertEquals(View.GONE, details.findViewById(R.id.ll1).getVisibility());
        assertEquals("No records found", text(details.findViewById(android.R.id.content), R.id.empty_msg));
        waitFor(() -> shadowOf(refresh).isStoppedBySelf());
    }

    @Test
    public void reportListsTheStudentsRowsWithDayAndKmTotals() {
        signIn("1");
        DbHelperAdapter db = new DbHelperAdapter(RuntimeEnvironment.getApplication());
        db.saveAttendance(new AttendanceBean("1", "11", "2", "2026-12-01", "09:00:00", "present", "", "Ravi Sharma", "2.5"));
        db.saveAttendance(new AttendanceBean("2", "11", "2", "2026-12-02", "09:30:00", "present", "", "Ravi Sharma", "3.7"));
        db.saveAttendance(new AttendanceBean("3", "12", "2", "2026-12-01", "10:00:00", "present", "", "Ravi Sharma", "4"));

        UserDashboard hub = start(UserDashboard.class, student(UserDashboard.class, "11"));
        hub.findViewById(R.id.l3).performClick();
        View report = shown(hub).getView();
        assertEquals(2, count((RecyclerView) report.findViewById(R.id.report_recycler_view)));
        assertEquals("Total days: 2", text(report, R.id.total_days));
        assertEquals("Total km: 6", text(report, R.id.total_km));
    }

    @Test
    public void editUserChecksFieldsAndUpdatesTheStandIn() throws Exception {
        signIn("1");
        Intent intent = student(UserProfileUpdate.class, "11");
        intent.removeExtra("image");
        UserProfileUpdate edit = start(UserProfileUpdate.class, intent);
        assertEquals("Anita", text(edit.findViewById(android.R.id.content), R.id.fname));
        EditText address = edit.findViewById(R.id.address);
        address.setText("");
        edit.findViewById(R.id.update_user).performClick();
        assertEquals("Enter valid address", address.getError().toString());

        address.setText("99 New Road");
        ((EditText) edit.findViewById(R.id.balance_fees)).setText("900");
        // a refusal, or a reply it can't read, leaves the form usable
        Map<String, String> removed;
        synchronized (backend) { removed = backend.table("students").remove(0); }
        edit.findViewById(R.id.update_user).performClick();
        waitFor(() -> "Failed to update,try again!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(address.isEnabled());
        synchronized (backend) { backend.table("students").add(0, removed); }
        edit.findViewById(R.id.update_user).performClick();
        assertFalse(address.isEnabled());
        edit.checkStatus("<html>error</html>");
        assertTrue(address.isEnabled());
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        assertEquals(Dashboard.class.getName(), next(edit));
        Map<String, String> anita = backend.table("students").get(0);
        assertEquals("99 New Road", anita.get("address"));
        assertEquals("900", anita.get("balance_fees"));
    }
}
