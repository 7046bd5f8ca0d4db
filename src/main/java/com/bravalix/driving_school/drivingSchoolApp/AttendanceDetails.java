/*
 * Shows one user's attendance on a month calendar, reading from the local database that the
 * splash-screen sync fills. onCreate marks each day that has a stored record as a calendar event
 * and then shows today's entry. The calendar listener repeats the same lookup for a tapped day, or
 * for the first day of a newly scrolled month. Every lookup is keyed by the user_id intent extra
 * and a yyyy-MM-dd date string. The shared fields myData and size carry each lookup's result to
 * the check that shows the empty message. Only the first record of a day is displayed.
 */
package com.bravalix.driving_school.drivingSchoolApp;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bravalix.driving_school.R;
import com.bravalix.driving_school.bean.AttendanceBean;
import com.bravalix.driving_school.helper.DbHelperAdapter;
import com.bravalix.driving_school.helper.RequiredFunction;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AttendanceDetails extends AppCompatActivity {

    private Toolbar mToolbar;
    TextView title;
    TextView time, marked, name;
    LinearLayout linearLayout;
    CompactCalendarView compactCalendarView;
    /**
     * formatedDate is the yyyy-MM-dd key used for the database query. ToastDate holds the same day
     * as "MMM d, yyyy" and is only stored here.
     */
    String selectDate, user_id, ToastDate, formatedDate;
    Boolean is_shown = false;
    /**
     * size is the record count of the latest lookup. It is reassigned only when a lookup succeeds,
     * so if a lookup throws, the empty-message check sees the previous count.
     */
    int size = 0;
    private SimpleDateFormat dateFormatForMonth = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
    private SimpleDateFormat dateFormatForMonthOnly = new SimpleDateFormat("MMMM", Locale.getDefault());
    /**
     * This yyyy-MM-dd pattern matches the key format passed to AllUserDateAttendance.
     */
    private SimpleDateFormat dateFormatMonthScroll = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private SimpleDateFormat dateFormatForDate = new SimpleDateFormat("dd", Locale.getDefault());
    TextView empty_msg;
    public ArrayList<AttendanceBean> myData = new ArrayList<>();
    RequiredFunction rf = new RequiredFunction();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_details);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        final Typeface rob = Typeface.createFromAsset(AttendanceDetails.this.getAssets(),
                "fonts/Roboto-Medium.ttf");

        final Typeface roboto = Typeface.createFromAsset(AttendanceDetails.this.getAssets(),
                "fonts/Roboto-Light.ttf");


        ImageView home = findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home icon always opens Dashboard, whatever the user's role.
                startActivity(new Intent(AttendanceDetails.this, Dashboard.class));
            }
        });

        title = findViewById(R.id.main_toolbar_title);
        title.setTypeface(rob);

        time = findViewById(R.id.time);
        marked = findViewById(R.id.marked);
        name = findViewById(R.id.name);
        time.setTypeface(roboto);
        marked.setTypeface(roboto);
        name.setTypeface(roboto);

        linearLayout = findViewById(R.id.ll1);


        compactCalendarView = findViewById(R.id.compactcalendar_view);
        compactCalendarView.setUseThreeLetterAbbreviation(true);
        compactCalendarView.shouldScrollMonth(true);
        compactCalendarView.showPreviousMonth();
        compactCalendarView.getWeekNumberForCurrentMonth();
        compactCalendarView.setUseThreeLetterAbbreviation(true);
        compactCalendarView.displayOtherMonthDays(true);

        compactCalendarView.showCalendar();
        is_shown = true;

        final DbHelperAdapter objDbAdapter = new DbHelperAdapter(getApplicationContext());

        empty_msg = findViewById(R.id.empty_msg);
        empty_msg.setTypeface(rob);

        // Centres the calendar on the current month before the title is built from
        // getFirstDayOfCurrentMonth.
        gotoToday();

        // Every lookup below filters by this extra, so the launching screen must supply "user_id".
        user_id = getIntent().getStringExtra("user_id");

        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        String tt = dateFormatForDate.format(calendar.getTime());
        // The title joins today's two-digit day number with the month name and year of the month
        // the calendar is showing.
        title.setText(tt + " " + dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth()));

        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                // The clicked Date is turned back into text and re-parsed with an English pattern.
                // If the parse throws, the details panel is not updated, and only the
                // empty-message check at the end of the method runs.
                selectDate = dateClicked.toString();
                DateFormat inputFormat = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
                try {
                    Date date = inputFormat.parse(String.valueOf(dateClicked));
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.setTime(date);
                    SimpleDateFormat ANDROID_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat FORMATTED_DATE_TOAST = new SimpleDateFormat("MMM d, yyyy");
                    // This yyyy-MM-dd form is the key the database query expects.
                    formatedDate = ANDROID_DATE_FORMAT.format(calendar1.getTime());
                    ToastDate = FORMATTED_DATE_TOAST.format(calendar1.getTime());

                    String tt = dateFormatForDate.format(date);
                    title.setText(tt + " " + dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth()));
                    title.setTypeface(rob);
                    SimpleDateFormat fullMonth = new SimpleDateFormat("MMM dd, yyyy");
                    String fullDate = fullMonth.format(calendar1.getTime());

                    try {
                        DbHelperAdapter objDbAdapter = new DbHelperAdapter(getApplicationContext());
                        myData = objDbAdapter.AllUserDateAttendance(user_id, formatedDate);

                        size = myData.size();

                        // An empty result only hides the details panel. The empty message is shown
                        // afterwards by the size check, which sits outside the try.
                        if (myData.size() == 0) {
                            linearLayout.setVisibility(View.GONE);
                        } else {
                            empty_msg.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.VISIBLE);

                            // When a day has several records, only the first one returned is
                            // displayed.
                            marked.setText("Attendance marked by:- " + myData.get(0).getParent_name());
                            name.setText("Name:- " + myData.get(0).getUser_name());
                            time.setText(" " + myData.get(0).getTime() + " ");
                        }
                    } catch (Exception ignored) {
                    }

                } catch (ParseException e) {
                }

                // This runs even when the lookup threw, which is why it sits outside both try
                // blocks.
                if (size == 0) {
                    empty_msg.setVisibility(View.VISIBLE);
                    empty_msg.setText(R.string.empty_msg);
                }


            }

            // A month is treated as current by comparing month names only. If the names match, the
            // title uses today's day number; otherwise it uses the day of the new month's first
            // date, which is 01. The same month in another year therefore also takes the today
            // branch.
            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {


                Date datee = new Date();
                String currentMonth = dateFormatForMonthOnly.format(datee);
                String scrolledMonth = dateFormatForMonthOnly.format(firstDayOfNewMonth);
                String dateScrolledFull = dateFormatMonthScroll.format(firstDayOfNewMonth);
                if (currentMonth.equals(scrolledMonth)) {
                    String tt = dateFormatForDate.format(datee);
                    title.setText(tt + " " + dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth()));
                    title.setTypeface(rob);
                } else {
                    String tt = dateFormatForDate.format(compactCalendarView.getFirstDayOfCurrentMonth());
                    title.setText(tt + " " + dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth()));
                    title.setTypeface(rob);
                }

                try {
                    DbHelperAdapter objDbAdapter = new DbHelperAdapter(getApplicationContext());
                    // After scrolling, the details show the records for the first day of the new
                    // month, not for today.
                    myData = objDbAdapter.AllUserDateAttendance(user_id, dateScrolledFull);
                    size = myData.size();
                    if (myData.size() == 0) {
                        linearLayout.setVisibility(View.GONE);
                    } else {

                        linearLayout.setVisibility(View.VISIBLE);
                        empty_msg.setVisibility(View.GONE);
                        marked.setText("Attendance marked by:- " + myData.get(0).getParent_name());
                        name.setText("Name:- " + myData.get(0).getUser_name());
                        time.setText(" " + myData.get(0).getTime() + " ");
                    }
                } catch (Exception ignored) {
                }

                if (size == 0) {
                    empty_msg.setVisibility(View.VISIBLE);
                    empty_msg.setText(R.string.empty_msg);
                }
            }
        });

        try {

            DbHelperAdapter objDbAdapter1 = new DbHelperAdapter(getApplicationContext());

            // This local list shadows the field, so marking events does not change myData.
            ArrayList<AttendanceBean> myData = objDbAdapter1.AllUserAttendance(user_id);

            for (int i = 0; i < myData.size(); i++) {

                String dd = myData.get(i).getDate();
                Date eventDate = null;
                try {
                    // The day pattern "d" with an appended midnight time parses stored dates
                    // whether or not the day is zero-padded. If parsing fails, eventDate stays
                    // null, getTime throws, and the outer catch ends the loop, so the remaining
                    // records get no marker.
                    eventDate = new SimpleDateFormat("yyyy-MM-d HH:mm:ss").parse(dd + " 00:00:00");
                } catch (ParseException e) {

                }
                Long timestamp = eventDate.getTime();


                Event ev2 = new Event(ContextCompat.getColor(getApplicationContext(), R.color.calendar_date), timestamp);


                compactCalendarView.addEvent(ev2, true);
            }
            // Redraws the calendar so the events just added become visible.
            compactCalendarView.invalidate();
        } catch (Exception ignored) {
        }


        // Today's date in yyyy-MM-dd form drives the details shown on first display.
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault()).format(new Date());

        try {
            myData = objDbAdapter.AllUserDateAttendance(user_id, timeStamp);

            size = myData.size();

            if (myData.size() == 0) {
                linearLayout.setVisibility(View.GONE);
            } else {
                empty_msg.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);

                marked.setText("Attendance marked by:- " + myData.get(0).getParent_name());
                name.setText("Name:- " + myData.get(0).getUser_name());
                time.setText(" " + myData.get(0).getTime() + " ");
            }
        } catch (Exception ignored) {
        }

        if (size == 0) {

            empty_msg.setVisibility(View.VISIBLE);
            empty_msg.setText(R.string.empty_msg);
        }

    }


    /**
     * Moves the calendar to the current date, using the default locale's calendar.
     */
    public void gotoToday() {
        compactCalendarView.setCurrentDate(Calendar.getInstance(Locale.getDefault()).getTime());
    }



    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_close, menu);
        return true;
    }



    /**
     * The close menu item behaves exactly like Back and finishes the screen.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.close) {
            super.onBackPressed();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
