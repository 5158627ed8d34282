// Stand-in for wildma's PictureSelector, which no reachable registry serves: it starts the
// system's image picker; the picked image's address comes back as the result's data.
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;

public class PictureSelector {
    private final Activity activity;
    private final int requestCode;

    private PictureSelector(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static PictureSelector create(Activity activity, int requestCode) {
        return new PictureSelector(activity, requestCode);
    }

    /** Picks an image, cropped to cropWidth x cropHeight at ratioWidth:ratioHeight when cropEnabled. */
    public void selectPicture(boolean cropEnabled, int cropWidth, int cropHeight, int ratioWidth, int ratioHeight) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        if (cropEnabled) {
            intent.putExtra("crop", "true").putExtra("outputX", cropWidth).putExtra("outputY", cropHeight)
                    .putExtra("aspectX", ratioWidth).putExtra("aspectY", ratioHeight);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
