package com.qualarel.zphoto.utils;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Settings kept as a properties file in the app's private storage. Every change is written at
 * once.
 */
public class PropertiesConfig {

    private static final String FILE_NAME = "config.properties";

    private static PropertiesConfig mInstance;

    private final File mFile;
    private final Properties mProperties = new Properties();

    private PropertiesConfig(Context context) {
        mFile = new File(context.getFilesDir(), FILE_NAME);
        if (mFile.isFile()) {
            InputStream in = null;
            try {
                in = new FileInputStream(mFile);
                mProperties.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                close(in);
            }
        }
    }

    public static synchronized PropertiesConfig getConfig(Context context) {
        if (mInstance == null) {
            mInstance = new PropertiesConfig(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * The stored value, or null.
     */
    public synchronized String getProperty(String key) {
        return mProperties.getProperty(key);
    }

    public synchronized void setProperty(String key, String value) {
        mProperties.setProperty(key, value);
        save();
    }

    public synchronized void remove(String key) {
        mProperties.remove(key);
        save();
    }

    private void save() {
        OutputStream out = null;
        try {
            out = new FileOutputStream(mFile);
            mProperties.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
