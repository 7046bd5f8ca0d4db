/*
 * Feeds Parser hand-built replies shaped {"response":[...]} in which each value equals its own key
 * name. A getter returning, say, "start_date" therefore shows which key fills that field. The
 * tests cover renamed keys, a record missing one key, and replies that hold no array, checking in
 * each case how many beans come back.
 */
package com.bravalix.driving_school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravalix.driving_school.bean.AttendanceBean;
import com.bravalix.driving_school.bean.NoticeBean;
import com.bravalix.driving_school.bean.TrainerBean;
import com.bravalix.driving_school.bean.UserBean;
import com.bravalix.driving_school.parser.Parser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {
    private final Parser parser = new Parser();

    /** A record with each key set to its own name, then the given overrides. */
    private static JSONObject record(String keys, String... overrides) throws Exception {
        JSONObject record = new JSONObject();
        // Keys are split on single spaces, so each list must use exactly one space between names.
        for (String key : keys.split(" ")) record.put(key, key);
        // Overrides are read as key/value pairs, so an even number of them must be passed.
        for (int i = 0; i < overrides.length; i += 2) record.put(overrides[i], overrides[i + 1]);
        return record;
    }

    private static String reply(JSONObject... records) throws Exception {
        JSONArray array = new JSONArray();
        for (JSONObject r : records) array.put(r);
        return new JSONObject().put("response", array).toString();
    }

    /**
     * Key lists for each record type; a parser test fails if its parser reads a key that is not
     * listed here.
     */
    static final String USER = "user_autoid first_name middle_name last_name contact_no email_id address image vehicle_type balance_fees start_date";
    static final String ATTENDANCE = "auto_id user_autoid user_id date time status parent_name user_name distance";
    static final String TRAINER = "user_id first_name middle_name last_name contact_no email_id address profile_image username password";
    static final String NOTICE = "notice_id user_id admin_id notice_title notice_details notice_date notice_time notice_type uniuque_notice_id";
    static final String CLIENT = "client_auto_id client_id company_name address_line city pincode state country latitude longitude"
            + " contact_no1 contact_no2 email_id authority_name authority_contact_no disable regi_date added_by user_id"
            + " sink_flag ofc_email_id company_category company_category_name favourite_flag client_expiry_date track_id"
            + " check_in_time check_out_time scheduled_date submitted_date pjp_status pjp_uniuqe_id recent_visit";

    @Test
    public void eachParserReadsTheArrayUnderResponse() throws Exception {
        // user_autoid fills user_id and image fills profile_image, which is why those keys get
        // distinct values.
        UserBean user = parser.parseUsers(reply(record(USER, "user_autoid", "11", "image", "a.jpg"))).get(0);
        assertEquals("11", user.getUser_id());
        assertEquals("a.jpg", user.getProfile_image());
        assertEquals("start_date", user.getStart_date());

        // Only the first of the two trainers is checked; its password key is carried into the
        // bean.
        TrainerBean trainer = parser.parseTrainer(reply(record(TRAINER, "user_id", "2"), record(TRAINER))).get(0);
        assertEquals("2", trainer.getUser_id());
        assertEquals("profile_image", trainer.getProfile_image());
        assertEquals("password", trainer.getPassword());

        NoticeBean notice = parser.parseNoticeBean(reply(record(NOTICE))).get(0);
        assertEquals("notice_title", notice.getNotice_title());
        assertEquals("uniuque_notice_id", notice.getUniuque_notice_id());

        assertEquals(2, parser.parseAllClientList(reply(record(CLIENT), record(CLIENT))).size());
    }

    @Test
    public void attendanceTakesTheStudentAsUserAndTheMarkerAsParent() throws Exception {
        // The student's user_autoid becomes user_id, while the record's user_id becomes parent_id.
        AttendanceBean row = parser.parseUsersAttendance(reply(record(ATTENDANCE, "user_autoid", "11", "user_id", "2"))).get(0);
        assertEquals("11", row.getUser_id());
        assertEquals("2", row.getParent_id());
        assertEquals("distance", row.getDistance());
    }

    @Test
    public void aRecordMissingAKeyStopsTheListThere() throws Exception {
        JSONObject broken = record(ATTENDANCE);
        broken.remove("distance");
        // The first record survives but the broken one and the complete one after it are dropped:
        // parsing stops at the first failure and keeps what it had built.
        assertEquals(1, parser.parseUsersAttendance(reply(record(ATTENDANCE), broken, record(ATTENDANCE))).size());
        JSONObject noImage = record(USER);
        noImage.remove("image");
        // When the very first record fails, the list is empty even though a complete record
        // follows.
        assertTrue(parser.parseUsers(reply(noImage, record(USER))).isEmpty());
    }

    @Test
    public void repliesThatAreNotAnArrayGiveEmptyLists() {
        // Text that is not JSON, and a "response" that is a string, both give an empty list
        // instead of throwing.
        List<UserBean> notJson = parser.parseUsers("<html>error</html>");
        assertTrue(notJson.isEmpty());
        assertTrue(parser.parseTrainer("{\"response\":\"failure\"}").isEmpty());
    }
}
