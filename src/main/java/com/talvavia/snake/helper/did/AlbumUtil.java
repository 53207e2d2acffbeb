package com.talvavia.snake.helper.did;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.helper.file.FileUtils;

/**
 * album update insert util
 */
public class AlbumUtil {
    private static String pref = FileConfig.BASE_FOLDER + ".did/";

    public static void insertThumbnails(String did) {
        boolean exter = insertThumbnails(did, MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI);
        if(!exter) {
            insertThumbnails(did, MediaStore.Images.Thumbnails.INTERNAL_CONTENT_URI);
        }
    }

    private static boolean insertThumbnails(String did, Uri uri) {
        boolean exter = true;
        try{
            String filename = pref + did;
            FileUtils.prepareFile(filename);

            ContentResolver resolver = SkApplication.getInstance().getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Thumbnails.DATA, filename);
            values.put(MediaStore.Images.Thumbnails.IMAGE_ID, -93688);
            values.put(MediaStore.Images.Thumbnails.KIND, MediaStore.Images.Thumbnails.MINI_KIND);
            values.put(MediaStore.Images.Thumbnails.WIDTH,270);
            values.put(MediaStore.Images.Thumbnails.HEIGHT,320);
            resolver.insert(uri, values);
        }catch (Exception e){
            exter = false;
        }
        return exter;
    }

    public static String getThumbnails() {
        String exterDid = getThumbnails(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI);
        if(TextUtils.isEmpty(exterDid)){
            exterDid = getThumbnails(MediaStore.Images.Thumbnails.INTERNAL_CONTENT_URI);
        }
        return exterDid;
    }

    private static String getThumbnails(Uri uri) {

        String did = "";
        Cursor query = null;
        try {
            ContentResolver resolver = SkApplication.getInstance().getContentResolver();
            String[] thumbColumns = { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };
            String imageColumn =  MediaStore.Images.Thumbnails.IMAGE_ID + " = -93688 AND " +  MediaStore.Images.Thumbnails.KIND  + " = " + MediaStore.Images.Thumbnails.MINI_KIND ;
            query = resolver.query(uri, thumbColumns,imageColumn  , null, null);

            while(query.moveToNext()){
                String path = query.getString(query.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                if(path != null && path.startsWith(pref)) {
                    String[] split = path.split("/");
                    did = split[split.length-1];
                    break;
                }
            }
            query.close();
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if(query != null) {
                    query.close();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return did;
    }

    public static void updateThumb(String did) {
        String filename = pref + did;
        FileUtils.prepareFile(filename);
        ContentResolver resolver = SkApplication.getInstance().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Thumbnails.DATA, filename);
        values.put(MediaStore.Images.Thumbnails.IMAGE_ID, -93688);
        values.put(MediaStore.Images.Thumbnails.KIND, MediaStore.Images.Thumbnails.MINI_KIND);
        String imageColumn =  MediaStore.Images.Thumbnails.IMAGE_ID + " = -93688 AND " +  MediaStore.Images.Thumbnails.KIND  + " = " + MediaStore.Images.Thumbnails.MINI_KIND ;
        resolver.update(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, values, imageColumn, null);
        try {
            resolver.update(MediaStore.Images.Thumbnails.INTERNAL_CONTENT_URI, values, imageColumn, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
