/*
 * Shared static settings: integer query codes 0 to 6, the remote paths for product photos and
 * image upload, and the local folder names for app files.
 */
package net.norritor.DronApp.API_Norritor;

public class  ApiConstant {
    public static int QUERY_0=0;
    public static int  QUERY_1=1;
    public static int  QUERY_2=2;
    public static int  QUERY_3=3;
    public static int  QUERY_4=4;
    public static int  QUERY_5=5;
    public static int  QUERY_6=6;
    public static String URL_PHOTO_PRODUST="http://catalog.example/img/pro/";
    /**
     * Root folder under the storage root; FILE_FUNCS.getDIR creates my_photo_dir and photo_dir
     * inside it.
     */
    public static String app_dir_files="NorritorNet";
    public static String URLServerIMG="http://catalog.example/scrs/adron/upload_img.php";
    public static String my_photo_dir="my_photo";
    public static String photo_dir="photo";
}
