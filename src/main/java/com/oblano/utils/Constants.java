package com.oblano.utils;

import android.os.Environment;

public class Constants {
    /** The BHFY server, set by the system property bhfy.server. */
    public static final String URL = System.getProperty("bhfy.server", "http://203.0.113.10:8180/BHFY/");
    public static final String FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/shangshanlaixi/";
}
