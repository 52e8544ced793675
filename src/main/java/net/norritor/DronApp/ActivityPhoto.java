/*
 * Launches the system camera for one product code and, when a thumbnail comes back, writes it as
 * JPEG twice. The first copy goes under the my_photo directory, named by the code. The second goes
 * under the photo directory, named by the MD5 of catalog, subcatalog and code. Only when both
 * writes succeed is the code inserted into user_photo. The screen always finishes after the camera
 * returns, whatever the result.
 */
package net.norritor.DronApp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.norritor.DronApp.API_Norritor.ApiConstant;
import net.norritor.DronApp.API_Norritor.FILE_FUNCS;

/**
 * Takes a photo of the product SCODE with the camera app. The photo is kept for upload (my_photo,
 * named by the code) and shown as the product's photo; user_photo lists it for the next start.
 */
public class ActivityPhoto extends Activity {

    private final static int REQUEST_CAMERA = 1;
    private String SCODE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SCODE = getIntent().getStringExtra("SCODE");
        // Only on a fresh start: after a recreation the capture request is already pending, and
        // its result still arrives in onActivityResult.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            if (photo != null) {
                AppNorritor appNorritor = (AppNorritor) getApplication();
                File dir = new FILE_FUNCS().getDIR();
                // The key string joins Catalog, a dot, undCatalog and then the code with no
                // separator, e.g. "3.7" + "4601234000017" gives "3.74601234000017".
                String productPhoto = FUNCS.getMD5EncryptedString(appNorritor.Catalog + "." + appNorritor.undCatalog + SCODE) + ".jpg";
                // && short-circuits: if the first write fails the second is skipped and no row is
                // added.
                if (save(photo, new File(dir, ApiConstant.my_photo_dir + "/" + SCODE))
                        && save(photo, new File(dir, ApiConstant.photo_dir + "/" + productPhoto))) {
                    appNorritor.database.execSQL("INSERT INTO `user_photo` (`s_code`) VALUES (?)", new Object[]{SCODE});
                }
            }
        }
        finish();
    }

    private boolean save(Bitmap photo, File file) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
