/*
 * Turns server reply strings into lists of beans for notices, users, attendance, trainers and
 * clients. Each method follows the same path: parse the outer object, read its "response" value as
 * a string, parse that string again as a JSON array, and copy named fields of each element into a
 * new bean through its setters. No state is shared between calls. Any exception stops parsing, and
 * the method returns whatever beans were already added, so callers get a list rather than an error
 * on bad input.
 */
package com.bravalix.driving_school.parser;

import com.bravalix.driving_school.bean.AllClientsBean;
import com.bravalix.driving_school.bean.AttendanceBean;
import com.bravalix.driving_school.bean.NoticeBean;
import com.bravalix.driving_school.bean.TrainerBean;
import com.bravalix.driving_school.bean.UserBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields, so one instance can serve every call and the methods need no particular call
 * order.
 */
public class Parser {

    /**
     * Builds one NoticeBean per array element, in array order, copying nine string fields under
     * the same names they have in the JSON.
     */
    public ArrayList<NoticeBean> parseNoticeBean(String jsonString) {

        // A fresh list is made on each call, so results from separate calls never share storage.
        ArrayList<NoticeBean> beanArrayList = new ArrayList<NoticeBean>();

        String response = "";
        try {

            JSONObject jsonObject = new JSONObject(jsonString);
            // The array arrives encoded inside a string, so it is parsed a second time; for
            // example {"response":"[{\"notice_id\":\"7\",...}]"} yields a one-element list, while
            // a missing "response" key ends in an empty list.
            response = jsonObject.getString("response");
            JSONArray responseArray = new JSONArray(response);
            for (int i = 0; i < responseArray.length(); i++) {

                JSONObject object = responseArray.getJSONObject(i);

                NoticeBean bean = new NoticeBean();

                // A missing key makes getString throw, which drops this element and every later
                // one; if the third of five elements lacks "notice_type", the list holds only the
                // first two.
                bean.setNotice_id(object.getString("notice_id"));
                bean.setUser_id(object.getString("user_id"));
                bean.setAdmin_id(object.getString("admin_id"));


                bean.setNotice_title(object.getString("notice_title"));
                bean.setNotice_details(object.getString("notice_details"));
                bean.setNotice_date(object.getString("notice_date"));
                bean.setNotice_time(object.getString("notice_time"));
                bean.setNotice_type(object.getString("notice_type"));
                bean.setUniuque_notice_id(object.getString("uniuque_notice_id"));

                // Added only after every setter succeeded, so the list never holds a partly filled
                // bean.
                beanArrayList.add(bean);


            }

        } catch (Exception e) {
        }

        // Never null: null or malformed input, or no "response" key, yields the list created
        // above, left empty.
        return beanArrayList;
    }

    /**
     * Same double parse as parseNoticeBean, but the user id comes from "user_autoid" and the
     * profile image from "image", not from keys of the same names.
     */
    public ArrayList<UserBean> parseUsers(String jsonString) {

        ArrayList<UserBean> beanArrayList = new ArrayList<UserBean>();

        String response = "";
        try {

            JSONObject jsonObject = new JSONObject(jsonString);
            response = jsonObject.getString("response");
            JSONArray responseArray = new JSONArray(response);
            for (int i = 0; i < responseArray.length(); i++) {

                JSONObject object = responseArray.getJSONObject(i);

                UserBean bean = new UserBean();

                bean.setUser_id(object.getString("user_autoid"));
                bean.setFirst_name(object.getString("first_name"));

                bean.setMiddle_name(object.getString("middle_name"));
                bean.setLast_name(object.getString("last_name"));
                bean.setContact_no(object.getString("contact_no"));
                bean.setEmail_id(object.getString("email_id"));
                bean.setAddress(object.getString("address"));

                bean.setProfile_image(object.getString("image"));
                bean.setVehicle_type(object.getString("vehicle_type"));
                bean.setBalance_fees(object.getString("balance_fees"));
                bean.setStart_date(object.getString("start_date"));

                beanArrayList.add(bean);


            }

        } catch (Exception e) {
        }

        return beanArrayList;
    }

    /**
     * Builds attendance beans; the id keys are crossed over by name, so "user_autoid" fills the
     * user id and "user_id" fills the parent id.
     */
    public ArrayList<AttendanceBean> parseUsersAttendance(String jsonString) {

        ArrayList<AttendanceBean> beanArrayList = new ArrayList<AttendanceBean>();

        String response = "";
        try {

            JSONObject jsonObject = new JSONObject(jsonString);
            response = jsonObject.getString("response");
            JSONArray responseArray = new JSONArray(response);
            for (int i = 0; i < responseArray.length(); i++) {

                JSONObject object = responseArray.getJSONObject(i);

                AttendanceBean bean = new AttendanceBean();

                bean.setAuto_id(object.getString("auto_id"));
                bean.setUser_id(object.getString("user_autoid"));
                bean.setParent_id(object.getString("user_id"));
                bean.setDate(object.getString("date"));
                bean.setTime(object.getString("time"));
                bean.setStatus(object.getString("status"));
                bean.setParent_name(object.getString("parent_name"));
                bean.setUser_name(object.getString("user_name"));
                // Distance is stored as sent, as a string, like every other attendance field.
                bean.setDistance(object.getString("distance"));

                beanArrayList.add(bean);


            }

        } catch (Exception e) {
        }

        return beanArrayList;
    }

    /**
     * Unlike parseUsers, reads the id from "user_id" and the image from "profile_image", and also
     * fills username and password.
     */
    public ArrayList<TrainerBean> parseTrainer(String jsonString) {

        ArrayList<TrainerBean> beanArrayList = new ArrayList<TrainerBean>();

        String response = "";
        try {

            JSONObject jsonObject = new JSONObject(jsonString);
            response = jsonObject.getString("response");
            JSONArray responseArray = new JSONArray(response);
            for (int i = 0; i < responseArray.length(); i++) {

                JSONObject object = responseArray.getJSONObject(i);

                TrainerBean bean = new TrainerBean();

                bean.setUser_id(object.getString("user_id"));
                bean.setFirst_name(object.getString("first_name"));

                bean.setMiddle_name(object.getString("middle_name"));
                bean.setLast_name(object.getString("last_name"));
                bean.setContact_no(object.getString("contact_no"));
                bean.setEmail_id(object.getString("email_id"));
                bean.setAddress(object.getString("address"));

                bean.setProfile_image(object.getString("profile_image"));
                bean.setUsername(object.getString("username"));
                bean.setPassword(object.getString("password"));

                beanArrayList.add(bean);


            }

        } catch (Exception e) {
        }

        return beanArrayList;
    }




    /**
     * Copies thirty-three string fields per client; since all are read with getString, a single
     * absent key in any element ends parsing at that element.
     */
    public ArrayList<AllClientsBean> parseAllClientList(String jsonString) {

        ArrayList<AllClientsBean> beanArrayList = new ArrayList<AllClientsBean>();

        String response = "";
        try {

            JSONObject jsonObject = new JSONObject(jsonString);
            response = jsonObject.getString("response");
            JSONArray responseArray = new JSONArray(response);
            for (int i = 0; i < responseArray.length(); i++) {

                JSONObject object = responseArray.getJSONObject(i);

                AllClientsBean bean = new AllClientsBean();

                bean.setClient_auto_id(object.getString("client_auto_id"));
                bean.setClient_id(object.getString("client_id"));
                bean.setCompany_name(object.getString("company_name"));

                bean.setAddress_line(object.getString("address_line"));
                bean.setCity(object.getString("city"));
                bean.setPincode(object.getString("pincode"));
                bean.setState(object.getString("state"));
                bean.setCountry(object.getString("country"));

                // Coordinates stay strings here; no numeric conversion or range check is done.
                bean.setLatitude(object.getString("latitude"));
                bean.setLongitude(object.getString("longitude"));

                bean.setContact_no1(object.getString("contact_no1"));
                bean.setContact_no2(object.getString("contact_no2"));
                bean.setEmail_id(object.getString("email_id"));
                bean.setAuthority_name(object.getString("authority_name"));
                bean.setAuthority_contact_no(object.getString("authority_contact_no"));

                // Flag values such as these are kept as the raw strings sent, with no
                // interpretation.
                bean.setDisable(object.getString("disable"));
                bean.setRegi_date(object.getString("regi_date"));
                bean.setAdded_by(object.getString("added_by"));
                bean.setUser_id(object.getString("user_id"));
                bean.setSink_flag(object.getString("sink_flag"));
                bean.setOfc_email_id(object.getString("ofc_email_id"));

                bean.setCompany_category(object.getString("company_category"));
                bean.setCompany_category_name(object.getString("company_category_name"));
                bean.setFavourite_flag(object.getString("favourite_flag"));
                bean.setClient_expiry_date(object.getString("client_expiry_date"));

                bean.setTrack_id(object.getString("track_id"));
                bean.setCheck_in_time(object.getString("check_in_time"));
                bean.setCheck_out_time(object.getString("check_out_time"));
                bean.setScheduled_date(object.getString("scheduled_date"));
                bean.setSubmitted_date(object.getString("submitted_date"));
                bean.setPjp_status(object.getString("pjp_status"));
                bean.setPjp_uniuqe_id(object.getString("pjp_uniuqe_id"));
                bean.setRecent_visit(object.getString("recent_visit"));


                beanArrayList.add(bean);


            }

        } catch (Exception e) {
        }

        // As in the other methods, elements before a failing one are kept and the order matches
        // the array.
        return beanArrayList;
    }

}
