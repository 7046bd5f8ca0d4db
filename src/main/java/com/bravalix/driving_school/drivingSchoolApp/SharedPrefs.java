package com.bravalix.driving_school.drivingSchoolApp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the private "driving_school" preferences file. Each getter reads one stored profile or
 * session string by a fixed key and returns an empty default when that key is missing. Writes go
 * through SavePreferences using the same key names.
 */
public class SharedPrefs
{
    private SharedPreferences sharedPreferences;
    /**
     * A single editor is created in the constructor and reused by every save.
     */
    private SharedPreferences.Editor editor;

    public SharedPrefs(Context context)
    {
        this.sharedPreferences = context.getSharedPreferences("driving_school", Context.MODE_PRIVATE);
        editor = this.sharedPreferences.edit();
    }

    public String GetPreferencesUser_id()
    {
        return this.sharedPreferences.getString("user_id", "");
    }

    public String GetPreferencesFirstName()
    {
        return this.sharedPreferences.getString("first_name", "");
    }

    public String GetPreferencesMiddleName()
    {
        return this.sharedPreferences.getString("middle_name", "");
    }

    public String GetPreferencesLastName()
    {
        return this.sharedPreferences.getString("last_name", "");
    }


    public String GetPreferencesUsername()
    {
        return this.sharedPreferences.getString("username", "");
    }

    public String GetPreferencesPassword()
    {
        return this.sharedPreferences.getString("password", "");
    }

    public String GetPreferencesAddress()
    {
        return this.sharedPreferences.getString("address", "");
    }



    public String GetPreferencesContactNo()
    {
        return this.sharedPreferences.getString("contact_no", "");
    }

    public String GetPreferencesProfileImage()
    {
        return this.sharedPreferences.getString("profile_image", "");
    }

    public  String GetPreferencesRole()
    {
        return this.sharedPreferences.getString("role", "");
    }

    public String GetPreferencesFCMId()
    {
        return this.sharedPreferences.getString("fcm_id", "");
    }
    public String GetPreferencesEmailId()
    {
        return this.sharedPreferences.getString("email_id", "");
    }
    public String GetPreferencesLoginStatus()
    {
        return this.sharedPreferences.getString("loginStatus", "");
    }



    /**
     * Accepts any key, but a value can only be read back by a getter when the key matches exactly,
     * for example "role" for GetPreferencesRole. commit writes the change to disk on the calling
     * thread.
     */
    public void SavePreferences(String key, String value)
    {
        this.editor.putString(key, value);
        this.editor.commit();
    }

}
