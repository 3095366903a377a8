/*
 * Wraps the group endpoints of the inherited pinMapAPI client. Every method passes a number string
 * and, for a single group, its integer id. Each call is enqueued asynchronously and the method
 * returns immediately, so a caller must wait for the callback before relying on a group being
 * created, changed or deleted.
 */
package com.landenix.pinmapcmb.controller;

import com.landenix.pinmapcmb.model.AddGroupRequest;
import com.landenix.pinmapcmb.model.network.AddGroupMembersRequest;
import com.landenix.pinmapcmb.model.network.ConnectionListResponse;
import com.landenix.pinmapcmb.model.network.GroupListResponse;
import com.landenix.pinmapcmb.model.network.StandardResponse;
import com.landenix.pinmapcmb.model.network.UpdateGroupRequest;

import retrofit2.Callback;

public class GroupController extends AbstractController {

    public void getGroupList(String number, Callback<GroupListResponse> groupListResponseCallback) {
        pinMapAPI.getGroupList(number).enqueue(groupListResponseCallback);
    }

    public void addGroup(String number, AddGroupRequest addGroupRequest, Callback<StandardResponse> standardResponseCallback) {
        pinMapAPI.createGroup(number, addGroupRequest).enqueue(standardResponseCallback);
    }

    /**
     * The result type is ConnectionListResponse, the same type ConnectionController's list calls
     * return.
     */
    public void getGroupMembersList(String number, int groupId, Callback<ConnectionListResponse> connectionListResponseCallback) {
        pinMapAPI.getGroupMembersList(number, groupId).enqueue(connectionListResponseCallback);
    }

    /**
     * addMembers and removeMembers take the same AddGroupMembersRequest body; only the endpoint
     * called tells adding from removing.
     */
    public void addMembers(String number, int groupId, AddGroupMembersRequest groupMembersRequest, Callback<StandardResponse> standardResponseCallback) {
        pinMapAPI.addMembers(number, groupId, groupMembersRequest).enqueue(standardResponseCallback);
    }

    public void removeMembers(String number, int groupId, AddGroupMembersRequest addGroupMembersRequest, Callback<StandardResponse> standardResponseCallback) {
        pinMapAPI.removeMember(number, groupId, addGroupMembersRequest).enqueue(standardResponseCallback);
    }

    public void deleteGroup(String number, int groupId, Callback<StandardResponse> standardResponseCallback) {
        pinMapAPI.deleteGroup(number, groupId).enqueue(standardResponseCallback);
    }

    public void updateGroup(String number, int groupId, UpdateGroupRequest updateGroupRequest, Callback<StandardResponse> standardResponseCallback) {
        pinMapAPI.updateGroup(number, groupId, updateGroupRequest).enqueue(standardResponseCallback);
    }

}
