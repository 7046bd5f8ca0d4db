/*
 * Holds one notice for the parser and the notice table. user_id, admin_id and notice_type have
 * setters but no getters, so no code can read them back from this object. The other seven fields
 * each have a getter and a setter.
 */
package com.bravalix.driving_school.bean;

/**
 * A notice as the parser reads it and the notice table stores it.
 */
public class NoticeBean {
    /**
     * read_flag and the id fields are plain text like the rest. Any meaning given to a read_flag
     * value belongs to the code that sets or compares it. The spelling uniuque_notice_id is kept
     * because its getter and setter use it.
     */
    private String notice_id, user_id, admin_id, notice_title, notice_details, notice_date, notice_time, notice_type,
            uniuque_notice_id, read_flag;

    public String getNotice_id() { return notice_id; }
    public void setNotice_id(String notice_id) { this.notice_id = notice_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public void setAdmin_id(String admin_id) { this.admin_id = admin_id; }
    public String getNotice_title() { return notice_title; }
    public void setNotice_title(String notice_title) { this.notice_title = notice_title; }
    public String getNotice_details() { return notice_details; }
    public void setNotice_details(String notice_details) { this.notice_details = notice_details; }
    public String getNotice_date() { return notice_date; }
    public void setNotice_date(String notice_date) { this.notice_date = notice_date; }
    public String getNotice_time() { return notice_time; }
    public void setNotice_time(String notice_time) { this.notice_time = notice_time; }
    public void setNotice_type(String notice_type) { this.notice_type = notice_type; }
    public String getUniuque_notice_id() { return uniuque_notice_id; }
    public void setUniuque_notice_id(String uniuque_notice_id) { this.uniuque_notice_id = uniuque_notice_id; }
    public String getRead_flag() { return read_flag; }
    public void setRead_flag(String read_flag) { this.read_flag = read_flag; }
}
