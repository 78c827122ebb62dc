/*
 * Checks the title's and result's buttons and the language by tapping them and reading Robolectric
 * shadows: the sound pool for button effects, started intents for the Twitter page, the latest
 * alert dialog for the leaderboard, the view tree for the more-apps web view, and the billing stub
 * for the no-ads item. overallResult skips the six games by setting MainData.AllGameTime and
 * replacing the scene with ResultScene directly, so the result's buttons are tested at a chosen
 * total. The language test sets the default Locale before each launch or restart.
 */
package com.galridex.drbraintraining.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galridex.drbraintraining.DrBrainActivity;
import com.galridex.drbraintraining.Global;
import com.galridex.drbraintraining.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowSoundPool;

import stubs.billing.BillingService;

/** The title's and the result's buttons, and the language. */
public class TitleResultTest extends GameTestBase {

	/**
	 * The store page the Twitter link must carry as its url parameter.
	 */
	static final String STORE = "https://play.google.com/store/apps/details?id=com.galridex.drbraintraining";

	static ShadowSoundPool effects() throws Exception
	{
		// EffectPool is a private static field, read by reflection with a null target so its
		// shadow can report which effects were played.
		Field f = Global.class.getDeclaredField("EffectPool");
		f.setAccessible(true);
		return shadowOf((SoundPool) f.get(null));
	}

	/** Taps "tap to start" where the title shows it in the device's language. */
	void startOverall()
	{
		TitleScene title = layer(TitleScene.class);
		// The Japanese and English "tap to start" images sit at different points, so the tap
		// follows MainData.UseJapan.
		tap(MainData.UseJapan ? title.PT_TITLE_TXT_TAPTOSTART : title.PT_TITLE_TXT_TAPTOSTART_EN);
		idle(0.1f);
		assertNotNull(layer(RPSScene.class));
		// Game index 0 is rock-paper-scissors, the first of the overall run, as the layer check
		// above confirms.
		assertEquals(0, MainData.CurrentGame);
	}

	/** Starts an overall run from the title and lets it end at once with the given total time. */
	ResultScene overallResult(float total)
	{
		startOverall();
		// Set after the run has started, so the result scene formats this total rather than a
		// played one.
		MainData.AllGameTime = total;
		CCDirector.sharedDirector().replaceScene(ResultScene.scene());
		idle(0.1f);
		return layer(ResultScene.class);
	}

	/** The started activity is Twitter's post page with the store link; returns its text. */
	String twitterText()
	{
		// Each call takes the next started intent off the queue, so successive checks see
		// successive launches.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		Uri uri = intent.getData();
		// The query must follow TWITTER_URL directly, with url and text as its parameters.
		assertTrue(uri.toString(), uri.toString().startsWith(DrBrainActivity.TWITTER_URL + "?"));
		assertEquals(STORE, uri.getQueryParameter("url"));
		String text = uri.getQueryParameter("text");
		assertFalse(text.trim().isEmpty());
		return text;
	}

	void assertLeaderboardShown(AlertDialog dialog)
	{
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		// The dialog's title names the overall leaderboard.
		assertEquals(DrBrainActivity.LEADERBOARD_ALLGAME, shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void soundButtonSilencesMusicAndEffectsAndIsKeptAcrossRestarts() throws Exception
	{
		// Once created, the music player refuses calls made in a wrong state as on a device (it goes
		// to its error state and plays no more): e.g. start() after stop(), pause() before start().
		ShadowMediaPlayer.setCreateListener((player, shadow) -> new Handler(Looper.getMainLooper())
				.post(() -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE)));
		launch();
		TitleScene title = layer(TitleScene.class);
		assertTrue(Global.BGM.isPlaying());

		// The same button toggles sound off and on, swapping which of the two buttons is visible.
		tap(title.PT_TITLE_BTN_SOUND);
		assertFalse(Global.BGM.isPlaying());
		assertTrue(title.BtnNoSound.isVisible());
		assertFalse(title.BtnSound.isVisible());
		// Cleared so only the ranking tap below can count as a played button sound.
		effects().clearPlayed();
		tap(title.PT_TITLE_BTN_RANKING);
		assertFalse("button sound while off", effects().wasResourcePlayed(R.raw.se_button));

		tap(title.PT_TITLE_BTN_SOUND);
		assertTrue(Global.BGM.isPlaying());
		assertTrue(title.BtnSound.isVisible());
		assertFalse(title.BtnNoSound.isVisible());
		tap(title.PT_TITLE_BTN_RANKING);
		assertTrue("button sound while on", effects().wasResourcePlayed(R.raw.se_button));

		// off is kept across a restart, and turning it on then plays the music again
		tap(title.PT_TITLE_BTN_SOUND);
		restart();
		title = layer(TitleScene.class);
		assertFalse("music after restart with sound off", Global.BGM.isPlaying());
		tap(title.PT_TITLE_BTN_RANKING);
		assertFalse("button sound after restart", effects().wasResourcePlayed(R.raw.se_button));
		assertTrue("title shows the no-sound button", title.BtnNoSound.isVisible());
		assertFalse(title.BtnSound.isVisible());
		tap(title.PT_TITLE_BTN_SOUND);
		assertTrue("music after turning sound on", Global.BGM.isPlaying());
	}

	@Test
	public void rankingButtonShowsLeaderboardOnTitleAndResult()
	{
		launch();
		tap(layer(TitleScene.class).PT_TITLE_BTN_RANKING);
		AlertDialog fromTitle = ShadowAlertDialog.getLatestAlertDialog();
		assertLeaderboardShown(fromTitle);
		fromTitle.dismiss();

		// 50 is just a total to reach the result scene; the leaderboard checked is the overall one
		// whatever the time.
		overallResult(50f);
		tap(360, 260);
		AlertDialog fromResult = ShadowAlertDialog.getLatestAlertDialog();
		// A new dialog must be shown, not the dismissed title one.
		assertNotSame(fromTitle, fromResult);
		assertLeaderboardShown(fromResult);
	}

	@Test
	public void twitterButtonOpensPostPageAndOverallResultTellsTheBest()
	{
		// Seeded before launch so the stored best, 55.555, stays BEST over the run's slower 61.5.
		RuntimeEnvironment.getApplication().getSharedPreferences("Preference", Context.MODE_PRIVATE)
				.edit().putFloat("ALLBEST", 55.555f).commit();
		launch();
		tap(layer(TitleScene.class).PT_TITLE_BTN_TWITTER);
		assertTrue(twitterText().contains("Dr Brain Training"));

		ResultScene result = overallResult(61.5f);
		assertEquals("BEST : 55.555", result.BestTimeLabel.getString());
		tap(240, 260);
		String text = twitterText();
		// The shared text tells the best, formatted to three decimals, while the current time,
		// which would read "61.500", is left out.
		assertTrue(text, text.contains(String.format("%.3f", 55.555f)));
		assertFalse(text, text.contains("61.500"));
	}

	@Test
	public void moreAppsOpensWebViewOverGameAndBackClosesIt()
	{
		launch();
		View game = gameView();
		ViewGroup root = (ViewGroup) game.getParent();
		tap(layer(TitleScene.class).PT_TITLE_BTN_MOREAPP);

		WebView web = null;
		// Scans the game view's parent for a WebView; if there were several the last one wins.
		for (int i = 0; i < root.getChildCount(); i++)
		{
			if (root.getChildAt(i) instanceof WebView) web = (WebView) root.getChildAt(i);
		}
		assertNotNull("web view shown", web);
		// A higher child index draws above the game view.
		assertTrue(root.indexOfChild(web) > root.indexOfChild(game));
		assertEquals(activity.getString(R.string.moreapps_url), shadowOf(web).getLastLoadedUrl());

		activity.onBackPressed();
		idle(0.1f);
		// Back removes the web view and keeps the activity running, with the game view back as the
		// first child and the title still shown.
		assertEquals(-1, root.indexOfChild(web));
		assertFalse(activity.isFinishing());
		assertEquals(0, root.indexOfChild(game));
		assertNotNull(layer(TitleScene.class));
	}

	@Test
	public void noAdsPurchaseUnpaidChangesNothingAndPaidHidesButtonAfterRestart()
	{
		launch();
		TitleScene title = layer(TitleScene.class);
		// The billing stub has not marked the item owned, so the tap changes nothing.
		tap(title.PT_TITLE_BTN_NOADS);
		idle(0.5f);
		assertTrue(title.BtnNoAds.isVisible());
		assertFalse(MainData.shareInstance().isPaidVersion());
		assertFalse(activity.m_loggingSystem.m_advertisementManager.myNoAdsFlag);

		// Marked owned in the billing stub; the change is read only after the restart.
		BillingService.setOwned(DrBrainActivity.ITEM_NOADS, true);
		restart();
		assertFalse(layer(TitleScene.class).BtnNoAds.isVisible());
		assertTrue(MainData.shareInstance().isPaidVersion());
		assertTrue(activity.m_loggingSystem.m_advertisementManager.myNoAdsFlag);
	}

	/**
	 * Only direct children that are labels are collected, in child order.
	 */
	static List<String> labels(CCNode layer)
	{
		List<String> texts = new ArrayList<>();
		for (CCNode n : layer.getChildren())
		{
			if (n instanceof CCLabel) texts.add(((CCLabel) n).getString());
		}
		return texts;
	}

	@Test
	public void japaneseDeviceGetsJapaneseTextsAndImagesOthersEnglish()
	{
		// Set before launch, since MainData.UseJapan is already decided once the launch returns.
		Locale.setDefault(Locale.JAPAN);
		launch();
		assertTrue(MainData.UseJapan);
		tap(layer(TitleScene.class).PT_TITLE_BTN_TWITTER);
		assertTrue(twitterText().contains("チャレンジ！脳トレ"));
		startOverall(); // the Japanese "tap to start" image, at its own place
		assertTrue(labels(layer(RPSScene.class)).contains("に従おう！"));

		Locale.setDefault(Locale.US);
		// The restart picks up the new default locale, turning the game to English.
		restart();
		assertFalse(MainData.UseJapan);
		tap(layer(TitleScene.class).PT_TITLE_BTN_TWITTER);
		assertFalse(twitterText().contains("チャレンジ"));
		startOverall();
		List<String> texts = labels(layer(RPSScene.class));
		assertTrue(texts.contains("Follow the instruction!"));
		assertFalse(texts.contains("に従おう！"));
	}
}
