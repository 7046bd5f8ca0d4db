/*
 * A fragment form through which the signed-in user marks attendance for another user. The target's
 * id comes from the host activity's intent, and the marking user's id comes from SharedPrefs. The
 * date is chosen in a DatePickerFragment and written into a non-editable field, while the distance
 * is typed in. Submit checks connectivity, then the date, then the distance, and posts all of it
 * to MarkAttendance.php. checkStatus then reads the server's "response" value and shows a matching
 * toast, updating status and clearing the form on "success" or "already".
 */
package com.bravalix.driving_school.drivingSchoolApp;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bravalix.driving_school.R;
import com.bravalix.driving_school.dialog.DatePickerFragment;
import com.bravalix.driving_school.helper.AppController;
import com.bravalix.driving_school.helper.RequiredFunction;
import com.bravalix.driving_school.helper.URL;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AttendanceMark extends Fragment implements View.OnClickListener {


    /**
     * These are filled from the clock when the view is created. mHour uses Calendar.HOUR, which is
     * the 12-hour field.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;

    Button submit;
    String user_id, parent_id;
    CheckBox ch;
    EditText attendanceDate, attendanceTime, attendanceDistance;
    TextView markattendance;

    /**
     * status records the outcome of the last submission: "success", "already" or "failure". It
     * starts at "failure" before anything is sent.
     */
    String status = "failure", marked_status;


    RequiredFunction rf = new RequiredFunction();
    String currentTime;

    String currentDate;

    int checked = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_attendance_mark,
                container, false);
        super.onCreate(savedInstanceState);

        final Typeface rob = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/Roboto-Medium.ttf");

        final Typeface roboto = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/Roboto-Light.ttf");

        SharedPrefs session = new SharedPrefs(getContext());
        // parent_id is the signed-in user's id; MarkAttendanceStatus sends it as the user_id
        // parameter.
        parent_id = session.GetPreferencesUser_id();


        // The target user's id is read from the host activity's intent, so the fragment relies on
        // that activity being launched with "user_id".
        user_id = getActivity().getIntent().getStringExtra("user_id");

        attendanceDate = rootView.findViewById(R.id.attendance_date);
        attendanceDate.setTypeface(roboto);
        attendanceDistance = rootView.findViewById(R.id.attendance_distance);
        attendanceDistance.setTypeface(roboto);
        submit = rootView.findViewById(R.id.submit);
        submit.setTypeface(roboto);
        submit.setOnClickListener(this);

        // Making the field non-focusable means a tap opens the picker instead of the keyboard, so
        // the date is only set through onDateSet.
        attendanceDate.setFocusable(false);


        // Current date and time
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR);
        mMinute = c.get(Calendar.MINUTE);

        attendanceDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DatePickerFragment datePicker = new DatePickerFragment();
                datePicker.show(getActivity().getSupportFragmentManager(), "DatePicker");
                datePicker.setOnDateSetListener(new DatePickerFragment.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months are zero-based, hence the +1. Values are not
                        // zero-padded, so month index 2 with day 7 produces "year-3-7".
                        month = month + 1;

                        String fullDate = year + "-" + month + "-" + day;


                        attendanceDate.setText(fullDate);
                    }
                });
            }
        });

        return rootView;

    }

    @Override
    public void onClick(View v) {
        try {
            // Only the submit button is handled here; clicks from any other view fall through and
            // do nothing.
            switch (v.getId()) {
                case R.id.submit:
                    // The checks run in order: connectivity, then date, then distance. The first
                    // one that fails shows its toast or field error and stops, so nothing is sent.
                    if (rf.isConnected(getActivity())) {
                        if (rf.validText(attendanceDate.getText().toString())) {
                            if (rf.validText(attendanceDistance.getText().toString())) {
                                MarkAttendanceStatus(attendanceDate.getText().toString(),
                                        attendanceDistance.getText().toString());
                            } else {
                                attendanceDistance.requestFocus();
                                attendanceDistance.setError("Enter valid Distance");
                            }
                        } else {
                            attendanceDate.requestFocus();
                            attendanceDate.setError("Enter valid Date");
                        }
                    } else
                        Toast.makeText(getContext(), R.string.poor_internet, Toast.LENGTH_SHORT).show();
                    break;
            }
        } catch (Exception ignored) {

        }
    }


    /**
     * Queues a POST with the form values. The reply goes to checkStatus, and any network or HTTP
     * error only shows a generic failure toast.
     */
    public void MarkAttendanceStatus(final String attendance_date,
                                     final String distance) {
        String tag_string_req = "json_string_req";
        String url = "https://" + URL.ip + "/MarkAttendance.php";
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                checkStatus(response);
                Log.d("response1", "" + response);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // The toast is wrapped in a try, so a failure while showing it is swallowed.
                    Toast.makeText(getContext(),
                            "Failed to mark attendance", Toast.LENGTH_SHORT).show();
                } catch (Exception ignored) {

                }
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                // The server's user_id receives parent_id, the marking user, while user_autoid
                // carries the id of the user being marked.
                params.put("user_id", parent_id);
                params.put("user_autoid", user_id);
                params.put("date", attendance_date);
                params.put("distance", distance);

                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Matches the "response" value exactly and case-sensitively. "success" and "already" both
     * clear the form. A body that is not JSON, or has no "response" key, throws inside the try, so
     * no toast appears and status keeps its previous value.
     */
    public void checkStatus(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            String result = jsonObj.getString("response");
            if (result.equals("success")) {
                status = "success";
                attendanceDate.setText("");
                attendanceDistance.setText("");

                Toast.makeText(getContext(), "Attendance Marked Successfully", Toast.LENGTH_SHORT).show();
            } else if (result.equals("already")) {
                status = "already";
                attendanceDate.setText("");
                attendanceDistance.setText("");

                Toast.makeText(getContext(), "Already Attendance Marked", Toast.LENGTH_SHORT).show();
            } else {
                // On failure the inputs are left filled, so the user can submit again without
                // retyping.
                status = "failure";
                Toast.makeText(getContext(), "Failed to Mark Attendance", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ignored) {
        }
    }


}
