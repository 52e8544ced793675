/*
 * Computes the MD5 key for product photo names by delegating to CustomListView.
 */
package net.norritor.DronApp;

/**
 * Shared helpers. The MD5 key of product photos is the one CustomListView already computes.
 */
public class FUNCS {

    public static String getMD5EncryptedString(String encTarget) {
        return CustomListView.getMD5EncryptedString(encTarget);
    }
}
