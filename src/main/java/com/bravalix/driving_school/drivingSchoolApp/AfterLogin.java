/*
 * Shows a post-login screen for five seconds. If rf.isConnected returns true, it meanwhile
 * downloads every attendance record from GetAllAttendance.php and replaces the local attendance
 * table with them. When the delay ends, the stored role opens Dashboard for "admin" or
 * TrainerDashboard for "trainer", and any other role starts nothing. The download and the timer
 * run independently, so the switch to the dashboard does not wait for the data.
 */
package com.bravalix.driving_school.drivingSchoolApp;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bravalix.driving_school.R;
import com.bravalix.driving_school.bean.AttendanceBean;
import com.bravalix.driving_school.drivingSchoolApp.trainerDashboard.TrainerDashboard;
import com.bravalix.driving_school.helper.AppController;
import com.bravalix.driving_school.helper.DbHelperAdapter;
import com.bravalix.driving_school.helper.RequiredFunction;
import com.bravalix.driving_school.helper.URL;
import com.bravalix.driving_school.parser.Parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AfterLogin extends AppCompatActivity {

    private RequiredFunction rf;
    /**
     * The delay is in milliseconds, so 5000 gives five seconds.
     */
    private static int SPLASH_TIME_OUT =  5000;
    TextView t2;
    String role;

    /**
     * Replaced by the parser output on each successful reply and then used to build the rows that
     * are saved.
     */
    public ArrayList<AttendanceBean> myData = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_login);
        role = new SharedPrefs(this).GetPreferencesRole();
        rf= new RequiredFunction();
        Typeface font_medium = Typeface.createFromAsset(getAssets(),  "fonts/Roboto-Medium.ttf");

        t2=findViewById(R.id.t2);
        t2.setTypeface(font_medium);
        if(rf.isConnected(AfterLogin.this)) {
            GetAllAttendanceData();
        }

        // new Handler() binds to the main thread's looper, so run executes on the UI thread after
        // SPLASH_TIME_OUT.
        new Handler().postDelayed(new Runnable() {

            /*
             * Showing splash screen with a timer.
             */

            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start your app main activity
                if(role.equals("admin")){
                    Intent i = new Intent(AfterLogin.this, Dashboard.class);
                    // CLEAR_TOP plus finish removes this screen, so back from the dashboard does
                    // not return to it.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
                else if(role.equals("trainer")){
                    Intent i = new Intent(AfterLogin.this, TrainerDashboard.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
            }
        }, SPLASH_TIME_OUT);

    }

    // Method for getting attendance data from server and saving to local database
    private void GetAllAttendanceData() {
        String link = "https://"+ URL.ip+"/GetAllAttendance.php" ;
        try {
            // The POST carries no parameters. The error listener is empty, so a failed download
            // leaves the local table untouched.
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    link, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    getObjectList(response);
                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Posting parameters to the url
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }
            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq,
                    "json_obj_req");
        } catch (Exception e) {
            Log.d("demo",""+e);
        }

    }

    /**
     * Runs only when "response" is not "failure". The table is first emptied with
     * deleteAttendance, and then each parsed record is inserted, so the local copy mirrors the
     * server list rather than merging with old rows.
     */
    public void getObjectList(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            String result = obj.getString("response");
            if (!result.equalsIgnoreCase("failure")) {
                //Clear all data first
                DbHelperAdapter dbHelperAdapter = new DbHelperAdapter(getApplicationContext());
                dbHelperAdapter.deleteAttendance();

                myData = new Parser().parseUsersAttendance(response);
                for (int i = 0;i < myData.size(); i++){
                    String auto_id=myData.get(i).getAuto_id();
                    String parent_id=myData.get(i).getParent_id();
                    String user_id=myData.get(i).getUser_id();
                    String date=myData.get(i).getDate();
                    String time=myData.get(i).getTime();
                    String status=myData.get(i).getStatus();
                    String user_name=myData.get(i).getUser_name();
                    String parent_name=myData.get(i).getParent_name();
                    String distance=myData.get(i).getDistance();

                    // The constructor takes user_id before parent_id, unlike the order of the
                    // getters above, so the arguments must stay in this order.
                    AttendanceBean attendanceBean=new AttendanceBean(auto_id,user_id,parent_id,date,time,status,user_name,parent_name,distance);
                    dbHelperAdapter.saveAttendance(attendanceBean);
                }

            }
        } catch (Exception e) {
            // Parse and database errors are only logged, and navigation still happens when the
            // timer fires.
            Log.d("demo",""+e);
        }

    }


}
