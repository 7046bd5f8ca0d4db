/*
 * Holds one client record as thirty-three String fields that can only be filled through setters.
 * The class has no getters, so nothing in it reads a value back once set. A field whose setter is
 * never called stays null. No value is parsed, trimmed or checked on the way in, so coordinates,
 * flags, dates and counts keep exactly the text they were given.
 */
package com.bravalix.driving_school.bean;

/**
 * A client record as parseAllClientList reads it; every value is kept as the reply's text.
 */
public class AllClientsBean {
    /**
     * Every value is a String, including latitude, longitude, the dates and the flag fields.
     * Whoever needs a number, a boolean or a date must convert the text, and must handle text that
     * does not convert. Field names keep the spelling of the keys they mirror, such as
     * pjp_uniuqe_id.
     */
    private String client_auto_id, client_id, company_name, address_line, city, pincode, state, country,
            latitude, longitude, contact_no1, contact_no2, email_id, authority_name, authority_contact_no,
            disable, regi_date, added_by, user_id, sink_flag, ofc_email_id, company_category,
            company_category_name, favourite_flag, client_expiry_date, track_id, check_in_time,
            check_out_time, scheduled_date, submitted_date, pjp_status, pjp_uniuqe_id, recent_visit;

    /**
     * Each setter stores its argument as given, null included, and overwrites any earlier value.
     * Calling one twice keeps only the last value.
     */
    public void setClient_auto_id(String client_auto_id) { this.client_auto_id = client_auto_id; }
    public void setClient_id(String client_id) { this.client_id = client_id; }
    public void setCompany_name(String company_name) { this.company_name = company_name; }
    public void setAddress_line(String address_line) { this.address_line = address_line; }
    public void setCity(String city) { this.city = city; }
    public void setPincode(String pincode) { this.pincode = pincode; }
    public void setState(String state) { this.state = state; }
    public void setCountry(String country) { this.country = country; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public void setContact_no1(String contact_no1) { this.contact_no1 = contact_no1; }
    public void setContact_no2(String contact_no2) { this.contact_no2 = contact_no2; }
    public void setEmail_id(String email_id) { this.email_id = email_id; }
    public void setAuthority_name(String authority_name) { this.authority_name = authority_name; }
    public void setAuthority_contact_no(String authority_contact_no) { this.authority_contact_no = authority_contact_no; }
    public void setDisable(String disable) { this.disable = disable; }
    public void setRegi_date(String regi_date) { this.regi_date = regi_date; }
    public void setAdded_by(String added_by) { this.added_by = added_by; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public void setSink_flag(String sink_flag) { this.sink_flag = sink_flag; }
    public void setOfc_email_id(String ofc_email_id) { this.ofc_email_id = ofc_email_id; }
    public void setCompany_category(String company_category) { this.company_category = company_category; }
    public void setCompany_category_name(String company_category_name) { this.company_category_name = company_category_name; }
    public void setFavourite_flag(String favourite_flag) { this.favourite_flag = favourite_flag; }
    public void setClient_expiry_date(String client_expiry_date) { this.client_expiry_date = client_expiry_date; }
    public void setTrack_id(String track_id) { this.track_id = track_id; }
    public void setCheck_in_time(String check_in_time) { this.check_in_time = check_in_time; }
    public void setCheck_out_time(String check_out_time) { this.check_out_time = check_out_time; }
    public void setScheduled_date(String scheduled_date) { this.scheduled_date = scheduled_date; }
    public void setSubmitted_date(String submitted_date) { this.submitted_date = submitted_date; }
    public void setPjp_status(String pjp_status) { this.pjp_status = pjp_status; }
    /**
     * The spelling pjp_uniuqe_id is kept as it stands because callers name this setter by it.
     * Renaming it would break every caller.
     */
    public void setPjp_uniuqe_id(String pjp_uniuqe_id) { this.pjp_uniuqe_id = pjp_uniuqe_id; }
    public void setRecent_visit(String recent_visit) { this.recent_visit = recent_visit; }
}
