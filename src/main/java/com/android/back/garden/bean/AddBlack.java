/*
 * Carries a single user id; the constructor replaces the empty-string default with the given
 * value, even null.
 */
package com.android.back.garden.bean;

public class AddBlack {
    public String userId = "";

    public AddBlack(String userId) {
        this.userId = userId;
    }
}
