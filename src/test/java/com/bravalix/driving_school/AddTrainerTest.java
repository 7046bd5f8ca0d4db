/*
 * Runs the admin's path from the trainer list's add button to a stored trainer. A short password
 * is rejected on the form with nothing sent. A valid one is sent, lands in the backend's staff
 * table and returns to Dashboard. A fresh trainer list then shows three rows.
 */
package com.bravalix.driving_school;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalix.driving_school.drivingSchoolApp.AddTrainer;
import com.bravalix.driving_school.drivingSchoolApp.Dashboard;
import com.bravalix.driving_school.drivingSchoolApp.Trainer;

import org.junit.Test;

public class AddTrainerTest extends AppTest {

    @Test
    public void addTrainerFromTheListChecksThePasswordThenAddsTheTrainer() throws Exception {
        // Signs in as user "1", the admin that Dashboard and the add form are used with here.
        signIn("1");
        Dashboard dashboard = start(Dashboard.class, null);
        dashboard.findViewById(R.id.l2).performClick();
        ((Trainer) shown(dashboard)).getView().findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(AddTrainer.class.getName(), intent.getComponent().getClassName());

        AddTrainer add = start(AddTrainer.class, intent);
        ((EditText) add.findViewById(R.id.name)).setText("Sunil");
        ((EditText) add.findViewById(R.id.lname)).setText("Joshi");
        ((EditText) add.findViewById(R.id.contactno1)).setText("9866666666");
        ((EditText) add.findViewById(R.id.address)).setText("8 Fort Road");
        ((EditText) add.findViewById(R.id.username)).setText("sunil");
        EditText password = add.findViewById(R.id.password);
        password.setText("abc");
        add.findViewById(R.id.update_user).performClick();
        // The error text is matched exactly, and the staff table still has three rows, proving
        // nothing was sent.
        assertEquals("Enter minimum 4 digit password", password.getError().toString());
        assertEquals(3, backend.table("staff").size());

        password.setText("abcd");
        add.findViewById(R.id.update_user).performClick();
        // The request runs off the main thread, so the test waits until the form has started its
        // next activity before checking.
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        assertEquals(Dashboard.class.getName(), next(add));
        // The new row is appended after the three existing ones, at index 3.
        assertEquals("sunil", backend.table("staff").get(3).get("username"));

        Dashboard again = start(Dashboard.class, null);
        again.findViewById(R.id.l2).performClick();
        RecyclerView list = ((Trainer) shown(again)).getView().findViewById(R.id.trainer_recycler_view);
        // The list loads asynchronously, so the test waits for it to show three rows, one more
        // than the two trainers listed before the add.
        waitFor(() -> count(list) == 3);
    }
}
