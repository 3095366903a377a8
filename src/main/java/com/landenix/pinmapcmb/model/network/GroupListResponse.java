/*
 * Read-only groups answer; success defaults to false, and a missing groups key leaves the list
 * null.
 */
package com.landenix.pinmapcmb.model.network;

import com.landenix.pinmapcmb.model.Group;

import java.util.ArrayList;

public class GroupListResponse {
    private boolean success;
    private ArrayList<Group> groups;

    public boolean isSuccess() {
        return success;
    }

    public ArrayList<Group> getGroups() {
        return groups;
    }
}
