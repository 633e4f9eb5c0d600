/*
 * Downloads an image with Glide as a byte array and writes it to WelcomeActivity.welcomeImageName
 * inside WelcomeActivity.welcomePath on external storage. The fileName argument only appears in
 * the success log line; the target path comes from the WelcomeActivity fields.
 */
package com.torvivex.hawa.tools;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.torvivex.hawa.ui.WelcomeActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {
    private Context context;

    public ImageSaver(Context context) {
        this.context = context;
    }

    public void saveImageFromUrl(final String fileName,final String imageUrl) {
        // Glide decodes the URL as a bitmap and re-encodes it to bytes. onResourceReady runs only
        // when loading succeeds, so a failed load writes nothing.
        Glide.with(context).load(imageUrl).asBitmap().toBytes().into(new SimpleTarget<byte[]>() {
            @Override
            public void onResourceReady(byte[] bytes, GlideAnimation<? super byte[]> glideAnimation) {
                try {
                    saveImageBytes(fileName, bytes);
                } catch (Exception e) {
                    // Exceptions from saving, including one thrown by close inside a catch block,
                    // are printed here and not passed on.
                    e.printStackTrace();
                }
            }
        });
    }

    public void saveImageBytes(String fileName, byte[] imageBytes) throws Exception {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = new File(WelcomeActivity.welcomePath);
            if (!file.exists()){
                // mkdir creates only the last directory level. If a parent is missing, the open
                // below raises FileNotFoundException, which is logged.
                file.mkdir();
            }
            FileOutputStream outputStream = null;
            // The image name is resolved as a child of the directory, so welcomePath may end
            // with a separator or not.
            try{
                // 创建文件输出流对象
                outputStream = new FileOutputStream(new File(file, WelcomeActivity.welcomeImageName));
                // 将字节信息写入文件
                outputStream.write(imageBytes);
                outputStream.close();
                Log.i("hawa","图片已成功保存到: " + fileName);
            }catch (FileNotFoundException e){
                Log.i("hawa","保存图片失败:FileNotFoundException ");
                if (outputStream != null){
                    outputStream.close();
                }
            }catch (IOException e){
                Log.i("hawa","保存图片失败:IOException ");
                if (outputStream != null){
                    outputStream.close();
                }
            }catch (IllegalStateException e){
                Log.i("hawa","保存图片失败:IllegalStateException ");
                if (outputStream != null){
                    outputStream.close();
                }
            }
        }else {
            // When external storage is not mounted, nothing is written and no exception is thrown.
            Log.i("hawa","SD卡不存在或者不可读写: ");
        }
    }
}
