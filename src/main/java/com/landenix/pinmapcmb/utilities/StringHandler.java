package com.landenix.pinmapcmb.utilities;

import android.content.ContextWrapper;
import android.support.v4.app.Fragment;

public class StringHandler {
    /**
     * Get localized string from given int resource Id.
     *
     * @param context Context wrapper to get resources from.
     * @param id      Id of the string to be get
     * @return Localized string.
     */
    public static String getStringFromResource(ContextWrapper context, int id) {
        return context.getResources().getString(id);
    }

    public static String getStringResource(Fragment fragment, int id) {

        // Fragment resources are reachable only while attached. Otherwise a single space is
        // returned, not null or "".
        if (fragment.getActivity()!=null && fragment.isAdded()) {
            return fragment.getResources().getString(id);
        }else{
            return  " ";
        }
    }
}
