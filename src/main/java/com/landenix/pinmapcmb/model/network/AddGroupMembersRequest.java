/*
 * Holds only member numbers. The list is stored as given, so changing it before the call changes
 * what is sent.
 */
package com.landenix.pinmapcmb.model.network;

import java.util.ArrayList;

/**
 * Numbers to add to or remove from a group.
 */
public class AddGroupMembersRequest {
    private ArrayList<String> members;

    public AddGroupMembersRequest(ArrayList<String> members) {
        this.members = members;
    }

    public ArrayList<String> getMembers() {
        return members;
    }
}
