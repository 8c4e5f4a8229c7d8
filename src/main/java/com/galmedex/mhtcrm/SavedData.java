/*
 * Stores the push token, user id, profile and SSO login values as strings in one private
 * SharedPreferences file named by PROJECT_NAME, which each method reopens. Model objects are
 * turned into JSON with Gson when saved and parsed back when read, while plain strings are stored
 * as given. Each write goes through an Editor and commit(), which writes synchronously before
 * returning. A missing key reads back as the empty DEF_STRING, and clear removes every key in the
 * file at once.
 */
package com.galmedex.mhtcrm;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.galmedex.mhtcrm.WebService.Model.InitialRegistrationOutputModel;
import com.galmedex.mhtcrm.WebService.Model.NotificationOutputModel;
import com.galmedex.mhtcrm.WebService.Model.ProfileModel;
import com.galmedex.mhtcrm.WebService.Model.SSOLoginInputModel;

import java.util.List;

public class SavedData {

    /**
     * Name of the preferences file; changing it leaves values saved under the old name out of
     * reach of every method here.
     */
    private static String PROJECT_NAME = "CRM";

    /**
     * Fixed keys for the stored values; renaming one makes values saved under the old key
     * unreadable.
     */
    private static String PUSH_TOKEN = "pushtoken";
    private static String USER_ID = "USERID";
    private static String SSOLOGIN = "SSOLogin";
    private static String PROFILE = "Profile";

    /**
     * Default value for String preference
     */
    private static String DEF_STRING = "";

    public static String getString(Context context, String key) {
        // A missing key reads back as DEF_STRING.
        SharedPreferences preference = context.getSharedPreferences(PROJECT_NAME, Context.MODE_PRIVATE);
        return preference.getString(key, DEF_STRING);
    }

    public static void saveInitialRegistration(Context context, InitialRegistrationOutputModel
            initialRegistrationOutputModel) {
        SharedPreferences preference = context.getSharedPreferences(PROJECT_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // Stores the data field's toString() text, so readInitialRegistration returns exactly that
        // text, not an object.
        editor.putString(USER_ID, initialRegistrationOutputModel.data.toString());
        editor.commit();
    }

    public static void savePushToken(Context context, String pushtoken) {
        SharedPreferences preference = context.getSharedPreferences(PROJECT_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(PUSH_TOKEN, pushtoken);
        editor.commit();
    }

    public static String readPushToken(Context context) {
        SharedPreferences preference = context.getSharedPreferences(PROJECT_NAME, Context.MODE_PRIVATE);
        return preference.getString(PUSH_TOKEN, DEF_STRING);
    }

    public static String readInitialRegistration(Context context) {
        SharedPreferences preference = context.getSharedPreferences(PROJECT_NAME, Context.MODE_PRIVATE);
        return preference.getString(USER_ID, DEF_STRING);
    }

    /**
     * Writes under a caller-chosen key in the same file, so a key such as "pushtoken" would
     * overwrite the value savePushToken stored.
     */
    public static void saveInfo(Context context, String map, String value) {
        SharedPreferences preference = context.getSharedPreferences(PROJECT_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(map, value);
        editor.commit();
    }

    public static String readInfo(Context context, String map) {
        SharedPreferences preference = context.getSharedPreferences(PROJECT_NAME, Context.MODE_PRIVATE);
        return preference.getString(map, DEF_STRING);
    }

    public static void saveNotification(Context context, List<NotificationOutputModel> notifications) {

    }

    public static void saveProfile(Context context, ProfileModel profileModel) {
        SharedPreferences preference = context.getSharedPreferences(PROJECT_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        String json = new Gson().toJson(profileModel);
        editor.putString(PROFILE, json);
        editor.commit();
    }

    public static ProfileModel readProfile(Context context) {
        SharedPreferences preference = context.getSharedPreferences(PROJECT_NAME, Context.MODE_PRIVATE);
        String json = preference.getString(PROFILE, DEF_STRING);
        // If no profile was saved, Gson receives an empty string and returns null, so callers must
        // handle a null profile.
        return new Gson().fromJson(json, ProfileModel.class);
    }

    public static void saveSSOModel(Context context, SSOLoginInputModel ssoLoginInputModel) {
        SharedPreferences preference = context.getSharedPreferences(PROJECT_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        String json = new Gson().toJson(ssoLoginInputModel);
        editor.putString(SSOLOGIN, json);
        editor.commit();
    }

    public static SSOLoginInputModel readSSO(Context context) {
        SharedPreferences preference = context.getSharedPreferences(PROJECT_NAME, Context.MODE_PRIVATE);
        String json = preference.getString(SSOLOGIN, DEF_STRING);
        // Same as readProfile: with nothing saved this returns null rather than an empty model.
        return new Gson().fromJson(json, SSOLoginInputModel.class);
    }


    /**
     * Removes every key in the file, including the push token and entries written through
     * saveInfo.
     */
    public static void clear(Context context) {
        SharedPreferences preference = context.getSharedPreferences(PROJECT_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.clear();
        editor.commit();
    }
}
