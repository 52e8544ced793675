/*
 * Maps numeric three-digit barcode prefixes to country names, with a single entry keyed 460.
 */
package net.norritor.DronApp.SCODE;

import java.util.HashMap;

public class ScdConstant {

    public HashMap<Integer, String> COUNTY = new HashMap<>();

    public ScdConstant() {
        COUNTY.put(460, "Россия");
    }

}
