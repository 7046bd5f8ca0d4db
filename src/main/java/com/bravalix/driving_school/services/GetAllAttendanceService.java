/*
 * Refreshes the locally stored attendance list from the server each time the service is started.
 * onStartCommand queues a POST to GetAllAttendance.php through the app's shared request queue. It
 * also sends a message to a background thread, which waits five seconds and then stops the service
 * for that start id. When the reply arrives, getObjectList checks its response field, clears the
 * attendance table and saves every parsed record.
 */
package com.bravalix.driving_school.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bravalix.driving_school.bean.AttendanceBean;
import com.bravalix.driving_school.helper.AppController;
import com.bravalix.driving_school.helper.DbHelperAdapter;
import com.bravalix.driving_school.helper.RequiredFunction;
import com.bravalix.driving_school.helper.URL;
import com.bravalix.driving_school.parser.Parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetAllAttendanceService extends Service {

    /**
     * Looper of the thread built in onCreate; kept so onDestroy can quit it and end that thread.
     */
    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;
    String admin_id,user_id;
    /**
     * Replaced by getObjectList with the list parsed from each successful reply.
     */
    public  ArrayList<AttendanceBean> myData=new ArrayList<AttendanceBean>();
    RequiredFunction rf=new RequiredFunction();


    public GetAllAttendanceService() {
    }

    @Override
    public void onCreate() {
        // The stop timer runs on its own thread so its five-second sleep does not block the thread
        // that calls onStartCommand.
        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // The request is only queued here, and its reply arrives later through the listener, so
        // the stop message below does not wait for it.
        GetAllAttendanceData();
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        mServiceHandler.sendMessage(msg);

        // START_STICKY asks the system to recreate the service if its process is killed while it
        // is started.
        return START_STICKY;
    }



    final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // stopSelf(startId) stops the service only if no later start has arrived: after starts
            // 1 and 2, the message for 1 leaves it running and the one for 2 stops it.
            stopSelf(msg.arg1);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        mServiceLooper.quit();
    }



    private void GetAllAttendanceData() {
        String urlJsonObj = "https://" + URL.ip + "/GetAllAttendance.php";
        try {
            StringRequest attendanceReq = new StringRequest(Request.Method.POST, urlJsonObj, new Response.Listener<String>() {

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
                    // The request carries an empty form body.
                    HashMap<String, String> params = new HashMap<String, String>();

                    return params;
                }

            };
            AppController.getInstance().addToRequestQueue(attendanceReq, "json_obj_req");
        } catch (Exception e) {

        }
    }

    public void getObjectList(String response) {
        try{

            JSONObject obj = new JSONObject(response);
            String message = obj.getString("response");
            // Any value other than failure, in any letter case, counts as success, so only a reply
            // other than failure clears and rewrites the table.
            if (!message.equalsIgnoreCase("failure")) {

                DbHelperAdapter dh= new DbHelperAdapter(getApplicationContext());

                // Deleting before inserting makes the table hold just the rows of the latest reply
                // instead of adding them to earlier ones.
                dh.deleteAttendance();
                myData = new Parser().parseUsersAttendance(response);
                for (int i = 0; i < myData.size(); i++) {

                    String auto_id = myData.get(i).getAuto_id();
                    String parent_id = myData.get(i).getParent_id();
                    String user_id = myData.get(i).getUser_id();
                    String date = myData.get(i).getDate();
                    String time = myData.get(i).getTime();
                    String status = myData.get(i).getStatus();
                    String user_name = myData.get(i).getUser_name();
                    String parent_name = myData.get(i).getParent_name();
                    String distance=myData.get(i).getDistance();

                    dh.saveAttendance(new AttendanceBean(auto_id, user_id, parent_id, date, time, status, user_name, parent_name,distance));
                }




            }
        }catch (Exception e){

        }
    }


}
