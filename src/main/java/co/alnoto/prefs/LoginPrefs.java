/*
 * Keeps login details in a preference file of their own, separate from the default one, using the
 * BasePrefs helpers. The details are the token, uid, SNS type, user name and invite count. One
 * instance is created on first use and shared. clear resets the stored login fields and then ends
 * the social session.
 */
package co.alnoto.prefs;

import co.alnoto.manager.FacebookSessionManager;

public class LoginPrefs extends BasePrefs {

    protected static LoginPrefs instance;

    public static LoginPrefs getInstance() {
        if (instance == null) {
            instance = new LoginPrefs();
        }

        return instance;
    }

    @Override
    protected String getPreferencesName() {
        // Uses its own file, so these keys never collide with the keys in the default preferences
        // used by AppPrefs.
        return "co.alnoto.singleton.preference.login";
    }


    /**
     * Writes empty strings and zero instead of removing keys, so getToken afterwards returns the
     * same value as on a fresh install. The stored user name is left unchanged.
     */
    public void clear() {
        setToken("");
        setUid("");
        setSnsType("");
        setInviteFriendCount(0);

        // 로그아웃 상태로....
        FacebookSessionManager.getInstance().logOut();
    }

    public void setSnsType(String snstype) {
        putString("login_info_sns_type", snstype);
    }

    public String getToken() {
        return getString("login_info_token", "");
    }

    public void setToken(String token) {
        putString("login_info_token", token);
    }

    public void setUid(String uid) {
        putString("login_info_uid", uid);
    }

    public void setInviteFriendCount(int count) {
        putInt("invite_friend_count", count);
    }


    public String getUserName() {
        return getString("login_user_name", "");
    }

    public void setUserName(String userName) {
        putString("login_user_name", userName);
    }
}
