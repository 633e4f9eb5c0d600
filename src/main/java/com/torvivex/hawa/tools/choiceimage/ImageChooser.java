package com.torvivex.hawa.tools.choiceimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import com.torvivex.hawa.tools.BitmapUtils;
import com.torvivex.hawa.tools.FileUtils;
import com.torvivex.hawa.ui.RegisterDataActivity;

import java.io.File;
import java.util.List;

/**
 * Camera and gallery picks. Results come back to the calling activity with request code 0
 * (camera) or 1 (gallery).
 */
public class ImageChooser {

    /**
     * Empties the shared selection kept in ImageSelection.
     */
    public static void clearSelectedImages() {
        ImageSelection.selectedBitmaps.clear();
        ImageSelection.selectedPaths.clear();
        ImageSelection.selectedThumbPaths.clear();
        ImageSelection.index = 0;
    }

    /**
     * Adds the picked image's path to target (ImageSelection.selectedPaths when null) and shows it
     * in preview when one is given. Returns null when the pick has no readable path.
     */
    public static Bitmap getGalleryBitmap(Activity activity, Intent data, ImageView preview, List<String> target) {
        String path = getPathFromIntent(activity, data);
        if (path == null) {
            return null;
        }
        (target != null ? target : ImageSelection.selectedPaths).add(path);
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(path);
        if (preview != null) {
            preview.setImageBitmap(bitmap);
        }
        return bitmap;
    }

    public static String getPathFromIntent(Activity activity, Intent data) {
        return RegisterDataActivity.getPathFromUri(activity, data.getData());
    }

    /**
     * Starts the camera writing to a new temp file and returns that file's path, which the result
     * intent does not carry.
     */
    public static String takePhoto(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = FileUtils.getTempPhotoFile();
        Uri photoUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(activity,
                    activity.getApplicationContext().getPackageName() + ".provider", file);
        } else {
            photoUri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        activity.startActivityForResult(intent, 0);
        return file.getAbsolutePath();
    }

    public static void openGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, 1);
    }
}
