package com.landenix.pinmapcmb.utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.ocpsoft.prettytime.PrettyTime;

public class TimeFormatter {

    public static String formatTime(String dateTime) {

        // 'T' and 'Z' are matched as literal characters. The seven fraction digits count 100 ns
        // units, so only their first three, the milliseconds, are parsed.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        try {
            long timeMillies = simpleDateFormat.parse(dateTime.replaceFirst("(\\.\\d{3})\\d{4}Z$", "$1Z")).getTime();
            // Adds 19,800,000 ms (5 h 30 min) before the relative formatting.
            timeMillies = timeMillies+19800000;
            Date date = new Date(timeMillies);
            PrettyTime prettyTime = new PrettyTime();
            return prettyTime.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable input gives "".
            return "";
        }
    }
}
