/*
 * Single no-argument callback that implementers use to start the camera.
 */
package com.qualarel.zphoto.interfaces;

public interface OpenCameraListener {

    /**
     * 执行打开相机操作
     */
    public void OpenCamera();



}
