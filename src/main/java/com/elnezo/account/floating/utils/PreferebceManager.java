/*
 * Wraps a private SharedPreferences file: it reads the game id and stores the game package name
 * and the update path.
 */
package com.elnezo.account.floating.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferebceManager {
    private static final String PREFS_NAME = "game2345sdk";
    private static final String KEY_GAME_ID = "gameId";
    private static final String KEY_GAME_PACKAGE_NAME = "gamePackageName";
    private static final String KEY_UPDATE_PATH = "updatePath";

    private SharedPreferences prefs;

    public PreferebceManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getGameId() {
        // Returns "" when no game id has ever been stored.
        return prefs.getString(KEY_GAME_ID, "");
    }

    public void setGamePackageName(String packageName) {
        // commit writes synchronously on the calling thread, and its success result is ignored.
        prefs.edit().putString(KEY_GAME_PACKAGE_NAME, packageName).commit();
    }

    public void setUpdatePath(String path) {
        prefs.edit().putString(KEY_UPDATE_PATH, path).commit();
    }
}
