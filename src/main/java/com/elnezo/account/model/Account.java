/*
 * Keeps the signed-in account's fields as strings in the app's default SharedPreferences, with one
 * shared instance reached through getExistedInstance. Callers use the int INFOKEY_ constants, and
 * getLocalKey maps each to its string preference key before every read, write and removal. Reads
 * return "" when nothing is stored, and writes skip empty values. Sign-out removes every
 * per-account key but keeps the history of signed-in usernames. That history is one string joined
 * by SPLITSTRING, newest first, capped at three entries.
 */
package com.elnezo.account.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;

public class Account implements AccountInter {

    /**
     * Int keys that callers pass to getUserInfo and setUserInfo. Each needs a case in getLocalKey,
     * or it maps to a null preference key.
     */
    public static final int INFOKEY_USERNAME = 1;
    public static final int INFOKEY_USERID = 2;
    public static final int INFOKEY_ACCESSTOKEN = 3;
    public static final int INFOKEY_PHONENUMBER = 4;
    public static final int INFOKEY_PASSID = 5;
    public static final int INFOKEY_AVARTARURL = 6;
    public static final int INFOKEY_REGTYPE = 7;	// 注册方式：1-QQ直接注册
    public static final int INFOKEY_HASPHONE = 8;
    public static final int INFOKEY_SIGNIN = 9;
    /**
     * Private, so the history is written only through saveSigninedUsername and read only through
     * getPreUsers.
     */
    private static final int INFOKEY_PREUSERS = 10;
    public static final int INFOKEY_COINNUM = 11;
    public static final int INFOKEY_PAYACTREDPOINT = 12;
    public static final int INFOKEY_EVENTDIALOG= 13;
    public static final int INFOKEY_USERREDPOINT = 14;
    public static final int INFOKEY_SIGNINCOOKIE = 15;
    public static final int INFOKEY_ISREALNAME = 16;

    /**
     * Names actually stored in preferences. Renaming one makes values saved under the old name
     * unreachable.
     */
    public static final String INFOKEY_USERNAME_LOCAL = "username2345";
    public static final String INFOKEY_USERID_LOCAL = "userid2345";
    public static final String INFOKEY_ACCESSTOKEN_LOCAL = "useraccesstoken2345";
    public static final String INFOKEY_PASSID_LOCAL = "userpassid2345";
    public static final String INFOKEY_AVARTARURL_LOCAL = "useravatarurl2345";
    public static final String INFOKEY_PHONENUMBER_LOCAL = "userphonenum2345";
    public static final String INFOKEY_HASPHONE_LOCAL = "userhasphone2345";
    public static final String INFOKEY_SIGNIN_LOCAL = "userissignin2345";
    public static final String INFOKEY_REGTYPE_LOCAL = "userregtype2345";
    public static final String INFOKEY_PREUSERS_LOCAL = "preusers2345";
    public static final String INFOKEY_COINNUM_LOCAL = "usercoinnum2345";
    public static final String INFOKEY_PAYACTREDPOINT_LOCAL = "payactredpoint2345";
    public static final String INFOKEY_EVENTDIALOG_LOCAL = "eventdialog2345";
    public static final String INFOKEY_USERREDPOINT_LOCAL = "userredpoint2345";
    public static final String INFOKEY_SIGNINCOOKIE_LOCAL = "signincookie";
    public static final String INFOKEY_ISREALNAME_LOCAL = "isrealname2345";

    // 登录成功过的历史账号
    private static final String SPLITSTRING = "&-&";
    /**
     * Maximum number of usernames kept in the history; arrayToString stops after this many.
     */
    private static final int USERSPRELIMIT = 3;

    /**
     * Returns the single Account built when AccountHolder is first loaded. Java class
     * initialization runs that creation once.
     */
    public static Account getExistedInstance() {
        return AccountHolder.account;

    }

    @Override
    public String getUserInfo(int infoKey, Context ctx) {
        String localKey = getLocalKey(infoKey);
        return getUserInfo(localKey, ctx);
    }

    public boolean isLocalExisted(Context ctx) {
        // A stored sign-in cookie, not the access token, is what counts as an existing local
        // account.
        String signinCookie = getUserInfo(INFOKEY_SIGNINCOOKIE, ctx);
        return !TextUtils.isEmpty(signinCookie);
    }

    public boolean isLocalExistedToken(Context ctx) {
        String token = getUserInfo(INFOKEY_ACCESSTOKEN, ctx);
        return !TextUtils.isEmpty(token);
    }

    public boolean isLocalAccountSignin(Context ctx) {
        String isSignIn = getUserInfo(INFOKEY_SIGNIN, ctx);
        // Only the value 1 means signed in. A stored value that is non-empty but not a number
        // makes Integer.parseInt throw NumberFormatException out of this method.
        return !TextUtils.isEmpty(isSignIn) && Integer.parseInt(getUserInfo(INFOKEY_SIGNIN, ctx)) == 1;
    }

    public boolean hasPhone(Context ctx) {
        String hasPhone = getUserInfo(INFOKEY_HASPHONE, ctx);
        return !TextUtils.isEmpty(hasPhone) && Integer.parseInt(getUserInfo(INFOKEY_HASPHONE, ctx)) == 1;
    }

    public boolean showActRed(Context ctx) {
        String mark = getUserInfo(INFOKEY_PAYACTREDPOINT, ctx);
        // The test is inverted here: the red point is shown when the stored mark is 0. An empty
        // mark means no red point.
        return !TextUtils.isEmpty(mark) && Integer.parseInt(getUserInfo(INFOKEY_PAYACTREDPOINT, ctx)) == 0;
    }
    
    /**
     * Unlike the checks above, a non-numeric registration type is caught and reads as false. Only
     * type 1 counts, matching the note on INFOKEY_REGTYPE.
     */
    public boolean isQQUser(Context ctx){
        String regType = getUserInfo(INFOKEY_REGTYPE, ctx);
        boolean isQQUser = false;
        try {
            if (!TextUtils.isEmpty(regType)) {
                int intRegType = Integer.parseInt(getUserInfo(INFOKEY_REGTYPE, ctx));
                if (intRegType == 1) {
                    isQQUser = true;
                }
            }
        } catch (NumberFormatException e) {

        }
        return isQQUser;
    }

    /**
     * Returns null rather than an empty array when no history is stored. Otherwise it returns the
     * usernames newest first. split takes SPLITSTRING as a regex, and "&-&" holds no regex
     * metacharacters, so it splits literally.
     */
    public String[] getPreUsers(Context ctx) {
        String userPreUsers = getUserInfo(INFOKEY_PREUSERS, ctx);
        if (TextUtils.isEmpty(userPreUsers)) {
            return null;
        } else {
            return  userPreUsers.split(SPLITSTRING);
        }
    }

    /**
     * Empty or null values are dropped by saveUserInfo, so this cannot clear a field. Keys are
     * removed only during sign-out.
     */
    public void setUserInfo(int infoKey, String infoValue, Context ctx) {
        String localKey = getLocalKey(infoKey);
        saveUserInfo(localKey, infoValue, ctx);
    }

    /**
     * Puts username at the front of the history: it is added first, followed by older entries that
     * differ from it, so a repeat login reorders instead of duplicating. Example: history
     * "b&-&c&-&a" with login "a" gives [a, b, c], stored as "a&-&b&-&c". Names that start with
     * "qq用户" after lowercasing, such as "QQ用户x", are never recorded.
     */
    protected void saveSigninedUsername(String username, Context ctx) {
        if (!TextUtils.isEmpty(username)) {
            if (!username.toLowerCase().startsWith("qq用户")) {
                String preUsers = getUserInfo(INFOKEY_PREUSERS, ctx);
                if (!TextUtils.isEmpty(preUsers)) {
                    String[] preUsersArray = preUsers.split(SPLITSTRING);
                    ArrayList<String> array = new ArrayList<String>();
                    array.add(username);
                    for (int i = 0; i < preUsersArray.length; i++) {
                        if (!array.contains(preUsersArray[i])) {
                            array.add(preUsersArray[i]);
                        }
                    }
                    String usersStr = arrayToString(array);
                    saveUserInfo(getLocalKey(INFOKEY_PREUSERS), usersStr, ctx);
                } else {
                    saveUserInfo(getLocalKey(INFOKEY_PREUSERS), username, ctx);
                }
            }
        }
    }

    /**
     * Same as the two-argument version, except it also requires a non-empty pd. pd is only checked
     * and never stored.
     */
    protected void saveSigninedUsername(String username, String pd, Context ctx) {
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pd)) {
            if (!username.toLowerCase().startsWith("qq用户")) {
                String preUsers = getUserInfo(INFOKEY_PREUSERS, ctx);
                if (!TextUtils.isEmpty(preUsers)) {
                    String[] preUsersArray = preUsers.split(SPLITSTRING);
                    ArrayList<String> array = new ArrayList<String>();
                    array.add(username);
                    for (int i = 0; i < preUsersArray.length; i++) {
                        if (!array.contains(preUsersArray[i])) {
                            array.add(preUsersArray[i]);
                        }
                    }
                    String usersStr = arrayToString(array);
                    saveUserInfo(getLocalKey(INFOKEY_PREUSERS), usersStr, ctx);
                } else {
                    saveUserInfo(getLocalKey(INFOKEY_PREUSERS), username, ctx);
                }
            }
        }
    }

    protected void signOut(Context ctx) {
        signOut(ctx, null);
    }

    /**
     * Joins at most USERSPRELIMIT entries with SPLITSTRING and drops anything past that. Example:
     * [d, a, b, c] becomes "d&-&a&-&b". An empty or null list gives "".
     */
    private String arrayToString(ArrayList<String> stringArray) {
        StringBuilder sBuilder = new StringBuilder();
        if (stringArray != null && stringArray.size() > 0) {
            for (int i = 0; i < stringArray.size(); i++) {
                if ( i > USERSPRELIMIT - 1) {
                    break;
                }
                if (i > 0) {
                    sBuilder.append(SPLITSTRING);
                }
                sBuilder.append(stringArray.get(i));
            }
        }
        return sBuilder.toString();
    }

    /**
     * Removes each per-account key but not INFOKEY_PREUSERS, so the login history survives
     * sign-out.
     */
    private void signOut(Context ctx, String passId) {
        removeUserInfo(getLocalKey(INFOKEY_PASSID), ctx);
        removeUserInfo(getLocalKey(INFOKEY_USERNAME), ctx);
        removeUserInfo(getLocalKey(INFOKEY_AVARTARURL),ctx);
        removeUserInfo(getLocalKey(INFOKEY_ACCESSTOKEN), ctx);
        removeUserInfo(getLocalKey(INFOKEY_PHONENUMBER), ctx);
        removeUserInfo(getLocalKey(INFOKEY_USERID), ctx);
        removeUserInfo(getLocalKey(INFOKEY_REGTYPE), ctx);
        removeUserInfo(getLocalKey(INFOKEY_HASPHONE), ctx);
        removeUserInfo(getLocalKey(INFOKEY_SIGNIN), ctx);
        removeUserInfo(getLocalKey(INFOKEY_COINNUM), ctx);
        removeUserInfo(getLocalKey(INFOKEY_PAYACTREDPOINT), ctx);
        removeUserInfo(getLocalKey(INFOKEY_EVENTDIALOG), ctx);
        removeUserInfo(getLocalKey(INFOKEY_USERREDPOINT), ctx);
        removeUserInfo(getLocalKey(INFOKEY_SIGNINCOOKIE), ctx);
        removeUserInfo(getLocalKey(INFOKEY_ISREALNAME), ctx);
    }

    /**
     * An int with no matching case returns null as the preference key.
     */
    private String getLocalKey(int infoKey) {
        String localKey = null;
        switch (infoKey) {
            case INFOKEY_AVARTARURL:
                localKey = INFOKEY_AVARTARURL_LOCAL;
                break;
            case INFOKEY_USERNAME:
                localKey = INFOKEY_USERNAME_LOCAL;
                break;
            case INFOKEY_PASSID:
                localKey = INFOKEY_PASSID_LOCAL;
                break;
            case INFOKEY_HASPHONE:
                localKey = INFOKEY_HASPHONE_LOCAL;
                break;
            case INFOKEY_PHONENUMBER:
                localKey = INFOKEY_PHONENUMBER_LOCAL;
                break;
            case INFOKEY_ACCESSTOKEN:
                localKey = INFOKEY_ACCESSTOKEN_LOCAL;
                break;
            case INFOKEY_USERID:
                localKey = INFOKEY_USERID_LOCAL;
                break;
            case INFOKEY_SIGNIN:
                localKey = INFOKEY_SIGNIN_LOCAL;
                break;
            case INFOKEY_REGTYPE:
                localKey = INFOKEY_REGTYPE_LOCAL;
                break;
            case INFOKEY_PREUSERS:
                localKey = INFOKEY_PREUSERS_LOCAL;
                break;
            case INFOKEY_COINNUM:
                localKey = INFOKEY_COINNUM_LOCAL;
                break;
            case INFOKEY_PAYACTREDPOINT:
                localKey = INFOKEY_PAYACTREDPOINT_LOCAL;
                break;
            case INFOKEY_EVENTDIALOG:
                localKey = INFOKEY_EVENTDIALOG_LOCAL;
                break;
            case INFOKEY_USERREDPOINT:
                localKey = INFOKEY_USERREDPOINT_LOCAL;
                break;
            case INFOKEY_SIGNINCOOKIE:
                localKey = INFOKEY_SIGNINCOOKIE_LOCAL;
            break;
            case INFOKEY_ISREALNAME:
                localKey = INFOKEY_ISREALNAME_LOCAL;
            break;
        }
        return localKey;
    }

    /**
     * Returns "" rather than null for an absent key, so callers can test with TextUtils.isEmpty or
     * equals without a null check.
     */
    private String getUserInfo(String localKey, Context ctx) {
        SharedPreferences preferences2345 = PreferenceManager.getDefaultSharedPreferences(ctx);
        return preferences2345.getString(localKey, "");
    }

    /**
     * commit() writes synchronously on the calling thread. An empty value returns false without
     * touching storage, so it never overwrites a stored value.
     */
    private boolean saveUserInfo(String localKey, String infoValue, Context ctx) {

        if (TextUtils.isEmpty(infoValue)) {
            return false;
        }

        SharedPreferences preferences2345 = PreferenceManager.getDefaultSharedPreferences(ctx);
        preferences2345.edit().putString(localKey, infoValue).commit();
        return true;
    }

    private void removeUserInfo(String localKey, Context ctx) {

        SharedPreferences oldPreferences2345 = PreferenceManager.getDefaultSharedPreferences(ctx);
        oldPreferences2345.edit().remove(localKey).commit();
    }

    /**
     * The static initializer runs once, on first use of AccountHolder. That makes account the one
     * shared instance.
     */
    private static class AccountHolder {

        private static Account account;
        static {
            account = new Account();
        }
    }

    public boolean isRealName(Context ctx) {
     // Only the exact string "1" means real-name verified. The "" default for a missing value
     // gives false without any parsing.
     return getUserInfo(INFOKEY_ISREALNAME,ctx).equals("1");
    }
}
