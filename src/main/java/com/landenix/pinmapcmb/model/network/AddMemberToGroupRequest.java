/*
 * A one-field body; Gson writes msg as the only JSON key.
 */
package com.landenix.pinmapcmb.model.network;

/**
 * The message a connection added to a place gets; the connection's number is in the path.
 */
public class AddMemberToGroupRequest {
    private String msg;

    public AddMemberToGroupRequest(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
