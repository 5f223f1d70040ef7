package me.obteno.io.data;

import com.google.gson.Gson;

import me.obteno.io.net.data.CsData;

import storage.KeyValueStore;

public final class Account {
    private Account() {
    }

    /** The contact data the sign-in stored (DB_KEY_CS_DATA, JSON), null when there is none. */
    public static CsData getCsData() {
        return new Gson().fromJson(KeyValueStore.getInstance().getString("DB_KEY_CS_DATA"), CsData.class);
    }
}
