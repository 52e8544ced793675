/*
 * Launches the app as a user would and prints the main screen's title texts, whether the scan
 * button is visible, and the texts of the side menu and of the drawer handle.
 */
package net.norritor.DronApp;

import org.junit.Test;

/**
 * The README's start: the launcher intent from the manifest opens Activity_Start, which goes on
 * to the main screen; prints what that screen shows.
 */
public class LaunchRun extends AppTest {

    @Test
    public void run() {
        Activity_Main main = startApp();
        System.out.println("Main screen: " + texts(main.findViewById(R.id.TITLEV)) + ", scan button "
                + (main.findViewById(R.id.scan_btn).isShown() ? "shown" : "hidden"));
        System.out.println("Menu: " + texts(main.SML.SML_content));
        System.out.println("Drawer: " + texts(main.customSlidingDrawer.getHandle()));
    }
}
