/*
 * Static ad settings read as Constant.X with no instance: id strings, timeouts, limits, integer
 * entry codes that tag where an ad is asked for, and coin amounts. The final fields are
 * compile-time constants that are copied into calling code, so a caller must be recompiled to pick
 * up a changed value. The non-final booleans are single shared switches that any class can read or
 * change.
 */
package com.qualarel.adnew;

public class Constant {
  public static final String HOME_FACEBOOK_NATIVEAD_KEY = "";
  public static final String QUIT_FACEBOOK_NATIVEAD_KEY = "";
  public static final String HOME_ADMOB_NATIVEAD_KEY  = "";
  public static final String SHARE_ADMOB_NATIVEAD_KEY= "YOUR_ADMOB_SHARE_NATIVE_AD_UNIT_ID";
  public static final String SHARE_FACEBOOK_NATIVEAD_KEY= "YOUR_FACEBOOK_SHARE_NATIVE_PLACEMENT_ID";

  /**
   * FACEBOOK_KEY_HOME_INTERSTITIAL and FACEBOOK_KEY_BACK_INTERSTITIAL hold the same string, and so
   * do ADMOB_KEY_HOME_INTERSTITIAL and ADMOB_KEY_BACK_INTERSTITIAL, so home and back resolve to
   * the same id until one of them is edited.
   */
  public static final String FACEBOOK_KEY_HOME_INTERSTITIAL="YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
  public static final String FACEBOOK_KEY_BACK_INTERSTITIAL="YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
  public static final String ADMOB_KEY_HIGH_INTERSTITIAL="YOUR_ADMOB_HIGH_INTERSTITIAL_UNIT_ID";
  public static final String ADMOB_KEY_MID_INTERSTITIAL="YOUR_ADMOB_MID_INTERSTITIAL_UNIT_ID";
  public static final String ADMOB_KEY_LOW_INTERSTITIAL="YOUR_ADMOB_LOW_INTERSTITIAL_UNIT_ID";
  public static final String ADMOB_KEY_HOME_INTERSTITIAL="YOUR_ADMOB_HOME_INTERSTITIAL_UNIT_ID";
  public static final String ADMOB_KEY_SUPER_HIGH_INTERSTITIAL="YOUR_ADMOB_SUPER_HIGH_INTERSTITIAL_UNIT_ID";
  public static final String ADMOB_KEY_VERY_HIGH_INTERSTITIAL="YOUR_ADMOB_VERY_HIGH_INTERSTITIAL_UNIT_ID";
  public static final String ADMOB_KEY_BACK_INTERSTITIAL="YOUR_ADMOB_HOME_INTERSTITIAL_UNIT_ID";

  /**
   * Unlike the finals around them, these flags can be set at run time, and every reader shares one
   * copy.
   */
  public static boolean homeHeyzapFullScreenShow=true;
  public static boolean homeFullScreenShow=true;


  public static final long AD_TIMEOUT=5000L;
  /**
   * ADMOBNOFLOOR_AUTO_TIMEOUT is 500 more than AD_TIMEOUT and ADMOBNOFLOOR_AUTO_TIMEOUT1, in the
   * same unit.
   */
  public static final long ADMOBNOFLOOR_AUTO_TIMEOUT=5500L;
  public static final long ADMOBNOFLOOR_AUTO_TIMEOUT1=5000L;
  public static final int VIDEO_SESSION_COUNT=999;
  public static boolean facebookHomeFullScreenShow=true;
  public static boolean facebookOtherFullScreenShow=false;
  public static boolean smaatoOtherFullScreenShow=false;


  public static final int CLICK_HEYZAP_GETMORE= 5;
  public static final int CLICK_HEYZAP_UNCLOCK=6;

  public static final int MAX_COUNTER=5;




  /**
   * Kinds 0 to 2; each entry code's hundreds digit is its kind, e.g. BACKAD_EDIT_BACK 107 / 100 =
   * 1 = BACKAD, so new back codes belong in 100–199 and share codes in 200–299.
   */
  public static final int HOMEAD=0;
  public static final int BACKAD=1;
  public static final int SHAREAD=2;
  /**
   * Back codes run 100 to 125 with no gaps or repeats; BACKAD_PREVIEWBACK (103) and
   * BACKAD_PREVIEW_BACK (108) are separate values.
   */
  public static final int BACKAD_EDIT_TO_HOME=100;
  public static final int BACKAD_SHARE_TO_EDIT=101;
  public static final int BACKAD_SHARE_TO_HOME=102;
  public static final int BACKAD_PREVIEWBACK=103;
  public static final int BACKAD_CATEGORY_BACK=104;
  public static final int BACKAD_TEMPLATE_BACK=105;
  public static final int BACKAD_PHOTO_BACK=106;
  public static final int BACKAD_EDIT_BACK=107;
  public static final int BACKAD_PREVIEW_BACK=108;
  public static final int BACKAD_SELECT_CATEGORY_BACK=109;
  public static final int BACKAD_SELECTED_CATEGORY_BACK=110;
  public static final int BACKAD_PHOTO_EDITOR_BACK=111;
  public static final int BACKAD_SELECT_GALLERY_BACK=112;
  public static final int BACKAD_FONT_STORE_BACK=113;
  public static final int BACKAD_FONT_PREVIEW_BACK=114;
  public static final int BACKAD_FONT_DOWNLOAD=115;
  public static final int BACKAD_FONT_BACK=116;
  public static final int BACKAD_CROP_BACK=117;
  public static final int BACKAD_CHOOSE_ALBUM_BACK=118;
  public static final int BACKAD_BESTME_BACK=119;
  public static final int BACKAD_SELECT_TEMPLAGE_BACK=120;
  public static final int BACKAD_MATERIAL_STORE_BACK=121;
  public static final int BACKAD_MATERIAL_PREVIEW_BACK=122;
  public static final int BACKAD_FILTER_STORE_BACK=123;
  public static final int BACKAD_FILTER_PREVIEW_BACK=124;
  public static final int BACKAD_WATCH_VIDEO_BACK=125;

  /**
   * Share codes run 200 to 208, and a new code must not reuse one of these values.
   */
  public static final int SHAREAD_EDIT_TO_SHARE=200;
  public static final int SHAREAD_SAVE=201;
  public static final int SHAREAD_UNLOCK=202;
  public static final int SHAREAD_TEMPLATE_DOWNLOAD=203;
  public static final int SHAREAD_EDIT_SAVE=204;
  public static final int SHAREAD_ENTER_CATEGORY=205;
  public static final int SHAREAD_TEMPLATE_MATERIAL_DOWNLOAD=206;
  public static final int SHAREAD_FILTER_DOWNLOAD=207;
  public static final int SHAREAD_TEMPLATE_FONT_DOWNLOAD=208;

  /**
   * REWARDED_COINS (50) is twice AD_COINS (25); COINS_TYPE_* (1, 2) are kind tags, not amounts.
   */
  public static final int REWARDED_COINS=50;
  public static final int COINS_TYPE_REWARDED_VIDEO=1;
  public static final int COINS_TYPE_FULLSRCEEN=2;

  public static final int AD_COINS=25;
}
