/*
 * Shows the app settings list and handles each row by its Setting id: resolution choice, save
 * folder, rating, feedback, sharing, purchase restore and Instagram logout. Two arrays share their
 * rows, and the logged-in one adds a logout row. The adapter is switched between them when login
 * info arrives, either as an activity result or as a broadcast the fragment registers in onCreate
 * and unregisters in onDestroy. Both login paths parse and store the user info through
 * loadUserInfo. loginOut reverts the list and removes the stored info and WebView cookies.
 */
package com.qualarel.zphoto.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualarel.moreapp.util.STAppUtils;
import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.Constants;
import com.qualarel.zphoto.activity.PathSelectActivity;
import com.qualarel.zphoto.activity.RemoveAdActivity;
import com.qualarel.zphoto.analytics.EventUtil;
import com.qualarel.zphoto.bean.InstagramUserInfo;
import com.qualarel.zphoto.bean.Size;
import com.qualarel.zphoto.prefs.ApplicationPreference;
import com.qualarel.zphoto.utils.NoCropUtils;
import com.qualarel.zphoto.utils.PropertiesConfig;
import com.qualarel.zphoto.utils.SettingUtils;

import org.json.JSONException;

public class SettingFragment extends Fragment implements AdapterView.OnItemClickListener {

	private static final int REQUEST_CODE_LOGIN_INSTAGRAM = 1101;
	private final int REQUEST_CODE_SAVE_PATH = 10000;
	private final int REQUEST_CODE_REMOVE_AD = 10010;

	private SettingAdapter mAdapter;
	/**
	 * One shared row in both arrays, so a new save path appears whichever list is bound.
	 */
	private Setting mSavePathSetting;
	private LoginInstagramBroadCast mReceiver;
	private AlertDialog mLoginOutDialg;

	private long lastClick = 0;

	/**
	 * Array currently bound to the adapter at creation; later switches go directly through
	 * bindSettingList.
	 */
	private Setting[] mSettings = null;
	private Setting[] normalSetting = null;
	private Setting[]loginSetting = null;

	/**
	 * Raw user-info JSON; an empty value means not logged in and selects normalSetting.
	 */
	private String mTempUserInfo = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSavePathSetting = new Setting(Setting.SETTING_SAVE_PATH,
				R.string.save_dir,
				ApplicationPreference.getSavePath(getActivity()),
				R.drawable.ic_save_path);

		normalSetting = new Setting[] {
				new Setting(Setting.SETTING_RESOLUTION,
						R.string.image_quality, null,
						R.drawable.ic_result_resolution),
				mSavePathSetting,
				new Setting(Setting.SETTING_SCORE, R.string.score, null,
						R.drawable.score_icon),
				new Setting(Setting.SETTING_FEEDBACK, R.string.feedback, null,
						R.drawable.feedback_icon),
				new Setting(Setting.SETTING_SHARE, R.string.share, null,
						R.drawable.share_icon) };
		// Same rows as normalSetting plus a final logout row.
		loginSetting = new Setting[]{
			new Setting(Setting.SETTING_RESOLUTION,
					R.string.image_quality, null,
					R.drawable.ic_result_resolution),
			mSavePathSetting,
			new Setting(Setting.SETTING_SCORE, R.string.score, null,
					R.drawable.score_icon),
			new Setting(Setting.SETTING_FEEDBACK, R.string.feedback, null,
					R.drawable.feedback_icon),
			new Setting(Setting.SETTING_SHARE, R.string.share, null,
					R.drawable.share_icon),
			new Setting(Setting.SETTING_LOGIN_OUT, R.string.login_out_msg, null,
					R.drawable.ic_result_resolution) };
		
		// The starting list depends on whether login info is already held.
		if(TextUtils.isEmpty(mTempUserInfo)){
			mSettings = normalSetting;
		}else{
			mSettings = loginSetting;
		}

		mAdapter = new SettingAdapter(getActivity(), mSettings);
		
		//注册接收instagram 登录返回的信息的广播
		mReceiver = new LoginInstagramBroadCast();
		// The receiver stays registered until onDestroy, so a login broadcast can update the list
		// at any point while the fragment exists.
		IntentFilter filter = new IntentFilter();
		filter.addAction("intent.zphoto.setting.fragment.action");
		getActivity().registerReceiver(mReceiver, filter);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_setting,
				container, false);
		initViews(contentView);
		return contentView;
	}

	private void initViews(View contentView) {
		ListView lvSettings = (ListView) contentView
				.findViewById(R.id.lv_setting);
		lvSettings.setAdapter(mAdapter);
		lvSettings.setOnItemClickListener(this);
		if(!TextUtils.isEmpty(mTempUserInfo)){
			loadUserInfo(mTempUserInfo);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores clicks once the activity is gone or finishing, since every branch needs a live
		// activity.
		if (getActivity() == null || (getActivity() != null && getActivity().isFinishing())) {
			return;
		}
		Setting setting = (Setting) parent.getAdapter().getItem(position);
		switch (setting.id) {
		case Setting.SETTING_RESOLUTION: {
			showResolutionChooseDialog();
			break;
		}
		case Setting.SETTING_SAVE_PATH: {
			startPathSelectActivity();
			break;
		}
		case Setting.SETTING_UPDATE: {
			SettingUtils.update(getActivity());
			break;
		}
		case Setting.SETTING_SCORE: {
			SettingUtils.score(getActivity());
			break;
		}
		case Setting.SETTING_FEEDBACK: {
			SettingUtils.feedback(getActivity());
			break;
		}
		case Setting.SETTING_SHARE: {
			SettingUtils.share(getActivity());
			break;
		}
		case Setting.SETTING_FOLLOW:{
			SettingUtils.startUsInstagramPage(getActivity());
			break;
		}
		case Setting.SETTING_REMOVE_AD: {
			EventUtil.Home.menu_noads(getActivity());
			startRemoveAdActivity();
			break;
		}
		// Debounce: with lastClick at 1000 ms, a click at 1300 ms (300 ms later) is ignored and
		// lastClick stays 1000; lastClick starts at 0, so the first click always passes. The
		// restore runs only when Play services are available.
		case Setting.SETTING_BACKUP_BUY: {
			//忽略500毫秒内的重复点击
			long current = System.currentTimeMillis();
			if (current - lastClick > 500) {
				lastClick = current;
				if (NoCropUtils.checkPlayServices(getActivity())) {
					SettingUtils.restorePurchase(getActivity());
				}
			}
			break;
		}
		case Setting.SETTING_LOGIN_OUT:{
			// The builder is rebuilt on each click, but only the first dialog is created and then
			// reused on later clicks.
			AlertDialog.Builder builder = STAppUtils.getAlertDialogBuilder(getActivity());
			builder.setCancelable(true);
			builder.setMessage(getResources().getString(R.string.login_out_msg));
			builder.setPositiveButton(
					getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
							EventUtil.LOGIN.logout(getActivity());
							loginOut();
						}
					}
					);
			builder.setNegativeButton(getResources().getString(com.cyteto.adnew.R.string.cancel), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
				}
			});
			if (mLoginOutDialg == null ) {
				mLoginOutDialg = builder.create();
			}
			mLoginOutDialg.show();
			break;
		}
		}
	}

	/**
	 * The list is reverted before storage is cleared, so the UI shows logged-out even if the
	 * removal below throws, as any exception is swallowed.
	 */
	private void loginOut() {
		mTempUserInfo = "";
		mAdapter.bindSettingList(normalSetting);
		mAdapter.notifyDataSetChanged();
		try {
			// Removes the stored login info and clears both session and persistent WebView
			// cookies.
			PropertiesConfig.getConfig(getActivity()).remove(
					"userInfo");
			CookieManager cm = CookieManager.getInstance();
			cm.removeSessionCookie();
			cm.removeAllCookie();
		}catch (Exception e) {
		}
	}

	private void startPathSelectActivity() {
		startActivityForResult(
				new Intent(getActivity(), PathSelectActivity.class),
				REQUEST_CODE_SAVE_PATH);
	}
	
	private void startRemoveAdActivity(){
		startActivityForResult(new Intent(getActivity(), RemoveAdActivity.class), REQUEST_CODE_REMOVE_AD);
	}

	private DialogInterface.OnClickListener mResolutionDialogClicklistener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the index picked in the dialog, and it maps back into the same array that
			// built the labels, so the two must keep the same order.
			Size size = Constants.getResultResolutions()[which];
			EventUtil.Home.menu_resolution_selected(getActivity().getApplicationContext(), size.toString());
			ApplicationPreference
					.setResultResolution(getActivity().getApplicationContext(), size);
			dialog.dismiss();
		}
	};

	private void showResolutionChooseDialog() {
		// Labels use Size.toString, so each entry reads as its identifying value.
		Size[] sizes = Constants.getResultResolutions();
		String[] resolutionStrings = new String[sizes.length];
		// 以识别值显示
		for (int i = 0; i < sizes.length; i++) {
			Size s = sizes[i];
			resolutionStrings[i] = s.toString();
		}

		Size size = ApplicationPreference
				.getResultResolution(getActivity().getApplicationContext());
		// Preselects the stored resolution, or the first entry when it is not found.
		int selectedIndex = getSelectedResolutionIndex(size,
				Constants.getResultResolutions());

		Dialog dialog = STAppUtils
				.getAlertDialogBuilder(getActivity())
				.setSingleChoiceItems(resolutionStrings, selectedIndex,
						mResolutionDialogClicklistener).create();
		dialog.show();
	}

	/**
	 * Linear search for the first equal entry, defaulting to 0; size must be non-null because
	 * equals is called on it.
	 */
	private int getSelectedResolutionIndex(Size size, Size[] resultResolutions) {
		int selectedIndex = 0;
		int length = resultResolutions.length;
		for (int i = 0; i < length; i++) {
			if (size.equals(resultResolutions[i])) {
				selectedIndex = i;
				break;
			}
		}
		return selectedIndex;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled; a cancelled save-path or login flow changes
		// nothing.
		if (Activity.RESULT_OK == resultCode) {
			if (REQUEST_CODE_SAVE_PATH == requestCode) {
				Uri uri = data.getData();
				if (uri != null) {
					String savedPath = uri.getPath();
					changeSavePath(savedPath);
				}
			}else if(REQUEST_CODE_LOGIN_INSTAGRAM == requestCode){
				// Login info comes back as JSON in the "jsonToken" extra and switches the list to
				// the logged-in rows.
				String userInfo = data.getStringExtra("jsonToken");
				mTempUserInfo = userInfo;
				loadUserInfo(userInfo);
				mAdapter.bindSettingList(loginSetting);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Parsing comes first, so a JSONException skips storing the property and the info is not
	 * saved.
	 */
	private void loadUserInfo(String userInfo) {
		try {
			InstagramUserInfo.parseUserInfo(userInfo);
			PropertiesConfig.getConfig(getActivity()).setProperty(
					"userInfo", userInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Persists the path, then updates the shared row's subtitle and redraws the list.
	 */
	private void changeSavePath(String path) {
		ApplicationPreference.setSavePath(getActivity(), path);
		if (mSavePathSetting != null) {
			mSavePathSetting.content = path;
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * One settings row: id selects the click action, titleId and iconId are resources, and content
	 * is an optional subtitle.
	 */
	static class Setting {
		public static final int SETTING_RESOLUTION = 0;
		public static final int SETTING_SAVE_PATH = 1;
		public static final int SETTING_UPDATE = 2;
		public static final int SETTING_SCORE = 3;
		public static final int SETTING_FEEDBACK = 4;
		public static final int SETTING_SHARE = 5;
		public static final int SETTING_FOLLOW = 6;
		public static final int SETTING_REMOVE_AD = 7;
		public static final int SETTING_BACKUP_BUY = 8;
		public static final int SETTING_LOGIN_OUT = 9;

		public int id;
		public int titleId;
		public String content;
		public int iconId;

		public Setting(int id, int titleId, String content, int iconId) {
			this.id = id;
			this.titleId = titleId;
			this.content = content;
			this.iconId = iconId;
		}
	}

	/**
	 * Adapter over a replaceable Setting array; a null array shows as an empty list.
	 */
	private static class SettingAdapter extends BaseAdapter {

		private Setting[] mSettings;
		private Context mContext;
		private LayoutInflater mInflater;

		public SettingAdapter(Context context, Setting[] settings) {
			mSettings = settings;
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}
		
		/**
		 * Only swaps the array; callers call notifyDataSetChanged so the list redraws.
		 */
		public void bindSettingList(Setting[] settings){
			mSettings = settings;
		}

		@Override
		public int getCount() {
			return mSettings == null ? 0 : mSettings.length;
		}

		@Override
		public Setting getItem(int position) {
			return mSettings == null ? null : mSettings[position];
		}

		@Override
		public long getItemId(int position) {
			return mSettings == null ? 0 : getItem(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated only when no recycled view is supplied.
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.listitem_setting,
						parent, false);
			}
			Setting setting = getItem(position);
			ImageView ivIcon = (ImageView) convertView
					.findViewById(R.id.iv_setting_icon);
			TextView tvTitle = (TextView) convertView
					.findViewById(R.id.tv_setting_title);
			TextView tvContent = (TextView) convertView
					.findViewById(R.id.tv_setting_content);

			ivIcon.setImageResource(setting.iconId);
			tvTitle.setText(setting.titleId);
			// An empty or null subtitle hides the content view, which also clears any text left in
			// a recycled row.
			if (TextUtils.isEmpty(setting.content)) {
				tvContent.setVisibility(View.GONE);
			} else {
				tvContent.setVisibility(View.VISIBLE);
				tvContent.setText(setting.content);
			}
			return convertView;
		}
	}
	
	/**
	 * Handles the login broadcast by reading the user info already stored under "userInfo",
	 * storing it again through loadUserInfo and switching to the logged-in rows.
	 */
	class LoginInstagramBroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("intent.zphoto.setting.fragment.action".equals(action)){
				String userInfo = PropertiesConfig.getConfig(getActivity()).getProperty("userInfo");
				mTempUserInfo = userInfo;
				loadUserInfo(userInfo);
				mAdapter.bindSettingList(loginSetting);
				mAdapter.notifyDataSetChanged();
			}
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate; the activity must still be attached
		// here.
		if(mReceiver != null){
			getActivity().unregisterReceiver(mReceiver);
		}
	}
	
}
