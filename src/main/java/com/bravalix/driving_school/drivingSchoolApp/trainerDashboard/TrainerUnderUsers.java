/*
 * Shows the users linked to the signed-in account in a swipe-to-refresh list with a first-name
 * search box, and opens a user's dashboard when a row is tapped. When the view is created, the
 * stored user id is posted as parent_id to GetAllUsers.php through the shared Volley queue, and
 * getObjectList parses the reply into myData and installs a new adapter. Typing rebuilds
 * filteredList from myData, and the tap handler set in onResume reads from filteredList when it is
 * non-empty and from myData otherwise, so the lists and the adapter's row order must stay in step.
 * markattendance posts to MarkAttendance.php, and checkStatus records the outcome in status and
 * shows it in a toast.
 */
package com.bravalix.driving_school.drivingSchoolApp.trainerDashboard;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bravalix.driving_school.R;
import com.bravalix.driving_school.adapter.UserRecyclerViewAdapter;
import com.bravalix.driving_school.bean.UserBean;
import com.bravalix.driving_school.dialog.ProgAdminDialog;
import com.bravalix.driving_school.drivingSchoolApp.AfterSplash;
import com.bravalix.driving_school.drivingSchoolApp.SharedPrefs;
import com.bravalix.driving_school.drivingSchoolApp.UserDashboard;
import com.bravalix.driving_school.helper.AppController;
import com.bravalix.driving_school.helper.RequiredFunction;
import com.bravalix.driving_school.helper.URL;
import com.bravalix.driving_school.parser.Parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TrainerUnderUsers extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Id of the signed-in user, read from SharedPrefs in onViewCreated; it is sent as the
     * parent_id form field, so it must be set before GetAllUserData runs.
     */
    String parent_id;
    EditText search;
    RecyclerView mRecyclerViewUser;
    public RecyclerView.LayoutManager mLayoutManager;
    public RecyclerView.Adapter adapter;
    Dialog mDialog;
    /**
     * Full list from the last successful load; it is null until the first response is parsed, and
     * each load replaces it rather than adding to it.
     */
    ArrayList<UserBean> myData;
    RequiredFunction rf = new RequiredFunction();
    TextView empty_msg;
    /**
     * Matches from the latest search; each load empties it, so taps index myData until the user
     * types again.
     */
    ArrayList<UserBean> filteredList = new ArrayList<>();
    SwipeRefreshLayout swipe;
    /**
     * Result of the last attendance call: "success" only when the server answered "success",
     * otherwise "failure".
     */
    String status="failure";
    int activeColor= Color.parseColor("#01781b");
    /**
     * Asks for options-menu callbacks, so more_menu is shown and its setting item is handled here,
     * then inflates the layout without attaching it, because the fragment manager attaches the
     * returned view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.activity_trainer_under_user,container,false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Installs this fragment's toolbar as the host activity's action bar, which is where the
        // options menu appears.
        Toolbar toolbar = v.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()). setSupportActionBar(toolbar);

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Roboto-Medium.ttf");
        Typeface typeface1 = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Roboto-Light.ttf");

        TextView main_title = v.findViewById(R.id.main_toolbar_title);
        main_title.setText("Users");
        main_title.setTypeface(typeface);

        // The profile icon opens ProgAdminDialog over the host activity.
        ImageView program_admin = v.findViewById(R.id.profile);
        program_admin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgAdminDialog progAdminDialog = new ProgAdminDialog(getActivity());
                progAdminDialog.show();
            }
        });
        empty_msg = v.findViewById(R.id.empty_list);
        empty_msg.setTypeface(typeface1);
        search = v.findViewById(R.id.search);
        search.setTypeface(typeface1);

        SharedPrefs shr = new SharedPrefs(getContext());
        parent_id = shr.GetPreferencesUser_id();
        try{
            mRecyclerViewUser = v.findViewById(R.id.user_recycler_view);
            mRecyclerViewUser.setHasFixedSize(true);
            mRecyclerViewUser.setLayoutManager(new LinearLayoutManager(getContext()));
            // This replaces the layout manager set just above with one built on the application
            // context; only this one stays in use and is kept in mLayoutManager.
            mLayoutManager = new LinearLayoutManager(getContext().getApplicationContext());
            mRecyclerViewUser.setLayoutManager(mLayoutManager);
            // specify an adapter
            adapter = new UserRecyclerViewAdapter(getContext(),myData);
            // myData has not been loaded yet, so this first adapter holds no parsed users;
            // getObjectList installs a new adapter once the server answers.
            mRecyclerViewUser.setAdapter(adapter);
        }
        catch(Exception e){}

        // The fragment itself is the refresh listener; see onRefresh.
        swipe = v.findViewById(R.id.swipe);
        swipe.setOnRefreshListener(this);
        // The first load runs only when a connection is reported; otherwise a toast is shown and
        // the list stays empty until a pull-to-refresh.
        if (rf.isNetConnected(getContext())==true) {
            GetAllUserData();
        }
        else {
            Toast.makeText(getContext(), R.string.poor_internet, Toast.LENGTH_SHORT).show();
        }
        // The search watcher is attached whether or not the load started.
        addTextListener();
    }

    /**
     * Queues a POST of parent_id to GetAllUsers.php. A successful reply goes to getObjectList, and
     * any network or HTTP error only sets the empty-list message, leaving the rows already on
     * screen in place.
     */
    private void GetAllUserData() {
        String tag_json_obj = "json_obj_req";
        String url = "https://"+URL.ip+"/GetAllUsers.php";
        try{
            StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    getObjectList(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    empty_msg.setText(R.string.empty_msg);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // Volley calls getParams when it builds the body, so parent_id is sent with
                    // the value it has at that moment.
                    params.put("parent_id", parent_id);
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
        }
        catch(Exception e){}
    }

    /**
     * Accepts any reply whose response field is not "failure" in any letter case, and passes the
     * whole string to Parser.parseUsers. For example, {"response":"FAILURE"} only sets the empty
     * message, while a "success" reply with no users shows the message over an empty list. A reply
     * without a response field, or one that is not JSON, throws and is ignored, so the list and
     * message stay unchanged.
     */
    public void getObjectList(String response) {
        try {
            JSONObject jobj = new JSONObject(response);
            String res = jobj.getString("response");
            if (!(res.equalsIgnoreCase("failure"))) {
                Parser parser = new Parser();
                myData = parser.parseUsers(response);

                // Each load gets a new adapter rather than an update to the old one, and
                // filteredList is reset so that taps index myData again.
                adapter = new UserRecyclerViewAdapter(getContext(), myData);
                mRecyclerViewUser.setAdapter(adapter);
                filteredList = new ArrayList<>();
                if (myData.size() <= 0) {
                    empty_msg.setText(R.string.empty_msg);
                } else {
                    empty_msg.setText("");
                }
            }
            else{
                empty_msg.setText(R.string.empty_msg);
            }
        }
        catch(Exception e){
        }
    }

    /**
     * Filters on every keystroke by case-insensitive substring of the first name only. For the
     * query "Ra", the name "Rahul" becomes "rahul", contains "ra" and is kept. An empty query
     * matches every name, since every string contains "", so filteredList then holds all of myData
     * in the same order.
     */
    public void addTextListener() {
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // No filtering happens while no connection is reported, so the rows on screen stay
                // as they were; exceptions in the loop are caught and ignored in the same way.
                if (rf.isConnected(getActivity())) {
                    try {
                        String text = s.toString().toLowerCase();
                        filteredList = new ArrayList<>();
                        for (UserBean model : myData) {
                            final String name = model.getFirst_name().toLowerCase();
                            if (name.contains(text)) {
                                filteredList.add(model);
                            }
                        }
                        mRecyclerViewUser.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
                        // The filtered rows get their own adapter, built with the (list, context)
                        // constructor, and the layout manager is replaced as well.
                        adapter = new UserRecyclerViewAdapter(filteredList, getActivity().getApplicationContext());
                        mRecyclerViewUser.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
    }

    /**
     * Runs only while the refresh gesture is active. The spinner is cleared right after the
     * request is queued, before any response arrives, and the new list appears later through
     * getObjectList.
     */
    @Override
    public void onRefresh() {
        if (swipe.isRefreshing()) {
            try {
                if (rf.isNetConnected(getContext())) {
                    GetAllUserData();
                } else {
                    Toast.makeText(getContext(), R.string.poor_internet, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
            swipe.setRefreshing(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Sets the tap handler on the adapter held when the fragment resumes; each tap copies the
     * chosen row's fields into extras for UserDashboard.
     */
    @Override
    public void onResume(){
        super.onResume();
        ((UserRecyclerViewAdapter) adapter).setOnItemClickListener(new UserRecyclerViewAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // An empty filteredList means no filter has produced results since the last load, so
                // the position indexes myData. A non-empty one matches the filtered adapter's rows.
                if (filteredList.size() == 0) {
                    String id = myData.get(position).getUser_id();
                    String f_name = myData.get(position).getFirst_name();
                    String l_name = myData.get(position).getLast_name();
                    String m_name = myData.get(position).getMiddle_name();
                    String image = myData.get(position).getProfile_image();
                    String adrs = myData.get(position).getAddress();
                    String vec_type = myData.get(position).getVehicle_type();
                    String balance = myData.get(position).getBalance_fees();
                    String s_date = myData.get(position).getStart_date();
                    String email_id = myData.get(position).getEmail_id();
                    String contact_nos = myData.get(position).getContact_no();

                    // Both branches send the same eleven extras under the same keys and differ
                    // only in the list they read from.
                    Intent i = new Intent(getActivity(), UserDashboard.class);
                    i.putExtra("user_id", id);
                    i.putExtra("first_name",f_name);
                    i.putExtra("last_name",l_name);
                    i.putExtra("middle_name",m_name);
                    i.putExtra("image",image);
                    i.putExtra("contact_no",contact_nos);
                    i.putExtra("address_line",adrs);
                    i.putExtra("vehicle_type",vec_type);
                    i.putExtra("balance_fees",balance);
                    i.putExtra("start_date",s_date);
                    i.putExtra("email_id",email_id);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getContext().startActivity(i);
                } else {
                    String id = filteredList.get(position).getUser_id();
                    String f_name = filteredList.get(position).getFirst_name();
                    String l_name = filteredList.get(position).getLast_name();
                    String m_name = filteredList.get(position).getMiddle_name();
                    String image = filteredList.get(position).getProfile_image();
                    String adrs = filteredList.get(position).getAddress();
                    String vec_type = filteredList.get(position).getVehicle_type();
                    String balance = filteredList.get(position).getBalance_fees();
                    String s_date = filteredList.get(position).getStart_date();
                    String email_id = filteredList.get(position).getEmail_id();
                    String contact_nos = filteredList.get(position).getContact_no();

                    Intent i = new Intent(getActivity(), UserDashboard.class);
                    i.putExtra("user_id", id);
                    i.putExtra("first_name",f_name);
                    i.putExtra("last_name",l_name);
                    i.putExtra("middle_name",m_name);
                    i.putExtra("image",image);
                    i.putExtra("contact_no",contact_nos);
                    i.putExtra("address_line",adrs);
                    i.putExtra("vehicle_type",vec_type);
                    i.putExtra("balance_fees",balance);
                    i.putExtra("start_date",s_date);
                    i.putExtra("email_id",email_id);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getContext().startActivity(i);
                }
            }
        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ((AppCompatActivity)getActivity()).getMenuInflater().inflate(R.menu.more_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The setting item restarts the app at AfterSplash in a fresh task, clearing the back stack;
     * it returns true and consumes the event even if starting the activity throws.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.setting) {
            try {
                Intent intent = new Intent(getContext(), AfterSplash.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } catch (Exception e) {
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts status, user_id and user_autoid to MarkAttendance.php; the reply goes to checkStatus,
     * and a network error shows a failure toast. Inside getParams, status refers to this method's
     * parameter, which shadows the field of the same name.
     */
    public void markattendance(String status, String user_id,String user_autoid) {
        String tag_json_obj = "json_string_req";
        String url = "https://" + URL.ip + "/MarkAttendance.php";
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response_out) {
                checkStatus(response_out);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    Toast.makeText(getActivity(), "Failed to mark attendance", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("status", status);
                params.put("user_id", user_id);
                params.put("user_autoid", user_autoid);
                return params;
            }
        };
        // Adding the request to the queue along with a unique string tag
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
    }
    /**
     * Compares the response field exactly and with case: "success" sets status to "success", while
     * "already" and any other value set "failure", each with its own toast. JSON that cannot be
     * parsed, or a missing field, is ignored and leaves status as it was.
     */
    public void checkStatus(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String res = jsonObject.getString("response");

            if (res.equals("success")) {
                status="success";
                Toast.makeText(getActivity(), "Attendance Marked Successfully", Toast.LENGTH_SHORT).show();
            }
            else if (res.equals("already") ) {
                status="failure";
                Toast.makeText(getActivity(), "Already Attendance Marked", Toast.LENGTH_SHORT).show();
            }
            else {
                status="failure";
                Toast.makeText(getActivity(), "Failed to add", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
        }
    }
}
