package net.norritor.DronApp.API_Norritor.LoadImg;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Bitmap cache holding at most max_size (30) entries. "First" and "last" refer to the HashMap's
 * iteration order.
 */
public class VirtualMemImgs {
    // положение в памяти
    public static final int UPsteck=0, DOWNsteck=1;
    // максимальная длина стека
    private static int max_size=30;
    // изображения по ключу
    private HashMap<String, Bitmap> images;

    /**
     * This is an equality check only; each add removes one entry at the limit, so the size cannot
     * pass max_size.
     */
    public boolean checkFullSize(){
        return (images.size()==max_size);
    }
    // вспомогательний последний ключ последнего элемента
    private String LastKey(){
        String lk="";
        for ( String k : images.keySet() ) {
           lk=k;
        }
        return lk;
    }
    // вспомогательний первый ключ первого элемента
    private String FirstKey(){
        String fk="";
            Iterator<String> iter = images.keySet().iterator();
            if(iter.hasNext()) {
                fk=iter.next();
            }
        return fk;
    }

    // конструктор
    public VirtualMemImgs(){
        // инициализируем Map images
        this.images = new HashMap<String, Bitmap>();
    }

    public void setDataEnd(String key,Bitmap value){
        if( checkFullSize() ){
            images.remove(FirstKey());
        }
        images.put(key,value);
    }

    /**
     * Builds a new map from the new entry plus all existing ones. For a key that is already
     * present, the old bitmap wins because putAll runs last.
     */
    public void setDataStrt(String key,Bitmap value){
        // если размер достигнут то добавяем его в начало последний в конце удоляем все равно мы его добавляем в начало
        if( checkFullSize() ){
            images.remove(LastKey());
        }
        // иначе просто добавляем не привышая лимит
        // создаем еще одну hash map
        HashMap<String, Bitmap> temp = new HashMap<String, Bitmap>();
        // добавляем в нее добавляемое значений
        temp.put(key,value);
        // присоеденяем все из основной
        temp.putAll(images);
        // переносим в основную опять все из основной + добавленое изображение в начало
        images=temp;

    }

    /**
     * UPsteck (0) goes to setDataStrt; every other position, including DOWNsteck, goes to
     * setDataEnd.
     */
    public void SaveInVirtul(int position,String key,Bitmap value){
            switch (position){
                case UPsteck:
                    setDataStrt(key,value);
                    break;
                default:
                    setDataEnd(key,value);
                    break;
            }
    }

    public Bitmap getValue(String key){
        return images.get(key);
    }

    public boolean checkKeyExist( String key ){
        return images.containsKey(key);
    }
}
