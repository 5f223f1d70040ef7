package me.obteno.io.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import common.CacheFileUtils;

import me.obteno.io.net.data.FieldReportGroupData;

import storage.KeyValueStore;

/**
 * The signed-in account, as the sign-in keeps it in the settings store: the user's id
 * (DB_KEY_LOGIN_ID, empty when signed out), whether the company has authorized the user
 * (DB_KEY_AUTHORIZED, "Y"/"N") and the user's field report groups (DB_KEY_FIELD_REPORT_GROUPS,
 * JSON).
 */
public final class Account {
    private Account() {
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(KeyValueStore.getInstance().getString("DB_KEY_LOGIN_ID"));
    }

    public static boolean isAuthorized() {
        return CacheFileUtils.isTrueValue(KeyValueStore.getInstance().getString("DB_KEY_AUTHORIZED"));
    }

    public static ArrayList<FieldReportGroupData> getFieldReportGroups() {
        ArrayList<FieldReportGroupData> groups = new Gson().fromJson(KeyValueStore.getInstance().getString("DB_KEY_FIELD_REPORT_GROUPS"),
                new TypeToken<ArrayList<FieldReportGroupData>>() { }.getType());
        return groups == null ? new ArrayList<>() : groups;
    }
}
