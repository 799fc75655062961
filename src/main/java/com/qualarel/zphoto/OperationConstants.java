/*
 * Defines the fixed rotation step: a quarter turn of 90 degrees for each rotate action.
 */
package com.qualarel.zphoto;

public class OperationConstants {

    public static final float ROTATE_ANGEL_PER_OPERATION = 90f;
}
