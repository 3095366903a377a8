/*
 * Pairs a user with an added flag, and doubles as its own comparator, so any instance can be
 * passed to a sort. compare ignores the instance's own state. Added entries sort before non-added
 * ones, and within each group compare returns 0, so a stable sort keeps the original order.
 */
package com.landenix.pinmapcmb.model;

import java.util.Comparator;

public class GroupConnection implements Comparator<GroupConnection> {
    private User user;
    /**
     * False when the object is built with the no-argument constructor.
     */
    private boolean isAdded = false;

    public GroupConnection() {
    }

    public GroupConnection(User user, boolean isAdded) {
        this.user = user;
        this.isAdded = isAdded;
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

    @Override
    public String toString() {
        return "GroupConnection{" +
                "user=" + user +
                ", isAdded=" + isAdded +
                '}';
    }

    @Override
    public int compare(GroupConnection o1, GroupConnection o2) {
        // For example, [X not added, Y added] sorts to [Y, X], because compare(X, Y) returns 1.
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
