/*
 * Robolectric tests serve promotion and theme content from a local server built over files written
 * into a temporary folder, then read that content back through the app's own managers. The first
 * test stores a share recommendation into RecommendDb through RecommendDataManager. It then saves
 * a one-photo free collage and checks that a card shows that recommendation and that clicking the
 * card opens its link. The second test loads the theme list and one page of a theme's pictures
 * through ThemeManager callbacks. Each test starts its own server, and tearDown stops it.
 */
package com.qualarel.zphoto.net;

import static com.qualarel.JobHelp.photo;
import static com.qualarel.JobHelp.png;
import static com.qualarel.JobHelp.save;
import static com.qualarel.JobHelp.saveDir;
import static com.qualarel.JobHelp.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.qualarel.apps.bean.MediaData;
import com.qualarel.nocroppics.R;
import com.qualarel.stubs.server.PromoServer;
import com.qualarel.stubs.server.StandIns;
import com.qualarel.zphoto.Constants;
import com.qualarel.zphoto.bean.MediaInfo;
import com.qualarel.zphoto.bean.TopicInfo;
import com.qualarel.zphoto.bean.TopicPicInfo;
import com.qualarel.zphoto.db.RecommendDb;
import com.qualarel.zphoto.interfaces.OnLoadThemeCallback;
import com.qualarel.zphoto.interfaces.OnLoadThemePicCallback;
import com.qualarel.zphoto.jigsaw.activity.FreeJigsawActivity;

import java.io.File;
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

/** Recommendation and themes for a caller, from the servers' replacement. */
@RunWith(RobolectricTestRunner.class)
public class RecommendThemeTest {

    /**
     * A fresh folder for each test, so each server sees only the files that test writes.
     */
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
        // server is still null when a test fails before starting one.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void shareRecommendationIsStoredAndTheShareCardShowsAndOpensIt() throws Exception {
        // The fields of one recommendation under adP3, with its preview image written beside it.
        StandIns.write(data, "recommend/adP3/1/app.properties", "appName=Photo Lock\npackageName=com.example.lock\n"
                + "type=0\ntitle=Lock your photos\ncontent=Keep them private\ndownDesc=Free\n");
        StandIns.write(data, "recommend/adP3/1/preview.png", png(8, 8, Color.BLUE));
        server = StandIns.startPromoServer(data);
        Application app = RuntimeEnvironment.getApplication();
        RecommendDb db = new RecommendDb(app);

        // The request returns before the data arrives; the callback stores the list under type 3,
        // and waitFor polls until one row is there.
        RecommendDataManager.getInstance().reqEditRecommendInfo("share", app, Constants.SHARE_RECOMMEND_URL,
                list -> db.insertRecommendDB(list, 3));
        waitFor(() -> db.getLocalCacheData(3).size() == 1);
        assertEquals("com.example.lock", db.getLocalCacheData(3).get(0).getPackageName());
        // The preview link is rooted at the server's files path; startsWith lets the stored link
        // carry more after that prefix.
        assertTrue(db.getLocalCacheData(3).get(0).getPreviewUrl()
                .startsWith("http://livewp.vendor.example/files/recommend/adP3/1/preview.png"));

        File photo = photo(Color.BLUE);
        ArrayList<MediaData> images = new ArrayList<MediaData>();
        images.add(new MediaData(1, photo.getPath(), "photo.png", 0, photo.length()));
        FreeJigsawActivity collage = Robolectric.buildActivity(FreeJigsawActivity.class,
                new Intent(app, FreeJigsawActivity.class).putExtra(FreeJigsawActivity.PARAM_KEY_IMAGES, images))
                .setup().get();
        save(saveDir(), () -> shadowOf(collage).clickMenuItem(R.id.action_save));
        // After the save, the card's title and text are the stored recommendation's title and
        // content.
        assertEquals("Lock your photos", ((TextView) collage.findViewById(R.id.tv_photo_lock_title)).getText().toString());
        assertEquals("Keep them private", ((TextView) collage.findViewById(R.id.tv_photo_lock_desc)).getText().toString());

        // Empties the started-activity queue so the next entry read is the one the card click
        // starts.
        while (shadowOf(collage).getNextStartedActivity() != null) {
            // drop what the save started
        }
        collage.findViewById(R.id.card_photo_lock).performClick();
        // The card opens the link Constants builds for the recommended package with the share
        // source.
        assertEquals(Constants.getGoogleAnalyticsUrl("com.example.lock", "share"),
                shadowOf(collage).getNextStartedActivity().getDataString());
    }

    @Test
    public void themesAndTheirPicturesLoad() throws Exception {
        StandIns.write(data, "themes/7/theme.properties", "name=Summer\n");
        // Theme 7 gets pictures 1 to 4, each with likes of ten times its id.
        for (int id = 1; id <= 4; id++) {
            StandIns.write(data, "themes/7/" + id + ".properties", "userName=user" + id + "\nlikes=" + (10 * id)
                    + "\ndesc=Picture " + id + "\nuid=u" + id + "\nlinks=http://example.invalid/" + id + "\ntype=1\n");
            StandIns.write(data, "themes/7/" + id + ".jpg", png(8, 8, Color.BLUE));
        }
        server = StandIns.startPromoServer(data);

        // Futures carry the callback results to the test thread; a failed load completes with
        // null, so the asserts fail at once rather than after the timeout.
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
        // The list entry carries three of the four pictures, starting with picture 1 under the
        // server's files path.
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
            // Formats each picture as id:user:likes, so one string checks both the order and the
            // parsed fields.
            ids.add(m.getMediaId() + ":" + m.getUserName() + ":" + m.getLikeNumber());
        }
        assertEquals("[3:user3:30, 4:user4:40]", ids.toString());
    }
}
