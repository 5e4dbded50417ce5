/*
 * Runs the signed POST from OAuthRequest off the main thread and delivers the resulting body and
 * status pair to a LoginPresenter.LoginObserver on the main thread. The listener, username and
 * password must be set before load(), because the deferred call reads these fields when it is
 * subscribed. The subscription is added to the shared CompositeSubscription, so the owner can
 * cancel it by clearing that composite.
 */
package com.elveren.businessassist_gst.Core.UserManagement.Data;

import android.content.Context;
import android.support.v4.util.Pair;

import com.elveren.businessassist_gst.Core.UserManagement.Data.Remote.OAuthRequest;
import com.elveren.businessassist_gst.Core.UserManagement.presenter.LoginPresenter;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;

import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class SessionLoader {
    private Context context;
    private rx.subscriptions.CompositeSubscription observer;
    private LoginPresenter.LoginObserver listener;
    private String username;
    private String password;

    public SessionLoader(rx.subscriptions.CompositeSubscription observer, Context context) {
        this.observer = observer;
        this.context = context;
    }

    private rx.Observable<Pair<String, Integer>> createObservable() {

        // defer postpones the request until subscription, so it runs on the io scheduler and uses
        // the field values at that moment.
        return rx.Observable.defer(new Func0<rx.Observable<Pair<String, Integer>>>() {
            @Override
            public rx.Observable<Pair<String, Integer>> call() {
                try {
                    // These unreachable throws let the catch below list JSONException and
                    // VolleyError, which are checked exceptions that Java rejects in a catch when
                    // the try block cannot throw them.
                    if (false) {
                        throw (JSONException) null;
                    }
                    if (false) {
                        throw (com.android.volley.VolleyError) null;
                    }
                    // The username field is passed as the request body and the password field as
                    // the action, so the password value decides the endpoint and whether a
                    // progress dialog appears.
                    return rx.Observable.just(new OAuthRequest().request(username, password));
                } catch (InterruptedException
                        | ExecutionException
                        | JSONException
                        | com.android.volley.VolleyError e) {
                    // Interruption or task failure reaches the listener through onError instead of
                    // onNext.
                    return rx.Observable.error(e);
                }
            }
        });
    }

    public void load() {
        // Work runs on the io scheduler and results are delivered on the Android main thread; a
        // null listener at this point makes the subscribe call fail.
        this.observer.add(createObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(listener));
    }

    public void setListener(LoginPresenter.LoginObserver listener) {
        this.listener = listener;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
