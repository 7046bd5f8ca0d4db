/*
 * Builds each row of the attendance list from an AttendanceBean. It inflates attendance_item, sets
 * a medium Roboto font on the row's three text views, and writes labelled time, name and marker
 * text. addItem and deleteItem change the shared list and tell RecyclerView which position
 * changed, so only that row animates.
 */
package com.bravalix.driving_school.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalix.driving_school.R;
import com.bravalix.driving_school.bean.AttendanceBean;

import java.util.ArrayList;

/**
 * Shows whose attendance was marked, at what time and by whom. attendanceList and mainlist are the
 * same list, so items added or removed here are also what gets bound.
 */
public class UserAttendanceRecyclerViewAdapter extends RecyclerView.Adapter<UserAttendanceRecyclerViewAdapter.MyViewHolder> {
    Context context;
    private ArrayList<AttendanceBean> attendanceList;
    ArrayList<AttendanceBean> mainlist;
    /**
     * Static, so a listener set through any instance is the one every instance of this adapter
     * calls. onClick calls it without a null check.
     */
    private static UserAttendanceRecyclerViewAdapter.MyClickListener myClickListener;

    public void setOnItemClickListener(UserAttendanceRecyclerViewAdapter.MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public UserAttendanceRecyclerViewAdapter(ArrayList<AttendanceBean> mainlist, Context context) {
        this.mainlist = mainlist;
        this.context = context;
        this.attendanceList = mainlist;
    }

    public UserAttendanceRecyclerViewAdapter(Context context, ArrayList<AttendanceBean> userBeans) {
        this.context = context;
        this.attendanceList = userBeans;
        this.mainlist = userBeans;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView inTime, name, marked;

        public MyViewHolder(View itemView) {
            super(itemView);
            Typeface myFont = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Roboto-Medium.ttf");
            inTime = itemView.findViewById(R.id.time);
            name = itemView.findViewById(R.id.name);
            inTime.setTypeface(myFont);
            name.setTypeface(myFont);

            marked = itemView.findViewById(R.id.marked);
            marked.setTypeface(myFont);
        }

        public void bind(AttendanceBean viewModel) {

        }

        @Override
        public void onClick(View v) {
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    @Override
    public UserAttendanceRecyclerViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                                             int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.attendance_item, parent, false);
        return new UserAttendanceRecyclerViewAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(UserAttendanceRecyclerViewAdapter.MyViewHolder holder, int position) {

        // A position outside mainlist throws IndexOutOfBoundsException here, since nothing in this
        // method catches it.
        AttendanceBean viewModel = mainlist.get(position);

        // The time is padded with one space on each side, and the marker and name get fixed text
        // labels in front.
        holder.inTime.setText(" " + viewModel.getTime() + " ");
        holder.marked.setText("Attendance marked by:- " + viewModel.getParent_name());
        holder.name.setText("Name:- " + viewModel.getUser_name());
    }

    /**
     * add always appends to the end, whatever index is given. So index should be the list's size
     * before the call, for example 3 for a list of three items, or RecyclerView animates the wrong
     * row.
     */
    public void addItem(AttendanceBean dataObj, int index) {
        attendanceList.add(dataObj);
        notifyItemInserted(index);
    }

    public void deleteItem(int index) {
        // remove(int) picks the by-position overload, so index must be from 0 to size minus 1.
        attendanceList.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        // attendanceList must be non-null, since size() is called without a null check.
        return attendanceList.size();
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

}
