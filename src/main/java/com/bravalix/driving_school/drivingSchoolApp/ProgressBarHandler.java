/*
 * Puts a full-screen overlay with a small spinner on the root view of an activity and switches it
 * on and off. The constructor attaches the overlay hidden. show() dims the screen and reveals the
 * spinner, and hide() makes it transparent again.
 */
package com.bravalix.driving_school.drivingSchoolApp;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.bravalix.driving_school.R;

public class ProgressBarHandler {
    private ProgressBar mProgressBar;
    private Context mContext;
    RelativeLayout rl;
    public ProgressBarHandler(Context context) {
        mContext = context;

        // The context must be an Activity, because the cast is required to reach the root view.
        ViewGroup layout = (ViewGroup) ((Activity) mContext).findViewById(android.R.id.content).getRootView();

        mProgressBar = new ProgressBar(context,null,android.R.attr.progressBarStyleSmallInverse);
        mProgressBar.setIndeterminate(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rl = new RelativeLayout(context);
        rl.setGravity(Gravity.CENTER);
        rl.addView(mProgressBar);
        // Each new instance adds another overlay. The overlay stays in the layout while hidden and
        // only its background and spinner visibility change.
        layout.addView(rl, params);

        hide();
    }

    public void show() {
        rl.setBackgroundColor(ContextCompat.getColor(mContext,R.color.black_opac));
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hide() {
        rl.setBackgroundColor(ContextCompat.getColor(mContext,R.color.transperent));
        mProgressBar.setVisibility(View.INVISIBLE);
    }

}
