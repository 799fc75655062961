/*
 * Reports app analytics events, grouped by screen or feature. Each nested class fixes one event
 * name and has a private onEvent that sends a label to two places. The first is Google Analytics,
 * through GoogleAnalyticsUtil.reportEvents, with the event name as category and the label as both
 * action and label. The second is Umeng's MobclickAgent, under that same event name. Public static
 * methods build a label, either a fixed string or a prefix with a number or string appended, and
 * hand it to their own class's onEvent. Nothing is stored between calls, so the methods can be
 * called in any order, and only Common checks the context for null.
 */
package com.qualarel.zphoto.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Has no members of its own; callers reach events through the nested static classes, e.g.
 * EventUtil.Edit.filter(context).
 */
public class EventUtil {

    /**
     * Events shared by several editing screens; of all the nested classes, only this one tolerates
     * a null context.
     */
    public static class Common{
        /**
         * Used both as the Google Analytics category and as the Umeng event id, like EVENT_NAME in
         * every sibling class.
         */
        private static final String EVENT_NAME = "COMMON";

        /**
         * A null context makes this report nothing, instead of failing inside reportEvents at
         * getApplicationContext.
         */
        private static void onEvent(Context context,String label){
            if (context!=null){
                // The label fills both the action and the label field of the Google Analytics
                // event.
                GoogleAnalyticsUtil.reportEvents(context,EVENT_NAME,label,label);
                // Umeng records the same label under event id COMMON; Google Analytics is always
                // called first.
                MobclickAgent.onEvent(context,EVENT_NAME,label);
            }
        }

        public static void backgroundStore(Context context){
            onEvent(context,"edit_background_store");
        }

        public static void text_font(Context context){
            onEvent(context,"edit_text_font");
        }
        public static void text_color(Context context){
            onEvent(context,"edit_text_color");
        }
        public static void text_background(Context context){
            onEvent(context,"edit_text_background");
        }
    }

    /**
     * Events from the main photo editor, reported under category Edit.
     */
    public static class Edit {
        private static final String EVENT_NAME = "Edit";

        /**
         * No null check here, unlike Common: a null context throws NullPointerException inside
         * reportEvents, so Umeng is never reached.
         */
        private static void onEvent(Context context,String label){
            GoogleAnalyticsUtil.reportEvents(context,EVENT_NAME,label,label);
            MobclickAgent.onEvent(context,EVENT_NAME,label);
        }

        public static void edit(Context context){
            onEvent(context,"edit_layout");
        }

        public static void edit_original(Context context){
            onEvent(context,"edit_original");
        }

        public static void edit_nocrop(Context context){
            onEvent(context,"edit_layout_nocrop");
        }
        public static void edit_instagram(Context context){
            onEvent(context,"edit_instagram");
        }

        public static void edit_rotate(Context context){
            onEvent(context,"edit_layout_rotate");
        }
        public static void edit_hor(Context context){
            onEvent(context,"edit_layout_horizontal");
        }
        public static void edit_ver(Context context){
            onEvent(context,"edit_layout_vertical");
        }
        public static void edit_crop(Context context){
            onEvent(context,"edit_layout_crop");
        }

        public static void filter(Context context){
            onEvent(context,"edit_filter");
        }
        public static void light_filter(Context context){
            onEvent(context,"edit_light_filter");
        }

        /**
         * Appends the selected filter's position to a fixed prefix with no range check, e.g.
         * position 3 gives edit_filter_3 and -1 gives edit_filter_-1.
         */
        public static void result_filter_selected(Context context,int position){
            StringBuilder sb = new StringBuilder();
            sb.append("edit_filter_").append(position);
            onEvent(context,sb.toString());
        }

        public static void background(Context context){
            onEvent(context," edit_background");
        }
        public static void background_default(Context context){
            onEvent(context," edit_background_none");
        }
        public static void background_color(Context context){
            onEvent(context," edit_background_color");
        }
        /**
         * The int is appended straight after the prefix with no separator, e.g. 5 gives
         * edit_background_category5.
         */
        public static void background_category(Context context,int cateName){
            StringBuilder sb = new StringBuilder();
            sb.append("edit_background_category").append(cateName);
            onEvent(context,sb.toString());
        }
        /**
         * Starts with the same stem as background_category and then adds an underscore and the
         * position, e.g. category 5, position 2 gives edit_background_category5_2.
         */
        public static void background_selected(Context context, int cateName,int position){
            StringBuilder sb = new StringBuilder();
            sb.append("edit_background_category").append(cateName).append("_").append(position);
            onEvent(context,sb.toString());
        }

        public static void text(Context context){
            onEvent(context,"edit_text");
        }
        public static void text_done(Context context){
            onEvent(context,"edit_text_done");
        }

        public static void sticker(Context context){
            onEvent(context,"edit_sticker");
        }
        public static void edit_image_adjust(Context context){
            onEvent(context,"edit_effects");
        }

        /**
         * Sends the same label as resultBackgroundPhoto below, so reports count both calls under
         * one label.
         */
        public static void background_huge_image(Context context){
            onEvent(context,"edit_background_photo");
        }

        public static void resultBackgroundPhoto(Context context){
            onEvent(context,"edit_background_photo");
        }
        public static void resultBackgroundPhotoBlur(Context context){
            onEvent(context,"edit_background_photo_blur");
        }
        public static void resultBackgroundPhotoMosa(Context context){
            onEvent(context,"edit_background_photo_mosaic");
        }

        /**
         * The name is appended as given, e.g. "warm" gives edit_light_filter_warm; StringBuilder
         * turns a null name into edit_light_filter_null.
         */
        public static void resultBackgroundPhotoLightFilterItem(Context context, String name){
            StringBuilder sb = new StringBuilder();
            sb.append("edit_light_filter_").append(name);
            onEvent(context,sb.toString());
        }


        /**
         * The five adjustment results share the edit_effects_ prefix of edit_image_adjust, with
         * one suffix per adjustment.
         */
        public static void result_image_adjust_brightness(Context context){
            onEvent(context,"edit_effects_brightness");
        }
        public static void result_image_adjust_contrast(Context context){
            onEvent(context,"edit_effects_contrast");
        }
        public static void result_image_adjust_saturation(Context context){
            onEvent(context,"edit_effects_saturation");
        }
        public static void result_image_adjust_temperature(Context context){
            onEvent(context,"edit_effects_temperature");
        }
        public static void result_image_adjust_sharpen(Context context){
            onEvent(context,"edit_effects_sharpen");
        }



    }

    /**
     * Events from the share screen, reported under category Share.
     */
    public static class Share {
        private static final String EVENT_NAME = "Share";

        private static void onEvent(Context context,String label){
            GoogleAnalyticsUtil.reportEvents(context,EVENT_NAME,label,label);
            MobclickAgent.onEvent(context,EVENT_NAME,label);
        }

        public static void instagram(Context context){
            onEvent(context,"share_instagram");
        }

        public static void save(Context context){
            onEvent(context,"share_save");
        }

        public static void facebook(Context context){
            onEvent(context,"share_facebook");
        }

        public static void home(Context context){
            onEvent(context,"share_home");
        }

        public static void more(Context context){
            onEvent(context,"share_more");
        }

        public static void hideWatermark(Context context){
            onEvent(context,"share_hidewatermark");
        }

        public static void showWatermark(Context context){
            onEvent(context,"share_showwatermark");
        }

        /**
         * Unlike its siblings, this label has no share_ prefix.
         */
        public static void clickRose(Context context){
            onEvent(context,"click_rose");
        }

        /**
         * Reports the share page itself, as opposed to the actions taken on it above.
         */
        public static void sharePage(Context context){
            onEvent(context,"share_page");
        }


    }


    /**
     * Events from the free collage editor, reported under category FreecollageEdit.
     */
    public static class FreecollageEdit {
        private static final String EVENT_NAME = "FreecollageEdit";
        private static void onEvent(Context context,String label){
            GoogleAnalyticsUtil.reportEvents(context,EVENT_NAME,label,label);
            MobclickAgent.onEvent(context,EVENT_NAME,label);
        }

        public static void tabAjust(Context context){
            onEvent(context,"freecollageedit_border");
        }
        public static void ajustBoarder(Context context){
            onEvent(context,"freecollageedit_border_outterline");
        }
        public static void ajustCorner(Context context){
            onEvent(context,"freecollageedit_border_roundcorner");
        }
        public static void ajustBoarderColor(Context context){
            onEvent(context,"freecollageedit_border_color");
        }

        public static void tabFilterAll(Context context){
            onEvent(context,"freecollageedit_filter");
        }
        /**
         * Uses string concatenation, so the int is appended in decimal, e.g. position 4 ends the
         * label with 4; there is no range check.
         */
        public static void resultFilterAllFilter(Context context,int position){
            onEvent(context,"freecollageedit _filter_"+position);
        }

        /**
         * Reports the add-image action; the menu methods below report what is chosen for a single
         * picture.
         */
        public static void addImage(Context context){
            onEvent(context,"freecollageedit_add");
        }

        public static void menuCamera(Context context){
            onEvent(context,"freecollageedit _pic_camera");
        }
        public static void menuAlbum(Context context){
            onEvent(context,"freecollageedit _pic_gallery");
        }
        public static void menuFilter(Context context){
            onEvent(context,"freecollageedit _pic_filter");
        }
        public static void menuRemove(Context context){
            onEvent(context,"freecollageedit _pic_remove");
        }
        public static void share(Context context){
            onEvent(context,"freecollageedit _share");
        }
        public static void text(final Context context) {
            onEvent(context,"freecollageedit_text");
        }
        public static void sticker(final Context context) {
            onEvent(context,"freecollageedit_stickers");
        }



        /**
         * Sends the same labels as TemplateEdit's background photo methods, so only the category,
         * FreecollageEdit here, tells the two editors apart.
         */
        public static void resultBackgroundPhoto(Context context){
            onEvent(context,"templateedit_background_photo");
        }
        public static void resultBackgroundPhotoBlur(Context context){
            onEvent(context,"templateedit_background_photo_blur");
        }
    }

    /**
     * Events from the template collage editor, reported under category TemplateEdit.
     */
    public static class TemplateEdit {
        private static final String EVENT_NAME = "TemplateEdit";
        private static void onEvent(Context context,String label){
            GoogleAnalyticsUtil.reportEvents(context,EVENT_NAME,label,label);
            MobclickAgent.onEvent(context,EVENT_NAME,label);
        }

        public static void tabBoarder(Context context){
            onEvent(context,"templateedit_border");
        }
        public static void imageCorner(Context context){
            onEvent(context,"templateedit_border_roundcorner");
        }
        public static void blockScale(Context context){
            onEvent(context,"templateedit_border_innerwidth");
        }

        public static void tabFilterAll(Context context){
            onEvent(context,"templateedit_filter");
        }
        /**
         * The position is appended after the prefix, e.g. 2 gives templateedit_filter_2; no range
         * check is made.
         */
        public static void resultAllFilterSelected(Context context, int position){
            onEvent(context,"templateedit_filter_" + position);
        }

        public static void menuCamera(Context context){
            onEvent(context,"templateedit_pic_camera");
        }

        public static void menuAlbum(Context context){
            onEvent(context,"templateedit_pic_gallery");
        }
        public static void menuFilter(Context context){
            onEvent(context,"templateedit_pic_filter");
        }
        /**
         * Switch reports the swap of a picture within the template; the other menu methods mirror
         * FreecollageEdit's.
         */
        public static void menuSwitch(Context context){
            onEvent(context,"templateedit_pic_switch");
        }
        public static void menuRemove(Context context){
            onEvent(context,"templateedit_pic_remove");
        }
        public static void share(Context context){
            onEvent(context,"templateedit_share");
        }


        public static void text(Context context){
            onEvent(context,"templateedit_text");
        }
        /**
         * Reports the confirmed text, while text above reports opening the text tool.
         */
        public static void textConfirm(Context context){
            onEvent(context,"templateedit_text_done");
        }
        public static void sticker(Context context){
            onEvent(context,"templateedit_stickers");
        }
        public static void background(Context context){
            onEvent(context,"templateedit_background");
        }


        public static void resultBackgroundPhoto(Context context){
            onEvent(context,"templateedit_background_photo");
        }
        public static void resultBackgroundPhotoBlur(Context context){
            onEvent(context,"templateedit_background_photo_blur");
        }


        /**
         * Reports the center-crop choice as templateedit_fill; resultCenterInside below reports
         * templateedit_full.
         */
        public static void resultCenterCrop(Context context){
            onEvent(context,"templateedit_fill");
        }

        public static void resultCenterInside(Context context){
            onEvent(context,"templateedit_full");
        }


    }


    /**
     * Events from the template picker, reported under category ChooseTemplate.
     */
    public static class ChooseTemplate {
        private static final String EVENT_NAME = "ChooseTemplate";
        private static void onEvent(Context context,String label){
            GoogleAnalyticsUtil.reportEvents(context,EVENT_NAME,label,label);
            MobclickAgent.onEvent(context,EVENT_NAME,label);
        }

        public static void freeJigsaw(Context context){
            onEvent(context,"choosetemplate_free");
        }
        /**
         * The template's position is appended directly, e.g. 0 gives choosetemplate_0, so each
         * template gets its own label.
         */
        public static void templateJigsaw(Context context,int position){
            onEvent(context,"choosetemplate_" + position);
        }
    }

    /**
     * Like-related events, reported under category Like.
     */
    public static class LIKE {
        private static final String EVENT_NAME = "Like";
        private static void onEvent(Context context,String label){
            GoogleAnalyticsUtil.reportEvents(context,EVENT_NAME,label,label);
            MobclickAgent.onEvent(context,EVENT_NAME,label);
        }
        /**
         * The caller's action string is appended after like_, e.g. "top" gives like_top; string
         * concatenation turns null into like_null.
         */
        public static void like_TopInfo(Context context,String action){
            onEvent(context,"like_" + action);
        }
    }

    /**
     * Account events, reported under category Login; logins from the menu and from the like page
     * get separate labels.
     */
    public static class LOGIN {
        private static final String EVENT_NAME = "Login";
        private static void onEvent(Context context,String label){
            GoogleAnalyticsUtil.reportEvents(context,EVENT_NAME,label,label);
            MobclickAgent.onEvent(context,EVENT_NAME,label);
        }
        public static void login(Context context){
            onEvent(context,"menu_login");
        }
        public static void logout(Context context){
            onEvent(context,"menu_logout");
        }
        public static void likeLogin(Context context){
            onEvent(context,"likepage_login");
        }
    }

    /**
     * Rating prompts, reported under category Rate; the labels start with a capital R, unlike
     * every other label here.
     */
    public static class RATE {
        private static final String EVENT_NAME = "Rate";
        private static void onEvent(Context context,String label){
            GoogleAnalyticsUtil.reportEvents(context,EVENT_NAME,label,label);
            MobclickAgent.onEvent(context,EVENT_NAME,label);
        }
        /**
         * Reports the rating prompt shown from saving, as opposed to rate_main below.
         */
        public static void rate_save(Context context){
            onEvent(context,"Rate_Save");
        }
        public static void rate_main(Context context){
            onEvent(context,"Rate_Main");
        }
    }



    /**
     * Events from the home screen and its menu, reported under category Home.
     */
    public static class Home {
        private static final String EVENT_NAME = "Home";
        /**
         * The parameter is called action here, but it plays the same role as label in the other
         * classes.
         */
        private static void onEvent(Context context,String action){
            GoogleAnalyticsUtil.reportEvents(context,EVENT_NAME,action,action);
            MobclickAgent.onEvent(context,EVENT_NAME,action);
        }
        public static void gallery(Context context){
            onEvent(context,"home_gallery");
        }

        public static void camera(Context context){
            onEvent(context,"home_camera");
        }


        public static void noads(Context context){
            onEvent(context,"home_noads");
        }
        // 首页弹出的广告内页屏蔽广告按钮
        public static void dialog_noads(Context context){
            onEvent(context,"home_dialog_noads");
        }
        public static void menu(Context context){
            onEvent(context,"home_menu");
        }
        public static void menu_update(Context context){
            onEvent(context,"home_menu_update");
        }
        public static void menu_score(Context context){
            onEvent(context,"home_menu_rateus");
        }
        public static void menu_feedback(Context context){
            onEvent(context,"home_menu_feedback");
        }
        public static void menu_share(Context context){
            onEvent(context,"home_menu_share");
        }
        public static void menu_noads(Context context){
            onEvent(context,"home_menu_noads");
        }
        public static void menu_inner_layer_noads(Context context){
            // The closing brace sits on the same line as the call; the method has no other
            // statements.
            onEvent(context,"home_menu_inner_layer_noads"); }
        public static void menu_restore_purchase(Context context){
            onEvent(context,"home_menu_restore_purchase");
        }
        public static void menu_follow(Context context){
            onEvent(context,"home_menu_followus");
        }
        public static void menu_resolution(Context context){
            onEvent(context,"home_menu_resolution");
        }
        /**
         * The underscore separator is added here, e.g. resolution "1080" gives
         * home_menu_resolution_1080; null becomes home_menu_resolution_null.
         */
        public static void menu_resolution_selected(Context context, String resolution){
            StringBuilder sb = new StringBuilder();
            sb.append("home_menu_resolution").append("_").append(resolution);
            onEvent(context,sb.toString());
        }

        public static void menu_more_app(Context context){
            onEvent(context,"home_moreapps");
        }


        public static void jigsaw(Context context){
            onEvent(context,"home_collage");
        }


        /**
         * Reports home_more even though the method is named googleplay; home_moreapps belongs to
         * menu_more_app above.
         */
        public static void googleplay(Context context){
            onEvent(context,"home_more");
        }

        public static void home_camera(Context context){
            onEvent(context,"home_camera_bestme");
        }
        public static void home_camera_later(Context context){
            onEvent(context,"home_camera_tryitlater");
        }
        public static void home_camera_download(Context context){
            onEvent(context,"home_camera_download");
        }

        public static void home_video(Context context){
            onEvent(context,"home_video_nocropvideo");
        }

        /**
         * Maps a home list position to one of the four "all" events below. Position 0 reports
         * featured artwork, 2 selfie and 3 emoji. Position 4 and every other value, 1 and
         * negatives included, fall through to the video event.
         */
        public static void home_All(Context context,int position){
            switch (position){
                case 0:
                    featuredartworkAll(context);
                    break;
                case 2:
                    selfieAll(context);
                    break;
                case 3:
                    emojiAll(context);
                    break;
                case 4:
                    videoAll(context);
                    break;
                default:
                    videoAll(context);
                    break;
            }
        }


        public static void featuredartworkAll(Context context){
            onEvent(context,"home_featuredartwork_all");
        }
        public static void selfieAll(Context context){
            onEvent(context,"home_selfie_all");
        }
        public static void emojiAll(Context context){
            onEvent(context,"home_emoji_all");
        }
        public static void videoAll(Context context){
            onEvent(context,"home_video_all");
        }

        /**
         * The category string goes out unchanged as the whole label, so the caller alone decides
         * what is recorded.
         */
        public static void otherClick(Context context , String dataCategory){
            onEvent(context,dataCategory);
        }


    }


    /**
     * Ad click on the share screen, reported under category Share_AD_Click; each ad class below
     * follows the same pattern.
     */
    public static class ShareAdClick{
        private static final String EVENT_NAME = "Share_AD_Click";
        private static void onEvent(Context context,String action){
            GoogleAnalyticsUtil.reportEvents(context,EVENT_NAME,action,action);
            MobclickAgent.onEvent(context,EVENT_NAME,action);
        }

        /**
         * The package name is sent as the label unchanged, so reports count clicks per advertised
         * package.
         */
        public static void click(Context context ,String packageName){
            onEvent(context,packageName);
        }
    }

    /**
     * Ad impressions on the share screen; display passes its package name through as the label.
     */
    public static class ShareAdDisplay{
        private static final String EVENT_NAME = "Share_AD_Display";
        private static void onEvent(Context context,String action){
            GoogleAnalyticsUtil.reportEvents(context,EVENT_NAME,action,action);
            MobclickAgent.onEvent(context,EVENT_NAME,action);
        }

        public static void display(Context context , String packageName){
            onEvent(context,packageName);
        }
    }

    /**
     * Ad clicks in the editor, reported under category Editor_AD_Click.
     */
    public static class EditorAdClick{
        private static final String EVENT_NAME = "Editor_AD_Click";
        private static void onEvent(Context context,String action){
            GoogleAnalyticsUtil.reportEvents(context,EVENT_NAME,action,action);
            MobclickAgent.onEvent(context,EVENT_NAME,action);
        }

        public static void click(Context context , String packageName){
            onEvent(context,packageName);
        }
    }


    /**
     * Editor ad event under category Editor_AD_Save; its click method also sends the package name
     * as the label.
     */
    public static class EditorAdSave{
        private static final String EVENT_NAME = "Editor_AD_Save";
        private static void onEvent(Context context,String action){
            GoogleAnalyticsUtil.reportEvents(context,EVENT_NAME,action,action);
            MobclickAgent.onEvent(context,EVENT_NAME,action);
        }

        public static void click(Context context , String packageName){
            onEvent(context,packageName);
        }
    }

    /**
     * Editor ad event under category Editor_AD_Click_Download, keyed by the package name.
     */
    public static class EditorAdClickDownload{
        private static final String EVENT_NAME = "Editor_AD_Click_Download";
        private static void onEvent(Context context,String action){
            GoogleAnalyticsUtil.reportEvents(context,EVENT_NAME,action,action);
            MobclickAgent.onEvent(context,EVENT_NAME,action);
        }

        public static void click(Context context , String packageName){
            onEvent(context,packageName);
        }
    }

    /**
     * Ad impressions in the editor, one label per package name.
     */
    public static class EditorAdDisplay{
        private static final String EVENT_NAME = "Editor_AD_Display";
        private static void onEvent(Context context,String action){
            GoogleAnalyticsUtil.reportEvents(context,EVENT_NAME,action,action);
            MobclickAgent.onEvent(context,EVENT_NAME,action);
        }

        public static void display(Context context , String packageName){
            onEvent(context,packageName);
        }
    }
    /**
     * Ad clicks on the home screen, reported under category Home_AD_Click.
     */
    public static class HomeAdClick{
        private static final String EVENT_NAME = "Home_AD_Click";
        private static void onEvent(Context context,String action){
            GoogleAnalyticsUtil.reportEvents(context,EVENT_NAME,action,action);
            MobclickAgent.onEvent(context,EVENT_NAME,action);
        }

        public static void click(Context context , String packageName){
            onEvent(context,packageName);
        }
    }

    /**
     * Ad impressions on the home screen, labelled with the package name like the other display
     * classes.
     */
    public static class HomeAdDisplay{
        private static final String EVENT_NAME = "Home_AD_Display";
        private static void onEvent(Context context,String action){
            GoogleAnalyticsUtil.reportEvents(context,EVENT_NAME,action,action);
            MobclickAgent.onEvent(context,EVENT_NAME,action);
        }

        public static void display(Context context , String packageName){
            onEvent(context,packageName);
        }
    }



}
