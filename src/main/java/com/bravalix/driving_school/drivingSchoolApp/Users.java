/*
 * Shows the users returned for the stored user id in a list that can be searched and refreshed,
 * and opens a user's dashboard when a row is tapped. onViewCreated builds the views and reads
 * parent_id from SharedPrefs; when online, it starts GetAllUserData and attaches the search
 * watcher. The POST reply goes to getObjectList, which parses it into myData and installs a fresh
 * adapter. Typing rebuilds filteredList from myData and swaps in an adapter over it. The click
 * listener set in onResume reads from filteredList when it has entries and from myData otherwise.
 */
package com.bravalix.driving_school.drivingSchoolApp;

import android.app.Dialog;
import android.content.Intent;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bravalix.driving_school.R;
import com.bravalix.driving_school.adapter.UserRecyclerViewAdapter;
import com.bravalix.driving_school.bean.UserBean;
import com.bravalix.driving_school.dialog.ProgAdminDialog;
import com.bravalix.driving_school.helper.AppController;
import com.bravalix.driving_school.helper.RequiredFunction;
import com.bravalix.driving_school.helper.URL;
import com.bravalix.driving_school.parser.Parser;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Receives swipe-to-refresh callbacks through onRefresh, registered on the SwipeRefreshLayout in
 * onViewCreated.
 */
public class Users extends Fragment implements SwipeRefreshLayout.OnRefreshListener  {
    public RecyclerView.Adapter adapter;
    /**
     * The full list from the last successful fetch; it stays null until getObjectList parses a
     * reply.
     */
    ArrayList<UserBean> myData;
    RecyclerView mRecyclerViewUser;
    public RecyclerView.LayoutManager mLayoutManager;
    EditText search;
    RequiredFunction rf = new RequiredFunction();
    SwipeRefreshLayout swipe;
    /**
     * Holds the current search matches. While it is empty, a tapped position is looked up in
     * myData instead, so it must be cleared whenever myData is replaced.
     */
    ArrayList<UserBean> filteredList = new ArrayList<>();
    String status = "failure";
    FloatingActionButton fab;
    Dialog mDialog;
    TextView empty_msg;
    String url,parent_id;

    public Users() { }

   @Nullable
   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       // Needed so the fragment's onCreateOptionsMenu and onOptionsItemSelected are called for the
       // toolbar menu.
       setHasOptionsMenu(true);
       return inflater.inflate(R.layout.activity_user, container, false);
   }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        Typeface light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface description = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        TextView header = view.findViewById(R.id.main_toolbar_title);
        header.setText("Users");
        header.setTypeface(light);
        ImageView my_profile = view.findViewById(R.id.profile);
        my_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgAdminDialog myDialog = new ProgAdminDialog(getActivity());
                myDialog.show();
            }
        });

        empty_msg = view.findViewById(R.id.empty_list);
        empty_msg.setTypeface(description);
        search = view.findViewById(R.id.search);
        search.setTypeface(description);
        // parent_id is the stored user id, sent as the only POST parameter of every fetch.
        parent_id = new SharedPrefs(getContext()).GetPreferencesUser_id();
        try {
            mRecyclerViewUser = view.findViewById(R.id.user_recycler_view);
            mRecyclerViewUser.setHasFixedSize(true);
            mRecyclerViewUser.setLayoutManager(new LinearLayoutManager(getContext()));
            mLayoutManager = new LinearLayoutManager(getContext().getApplicationContext());
            mRecyclerViewUser.setLayoutManager(mLayoutManager);
            // myData is still null here, so this first adapter is built before any data arrives;
            // getObjectList replaces it once the server replies.
            adapter = new UserRecyclerViewAdapter(getContext(), myData);
            mRecyclerViewUser.setAdapter(adapter);
        } catch (Exception e){}
        swipe = view.findViewById(R.id.swipe);
        swipe.setOnRefreshListener(this);
        fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), AddUser.class);
                startActivity(intent);
            }
        });
        RequiredFunction rf = new RequiredFunction();
        // The search watcher is attached only on this path, so a fragment created while offline
        // gets no live filtering until it is recreated.
        if(rf.isNetConnected(getContext())){
            GetAllUserData();
            addTextListener();
        } else { Toast.makeText(getContext(), R.string.poor_internet, Toast.LENGTH_SHORT).show(); }
    }
    /**
     * Posts parent_id to GetAllUsers.php; Volley delivers the reply to getObjectList on the main
     * thread. An error response shows the empty-list message, and the list keeps whatever it showed
     * before.
     */
    private void GetAllUserData(){
        // The URL is rebuilt on each call from URL.ip, so a change to that host takes effect on
        // the next fetch or refresh.
        String url = "https://" + URL.ip + "/GetAllUsers.php";
        try {
            StringRequest strReq = new StringRequest(Request.Method.POST, url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            getObjectList(response);
                        }
                    }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    empty_msg.setText(R.string.empty_msg);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley calls getParams when it builds the request body, so parent_id is read
                    // at send time, not when the request object is made.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("parent_id", parent_id);
                    return params;
                }
            };
            // The request runs asynchronously; this method returns at once, and the list changes
            // only when onResponse calls getObjectList.
            AppController.getInstance().addToRequestQueue(strReq, "json_obj_req");
        } catch (Exception E){ }
    }
    public void getObjectList(String response){
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The reply must be a JSON object with a "response" field. Any value other than
            // "failure" (case-insensitive) counts as success, and the same text is then passed
            // whole to parser.parseUsers.
            String status = jsonObject.getString("response");
            if(!status.equalsIgnoreCase("failure")) {
                Parser parser = new Parser();
                myData = parser.parseUsers(response);
                // A new adapter is built rather than updating the old one, because myData now
                // points at a different list object.
                adapter = new UserRecyclerViewAdapter(getContext(), myData);
                mRecyclerViewUser.setAdapter(adapter);
                // Resetting filteredList makes taps index into the fresh myData. Otherwise
                // positions would be looked up in search results from the old data.
                filteredList = new ArrayList<>();
                // A non-empty result clears empty_msg, and an empty one shows it.
                if (myData.size() > 0)  { empty_msg.setText(""); } else { empty_msg.setText(R.string.empty_msg); }
            } else {
                empty_msg.setText(R.string.empty_msg);
            }
        } catch (Exception E) { }
    }
    public void addTextListener(){
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs only while rf.isConnected reports a connection; otherwise the
                // list keeps its previous contents while the user types.
                if (rf.isConnected(getActivity())) {
                    try {
                        // Both sides are lowercased, so the match ignores case. For example,
                        // typing "An" gives "an", which matches "Anna" and "Dan" but not "Bob".
                        // Clearing the box matches every entry, since every string contains "".
                        String userInput = s.toString().toLowerCase();
                        filteredList = new ArrayList<>();
                        for (UserBean _userData : myData) {
                            // Only first_name is searched; last, middle names and other fields are
                            // ignored.
                            if (_userData.getFirst_name().toLowerCase().contains(userInput)) {
                                filteredList.add(_userData);
                            }
                        }
                        mRecyclerViewUser.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
                        // This adapter constructor takes the list first and the context second,
                        // the reverse of the one used in getObjectList.
                        adapter = new UserRecyclerViewAdapter(filteredList, getActivity().getApplicationContext());
                        mRecyclerViewUser.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e){ }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onRefresh() {
        // The work runs only while the spinner is active, so a programmatic call made while not
        // refreshing does nothing.
        if (swipe.isRefreshing()) {
            try {
                if (rf.isNetConnected(getContext())) {

                    GetAllUserData();
                } else {
                    Toast.makeText(getContext(), R.string.poor_internet, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
            }
            // The spinner is hidden as soon as the request is queued, before the server has
            // replied.
            swipe.setRefreshing(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((UserRecyclerViewAdapter) adapter).setOnItemClickListener(new UserRecyclerViewAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // An empty filteredList means no search has narrowed the list since the last load,
                // so the position refers to myData. The two branches differ only in which list
                // they read.
                if (filteredList.size() == 0) {
                    String user_id = myData.get(position).getUser_id();
                    String first_name = myData.get(position).getFirst_name();
                    String last_name = myData.get(position).getLast_name();
                    String middle_name = myData.get(position).getMiddle_name();
                    String profile = myData.get(position).getProfile_image();
                    String add_line = myData.get(position).getAddress();
                    String vehicle_type = myData.get(position).getVehicle_type();
                    String amount = myData.get(position).getBalance_fees();
                    String start_date = myData.get(position).getStart_date();
                    String email = myData.get(position).getEmail_id();
                    String contact = myData.get(position).getContact_no();
                    // UserDashboard receives the user's fields as string extras under these keys.
                    // The profile image is sent under "image" and the address under
                    // "address_line".
                    Intent intent = new Intent(getActivity(), UserDashboard.class);
                    intent.putExtra("user_id", user_id);
                    intent.putExtra("first_name", first_name);
                    intent.putExtra("last_name", last_name);
                    intent.putExtra("middle_name", middle_name);
                    intent.putExtra("image", profile);
                    intent.putExtra("contact_no", contact);
                    intent.putExtra("address_line", add_line);
                    intent.putExtra("vehicle_type", vehicle_type);
                    intent.putExtra("balance_fees", amount);
                    intent.putExtra("start_date", start_date);
                    intent.putExtra("email_id", email);
                    getContext().startActivity(intent);
                } else {
                    String user_id = filteredList.get(position).getUser_id();
                    String first_name = filteredList.get(position).getFirst_name();
                    String last_name = filteredList.get(position).getLast_name();
                    String middle_name = filteredList.get(position).getMiddle_name();
                    String profile = filteredList.get(position).getProfile_image();
                    String add_line = filteredList.get(position).getAddress();
                    String vehicle_type = filteredList.get(position).getVehicle_type();
                    String amount = filteredList.get(position).getBalance_fees();
                    String start_date = filteredList.get(position).getStart_date();
                    String email = filteredList.get(position).getEmail_id();
                    String contact = filteredList.get(position).getContact_no();
                    Intent intent = new Intent(getActivity(), UserDashboard.class);
                    intent.putExtra("user_id", user_id);
                    intent.putExtra("first_name", first_name);
                    intent.putExtra("last_name", last_name);
                    intent.putExtra("middle_name", middle_name);
                    intent.putExtra("image", profile);
                    intent.putExtra("contact_no", contact);
                    intent.putExtra("address_line", add_line);
                    intent.putExtra("vehicle_type", vehicle_type);
                    intent.putExtra("balance_fees", amount);
                    intent.putExtra("start_date", start_date);
                    intent.putExtra("email_id", email);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The activity's MenuInflater is used here instead of the one passed in; the items from
        // more_menu are added to the same menu.
        MenuInflater menuInflater = ((AppCompatActivity) getActivity()).getMenuInflater();
        menuInflater.inflate(R.menu.more_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the setting item is handled here; every other item goes to the superclass.
        if (id == R.id.setting) {
            try {
                Intent intent = new Intent(getContext(), AfterSplash.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // NEW_TASK with CLEAR_TASK empties the current task first, so AfterSplash becomes
                // the only activity and back does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } catch (Exception E) {}
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
