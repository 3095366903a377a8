/*
 * Plain data holder tying a place, a user with a message and a timestamp into one alert. The
 * timestamp is kept as text and is never parsed or checked here. The no-argument constructor and
 * the setters let the object be filled field by field.
 */
package com.landenix.pinmapcmb.model;

public class Alert {
    private Place place;
    private UserWithMessage userWithMessage;
    private String timestamp;

    public Alert() {
    }

    public Alert(Place place, UserWithMessage userWithMessage, String timestamp) {
        this.place = place;
        this.userWithMessage = userWithMessage;
        this.timestamp = timestamp;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public UserWithMessage getUserWithMessage() {
        return userWithMessage;
    }

    public void setUserWithMessage(UserWithMessage userWithMessage) {
        this.userWithMessage = userWithMessage;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
