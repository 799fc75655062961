/*
 * Lists the edit actions offered for an image, each as an id, a name resource and an icon
 * resource. The two factory methods return the same six actions in the same order. The matrix-free
 * set swaps in disabled icons for rotate and edge while keeping their ids.
 */
package com.qualarel.zphoto.bean;

import com.edmodo.cropper.R;

public class EditOperation {

    /**
     * Operation ids compared by callers. ID_CENTER and ID_FULL are not included in either factory
     * list.
     */
    public static final int ID_SCALE_TYPE = -1;

    public static final int ID_CENTER = 0;

    public static final int ID_FULL = 1;

    public static final int ID_ROTATE_90 = 2;

    public static final int ID_MIRROR_HOR = 3;

    public static final int ID_MIRROR_VER = 4;

    public static final int ID_CROP = 5;

    public static final int ID_EDGE = 6;

    private int operationId;

    private int operationNameResId;

    private int operationIconResId;

    public EditOperation(int operationId, int operationNameResId, int operationIconResId) {
        super();
        this.operationId = operationId;
        this.operationNameResId = operationNameResId;
        this.operationIconResId = operationIconResId;
    }

    public int getOperationId() {
        return operationId;
    }

    public int getOperationNameResId() {
        return operationNameResId;
    }

    public int getOperationIconResId() {
        return operationIconResId;
    }

    /**
     * Order: scale type, rotate 90, mirror horizontal, mirror vertical, crop, edge. Every entry
     * shares the same name resource, so entries differ only by id and icon.
     */
    public static EditOperation[] getEditOperations() {
        return new EditOperation[] {
                new EditOperation(ID_SCALE_TYPE, R.string.app_name,
                        com.qualarel.nocroppics.R.drawable.listitem_edit_center),
                new EditOperation(ID_ROTATE_90, R.string.app_name, com.qualarel.nocroppics.R.drawable.listitem_edit_rotate),
                new EditOperation(ID_MIRROR_HOR, R.string.app_name,
                        com.qualarel.nocroppics.R.drawable.listitem_edit_mirror_hor),
                new EditOperation(ID_MIRROR_VER, R.string.app_name,
                        com.qualarel.nocroppics.R.drawable.listitem_edit_mirror_ver),
                new EditOperation(ID_CROP, R.string.app_name, com.qualarel.nocroppics.R.drawable.listitem_edit_crop),
                new EditOperation(ID_EDGE, R.string.app_name, com.qualarel.nocroppics.R.drawable.listitem_edit_edge)
        };
    }

    /**
     * Same ids and order as getEditOperations. Only the rotate and edge icons differ, using their
     * "unable" drawables. Because the ids are unchanged, any disabling must be enforced by whoever
     * handles the id.
     */
    public static EditOperation[] getNoMatrixEditOperations() {
        return new EditOperation[] {
				
				new EditOperation(ID_SCALE_TYPE, R.string.app_name, com.qualarel.nocroppics.R.drawable.listitem_edit_center),
                new EditOperation(ID_ROTATE_90, R.string.app_name,
                        com.qualarel.nocroppics.R.drawable.listitem_edit_rotate_unable),
                new EditOperation(ID_MIRROR_HOR, R.string.app_name,
                        com.qualarel.nocroppics.R.drawable.listitem_edit_mirror_hor),
                new EditOperation(ID_MIRROR_VER, R.string.app_name,
                        com.qualarel.nocroppics.R.drawable.listitem_edit_mirror_ver),
                new EditOperation(ID_CROP, R.string.app_name, com.qualarel.nocroppics.R.drawable.listitem_edit_crop),
                new EditOperation(ID_EDGE, R.string.app_name, com.qualarel.nocroppics.R.drawable.listitem_edit_edge_unable)
        };
    }

}
