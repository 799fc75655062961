package com.qualarel.nocroppics.bean;

import java.io.Serializable;

/**
 * One picked photo, passed between screens inside an ArrayList extra.
 */
public class PhotoType implements Serializable {

    private static final long serialVersionUID = 1L;

    private String path;

    public PhotoType(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
