/*
 * Syncs attendance records from the server into the local database while a splash screen shows,
 * then opens a dashboard chosen by the stored role. In onCreate, the role is read first, and the
 * sync request is sent only when the device is connected. Its response reaches getObjectList,
 * which replaces the local attendance table with the parsed records. A Timer opens the dashboard
 * five seconds later whether or not the request has finished, so the two paths run independently.
 * myData holds whatever list getObjectList parsed last.
 */
package com.bravalix.driving_school.drivingSchoolApp;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AfterSplash extends AppCompatActivity {


    public ArrayList<AttendanceBean> myData = new ArrayList<>();
    private RequiredFunction rf;
    String role;
    TextView t2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_login);

        SharedPrefs session = new SharedPrefs(this);
        role = session.GetPreferencesRole();


        Typeface roboto = Typeface.createFromAsset(this.getAssets(),
                "fonts/Roboto-Medium.ttf");

        t2 = findViewById(R.id.t2);
        t2.setTypeface(roboto);

        rf = new RequiredFunction();
        // Without a connection no request is made, and the local attendance table keeps whatever
        // it already held.
        if (rf.isConnected(this)) {
            GetAllAttendanceData();
        }

        // The comparison is exact and case-sensitive: only "admin" leads to Dashboard, and any
        // other stored role leads to TrainerDashboard.
        if (role.equals("admin")) {
            new Timer().schedule(new TimerTask() {

                public void run() {

                    Intent intent = new Intent(AfterSplash.this, Dashboard.class);
                    // NEW_TASK with CLEAR_TASK makes the dashboard the root of a fresh task, so
                    // pressing Back from it does not return to this splash screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }, 5000);
        } else {
            new Timer().schedule(new TimerTask() {

                public void run() {
                    Intent intent = new Intent(AfterSplash.this, TrainerDashboard.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }, 5000);
        }
    }

    /**
     * Sends a POST with no parameters and hands the body to getObjectList. Network errors are
     * dropped by the empty error listener, and exceptions while building or queueing the request
     * are ignored, so a failed sync leaves the local data unchanged.
     */
    private void GetAllAttendanceData() {
        String tag_string_req = "json_obj_req";
        String url = "https://" + URL.ip +
                "/GetAllAttendance.php";
        try {
            StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    getObjectList(response);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    // The server receives no fields, so the endpoint returns attendance without
                    // any filter sent from here.
                    Map<String, String> params = new HashMap<>();
                    return params;
                }

            };
            AppController.getInstance().addToRequestQueue(strReq,
                    tag_string_req);
        } catch (Exception ignored) {

        }

    }


    /**
     * Any "response" value other than "failure" (compared ignoring case) counts as success. A body
     * that is not JSON, or has no "response" key, throws inside the try and leaves the table
     * untouched. On success the table is cleared first and then refilled, so it mirrors the
     * server's list. If parsing throws after the delete, the table stays empty.
     */
    public void getObjectList(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            String result = jsonObj.getString("response");
            if (!result.equalsIgnoreCase("failure")) {
                DbHelperAdapter objDbAdapter = new DbHelperAdapter(getApplicationContext());
                objDbAdapter.deleteAttendance();

                myData = new Parser().parseUsersAttendance(response);

                // Each parsed record is copied field by field into a new bean and saved one row at
                // a time.
                for (int j = 0; j < myData.size(); j++) {
                    String auto_id = myData.get(j).getAuto_id();
                    String parent_id = myData.get(j).getParent_id();
                    String user_id = myData.get(j).getUser_id();
                    String date = myData.get(j).getDate();
                    String time = myData.get(j).getTime();
                    String status = myData.get(j).getStatus();
                    String userName = myData.get(j).getUser_name();
                    String parentName = myData.get(j).getParent_name();
                    String distance = myData.get(j).getDistance();

                    AttendanceBean bean = new AttendanceBean(auto_id, user_id, parent_id, date, time, status, userName, parentName, distance);
                    objDbAdapter.saveAttendance(bean);
                }
            }
        } catch (Exception ignored) {

        }
    }
}
