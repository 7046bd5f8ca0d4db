/*
 * Checks DbHelperAdapter's local store against three attendance rows saved before every test: two
 * for user "11" (2026-12-01 with "2.5", 2026-12-02 with "3.7") and one for user "12" on
 * 2026-12-01. The counts asserted assume each test starts from an empty database holding only
 * these rows. Queries are made through new adapters and through one shared adapter, covering
 * lookups by date, by user and by both, plus deletes, totals and notices.
 */
package com.bravalix.driving_school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bravalix.driving_school.bean.AttendanceBean;
import com.bravalix.driving_school.bean.NoticeBean;
import com.bravalix.driving_school.helper.DbHelperAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbHelperAdapterTest {
    private Context app;

    @Before
    public void saveAttendance() {
        app = RuntimeEnvironment.getApplication();
        DbHelperAdapter db = new DbHelperAdapter(app);
        // Constructor arguments as the assertions read them back: row id, user_id, parent_id,
        // date, time, status, user name, parent name, distance.
        db.saveAttendance(new AttendanceBean("1", "11", "2", "2026-12-01", "09:00:00", "present", "Anita Desai", "Ravi Sharma", "2.5"));
        db.saveAttendance(new AttendanceBean("2", "11", "3", "2026-12-02", "09:30:00", "present", "Anita Desai", "Meera Iyer", "3.7"));
        db.saveAttendance(new AttendanceBean("3", "12", "2", "2026-12-01", "10:00:00", "present", "Dhanesh Patil", "Ravi Sharma", "4"));
    }

    @Test
    public void attendanceIsReadBackByDateByUserAndByBoth() {
        // Both rows dated 2026-12-01 come back in insertion order: user "11" first, then "12".
        List<AttendanceBean> day = new DbHelperAdapter(app).AllDateWiseAttendance("2026-12-01");
        assertEquals(2, day.size());
        assertEquals("11", day.get(0).getUser_id());
        assertEquals("12", day.get(1).getUser_id());

        List<AttendanceBean> user = new DbHelperAdapter(app).AllUserAttendance("11");
        assertEquals(2, user.size());
        // Index 1 is user "11"'s second insert, the 2026-12-02 row marked by parent "3".
        assertEquals("2026-12-02", user.get(1).getDate());
        assertEquals("3", user.get(1).getParent_id());

        List<AttendanceBean> both = new DbHelperAdapter(app).AllUserDateAttendance("11", "2026-12-02");
        assertEquals(1, both.size());
        assertEquals("Meera Iyer", both.get(0).getParent_name());
        assertEquals("09:30:00", both.get(0).getTime());

        List<AttendanceBean> report = new DbHelperAdapter(app).userAttendanceReports("11");
        // Distances come back as the stored text, in insertion order.
        assertEquals("2.5", report.get(0).getDistance());
        assertEquals("3.7", report.get(1).getDistance());
    }

    @Test
    public void eachQueryOnTheSameAdapterReturnsOnlyItsOwnRows() {
        DbHelperAdapter db = new DbHelperAdapter(app);
        NoticeBean notice = new NoticeBean();
        notice.setNotice_id("5");
        db.saveNotice(notice);
        db.AllNotice();
        assertEquals(1, db.AllNotice().size());
        db.AllAttendance();
        assertEquals(3, db.AllAttendance().size());
        db.userAttendanceReports("12");
        assertEquals(2, db.userAttendanceReports("11").size());
        db.AllDateWiseAttendance("2026-12-02");
        assertEquals(2, db.AllDateWiseAttendance("2026-12-01").size());
        db.AllUserAttendance("12");
        assertEquals(2, db.AllUserAttendance("11").size());
        db.AllUserDateAttendance("11", "2026-12-01");
        assertEquals("Meera Iyer", db.AllUserDateAttendance("11", "2026-12-02").get(0).getParent_name());
    }

    @Test
    public void deleteAttendanceUpdatedDataRemovesOnlyThatRow() {
        // "2" is the row id of user "11"'s 2026-12-02 row, so that date query must now come back
        // empty.
        new DbHelperAdapter(app).deleteAttendanceUpdatedData("2");
        assertEquals(2, new DbHelperAdapter(app).AllAttendance().size());
        assertTrue(new DbHelperAdapter(app).AllUserDateAttendance("11", "2026-12-02").isEmpty());
    }

    @Test
    public void totalsCountDaysAndSumTextDistancesTruncated() {
        DbHelperAdapter db = new DbHelperAdapter(app);
        assertEquals(2, db.GetTotalAttendanceDays("11"));
        // User "11" has 2.5 + 3.7 = 6.2 km, which comes back as 6; user "99" has no rows and gets
        // 0 for both totals.
        assertEquals(6, db.GetTotalKmDays("11"));
        assertEquals(0, db.GetTotalAttendanceDays("99"));
        assertEquals(0, db.GetTotalKmDays("99"));
    }

    @Test
    public void noticesAreListedNewestFirstMarkedReadAndDeleted() {
        DbHelperAdapter db = new DbHelperAdapter(app);
        // Notice 5 is saved before 6, so newest-first listing puts 6 at index 0.
        for (String id : new String[]{"5", "6"}) {
            NoticeBean notice = new NoticeBean();
            notice.setNotice_id(id);
            notice.setNotice_title("Notice " + id);
            notice.setUniuque_notice_id("u" + id);
            db.saveNotice(notice);
        }
        List<NoticeBean> all = new DbHelperAdapter(app).AllNotice();
        assertEquals("Notice 6", all.get(0).getNotice_title());
        assertEquals("Notice 5", all.get(1).getNotice_title());
        // read_flag was never set on the bean, yet it reads back as "0".
        assertEquals("0", all.get(1).getRead_flag());

        NoticeBean read = new NoticeBean();
        read.setNotice_id("5");
        read.setRead_flag("1");
        // The update is matched by notice_id and reports 1 affected row; notice 5 stays at index
        // 1.
        assertEquals(1, db.updateNoticeData(read));
        assertEquals("1", new DbHelperAdapter(app).AllNotice().get(1).getRead_flag());

        // deleteNotice takes no id and empties the whole table.
        db.deleteNotice();
        assertTrue(new DbHelperAdapter(app).AllNotice().isEmpty());
    }
}
