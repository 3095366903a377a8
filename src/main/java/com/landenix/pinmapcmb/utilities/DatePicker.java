package com.landenix.pinmapcmb.utilities;

import android.app.DatePickerDialog;
import android.widget.TextView;

import com.landenix.pinmapcmb.constant.Common;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Customized date picker.
 */

public class DatePicker {

    /**
     * Define date picker action and display selected date in text view
     * @param birthday_txt text view for display selected date
     * @return set date to text view
     */
    public static DatePickerDialog.OnDateSetListener setDateFromPickerCallBack(final TextView birthday_txt) {
        // One calendar is shared by every selection made through this listener; only its date
        // fields are overwritten.
        final Calendar myCalendar = Calendar.getInstance();
        return new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // DatePicker months are zero-based like Calendar.MONTH, so no adjustment is
                // needed; index 0 prints as "-01-".
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat(Common.DATE_FORMAT);
                birthday_txt.setText(sdf.format(myCalendar.getTime()));
            }

        };
    }
}
