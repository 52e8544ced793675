/*
 * Turns a decimal string into a number that is scaled by 100, offset by 384951 and multiplied by
 * zpoint, and reverses that in decryptPt by dividing, subtracting the offset and unscaling.
 */
package net.norritor.DronApp.Cipher;

public class SVB {
    public String encryptPt(String point, Integer zpoint) { //шифр
        //преобразование в конвертную форму
        double conPoint = Double.parseDouble(point);
        conPoint = (conPoint * 100) + 384951;

        return "" + (conPoint * zpoint);
    }

    public double decryptPt(String point, Integer zpoint) { //дешифр
        double decPoint = 0;
        long lgI;
        lgI = Long.parseLong(point.trim());
        // lgI and zpoint are both integral, so this is long division and drops any remainder
        // before the offset is subtracted.
        decPoint = (lgI / zpoint) - 384951;
        decPoint = decPoint / 100; // возвращаем нулевой диапозон)

        return decPoint;
    }
}
