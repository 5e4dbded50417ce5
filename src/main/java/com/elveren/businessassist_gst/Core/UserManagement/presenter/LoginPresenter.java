package com.elveren.businessassist_gst.Core.UserManagement.presenter;

import android.content.Context;
import android.support.v4.util.Pair;
import android.util.Log;

import com.elveren.businessassist_gst.Core.UserManagement.Data.SessionLoader;
import com.elveren.businessassist_gst.Core.UserManagement.Data.SessionRepository;
import com.elveren.businessassist_gst.Core.UserManagement.View.login.LoginFragment;
import com.elveren.businessassist_gst.Core.UserManagement.model.UserProfile;

import java.util.ArrayList;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * Sends the login request through a SessionLoader and hands the server's reply to the login
 * screen; also reads the stored sessions.
 */
public class LoginPresenter {

    private Context context;
    private CompositeSubscription subscription;
    private LoginFragment view;
    private String username;
    private String password;

    public LoginPresenter(Context context) {
        this(context, new CompositeSubscription());
    }

    /**
     * The context may still be null (MainActivity.instance before the main screen exists); only
     * getUsers needs it.
     */
    public LoginPresenter(Context context, CompositeSubscription subscription) {
        this.context = context;
        this.subscription = subscription;
    }

    public void setView(LoginFragment view) {
        this.view = view;
    }

    /**
     * The request body (the login JSON) sent by SessionLoader.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * The request action, "login".
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void login() {
        SessionLoader loader = new SessionLoader(subscription, context);
        loader.setListener(new LoginObserver());
        loader.setUsername(username);
        loader.setPassword(password);
        loader.load();
    }

    /**
     * The sessions stored in osc_session.
     */
    public ArrayList<UserProfile> getUsers() {
        return new SessionRepository(context).loadSessions();
    }

    /**
     * Receives the reply pair (body, status code) on the main thread; an error reaches the view
     * as a null reply, which it reports as a failed login.
     */
    public class LoginObserver extends Subscriber<Pair<String, Integer>> {

        @Override
        public void onCompleted() {
            Log.d("LoginObserver", "completed");
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            if (view != null) {
                view.onLoginResponse(null);
            }
        }

        @Override
        public void onNext(Pair<String, Integer> response) {
            if (view != null) {
                view.onLoginResponse(response);
            }
        }
    }
}
