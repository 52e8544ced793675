/*
 * XOR-encodes or decodes a string against a fixed key that is first rotated by the length of the
 * plain text. Encoding replaces any result code on a short exclusion list with a nine-character
 * escape such as "!!!!!(07)". Decoding recognises those escapes, so it first works out the plain
 * text length from the escaped text. Both directions then rotate the key by the same amount and
 * XOR character by character.
 */
package net.norritor.DronApp.Cipher;

public class xEcr {
    final static boolean LOG = false;

    //XOR шифрование
    public String xor_t(String text, int type) {
        //type = 0 кодирование
        //type = 1 декодирование
        String key = "fAmc87AO9d0Pd1M3fkqhdsWL"; //вторичный ключ

        String res = "";
        char[] textChars = text.toCharArray();
        char[] keyChars = key.toCharArray();

        Integer klng = key.length();
        Integer tlng = text.length();
        String newKey = key;
        int i;

        // An escape is 9 characters that stand for 1, so each one adds 8 characters; split yields
        // one more part than there are separators. Example: "ab!!!!!(39)c" has length 12 and
        // splits into 2 parts, so tlng becomes 12 - 8 = 4, the plain length.
        if (type == 1) {
            //переводим строку в массив строк по разделителю
            //каждая экранированная последовательность из 9 символов соответствует одному символу
            String[] cntS = text.split("!!!!!");
            if (cntS.length != 0) {
                tlng = tlng - ((cntS.length - 1) * 9 - (cntS.length - 1));
            }
        }

        //преобразуем ключ на k-ую величину
        for (i = 0; i < klng; i++) {
            int newPos = i;
            for (int j = 0; j < tlng; j++) {
                newPos++;
                if (newPos >= klng) {
                    newPos = 0;
                }
            }
            //присваиваем новое значение ключу, тем символом, которое уже есть на этой позиции
            StringBuilder temp_str = new StringBuilder(newKey);
            temp_str.setCharAt(newPos, keyChars[i]);
            newKey = temp_str.toString();
        }
        key = newKey;
        // keyChars must be refreshed here, because both branches below XOR against the rotated
        // key.
        keyChars = key.toCharArray();

        if (type == 0) {
            int j = 0;
            int newSimbl;
            for (i = 0; i < tlng; i++) {
                if (j >= klng) {
                    j = 0;
                }

                newSimbl = textChars[i] ^ keyChars[j];
                // A result code on this list is not written as a character; it is written as an
                // escape that holds its decimal value.
                if (
                        (newSimbl != 0) &&
                                (newSimbl != 39) &&
                                (newSimbl != 47) &&
                                (newSimbl != 92) &&
                                (newSimbl != 34) &&
                                (newSimbl != 60) &&
                                (newSimbl != 59)
                        ) {
                    res = res + (char) (textChars[i] ^ keyChars[j]);
                } else {
                    // The zero pad keeps every escape exactly 9 characters long, since all listed
                    // codes are below 100, e.g. 7 becomes "!!!!!(07)". The decode branch and the
                    // length correction both rely on that fixed width.
                    if (newSimbl < 10) {
                        res += "!!!!!(0" + newSimbl + ")";
                    } else {
                        res = res + "!!!!!(" + newSimbl + ")";
                    }
                }

                // j advances once per plain character, wrapping at klng, so the decoder can
                // advance its key position in the same way.
                j++;
            }
        } else {
            // Here the loop must walk the full escaped text, not the corrected plain length that
            // was used for the rotation.
            tlng = text.length();
            int j = 0;//позиция в ключе
            for (i = 0; i < tlng; i++) {
                if (j >= klng) {
                    j = 0;
                }
                // An escape is only taken when five '!' start it and all nine of its characters
                // fit; otherwise the char is XORed as a plain one.
                if (textChars[i] == '!' && i + 9 <= tlng && text.substring(i, i + 5).equals("!!!!!")) {
                    // Strips everything but digits, so "!!!!!(39)" yields "39"; that value is
                    // XORed with the key char to recover the original.
                    String cntIN = text.substring(i, i + 9).replaceAll("[\\D]", "");
                    res = res + (char) (Integer.parseInt(cntIN) ^ keyChars[j]);
                    // Skips the remaining 8 escape characters; the loop increment covers the
                    // ninth, and j moves once, as for one plain char.
                    i += 8;
                } else {
                    res = res + (char) (textChars[i] ^ keyChars[j]);
                }

                j++;
            }
        }

        return res;
    }
}
