/*
 * A request body that Gson writes by field name, so renaming a field changes the JSON key; the
 * members list is stored as given.
 */
package com.landenix.pinmapcmb.model;

import java.util.ArrayList;

/**
 * A new group: its name and the numbers of its members.
 */
public class AddGroupRequest {
    private String name;
    private ArrayList<String> members;

    public AddGroupRequest(String name, ArrayList<String> members) {
        this.name = name;
        this.members = members;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getMembers() {
        return members;
    }
}
