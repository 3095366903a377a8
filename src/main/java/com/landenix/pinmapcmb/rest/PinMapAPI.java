/*
 * Retrofit interface declaring the app's REST calls. Each method maps to an HTTP verb and a path
 * relative to the Retrofit base URL, and it returns an unexecuted Call that the caller runs with
 * execute or enqueue. @Path values replace the matching braces in the path, and @Body objects are
 * serialized by the Retrofit converter. Most endpoints are scoped by a user number in the path,
 * and several share request or response types.
 */
package com.landenix.pinmapcmb.rest;

import com.landenix.pinmapcmb.model.AddGroupRequest;
import com.landenix.pinmapcmb.model.Credentials;
import com.landenix.pinmapcmb.model.Place;
import com.landenix.pinmapcmb.model.User;
import com.landenix.pinmapcmb.model.network.AddGroupMembersRequest;
import com.landenix.pinmapcmb.model.network.AddMemberToGroupRequest;
import com.landenix.pinmapcmb.model.network.AlertDataResponse;
import com.landenix.pinmapcmb.model.network.ConnectionListResponse;
import com.landenix.pinmapcmb.model.network.ConnectionResultRequest;
import com.landenix.pinmapcmb.model.network.DeleteAccountRequest;
import com.landenix.pinmapcmb.model.network.GroupListResponse;
import com.landenix.pinmapcmb.model.network.ImageSavingRequest;
import com.landenix.pinmapcmb.model.network.ImageSavingResponse;
import com.landenix.pinmapcmb.model.network.LocationUpdateRequest;
import com.landenix.pinmapcmb.model.network.MoConnectionRequest;
import com.landenix.pinmapcmb.model.network.MobileVerificationRequest;
import com.landenix.pinmapcmb.model.network.MobileVerificationRequest2;
import com.landenix.pinmapcmb.model.network.MobileVerificationResponse;
import com.landenix.pinmapcmb.model.network.PasswordResetRequest;
import com.landenix.pinmapcmb.model.network.PlaceArrivedRequest;
import com.landenix.pinmapcmb.model.network.PlaceConnectionDataResponse;
import com.landenix.pinmapcmb.model.network.PlacesDataResponse;
import com.landenix.pinmapcmb.model.network.PlacesUserWasAddedResponse;
import com.landenix.pinmapcmb.model.network.SavePlaceRequest;
import com.landenix.pinmapcmb.model.network.ShareLocationUpdateRequest;
import com.landenix.pinmapcmb.model.network.StandardResponse;
import com.landenix.pinmapcmb.model.network.TokenResponse;
import com.landenix.pinmapcmb.model.network.UpdateGroupRequest;
import com.landenix.pinmapcmb.model.network.UserDataResponse;
import com.landenix.pinmapcmb.model.network.UserUpdateRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PinMapAPI {



    /**
     * Resets the password for the user number in the path; unlike most writes, it returns a full
     * UserDataResponse rather than a StandardResponse.
     */
    @POST("Users/{number}/reset")
    Call<UserDataResponse> resetPW(
            @Path("number") String number,
            @Body PasswordResetRequest passwordResetRequest
    );

    /**
     * requestPin and requestSignUpPin send the same body type and differ only in path, Pin versus
     * Pin/signUp.
     */
    @POST("Pin")
    Call<StandardResponse> requestPin(
            @Body MobileVerificationRequest2 mobileVerificationRequest);

    @POST("Pin/signUp")
    Call<StandardResponse> requestSignUpPin(
            @Body MobileVerificationRequest2 mobileVerificationRequest);

    @POST("Pin/verify")
    Call<StandardResponse> confirmPin(
            @Body MobileVerificationRequest mobileVerificationRequest
    );


    /**
     * confirmPin and pinVerify both send MobileVerificationRequest. confirmPin gets only a
     * StandardResponse, while pinVerify returns pin flags and possibly the User.
     */
    @POST("pinVerify")
    Call<MobileVerificationResponse> pinVerify(
            @Body MobileVerificationRequest mobileVerificationRequest
    );

    /**
     * Creates a user account with the whole User object as the body.
     */
    @POST("Users")
    Call<StandardResponse> insertUserData(
            @Body User user
    );

    /**
     * The body comes before the path parameter here; Retrofit binds parameters by annotation, not
     * by position.
     */
    @PATCH("Users/{user_number}")
    Call<StandardResponse> updateUserData(
            @Body User user,
            @Path("user_number") String number
    );

    @PATCH("Users/{user_number}/shareLocation")
    Call<StandardResponse> updateShareLocationStatus(
            @Path("user_number") String userNumber,
            @Body ShareLocationUpdateRequest shareLocationUpdateRequest
    );

    /**
     * Place and group paths start with the singular User/, while account, pin-reset and location
     * paths start with Users/.
     */
    @POST("User/{user_number}/Place")
    Call<StandardResponse> insertNewPlace(
            @Path("user_number") String userNumber,
            @Body SavePlaceRequest savePlaceRequest
    );

    // DELETE with a request body
    @HTTP(method = "DELETE", path = "Subscription", hasBody = true)
    Call<StandardResponse> deleteUserAccount(
            @Body DeleteAccountRequest deleteAccountRequest
    );

    /**
     * updateLocationDetails and updatePlace both PATCH this same path: one sends a Place, the
     * other a SavePlaceRequest.
     */
    @PATCH("User/{user_number}/Place/{place_id}")
    Call<StandardResponse> updateLocationDetails(
            @Path("user_number") String userNumber,
            @Path("place_id") String placeId,
            @Body Place place
    );

    @POST("User/{user_number}/Group")
    Call<StandardResponse> createGroup(
            @Path("user_number") String userNumber,
            @Body AddGroupRequest addGroupRequest
    );

    @POST("User/{user_number}/Group/{group_id}/Add")
    Call<StandardResponse> addMembers(
            @Path("user_number") String userNumber,
            @Path("group_id") int groupId,
            @Body AddGroupMembersRequest addGroupMembersRequest
    );

    /**
     * addMembers and removeMember share AddGroupMembersRequest; the last path segment, Add or
     * Remove, selects the action.
     */
    @POST("User/{user_number}/Group/{group_id}/Remove")
    Call<StandardResponse> removeMember(
            @Path("user_number") String userNumber,
            @Path("group_id") int groupId,
            @Body AddGroupMembersRequest addGroupMembersRequest
    );

    @PATCH("User/{user_name}/Group/{group_id}")
    Call<StandardResponse> updateGroup(
            @Path("user_name") String userNumber,
            @Path("group_id") int groupId,
            @Body UpdateGroupRequest updateGroupRequest
    );

    @DELETE("User/{user_number}/Group/{group_id}")
    Call<StandardResponse> deleteGroup(
            @Path("user_number") String userNumber,
            @Path("group_id") int groupId
    );

    /**
     * The image travels inside ImageSavingRequest; no user number appears in the path.
     */
    @POST("Users/insertImage")
    Call<ImageSavingResponse> insertImage(@Body ImageSavingRequest imageSavingRequest);

    /**
     * Connection lists, blocked lists and group member lists all come back as
     * ConnectionListResponse.
     */
    @GET("Connections/{user_number}")
    Call<ConnectionListResponse> getConnectionList(
            @Path("user_number") String userNumber
    );

    @GET("BlockedConnections/{user_number}")
    Call<ConnectionListResponse> getBlockedConnectionList(
            @Path("user_number") String userNumber);

    @GET("User/{user_number}/Place")
    Call<PlacesDataResponse> getAllPlacesForUser(
            @Path("user_number") String userNumber
    );

    /**
     * Place IDs are Strings in these paths, while group IDs are int.
     */
    @GET("User/{user_number}/Place/{place_id}/Connection")
    Call<PlaceConnectionDataResponse> getPlaceUsers(
            @Path("user_number") String userNumber,
            @Path("place_id") String placeId
    );

    /**
     * Returns PlacesUserWasAddedResponse, a different type from the PlacesDataResponse of
     * getAllPlacesForUser.
     */
    @GET("User/{user_number}/Connection/Places")
    Call<PlacesUserWasAddedResponse> getPlacesUserWasAdded(
            @Path("user_number") String userNumber
    );

    @GET("User/{user_number}/Group/{group_id}/location")
    Call<ConnectionListResponse> getGroupMembersList(
            @Path("user_number") String userNumber,
            @Path("group_id") int groupId);

    @GET("User/{user_number}/Group")
    Call<GroupListResponse> getGroupList(@Path("user_number") String userNumber);

    /**
     * A connection request goes to PendingConnections. The answer is posted to Connections and a
     * block to BlockedConnections, and both of those use ConnectionResultRequest.
     */
    @POST("PendingConnections")
    Call<StandardResponse> sendConnectionRequest(@Body MoConnectionRequest moConnectionRequest);

    @POST("Connections")
    Call<StandardResponse> sendConnectionResultRequest(@Body ConnectionResultRequest connectionResultRequest);

    @POST("BlockedConnections")
    Call<StandardResponse> blockUser(@Body ConnectionResultRequest connectionResultRequest);

    /**
     * This is a POST that sends UserUpdateRequest and returns user data in UserDataResponse, while
     * sendUserUpdate PATCHes the same path with LocationUpdateRequest.
     */
    @POST("Users/{user_number}/location")
    Call<UserDataResponse> getUserUpdate(
            @Path("user_number") String userNumber,
            @Body UserUpdateRequest userUpdateRequest);


    @PATCH("Users/{user_number}/location")
    Call<StandardResponse> sendUserUpdate(
            @Path("user_number") String userNumber,
            @Body LocationUpdateRequest locationUpdateRequest
    );

    @HTTP(method = "DELETE", path = "User/{user_number}/Place/{place_id}")
    Call<StandardResponse> deletePlace(
            @Path("user_number") String user_number,
            @Path("place_id") String placeId
    );

    @PATCH("User/{user_number}/Place/{place_id}")
    Call<StandardResponse> updatePlace(
            @Path("user_number") String userNumber,
            @Path("place_id") String placeId,
            @Body SavePlaceRequest savePlaceRequest
    );

    /**
     * Fetches one user by number, with the same response type as resetPW and getUserUpdate.
     */
    @GET("Users/{user_number}")
    Call<UserDataResponse> getUser(
            @Path("user_number") String userNumber
    );

    @HTTP(method = "DELETE", path = "User/{user_number}/Place/{place_id}/Connection/{connection_id}", hasBody = false)
    Call<StandardResponse> removeUserFromPlace(
            @Path("user_number") String user_number,
            @Path("place_id") String placeId,
            @Path("connection_id") String connectionId
    );

    /**
     * POST adds and PATCH updates a connection on the same place path, both with an
     * AddMemberToGroupRequest body.
     */
    @POST("User/{user_number}/Place/{place_id}/Connection/{connection_id}")
    Call<StandardResponse> addUserConnectionToPlace(
            @Path("user_number") String user_number,
            @Path("place_id") String placeId,
            @Path("connection_id") String connectionId,
            @Body AddMemberToGroupRequest addMemberToGroupRequest
    );

    @PATCH("User/{user_number}/Place/{place_id}/Connection/{connection_id}")
    Call<StandardResponse> updateUserPlace(
            @Path("user_number") String user_number,
            @Path("place_id") String placeId,
            @Path("connection_id") String connectionId,
            @Body AddMemberToGroupRequest addMemberToGroupRequest
    );

    @GET("User/{user_number}/Alert")
    Call<AlertDataResponse> getAlertForUser(
            @Path("user_number") String userNumber
    );

    /**
     * GeofenceTransitionsJobIntentService reaches this through PlaceController for each entered
     * geofence, passing the geofence request ID as place_id.
     */
    @POST("Place/{place_id}/arrive")
    Call<StandardResponse> setPlaceArrived(
            @Path("place_id") String placeId,
            @Body PlaceArrivedRequest placeArrivedRequest);

    /**
     * OAuth2Authenticator does not call this method; it posts the credentials through its own
     * OkHttpClient to ServerURL.REFRESH_TOKEN_URL.
     */
    @POST("Users/{user_number}/token")
    Call<TokenResponse> getOAuthToken(
            @Path("user_number") String userNumber,
            @Body Credentials credentials
    );


}
