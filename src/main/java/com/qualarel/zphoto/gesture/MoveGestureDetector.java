package com.qualarel.zphoto.gesture;

/**
 * Drag detector of the gesture family. RelativeWatermarkWrapper only declares a field of this
 * type and never creates one, so the class has no members yet.
 */
public class MoveGestureDetector {
}
