/*
 * Holds one lazily created Facebook SDK helper that supplies the login read permissions and
 * fetches the current user's profile fields through an asynchronous Graph API request. logOut
 * clears the SDK's current access token.
 */
package co.alnoto.manager;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;

public class FacebookSessionManager {
    private static FacebookSessionManager instance;

    private CallbackManager loginManager;
    private AccessToken currentToken;

    public static FacebookSessionManager getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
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
        loginManager = CallbackManager.Factory.create();
        currentToken = AccessToken.getCurrentAccessToken();
    }

    public String[] getReadPermissions() {
        return new String[] {"user_friends", "email", "public_profile"};
    }

    private Bundle getGraphFields() {
        Bundle params = new Bundle();
        // These fields and the English locale are attached to every request made by fetchUserInfo.
        params.putString("fields", "id,name,picture,email,gender");
        params.putString("locale", "en");
        return params;
    }

    public void fetchUserInfo(AccessToken token, GraphRequest.GraphJSONObjectCallback callback) {
        GraphRequest request = GraphRequest.newMeRequest(token, callback);
        request.setParameters(getGraphFields());
        // Returns at once; the callback runs later, when the response arrives.
        request.executeAsync();
    }

    public void logOut() {
        if (AccessToken.getCurrentAccessToken() != null) {
            AccessToken.setCurrentAccessToken(null);
        }
    }
}
