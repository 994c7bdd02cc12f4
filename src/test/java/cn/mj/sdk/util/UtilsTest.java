/*
 * Pins the edge cases of the Utils validators. ID numbers need a correct check digit in last place
 * (upper or lower case X), a real birth date and 18 characters. Phones need a leading 1 and 11
 * digits. User names and passwords have length and character rules that differ between login and
 * register.
 */
package cn.mj.sdk.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void idNumberNeedsItsCheckDigitAndARealBirthDate() {
        assertTrue(Utils.idNumberValidation("11010519491231002X"));
        assertTrue(Utils.idNumberValidation("11010519491231002x"));
        assertFalse(Utils.idNumberValidation("110105194912310021"));
        // The check is not only on the digit: this number is refused because its birth-date digits
        // name no real day.
        assertFalse(Utils.idNumberValidation("110105194902300020"));
        assertFalse(Utils.idNumberValidation("11010519491231002"));
        assertFalse(Utils.idNumberValidation("1101051949123100X2"));
    }

    @Test
    public void accountRulesFollowTheScreensMessages() {
        assertTrue(Utils.phoneValidation("13800138000"));
        assertFalse(Utils.phoneValidation("23800138000"));
        assertFalse(Utils.phoneValidation("1380013800"));
        assertTrue(Utils.usernameValidationForLogin("abcde"));
        assertFalse(Utils.usernameValidationForLogin("abcd"));
        assertFalse(Utils.usernameValidationForLogin("abcde_1"));
        assertFalse(Utils.usernameValidationForRegister("abcdef"));
        // Register names need letters and digits together: letters only and digits only are both
        // refused, and 21 characters is too long.
        assertFalse(Utils.usernameValidationForRegister("123456"));
        assertTrue(Utils.usernameValidationForRegister("abc123"));
        assertFalse(Utils.usernameValidationForRegister("abc123abc123abc123abc"));
        assertTrue(Utils.passwordValidation("pass12"));
        assertFalse(Utils.passwordValidation("pass1"));
        assertFalse(Utils.passwordValidation("pass 12"));
    }
}
