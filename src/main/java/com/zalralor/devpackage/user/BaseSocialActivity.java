/*
 * In onCreate, initializes the Facebook SDK, creates a callback manager with a login callback, and
 * subscribes an Otto listener to ActivityResultBus that forwards each result event to that
 * manager. performFbLogin starts a login that asks only for public_profile. getCallbackManager
 * exposes the same manager to other code. The bus subscription lasts from onCreate to onDestroy.
 */
package com.zalralor.devpackage.user;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultBus;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultEvent;
import com.squareup.otto.Subscribe;
import com.zalralor.app_54023.R;
import com.zalralor.framework.BaseActivity;
import com.zalralor.helpers.MoroToast;

import java.util.Collections;

/**
 * A screen that logs in to Facebook and shares there. Facebook's results reach the callback
 * manager through ActivityResultBus, where BaseDetailMvpActivity posts every activity result; a
 * login sets the preference isLoggedInFacebook.
 */
public class BaseSocialActivity extends BaseActivity {

    private CallbackManager callbackManager;

    private final Object resultListener = new Object() {
        @Subscribe
        public void onActivityResult(ActivityResultEvent event) {
            callbackManager.onActivityResult(event.getRequestCode(), event.getResultCode(), event.getData());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id comes from the manifest's com.facebook.sdk.ApplicationId (R.string.app_id).
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Created before registerCallback and the bus subscription, both of which use it.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Only success writes the flag; a cancel leaves it unchanged, and an error shows a
                // retry toast.
                prefMan.setBoolean("isLoggedInFacebook", true);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
                MoroToast.makeText(R.string.error_try_again, Toast.LENGTH_SHORT);
            }
        });
        ActivityResultBus.getInstance().register(resultListener);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so no events reach this screen after it is
        // destroyed.
        ActivityResultBus.getInstance().unregister(resultListener);
        super.onDestroy();
    }

    public void performFbLogin() {
        LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("public_profile"));
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /** A Facebook share went through. */
    public void onShareSuccess() {
    }
}
