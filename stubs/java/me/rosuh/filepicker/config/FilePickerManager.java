// Stand-in for rosuh's AndroidFilePicker, which no reachable registry serves: it starts the
// system's file picker; the picked file's address comes back as the result's data.
package me.rosuh.filepicker.config;

import android.app.Activity;
import android.content.Intent;

public class FilePickerManager {
    public static final FilePickerManager INSTANCE = new FilePickerManager();
    private Activity activity;
    private boolean single;

    public FilePickerManager from(Activity activity) {
        this.activity = activity;
        single = false;
        return this;
    }

    /** The system's picker draws with its own theme. */
    public FilePickerManager setTheme(int themeId) {
        return this;
    }

    public FilePickerManager enableSingleChoice() {
        single = true;
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !single);
        activity.startActivityForResult(intent, requestCode);
    }
}
