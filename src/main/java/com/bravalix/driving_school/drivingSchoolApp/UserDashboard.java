/*
 * Shows one student's hub, keyed by the user_id and name extras it was started with. Three tabs
 * place a single fragment at a time in rootLayout and tint the matching icon. The calendar and
 * profile buttons forward all of this activity's extras to AttendanceDetails or UserProfile. Each
 * onCreate starts GetAllAttendanceService to refresh the local attendance table that Report reads.
 */
package com.bravalix.driving_school.drivingSchoolApp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalix.driving_school.R;
import com.bravalix.driving_school.adapter.AttendanceReportRecyclerviewAdapter;
import com.bravalix.driving_school.drivingSchoolApp.trainerDashboard.UserProfile;
import com.bravalix.driving_school.helper.DbHelperAdapter;
import com.bravalix.driving_school.services.GetAllAttendanceService;

/**
 * One student's hub, opened with the student's extras: tabs swap the details, the attendance
 * form and the attendance report into rootLayout; the toolbar opens the attendance calendar and,
 * for a trainer, the read-only profile. Starting it refreshes the local attendance table.
 */
public class UserDashboard extends AppCompatActivity implements View.OnClickListener {
    ImageView h_cal, m_cal, client;
    /**
     * The active icon gets an orange tint. Passive is fully transparent, so the other icons show
     * untinted.
     */
    int activeColor = Color.parseColor("#FF5722");
    int passiveColor = Color.parseColor("#00000000");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null restores no fragments after recreation. The UserDetailsView added at the
        // end of onCreate is therefore the only fragment in rootLayout.
        super.onCreate(null);
        setContentView(R.layout.activity_user_dashboard);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        TextView title = findViewById(R.id.main_toolbar_title);
        title.setText(getIntent().getStringExtra("first_name") + " " + getIntent().getStringExtra("last_name"));

        h_cal = findViewById(R.id.h_cal);
        m_cal = findViewById(R.id.m_cal);
        client = findViewById(R.id.client);
        findViewById(R.id.l1).setOnClickListener(this);
        findViewById(R.id.l2).setOnClickListener(this);
        findViewById(R.id.l3).setOnClickListener(this);
        findViewById(R.id.calendar).setOnClickListener(this);
        // Admins get no profile button at all. For other roles, the button is one of the two
        // clicks that reach the else branch in onClick.
        if (new SharedPrefs(this).GetPreferencesRole().equals("admin")) {
            findViewById(R.id.profile).setVisibility(View.GONE);
        } else {
            findViewById(R.id.profile).setOnClickListener(this);
        }

        startService(new Intent(this, GetAllAttendanceService.class));
        show(new UserDetailsView(), h_cal);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.l1) {
            show(new UserDetailsView(), h_cal);
        } else if (id == R.id.l2) {
            show(new AttendanceMark(), m_cal);
        } else if (id == R.id.l3) {
            show(new Report(), client);
        } else {
            // Anything other than the three tabs is either the calendar or the profile button,
            // since those are the only other views with this listener.
            Intent intent = new Intent(this, id == R.id.calendar ? AttendanceDetails.class : UserProfile.class);
            // putExtras copies every extra the hub got, so the next screen sees the same user_id
            // and names without them being listed here.
            startActivity(intent.putExtras(getIntent()));
        }
    }

    /**
     * replace leaves at most one tab fragment in rootLayout. Without a back stack entry, back
     * leaves the hub rather than stepping through tabs. The loop tints only the icon passed in.
     */
    private void show(Fragment fragment, ImageView activeIcon) {
        getSupportFragmentManager().beginTransaction().replace(R.id.rootLayout, fragment).commit();
        for (ImageView icon : new ImageView[]{h_cal, m_cal, client}) {
            icon.setColorFilter(icon == activeIcon ? activeColor : passiveColor);
        }
    }

    /**
     * The student's attendance rows from the local table, with the day and km totals.
     */
    public static class Report extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.attendance_report, container, false);
            // Depends on the host activity having been started with a user_id extra. The totals
            // and the list all come from the local table, filtered by that id.
            String user_id = getActivity().getIntent().getStringExtra("user_id");
            DbHelperAdapter db = new DbHelperAdapter(getContext());
            ((TextView) view.findViewById(R.id.total_days)).setText("Total days: " + db.GetTotalAttendanceDays(user_id));
            ((TextView) view.findViewById(R.id.total_km)).setText("Total km: " + db.GetTotalKmDays(user_id));
            RecyclerView list = view.findViewById(R.id.report_recycler_view);
            list.setLayoutManager(new LinearLayoutManager(getContext()));
            // The rows are read once when the view is created. Rows added later by the service
            // show up the next time the tab is opened.
            list.setAdapter(new AttendanceReportRecyclerviewAdapter(db.userAttendanceReports(user_id), getContext()));
            return view;
        }
    }
}
