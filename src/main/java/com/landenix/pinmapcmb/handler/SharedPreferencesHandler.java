/*
 * Keeps the app's login state, user record, access token and place lists, storing objects as Gson
 * JSON strings. Each object reader parses the stored JSON again, so every returned object is a
 * fresh copy, and changes to it persist only through a saver. The three geo fence mutators share
 * one read-modify-write path: load the list with getGeoFenceList, change the copy, then write the
 * whole list back. The user record written by saveUserDetails is the base that saveUserImage,
 * saveUserRegistrationToken, updateUserLocation and setShareLocationStatus each reparse, patch and
 * rewrite. setLoginStatus removes that record.
 */
package com.landenix.pinmapcmb.handler;

import android.content.Context;
import android.content.SharedPreferences;

import com.landenix.pinmapcmb.constant.SharedPreferencesKeys;
import com.landenix.pinmapcmb.model.Credentials;
import com.landenix.pinmapcmb.model.Place;
import com.landenix.pinmapcmb.model.User;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * All state lives in the one private preferences file SharedPreferencesKeys.PINMAP_KEY, and every
 * method reopens it by that name, under the keys of SharedPreferencesKeys.
 */
public class SharedPreferencesHandler {

    // add all geo fence items
    public static void addAllGeoFenceList(Context context, ArrayList<Place> geoFenceList) {
        // Replaces the stored list wholesale with geoFenceList; the existing entries are not
        // merged in.
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesKeys.PINMAP_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.remove(SharedPreferencesKeys.GEO_FENCE_LIST);
        Gson gson = new Gson();
        // The TypeToken gives Gson the generic type ArrayList<Place>, which is erased at runtime.
        // getGeoFenceList reads with the same token, so the round trip yields Place objects.
        String strGeoFenceList = gson.toJson(geoFenceList,
                new TypeToken<ArrayList<Place>>() {}.getType());
        spEditor.putString(SharedPreferencesKeys.GEO_FENCE_LIST, strGeoFenceList);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getGeoFenceList call right after this one already sees the new list.
        spEditor.apply();
    }

    // add a place to the geo fence list, replacing an existing one with the same id
    public static void addToGeoFenceList(Context context, Place geoFenceItem) {
        // Works on a freshly parsed copy of the stored list, and the whole copy is written back
        // below.
        ArrayList<Place> geoFenceList = getGeoFenceList(context);
        int foundIndex = -1;
        for (int i = 0; i < geoFenceList.size(); i++) {
            Place place = geoFenceList.get(i);
            // Matches on place id only and stops at the first hit. For example, stored [A, B] plus
            // B2 carrying B's id gives [A, B2], replaced at index 1. A new id C is appended
            // instead, giving [A, B, C].
            if (place.getPlaceId().equals(geoFenceItem.getPlaceId())) {
                foundIndex = i;
                break;
            }
        }
        if (foundIndex == -1) {
            geoFenceList.add(geoFenceItem);
        } else {
            geoFenceList.set(foundIndex, geoFenceItem);
        }
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesKeys.PINMAP_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.remove(SharedPreferencesKeys.GEO_FENCE_LIST);
        Gson gson = new Gson();
        String strGeoFenceList = gson.toJson(geoFenceList,
                new TypeToken<ArrayList<Place>>() {}.getType());
        spEditor.putString(SharedPreferencesKeys.GEO_FENCE_LIST, strGeoFenceList);
        spEditor.apply();
    }

    /**
     * Removes the first stored place whose id equals geoFenceItem's id; with no match the list is
     * rewritten unchanged. For example, stored [A, B, C] and an item with B's id leaves [A, C].
     */
    public static void removeFromGeoFenceList(Context context, Place geoFenceItem) {
        ArrayList<Place> geoFenceList = getGeoFenceList(context);
        int foundIndex = -1;
        for (int i = 0; i < geoFenceList.size(); i++) {
            Place place = geoFenceList.get(i);
            if (place.getPlaceId().equals(geoFenceItem.getPlaceId())) {
                foundIndex = i;
                break;
            }
        }
        // foundIndex is an int, so remove(int) drops the entry by position rather than searching
        // for it by object equality.
        if (foundIndex != -1)
            geoFenceList.remove(foundIndex);
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesKeys.PINMAP_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.remove(SharedPreferencesKeys.GEO_FENCE_LIST);
        Gson gson = new Gson();
        String strGeoFenceList = gson.toJson(geoFenceList,
                new TypeToken<ArrayList<Place>>() {}.getType());
        spEditor.putString(SharedPreferencesKeys.GEO_FENCE_LIST, strGeoFenceList);
        spEditor.apply();
    }

    // get Geo Fence List
    public static ArrayList<Place> getGeoFenceList(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesKeys.PINMAP_KEY, Context.MODE_PRIVATE);
        // A missing key gives null, which Gson's fromJson turns into a null list. The check below
        // swaps that for an empty list, so callers never receive null.
        String strGeoFenceList = sp.getString(SharedPreferencesKeys.GEO_FENCE_LIST, null);
        ArrayList<Place> geoFenceList = new Gson().fromJson(strGeoFenceList,
                new TypeToken<ArrayList<Place>>() {}.getType());
        if (geoFenceList == null) {
            geoFenceList = new ArrayList<>();
        }
        return geoFenceList;
    }

    // check Place Information Message is viewed
    public static boolean isPlaceInformationMessageViewed(Context context) {
        // False until savePlaceInformationMessageStatus has stored a value.
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesKeys.PINMAP_KEY, Context.MODE_PRIVATE);
        return sp.getBoolean(SharedPreferencesKeys.PLACE_INFORMATION_MESSAGE, false);
    }

    // check group Information Message is viewed
    public static boolean isGroupInformationMessageViewed(Context context) {
        // False until saveGroupInformationMessageStatus has stored a value.
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesKeys.PINMAP_KEY, Context.MODE_PRIVATE);
        return sp.getBoolean(SharedPreferencesKeys.GROUP_INFORMATION_MESSAGE, false);
    }

    // save Verified Status of Mobile Number
    public static void saveNumberVerifiedStatus(Context context, String registeredMobile) {
        // Sets the flag read by isVerified and stores the number read by getMobile in one apply,
        // so both land together.
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesKeys.PINMAP_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putBoolean(SharedPreferencesKeys.IS_NUMBER_VRIFIED, true);
        spEditor.putString(SharedPreferencesKeys.USER_MOBILE, registeredMobile);
        spEditor.apply();
    }

    // save whether the place information message is viewed
    public static void savePlaceInformationMessageStatus(Context context, boolean isViewed) {
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesKeys.PINMAP_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putBoolean(SharedPreferencesKeys.PLACE_INFORMATION_MESSAGE, isViewed);
        spEditor.apply();
    }

    // save whether the group information message is viewed
    public static void saveGroupInformationMessageStatus(Context context, boolean isViewed) {
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesKeys.PINMAP_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putBoolean(SharedPreferencesKeys.GROUP_INFORMATION_MESSAGE, isViewed);
        spEditor.apply();
    }

    // save User Details
    public static void saveUserDetails(Context context, String userDetails) {
        // userDetails must be a JSON User, because getUser and the patching methods parse it with
        // Gson. The logged-in flag is set in the same edit.
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesKeys.PINMAP_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putBoolean(SharedPreferencesKeys.IS_LOGGED_IN_KEY, true);
        spEditor.putString(SharedPreferencesKeys.USER_DETAILS_FILE, userDetails);
        spEditor.apply();
    }

    // set Login Status, reset the verified status and delete User Details
    public static void setLoginStatus(Context context, boolean loginStatus) {
        // Whatever loginStatus is, the verified flag is cleared and the user record removed.
        // Afterwards getUser and getCredentials return null, and updateUserLocation changes
        // nothing.
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesKeys.PINMAP_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putBoolean(SharedPreferencesKeys.IS_LOGGED_IN_KEY, loginStatus);
        spEditor.putBoolean(SharedPreferencesKeys.IS_NUMBER_VRIFIED, false);
        spEditor.remove(SharedPreferencesKeys.USER_DETAILS_FILE);
        spEditor.apply();
    }

    // save User Image
    public static void saveUserImage(Context context, String imgUrl) {
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesKeys.PINMAP_KEY, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // Expects a user record stored by saveUserDetails. The parsed user is patched with the new
        // image URL and its whole JSON is rewritten.
        User user = gson.fromJson(sp.getString(SharedPreferencesKeys.USER_DETAILS_FILE, null), User.class);
        user.setImgUrl(imgUrl);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString(SharedPreferencesKeys.USER_DETAILS_FILE, gson.toJson(user));
        spEditor.apply();
    }

    // Check user already logged
    public static boolean isLoggedIn(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesKeys.PINMAP_KEY, Context.MODE_PRIVATE);
        return sp.getBoolean(SharedPreferencesKeys.IS_LOGGED_IN_KEY, false);
    }

    // Check user already Verified
    public static boolean isVerified(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesKeys.PINMAP_KEY, Context.MODE_PRIVATE);
        return sp.getBoolean(SharedPreferencesKeys.IS_NUMBER_VRIFIED, false);
    }

    // get User Details
    public static User getUser(Context context) {
        // Battery percentage and the updated time are set only on the returned copy. They are not
        // written back, so storage keeps the values saved last.
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesKeys.PINMAP_KEY, Context.MODE_PRIVATE);
        String strUser = sp.getString(SharedPreferencesKeys.USER_DETAILS_FILE, null);
        User user = new Gson().fromJson(strUser, User.class);
        if (user != null) {
            user.setBatteryPercentage(BatteryStatusHandler.getBatteryPercentage(context));
            user.setUpdatedAt();
        }
        return user;
    }

    // get registered Mobile number
    public static String getMobile(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesKeys.PINMAP_KEY, Context.MODE_PRIVATE);
        // Reads the number saved by saveNumberVerifiedStatus; null when none has been saved.
        String registeredMobile = sp.getString(SharedPreferencesKeys.USER_MOBILE, null);
        return new Gson().fromJson(registeredMobile, String.class);
    }

    // Save User Registration Token
    public static void saveUserRegistrationToken(Context context, String userRegistrationKey) {
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesKeys.PINMAP_KEY, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // Same patch-and-rewrite of the stored user as saveUserImage, here setting the
        // registration key.
        User user = gson.fromJson(sp.getString(SharedPreferencesKeys.USER_DETAILS_FILE, null), User.class);
        user.setUserRegistrationKey(userRegistrationKey);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString(SharedPreferencesKeys.USER_DETAILS_FILE, gson.toJson(user));
        spEditor.apply();
    }

    // Update user Location
    public static void updateUserLocation(Context context, LatLng location) {
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesKeys.PINMAP_KEY, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        User user = gson.fromJson(sp.getString(SharedPreferencesKeys.USER_DETAILS_FILE, null), User.class);
        // With no stored record this method leaves storage untouched instead of writing anything.
        if (user != null) {
            user.setLongitude(location.longitude);
            user.setLatitude(location.latitude);
            SharedPreferences.Editor spEditor = sp.edit();
            spEditor.putString(SharedPreferencesKeys.USER_DETAILS_FILE, gson.toJson(user));
            spEditor.apply();
        }
    }

    // get Location of the User (Logged)
    public static LatLng getUserLocation(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesKeys.PINMAP_KEY, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        User user = gson.fromJson(sp.getString(SharedPreferencesKeys.USER_DETAILS_FILE, null), User.class);
        // Expects a stored user. The coordinates come from the last updateUserLocation write, or
        // else from the record saved by saveUserDetails.
        return new LatLng(user.getLatitude(), user.getLongitude());
    }

    // get Credentials of the User (Logged)
    public static Credentials getCredentials(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesKeys.PINMAP_KEY, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        User user = gson.fromJson(sp.getString(SharedPreferencesKeys.USER_DETAILS_FILE, null), User.class);
        // Returns null when no user record is stored, for example after setLoginStatus removed it.
        if (user != null)
            return new Credentials(user.getNumber(), user.getPassword());
        else return null;
    }

    // save Access Token
    public static void saveAccessToken(Context context, String accessToken) {
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesKeys.PINMAP_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        // Stored apart from the user record, so setLoginStatus leaves the token in place.
        spEditor.putString(SharedPreferencesKeys.ACCESS_TOKEN, accessToken);
        spEditor.apply();
    }

    // save Place Update List
    public static void savePlaceUpdateList(Context context, ArrayList<Place> places) {
        // Serialised without a TypeToken, from the runtime type; getPlaceUpdateList reads it back
        // as ArrayList<Place>.
        String strPlaces = new Gson().toJson(places);
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesKeys.PINMAP_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString(SharedPreferencesKeys.PLACE_UPDATES, strPlaces);
        spEditor.apply();
    }

    // get Access Token
    public static String getAccessToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesKeys.PINMAP_KEY, Context.MODE_PRIVATE);
        // Null until saveAccessToken has run.
        return sp.getString(SharedPreferencesKeys.ACCESS_TOKEN, null);
    }

    // Get Place Update List
    public static ArrayList<Place> getPlaceUpdateList(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesKeys.PINMAP_KEY, Context.MODE_PRIVATE);
        String strPlaces = sp.getString(SharedPreferencesKeys.PLACE_UPDATES, null);
        // There is no empty-list fallback here, unlike getGeoFenceList: with nothing saved this
        // returns null.
        return new Gson().fromJson(strPlaces, new TypeToken<ArrayList<Place>>() {}.getType());
    }

    // set share location status
    public static void setShareLocationStatus(Context context, boolean shareStatus) {
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesKeys.PINMAP_KEY, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // Same patch-and-rewrite as saveUserImage, setting the share-location flag.
        User user = gson.fromJson(sp.getString(SharedPreferencesKeys.USER_DETAILS_FILE, null), User.class);
        user.setShareLocation(shareStatus);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString(SharedPreferencesKeys.USER_DETAILS_FILE, gson.toJson(user));
        spEditor.apply();
    }
}
