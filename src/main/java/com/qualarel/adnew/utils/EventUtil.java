/*
 * Reports Umeng analytics events through MobclickAgent. The outer onEvent passes a caller's event
 * id straight through. Each nested class fixes one event name in its EVENT_NAME constant, and its
 * private onEvent sends that name with a per-call string, so all calls of a group are counted
 * under one event. Every group except QuitNative skips the call when the context is null. No state
 * is kept between calls, so the methods can be called in any order.
 */
package com.qualarel.adnew.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class EventUtil {
	// ============================ 详细统计方法 ===============================
	public static void onEvent(Context ctx, String eventID) {
		// The id is forwarded unchanged and ctx is not checked here, so a null context reaches
		// MobclickAgent directly, unlike in most nested groups.
		MobclickAgent.onEvent(ctx, eventID);
	}

	/**
	 * The caller picks the second string, so each playlist id becomes its own value under the
	 * single "Playlist" event; ListName(ctx, "42") sends the pair ("Playlist", "42").
	 */
	public static class Playlist {

		private static final String EVENT_NAME = "Playlist";

		/**
		 * Used only by ListName; when ctx is null nothing is sent and no error is raised.
		 */
		private static void onEvent(Context ctx, String eventID) {
			if (ctx != null) {
				MobclickAgent.onEvent(ctx, EVENT_NAME, eventID);
			}
		}

		/**
		 * listid is passed through without any check, so a null or empty id is still sent whenever
		 * the context is non-null.
		 */
		public static void ListName(Context context, String listid) {
			onEvent(context, listid);
		}
	}

	// ==============================Promotion Copybook===============================//
	public static class GetFriend_Promotion {

		/**
		 * All eight methods of this group report under this one name and differ only in the second
		 * string, which equals the method's own name; Banner_click sends ("GetFriend_Promotion",
		 * "Banner_click").
		 */
		private static final String EVENT_NAME = "GetFriend_Promotion";

		private static void onEvent(Context ctx, String eventID) {
			if (ctx != null) {
				MobclickAgent.onEvent(ctx, EVENT_NAME, eventID);
			}
		}

		/**
		 * Interstitial, banner, native and quit-native each get a display method and a click
		 * method, giving the eight strings of this group.
		 */
		public static void Interstitial_display(Context context) {
			onEvent(context, "Interstitial_display");
		}

		public static void Interstitial_click(Context context) {
			onEvent(context, "Interstitial_click");
		}

		public static void Banner_display(Context context) {
			onEvent(context, "Banner_display");
		}

		public static void Banner_click(Context context) {
			onEvent(context, "Banner_click");
		}

		public static void Native_display(Context context) {
			onEvent(context, "Native_display");
		}

		public static void Native_click(Context context) {
			onEvent(context, "Native_click");
		}

		public static void Quit_native_display(Context context) {
			onEvent(context, "Quit_native_display");
		}

		public static void Quit_native_click(Context context) {
			onEvent(context, "Quit_native_click");
		}

	}

	// ==============================Promotion Copybook===============================//
	public static class Promote {

		/**
		 * Shared by the eight methods below, whose strings combine two prefixes (NCPI, Snap), two
		 * actions (Display, Click) and two suffixes (Banner, Quit): 2 × 2 × 2 = 8.
		 */
		private static final String EVENT_NAME = "Promote";

		private static void onEvent(Context ctx, String eventID) {
			if (ctx != null) {
				MobclickAgent.onEvent(ctx, EVENT_NAME, eventID);
			}
		}

		public static void NCPI_Display_Banner(Context context) {
			onEvent(context, "NCPI_Display_Banner");
		}

		public static void NCPI_Display_Quit(Context context) {
			onEvent(context, "NCPI_Display_Quit");
		}

		public static void NCPI_Click_Banner(Context context) {
			onEvent(context, "NCPI_Click_Banner");
		}

		/**
		 * Sends ("Promote", "NCPI_Click_Quit"); the Snap methods below follow the same naming with
		 * the other prefix.
		 */
		public static void NCPI_Click_Quit(Context context) {
			onEvent(context, "NCPI_Click_Quit");
		}

		public static void Snap_Display_Banner(Context context) {
			onEvent(context, "Snap_Display_Banner");
		}

		public static void Snap_Display_Quit(Context context) {
			onEvent(context, "Snap_Display_Quit");
		}

		public static void Snap_Click_Banner(Context context) {
			onEvent(context, "Snap_Click_Banner");
		}

		public static void Snap_Click_Quit(Context context) {
			onEvent(context, "Snap_Click_Quit");
		}

	}

	// ==============================Collect Copybook===============================//
	public static class Collect {

		private static final String EVENT_NAME = "Collect";

		/**
		 * Unlike the grouped wrappers, this one has no second string and uses the two-argument
		 * MobclickAgent.onEvent, so each call counts only under the event name "Collect".
		 */
		private static void onEvent(Context ctx) {
			if (ctx != null) {
				MobclickAgent.onEvent(ctx, EVENT_NAME);
			}
		}

		/**
		 * Shares the class name but declares a void return type, so Java treats it as a static
		 * method and not a constructor; calling it is the only way to send this event.
		 */
		public static void Collect(Context context) {
			onEvent(context);
		}

	}

	// ==============================Share Copybook===============================//
	public static class Share {

		private static final String EVENT_NAME = "Share";

		/**
		 * Same shape as Collect.onEvent: the event carries only the name "Share", and a null
		 * context sends nothing.
		 */
		private static void onEvent(Context ctx) {
			if (ctx != null) {
				MobclickAgent.onEvent(ctx, EVENT_NAME);
			}
		}

		/**
		 * A method, not a constructor, because of its void return type, despite matching the class
		 * name.
		 */
		public static void Share(Context context) {
			onEvent(context);
		}

	}

	// ==============================Rate Copybook===============================//
	public static class Rate {

		/**
		 * The four strings below repeat the event name as a prefix, e.g. Rate_Leftside sends
		 * ("Rate", "Rate_Leftside").
		 */
		private static final String EVENT_NAME = "Rate";

		private static void onEvent(Context ctx, String eventID) {
			if (ctx != null) {
				MobclickAgent.onEvent(ctx, EVENT_NAME, eventID);
			}
		}

		public static void Rate_Home(Context context) {
			onEvent(context, "Rate_Home");
		}

		public static void Rate_Back(Context context) {
			onEvent(context, "Rate_Back");
		}

		public static void Rate_Leftside(Context context) {
			onEvent(context, "Rate_Leftside");
		}

		public static void Rate_Video(Context context) {
			onEvent(context, "Rate_Video");
		}

	}

	// =============================Fullscreen============================== //
	public static class UnlockFullscreen {

		/**
		 * Strings in this group start with the class name, so each stays unique even when read
		 * apart from the event name, e.g. FB_click sends ("UnlockFullscreen",
		 * "UnlockFullscreen_FB_click").
		 */
		private static final String EVENT_NAME = "UnlockFullscreen";

		private static void onEvent(Context ctx, String eventID) {
			if (ctx != null) {
				MobclickAgent.onEvent(ctx, EVENT_NAME, eventID);
			}
		}

		/**
		 * The nine methods combine three prefixes (Smaato, FB, AdmobNoFloor) with three stages
		 * (request, impression, click).
		 */
		public static void Smaato_request(Context context) {
			onEvent(context, "UnlockFullscreen_Smaato_request");
		}

		public static void Smaato_impression(Context context) {
			onEvent(context, "UnlockFullscreen_Smaato_impression");
		}

		public static void Smaato_click(Context context) {
			onEvent(context, "UnlockFullscreen_Smaato_click");
		}

		public static void FB_request(Context context) {
			onEvent(context, "UnlockFullscreen_FB_request");
		}

		public static void FB_impression(Context context) {
			onEvent(context, "UnlockFullscreen_FB_impression");
		}

		public static void FB_click(Context context) {
			onEvent(context, "UnlockFullscreen_FB_click");
		}

		public static void AdmobNoFloor_request(Context context) {
			onEvent(context, "UnlockFullscreen_AdmobNoFloor_request");
		}

		public static void AdmobNoFloor_impression(Context context) {
			onEvent(context, "UnlockFullscreen_AdmobNoFloor_impression");
		}

		public static void AdmobNoFloor_click(Context context) {
			// Last of the nine strings in this group; the fullscreen groups that follow repeat
			// this same three-by-three layout.
			onEvent(context, "UnlockFullscreen_AdmobNoFloor_click");
		}

	}

	public static class PreviewBackFullscreen {

		/**
		 * Because each group keeps its own EVENT_NAME and onEvent, the strings here can change
		 * without touching the other fullscreen groups.
		 */
		private static final String EVENT_NAME = "PreviewBackFullscreen";

		private static void onEvent(Context ctx, String eventID) {
			if (ctx != null) {
				MobclickAgent.onEvent(ctx, EVENT_NAME, eventID);
			}
		}

		/**
		 * Sends ("PreviewBackFullscreen", "PreviewBackFullscreen_Smaato_request").
		 */
		public static void Smaato_request(Context context) {
			onEvent(context, "PreviewBackFullscreen_Smaato_request");
		}

		public static void Smaato_impression(Context context) {
			onEvent(context, "PreviewBackFullscreen_Smaato_impression");
		}

		public static void Smaato_click(Context context) {
			onEvent(context, "PreviewBackFullscreen_Smaato_click");
		}

		public static void FB_request(Context context) {
			onEvent(context, "PreviewBackFullscreen_FB_request");
		}

		public static void FB_impression(Context context) {
			onEvent(context, "PreviewBackFullscreen_FB_impression");
		}

		public static void FB_click(Context context) {
			onEvent(context, "PreviewBackFullscreen_FB_click");
		}

		public static void AdmobNoFloor_request(Context context) {
			onEvent(context, "PreviewBackFullscreen_AdmobNoFloor_request");
		}

		public static void AdmobNoFloor_impression(Context context) {
			onEvent(context, "PreviewBackFullscreen_AdmobNoFloor_impression");
		}

		public static void AdmobNoFloor_click(Context context) {
			onEvent(context, "PreviewBackFullscreen_AdmobNoFloor_click");
		}

	}

	public static class QuitNative {

		/**
		 * This group has three methods only, all with the FB prefix.
		 */
		private static final String EVENT_NAME = "QuitNative";

		private static void onEvent(Context ctx, String eventID) {
			// This group's wrapper has no null check, so a null context is passed on to
			// MobclickAgent instead of being dropped.
			MobclickAgent.onEvent(ctx, EVENT_NAME, eventID);
		}

		public static void FB_request(Context context) {
			onEvent(context, "QuitNative_FB_request");
		}

		public static void FB_impression(Context context) {
			onEvent(context, "QuitNative_FB_impression");
		}

		/**
		 * Sends ("QuitNative", "QuitNative_FB_click").
		 */
		public static void FB_click(Context context) {
			onEvent(context, "QuitNative_FB_click");
		}

	}

	public static class ShareNative {

		/**
		 * Six methods: two prefixes (FB, AdmobNoFloor) times three stages, with no Smaato methods.
		 */
		private static final String EVENT_NAME = "ShareNative";

		private static void onEvent(Context ctx, String eventID) {
			if (ctx != null) {
				MobclickAgent.onEvent(ctx, EVENT_NAME, eventID);
			}
		}

		/**
		 * Sends ("ShareNative", "ShareNative_FB_request").
		 */
		public static void FB_request(Context context) {
			onEvent(context, "ShareNative_FB_request");
		}

		public static void FB_impression(Context context) {
			onEvent(context, "ShareNative_FB_impression");
		}

		public static void FB_click(Context context) {
			onEvent(context, "ShareNative_FB_click");
		}

		public static void AdmobNoFloor_request(Context context) {
			onEvent(context, "ShareNative_AdmobNoFloor_request");
		}

		public static void AdmobNoFloor_impression(Context context) {
			onEvent(context, "ShareNative_AdmobNoFloor_impression");
		}

		public static void AdmobNoFloor_click(Context context) {
			onEvent(context, "ShareNative_AdmobNoFloor_click");
		}

	}

	public static class HomeNative {

		/**
		 * Same six-method layout as ShareNative, with this class name as the prefix of every
		 * string.
		 */
		private static final String EVENT_NAME = "HomeNative";

		private static void onEvent(Context ctx, String eventID) {
			if (ctx != null) {
				MobclickAgent.onEvent(ctx, EVENT_NAME, eventID);
			}
		}

		public static void FB_request(Context context) {
			onEvent(context, "HomeNative_FB_request");
		}

		public static void FB_impression(Context context) {
			onEvent(context, "HomeNative_FB_impression");
		}

		public static void FB_click(Context context) {
			onEvent(context, "HomeNative_FB_click");
		}

		/**
		 * Sends ("HomeNative", "HomeNative_AdmobNoFloor_request").
		 */
		public static void AdmobNoFloor_request(Context context) {
			onEvent(context, "HomeNative_AdmobNoFloor_request");
		}

		public static void AdmobNoFloor_impression(Context context) {
			onEvent(context, "HomeNative_AdmobNoFloor_impression");
		}

		public static void AdmobNoFloor_click(Context context) {
			onEvent(context, "HomeNative_AdmobNoFloor_click");
		}

	}

	public static class ShareSaveFullscreen {

		/**
		 * Nine methods in the fullscreen layout, each string prefixed with "ShareSaveFullscreen_".
		 */
		private static final String EVENT_NAME = "ShareSaveFullscreen";

		private static void onEvent(Context ctx, String eventID) {
			if (ctx != null) {
				MobclickAgent.onEvent(ctx, EVENT_NAME, eventID);
			}
		}

		public static void Smaato_request(Context context) {
			onEvent(context, "ShareSaveFullscreen_Smaato_request");
		}

		public static void Smaato_impression(Context context) {
			onEvent(context, "ShareSaveFullscreen_Smaato_impression");
		}

		public static void Smaato_click(Context context) {
			onEvent(context, "ShareSaveFullscreen_Smaato_click");
		}

		/**
		 * Sends ("ShareSaveFullscreen", "ShareSaveFullscreen_FB_request").
		 */
		public static void FB_request(Context context) {
			onEvent(context, "ShareSaveFullscreen_FB_request");
		}

		public static void FB_impression(Context context) {
			onEvent(context, "ShareSaveFullscreen_FB_impression");
		}

		public static void FB_click(Context context) {
			onEvent(context, "ShareSaveFullscreen_FB_click");
		}

		public static void AdmobNoFloor_request(Context context) {
			onEvent(context, "ShareSaveFullscreen_AdmobNoFloor_request");
		}

		public static void AdmobNoFloor_impression(Context context) {
			onEvent(context, "ShareSaveFullscreen_AdmobNoFloor_impression");
		}

		public static void AdmobNoFloor_click(Context context) {
			onEvent(context, "ShareSaveFullscreen_AdmobNoFloor_click");
		}

	}

	public static class ShareToHomeFullscreen {

		/**
		 * Nine methods in the fullscreen layout, each string prefixed with
		 * "ShareToHomeFullscreen_".
		 */
		private static final String EVENT_NAME = "ShareToHomeFullscreen";

		private static void onEvent(Context ctx, String eventID) {
			if (ctx != null) {
				MobclickAgent.onEvent(ctx, EVENT_NAME, eventID);
			}
		}

		public static void Smaato_request(Context context) {
			onEvent(context, "ShareToHomeFullscreen_Smaato_request");
		}

		public static void Smaato_impression(Context context) {
			onEvent(context, "ShareToHomeFullscreen_Smaato_impression");
		}

		public static void Smaato_click(Context context) {
			onEvent(context, "ShareToHomeFullscreen_Smaato_click");
		}

		public static void FB_request(Context context) {
			onEvent(context, "ShareToHomeFullscreen_FB_request");
		}

		public static void FB_impression(Context context) {
			onEvent(context, "ShareToHomeFullscreen_FB_impression");
		}

		public static void FB_click(Context context) {
			onEvent(context, "ShareToHomeFullscreen_FB_click");
		}

		/**
		 * Sends ("ShareToHomeFullscreen", "ShareToHomeFullscreen_AdmobNoFloor_request").
		 */
		public static void AdmobNoFloor_request(Context context) {
			onEvent(context, "ShareToHomeFullscreen_AdmobNoFloor_request");
		}

		public static void AdmobNoFloor_impression(Context context) {
			onEvent(context, "ShareToHomeFullscreen_AdmobNoFloor_impression");
		}

		public static void AdmobNoFloor_click(Context context) {
			onEvent(context, "ShareToHomeFullscreen_AdmobNoFloor_click");
		}

	}

	public static class ShareBackFullscreen {

		/**
		 * Nine methods in the fullscreen layout, each string prefixed with "ShareBackFullscreen_".
		 */
		private static final String EVENT_NAME = "ShareBackFullscreen";

		private static void onEvent(Context ctx, String eventID) {
			if (ctx != null) {
				MobclickAgent.onEvent(ctx, EVENT_NAME, eventID);
			}
		}

		public static void Smaato_request(Context context) {
			onEvent(context, "ShareBackFullscreen_Smaato_request");
		}

		public static void Smaato_impression(Context context) {
			onEvent(context, "ShareBackFullscreen_Smaato_impression");
		}

		/**
		 * Sends ("ShareBackFullscreen", "ShareBackFullscreen_Smaato_click").
		 */
		public static void Smaato_click(Context context) {
			onEvent(context, "ShareBackFullscreen_Smaato_click");
		}

		public static void FB_request(Context context) {
			onEvent(context, "ShareBackFullscreen_FB_request");
		}

		public static void FB_impression(Context context) {
			onEvent(context, "ShareBackFullscreen_FB_impression");
		}

		public static void FB_click(Context context) {
			onEvent(context, "ShareBackFullscreen_FB_click");
		}

		public static void AdmobNoFloor_request(Context context) {
			onEvent(context, "ShareBackFullscreen_AdmobNoFloor_request");
		}

		public static void AdmobNoFloor_impression(Context context) {
			onEvent(context, "ShareBackFullscreen_AdmobNoFloor_impression");
		}

		public static void AdmobNoFloor_click(Context context) {
			onEvent(context, "ShareBackFullscreen_AdmobNoFloor_click");
		}

	}

	public static class EditToShareFullscreen {

		/**
		 * Nine methods in the fullscreen layout, each string prefixed with
		 * "EditToShareFullscreen_".
		 */
		private static final String EVENT_NAME = "EditToShareFullscreen";

		private static void onEvent(Context ctx, String eventID) {
			if (ctx != null) {
				MobclickAgent.onEvent(ctx, EVENT_NAME, eventID);
			}
		}

		public static void Smaato_request(Context context) {
			onEvent(context, "EditToShareFullscreen_Smaato_request");
		}

		public static void Smaato_impression(Context context) {
			onEvent(context, "EditToShareFullscreen_Smaato_impression");
		}

		public static void Smaato_click(Context context) {
			onEvent(context, "EditToShareFullscreen_Smaato_click");
		}

		public static void FB_request(Context context) {
			onEvent(context, "EditToShareFullscreen_FB_request");
		}

		public static void FB_impression(Context context) {
			onEvent(context, "EditToShareFullscreen_FB_impression");
		}

		/**
		 * Sends ("EditToShareFullscreen", "EditToShareFullscreen_FB_click").
		 */
		public static void FB_click(Context context) {
			onEvent(context, "EditToShareFullscreen_FB_click");
		}

		public static void AdmobNoFloor_request(Context context) {
			onEvent(context, "EditToShareFullscreen_AdmobNoFloor_request");
		}

		public static void AdmobNoFloor_impression(Context context) {
			onEvent(context, "EditToShareFullscreen_AdmobNoFloor_impression");
		}

		public static void AdmobNoFloor_click(Context context) {
			onEvent(context, "EditToShareFullscreen_AdmobNoFloor_click");
		}

	}

	public static class EditToHomeFullscreen {

		/**
		 * Nine methods in the fullscreen layout, each string prefixed with
		 * "EditToHomeFullscreen_".
		 */
		private static final String EVENT_NAME = "EditToHomeFullscreen";

		private static void onEvent(Context ctx, String eventID) {
			if (ctx != null) {
				MobclickAgent.onEvent(ctx, EVENT_NAME, eventID);
			}
		}

		public static void Smaato_request(Context context) {
			onEvent(context, "EditToHomeFullscreen_Smaato_request");
		}

		public static void Smaato_impression(Context context) {
			onEvent(context, "EditToHomeFullscreen_Smaato_impression");
		}

		public static void Smaato_click(Context context) {
			onEvent(context, "EditToHomeFullscreen_Smaato_click");
		}

		public static void FB_request(Context context) {
			onEvent(context, "EditToHomeFullscreen_FB_request");
		}

		public static void FB_impression(Context context) {
			onEvent(context, "EditToHomeFullscreen_FB_impression");
		}

		public static void FB_click(Context context) {
			onEvent(context, "EditToHomeFullscreen_FB_click");
		}

		public static void AdmobNoFloor_request(Context context) {
			onEvent(context, "EditToHomeFullscreen_AdmobNoFloor_request");
		}

		/**
		 * Sends ("EditToHomeFullscreen", "EditToHomeFullscreen_AdmobNoFloor_impression").
		 */
		public static void AdmobNoFloor_impression(Context context) {
			onEvent(context, "EditToHomeFullscreen_AdmobNoFloor_impression");
		}

		public static void AdmobNoFloor_click(Context context) {
			onEvent(context, "EditToHomeFullscreen_AdmobNoFloor_click");
		}

	}

	public static class HomeFullscreen {

		/**
		 * Last group of the file, with the same nine-method fullscreen layout under the event name
		 * "HomeFullscreen".
		 */
		private static final String EVENT_NAME = "HomeFullscreen";

		private static void onEvent(Context ctx, String eventID) {
			if (ctx != null) {
				MobclickAgent.onEvent(ctx, EVENT_NAME, eventID);
			}
		}

		public static void Smaato_request(Context context) {
			onEvent(context, "HomeFullscreen_Smaato_request");
		}

		public static void Smaato_impression(Context context) {
			onEvent(context, "HomeFullscreen_Smaato_impression");
		}

		public static void Smaato_click(Context context) {
			onEvent(context, "HomeFullscreen_Smaato_click");
		}

		public static void FB_request(Context context) {
			onEvent(context, "HomeFullscreen_FB_request");
		}

		public static void FB_impression(Context context) {
			onEvent(context, "HomeFullscreen_FB_impression");
		}

		public static void FB_click(Context context) {
			onEvent(context, "HomeFullscreen_FB_click");
		}

		public static void AdmobNoFloor_request(Context context) {
			onEvent(context, "HomeFullscreen_AdmobNoFloor_request");
		}

		public static void AdmobNoFloor_impression(Context context) {
			onEvent(context, "HomeFullscreen_AdmobNoFloor_impression");
		}

		public static void AdmobNoFloor_click(Context context) {
			// Sends ("HomeFullscreen", "HomeFullscreen_AdmobNoFloor_click"); a null context sends
			// nothing.
			onEvent(context, "HomeFullscreen_AdmobNoFloor_click");
		}

	}

}
