/*
 * Classifies a scanned code and records the results in INFO_CODE. GetTypeCODE resets the map and
 * stores the trimmed code. It then stores a type named from the number of digits, whether the
 * EAN-13 check digit matches, and a country found from the first three digits. Every helper strips
 * non-digits first, so separators inside the code do not affect the results.
 */
package net.norritor.DronApp.SCODE;

import android.util.Log;

import java.util.HashMap;

public class SCODE_FUNCS {

    /**
     * Replaced with a new map on each GetTypeCODE call, so it only holds the most recent code's
     * results.
     */
    HashMap<String, String> INFO_CODE = new HashMap<>();

    static final int EAN_13 = 13;
    static final int EAN_8 = 8;
    static final int UPC_A = 12;
    static final int UPC_E = 6;
    static final int PostNet = 5;

    public String CODE_TYPE_NUMBER(String code) {
        String ccod = code.replaceAll("[\\D]", "");
        String res = "";
        Log.d("scod", ccod.length() + "");
        // Any digit count not listed here gives an empty type.
        switch (ccod.length()) {
            // 6 | 8 | 12 | 13 | 5 / 9 / 11
            case EAN_13: res = "EAN-13";
                break;
            case EAN_8: res = "EAN-8";
                break;
            case UPC_A: res = "UPC-A";
                break;
            case UPC_E: res = "UPC-E";
                break;
            case PostNet:
            case 9:
            case 11: res = "PostNet";
                break;
        }

        return res;
    }

    public String CODE_TYPE_SIMBOL(String ccod) {
        String res = "";
        return res;
    }

    /**
     * Codes whose digit count is not 13 are not checked and are reported as true.
     */
    public boolean CHK_CNTRL_SUM(String code) {
        String ccod = code.replaceAll("[\\D]", "");
        boolean res = true;

        switch (ccod.length()) {
            case EAN_13: // EAN-13
                int sum_2 = 0; //четные цифры
                int sum_1 = 0; //нечетные цифры
                int sum = 0; //сумма
                int i;
                // Positions 2 to 12 carry weight 3 and positions 1 to 11 carry weight 1; position
                // 13 is the check digit. Example 4006381333931: the even positions sum to 23,
                // times 3 is 69; the odd positions sum to 20; the total is 89; its last digit 9
                // gives (10 - 9) % 10 = 1, which equals the last digit, so the check passes.
                for (i=1; i<EAN_13+1; i++) {
                    if ((i)%2 == 0) {
                        sum_2 += Integer.parseInt(ccod.charAt(i-1) + "");
                    }
                }
                sum_2 *= 3;
                for (i=1; i<EAN_13; i++) {
                    if ((i)%2 != 0) {
                        sum_1 += Integer.parseInt(ccod.charAt(i-1) + "");
                    }
                }
                sum = sum_2 + sum_1;
                // Takes the last decimal digit of the sum, the same value as sum % 10.
                sum = Integer.parseInt((sum + "").charAt((sum + "").length()-1) + "");
                sum = (10 - sum) % 10;

                if (sum != Integer.parseInt(ccod.charAt(EAN_13-1) + "")) {
                    res = false;
                }
                break;
        }

        return res;
    }

    public String CODE_COUNTRY(String code) {
        String coun = "";
        code = code.replaceAll("[\\D]", "");
        Log.d("scod", code);

        switch (code.length()) {
            case EAN_13: // номер страны - первые 3 цифры
            case EAN_8: // номер страны - первые 3 цифры
                // The three-digit prefix is parsed as an int, so "0012345678905" looks up 1. A
                // prefix with no entry gives "".
                coun = new ScdConstant().COUNTY.get(Integer.parseInt(code.substring(0, 3)));
                if (coun == null || coun.length() == 0) {
                    coun = "";
                }
                break;
            case UPC_A: // номер страны - первые 2 цифры
                break;
            case UPC_E: // страна первая цифра
                break;
        }
        return coun;
    }

    public void GetTypeCODE(String code) {
        code = code.trim();
        INFO_CODE = new HashMap<>();
        INFO_CODE.put("CODE", code);

        // The code counts as numeric only if removing non-digits leaves it unchanged; otherwise
        // CODE_TYPE_SIMBOL is used, which returns "".
        if (code.equals(code.replaceAll("[\\D]", ""))) {
            INFO_CODE.put("CODE_TYPE", CODE_TYPE_NUMBER(code));
        } else {
            INFO_CODE.put("CODE_TYPE", CODE_TYPE_SIMBOL(code));
        }
        INFO_CODE.put("TRY_CODE", CHK_CNTRL_SUM(code) + "");
        INFO_CODE.put("COUNTRY", CODE_COUNTRY(code));
    }
}
