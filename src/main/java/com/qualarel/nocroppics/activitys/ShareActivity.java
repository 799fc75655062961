/*
 * After photos are saved, offers ways to share them and shows ads, a rating prompt and an
 * Instagram prompt. onCreate reads the saved URIs from the intent, counts visits in the
 * "Ins_dialog" preferences to decide on the rating dialog, loads a native ad and sets up a back
 * interstitial. The share buttons build ACTION_SEND_MULTIPLE intents with the same URI list. The
 * back-home button sets isBackHome and shows the interstitial, so a later what-1 handler message
 * leads to goToMain.
 */
package com.qualarel.nocroppics.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.qualarel.adnew.newAd.AdNew1;
import com.qualarel.adnew.newAd.NativeAd1;
import com.qualarel.nocroppics.MyPhotoApplication;
import com.qualarel.nocroppics.R;
import com.qualarel.moreapp.util.STAppUtils;
import com.qualarel.nocroppics.utils.SystemUtil;
import com.qualarel.nocroppics.views.InsDialog;
import com.qualarel.nocroppics.views.ScoreDialog;
import com.qualarel.zphoto.utils.ToastUtils;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;

public class ShareActivity extends BaseActivityAppCompat implements View.OnClickListener, InsDialog.ScoreClickLinstener {

    private Toolbar mTb;
    /**
     * Holds the score_show and ins_show flags and the scorenumber visit counter.
     */
    SharedPreferences ins_dialog;
    private Context mContext;
    private ArrayList<Uri> mSaveUri;
    private View mProcessLayout;
    private boolean isCrop;
    private Uri mInstagramUri;

    public static final int TAG_INSTAGRAM = 0;
    /**
     * Registered with AdNew1 in initPNativeAd. A message with what 1 only acts once the back-home
     * button has set isBackHome, so such a message arriving earlier leaves the screen open.
     */
    private Handler mAdHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("AdHandler", "====" + msg.what);
            switch (msg.what) {
                case 1:
                    if (isBackHome) {
                        goToMain();
                    }
                    break;
            }
        }
    };
    private boolean isBackHome;
    private LinearLayout facebookNativeAdContainer;
    private NativeAd1 NativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Paired with removeElement in onDestroy.
        MyPhotoApplication.getApplication().addActivity(this);
        ins_dialog = getSharedPreferences("Ins_dialog",
                Context.MODE_PRIVATE);
        initViews();
        initScoreDialog();
        initNativeAd();

        initPNativeAd();
    }

    private void initPNativeAd() {
        // Preload the back interstitial ad
        AdNew1.getInstance(this).initBackInterstitial(125);
        // The handler is set before showBackInterstitial is called, and at that point isBackHome
        // is still false.
        AdNew1.getInstance(this).setHandler(mAdHandler);
        AdNew1.getInstance(this).showBackInterstitial();
    }

    private void initNativeAd() {
        facebookNativeAdContainer = (LinearLayout) findViewById(R.id.facebook_ad_container);
        NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView);
        // Both the layout container and the adView from the layout are passed to the same native
        // ad helper.
        NativeAd = new NativeAd1(this, "YOUR_FACEBOOK_PLACEMENT_ID", "YOUR_ADMOB_AD_UNIT_ID",
                facebookNativeAdContainer, adView);
        NativeAd.loadNativeExpressAd();
    }

    private void initScoreDialog() {
        ScoreDialog score = new ScoreDialog(this, TAG_INSTAGRAM);
        boolean ins_show = ins_dialog.getBoolean("score_show", false);
        score.setLikeClickListener(new ScoreDialog.ScoreClickLinstener() {
            @Override
            public void onNoScore(ScoreDialog exitNo, boolean isSelect) {
            }

            // Choosing yes stores score_show true, which stops both the prompt and the counting,
            // then looks up this app's own package in the store.
            @Override
            public void onYesScore(ScoreDialog exitN) {
                SharedPreferences.Editor edit = ins_dialog.edit();
                edit.putBoolean("score_show", true);
                edit.commit();
                STAppUtils.searchAppInGooglePlay(ShareActivity.this, getPackageName());
            }
        });
        // Trace: the counter defaults to 1. Visit 1 reads 1, shows nothing and stores 2; visit 2
        // reads 2 and stores 3; visit 3 reads 3 and shows the dialog. So visits 3, 5, 7 and onward
        // show it until score_show is set.
        if (!ins_show) {
            int insNumber = ins_dialog.getInt("scorenumber", 1);
            if (insNumber%2 != 0&&insNumber!=1) {
                score.show();
            }
            insNumber++;
            SharedPreferences.Editor edit = ins_dialog.edit();
            edit.putInt("scorenumber", insNumber);
            edit.commit();
        }
    }

    private void initInsDialog() {
        // onShow writes ins_show from the isSelect value the dialog reports. Once it is true, this
        // button skips the dialog and launches the app directly.
        boolean ins_show = ins_dialog.getBoolean("ins_show", false);

        final InsDialog ins = new InsDialog(this, TAG_INSTAGRAM, this);
        ins.setLikeClickListener(this);
        if (ins_show) {
            // The direct path uses this activity's onLaunchInstagram, as the dialog does.
            onLaunchInstagram(null);
        } else {

            ins.show();
        }
    }

    private float mDensity;
    private float MAX_Z_DP = 10;

    private void initViews() {
        mDensity = getResources().getDisplayMetrics().density;
        mContext = this;
        // The URI list and isCrop flag come from the launching intent; isCrop defaults to false.
        mSaveUri = getIntent().getParcelableArrayListExtra("saveUri");
        isCrop = getIntent().getBooleanExtra("isCrop", false);
        Log.e("getRealPath", "" + mSaveUri);

        findViewById(R.id.share_feedback).setOnClickListener(this);
        findViewById(R.id.share_instagram).setOnClickListener(this);
        findViewById(R.id.share_system).setOnClickListener(this);
        mProcessLayout = findViewById(R.id.process_layout);
        mProcessLayout.setOnClickListener(this);
        // The saved-in-album toast appears on every opening of this screen.
        ToastUtils.showToast(getApplicationContext(), R.string.saved_in_album, Toast.LENGTH_SHORT);

        findViewById(R.id.iv_share_back).setOnClickListener(this);
        findViewById(R.id.iv_share_back_home).setOnClickListener(this);
    }

    /**
     * Reads only the bounds first, then decodes with a sample size equal to the smaller of the
     * height and width ratios, so both decoded sides stay at or above the requested size. For a
     * 3000 by 4000 source and a 1000 by 1000 target, the ratios are 3 and 4, so the sample size is
     * 3. A source smaller than the target gives 0, which the decoder treats as 1.
     */
    private Bitmap createImageThumbnail(String filePath, int newHeight, int newWidth) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        int oldHeight = options.outHeight;
        int oldWidth = options.outWidth;

        int ratioHeight = oldHeight / newHeight;
        int ratioWidth = oldWidth / newWidth;

        int ratio = ratioHeight <= ratioWidth ? ratioHeight : ratioWidth;

        options.inSampleSize = ratio;
        options.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(filePath, options);

        return bm;
    }

    public void showProcessLayout() {
        mProcessLayout.setVisibility(View.VISIBLE);
    }

    public void hideProcessLayout() {
        mProcessLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share_back:
                onBackPressed();
                break;
            case R.id.iv_share_back_home:
                // The flag must be set before the interstitial is shown so the handler's message
                // routes to goToMain.
                isBackHome = true;
                AdNew1.getInstance(this).showBackInterstitial();
                break;
            case R.id.share_instagram:
                initInsDialog();
                break;
            case R.id.share_feedback:
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.send_text));
                    // The package named by cyteto_facebbok_package is targeted only when that
                    // string is non-empty and the app is installed; otherwise the system picks a
                    // receiver.
                    if (!TextUtils.isEmpty(getString(R.string.cyteto_facebbok_package))) {
                        boolean packageInstalled = SystemUtil.isPackageInstalled(this, getString(R.string.cyteto_facebbok_package));
                        if (packageInstalled)
                            intent.setPackage(getString(R.string.cyteto_facebbok_package));
                    }
                    intent.setType("image/*");
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mSaveUri);
                    startActivity(intent);
                } catch (Throwable e) {
                    // Sharing is skipped when no app can handle it
                }
                break;
            case R.id.share_system:
                SharePhoto(mSaveUri, Intent.ACTION_SEND_MULTIPLE);
                break;
        }
    }

    private void goToMain() {
        MyPhotoApplication.getApplication().exit();
        finish();
    }

    @Override
    public void onBackPressed() {
        // The transition is set before super so it applies to this finish.
        overridePendingTransition(R.anim.out_to_left, R.anim.in_from_right);
        super.onBackPressed();
    }

    /**
     * The second argument is used as the intent action, and the caller passes
     * ACTION_SEND_MULTIPLE. The chooser asks for an app every time, and the inner intent carries
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private void SharePhoto(ArrayList<Uri> list, String packageNmae) {
        Intent intent = new Intent(packageNmae);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
        Log.e("getUriListForImages", "getUriListForImages==" + list.toString());
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.send_text));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, "Please select"));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyPhotoApplication.getApplication().removeElement(this);
    }

    @Override
    public void onShow(InsDialog exitNo, boolean isSelect) {
        // Stores the dialog's isSelect as ins_show; when true, later taps on the Instagram button
        // bypass the dialog.
        SharedPreferences.Editor edit = ins_dialog.edit();
        edit.putBoolean("ins_show", isSelect);
        edit.commit();
    }

    @Override
    public void onLaunchInstagram(InsDialog enter) {
        Intent intentInst = getPackageManager()
                .getLaunchIntentForPackage("com.instagram.android");
        // getLaunchIntentForPackage returns null when the app is not installed, and then nothing
        // happens.
        if (intentInst == null) {
            return;
        }
        // The launch intent is reused but turned into a VIEW intent for a profile page, with flags
        // that clear the top and start a new task.
        intentInst.setData(Uri.parse("https://www.instagram.com/sample_account/"));
        intentInst.setAction("android.intent.action.VIEW");
        intentInst.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intentInst);
    }
}
