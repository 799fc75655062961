package com.qualarel.nocroppics.utils;

import com.qualarel.moreapp.util.STImageUtils;

/**
 * The app module's name for the shared image helpers; every method comes from STImageUtils.
 */
public class StImageUtils extends STImageUtils {
}
