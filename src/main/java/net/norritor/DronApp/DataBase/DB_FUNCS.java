/*
 * Reads a column from the current cursor row and decodes it with xor_t in decode mode. It returns
 * an empty string when the column's blob is empty or reading it throws.
 */
package net.norritor.DronApp.DataBase;

import android.database.Cursor;

import net.norritor.DronApp.Cipher.xEcr;

public class DB_FUNCS {
    xEcr xor = new xEcr();

    public String getString(Cursor C, String FIELD) {
        String TEXT = "";
        String TST = "";
        try {
            // Any exception here leaves TST empty, so the column is then never decoded and "" is
            // returned.
            TST = new String(C.getBlob(C.getColumnIndex(FIELD)), "UTF-8");
        } catch (Exception e) {
        }
        if (TST.length() != 0) {
            TEXT = xor.xor_t(C.getString(C.getColumnIndex(FIELD)), 1);
        }

        return TEXT;
    }
}
