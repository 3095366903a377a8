/*
 * One type serves both the stored profile and the connections listed by the server. The
 * seven-argument constructor fills the sign-up fields; location, battery, picture and updatedAt
 * come from Gson or the setters. The two setUpdatedAt overloads differ: one stores the text as
 * given, the other stamps the current time. The getter never returns the raw text but passes it
 * through TimeFormatter.
 */
package com.landenix.pinmapcmb.model;

import com.landenix.pinmapcmb.constant.Common;
import com.landenix.pinmapcmb.utilities.TimeFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A user as stored locally and exchanged with the server. Gson reads and writes the fields by
 * name; updatedAt is kept as the server's text (Common.TIME_PATTERN_ROUND_ROBIN, UTC).
 */
public class User {
    private String number;
    private String name;
    private String password;
    private int gender;
    private String birthday;
    private String email;
    /**
     * Has only a setter, so it leaves the object only when Gson writes the fields.
     */
    private String userRegistrationKey;
    private String imgUrl;
    /**
     * A plain flag; false until it is set or read from the server.
     */
    private boolean shareLocation;
    private double latitude;
    private double longitude;
    /**
     * Kept as a fraction from 0 to 1, as BatteryStatusHandler produces it; multiply by 100 to show
     * a percent.
     */
    private double batteryPercentage;
    /**
     * Raw server text. The getter formats it, so code that needs the raw value cannot use
     * getUpdatedAt.
     */
    private String updatedAt;

    /**
     * Used by Gson, and for building a user step by step through the setters.
     */
    public User() {
    }

    /**
     * Leaves location, battery, picture and updatedAt at their defaults: 0, false and null.
     */
    public User(String number, String name, String password, int gender, String birthday, String email,
                String userRegistrationKey) {
        this.number = number;
        this.name = name;
        this.password = password;
        this.gender = gender;
        this.birthday = birthday;
        this.email = email;
        this.userRegistrationKey = userRegistrationKey;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUserRegistrationKey(String userRegistrationKey) {
        this.userRegistrationKey = userRegistrationKey;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Named get rather than is, but Gson works on fields, so the JSON key is still shareLocation.
     */
    public boolean getShareLocation() {
        return shareLocation;
    }

    public void setShareLocation(boolean shareLocation) {
        this.shareLocation = shareLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Battery level between 0 and 1.
     */
    public double getBatteryPercentage() {
        return batteryPercentage;
    }

    public void setBatteryPercentage(double batteryPercentage) {
        this.batteryPercentage = batteryPercentage;
    }

    /**
     * @return how long ago the location was last updated, e.g. "5 minutes ago"; null when never.
     */
    public String getUpdatedAt() {
        // Formatted on every call, so the relative text follows the current time while the stored
        // value stays unchanged.
        return updatedAt == null ? null : TimeFormatter.formatTime(updatedAt);
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Stamps the current time in UTC, in the server's pattern, e.g. "2019-03-01T04:30:00.0000123Z".
     */
    public void setUpdatedAt() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps the digits ASCII whatever the device language.
        SimpleDateFormat format = new SimpleDateFormat(Common.TIME_PATTERN_ROUND_ROBIN, Locale.US);
        // Without UTC the formatter would use the device's zone, and the text would not match the
        // server's.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.updatedAt = format.format(new Date());
    }
}
