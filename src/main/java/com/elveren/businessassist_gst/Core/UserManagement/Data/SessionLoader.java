package com.elveren.businessassist_gst.Core.UserManagement.Data;

import android.content.Context;
import android.support.v4.g.j;

import com.elveren.businessassist_gst.Core.UserManagement.Data.Remote.OAuthRequest;
import com.elveren.businessassist_gst.Core.UserManagement.presenter.LoginPresenter;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;

import rx.c.c;
import rx.schedulers.Schedulers;

public class SessionLoader {
    private Context context;
    private rx.g.b_2 observer;
    private LoginPresenter.LoginObserver listener;
    private String username;
    private String password;

    public SessionLoader(rx.g.b_2 observer, Context context) {
        this.observer = observer;
        this.context = context;
    }

    private rx.a_2<j<String, Integer>> createObservable() {

        return rx.a_2.a(new c<rx.a_2<j<String, Integer>>>() {
            @Override
            public rx.a_2<j<String, Integer>> call() {
                try {
                    if (false) {
                        throw (JSONException) null;
                    }
                    if (false) {
                        throw (com.a.a.b_2) null;
                    }
                    return rx.a_2.a(new OAuthRequest().request(username, password));
                } catch (InterruptedException
                        | ExecutionException
                        | JSONException
                        | com.a.a.b_2 e) {
                    return rx.a_2.a(e);
                }
            }
        });
    }

    public void load() {
        this.observer.a(createObservable()
                .b(Schedulers.io())
                .a(rx.a.a.a_2.a())
                .b(listener));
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
