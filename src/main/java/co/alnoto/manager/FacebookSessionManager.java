package co.alnoto.manager;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;

public class FacebookSessionManager {
    private static FacebookSessionManager instance;

    private com.facebook.e loginManager;
    private AccessToken currentToken;

    public static FacebookSessionManager getInstance() {
        if (instance == null) {
            synchronized (FacebookSessionManager.class) {
                if (instance == null)// Double check
                {
                    instance = new FacebookSessionManager();
                }
            }
        }
        return instance;
    }

    private FacebookSessionManager() {
        loginManager = com.facebook.e.a_2.a();
        currentToken = AccessToken.a();
    }

    public String[] getReadPermissions() {
        return new String[] {"user_friends", "email", "public_profile"};
    }

    private Bundle getGraphFields() {
        Bundle params = new Bundle();
        params.putString("fields", "id,name,picture,email,gender");
        params.putString("locale", "en");
        return params;
    }

    public void fetchUserInfo(AccessToken token, GraphRequest.c callback) {
        GraphRequest request = GraphRequest.a(token, callback);
        request.a(getGraphFields());
        request.j();
    }

    public void logOut() {
        if (AccessToken.a() != null) {
            AccessToken.a(null);
        }
    }
}
