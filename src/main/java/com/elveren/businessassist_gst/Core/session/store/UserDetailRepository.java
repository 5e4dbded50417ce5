/*
 * Wraps UserDatabase to count the stored user rows and read the stored user, reading from the
 * database only when the isDataBringFromWeb boolean resource is false.
 */
package com.elveren.businessassist_gst.Core.session.store;

import android.content.Context;

import com.elveren.businessassist_gst.Core.session.cart.item.User;
import com.elveren.businessassist_gst.Core.session.store.loader.UserDatabase;
import com.elveren.businessassist_gst.R;

public class UserDetailRepository {

    private UserDatabase database;
    private Context context;

    public UserDetailRepository(Context context) {
        this.context = context;
        database = new UserDatabase(context);
    }

    public int countUserDetails() {
        return database.countUserDetailRows();
    }

    public User getUserDetail() {
        User userDetail = new User();
        // When that resource is true, the freshly built, unfilled User is returned instead.
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            userDetail = database.readUserDetail();
        }
        return  userDetail;
    }

}
