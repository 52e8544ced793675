/*
 * Holds the VK application id that the sign-in page sends as client_id.
 */
package net.norritor.DronApp.Vk;

public class Constants {
    // id of the app registered with VK; put the app's own id here
    public static final String API_ID = "0";
}
