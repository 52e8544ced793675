package net.norritor.DronApp.API_Norritor.LoadImg;

import java.util.HashMap;
import java.util.Iterator;

public class StackTaskLoaders {
    // задачи загрузки по ключу
    private HashMap<String, UploadBitmap> Tasks;

    // вспомогательний последний ключ последнего элемента
    private String LastKey(){
        String lk="";
        for ( String k : Tasks.keySet() ) {
            lk=k;
        }
        return lk;
    }
    // вспомогательний первый ключ первого элемента
    private String FirstKey(){
        String fk="";
        Iterator<String> iter = Tasks.keySet().iterator();
        if(iter.hasNext()) {
            fk=iter.next();
        }
        return fk;
    }

    // конструктор
    public StackTaskLoaders(){
        // инициализируем Map Tasks
        this.Tasks=new HashMap<String, UploadBitmap>();
    }


    /**
     * Replacing a key calls cancel(false), which lets the old task's background work finish. Its
     * result is then dropped because onProgressUpdate checks isCancelled.
     */
    public void SaveInVirtul(String key,UploadBitmap value){
        if( checkKeyExist(key) || getValue(key)!=null )
        {
            // если нашли и сработал на шторке но не выполнился то удаляем его разрушаем но в памяти изображение остаеться
            getValue(key).cancel(false);
            Tasks.remove(key);
        }
        Tasks.put(key,value);
    }

    public UploadBitmap getValue(String key){
        return Tasks.get(key);
    }

    public boolean checkKeyExist( String key ){
        return Tasks.containsKey(key);
    }
}
