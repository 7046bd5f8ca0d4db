/*
 * Binds each attendance record to a report row. The stored year-month-day date becomes a day,
 * short month name and year, shown beside the time, distance and parent name. RecyclerView calls
 * onCreateViewHolder to inflate report_item and build a MyViewHolder, which finds the four text
 * views and sets a light Roboto font on them. onBindViewHolder then fills those views from
 * mainlist at the given position. The click listener is static, so it is shared by every instance
 * of this adapter.
 */
package com.bravalix.driving_school.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalix.driving_school.R;
import com.bravalix.driving_school.bean.AttendanceBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Shows attendance rows with a reformatted date, time, distance and parent name. Both constructors
 * point mainlist and attendanceList at the same list, so either one reflects changes to it.
 */
public class AttendanceReportRecyclerviewAdapter extends RecyclerView.Adapter<AttendanceReportRecyclerviewAdapter.MyViewHolder> {
    Context context;
    private ArrayList<AttendanceBean> attendanceList;
    ArrayList<AttendanceBean> mainlist;
    /**
     * Being static, a listener set through any instance replaces the one that all instances of
     * this adapter use.
     */
    private static AttendanceReportRecyclerviewAdapter.MyClickListener myClickListener;

    public void setOnItemClickListener(AttendanceReportRecyclerviewAdapter.MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public AttendanceReportRecyclerviewAdapter(ArrayList<AttendanceBean> mainlist, Context context) {
        this.mainlist = mainlist;
        this.context = context;
        this.attendanceList = mainlist;
    }

    public AttendanceReportRecyclerviewAdapter(Context context, ArrayList<AttendanceBean> attendanceList) {
        this.context = context;
        this.attendanceList = attendanceList;
        this.mainlist = attendanceList;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView date,time,km_day,trainer_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            time = itemView.findViewById(R.id.time);
            km_day = itemView.findViewById(R.id.km_day);
            trainer_name = itemView.findViewById(R.id.trainer_name);

            // The font is read from the app's assets each time a holder is created, so
            // fonts/Roboto-Light.ttf must be present there.
            Typeface myFont = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Roboto-Light.ttf");
            date.setTypeface(myFont);
            time.setTypeface(myFont);
            km_day.setTypeface(myFont);
            trainer_name.setTypeface(myFont);
        }

        public void bind(AttendanceBean viewModel) {

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed, and that value is passed on unchanged.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    @Override
    public AttendanceReportRecyclerviewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                                               int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.report_item, parent, false);
        return new AttendanceReportRecyclerviewAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AttendanceReportRecyclerviewAdapter.MyViewHolder holder, int position) {

        // Any exception while binding, such as a position outside mainlist, is caught and ignored,
        // leaving the holder showing what it held before.
        try {
            AttendanceBean viewModel = mainlist.get(position);
            String date=viewModel.getDate();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // If parsing fails, date1 keeps this default, so the row shows the current date
            // instead of the stored one.
            Date date1 = new Date();
            try {
                date1 = df.parse(date);
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
            // The output pattern writes the day as two digits, then the month's short name in the
            // default locale, a comma and the four-digit year.
            SimpleDateFormat dataFormat = new SimpleDateFormat("dd MMM, yyyy");
            String finalDate = dataFormat.format(date1);

            holder.date.setText(finalDate);

            holder.time.setText(viewModel.getTime());
            holder.km_day.setText(viewModel.getDistance());
            holder.trainer_name.setText(viewModel.getParent_name());
            // Rows 0, 2, 4 and so on get the gray background, while the other rows keep the
            // layout's own background.
            if (position % 2 == 0) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorGrayBg));
            }
        } catch (Exception e) {

        }

    }


    @Override
    public int getItemViewType(int position) {
        // Each position is reported as its own view type, so a holder made for one position is
        // only reused for that same position.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty report.
        if (mainlist != null) {
            return mainlist.size();
        } else {
            return 0;
        }

    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }


}
