/*
 * Carries one attendance row between the local table and the screens that list it. It can be built
 * in one call with all nine values, or empty and filled through setters. Every value, including
 * date, time and distance, stays as text.
 */
package com.bravalix.driving_school.bean;

/**
 * One attendance record: user_id is the student, parent_id the one who marked it.
 */
public class AttendanceBean {
    private String auto_id, user_id, parent_id, date, time, status, user_name, parent_name, distance;

    /**
     * Leaves every field null, so a row built this way and only partly filled returns null from
     * the getters it skipped.
     */
    public AttendanceBean() {
    }

    /**
     * Arguments follow the field order. Since all nine are Strings, swapping user_id and
     * parent_id, or date and time, compiles without error and silently mixes up the student and
     * the one who marked them. The tests build rows with this constructor before saving them
     * through saveAttendance.
     */
    public AttendanceBean(String auto_id, String user_id, String parent_id, String date, String time, String status,
                          String user_name, String parent_name, String distance) {
        this.auto_id = auto_id;
        this.user_id = user_id;
        this.parent_id = parent_id;
        this.date = date;
        this.time = time;
        this.status = status;
        this.user_name = user_name;
        this.parent_name = parent_name;
        this.distance = distance;
    }

    public String getAuto_id() { return auto_id; }
    public void setAuto_id(String auto_id) { this.auto_id = auto_id; }
    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public String getParent_id() { return parent_id; }
    public void setParent_id(String parent_id) { this.parent_id = parent_id; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getUser_name() { return user_name; }
    public void setUser_name(String user_name) { this.user_name = user_name; }
    public String getParent_name() { return parent_name; }
    public void setParent_name(String parent_name) { this.parent_name = parent_name; }
    public String getDistance() { return distance; }
    public void setDistance(String distance) { this.distance = distance; }
}
