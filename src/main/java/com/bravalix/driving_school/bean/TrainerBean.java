/*
 * Holds one trainer row from the trainer listing, with a getter and setter for each of its ten
 * String fields. username and password sit beside the profile values, and getPassword returns the
 * text exactly as it was set. The tests open TrainerProfileUpdate with user_id, username and
 * password extras that carry these values.
 */
package com.bravalix.driving_school.bean;

/**
 * A trainer as GetAllTrainer.php lists it.
 */
public class TrainerBean {
    /**
     * Fields start null and take whatever text their setter gets, so an empty middle_name and a
     * null one are different values to any caller that compares them.
     */
    private String user_id, first_name, middle_name, last_name, contact_no, email_id, address, profile_image,
            username, password;

    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public String getFirst_name() { return first_name; }
    public void setFirst_name(String first_name) { this.first_name = first_name; }
    public String getMiddle_name() { return middle_name; }
    public void setMiddle_name(String middle_name) { this.middle_name = middle_name; }
    public String getLast_name() { return last_name; }
    public void setLast_name(String last_name) { this.last_name = last_name; }
    public String getContact_no() { return contact_no; }
    public void setContact_no(String contact_no) { this.contact_no = contact_no; }
    public String getEmail_id() { return email_id; }
    public void setEmail_id(String email_id) { this.email_id = email_id; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getProfile_image() { return profile_image; }
    public void setProfile_image(String profile_image) { this.profile_image = profile_image; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
}
