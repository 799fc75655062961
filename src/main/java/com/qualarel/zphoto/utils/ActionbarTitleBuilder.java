/*
 * Declares an empty public class with no fields or methods.
 */
package com.qualarel.zphoto.utils;

public class ActionbarTitleBuilder {
}
