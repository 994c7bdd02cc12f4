package cn.mj.sdk.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Input checks of the login and register screens. */
public class Utils {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CHARS = "10X98765432";

    /** 5-20 letters or digits. */
    public static boolean usernameValidationForLogin(String name) {
        return name != null && name.matches("[A-Za-z0-9]{5,20}");
    }

    /** 5-20 chars, letters and digits, holding both. */
    public static boolean usernameValidationForRegister(String name) {
        return usernameValidationForLogin(name) && name.matches(".*[A-Za-z].*") && name.matches(".*[0-9].*");
    }

    /** 6-20 letters or digits. */
    public static boolean passwordValidation(String password) {
        return password != null && password.matches("[A-Za-z0-9]{6,20}");
    }

    /** 11 digits starting with 1. */
    public static boolean phoneValidation(String phone) {
        return phone != null && phone.matches("1[0-9]{10}");
    }

    /** 18-char resident ID: 17 digits, a valid birth date (yyyyMMdd at 6-13), ISO 7064 MOD 11-2 check char. */
    public static boolean idNumberValidation(String id) {
        if (id == null || !id.matches("[0-9]{17}[0-9Xx]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Date birth = format.parse(id.substring(6, 14), pos);
        if (birth == null || pos.getIndex() != 8) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK_CHARS.charAt(sum % 11);
    }
}
