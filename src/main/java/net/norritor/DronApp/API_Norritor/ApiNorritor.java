/*
 * Wraps the product web service and local photo upload. The two lookups send a type code and a
 * product code through HttpTracer.GetXML and return its result. SendPhoto uploads one file from
 * the app's my_photo folder and, on HTTP 200, shows a confirmation and deletes the local copy.
 * GetFile resolves names under a public Pictures subfolder and stores that folder in the DIRECTORY
 * field as a side effect.
 */
package net.norritor.DronApp.API_Norritor;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;

import net.norritor.DronApp.HttpTracer;
import net.norritor.DronApp.WorkWithFile.UploadFileToServer;

public class ApiNorritor {

    File DIRECTORY;
    HttpTracer ht = new HttpTracer();
    Context context;
     static final int SEARCH=2;
    /**
     * Values sent as the type parameter; the two lookups differ only in this value and send the
     * same product code.
     */
    static final String INFO_PROD="1", COMM_PROD="2";
    public final String DIR_FOLDER="Norritor";
    UploadFileToServer uploadFileToServer = new UploadFileToServer();

    public ApiNorritor(Context context){
        this.context=context;
    }

    public String getInfoProduct(String S_COD){
        HashMap<String,String> Data = new HashMap();
        Data.put("type", INFO_PROD);
        Data.put("s_code",S_COD);
        return ht.GetXML("http://rating.example/scrs/testP.php",Data);
    }

    public String getCommentProduct(String S_COD){
        HashMap<String,String> Data = new HashMap();
        Data.put("type", COMM_PROD);
        Data.put("s_code",S_COD);
        return ht.GetXML("http://rating.example/scrs/testP.php",Data);
    }

    public File GetDIR(String NAME_DIR){
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), NAME_DIR);
    }


    public File GetFile(String FILE_NAME){
        DIRECTORY=GetDIR(DIR_FOLDER);
        return (DIRECTORY!=null)?new File(DIRECTORY.getPath()+"/"+FILE_NAME):null;
    }

    /**
     * Returns true unless the upload answers with a code other than HTTP 200. Calling
     * FILE_FUNCS.getDIR first creates the app folders when they are missing.
     */
    public boolean SendPhoto(String FILE_NAME) {
       boolean Send=true;
        File NEW_FILE;
        // получаем папку загруды с телефона
        File pDir = (new FILE_FUNCS()).getDIR();
        // Получаем нашу папку
        File IMagesDir = new File(pDir.getPath() + "/" + ApiConstant.my_photo_dir + "/");

        NEW_FILE = new File(IMagesDir.getPath() + "/" + FILE_NAME);

        if (NEW_FILE != null) {
            // отправка на сервер
            if (uploadFileToServer.UPload(IMagesDir.getPath() + "/", FILE_NAME,context) == HttpURLConnection.HTTP_OK) {
                // The Toast is posted to the main looper so it can be shown even when SendPhoto
                // runs off the UI thread. The local file is deleted only after a successful
                // upload, so a failed send keeps it for another try.
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context,
                        "Cпасибо за помощь проекту, изображение успешно отправлено на модерацию", Toast.LENGTH_SHORT)
                        .show());
                // удаляем локально фотографию
                NEW_FILE.delete();
            }else Send=false;
        }

        return Send;
    }

}
