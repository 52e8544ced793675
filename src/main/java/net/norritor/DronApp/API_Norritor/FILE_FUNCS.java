package net.norritor.DronApp.API_Norritor;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

import net.norritor.DronApp.API_Norritor.LoadImg.StackTaskLoaders;
import net.norritor.DronApp.API_Norritor.LoadImg.UploadBitmap;
import net.norritor.DronApp.API_Norritor.LoadImg.VirtualMemImgs;
import net.norritor.DronApp.R;

public class FILE_FUNCS {

    // папка программы
    File DIR;
    // память изображений
    VirtualMemImgs virtualMemImgs = new VirtualMemImgs();
    StackTaskLoaders stackTaskLoaders = new StackTaskLoaders();

    /**
     * mkdir creates only one level, so dir must already exist before the subfolders can be made.
     */
    private void MakeFolders( File dir ){
        //фото моих картинок
        if(!new File(dir.getPath(), ApiConstant.my_photo_dir).exists())new File(dir.getPath(), ApiConstant.my_photo_dir).mkdir();
        // фото из базы
        if(!new File(dir.getPath(), ApiConstant.photo_dir).exists())new File(dir.getPath(), ApiConstant.photo_dir).mkdir();
    }

    /**
     * Uses external storage when it is mounted, otherwise the data directory. The folders are
     * checked and created again on every call.
     */
    public File getDIR(){
        Log.d("load_img", "chek dir ");
        // получение пути корневой папки памяти
        File dir=(Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED ))? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        //получение папки нашей программы
        dir = new File(dir.getPath(), ApiConstant.app_dir_files );
        // проверка на ее созданость
        if(!dir.exists()) {
            Log.d("load_img", "dir exist");
            // создание папки нашей программы
           dir.mkdirs();
         }
        // создаем если нет все папки для наших данных
        MakeFolders(dir);
        return dir;
    }


    /**
     * A cached key hides the spinner without any download, even when its cached bitmap is null;
     * the view's current image then stays. Otherwise a loader is started that will store its
     * result at the levelStack position.
     */
    public void LoadIMGs(Context context, String name_img, ImageView imageView, int weightImg, int levelStack){
        // загрузчик файлов из интернета или телефона
        if(DIR==null)DIR=getDIR();
        // проверка в памяти
        if( virtualMemImgs.checkKeyExist(name_img) )
        {
            if(virtualMemImgs.getValue(name_img)!=null)imageView.setImageBitmap(virtualMemImgs.getValue(name_img));
            ((ViewGroup)imageView.getParent()).findViewById(R.id.wait).setVisibility(View.INVISIBLE);
        }
        else
        {
        // добавление в стек задач новой за задачи
            UploadBitmap uploadBitmap = new UploadBitmap( virtualMemImgs, levelStack, context, imageView, weightImg, DIR );
            // Tasks are keyed by the ImageView's toString, so a reused view cancels its earlier
            // pending load before the new one starts.
            stackTaskLoaders.SaveInVirtul(imageView.toString(),uploadBitmap);
            // запуск обработи задач
            uploadBitmap.execute( name_img );
        }

    }


    public void LoadIMG(Context context, String name_img, ImageView imageView, int weightImg){
            // загрузчик файлов из интернета или телефона
            if(DIR==null)DIR=getDIR();
            // No cache is passed, so this result is shown but never stored in virtualMemImgs.
            UploadBitmap uploadBitmap = new UploadBitmap( null, 0, context, imageView, weightImg, DIR );
            stackTaskLoaders.SaveInVirtul(imageView.toString(),uploadBitmap);
            // запуск обработи задач
            uploadBitmap.execute( name_img );
    }
    

}
