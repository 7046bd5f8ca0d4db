/*
 * Lists users as rows with full name, contact number and a round profile picture.
 * onCreateViewHolder inflates user_item with this adapter's context and builds a MyViewHolder,
 * which sets a light Roboto font and registers itself as the row's click listener. Taps pass the
 * row position to the static myClickListener. onBindViewHolder reads userBeans at the position. It
 * loads the profile path with Glide from the images host when the path is usable, and otherwise
 * shows a round initials avatar. mainlist and userBeans refer to the same list.
 */
package com.bravalix.driving_school.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.bravalix.driving_school.R;
import com.bravalix.driving_school.bean.UserBean;
import com.bravalix.driving_school.drivingSchoolApp.CircleImageView;
import com.bravalix.driving_school.helper.RequiredFunction;
import com.bravalix.driving_school.helper.URL;

import java.util.ArrayList;

public class UserRecyclerViewAdapter extends RecyclerView.Adapter<UserRecyclerViewAdapter.MyViewHolder> {
    Context context;
    private ArrayList<UserBean> userBeans;
    ArrayList<UserBean> mainlist;
    /**
     * Static, so one listener serves all instances of this adapter. It must be set before any row
     * is tapped, because onClick calls it without a null check.
     */
    private static UserRecyclerViewAdapter.MyClickListener myClickListener;
    String url;

    public void setOnItemClickListener(UserRecyclerViewAdapter.MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public UserRecyclerViewAdapter(ArrayList<UserBean> mainlist, Context context) {
        this.mainlist = mainlist;
        this.context = context;
        this.userBeans = mainlist;
    }

    public UserRecyclerViewAdapter(Context context, ArrayList<UserBean> userBeans) {
        this.context = context;
        this.userBeans = userBeans;
        this.mainlist = userBeans;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView user_name,address;
        CircleImageView profile_image;

        public MyViewHolder(View itemView) {
            super(itemView);
            Typeface myFont = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Roboto-Light.ttf");
            user_name = itemView.findViewById(R.id.name);
            address = itemView.findViewById(R.id.address);
            profile_image = itemView.findViewById(R.id.profile);
            user_name.setTypeface(myFont);
            address.setTypeface(myFont);
            itemView.setOnClickListener(this);
        }

        public void bind(UserBean viewModel) {
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) when a tap arrives while
            // the row is being removed, and that value is passed on unchanged.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    @Override
    public UserRecyclerViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                                   int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.user_item, parent, false);
        return new UserRecyclerViewAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(UserRecyclerViewAdapter.MyViewHolder holder, int position) {

        UserBean userBean = userBeans.get(position);

        final String profile=userBean.getProfile_image();
        // trainerName holds the user's first name here.
        final String trainerName=userBean.getFirst_name();
        final String lastName=userBean.getLast_name();

        // The leading space is part of the text: a first name X and last name Y show as " X Y".
        holder.user_name.setText(" "+trainerName+ " "+lastName);
        // The address view holds the contact number, again with a leading space.
        holder.address.setText(" "+userBean.getContact_no());

        // The profile path is appended after a slash to the URL.ip_images host. The field is
        // overwritten on each bind, so afterwards it holds the last bound row's address.
        url="https://"+URL.ip_images+"/"+profile;

        // This font is loaded from assets on every bind, only for the initials avatar.
        Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");

        // "null", "NA", "-" and the empty string all mean no picture. getProfile_image must not
        // return null, since equalsIgnoreCase is called on it.
        if (!"null".equals(profile) && !"NA".equals(profile) && !"".equals(profile) && !"-".equals(profile) && !profile.equalsIgnoreCase("")) {
            // initials avatar shown while loading and when the image fails
            TextDrawable.IBuilder builder = TextDrawable.builder()
                    .beginConfig()
                    .textColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    .bold()
                    .toUpperCase()
                    .useFont(myFont)
                    .fontSize(50)
                    .endConfig()
                    .round();

            // The first letters of the two names: names starting with "a" and "k" give "ak", which
            // is drawn as "AK", and an empty name adds no letter.
            TextDrawable drawable = builder.build(RequiredFunction.initials(trainerName, lastName), Color.LTGRAY);
            // The request is bound to the context's lifecycle, and a later load into the same
            // recycled image view replaces this one.
            Glide.with(context)
                    .load(url)
                    .placeholder(drawable)
                    .error(drawable)
                    .into(holder.profile_image);
        } else {
            // With no usable path, no network request is made and the styled initials avatar is
            // set straight onto the image view.
            TextDrawable.IBuilder builder = TextDrawable.builder()
                    .beginConfig()
                    .textColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    .bold()
                    .toUpperCase()
                    .useFont(myFont)
                    .fontSize(50) /* size in px */
                    .endConfig()
                    .round();

            TextDrawable drawable = builder.build(RequiredFunction.initials(trainerName, lastName), Color.LTGRAY);
            holder.profile_image.setImageDrawable(drawable);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position counts as its own view type, so a holder is reused only for the position
        // it was made for.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        if (userBeans != null) {
            return userBeans.size();
        } else {
            return 0;
        }

    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

}
