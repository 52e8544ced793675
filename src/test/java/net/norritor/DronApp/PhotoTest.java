/*
 * Exercises product photos against a local HTTP server that serves files from a temporary folder.
 * It covers a server photo downloaded and cached on the product screen, a photo taken through
 * ActivityPhoto that is saved and recorded in user_photo, pending user photos uploaded at the next
 * start, and the rating endpoint. The system proxy properties route the app's HTTP requests to
 * that server, whatever host they name. Each test gets a fresh server and folder, and stopping and
 * restarting the server on the same port makes requests fail without changing the proxy settings.
 */
package net.norritor.DronApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import javax.imageio.ImageIO;

import net.norritor.DronApp.API_Norritor.ApiNorritor;
import net.norritor.DronApp.API_Norritor.FILE_FUNCS;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class PhotoTest extends AppTest {

    static final String CODE = "4609876000044"; // yogurt, catalog 1, subcatalog 2

    @Rule
    public TemporaryFolder servers = new TemporaryFolder();
    HttpServer server;
    int port;

    @Before
    public void setUpServers() throws Exception {
        // Port 0 lets the system choose a free port, and the chosen port is kept so that a
        // restarted server can take the same one the proxy properties point to.
        server = startServer(0);
        port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
    }

    @After
    public void tearDownServers() {
        server.stop(0);
    }

    HttpServer startServer(int port) throws Exception { // ServerStandIn is in the unnamed package
        // Calls the static start(File, int) of ServerStandIn reflectively, serving from the
        // temporary folder root on the given port.
        return (HttpServer) Class.forName("ServerStandIn").getMethod("start", File.class, int.class).invoke(null, servers.getRoot(), port);
    }

    @Test
    public void productPhotoIsDownloadedSavedAndShownElsePlaceholderStays() throws Exception {
        // The cached file name is the MD5 of "1.2" followed by the code, written as 32 lowercase
        // hex digits and then .jpg; %032x restores the leading zeros that BigInteger drops.
        String key = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(("1.2" + CODE).getBytes()))) + ".jpg";
        startApp();
        ImageView foto = infoP(openInfo(CODE)).findViewById(R.id.img_foto);
        // With no file on the server, the image keeps the catalog drawable and nothing is cached.
        assertEquals(R.drawable.ctlg_1, shadowOf(foto.getDrawable()).getCreatedFromResId());
        assertFalse(photo(key).exists());

        ImageIO.write(new BufferedImage(250, 120, BufferedImage.TYPE_INT_RGB), "jpg", new File(servers.getRoot(), key));
        // A second product screen is built after the file exists so that its download finds it;
        // the wait view stays visible until settle runs the pending work.
        Activity_Info info = build(Activity_Info.class, new Intent(app(), Activity_Info.class).putExtra("S_COD", CODE));
        foto = infoP(info).findViewById(R.id.img_foto);
        View wait = ((View) foto.getParent()).findViewById(R.id.wait);
        assertEquals(View.VISIBLE, wait.getVisibility());
        settle();
        assertEquals(View.INVISIBLE, wait.getVisibility());
        // The served image is 250 pixels wide, but the bitmap on screen is 83 wide, so the app
        // scales the download before showing it.
        assertEquals(83, ((BitmapDrawable) foto.getDrawable()).getBitmap().getWidth());
        assertTrue(photo(key).exists());
    }

    @Test
    public void photoTakenOnProductScreenIsSavedRecordedAndShownCancelSavesNothing() {
        startApp();
        Activity_InfoP infoP = infoP(openInfo(CODE));
        ActivityPhoto camera = takePhoto(infoP, Activity.RESULT_CANCELED, null);
        assertTrue(camera.isFinishing());
        assertEquals(0, new File(new FILE_FUNCS().getDIR(), "my_photo").list().length);

        camera = takePhoto(infoP, Activity.RESULT_OK, Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888));
        assertTrue(camera.isFinishing());
        assertTrue(new File(new FILE_FUNCS().getDIR(), "my_photo/" + CODE).exists());
        assertEquals(1, app().database.rawQuery("SELECT * FROM user_photo WHERE s_code = ?", new String[]{CODE}).getCount());
        // The taken photo appears only after the host activity goes through pause, stop and
        // resume, as happens when the camera screen closes; these hidden lifecycle methods are
        // called reflectively with reason strings.
        Activity info = infoP.getParent();
        ReflectionHelpers.callInstanceMethod(info, "performPause");
        ReflectionHelpers.callInstanceMethod(info, "performStop", ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "camera"));
        ReflectionHelpers.callInstanceMethod(info, "performResume", ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "back"));
        settle();
        assertEquals(60, ((BitmapDrawable) ((ImageView) infoP.findViewById(R.id.img_foto)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void userPhotoIsUploadedAtNextStartAndKeptWhileUploadFails() throws Exception {
        startApp();
        File file = new File(new FILE_FUNCS().getDIR(), "my_photo/" + CODE);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        app().database.execSQL("INSERT INTO user_photo (s_code) VALUES (?)", new Object[]{CODE});
        // Stopping the server makes the upload fail; the checks then require the file and its row
        // to survive and no toast to appear.
        server.stop(0);
        startAndUpload();
        assertTrue(file.exists());
        assertEquals(1, app().database.rawQuery("SELECT * FROM user_photo", null).getCount());
        assertEquals(0, ShadowToast.shownToastCount());

        // The restarted server uses the same port, so the proxy properties still reach it. A
        // successful upload deletes the local file and its row and stores the file, named after
        // the code, in the server folder.
        server = startServer(port);
        startAndUpload();
        assertFalse(file.exists());
        assertEquals(0, app().database.rawQuery("SELECT * FROM user_photo", null).getCount());
        assertTrue(new File(servers.getRoot(), CODE).exists());
        assertEquals("Cпасибо за помощь проекту, изображение успешно отправлено на модерацию", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ratingServerAnswersProductInfoAndNothingForComments() throws Exception {
        new File(servers.getRoot(), "rating").mkdir();
        // The rating answer is served from rating/1_ followed by the code; with no file for
        // comments, getCommentProduct yields an empty string.
        Files.write(new File(servers.getRoot(), "rating/1_" + CODE).toPath(), "<info>4.5</info>".getBytes());
        assertEquals("<info>4.5</info>", new ApiNorritor(app()).getInfoProduct(CODE));
        assertEquals("", new ApiNorritor(app()).getCommentProduct(CODE));
    }

    /** Starts the app from its launcher intent and waits for its upload thread. */
    void startAndUpload() throws Exception {
        Activity_Start start = launch();
        settle();
        // The upload runs on start.thread. Joining it for at most ten seconds and then settling
        // lets any toast it posts reach the main looper before the checks run.
        start.thread.join(10000);
        settle();
        follow(start, Activity_Main.class);
    }

    /** Taps the product screen's photo control; the camera app answers with resultCode and photo. */
    ActivityPhoto takePhoto(Activity_InfoP infoP, int resultCode, Bitmap photo) {
        click(withText(infoP, "Фото"));
        // Peeking leaves the intent queued, so follow can still start ActivityPhoto from it.
        Intent intent = shadowOf(infoP).peekNextStartedActivity();
        assertTrue(intent.getBooleanExtra("SMASH", false));
        assertEquals(CODE, intent.getStringExtra("SCODE"));
        ActivityPhoto camera = follow(infoP, ActivityPhoto.class);
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // A cancel returns no intent, while an accepted capture returns the bitmap in the data
        // extra.
        shadowOf(camera).receiveResult(capture.intent, resultCode, photo == null ? null : new Intent().putExtra("data", photo));
        return camera;
    }

    File photo(String key) {
        return new File(new FILE_FUNCS().getDIR(), "photo/" + key);
    }
}
