package com.qualarel.sticker.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    /**
     * Extracts every file of the zip directly into destDir (a set is flat: images plus
     * preview.jpg; folders inside the zip are dropped, "a/b.png" becomes destDir/b.png). An entry
     * whose name would lead outside destDir, such as "../x.png", fails the whole call with an
     * IOException before anything is written.
     */
    public static void unZipFiles(File zip, String destDir) throws IOException {
        File dir = new File(destDir);
        String base = dir.getCanonicalPath();
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                String path = new File(dir, name).getCanonicalPath();
                if (!path.equals(base) && !path.startsWith(base + File.separator)) {
                    throw new IOException("Zip entry outside the folder: " + name);
                }
            }
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + destDir);
            }
            entries = zipFile.entries();
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String fileName = new File(entry.getName()).getName();
                if (entry.isDirectory() || fileName.isEmpty()) {
                    continue;
                }
                InputStream in = zipFile.getInputStream(entry);
                try {
                    OutputStream out = new FileOutputStream(new File(dir, fileName));
                    try {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            }
        } finally {
            zipFile.close();
        }
    }
}
