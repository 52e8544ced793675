/*
 * Stores the VK access token and user id in the private vk_account preferences and reads them
 * back; before any save, restore yields a null token and user id 0.
 */
package net.norritor.DronApp.Vk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's VK token and id, kept in the app's preferences.
 */
public class Account {
    public String access_token;
    public long user_id;

    public void save(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("vk_account", Context.MODE_PRIVATE).edit();
        editor.putString("access_token", access_token);
        editor.putLong("user_id", user_id);
        // commit writes synchronously, so a restore right after sees the new values.
        editor.commit();
    }

    public void restore(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("vk_account", Context.MODE_PRIVATE);
        access_token = prefs.getString("access_token", null);
        user_id = prefs.getLong("user_id", 0);
    }
}
