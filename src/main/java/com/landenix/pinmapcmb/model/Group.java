/*
 * Filled by Gson from a group list answer; it has no setters and no constructor with arguments.
 */
package com.landenix.pinmapcmb.model;

public class Group {
    private int groupId;
    private String name;

    public int getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }
}
