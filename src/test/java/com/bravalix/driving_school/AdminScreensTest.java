/*
 * Drives the admin's screens against the test backend. It covers the dashboard's tabs, back
 * handling and cache clearing, and the calendar's sync with the local attendance table. It also
 * covers the trainer and student lists with search, refresh and their popups or hubs, plus the
 * trainer edit and student add forms. Each form is tried against a refusal, an unreadable reply
 * and success. Each test signs in as user "1", and the waits cover replies that arrive on other
 * threads.
 */
package com.bravalix.driving_school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravalix.driving_school.bean.AttendanceBean;
import com.bravalix.driving_school.drivingSchoolApp.AddUser;
import com.bravalix.driving_school.drivingSchoolApp.Dashboard;
import com.bravalix.driving_school.drivingSchoolApp.MonthDashboard;
import com.bravalix.driving_school.drivingSchoolApp.Trainer;
import com.bravalix.driving_school.drivingSchoolApp.TrainerProfileUpdate;
import com.bravalix.driving_school.drivingSchoolApp.UserDashboard;
import com.bravalix.driving_school.drivingSchoolApp.Users;
import com.bravalix.driving_school.helper.DbHelperAdapter;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdminScreensTest extends AppTest {

    @Test
    public void dashboardSwapsTabsReturnsToTheCalendarAndEmptiesTheCache() throws Exception {
        signIn("1");
        backend.stop(); // no replies: Volley writes none to the cache while the test looks at it
        ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class).setup();
        Dashboard dashboard = controller.get();
        // Dashboard opens on the calendar, and its fragments are identified by their tags.
        assertEquals("Calendar", shown(dashboard).getTag());

        dashboard.findViewById(R.id.l2).performClick();
        assertEquals("Trainer", shown(dashboard).getTag());
        // ImageView.setColorFilter(int) uses SRC_ATOP, so the expected filter is built with the
        // same mode and the tab's orange.
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#FF5722"), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) dashboard.findViewById(R.id.m_cal)).getColorFilter());
        dashboard.findViewById(R.id.l3).performClick();
        assertEquals("Users", shown(dashboard).getTag());

        // Back from a tab returns to the calendar. On the calendar, the first back only shows the
        // toast and starts nothing, and the second starts the home screen.
        dashboard.onBackPressed();
        assertEquals("Calendar", shown(dashboard).getTag());
        dashboard.onBackPressed();
        assertEquals("Press the back button once again to close the application.", ShadowToast.getTextOfLatestToast());
        assertNull(next(dashboard));
        dashboard.onBackPressed();
        assertTrue(shadowOf(dashboard).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // Any file in the cache directory must be gone once the dashboard stops.
        File cached = new File(dashboard.getCacheDir(), "picture");
        assertTrue(cached.createNewFile());
        controller.pause().stop();
        assertFalse(cached.exists());
    }

    @Test
    public void calendarReplacesAndAcknowledgesUpdatedRowsAndListsADay() throws Exception {
        signIn("1");
        DbHelperAdapter db = new DbHelperAdapter(RuntimeEnvironment.getApplication());
        // One locally saved row is on a past day, and one is today under a different student.
        db.saveAttendance(new AttendanceBean("1", "11", "2", "2026-11-30", "08:00:00", "present", "Anita Desai", "Ravi Sharma", "1"));
        db.saveAttendance(new AttendanceBean("50", "12", "2", today(), "07:00:00", "present", "Dhanesh Patil", "Ravi Sharma", "2"));

        Dashboard dashboard = start(Dashboard.class, null);
        View calendar = ((MonthDashboard) shown(dashboard)).getView();
        CompactCalendarView days = calendar.findViewById(R.id.compactcalendar_view);
        RecyclerView list = calendar.findViewById(R.id.calendar_recycler_view);
        // Today's saved row shows as one calendar event and one list row before any sync.
        assertEquals(1, days.getEvents(date(today())).size());
        assertEquals(1, count(list));

        // The backend marks a row acknowledged by setting its flag to "0". The test waits until
        // both rows are acknowledged.
        waitFor(() -> backend.table("attendance").get(3).get("flag").equals("0")
                && backend.table("attendance").get(0).get("flag").equals("0"));
        // After sync, the past day's local row is gone and the table holds three rows from the
        // backend.
        assertTrue(new DbHelperAdapter(dashboard).AllDateWiseAttendance("2026-11-30").isEmpty());
        assertEquals(3, new DbHelperAdapter(dashboard).AllAttendance().size());

        clickDay(days, "2026-12-01");
        assertEquals(1, count(list));
        TextView empty = calendar.findViewById(R.id.empty_msg);
        assertEquals(View.GONE, empty.getVisibility());
        // Picking a day with no rows shows the empty message in place of the list.
        clickDay(days, "2026-12-25");
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No records found", empty.getText().toString());
    }

    @Test
    public void trainerListRefreshesSearchesAndOpensTheProfilePopup() throws Exception {
        signIn("1");
        // Gives the trainer at staff index 1 a picture, so its popup loads an image rather than
        // only the initials badge.
        backend.table("staff").get(1).put("profile_image", "ravi.jpg");
        Dashboard dashboard = start(Dashboard.class, null);
        dashboard.findViewById(R.id.l2).performClick();
        Trainer trainers = (Trainer) shown(dashboard);
        RecyclerView list = trainers.getView().findViewById(R.id.trainer_recycler_view);
        waitFor(() -> count(list) == 2);

        ((EditText) trainers.getView().findViewById(R.id.search)).setText("me");
        assertEquals(1, count(list));
        clickRow(list, 0);
        Dialog popup = ShadowDialog.getLatestDialog();
        // The popup's name and address start with a space, and the expected texts keep it.
        assertEquals(" Meera Iyer", ((TextView) popup.findViewById(R.id.name)).getText().toString());
        assertEquals(" 9 Hill Street", ((TextView) popup.findViewById(R.id.address)).getText().toString());
        popup.findViewById(R.id.close).performClick();
        assertFalse(popup.isShowing());

        // a refresh after the search shows everyone, and each row opens the person it shows
        Map<String, String> added = new LinkedHashMap<>(backend.table("staff").get(1));
        added.put("user_id", "9");
        added.put("first_name", "Sunil");
        added.put("username", "sunil");
        added.put("last_name", "");
        backend.table("staff").add(added);
        ((SwipeRefreshLayout) trainers.getView().findViewById(R.id.swipe)).setRefreshing(true);
        trainers.onRefresh();
        waitFor(() -> count(list) == 3);
        // After the refresh the search no longer applies. Row 2 is the added trainer, and row 0
        // opens the trainer whose picture was set above.
        clickRow(list, 2);
        assertEquals(" Sunil ", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.name)).getText().toString());
        clickRow(list, 0);
        assertEquals(" Ravi Sharma", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.name)).getText().toString());
        assertNotNull(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.profile_image)).getDrawable());

        // More details on row 1 opens the edit screen with that row's user_id and username.
        clickRow(list, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.moreDetails).performClick();
        Intent edit = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(TrainerProfileUpdate.class.getName(), edit.getComponent().getClassName());
        assertEquals("3", edit.getStringExtra("user_id"));
        assertEquals("meera", edit.getStringExtra("username"));
    }

    @Test
    public void trainerEditChecksTheLastNameAndUpdatesTheStandIn() throws Exception {
        signIn("1");
        // Keeps the row object so it can be removed and put back later, which switches the backend
        // between refusing and accepting.
        Map<String, String> ravi = backend.table("staff").get(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainerProfileUpdate.class)
                .putExtra("user_id", "2").putExtra("first_name", "Ravi").putExtra("middle_name", "Kumar")
                .putExtra("last_name", "Sharma").putExtra("image", "").putExtra("contact_no", ravi.get("contact_no"))
                .putExtra("address_line", ravi.get("address")).putExtra("email_id", ravi.get("email_id"))
                .putExtra("username", "ravi").putExtra("password", "ravi1234");
        TrainerProfileUpdate edit = start(TrainerProfileUpdate.class, intent);
        EditText lname = edit.findViewById(R.id.lname);
        assertEquals("Sharma", lname.getText().toString());

        // This form's last-name error ends in a space, and the assertion matches it exactly.
        lname.setText("");
        edit.findViewById(R.id.update_user).performClick();
        assertEquals("Enter valid last name ", lname.getError().toString());

        lname.setText("Verma");
        // a refusal, or a reply it can't read, leaves the form usable
        synchronized (backend) { backend.table("staff").remove(ravi); }
        edit.findViewById(R.id.update_user).performClick();
        waitFor(() -> "Failed to update,try again!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(lname.isEnabled());
        // The row is put back at its old index, so the next send succeeds. The field is locked
        // while that send is in flight.
        synchronized (backend) { backend.table("staff").add(1, ravi); }
        edit.findViewById(R.id.update_user).performClick();
        assertFalse(lname.isEnabled());
        // Feeding HTML to checkStatus1 by hand unlocks the form. The pending real reply still
        // arrives afterwards and opens Dashboard.
        edit.checkStatus1("<html>error</html>");
        assertTrue(lname.isEnabled());
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        assertEquals(Dashboard.class.getName(), next(edit));
        // The backend now holds the new last name.
        assertEquals("Verma", backend.table("staff").get(1).get("last_name"));
    }

    @Test
    public void usersListShowsEveryStudentToTheAdminAndOpensTheirHub() throws Exception {
        signIn("1");
        // Clearing one student's last name checks that the row still lists and opens.
        backend.table("students").get(3).put("last_name", "");
        Dashboard dashboard = start(Dashboard.class, null);
        dashboard.findViewById(R.id.l3).performClick();
        Users users = (Users) shown(dashboard);
        RecyclerView list = users.getView().findViewById(R.id.user_recycler_view);
        // The admin sees all four students. Row 3 opens the student with id "14".
        waitFor(() -> count(list) == 4);
        clickRow(list, 3);
        assertEquals("14", shadowOf(dashboard).getNextStartedActivity().getStringExtra("user_id"));

        ((EditText) users.getView().findViewById(R.id.search)).setText("dh");
        assertEquals(1, count(list));
        clickRow(list, 0);
        Intent hub = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(UserDashboard.class.getName(), hub.getComponent().getClassName());
        assertEquals("12", hub.getStringExtra("user_id"));
        assertEquals("3 River Road", hub.getStringExtra("address_line"));
        assertEquals("2026-11-15", hub.getStringExtra("start_date"));
        assertEquals("500", hub.getStringExtra("balance_fees"));
        // The hub receives exactly eleven extras, including the address, start date and balance
        // fees.
        assertEquals(11, hub.getExtras().size());

        // after a refresh each row opens the student it shows
        ((SwipeRefreshLayout) users.getView().findViewById(R.id.swipe)).setRefreshing(true);
        // After a refresh, row 0 opens the first student in the full list rather than the one from
        // the earlier search.
        users.onRefresh();
        waitFor(() -> count(list) == 4);
        clickRow(list, 0);
        assertEquals("11", shadowOf(dashboard).getNextStartedActivity().getStringExtra("user_id"));
    }

    @Test
    public void addUserChecksFieldsInOrderAndSendsThePickedDateAndCroppedPhoto() throws Exception {
        signIn("1");
        AddUser add = start(AddUser.class, null);
        // An empty form fails on the first name first, and that message ends in a space.
        add.findViewById(R.id.add_user).performClick();
        assertEquals("Enter valid first name ", ((EditText) add.findViewById(R.id.fname)).getError().toString());

        ((EditText) add.findViewById(R.id.fname)).setText("Nisha");
        ((EditText) add.findViewById(R.id.lname)).setText("Gupta");
        ((EditText) add.findViewById(R.id.contactno)).setText("9855555555");
        ((EditText) add.findViewById(R.id.address)).setText("5 Hill Road");
        ((EditText) add.findViewById(R.id.vehicle_type)).setText("Car");
        // Balance fees are checked after the fields above, and the start date only after the fees.
        add.findViewById(R.id.add_user).performClick();
        assertEquals("Enter valid balance fees", ((EditText) add.findViewById(R.id.balance_fees)).getError().toString());
        ((EditText) add.findViewById(R.id.balance_fees)).setText("1000");
        add.findViewById(R.id.add_user).performClick();
        EditText startDate = add.findViewById(R.id.start_date);
        assertEquals("Enter valid start date", startDate.getError().toString());

        // Tapping the date field opens a DatePickerDialog. The looper is idled so the dialog
        // exists before the test reads it.
        startDate.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's month is zero-based, so month index 2 is written as 3. The day is written
        // without zero padding.
        picker.updateDate(2026, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2026-3-5", startDate.getText().toString());

        // Tapping the picture starts the picker, and its result starts the cropper. The test
        // writes an 8×8 PNG to the cropper's output URI before returning that result.
        add.findViewById(R.id.profile).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(add).getNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        // Drains the picker and cropper intents, so the next started activity checked is the one
        // after the send.
        while (shadowOf(add).getNextStartedActivity() != null) {
            // the picker's and the cropper's intents
        }

        // a refusal, or a reply it can't read, leaves the form usable
        EditText vehicle = add.findViewById(R.id.vehicle_type);
        // A single space passes the form's checks, and the backend refuses it. The form is
        // editable again after the failure toast.
        vehicle.setText(" ");
        add.findViewById(R.id.add_user).performClick();
        waitFor(() -> "Failed to update,try again!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(vehicle.isEnabled());
        vehicle.setText("Car");
        add.findViewById(R.id.add_user).performClick();
        assertFalse(vehicle.isEnabled());
        // Feeding HTML to checkStatus unlocks the form. The pending real reply still goes through
        // and opens Dashboard.
        add.checkStatus("<html>error</html>");
        assertTrue(vehicle.isEnabled());
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        assertEquals(Dashboard.class.getName(), next(add));
        List<Map<String, String>> students = backend.table("students");
        Map<String, String> nisha = students.get(students.size() - 1);
        assertEquals("Nisha", nisha.get("first_name"));
        assertEquals("2026-3-5", nisha.get("start_date"));
        // The backend stores the uploaded picture under a name ending in ".jpg".
        assertTrue(nisha.get("image").endsWith(".jpg"));

        Dashboard dashboard = start(Dashboard.class, null);
        dashboard.findViewById(R.id.l3).performClick();
        RecyclerView list = ((Users) shown(dashboard)).getView().findViewById(R.id.user_recycler_view);
        // The new student is the fifth row. The test waits until its list photo has loaded as a
        // bitmap.
        waitFor(() -> count(list) == 5);
        clickRow(list, 4);
        ImageView photo = list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.profile);
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
    }
}
