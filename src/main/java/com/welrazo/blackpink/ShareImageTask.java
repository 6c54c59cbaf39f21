/*
 * Downloads an image in the background, saves it as a JPEG and then offers it to other apps
 * through a share chooser. doInBackground tries params[0], falls back to params[1], writes the
 * picture to share_image.jpg under the app's external pictures folder and records the file in
 * savedFile. onPostExecute runs on the main thread and starts the share only when savedFile is set
 * and the activity is still reachable. The activity is held through a WeakReference, so a pending
 * task does not keep it from being collected.
 */
package com.welrazo.blackpink;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

public class ShareImageTask extends AsyncTask<String, Void, Bitmap> {
    //シェア画像取得
    private final WeakReference<Activity> activityRef;
    // share_image.jpg once it is written; null when no picture was saved
    private File savedFile;
    
    ShareImageTask(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }
    
    @Override
    protected void onPreExecute() {
        //▼事前準備
        super.onPreExecute();
    }
    
    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap bitmap = null;
        //ファイル名取得
        String url = params[0];
        String[] urlParts = url.split("/", 0);
        String[] nameParts = urlParts[4].split(":");
        String fileName = nameParts[0];
        
        // Only an exception switches to params[1]; decodeStream returning null for undecodable
        // data does not, and failing both leaves bitmap null.
        try {
            //1番目のURLへ接続して取得
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            //2番目のURLでもう一度
            try {
                url = params[1];
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        //保存先パス設定
        Activity myActivity = activityRef.get();
        
        // A screen that is gone by now gets nothing saved or shared.
        if (bitmap != null && myActivity != null) {
            File folder = new File(myActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/blackpink");
            File file = new File(myActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/blackpink", "share_image.jpg");
            
            if (folder.exists() == false) {
                folder.mkdirs();
            }
            
            try {
                // share_image.jpg is reused on every run: createNewFile leaves an existing file
                // alone and FileOutputStream then truncates it.
                file.createNewFile();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                byte[] pack = out.toByteArray();
                try (FileOutputStream outStream = new FileOutputStream(file)) {
                    outStream.write(pack);
                    outStream.flush();
                }
                savedFile = file;
                bitmap.recycle();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        return bitmap;
    }
    
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // The bitmap is recycled, so the saved file is shared instead.
        Activity myActivity = activityRef.get();
        if (savedFile != null && myActivity != null) {
            // The authority must match the FileProvider the app declares, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(myActivity, myActivity.getPackageName() + ".fileprovider", savedFile);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/jpeg");
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            myActivity.startActivity(Intent.createChooser(sendIntent, myActivity.getString(R.string.chooseapp)));
        }
    }
}
