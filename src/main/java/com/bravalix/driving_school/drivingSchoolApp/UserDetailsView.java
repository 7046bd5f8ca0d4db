/*
 * Fragment that shows one person's details, read from the hosting activity's Intent extras:
 * address, email, contact number, start date, vehicle type and balance fees. The role stored in
 * SharedPrefs controls what is shown: only "admin" sees the contact number, the phone icon and a
 * floating button. That button opens UserProfileUpdate and forwards the same extras under the same
 * keys. The start date is converted from yyyy-MM-dd into a long form with the month name.
 */
package com.bravalix.driving_school.drivingSchoolApp;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravalix.driving_school.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserDetailsView  extends Fragment {
    TextView user_details,user_address,contact_no,vehical_type,email,start_date,balance_fee;
    FloatingActionButton fab;
    ImageView phone;
    String role;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.activity_user_details_view, container, false);
        super.onCreate(savedInstanceState);
        Typeface myTypeface = Typeface.createFromAsset(view.getContext().getAssets(),"fonts/Roboto-Medium.ttf");
        Typeface myTypeface1 = Typeface.createFromAsset(view.getContext().getAssets(),"fonts/Roboto-Light.ttf");

        SharedPrefs sp=new SharedPrefs(getContext());
        // The role is compared with "admin" exactly, so a different case counts as a non-admin
        // role.
        role=sp.GetPreferencesRole();
        final String user_id=getActivity().getIntent().getStringExtra("user_id");
        final String first_name=getActivity().getIntent().getStringExtra("first_name");
        final String last_name=getActivity().getIntent().getStringExtra("last_name");
        final String middle_name=getActivity().getIntent().getStringExtra("middle_name");
        final String image=getActivity().getIntent().getStringExtra("image");
        final String address_line=getActivity().getIntent().getStringExtra("address_line");
        final String vehicle_type=getActivity().getIntent().getStringExtra("vehicle_type");
        final String balance_fees=getActivity().getIntent().getStringExtra("balance_fees");
        final String start_date1=getActivity().getIntent().getStringExtra("start_date");
        final String email_id=getActivity().getIntent().getStringExtra("email_id");
        final String contact_number=getActivity().getIntent().getStringExtra("contact_no");

        user_details=view.findViewById(R.id.user_details);
        user_address=view.findViewById(R.id.user_address);
        contact_no=view.findViewById(R.id.contact_no);
        email=view.findViewById(R.id.email);
        start_date=view.findViewById(R.id.start_date);
        vehical_type=view.findViewById(R.id.vehical_type);
        balance_fee=view.findViewById(R.id.balance_fee);
        phone=view.findViewById(R.id.phone);

        fab=view.findViewById(R.id.fab);

        user_details.setTypeface(myTypeface);
        user_address.setTypeface(myTypeface1);
        contact_no.setTypeface(myTypeface1);
        email.setTypeface(myTypeface1);
        start_date.setTypeface(myTypeface1);
        vehical_type.setTypeface(myTypeface1);

        user_address.setText(address_line);
        // Non-admins see neither the number nor the phone icon.
        if(role.equals("admin"))
        {
            contact_no.setText(contact_number);
        }
        else
        {
            contact_no.setVisibility(View.GONE);
            phone.setVisibility(View.GONE);
        }

        // An empty email is shown as "-".
        if(email_id.equals(""))
        {
            email.setText("-");
        }
        else
        {
            email.setText(email_id);
        }

        // If start_date1 cannot be parsed as yyyy-MM-dd, date keeps its value of now, so the
        // current day is shown instead of an error.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date=new Date();
        try {
            date = formatter.parse(start_date1);
        }catch (Exception e){
            System.out.println(e.getMessage());
        }

        // The month name follows the default locale; for example, the 3rd of the third month
        // prints as "03 March, " followed by the year in English.
        String formattedTime = new SimpleDateFormat("dd MMMM, yyyy").format(date);
        start_date.setText(formattedTime);

        vehical_type.setText(vehicle_type);

        balance_fee.setText(balance_fees);

        if(role.equals("admin"))
        {
            fab.setVisibility(View.VISIBLE);
        }
        else
        {
            fab.setVisibility(View.GONE);
        }
        // Forwards every extra under the key it was read from, so the update screen gets the same
        // values this view received.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(getActivity(),UserProfileUpdate.class);
                in.putExtra("user_id",user_id);
                in.putExtra("first_name",first_name);
                in.putExtra("last_name",last_name);
                in.putExtra("middle_name",middle_name);
                in.putExtra("image",image);
                in.putExtra("address_line",address_line);
                in.putExtra("vehicle_type",vehicle_type);
                in.putExtra("start_date",start_date1);
                in.putExtra("balance_fees",balance_fees);
                in.putExtra("email_id",email_id);
                in.putExtra("contact_no",contact_number);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getContext().startActivity(in);
            }
        });

        return view;
    }
}
