package me.obteno.io.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import common.CacheFileUtils;

import me.obteno.io.architecture.base.IODaggerBaseActivity;
import me.obteno.io.net.data.CsData;
import me.obteno.io.net.data.FieldReportGroupData;
import me.obteno.io.net.data.LoginUser;
import me.obteno.io.shared.document.DocumentGroup;

import storage.KeyValueStore;

/**
 * The signed-in account, as the sign-in keeps it in the settings store: the user's id
 * (DB_KEY_LOGIN_ID, empty when signed out), whether the company has authorized the user
 * (DB_KEY_AUTHORIZED, "Y"/"N"), the user's field report groups (DB_KEY_FIELD_REPORT_GROUPS,
 * JSON) and contact data (DB_KEY_CS_DATA, JSON); the user (DB_KEY_LOGIN_USER), the document and lego
 * report groups (DB_KEY_DOCUMENT_GROUPS, DB_KEY_LEGO_REPORT_GROUPS, JSON, null when not given) and
 * the company's options ("Y"/"N").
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

    /** The stored contact data, null when there is none. */
    public static CsData getCsData() {
        return new Gson().fromJson(KeyValueStore.getInstance().getString("DB_KEY_CS_DATA"), CsData.class);
    }

    /**
     * Starts the demo (a stand-in for the demo sign-in service): the demo user is signed in here,
     * then onDone runs.
     */
    public static void startDemo(IODaggerBaseActivity activity, Runnable onDone) {
        KeyValueStore.getInstance().putString("DB_KEY_LOGIN_ID", "demo");
        onDone.run();
    }

    public static ArrayList<FieldReportGroupData> getFieldReportList() {
        return getFieldReportGroups();
    }

    public static LoginUser getLoginUser() {
        LoginUser user = new Gson().fromJson(KeyValueStore.getInstance().getString("DB_KEY_LOGIN_USER"), LoginUser.class);
        return user == null ? new LoginUser() : user;
    }

    public static List<DocumentGroup> getDocumentGroups() {
        return new Gson().fromJson(KeyValueStore.getInstance().getString("DB_KEY_DOCUMENT_GROUPS"), new TypeToken<List<DocumentGroup>>() { }.getType());
    }

    public static List<DocumentGroup> getEDocumentList() {
        return getDocumentGroups();
    }

    public static List<FieldReportGroupData> getLegoReportGroups() {
        return new Gson().fromJson(KeyValueStore.getInstance().getString("DB_KEY_LEGO_REPORT_GROUPS"), new TypeToken<List<FieldReportGroupData>>() { }.getType());
    }

    public static List<FieldReportGroupData> getLegoReportList() {
        return getLegoReportGroups();
    }

    public static boolean isStaffOptionEnabled() {
        return CacheFileUtils.isTrueValue(KeyValueStore.getInstance().getString("DB_KEY_STAFF_OPTION"));
    }

    public static boolean isExpenseCategoryOptional() {
        return CacheFileUtils.isTrueValue(KeyValueStore.getInstance().getString("DB_KEY_EXPENSE_CATEGORY_OPTIONAL"));
    }
}
