/*
 * Builds random strings from 36 lowercase letters and digits using SecureRandom.
 */
package com.landenix.pinmapcmb.utilities;

import java.security.SecureRandom;
import java.util.Random;

public class RandomGenerator {
    private static final String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm";

    public static String getRandomString(int sizeOfRandomString) {
        Random random = new SecureRandom();
        StringBuilder sb = new StringBuilder(sizeOfRandomString);
        // Each character is drawn uniformly from the set; a size of 0 gives an empty string.
        for (int i = 0; i < sizeOfRandomString; ++i)
            sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        return sb.toString();
    }

    public static final int PIN_LENGTH = 5;
}
