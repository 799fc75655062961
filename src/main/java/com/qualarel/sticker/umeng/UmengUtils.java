/*
 * Maps editor and store actions to fixed event-name strings and hands each one, with a context, to
 * a private per-category onEvent method. Store.download chooses between the background-download
 * and sticker-download names by store id and appends the item id to the name.
 */
package com.qualarel.sticker.umeng;

import android.content.Context;

public class UmengUtils {
    public static class Sticker {
        private static final String EVENT_NAME = "STICKER";

        private static void onEvent(Context context, String eventName) {
        }

        public static void stickerStore(Context context) {
            onEvent(context, "edit_sticker_store");
        }

        public static void stickerEmoji(Context context) {
            onEvent(context, "edit_sticker_emoji");
        }

        public static void stickerEmoji1(Context context) {
            onEvent(context, "edit_sticker_emoji1");
        }

        public static void stickerTag(Context context) {
            onEvent(context, "edit_sticker_tag");
        }
    }

    public static class Store {
        private static final String EVENT_NAME = "STORE";

        private static void onEvent(Context context, String eventName) {
        }

        private static void backgroundDownload(Context context, int id) {
            // The id follows an underscore, so id 5 gives "edit_background_store_download_5".
            onEvent(context, "edit_background_store_download_" + id);
        }

        private static void stickerDownload(Context context, int id) {
            // No underscore comes before the id here, so id 5 gives
            // "edit_sticker_store_download5".
            onEvent(context, "edit_sticker_store_download" + id);
        }

        /**
         * Store id 2 routes to the background event and 1 to the sticker event; any other store id
         * sends no event.
         */
        public static void download(Context context, int storeId, int id) {
            if (storeId == 2) {
                backgroundDownload(context, id);
            } else if (storeId == 1) {
                stickerDownload(context, id);
            }
        }
    }
}
