package com.landenix.pinmapcmb.model.network;

/**
 * Body of the group update call. No screen builds one, so it carries no fields.
 */
public class UpdateGroupRequest {
}
