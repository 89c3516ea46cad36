/*
 * Holds a mail contact as a display name, an address and a numeric hot value, built either
 * directly or from a User whose address a refresh callback may replace later; equals and hashCode
 * look only at name and email.
 */
package com.tencent.wework.enterprise.mail.model;

import android.text.TextUtils;

import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.User;

public class Contact {
    public String name;
    public String email;
    public long hot;

    /**
     * Shorthand for a contact whose hot value is 0.
     */
    public Contact(String name, String email) {
        this(name, email, 0);
    }

    public Contact(String name, String email, long hot) {
        this.name = name;
        this.email = email;
        this.hot = hot;
    }

    /**
     * A null user or a user without info leaves name and email null. Otherwise email starts as the
     * info alias and may be overwritten later, when the refresh callback delivers a user with a
     * non-empty alias.
     */
    public Contact(User user) {
        if (user == null || user.getInfo() == null) {
            return;
        }
        this.email = user.getInfo().alias;
        this.name = user.getDisplayName();

        UserSceneType sceneType = new UserSceneType(11, 0L);
        UserManager.refreshUserByIdWithScene(user, sceneType, new IGetUserByIdCallback() {
            @Override
            public void onResult(int errCode, User[] users) {
                // A non-zero error code or a null array keeps the alias taken at construction.
                if (errCode != 0 || users == null) {
                    return;
                }

                // take the first non-empty alias as the mail address
                for (User t_user : users) {
                    if (t_user != null && t_user.getInfo() != null) {
                        String tEmail = t_user.getInfo().alias;
                        if (!TextUtils.isEmpty(tEmail)) {
                            email = tEmail;
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;

        if (o == this) // same object ref
            return true;

        // Requires an exact class match, so an instance of a subclass never equals a plain
        // Contact.
        if (getClass() != o.getClass()) {
            return false;
        }

        Contact cc = (Contact) o;
        // The null-safe check also covers fields that are null on both sides.
        if (TextUtils.equals(name, cc.name) && TextUtils.equals(email, cc.email))
            return true;

        if (name == null || email == null) {
            return false;
        }

        return name.equals(cc.name) && email.equals(cc.email);
    }

    @Override
    public int hashCode() {
        // Null fields hash as empty strings, so contacts that are equal give equal hashes; for
        // example, name null and email "a" hash the text "name=; email = a".
        return ("name=" + (name == null ? "" : name) + "; email = " + (email == null ? "" : email)).hashCode();
    }
}
