/*
 * Pairs a user with an added flag and a message, and serves as its own comparator, putting added
 * entries first. compare looks only at the two isAdded flags and returns 0 on a tie; it never
 * reads msg or user.
 */
package com.landenix.pinmapcmb.model;

import java.util.Comparator;

public class PlaceConnection implements Comparator<PlaceConnection> {
    private User user;
    private boolean isAdded;
    private String msg;

    public PlaceConnection() {
    }

    public PlaceConnection(User user, boolean isAdded, String msg) {
        this.user = user;
        this.isAdded = isAdded;
        this.msg = msg;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * compare(o1 not added, o2 added) returns 1, so o2 moves ahead of o1.
     */
    @Override
    public int compare(PlaceConnection o1, PlaceConnection o2) {
        boolean isAdded1 = o1.isAdded();
        boolean isAdded2 = o2.isAdded();
        if (isAdded1 && !isAdded2) {
            return -1;
        } else if (!isAdded1 && isAdded2) {
            return 1;
        } else {
            return 0;
        }
    }
}
