/*
 * Pattern checks for phone numbers, e-mail and bank cards, each false for null input; the card
 * check also runs a Luhn checksum.
 */
package com.talrivel.utils;

import java.util.regex.Pattern;

/**
 * 输入校验: 手机号, 邮箱, 银行卡号
 */
public class ValidateUtil {

    /** 精确的手机号: 1开头, 第二位为运营商号段, 共11位 */
    private static final String REGEX_MOBILE_EXACT = "^1(3\\d|4[5-9]|5[0-35-9]|6[2567]|7[0-8]|8\\d|9[0-35-9])\\d{8}$";

    public static boolean isMobileExact(String mobile) {
        return mobile != null && Pattern.matches(REGEX_MOBILE_EXACT, mobile);
    }

    /** 简单的手机号: 1开头的11位数字 */
    public static boolean isMobile(String mobile) {
        return mobile != null && Pattern.matches("^1\\d{10}$", mobile);
    }

    /** 邮箱: 名称@域名.后缀 */
    public static boolean isEmail(String email) {
        return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }

    /** 银行卡号: 13到19位数字, 末位是Luhn校验位 */
    public static boolean isBankCard(String cardNo) {
        // Format is checked first, so the loop only ever sees digits.
        if (cardNo == null || !Pattern.matches("^\\d{13,19}$", cardNo)) {
            return false;
        }
        int sum = 0;
        // Digits are taken from the right; each one at an odd i is doubled, and 9 is subtracted
        // when the result is above 9. Example: "4111111111111111" gives 8 + 7×2 + 8×1 = 30, so it
        // passes.
        for (int i = 0; i < cardNo.length(); i++) {
            int digit = cardNo.charAt(cardNo.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
