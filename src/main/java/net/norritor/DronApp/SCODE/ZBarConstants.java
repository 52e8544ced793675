/*
 * Declares string constants whose values equal their names; they are implicitly static and final
 * for any class that uses them.
 */
package net.norritor.DronApp.SCODE;

public interface ZBarConstants {
    String SCAN_MODES = "SCAN_MODES";

    String SCAN_RESULT = "SCAN_RESULT";
    String SCAN_RESULT_TYPE = "SCAN_RESULT_TYPE";

    String ERROR_INFO = "ERROR_INFO";
}
