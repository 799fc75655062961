/*
 * Keeps two output files for one image, one with a watermark and one without, chosen by a boolean.
 */
package com.qualarel.zphoto.bean;

import java.io.File;
import java.io.Serializable;

public class ImageShare implements Serializable {

    private static final long serialVersionUID = 1L;

    private File watermarked;

    private File noWatermarked;

    public File getNoWatermarked() {
        return noWatermarked;
    }

    public void setNoWatermarked(File noWatermarked) {
        this.noWatermarked = noWatermarked;
    }

    public File getWatermarkedPath() {
        return watermarked;
    }

    public void setWatermarked(File watermarked) {
        this.watermarked = watermarked;
    }
    
    /**
     * The flag selects which stored file is returned. It returns null if that variant was never
     * set or was cleared by reset.
     */
    public File getImage(boolean hasWatermark) {
        return hasWatermark ? this.watermarked: this.noWatermarked;
    }
    
    public void setImage(File file, boolean hasWatermark) {
        if (hasWatermark) {
            setWatermarked(file);
        } else {
            setNoWatermarked(file);
        }
    }
    
    /**
     * Clears both files. It only drops the references and does not delete anything on disk.
     */
    public void reset() {
        noWatermarked = null;
        watermarked = null;
    }
}
