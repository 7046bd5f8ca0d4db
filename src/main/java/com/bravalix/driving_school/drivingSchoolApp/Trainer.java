/*
 * Lists the trainers fetched from the server, lets the user filter them by first name, and opens a
 * profile popup for a tapped row. onViewCreated wires the views, then sends a Volley POST whose
 * response getObjectList parses into myData and shows through a new adapter. The search watcher
 * builds filteredList from myData and swaps in an adapter over it. The row-click handler set in
 * onResume reads from filteredList when it is non-empty and from myData otherwise, so both lists
 * must stay in step with what the RecyclerView shows.
 */
package com.bravalix.driving_school.drivingSchoolApp;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amulyakhare.textdrawable.TextDrawable;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bravalix.driving_school.R;
import com.bravalix.driving_school.adapter.TrainerRecyclerViewAdapter;
import com.bravalix.driving_school.bean.TrainerBean;
import com.bravalix.driving_school.dialog.ProgAdminDialog;
import com.bravalix.driving_school.helper.AppController;
import com.bravalix.driving_school.helper.RequiredFunction;
import com.bravalix.driving_school.helper.URL;
import com.bravalix.driving_school.parser.Parser;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fragment backing the trainer screen; it also serves as the swipe layout's refresh listener, so
 * pulling down runs onRefresh.
 */
public class Trainer extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView mRecyclerViewTrainer;
    public RecyclerView.LayoutManager mLayoutManager;
    /**
     * Replaced on every successful load and every search keystroke; onResume casts it to
     * TrainerRecyclerViewAdapter, so it must always hold that type.
     */
    public RecyclerView.Adapter adapter;
    /**
     * Full list from the last successful response; stays null until getObjectList parses one, and
     * the search loop and click handler index into it.
     */
    ArrayList<TrainerBean> myData;
    TextView empty_msg;
    EditText search;
    /**
     * Shared helper for the connectivity checks in the search watcher and onRefresh.
     */
    RequiredFunction rf = new RequiredFunction();
    SwipeRefreshLayout swipe;
    String status = "failure";
    String url;
    FloatingActionButton fab;
    /**
     * Search results; getObjectList resets it to empty so that clicks index myData until the user
     * types.
     */
    List<TrainerBean> filteredList = new ArrayList<>();
    /**
     * Held as a field so the popup's close button can dismiss the dialog built in the same click.
     */
    Dialog mDialog;

    /**
     * Inflates the screen layout and calls setHasOptionsMenu, without which onCreateOptionsMenu
     * and onOptionsItemSelected are never called for this fragment.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.activity_trainer, container, false);
        return view;

    }
   
    /**
     * Wires the toolbar, fonts, list, swipe layout and add button before any data exists, then
     * starts the first fetch only when the helper reports a network connection.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Installs the layout's own toolbar as the host activity's action bar so the options menu
        // appears on it.
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface typeface2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        TextView title = view.findViewById(R.id.main_toolbar_title);
        title.setText("Trainer");
        title.setTypeface(typeface);
        ImageView profileImage = view.findViewById(R.id.profile);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // The profile icon in the toolbar opens the admin dialog, built on the host activity.
            new ProgAdminDialog(getActivity()).show();}
        });
        empty_msg = view.findViewById(R.id.empty_list);
        empty_msg.setTypeface(typeface2);
        search = view.findViewById(R.id.search);
        search.setTypeface(typeface2);
        // The whole list setup sits in one try block, so an exception here leaves the RecyclerView
        // without an adapter and nothing is reported.
        try {
            mRecyclerViewTrainer = view.findViewById(R.id.trainer_recycler_view);
            mRecyclerViewTrainer.setHasFixedSize(true);
            mRecyclerViewTrainer.setLayoutManager(new LinearLayoutManager(getContext()));

            // This second layout manager replaces the one set two lines above and is kept in
            // mLayoutManager.
            mLayoutManager = new LinearLayoutManager(getContext().getApplicationContext());
            mRecyclerViewTrainer.setLayoutManager(mLayoutManager);
            // Attaches an adapter over myData, which has not been fetched yet at this point, so
            // the list has an adapter before the first response arrives.
            adapter = new TrainerRecyclerViewAdapter(getContext(), myData);
            mRecyclerViewTrainer.setAdapter(adapter);
        } catch (Exception e) {

        }
        swipe = view.findViewById(R.id.swipe);
        // Registering this fragment routes swipe gestures to onRefresh.
        swipe.setOnRefreshListener(this);

        fab = view.findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Adding a trainer happens in a separate activity, and this fragment does not
                // reload when it returns.
                Intent intent = new Intent(getContext(), AddTrainer.class);
                startActivity(intent);

            }
        });
        // check for connection then fetch data
        if (new RequiredFunction().isNetConnected(getContext())) {


            // The request is asynchronous, so the list fills later in getObjectList; the search
            // watcher is attached right away but only has data to filter once that response has
            // been parsed.
            GetAllTrainerData();
            addTextListener();
        } else {
            Toast.makeText(getContext(),

                    R.string.poor_internet,
                    Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Builds a POST to the server host in URL.ip, sends role=trainer as a form parameter, and
     * queues it on the shared AppController queue; success goes to getObjectList and network
     * errors show the empty-list message.
     */
    private void GetAllTrainerData() {
        String url = "https://" + URL.ip + "/GetAllTrainer.php";
        try {
            StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    getObjectList(response);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error the current list stays as it is; only the
                    // message changes.
                    empty_msg.setText(R.string.empty_msg);

                }
            }) {

                /**
                 * Passing the request parameters
                 */
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // The server gets the role as a form field, not in the URL, because Volley
                    // sends getParams as the POST body.
                    params.put("role", "trainer");

                    return params;
                }
            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
        } catch (Exception e) {

        }

    }
    /**
     * Expects a JSON object whose "response" field is "failure" or some other value; any other
     * value triggers a full parse into myData and a new adapter, and a parse error falls through
     * to the empty-list message.
     */
    public void getObjectList(String response) {
        try {
            JSONObject jObj = new JSONObject(response);
            // getString throws if the key is missing, which lands in the catch below and shows the
            // empty message.
            String status = jObj.getString("response");

            // The comparison ignores case, so both "failure" and "FAILURE" count as no data.
            if (status.equalsIgnoreCase("failure")) {
                empty_msg.setText(R.string.empty_msg);


            } else {
                // The parser reads the same raw response string again rather than reusing jObj.
                myData = new Parser().parseTrainer(response);
                //Adapter created and the list is set to show
                adapter = new TrainerRecyclerViewAdapter(getContext(), myData);
                mRecyclerViewTrainer.setAdapter(adapter);
                // Clearing the filter makes later row clicks index myData, which matches the new
                // adapter's contents.
                filteredList = new ArrayList<>();

                // A successful status with an empty array still shows the empty message; for
                // example, zero parsed trainers gives size 0 and sets the text.
                if (myData.size() <= 0) {
                    empty_msg.setText(R.string.empty_msg);

                } else {
                    empty_msg.setText("");
                }
            }

        } catch (Exception e){
            empty_msg.setText(R.string.empty_msg);
        }
    }

    /**
     * Attaches a watcher that refilters on every keystroke; only onTextChanged does any work, and
     * the other two callbacks are empty.
     */
    public void addTextListener() {

        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence query, int start, int before,
                                      int count) {
              // Filtering is skipped entirely unless the helper reports a connection, even though
              // it only reads myData, which is already in memory.
              if(rf.isConnected(getActivity())) {

                  try {
                      // Both the query and each first name are lowercased, so matching ignores
                      // case and checks for a substring anywhere in the name. For example, "an"
                      // over Anna, Dan and Bob keeps Anna and Dan, in their original order.
                      query = query.toString().toLowerCase();
                      // A fresh list per keystroke, so results never pile up across edits; an
                      // empty query matches every name and copies all of myData.
                      filteredList = new ArrayList<>();
                      for (TrainerBean passengerList : myData) {
                          if (passengerList.getFirst_name().toLowerCase().contains(query)) {
                              filteredList.add(passengerList);
                          }
                      }

                      // A new layout manager and a new adapter are created on each keystroke
                      // instead of updating the existing adapter's data.
                      mRecyclerViewTrainer.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
                      // This constructor takes the list first and the context second, the reverse
                      // order of the one used for myData.
                      adapter = new TrainerRecyclerViewAdapter((ArrayList<TrainerBean>) filteredList, getActivity().getApplicationContext());
                      mRecyclerViewTrainer.setAdapter(adapter);

                      // The adapter was just set on the view, so this call only asks it to redraw
                      // what it already holds.
                      adapter.notifyDataSetChanged();
                  } catch (Exception e){}
              }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    /** implementing and using onRefresh() for the swipe to refresh function **/
    @Override
    public void onRefresh() {
        // Runs the body only while the spinner is showing; the spinner is cleared at the end in
        // every path, including after an exception.
        if (swipe.isRefreshing()){
            try {


                if (rf.isNetConnected(getContext())) {
                    // The reload completes later on a callback, so the size check below looks at
                    // the list held before the refresh, not the newly fetched one.
                    GetAllTrainerData();
                } else {
                    Toast.makeText(getContext(),
                            R.string.poor_internet, Toast.LENGTH_SHORT).show();
                }
                // Throws when no load has succeeded yet, because myData is still null; the catch
                // swallows it and the spinner is still cleared after the block.
                if (myData.size() <= 0)
                    empty_msg.setText(R.string.empty_msg);

                if (swipe.isRefreshing())
                    swipe.setRefreshing(false);
            } catch (Exception e) {

            }
            swipe.setRefreshing(false);
        }
    }
    @Override
    public void  onStart() {
        super.onStart();
    }
    /**
     * Sets the row-click handler each time the fragment resumes, on the adapter held at that
     * moment.
     */
    public void onResume(){
        super.onResume();
        ((TrainerRecyclerViewAdapter)adapter).setOnItemClickListener(new TrainerRecyclerViewAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {

                // An empty filteredList means no search is active, so the clicked position refers
                // to myData; otherwise it refers to filteredList. For example, after the "an"
                // search above, position 1 reads filteredList.get(1), which is Dan.
                if(filteredList.size()==0) {
                    mDialog = new Dialog(getContext());
                    mDialog.setContentView(R.layout.profile_popup);
                    mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // All fields are copied into final locals so the button listeners below can
                    // capture them.
                    final String first_name = myData.get(position).getFirst_name();
                    final String user_id = myData.get(position).getUser_id();
                    final String last_name = myData.get(position).getLast_name();
                    final String middle_name = myData.get(position).getMiddle_name();
                    final String image = myData.get(position).getProfile_image();
                    final String address_line = myData.get(position).getAddress();
                    final String email_id = myData.get(position).getEmail_id();
                    final String contact_no = myData.get(position).getContact_no();
                    final String username = myData.get(position).getUsername();
                    final String password = myData.get(position).getPassword();
                    url = "https://" + URL.ip_images + "/" + image;
                    TextView name = mDialog.findViewById(R.id.name);
                    TextView address = mDialog.findViewById(R.id.address);
                    ImageView close = mDialog.findViewById(R.id.close);
                    CircleImageView trainer_image = mDialog.findViewById(R.id.profile_image);
                    Button moreDetails = mDialog.findViewById(R.id.moreDetails);

                    // The leading space pads the text inside the popup; the middle name is passed
                    // on to the update screen but not shown here.
                    name.setText(" " + first_name + " " + last_name);
                    address.setText(" " + address_line);
                    Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");

                    // Treats "null", "NULL", "-" and the empty string as no photo; the last
                    // equalsIgnoreCase test repeats the empty check. A null image throws here
                    // instead, because the method is called on the value itself.
                    if (!"null".equals(image) && !"-".equals(image) && !"".equals(image) && !"NULL".equals(image) && !image.equalsIgnoreCase("")) {
                        // A round initials badge serves as both placeholder and error image, so
                        // the popup shows initials while the photo loads or if the download fails.
                        TextDrawable drawable = TextDrawable.builder()
                                .beginConfig()
                                .textColor(ContextCompat.getColor(getContext(), R.color.colorPrimary))
                                .bold()
                                .toUpperCase()
                                .useFont(typeface)
                                .fontSize(50)
                                .endConfig()
                                .buildRound(RequiredFunction.initials(first_name, last_name), Color.LTGRAY);

                        // Binding Glide to this fragment ties the load to the fragment's
                        // lifecycle.
                        Glide.with(Trainer.this)
                                .load(url)
                                .placeholder(drawable)
                                .error(drawable)
                                .into(trainer_image);

                    } else {
                        // Without a usable photo name, no request is made and the initials badge
                        // is shown directly.
                        TextDrawable drawable = TextDrawable.builder()
                                .beginConfig()
                                .textColor(ContextCompat.getColor(getContext(), R.color.colorPrimary))
                                .bold()
                                .toUpperCase()
                                .useFont(typeface)
                                .fontSize(50)
                                .endConfig()
                                .buildRound(RequiredFunction.initials(first_name, last_name), Color.LTGRAY);

                        trainer_image.setImageDrawable(drawable);
                    }
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mDialog.dismiss();
                        }
                    });
                    moreDetails.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends every profile field, including the stored username and
                            // password, to the update screen as separate extras.
                            Intent intent = new Intent(getActivity(), TrainerProfileUpdate.class);
                            intent.putExtra("first_name", first_name);
                            intent.putExtra("last_name", last_name);

                            intent.putExtra("middle_name", middle_name);
                            intent.putExtra("image", image);
                            intent.putExtra("contact_no", contact_no);
                            intent.putExtra("address_line", address_line);
                            intent.putExtra("email_id", email_id);
                            intent.putExtra("username", username);
                            intent.putExtra("password", password);
                            intent.putExtra("user_id", user_id);
                            // CLEAR_TASK is added without NEW_TASK here, whereas the settings item
                            // below sets both flags.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            getContext().startActivity(intent);
                        }
                    });
                    mDialog.show();
                } else {

                    // Same popup as above, filled from the search results; apart from reading
                    // filteredList and the order of the field reads, the two branches run the same
                    // steps.
                    mDialog = new Dialog(getContext());
                    mDialog.setContentView(R.layout.profile_popup);
                    mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    final String first_name = filteredList.get(position).getFirst_name();
                    final String last_name = filteredList.get(position).getLast_name();
                    final String middle_name = filteredList.get(position).getMiddle_name();
                    final String image = filteredList.get(position).getProfile_image();
                    final String address_line = filteredList.get(position).getAddress();
                    final String email_id = filteredList.get(position).getEmail_id();
                    final String contact_no = filteredList.get(position).getContact_no();
                    final String username = filteredList.get(position).getUsername();
                    final String password = filteredList.get(position).getPassword();
                    final String user_id = filteredList.get(position).getUser_id();
                    // The URL is stored in the shared field, so each click overwrites the address
                    // left by the previous one.
                    url = "https://" + URL.ip_images + "/" + image;
                    TextView name = mDialog.findViewById(R.id.name);
                    TextView address = mDialog.findViewById(R.id.address);
                    ImageView close = mDialog.findViewById(R.id.close);
                    CircleImageView trainer_image = mDialog.findViewById(R.id.profile_image);
                    Button moreDetails = mDialog.findViewById(R.id.moreDetails);


                    name.setText(" " + first_name + " " + last_name);
                    address.setText(" " + address_line);
                    Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");

                    if (!"null".equals(image) && !"-".equals(image) && !"".equals(image) && !"NULL".equals(image) && !image.equalsIgnoreCase("")) {
                        TextDrawable drawable = TextDrawable.builder()
                                .beginConfig()
                                .textColor(ContextCompat.getColor(getContext(), R.color.colorPrimary))
                                .bold()
                                .toUpperCase()
                                .useFont(typeface)
                                .fontSize(50)
                                .endConfig()
                                .buildRound(RequiredFunction.initials(first_name, last_name), Color.LTGRAY);

                        Glide.with(Trainer.this)
                                .load(url)
                                .placeholder(drawable)
                                .error(drawable)
                                .into(trainer_image);

                    } else {
                        TextDrawable drawable = TextDrawable.builder()
                                .beginConfig()
                                .textColor(ContextCompat.getColor(getContext(), R.color.colorPrimary))
                                .bold()
                                .toUpperCase()
                                .useFont(typeface)
                                .fontSize(50)
                                .endConfig()
                                .buildRound(RequiredFunction.initials(first_name, last_name), Color.LTGRAY);

                        trainer_image.setImageDrawable(drawable);
                    }
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mDialog.dismiss();
                        }
                    });
                    moreDetails.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), TrainerProfileUpdate.class);
                            intent.putExtra("first_name", first_name);
                            intent.putExtra("last_name", last_name);
                            intent.putExtra("middle_name", middle_name);
                            intent.putExtra("image", image);
                            intent.putExtra("contact_no", contact_no);
                            intent.putExtra("address_line", address_line);
                            intent.putExtra("email_id", email_id);
                            intent.putExtra("username", username);
                            intent.putExtra("password", password);
                            intent.putExtra("user_id", user_id);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            getContext().startActivity(intent);
                        }
                    });
                    mDialog.show();
                }

            }
        });
    }

    /**
     * Inflates the menu through the host activity's inflater instead of the one passed in.
     */
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater){
        ((AppCompatActivity)getActivity()).getMenuInflater().inflate(R.menu.more_menu,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    /**
     * Only the settings item is handled here; any other item goes to the default handling.
     */
    public  boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        if(id == R.id.setting){
            try {
                Intent intent = new Intent(getContext(), AfterSplash.class);
                // NEW_TASK with CLEAR_TASK clears the existing task, so AfterSplash becomes the
                // only screen and Back does not return here; CLEAR_TOP adds nothing once the task
                // is cleared.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
            } catch (Exception e) {}
            return true;
        }
        return super.onOptionsItemSelected(item);

    }
}
