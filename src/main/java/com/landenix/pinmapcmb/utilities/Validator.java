/*
 * Static checks for form input: numeric strings, mobile numbers, empty text views, image paths and
 * password comparisons. Most return false on null input; isEmpty expects a non-null view.
 */
package com.landenix.pinmapcmb.utilities;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;

public class Validator {

    public static boolean isNumeric(String str)  {
        // An optional sign and a decimal point are allowed, but at least one digit must end the
        // string: "-3.5" and ".5" pass, "5." fails.
        return str != null && str.matches("[-+]?\\d*\\.?\\d+");
    }

    public static boolean isValidMobile(CharSequence phone) {
        if (phone == null){
            return false;
        }

        String phoneStr = phone.toString();

        if (isNumeric(phoneStr)) {
            // The pattern keeps only "07" plus eight digits, ten characters in all; "+0712345678"
            // passes isNumeric but fails here.
            return phoneStr.matches("07[0-9]{8}");
        } else {
            return false;
        }
    }

    public static boolean isEmpty(AppCompatEditText inputText){
        return inputText.getText() == null || inputText.getText().toString().isEmpty();
    }

    public static boolean isEmpty(AppCompatTextView inputText){
        return inputText.getText() == null || inputText.getText().toString().isEmpty();
    }

    public static boolean isValidImage(String imagePath){
        return imagePath != null && !imagePath.isEmpty();
    }

    public static boolean isPasswordReenterMatch(Editable password, Editable reenterPassword){
        return password != null && reenterPassword != null &&
                password.toString().equals(reenterPassword.toString());
    }

    public static boolean isPasswordMatch(Editable inputText, String password){
        // The entered text is hashed with Encryptor.md5 before comparing, so password must already
        // hold a hash in the same form.
        return inputText != null && password != null &&
                Encryptor.md5(inputText.toString()).equals(password);
    }
}
