/*
 * Loads one product image in the background for an ImageView. It decodes the cached copy from the
 * photo folder under the given directory, or downloads the image, shrinks it and saves it there as
 * JPEG. The bitmap then goes to the UI thread, where the view shows it, the optional
 * VirtualMemImgs stores it under the image name, and the sibling wait indicator is hidden.
 * StackTaskLoaders may cancel a task when a new one is queued for the same view, and the task
 * checks for this before it loads and again before it shows the image.
 */
package net.norritor.DronApp.API_Norritor.LoadImg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.norritor.DronApp.API_Norritor.ApiConstant;
import net.norritor.DronApp.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * Only the first image name passed to execute is used; progress carries the decoded bitmap and the
 * result is always null.
 */
public class UploadBitmap extends AsyncTask<String, Bitmap,String> {

    // ссылка на контекст
    Context context;
    // компонент на который загрузить изображение
    private ImageView imageView;
    /**
     * Used as inSampleSize for cached files; for example, 2 decodes at half width and half height.
     */
    private int weightImg=1;
    private File dir=null;
    /**
     * Chooses the VirtualMemImgs position: 0 (UPsteck) inserts at the front, and any other value
     * appends at the end.
     */
    private int levelStack=1;
    /**
     * Set in doInBackground and read in onProgressUpdate, where it becomes the memory cache key.
     */
    private String key="";
    /**
     * Null turns off memory caching, as LoadIMG passes.
     */
    private VirtualMemImgs virtualMemImgs;

    /**
     * POOL is a per-instance field that starts at 0, so a task that is executed once reads 1 in
     * doInBackground.
     */
    private int POOL=0;
    private synchronized void  countUp(){
        POOL++;
    }

    private synchronized void countDown(){
        POOL--;
    }

    public UploadBitmap(VirtualMemImgs virtualMemImgs, int levelStack, Context context, ImageView imageView, int weightImg, File DIR) {
        this.context = context;
        this.imageView = imageView;
        this.dir=DIR;
        this.levelStack=levelStack;
        this.virtualMemImgs=virtualMemImgs;
        this.weightImg=weightImg;
    }
    

    /**
     * Divides both sides by a whole-number factor so the longer side is at most 100 px and the
     * aspect ratio is kept. For example, 250x120 gives factor ceil(2.5)=3 and a size of 83x40. A
     * bitmap with both sides at 100 or less is returned unchanged.
     */
    private Bitmap ScaleBitmap (Bitmap bitmap){
        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();
// получаем данные размеров bitmap изображения
        if(imgWidth > 100 || imgHeight > 100) {
// коэффициент сжатия по большей стороне
            double factor = (int) Math.ceil(Math.max(imgWidth, imgHeight) / 100.0);
            int widthScaled = (int) (imgWidth / factor);
            int heightScaled = (int) (imgHeight / factor);
            bitmap = Bitmap.createScaledBitmap(bitmap, widthScaled, heightScaled, false);
        }
        return  bitmap;
    }

    // загрузка изображения с интернета
    static Bitmap downloadBitmap(String url, int weight) {
        // Returns null on a non-200 status, on any exception, or when the body cannot be decoded.
        // The client is closed on every path.
        final AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
        final HttpGet getRequest = new HttpGet(url);
        Bitmap bitmap=null;
        try {
            HttpResponse response = client.execute(getRequest);
            final int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                Log.w("ImageDownloader", "Error " + statusCode +
                        " while retrieving bitmap from " + url);
                return null;
            }

            final HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream inputStream = null;
                try {
                    inputStream = entity.getContent();
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inJustDecodeBounds=false;
                    // getBitmap passes 1, so downloads decode at full size before ScaleBitmap
                    // shrinks them.
                    opt.inSampleSize=weight;
                    bitmap = BitmapFactory.decodeStream(inputStream,null,opt);

                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    // Releases the response body even when decoding threw.
                    entity.consumeContent();
                }
            }
        } catch (Exception e) {
            getRequest.abort();
            Log.w("ImageDownloader", "Error while retrieving bitmap from " + url);
        } finally {
            if (client != null) {
                client.close();
            }
        }
        return bitmap;
    }

    /**
     * A file on disk is decoded with weightImg as the sample size. A download is decoded at full
     * size, scaled to at most 100 px, saved as JPEG at quality 100, and the scaled bitmap is
     * returned. Errors while saving are ignored; the file they leave unfinished is deleted.
     */
    private Bitmap getBitmap(String img_name, int weightImg){
        Bitmap bitmap=null;
        InputStream inStream=null;

        // The image name is appended to dir/photo, the folder that FILE_FUNCS.getDIR creates.
        if( (new File(dir,"/"+ ApiConstant.photo_dir +"/"+img_name)).exists() ){
            try {
                inStream=new FileInputStream( (new File(dir,"/"+ ApiConstant.photo_dir +"/" + img_name)).getPath() );
            } catch (IOException e) {
                e.printStackTrace();
            }
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds=false;
            opt.inSampleSize=weightImg;
            // A failed open leaves inStream null, and decodeStream then returns null, so the view
            // keeps its current image.
            bitmap = BitmapFactory.decodeStream(inStream,null,opt);
            try {
                if (inStream != null) inStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            bitmap = downloadBitmap(ApiConstant.URL_PHOTO_PRODUST+ img_name,1);
            if(bitmap!=null){
                FileOutputStream fOut = null;
                try {
                    fOut = new FileOutputStream( (new File(dir,"/"+ ApiConstant.photo_dir +"/"+ img_name)).getPath() );
                    bitmap=ScaleBitmap(bitmap);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.flush();
                    fOut.close();
                } catch (Exception e) {
                    try {
                        if (fOut != null) fOut.close();
                    } catch (IOException ignored) {
                    }
                    new File(dir,"/"+ ApiConstant.photo_dir +"/"+ img_name).delete();
                }
            }
        }
        return bitmap;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        countUp();
        if(POOL<=9)
        {
            key=strings[0];
            // The cancellation check comes before getBitmap, so a cancelled task does no disk or
            // network work. publishProgress hands the bitmap to onProgressUpdate on the UI thread.
            if(!isCancelled())publishProgress(getBitmap(strings[0],weightImg));
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Bitmap... in) {
        countDown();
        if(!isCancelled()) {
            // A null bitmap leaves the view's image unchanged, but the null is still stored.
            // LoadIMGs then finds the key and only hides the wait view.
            if (in[0] != null)imageView.setImageBitmap(in[0]);
            if(virtualMemImgs!=null)virtualMemImgs.SaveInVirtul(levelStack, key, in[0]);
            ((ViewGroup) imageView.getParent()).findViewById(R.id.wait).setVisibility(View.INVISIBLE);
        }
        // разрушаем
        if(in[0]!=null){
            if(in[0].isRecycled())in[0].recycle();
            // Clearing the array slot drops only this method's reference; the view and the memory
            // cache keep theirs.
            in[0]=null;
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }

}
