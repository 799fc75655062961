/*
 * Home screen that routes taps to the app's features and handles leaving the app. On Lollipop and
 * later, onCreate draws content behind a transparent status bar; it also binds views through
 * ButterKnife and shows a one-time message dialog and icon setup based on a preference. OnClick
 * dispatches on view ID to photo editing, photo selection, collage, the sticker store, sharing,
 * rating and feedback. mLview acts as a popup menu that most of these actions hide. Back presses
 * go through exit, which needs two presses within two seconds.
 */
package com.qualarel.nocroppics.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qualarel.adnew.utils.SystemUtil;
import com.qualarel.adnew.widget.GfEAdDialog;
import com.qualarel.adnew.widget.GfIAdDialog;
import com.qualarel.adnew.widget.WidthRatioFrameLayout;
import com.qualarel.album.activity.ImagePickActivity;
import com.qualarel.nocroppics.R;
import com.qualarel.nocroppics.utils.CreateMessageUtils;
import com.qualarel.nocroppics.utils.DialogUtils;
import com.qualarel.moreapp.util.STAppUtils;
import com.qualarel.zphoto.activity.CustomActivity;
import com.qualarel.zphoto.jigsaw.activity.JigsawPickActivity;

public class MainActivity extends BaseActivityAppCompat{
	/**
	 * Time of the last back press that showed the toast. It is 0 until then, so the first press
	 * always shows the toast.
	 */
	private long mExitTime;
	@Bind(R.id.rl_feedback)
	LinearLayout mLview;
	@Bind(R.id.rl_local_ad)
	WidthRatioFrameLayout mLocalAd;
	/**
	 * Request code under which the sticker and font store is started.
	 */
	private static final int REQUEST_CODE_STICKER_STORE = 20000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// LAYOUT_STABLE with LAYOUT_FULLSCREEN lets the layout extend under the status bar, and
		// the transparent colour lets it show through; setStatusBarColor needs API 21.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			View decorView = getWindow().getDecorView();
			int option = 0;
			option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			decorView.setSystemUiVisibility(option);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
		// Bind has to follow setContentView so the IDs exist in the inflated layout; otherwise
		// findRequiredView throws.
		ButterKnife.bind(this);
		getIntent().getBooleanExtra("isNONeedGfAd", false);
		// When the create_icon preference does not hold a true message flag, the message dialog is
		// shown; setCreateIcon runs either way.
		boolean icon = getSharedPreferences("create_icon", 0).getBoolean("message", false);
		if (!icon) {
			DialogUtils.setShowMessage(this);
		}
		CreateMessageUtils.setCreateIcon(this);

	}


	/**
	 * Shows the full-screen ad dialog only when the package named by gf_pname is not installed,
	 * and gives it mHandler so that its messages can end the app.
	 */
	private void showGfIAdDialog() {
		if (!SystemUtil.AppExist(this, getString(R.string.gf_pname))) {
			GfIAdDialog gfIAdDialog = new GfIAdDialog(this, GfEAdDialog.STYLE_FULLSCREEN);
			gfIAdDialog.setHandler(mHandler);
			gfIAdDialog.show();
		}
	}

	private void showGfEAdDialog() {
	}

	/**
	 * Messages 0, 1 and 3 each finish this activity and then end the process with System.exit(0);
	 * any other what value is ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					MainActivity.this.finish();
					System.exit(0);
					break;
				case 1://gfE
					MainActivity.this.finish();
					System.exit(0);
					break;
				case 3://gfI
					MainActivity.this.finish();
					System.exit(0);
					break;

			}
		}

	};

	@OnClick({R.id.tv_share, R.id.rl_all_view, R.id.iv_home_ins,
			R.id.iv_home_rate, R.id.iv_home_more, R.id.rl_local_ad,
			R.id.tv_feedback, R.id.tv_edit, R.id.rl_main_select,
			R.id.tv_collage, R.id.tv_store})
	public void OnClick(View view) {
		// Every branch except iv_home_more, tv_edit and tv_collage hides mLview, and iv_home_more
		// is the only branch that shows it.
		switch (view.getId()) {
			case R.id.tv_share://分享
				handShare();
				mLview.setVisibility(View.GONE);
				break;
			case R.id.rl_all_view://返回可点
				mLview.setVisibility(View.GONE);
				break;
			case R.id.iv_home_ins://INs好评
				STAppUtils.startInstagramUserProfile(this, "nocroppics");
				mLview.setVisibility(View.GONE);
				break;
			case R.id.iv_home_rate://谷歌好评
				STAppUtils.searchAppInGooglePlay(
						this, getPackageName());
				mLview.setVisibility(View.GONE);
				break;
			case R.id.iv_home_more://更多
				mLview.setVisibility(View.VISIBLE);
				break;
			case R.id.rl_local_ad://广告点击后
				mLview.setVisibility(View.GONE);
				// Opens the store page for the gf_pname package only if that package is not
				// already installed.
				if (!SystemUtil.AppExist(this, getString(R.string.gf_pname))) {
					SystemUtil.openGoogleMarket1(this, getResources().getString(R.string.gf_pname));
				}
				break;
			case R.id.tv_feedback://意见反馈
				CreateMessageUtils.handFeedback(this);
				mLview.setVisibility(View.GONE);
				break;
			case R.id.tv_edit://photo
				Intent intentedit = new Intent(this, ImagePickActivity.class);
				// Passes CustomActivity's class name under param_key_target_activity_name for the
				// picker to read.
				intentedit.putExtra("param_key_target_activity_name", CustomActivity.class.getName());
				startActivity(intentedit);

				break;
			case R.id.rl_main_select:

				Intent intent = new Intent(this, SelectPhotoActivity.class);
				startActivity(intent);
				mLview.setVisibility(View.GONE);
				break;

			case R.id.tv_collage:
				startActivity(new Intent(this, JigsawPickActivity.class));

				break;
			case R.id.tv_store:
				mLview.setVisibility(View.GONE);
				int mType = 1;

				StickerFontStoreActivity.startActivityForResult(MainActivity.this, REQUEST_CODE_STICKER_STORE, mType);
				break;
			default:
				break;

		}
	}
    /*
     * 分享
     */

	private void handShare() {
		String sMsg = getString(R.string.download);
		// Shares the download text as plain text, with share_string as the subject, through a
		// chooser titled with this activity's title and started with request code 0.
		Intent intent_share = new Intent(Intent.ACTION_SEND);
		intent_share.setType("text/plain");
		intent_share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent_share.putExtra(Intent.EXTRA_SUBJECT,
				getString(R.string.share_string));
		intent_share.putExtra(Intent.EXTRA_TEXT, sMsg);
		intent_share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivityForResult(Intent.createChooser(
				intent_share, getTitle()), 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held key is handled, so key repeats while back is held down do
		// not count as a second press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	public void exit() {
		mLview.setVisibility(View.GONE);
		// Example: a press at 10,000 ms with mExitTime at 0 gives 10,000, which is more than 2000,
		// so the toast shows and mExitTime becomes 10,000. A press at 11,500 ms then gives 1,500,
		// so the activity finishes and the process exits.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
