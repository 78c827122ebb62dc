package com.galridex.drbraintraining.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.galridex.drbraintraining.advertisementmanager.AdvertisementManager;
import com.galridex.drbraintraining.loggingsystem.LoggingSystem;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cocos2d.nodes.CCDirector;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.logserver.LogServer;

/** Banners, icon ads and the house ad as the log server stand-in configures them. */
public class AdsTest extends GameTestBase {

	static final int NEND = AdvertisementManager.TYPE_NEND, ADMOB = AdvertisementManager.TYPE_ADMOB,
			IMOBILE = AdvertisementManager.TYPE_IMOBILE, APPC = AdvertisementManager.TYPE_APPC;
	/**
	 * The configured links have no scheme; these expected links start with http, so the app adds
	 * it.
	 */
	static final String APP1 = "http://www.galridex.example/app1", APP2 = "http://www.galridex.example/app2";

	LoggingSystem logging;
	AdvertisementManager ads;

	/** Launches and waits for the login reply and the house-ad and icon downloads; the first icon shows. */
	void launchWithAds() throws Exception
	{
		launch();
		logging = activity.m_loggingSystem;
		ads = logging.m_advertisementManager;
		// Both icon bitmaps and the icon view must exist, not just the house image.
		waitFor(() -> logging.m_houseAdsBitmap != null && ads.m_IconAdsBitmap[0] != null
				&& ads.m_IconAdsBitmap[1] != null && ads.IconView != null);
	}

	/** The banner slots that are VISIBLE. */
	List<FrameLayout> shownBanners()
	{
		List<FrameLayout> shown = new ArrayList<>();
		// A null slot is a network the configuration does not list.
		for (FrameLayout slot : ads.myAdsLayoutArray) if (slot != null && slot.getVisibility() == View.VISIBLE) shown.add(slot);
		return shown;
	}

	List<FrameLayout> only(int type)
	{
		// A one-element list, so it can be compared with shownBanners by equals.
		return Collections.singletonList(ads.myAdsLayoutArray[type]);
	}

	/** Taps the view at (x, y) pixels and returns the link it opened, or null. */
	String tapOpens(float x, float y)
	{
		// Cleared so that an intent left from an earlier tap is not taken for this one.
		shadowOf(activity).clearNextStartedActivities();
		tapView(x, y);
		idle(0.2f);
		Intent started = shadowOf(activity).getNextStartedActivity();
		if (started == null) return null;
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		return started.getDataString();
	}

	void homeFromResult()
	{
		// Gives the result scene a finished game, so it shows its Home button.
		MainData.CurrentGame = 1;
		MainData.RPSTime = 12.5f;
		CCDirector.sharedDirector().replaceScene(ResultScene.scene());
		idle(0.5f);
		assertNotNull(layer(ResultScene.class));
		tap(120, 260);
		idle(0.3f);
		assertNotNull(layer(TitleScene.class));
	}

	/**
	 * The house ad is timed by System.currentTimeMillis, which Robolectric does not move; passing
	 * wall time for it is moving its two time stamps back.
	 */
	void passWallClock(long ms)
	{
		// A show time of 0 means no house ad was shown; it is left at 0.
		if (logging.m_houseAdsShowTime != 0) logging.m_houseAdsShowTime -= ms;
		logging.m_houseAdsLastTime -= ms;
		idle(0.2f);
	}

	@Test
	public void job17_bannersAndIconAdsFollowTheLogServer() throws Exception
	{
		launchWithAds();
		// Only the four configured networks get a slot.
		for (int type : new int[] { NEND, ADMOB, IMOBILE, APPC }) assertNotNull(ads.myAdsLayoutArray[type]);
		assertNull(ads.myAdsLayoutArray[AdvertisementManager.TYPE_APPBANK]);
		assertNull(ads.myAdsLayoutArray[AdvertisementManager.TYPE_ADWHIRL]);
		assertEquals(1, shownBanners().size());
		for (String name : new String[] { "HOUSE_BITMAP", "ICON_BITMAP1", "ICON_BITMAP2" })
		{
			// The downloaded images are also stored as files.
			assertTrue(name, new File(activity.getFilesDir(), name).length() > 0);
		}

		// nend fails while it shows: the next configured network takes over.
		ads.setCurrAds(NEND);
		ads.didFailToReceiveAd("x");
		assertEquals(only(IMOBILE), shownBanners());

		// The loop re-picks within 30 s; with all weight on nend the pick must leave i-mobile.
		Arrays.fill(ads.myFreqArray, 0);
		ads.myFreqArray[NEND] = 10;
		// The icon at (60, 130) pixels opens a link; the bottom of the screen opens nothing.
		String first = tapOpens(60, 130);
		assertNull(tapOpens(100, 1200));
		idle(30);
		assertEquals(only(NEND), shownBanners());

		// The icon opens its link and the two icons alternate every 30 s.
		String second = tapOpens(60, 130);
		idle(30);
		String third = tapOpens(60, 130);
		assertEquals(APP1, first);
		// Either order, since the icon may already have switched between the first and second tap.
		assertEquals(new HashSet<>(Arrays.asList(APP1, APP2)), new HashSet<>(Arrays.asList(second, third)));

		// No banner in a game; one again on its result.
		tap(layer(TitleScene.class).PT_TITLE_TXT_RPS);
		idle(1);
		assertNotNull(layer(RPSScene.class));
		assertEquals(0, shownBanners().size());
		CCDirector.sharedDirector().replaceScene(ResultScene.scene());
		idle(0.5f);
		assertEquals(1, shownBanners().size());
	}

	@Test
	public void job18_houseAdAfterHomeBlocksTitleButtonsForFourSeconds() throws Exception
	{
		launchWithAds();
		homeFromResult();
		assertTrue(logging.isShowingHouseAds());
		assertEquals(View.VISIBLE, logging.m_houseAdsView.getVisibility());
		// The ad blocks touches while it shows.
		assertFalse(logging.m_canTouchAds);

		TitleScene title = layer(TitleScene.class);
		tap(title.PT_TITLE_TXT_RPS);
		idle(1);
		// The same title layer: the tap started no game.
		assertSame(title, layer(TitleScene.class));
		assertEquals(View.VISIBLE, logging.m_houseAdsView.getVisibility());

		passWallClock(4000);
		assertEquals(View.INVISIBLE, logging.m_houseAdsView.getVisibility());
		tap(title.PT_TITLE_TXT_RPS);
		idle(1);
		assertNotNull(layer(RPSScene.class));
	}

	@Test
	public void houseAdClosesOrOpensItsLinkAndComesOncePerFrequency() throws Exception
	{
		launchWithAds();
		homeFromResult();
		assertTrue(logging.isShowingHouseAds());
		// This tap closes the ad without opening its link.
		assertNull(tapOpens(520, 140));
		assertFalse(logging.isShowingHouseAds());
		assertEquals(View.INVISIBLE, logging.m_houseAdsView.getVisibility());
		assertTrue(logging.m_canTouchAds);

		// Within the one-minute frequency Home shows nothing.
		homeFromResult();
		assertFalse(logging.isShowingHouseAds());
		assertEquals(View.INVISIBLE, logging.m_houseAdsView.getVisibility());

		passWallClock(60000);
		homeFromResult();
		assertTrue(logging.isShowingHouseAds());
		assertEquals("http://www.galridex.example/house", tapOpens(100, 1200));
		assertEquals(View.INVISIBLE, logging.m_houseAdsView.getVisibility());
		assertTrue(logging.m_canTouchAds);
	}

	@Test
	public void failureOfAnotherNetworkKeepsItsBannerAndNextWrapsPastEmptySlots() throws Exception
	{
		launchWithAds();
		ads.setCurrAds(APPC);
		ads.didFailToReceiveAd("x");
		assertEquals(only(APPC), shownBanners());
		// From the last configured slot the scan passes the empty ones up to TYPE_COUNT and slot 0.
		ads.nextAds(APPC);
		assertEquals(only(NEND), shownBanners());
	}

	@Test
	public void bannerRotationPicksEachNetworkByItsRatio() throws Exception
	{
		launchWithAds();
		// A zero weight is never picked.
		Arrays.fill(ads.myFreqArray, 0);
		ads.myFreqArray[NEND] = 1;
		ads.myFreqArray[APPC] = 1;
		Set<FrameLayout> picked = new HashSet<>();
		// If each pick is even, missing one network in 64 picks has a chance of 2 x 0.5^64.
		for (int i = 0; i < 64; i++)
		{
			ads.randomRotateAds();
			picked.add(ads.myCurrAdsLayout);
		}
		assertEquals(new HashSet<>(Arrays.asList(ads.myAdsLayoutArray[NEND], ads.myAdsLayoutArray[APPC])), picked);
	}

	/** The reply names a new house-ad image while the one stored from an earlier run still loads. */
	@Test
	public void houseAdImageFollowsTheUrlThatChangedWhileTheOldOneLoaded() throws Exception
	{
		server.serveFile("/old.png", Files.readAllBytes(Paths.get("src/main/assets/ifc_good.png")));
		// Stored without a scheme, like the configured URLs.
		String host = System.getProperty(LogServer.PROPERTY).replace("http://", "");
		RuntimeEnvironment.getApplication().getSharedPreferences("preference", Context.MODE_PRIVATE).edit()
				.putString("HOUSE_ADS_IMG_URL", host + "old.png").commit();
		launch();
		logging = activity.m_loggingSystem;
		// The wait is on the width because the stored image may arrive first.
		waitFor(() -> logging.m_houseAdsBitmap != null && logging.m_houseAdsBitmap.getWidth() == 120);
	}

	@Test
	public void nextLoginSendsTheIdTheFirstReplyGave() throws Exception
	{
		// The index of this launch's first post.
		int before = server.posts().size();
		launchWithAds();
		// The first login sends no id; its reply supplies one.
		assertFalse(server.posts().get(before).containsKey("id"));
		String id = activity.getSharedPreferences("preference", Context.MODE_PRIVATE).getString("id", null);
		assertNotNull(id);

		int posted = server.posts().size();
		restart();
		// Waits for the login the new activity posts.
		waitFor(() -> server.posts().size() > posted);
		Map<String, String> login = server.posts().get(server.posts().size() - 1);
		assertEquals(id, login.get("id"));
	}
}
