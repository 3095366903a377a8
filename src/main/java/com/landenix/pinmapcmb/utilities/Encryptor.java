package com.landenix.pinmapcmb.utilities;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Provide encryption functions for data encryptData.
 */
public class Encryptor {

    /**
     * Encrypt given string make it as an MD5 hash.
     * @param original Original String that wanted to be encrypted.
     * @return Encrypted String in a MD5 hash.
     */
    public final static String md5(String original) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset; a null original throws
            // NullPointerException, which is not caught.
            messageDigest.update(original.getBytes());

            // Get actual digested bytes of the original string.
            byte[] digestedBytes = messageDigest.digest();

            // Convert each byte to hex string and append it to SB.
            StringBuilder sb = new StringBuilder();

            // The 16 digest bytes become 32 hex characters.
            for (byte aDigestedBytes : digestedBytes) {

                // Convert each byte to hex string.
                String hexString = Integer.toHexString(0xFF & aDigestedBytes);

                // Add Padding.
                while (hexString.length() < 2) {
                    // Masking with 0xFF turns a negative byte such as -1 into 255 ("ff"). Values
                    // below 16 print as one digit, e.g. 10 as "a", and get a leading "0".
                    hexString = "0" + hexString;
                }

                sb.append(hexString);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        }
        // Reached only when MD5 is unavailable; "" is returned instead of an exception.
        return "";
    }
}
