/*
 * Shows a month calendar of attendance records kept in the local database, with a list of one
 * day's records under it. When the view is created it sets up the toolbar, calendar and list,
 * starts a server fetch if the device is online, adds a green calendar event for each stored
 * attendance record, and lists today's records. Tapping a day or scrolling to another month
 * queries the local database again for a single date and shows either the list or the empty
 * message. The server fetch writes each returned record into the local database and then sends one
 * acknowledgement request per record; it does not update the views itself. The field myData is
 * shared by all of these paths and is replaced on every query.
 */
package com.bravalix.driving_school.drivingSchoolApp;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.bravalix.driving_school.helper.AppController;
import com.bravalix.driving_school.helper.DbHelperAdapter;
import com.bravalix.driving_school.helper.RequiredFunction;
import com.bravalix.driving_school.helper.URL;
import com.bravalix.driving_school.parser.Parser;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class MonthDashboard extends Fragment {
    /**
     * Created in onViewCreated; the listener, title updates and event loop all depend on it, so
     * gotoToday must not run before then.
     */
    CompactCalendarView compactCalendarView;

    TextView empty_msg;
    Boolean is_shown=false;
    public RecyclerView mRecyclerView;
    public RecyclerView.Adapter adapter;
    public RecyclerView.LayoutManager mLayoutManager;
    RequiredFunction rf= new RequiredFunction();
    /**
     * formatedDate is the yyyy-MM-dd key used for the day-tap query; ToastDate and selectDate only
     * keep the tapped date in other formats.
     */
    String ToastDate,selectDate,formatedDate;
    Toolbar mToolbar;
    private SimpleDateFormat dateFormatForMonth = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
    private SimpleDateFormat dateFormatForMonthOnly = new SimpleDateFormat("MMMM", Locale.getDefault());
    /**
     * Two-digit day of the month, used as the first part of the toolbar title.
     */
    private SimpleDateFormat dateFormatForDate = new SimpleDateFormat("dd", Locale.getDefault());
    /**
     * Same yyyy-MM-dd shape as the date keys passed to AllDateWiseAttendance.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Replaced by each date query and by the server parse, so an adapter built earlier keeps
     * pointing at the older list object.
     */
    ArrayList<AttendanceBean> myData = new ArrayList<>();
    ArrayList<AttendanceBean> myDataoffline1 = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState ) {
         View calendar_layout;

        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);
        calendar_layout = inflate.inflate(R.layout.activity_month_calendar, container, false);

        return calendar_layout;
    }
    /**
     * Record count of the last date query; it is checked after each try block, so if a query
     * throws before it is assigned, the earlier count decides whether the empty message appears.
     */
    int size1=0;
    @Override
    public void onViewCreated(View calendar_layout, Bundle savedInstanceState) {
        super.onViewCreated(calendar_layout, savedInstanceState);
        mToolbar = calendar_layout.findViewById(R.id.toolbar);
        AppCompatActivity activity= (AppCompatActivity) getActivity();
        // The cast requires the host activity to be an AppCompatActivity.
        activity.setSupportActionBar(mToolbar);

        final Typeface typeFace=Typeface.createFromAsset(getContext().getAssets(),"fonts/Roboto-Light.ttf");

        compactCalendarView =  calendar_layout.findViewById(R.id.compactcalendar_view);
        compactCalendarView.setUseThreeLetterAbbreviation(true);
        compactCalendarView.shouldScrollMonth(true);
        // Moves the view one month back; gotoToday below sets the displayed date to today again.
        compactCalendarView.showPreviousMonth();
        compactCalendarView.getWeekNumberForCurrentMonth();
        compactCalendarView.setUseThreeLetterAbbreviation(true);
        compactCalendarView.displayOtherMonthDays(true);
        compactCalendarView.showCalendar();
        is_shown=true;

        empty_msg= calendar_layout.findViewById(R.id.empty_msg);
        empty_msg.setTypeface(typeFace);
        mRecyclerView = calendar_layout.findViewById(R.id.calendar_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mLayoutManager = new LinearLayoutManager(getContext().getApplicationContext());
        // This manager replaces the one set two lines above.
        mRecyclerView.setLayoutManager(mLayoutManager);
        gotoToday();//reset to current day


        Calendar curr_calendar= Calendar.getInstance();
        curr_calendar.setTime(new Date());

        // The server fetch runs only when online; offline, the local data below is still shown and
        // a toast reports the poor connection.
        if(rf.isConnected(getActivity())) {
            try {
                GetAllAttendanceData();

            } catch (Exception e) {

            }

        } else {

            Toast.makeText(getContext(), R.string.poor_internet, Toast.LENGTH_LONG).show();

        }







        String monthData = dateFormatForDate.format(curr_calendar.getTime());
        final TextView title = calendar_layout.findViewById(R.id.main_toolbar_title);
        // The title reads "dd MMMM yyyy": today's day number followed by the month and year of the
        // displayed month.
        title.setText(monthData + " " + dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth()));

        ImageView iv = calendar_layout.findViewById(R.id.profile);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                ProgAdminDialog pad = new ProgAdminDialog(getActivity());
                pad.show();
            }
        });



        // Both callbacks follow the same steps: update the title, query one date, then show the
        // list or the empty message.
        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick( Date dateClicked) {

                selectDate = dateClicked.toString();

                // To change string to Date
                SimpleDateFormat sdf = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
                Date d = null;
                try {
                    d = sdf.parse(String.valueOf(dateClicked));
                    Calendar curr_cal = Calendar.getInstance();
                    curr_cal.setTime(d);

                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");

                    SimpleDateFormat sdf2 = new SimpleDateFormat("MMM d, yyyy");

                    // Day key for the local query, for example a tap on the fifth of a month gives
                    // yyyy-MM-05.
                    formatedDate = sdf1.format(curr_cal.getTime());
                    ToastDate = sdf2.format(curr_cal.getTime());


                    // Combines the tapped day with the displayed month, so the title follows the
                    // selection.
                    final String strMonth = dateFormatForDate.format(d) + " " + dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth());
                                  title.setText(strMonth);

                    SimpleDateFormat sdf3 = new SimpleDateFormat("MMM dd, yyyy");

                    mRecyclerView.setVisibility(View.VISIBLE);
                    adapter = new UserAttendanceRecyclerViewAdapter(MonthDashboard.this.myData,getContext());

                    mRecyclerView.setAdapter(adapter);

                    String createDate = sdf3.format(curr_cal.getTime());


                        DbHelperAdapter db = new DbHelperAdapter(getContext());

                    // A new DbHelperAdapter is created on every tap and returns only the records
                    // stored under that exact date key.
                    myData = db.AllDateWiseAttendance(formatedDate);

                    size1=myData.size();

                    // On an empty result only the list is hidden; the message is turned on by the
                    // size1 check after the try block.
                    if (myData.size() == 0) {

                        mRecyclerView.setVisibility(View.GONE);

                    } else {
                        empty_msg.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        adapter = new UserAttendanceRecyclerViewAdapter(MonthDashboard.this.myData, getContext());
                        mRecyclerView.setAdapter(adapter);
                    }

                } catch (Exception e) {

                }
            // Placed outside the try so the message is still shown when size1 is zero after a
            // caught exception.
            if(size1==0){

                empty_msg.setVisibility(View.VISIBLE);
                empty_msg.setText(R.string.empty_msg);
            }


            }


            @Override
            public void onMonthScroll(Date dateClickData) {

                Date date1=new Date();
                     String d=dateFormatForMonthOnly.format(date1);
                    String mm =dateFormat.format(dateClickData);

                    // Only the month names are compared, so any year's occurrence of the current
                    // month takes the first branch.
                    if (d.equals(dateFormatForMonthOnly.format(dateClickData))) {
                            // For the current month the title uses today's day number.
                            String strMonth = dateFormatForDate.format(date1) + " " + dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth());
                            title.setText(strMonth);
                        } else {

                            // For any other month the day part comes from the month's first day,
                            // so it reads "01".
                            final String strMonth = dateFormatForDate.format(compactCalendarView.getFirstDayOfCurrentMonth()) + " " + dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth());
                            title.setText(strMonth);
                        }

                    DbHelperAdapter db = new DbHelperAdapter(getContext());

                try {

                    // mm is the yyyy-MM-dd form of the date the calendar passed, so only records
                    // for that single day are listed.
                    myData = db.AllDateWiseAttendance(mm);

                    size1=myData.size();

                    if (myData.size() == 0) {

                        mRecyclerView.setVisibility(View.GONE);

                    } else {
                        empty_msg.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        adapter = new UserAttendanceRecyclerViewAdapter(MonthDashboard.this.myData, getContext());
                        mRecyclerView.setAdapter(adapter);
                    }




                } catch (Exception e) {

                }

                if(size1==0){

                    empty_msg.setVisibility(View.VISIBLE);
                    empty_msg.setText(R.string.empty_msg);
                }



            }


        });


        // used for show event in calendar from offline
        try {

            // One green event is added per stored record, so a day with several records gets
            // several events.
            DbHelperAdapter db1 = new DbHelperAdapter(getContext());
            myDataoffline1 = db1.AllAttendance();
            for (int i = 0; i < myDataoffline1.size(); i++) {

                String Compare_date = myDataoffline1.get(i).getDate();
                Date Compare_date1 = null;
                try {
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                    Compare_date1 = sdf1.parse(Compare_date);
                } catch (ParseException e) {
                }
                Long eventTime = Compare_date1.getTime();
                Event ev1 = new Event(ContextCompat.getColor(getContext(), R.color.green), eventTime);
                compactCalendarView.addEvent(ev1, true);
            }

            // Redraws the calendar once after all events have been added.
            compactCalendarView.invalidate();

        } catch (Exception e){


        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Today's key in the same yyyy-MM-dd shape, so the list starts on today's records.
        String currentDate = sdf.format(new Date());

        DbHelperAdapter db = new DbHelperAdapter(getContext());
        try {
        myData = db.AllDateWiseAttendance(currentDate);

        size1=myData.size();
        if (myData.size() == 0) {

            mRecyclerView.setVisibility(View.GONE);

        } else {

            mRecyclerView.setVisibility(View.VISIBLE);
            adapter = new UserAttendanceRecyclerViewAdapter(myData, getContext());
            mRecyclerView.setAdapter(adapter);
        }

        } catch (Exception e) {


        }
        if(size1==0){

            empty_msg.setVisibility(View.VISIBLE);
            empty_msg.setText(R.string.empty_msg);
        }


    }

    /**
     * Moves the calendar to the current date in the default locale.
     */
    public void gotoToday(){

        compactCalendarView.setCurrentDate(Calendar.getInstance(Locale.getDefault()).getTime());

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ((AppCompatActivity) getActivity()).getMenuInflater().inflate(R.menu.more_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {


            // Starts AfterSplash in a cleared task, so the current activity and its back stack are
            // removed.
            case R.id.setting:
                try {
                    Intent intent = new Intent(getContext(), AfterSplash.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }catch (Exception E){}
                break;
            default:
                // Any item not handled here is passed to the superclass, and its result is
                // returned.
                result=super.onOptionsItemSelected(item);

        }
        return result;

    }


    /**
     * Sends a POST with an empty parameter map; a successful response is passed to getObjectList.
     */
    private void GetAllAttendanceData() {

        String urlToGetAttendance = "https://"+ URL.ip+"/GetAllAttendanceWithUpdatedFlag.php";

        try {

            StringRequest jsonRequest = new StringRequest(Request.Method.POST, urlToGetAttendance,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            getObjectList(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                        }
                    }){
                @Override
                protected Map<String,String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();


                    return params;
                }
            };
            // Queued on the app-wide Volley queue under a tag; the response arrives later on the
            // main thread, after onViewCreated has already filled the list and calendar.
            AppController.getInstance().addToRequestQueue(jsonRequest, "json_obj_req");
        }catch (Exception E){

        }
    }

    /**
     * Any "response" value other than "failure" (compared without regard to case) is treated as
     * success; the whole body is then parsed into attendance records.
     */
    public void getObjectList(String response){

        try {
            JSONObject jsonObject=new JSONObject(response);
            String status=jsonObject.getString("response");

            if(!status.equalsIgnoreCase("failure")){

                DbHelperAdapter db=new DbHelperAdapter(getContext());
                Parser parser=new Parser();
                // Replaces myData, but the adapter already on screen keeps its own list, so the
                // visible rows do not change here.
                myData=parser.parseUsersAttendance(response);

                for(int i=0;i<myData.size();i++){

                    String auto_id=myData.get(i).getAuto_id();
                    String parent_id=myData.get(i).getParent_id();
                    String user_id=myData.get(i).getUser_id();
                    String date=myData.get(i).getDate();
                    String time=myData.get(i).getTime();
                    String status_flag=myData.get(i).getStatus();
                    String user_name=myData.get(i).getUser_name();
                    String parent_name=myData.get(i).getParent_name();
                    String distance=myData.get(i).getDistance();

                    // Deleting by auto_id before saving means a record delivered again replaces
                    // the stored copy instead of adding a second row.
                    db.deleteAttendanceUpdatedData(auto_id);

                    AttendanceBean attendanceBean=new AttendanceBean(auto_id,user_id,parent_id,date,time,status_flag,user_name,parent_name,distance);
                    db.saveAttendance(attendanceBean);
                    // update attendance status flag
                    updateAttendanceFlag(auto_id,user_id,parent_id);

                }

            }
        } catch (Exception e){


        }

    }
    /**
     * Posts the three ids of one saved record; one request is sent for each record in the fetched
     * batch.
     */
    private void updateAttendanceFlag(final String AutoID, final String user_id, final String parent_id){

        String Url="https://"+ URL.ip+"/UpdateAttendanceFlag.php";

        StringRequest jsonRequest=new StringRequest(Request.Method.POST, Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        checkStatus(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        try {
                            // Wrapped in try so that any exception while showing the toast is
                            // swallowed.
                            Toast.makeText(getActivity(), R.string.poor_internet, Toast.LENGTH_SHORT).show();
                        } catch (Exception e){}
                    }
                }) {
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params=new HashMap<String, String>();
                params.put("auto_id",AutoID);
                params.put("user_id",user_id);
                params.put("parent_id",parent_id);

                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(jsonRequest, "json_string_req");

    }

    public void checkStatus(String response){

        try {
            JSONObject jsonObject=new JSONObject(response);

            String status=jsonObject.getString("response");
            if(!status.equalsIgnoreCase("failure")){


            }

        } catch (Exception e){}
    }

}
