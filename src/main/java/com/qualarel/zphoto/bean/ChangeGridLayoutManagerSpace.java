package com.qualarel.zphoto.bean;

/**
 * Callback for changing grid spacing. The implementer interprets operationType and
 * shouldGoVisible.
 */
public interface ChangeGridLayoutManagerSpace {
    public void change(int operationType, boolean shouldGoVisible);
}
