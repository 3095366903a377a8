/*
 * Calls the static Validator rules directly. A mobile number must be exactly ten digits beginning
 * with 07. A typed password matches a stored one when its lower-case MD5 hex digest equals the
 * stored value, and a re-entered password must equal the first exactly.
 */
package com.landenix.pinmapcmb.signup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.SpannableStringBuilder;

import com.landenix.pinmapcmb.AppTest;
import com.landenix.pinmapcmb.utilities.Validator;

import org.junit.Test;

/** The number and password rules sign-up, sign-in and the profile rest on. */
public class ValidatorTest extends AppTest {

    @Test
    public void numbersAreTenDigitsFrom07AndPasswordsMatchAsMd5OrExactly() {
        assertTrue(Validator.isValidMobile("0771234567"));
        // Rejected in turn: a wrong prefix, nine digits, eleven digits, an international prefix,
        // an embedded space and a letter.
        for (String bad : new String[]{"0112345678", "077123456", "07712345678", "+94771234567", "077 1234567", "07712a4567"}) {
            assertFalse(bad, Validator.isValidMobile(bad));
        }
        assertFalse(Validator.isValidMobile(null));

        assertTrue(Validator.isPasswordMatch(new SpannableStringBuilder("secret"), "5eb65d433a752f20d1da4eb86c784c8a"));
        // Digest bytes below 0x10 keep their leading zero.
        assertTrue(Validator.isPasswordMatch(new SpannableStringBuilder(""), "d47674ac2c7e54972b55dccb0338e717"));
        // A different letter case gives a different digest, so matching is case-sensitive.
        assertFalse(Validator.isPasswordMatch(new SpannableStringBuilder("Secret"), "5eb65d433a752f20d1da4eb86c784c8a"));
        // A null stored password gives no match instead of an exception.
        assertFalse(Validator.isPasswordMatch(new SpannableStringBuilder("secret"), null));
        // Re-entry compares the two typed values directly, with no hashing.
        assertTrue(Validator.isPasswordReenterMatch(new SpannableStringBuilder("new1"), new SpannableStringBuilder("new1")));
        assertFalse(Validator.isPasswordReenterMatch(new SpannableStringBuilder("new1"), new SpannableStringBuilder("new2")));
    }
}
