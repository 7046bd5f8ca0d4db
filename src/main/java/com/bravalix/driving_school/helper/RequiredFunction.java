/*
 * Small helpers used around network calls and forms: connectivity and location checks, turning a
 * response stream into a string, reading the "response" field of a JSON reply, form-field checks,
 * and a reversible swap of quote characters for slashes. None of them keeps state between calls.
 * The constructor does nothing, and the static methods can be called without an instance.
 */
package com.bravalix.driving_school.helper;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.widget.CheckBox;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RequiredFunction {
    public RequiredFunction() {

    }

    public boolean isConnected(Activity activity) {

        NetworkInfo activeInfo = null;
        try {
            // Any exception while looking up the service, such as a null activity, is swallowed,
            // and the method then reports no connection.
            ConnectivityManager connectMgr = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            activeInfo = connectMgr.getActiveNetworkInfo();
        } catch (Exception e) {
        }
        return activeInfo != null && activeInfo.isConnected();

    }

    public static String convertInputStreamToString(InputStream inputStream)
            throws IOException {
        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        // readLine strips line endings, so the lines are joined without separators: "a\nb" becomes
        // "ab". The reader uses the platform default charset.
        while ((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }

    /*
     * Method to Check Valid Email
     */

    public boolean validEmail(String str) {
        return !(str.isEmpty() || str == null || !str.contains("@"));
    }

    /*
     * For Checkbox Check Validation
     */

    public boolean validCheck(CheckBox checkBox) {
        return checkBox.isChecked();
    }

    /*
     * Password Validation
     */
    public boolean validPassword(String str) {
        return !(str.isEmpty() || str == null || str.length() < 4);
    }

    /*
     * Username Validation
     */
    public boolean validUsername(String str) {
        return !(str.isEmpty() || str == null || str.length() < 4);
    }

    /*
     * Response Status Check
     */

    public String checkResponse(String response, Activity activity) {

        String status = null;
        try {
            JSONObject responseObject = new JSONObject(response);
            // Any case of "failure" is normalised to lowercase "failure". Other values are
            // returned as sent. Input that is not JSON, or has no "response" key, makes getString
            // or the parser throw, and the method returns null.
            if (responseObject.getString("response").equalsIgnoreCase("failure")) {
                status = "failure";
            } else {
                status = responseObject.getString("response");
            }
        } catch (JSONException e) {
            status = null;
        }

        return status;
    }


    public boolean validText(String str) {
        return !(str.isEmpty() || str == null);
    }

    public boolean validTextM(String str) {
        return !(str.isEmpty() || str.equals(""));
    }

    public boolean emailValidator(String email) {
        Pattern pattern;
        Matcher matcher;

        final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);

        return matcher.matches();
    }


    public boolean validContact(String str) {
        return PhoneNumberUtils.isGlobalPhoneNumber(str);
    }

    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        String locationProviders;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // On API 19 and later the single LOCATION_MODE setting decides; if the setting
                // cannot be found, location is treated as off.
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                return false;
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // LOCATION_MODE only exists from API 19, so here too the allowed-providers list tells.
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);

        } else {
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    public boolean isNetConnected(Context context) {

        // Same test as isConnected, but it takes any Context and does not catch exceptions.
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connectMgr.getActiveNetworkInfo();
        return activeInfo != null && activeInfo.isConnected();

    }



    /**
     * The initials avatar's text: the first letter of each name, and none for an empty name.
     */
    public static String initials(String firstName, String lastName) {
        // For example, ("Ana", "Lee") gives "AL", and ("", "Lee") gives "L".
        return (firstName.isEmpty() ? "" : firstName.substring(0, 1)) + (lastName.isEmpty() ? "" : lastName.substring(0, 1));
    }

    /**
     * Replaces ' with / and " with //. For example, Bob's "car" becomes Bob/s //car//, and
     * reverseSpecialCharacter turns it back.
     */
    public String checkSpecialCharacter(String str) {
        if (str.contains("'")) {
            str = str.replace("'", "/");
        }
        if (str.contains("\"")) {
            str = str.replace("\"", "//");
        }
        return str;
    }

    /**
     * Undoes checkSpecialCharacter: "//" turns back into " and every other '/' into ', including
     * slashes that were in the text originally.
     */
    public String reverseSpecialCharacter(String str) {
        if (str.contains("/")) {
            // The "//" replacement must run first; if single slashes were converted first, each
            // "//" would become two apostrophes.
            str = str.replace("//", "\"").replace("/", "'");
        }
        return str;
    }


}
