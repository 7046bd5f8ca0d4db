/*
 * Shows a month calendar of attendance records kept in the local database, with a list of the
 * records for one chosen day. Setup configures the calendar and list, asks the server for all
 * attendance when a connection exists, marks each locally stored record's date with a green event,
 * and lists today's records. Clicking a day lists that day's records, and scrolling the month
 * lists the first day of the new month. Server replies arrive later through Volley: each record is
 * saved locally and then reported back with its own flag request. The list-filling steps share
 * myData, size, adapter and the empty message view.
 */
package com.bravalix.driving_school.drivingSchoolApp.trainerDashboard;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bravalix.driving_school.R;
import com.bravalix.driving_school.adapter.UserAttendanceRecyclerViewAdapter;
import com.bravalix.driving_school.bean.AttendanceBean;
import com.bravalix.driving_school.dialog.ProgAdminDialog;
import com.bravalix.driving_school.drivingSchoolApp.AfterSplash;
import com.bravalix.driving_school.helper.AppController;
import com.bravalix.driving_school.helper.DbHelperAdapter;
import com.bravalix.driving_school.helper.RequiredFunction;
import com.bravalix.driving_school.helper.URL;
import com.bravalix.driving_school.parser.Parser;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class TrainerMonthDashboard extends Fragment {
    Toolbar mToolbar;
    CompactCalendarView compactCalendarView;
    Boolean is_shown = false;
    /**
     * The clicked day in yyyy-MM-dd form, which is the key passed to the local date-wise query.
     */
    String formatedDate;
    public RecyclerView mRecyclerView;
    public RecyclerView.Adapter adapter;
    public RecyclerView.LayoutManager mLayoutManager;
    RequiredFunction rf = new RequiredFunction();
    /**
     * Text of the last clicked Date as produced by Date.toString.
     */
    String selectDate;
    TextView empty_msg;

    /**
     * The clicked day in "MMM d, yyyy" form.
     */
    String ToastDate;
    private SimpleDateFormat dateFormatForMonth = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
    private SimpleDateFormat dateFormatForMonthOnly = new SimpleDateFormat("MMMM", Locale.getDefault());
    private SimpleDateFormat dateFormatForDate = new SimpleDateFormat("dd", Locale.getDefault());
    /**
     * Uses the same yyyy-MM-dd pattern as the stored record dates, so its output can be used as a
     * query key.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * The records most recently loaded. It is replaced by the initial load, every day click, every
     * month scroll and every parsed server reply.
     */
    ArrayList<AttendanceBean> myData = new ArrayList<AttendanceBean>();
    /**
     * Every stored record, read once during setup only to place calendar events.
     */
    ArrayList<AttendanceBean> myDataoffline1 = new ArrayList<AttendanceBean>();

    /**
     * Record count from the latest local query. The empty-message check after each query reads it,
     * so when a query throws, the previous count decides whether the message appears.
     */
    int size = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this the fragment is never asked to add more_menu to the toolbar.
        setHasOptionsMenu(true);

        return inflater.inflate(R.layout.activity_trainer_month_calendar, container, false);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

// ACTIVATE TOOLBAR
        mToolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);

        compactCalendarView = view.findViewById(R.id.compactcalendar_view);
        compactCalendarView.setUseThreeLetterAbbreviation(true);
        compactCalendarView.shouldScrollMonth(true);
        compactCalendarView.showPreviousMonth();
        compactCalendarView.getWeekNumberForCurrentMonth();
        compactCalendarView.setUseThreeLetterAbbreviation(true);
        compactCalendarView.displayOtherMonthDays(true);
        compactCalendarView.showCalendar();

        is_shown = true;

        // The font is applied only to the empty message.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Medium.ttf");

        empty_msg = view.findViewById(R.id.empty_msg);
        empty_msg.setTypeface(tf);
        mRecyclerView = view.findViewById(R.id.calendar_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // This second manager, kept in mLayoutManager, replaces the one set just above, so it is
        // the one the list uses.
        mLayoutManager = new LinearLayoutManager(getContext().getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Moves the calendar back to today's month after the earlier showPreviousMonth call. This
        // makes the title below and later getFirstDayOfCurrentMonth calls refer to the current
        // month.
        gotoToday();

        final Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // The server fetch runs only when connected, and offline only a toast is shown. Either way
        // the calendar and list below are filled from the local database. That data does not yet
        // include this fetch, because its reply arrives asynchronously.
        if (rf.isConnected(getActivity())) {
            try {
                // GetAllAttendanceWithUpdatedFlag.php
                GetAllAttendanceData();

            } catch (Exception e) {

            }
        } else {
            Toast.makeText(getContext(), R.string.poor_internet, Toast.LENGTH_LONG).show();
        }

        // Two-digit day of month, for example day 7 gives "07".
        final String date = dateFormatForDate.format(c.getTime());

        final TextView title = view.findViewById(R.id.main_toolbar_title);
        // Day number followed by the "MMMM yyyy" month name and year of the calendar's current
        // month.
        title.setText(date + " " + dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth()));

        ImageView Profile = view.findViewById(R.id.profile);
        Profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ProgAdminDialog ProfileDialog = new ProgAdminDialog(getActivity());
                ProfileDialog.show();
            }
        });


        // Both callbacks refill the shared list from the local database for one yyyy-MM-dd day.
        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {

            @Override
            public void onDayClick(Date dateClicked) {
                selectDate = dateClicked.toString();
                // The clicked Date is turned into its toString text and parsed back with an
                // English pattern. If parsing throws, the catch skips the list update and the
                // earlier size decides the empty message.
                DateFormat inputFormat = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
                try {
                    Date date = inputFormat.parse(String.valueOf(dateClicked));
                    Calendar clickedDayCalendar = Calendar.getInstance();
                    clickedDayCalendar.setTime(date);
                    SimpleDateFormat outputFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat outputFormat2 = new SimpleDateFormat("MMM d, yyyy");
                    // yyyy-MM-dd key for AllDateWiseAttendance, matching the stored date format.
                    formatedDate = outputFormat1.format(clickedDayCalendar.getTime());
                    ToastDate =   outputFormat2.format(clickedDayCalendar.getTime());


                    // The day number comes from the clicked date, while month and year come from
                    // the calendar's current month.
                    title.setText(dateFormatForDate.format(date) + " " + dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth()));
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
                    String dateStr = sdf.format(clickedDayCalendar.getTime());

                    DbHelperAdapter myDb = new DbHelperAdapter(getContext());
                    myData = myDb.AllDateWiseAttendance(formatedDate);

                    size = myData.size();
                    // An empty result only hides the list here. The message is shown by the size
                    // check after the try.
                    if (myData.size() == 0) {
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        empty_msg.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        adapter = new UserAttendanceRecyclerViewAdapter(myData, getContext());
                        mRecyclerView.setAdapter(adapter);
                    }
                } catch (Exception e) {}
                // Also runs when the query threw, using whatever size held before.
                if (size == 0) {
                    empty_msg.setVisibility(View.VISIBLE);
                    empty_msg.setText(R.string.empty_msg);
                }
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {


                // Only the month name is compared, not the year, so reaching the same month in
                // another year also takes the first branch and shows today's day number.
                String todayAsString = dateFormatForMonthOnly.format(new Date());
                // The first day of the newly shown month becomes the query key, so after a scroll
                // the list shows that first day's records.
                String oldDate = dateFormat.format(firstDayOfNewMonth);
                if (todayAsString.equals(dateFormatForMonthOnly.format(firstDayOfNewMonth))) {
                    title.setText(dateFormatForDate.format(new Date()) + " " + dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth()));

                } else {
                    // Away from the current month, the title shows day "01" with the new month and
                    // year.
                    title.setText(dateFormatForDate.format(compactCalendarView.getFirstDayOfCurrentMonth()) + " " + dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth()));
                }
                DbHelperAdapter myDb = new DbHelperAdapter(getContext());
                try {
                    Log.d("date1", oldDate + "");
                    myData = myDb.AllDateWiseAttendance(oldDate);
                    size = myData.size();
                    if (myData.size() == 0) {
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        empty_msg.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        adapter = new UserAttendanceRecyclerViewAdapter(myData, getContext());
                        mRecyclerView.setAdapter(adapter);
                    }
                } catch (Exception e) {}
                if (size == 0) {
                    empty_msg.setVisibility(View.VISIBLE);
                    empty_msg.setText(R.string.empty_msg);
                }
            }
        });


        try {
            // Each stored record adds one green event at its date's midnight, so a day with
            // several records gets several events.
            myDataoffline1 = new DbHelperAdapter(getContext()).AllAttendance();
            // Mark every stored attendance date on the calendar
            for (int ii = 0; ii < myDataoffline1.size(); ii++) {

                String ShowingOfflineData = myDataoffline1.get(ii).getDate();

                Date eventDate = null;
                // Stored dates are expected in yyyy-MM-dd form.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    eventDate = formatter.parse(ShowingOfflineData);
                } catch (ParseException e) {
                }
                Long eventTime = eventDate.getTime();

                Event event = new Event(ContextCompat.getColor(getContext(), R.color.green), eventTime);
                compactCalendarView.addEvent(event, true);


            }
            // Redraws the calendar once after all events have been added.
            compactCalendarView.invalidate();
        } catch (Exception e) {}

        // Today's key in the same yyyy-MM-dd form the stored dates use.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        DbHelperAdapter myDb = new DbHelperAdapter(getContext());
        try {
            myData = myDb.AllDateWiseAttendance(today);
            size = myData.size();
            // Same list-or-empty-message logic as the two calendar callbacks, applied to today's
            // records.
            if (myData.size() == 0) {
                mRecyclerView.setVisibility(View.GONE);
            } else {
                empty_msg.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                adapter = new UserAttendanceRecyclerViewAdapter(myData, getContext());
                mRecyclerView.setAdapter(adapter);
            }

        } catch (Exception e) {}
        if (size == 0) {
            empty_msg.setVisibility(View.VISIBLE);
            empty_msg.setText(R.string.empty_msg);
        }
    }

    public void gotoToday() {
        // Sets the calendar's current date to now in the default locale's calendar.
        compactCalendarView.setCurrentDate(Calendar.getInstance(Locale.getDefault()).getTime());
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ((AppCompatActivity) getActivity()).getMenuInflater().inflate(R.menu.more_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.setting) {
            try {
                // NEW_TASK together with CLEAR_TASK clears the existing task, so AfterSplash
                // starts as the only activity in it.
                Intent intent = new Intent(getContext(), AfterSplash.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } catch (Exception e) {

            }
            // Returning true marks the settings item as handled, so it is not passed on.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //***************************************************Get All Attendance Api****************************************************//
    // Volley Request Code for Get All Attendance data
    private void GetAllAttendanceData() {
        // Endpoint host comes from URL.ip over https. The request is a POST that sends no form
        // fields.
        String url = "https://" + URL.ip + "/GetAllAttendanceWithUpdatedFlag.php";
        try {
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Volley delivers this callback on the main thread, so getObjectList
                            // can touch the database and UI state from here.
                            getObjectList(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Empty map, so the POST body carries no parameters.
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }
            };
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(myReq, "json_obj_req");
        }
        catch (Exception e) {}
    }

    // Stores the fetched attendance locally and marks each record as updated on the server
    public void getObjectList(String response) {
        JSONObject jobj = null;
        try {
            // The reply must be a JSON object with a "response" field. A missing field or non-JSON
            // text throws, and the catch ends processing with nothing stored. Any value other than
            // "failure", in any letter case, counts as success.
            jobj = new JSONObject(response);
            String msg = jobj.getString("response");
            if (!msg.equalsIgnoreCase("failure")) {
                DbHelperAdapter myDb = new DbHelperAdapter(getContext());
                Parser parser = new Parser();
                // The full reply text is parsed again by Parser. myData is replaced, but no new
                // adapter is set, so the visible list does not change here.
                myData = parser.parseUsersAttendance(response);

                //Add each object of the ArrayList to the database
                for (int i = 0; i < myData.size(); i++) {
                    String AutoID = myData.get(i).getAuto_id();
                    String Parent_id = myData.get(i).getParent_id();
                    String user_id = myData.get(i).getUser_id();
                    String date = myData.get(i).getDate();
                    String time = myData.get(i).getTime();
                    String status = myData.get(i).getStatus();
                    String user_name = myData.get(i).getUser_name();
                    String parents_name = myData.get(i).getParent_name();
                    String distance = myData.get(i).getDistance();

                    // The delete keyed by auto id runs before the save, so the copy saved next is
                    // not affected by it.
                    myDb.deleteAttendanceUpdatedData(AutoID);
                    AttendanceBean allAttendance = new AttendanceBean(AutoID, user_id, Parent_id, date, time, status, user_name, parents_name, distance);
                    //Add Each object to the Database
                    myDb.saveAttendance(allAttendance);
                    // One flag request per record, each sent after that record is saved, so a
                    // reply with n records leads to n requests.
                    updateAttendanceFlag(AutoID,user_id,Parent_id);
                }
            }
        }
        catch (Exception e) {}
    }

    /**
     * Posts one record's auto_id, user_id and parent_id to the flag endpoint and passes the reply
     * to checkStatus.
     */
    private void updateAttendanceFlag(final String AutoID,final String user_id,final String parent_id) {
        String url = "https://" + URL.ip + "/UpdateAttendanceFlag.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        checkStatus(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        try {
                            // Shown for each failed flag request. The try ignores any failure to
                            // show it, for example once the fragment has left its activity.
                            Toast.makeText(getActivity(), R.string.poor_internet, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {

                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("auto_id", AutoID);
                params.put("user_id", user_id);
                params.put("parent_id", parent_id);


                return params;
            }
        };

        // Queued under a different tag from the fetch request.
        AppController.getInstance().addToRequestQueue(stringRequest, "json_string_req");

    }

    /**
     * Reads the "response" field of a flag reply. Non-JSON text or a missing field is absorbed by
     * the catch.
     */
    public void checkStatus(String response) {
        JSONObject jsonObject = null;
        try {
            //Creating a json object of the retrieved response
            jsonObject = new JSONObject(response);
            //Getting the response string
            String responseString = jsonObject.getString("response");
            //If it is equals to failure
            if (responseString.equalsIgnoreCase("failure")) {
            }
        }
        catch (Exception e) {

        }
    }

}
