package com.qualarel.zphoto.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.qualarel.apps.bean.MediaData;
import com.qualarel.nocroppics.R;
import com.qualarel.stubs.server.PromoServer;
import com.qualarel.stubs.server.StandIns;
import com.qualarel.zphoto.Constants;
import com.qualarel.zphoto.bean.FontBean;
import com.qualarel.zphoto.bean.MediaInfo;
import com.qualarel.zphoto.bean.TopicInfo;
import com.qualarel.zphoto.bean.TopicPicInfo;
import com.qualarel.zphoto.db.RecommendDb;
import com.qualarel.zphoto.interfaces.OnLoadThemeCallback;
import com.qualarel.zphoto.interfaces.OnLoadThemePicCallback;
import com.qualarel.zphoto.interfaces.ReqFontInterface;
import com.qualarel.zphoto.jigsaw.activity.FreeJigsawActivity;
import com.qualarel.zphoto.manager.WebFontManager;
import com.qualarel.zphoto.prefs.ApplicationPreference;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Recommendation, themes and web fonts for a caller, from the servers' replacements. */
@RunWith(RobolectricTestRunner.class)
public class RecommendThemeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File data;
    private PromoServer server;

    @Before
    public void setUp() throws Exception {
        data = tmp.newFolder("data");
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void waitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void shareRecommendationIsStoredAndTheShareCardShowsAndOpensIt() throws Exception {
        StandIns.write(data, "recommend/adP3/1/app.properties", "appName=Photo Lock\npackageName=com.example.lock\n"
                + "type=0\ntitle=Lock your photos\ncontent=Keep them private\ndownDesc=Free\n");
        StandIns.write(data, "recommend/adP3/1/preview.png", png());
        server = StandIns.startPromoServer(data);
        Application app = RuntimeEnvironment.getApplication();
        RecommendDb db = new RecommendDb(app);

        RecommendDataManager.getInstance().reqEditRecommendInfo("share", app, Constants.SHARE_RECOMMEND_URL,
                list -> db.insertRecommendDB(list, 3));
        waitMain(() -> db.getLocalCacheData(3).size() == 1);
        assertEquals("com.example.lock", db.getLocalCacheData(3).get(0).getPackageName());
        assertTrue(db.getLocalCacheData(3).get(0).getPreviewUrl()
                .startsWith("http://livewp.vendor.example/files/recommend/adP3/1/preview.png"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(png());
        }
        ArrayList<MediaData> images = new ArrayList<MediaData>();
        images.add(new MediaData(1, photo.getPath(), "photo.png", 0, photo.length()));
        FreeJigsawActivity collage = Robolectric.buildActivity(FreeJigsawActivity.class,
                new Intent(app, FreeJigsawActivity.class).putExtra(FreeJigsawActivity.PARAM_KEY_IMAGES, images))
                .setup().get();
        File saveDir = new File(ApplicationPreference.getSavePath(app));
        int before = saveDir.list((d, n) -> n.endsWith(".jpg")).length;
        shadowOf(collage).clickMenuItem(R.id.action_save);
        waitMain(() -> saveDir.list((d, n) -> n.endsWith(".jpg")).length == before + 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Lock your photos", ((TextView) collage.findViewById(R.id.tv_photo_lock_title)).getText().toString());
        assertEquals("Keep them private", ((TextView) collage.findViewById(R.id.tv_photo_lock_desc)).getText().toString());

        while (shadowOf(collage).getNextStartedActivity() != null) {
            // drop what the save started
        }
        collage.findViewById(R.id.card_photo_lock).performClick();
        assertEquals(Constants.getGoogleAnalyticsUrl("com.example.lock", "share"),
                shadowOf(collage).getNextStartedActivity().getDataString());
    }

    @Test
    public void themesAndTheirPicturesLoad() throws Exception {
        StandIns.write(data, "themes/7/theme.properties", "name=Summer\n");
        for (int id = 1; id <= 4; id++) {
            StandIns.write(data, "themes/7/" + id + ".properties", "userName=user" + id + "\nlikes=" + (10 * id)
                    + "\ndesc=Picture " + id + "\nuid=u" + id + "\nlinks=http://example.invalid/" + id + "\ntype=1\n");
            StandIns.write(data, "themes/7/" + id + ".jpg", png());
        }
        server = StandIns.startPromoServer(data);

        CompletableFuture<List<TopicInfo>> themes = new CompletableFuture<List<TopicInfo>>();
        ThemeManager.getInstance(new OnLoadThemeCallback() {
            @Override
            public void onLoadSuccess(List<TopicInfo> topicList) {
                themes.complete(topicList);
            }

            @Override
            public void onLoadFailed() {
                themes.complete(null);
            }
        }).requestTopicInfoList();
        List<TopicInfo> list = themes.get(10, TimeUnit.SECONDS);
        assertEquals(1, list.size());
        assertEquals(7, list.get(0).getId());
        assertEquals("Summer", list.get(0).getName());
        assertEquals(3, list.get(0).getMediaInfos().size());
        assertEquals("http://moreapp.photo-ads.example/files/themes/7/1.jpg", list.get(0).getMediaInfos().get(0).getUrl());

        CompletableFuture<TopicPicInfo> pictures = new CompletableFuture<TopicPicInfo>();
        ThemeManager.getInstance(new OnLoadThemePicCallback() {
            @Override
            public void onLoadSuccess(TopicPicInfo info) {
                pictures.complete(info);
            }

            @Override
            public void onLoadFailed() {
                pictures.complete(null);
            }
        }).requestTopicPicInfo(2, 7, 5);
        TopicPicInfo page = pictures.get(10, TimeUnit.SECONDS);
        assertEquals(4, page.getmId());
        List<String> ids = new ArrayList<String>();
        for (MediaInfo m : page.getList()) {
            ids.add(m.getMediaId() + ":" + m.getUserName() + ":" + m.getLikeNumber());
        }
        assertEquals("[3:user3:30, 4:user4:40]", ids.toString());
    }

    @Test
    public void webFontsAreRequestedFromTheFontHostAndDelivered() throws Exception {
        // a minimal font host of the test's own (the font store's replacement belongs to the store)
        final List<String> posted = new ArrayList<String>();
        HttpServer fonts = null;
        for (int attempt = 0; fonts == null; attempt++) {
            try {
                fonts = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
            } catch (BindException e) {
                // the store tests' server holds the port while they run
                if (attempt == 120) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
        fonts.createContext("/funnyTuBeWeb/shop/sticker.do", ex -> {
            posted.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = ("{\"state\":10000,\"list\":[{\"id\":7,\"size\":1234,\"name\":\"Round\","
                    + "\"zipMd5\":\"abc\",\"zipUrl\":\"http://one.video-shop.example/f/7.zip\","
                    + "\"url\":\"http://one.video-shop.example/f/7.png\"}]}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, answer.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(answer);
            }
        });
        fonts.start();
        try {
            final List<FontBean> delivered = new ArrayList<FontBean>();
            WebFontManager.instance().addFontInterface(new ReqFontInterface() {
                @Override
                public void reqFontSuccess(ArrayList<FontBean> fontList) {
                    delivered.addAll(fontList);
                }

                @Override
                public void reqFontFail() {
                }

                @Override
                public void reqFontCancel(ArrayList<FontBean> fontList) {
                }
            });
            WebFontManager.instance().request();
            waitMain(() -> !delivered.isEmpty());
            assertTrue(posted.get(0), posted.get(0).contains("\"type\":2"));
            assertEquals(7, delivered.get(0).getId());
            assertEquals("Round", delivered.get(0).getName());
            assertEquals("http://one.video-shop.example/f/7.zip", delivered.get(0).getDownloadUrl());
        } finally {
            fonts.stop(0);
        }
    }
}
