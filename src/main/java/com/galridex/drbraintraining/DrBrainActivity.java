/*
 * Builds the screen as a frame layout that holds the cocos2d GL view. It then sets up the logging
 * system, which owns the ad manager, along with the sounds, the billing service and the title
 * scene, and starts a main-thread loop every 100 ms that feeds measured elapsed time to the ad
 * manager and the house-ad steps. The public proc methods can be called from any thread because
 * each posts its work to the UI thread. A no-ads purchase or restore goes through setPaid. The
 * more-apps web view sits in the same root layout, and Back removes it before leaving the
 * activity.
 */
package com.galridex.drbraintraining;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.galridex.drbraintraining.advertisementmanager.AdvertisementManager;
import com.galridex.drbraintraining.loggingsystem.LoggingSystem;
import com.galridex.drbraintraining.scene.MainData;
import com.galridex.drbraintraining.scene.TitleScene;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;

import stubs.billing.BillingService;
import stubs.leaderboard.LeaderboardService;

/**
 * The launcher activity: holds the game view, the logging system with its ads, the store and the
 * leaderboard, and runs the loop that drives the ads on the UI thread.
 */
public class DrBrainActivity extends Activity {

	public final static String ITEM_NOADS = "com.galridex.drbraintraining.noads";
	public final static String LEADERBOARD_ALLGAME = "DrBrain_AllGameTime";
	public final static String TWITTER_URL = "https://twitter.com/intent/tweet";
	/**
	 * Target gap in milliseconds between loop runs; the dt handed to the ads is the gap actually
	 * measured, which is larger when the main thread is busy.
	 */
	private final static int LOOP_INTERVAL = 100;

	/**
	 * Set in onCreate and never cleared, so it refers to the most recently created activity.
	 */
	private static DrBrainActivity _instance = null;
	public static DrBrainActivity getInstance() { return _instance; }

	public LoggingSystem m_loggingSystem;

	private FrameLayout m_rootLayout;
	private CCGLSurfaceView m_glView;
	private WebView m_webView = null;
	private BillingService m_billing;
	/**
	 * Carries from onPause to onResume whether the music was playing, so resume restarts it only
	 * if pause stopped it.
	 */
	private boolean m_musicPaused = false;

	private Handler m_handler = new Handler(Looper.getMainLooper());
	private long m_lastLoopTime;
	private Runnable m_loop = new Runnable() {
		public void run()
		{
			// dt is real elapsed uptime since the previous run, e.g. 100 ms plus any queue delay;
			// the first run measures from the value seeded in onCreate.
			long now = SystemClock.uptimeMillis();
			int dt = (int)(now - m_lastLoopTime);
			m_lastLoopTime = now;

			AdvertisementManager ads = m_loggingSystem.m_advertisementManager;
			ads.process(dt);
			ads.processIcon(dt);
			m_loggingSystem.processShowHouseAds();
			m_loggingSystem.processHouseAds();
			m_loggingSystem.processDetectHouseAds();

			// Reposting itself keeps the loop alive until onDestroy removes it.
			m_handler.postDelayed(this, LOOP_INTERVAL);
		}
	};

	private BillingService.Listener m_purchaseListener = new BillingService.Listener() {
		public void onPurchaseFinished(String item, boolean purchased)
		{
			// Only a completed purchase of the no-ads item marks the game paid; a cancelled
			// purchase or any other item changes nothing.
			if (purchased && ITEM_NOADS.equals(item)) setPaid();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		_instance = this;
		MainData.UseJapan = LoggingSystem.getLang().equals("ja");

		m_rootLayout = new FrameLayout(this);
		m_glView = new CCGLSurfaceView(this);
		m_glView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event)
			{
				// Only the press reaches the icon-ad hit test, so one tap is checked once rather
				// than also on move and release.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					m_loggingSystem.m_advertisementManager.detectIcon(event);
				}
				// The game view still gets the touch.
				return false;
			}
		});
		// The GL view is the root's first child, so views added to the root later, such as the web
		// view, draw above it.
		m_rootLayout.addView(m_glView);
		setContentView(m_rootLayout);

		m_loggingSystem = new LoggingSystem();
		m_loggingSystem.init(m_rootLayout);
		m_loggingSystem.login(this);

		// Must run before anything plays an effect or touches Global.BGM, as onPause does.
		Global.init(this);
		m_billing = new BillingService(this);

		CCDirector.sharedDirector().attachInView(m_glView);
		CCDirector.sharedDirector().runWithScene(TitleScene.scene());

		// A paid state stored on an earlier run turns the ads off at every launch; otherwise the
		// icon ads are enabled.
		if (MainData.shareInstance().isPaidVersion())
		{
			m_loggingSystem.m_advertisementManager.disableAds();
		}
		else
		{
			m_loggingSystem.m_advertisementManager.setShowIconAds();
		}

		// Seeds the loop's clock so its first dt spans only from here to the first run, not the
		// whole uptime.
		m_lastLoopTime = SystemClock.uptimeMillis();
		m_handler.post(m_loop);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		CCDirector.sharedDirector().pause();
		m_musicPaused = Global.BGM.isPlaying();
		if (m_musicPaused) Global.BGM.pause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		CCDirector.sharedDirector().resume();
		if (m_musicPaused) Global.BGM.start();
		m_musicPaused = false;
	}

	@Override
	protected void onDestroy()
	{
		// Without this the handler would keep reposting the loop after the activity is destroyed.
		m_handler.removeCallbacks(m_loop);
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// Back first closes an open web view, and only with none shown does it leave the activity.
		if (m_webView != null)
		{
			m_rootLayout.removeView(m_webView);
			m_webView = null;
		}
		else
		{
			super.onBackPressed();
		}
	}

	/**
	 * Marks the game paid: the no-ads state is stored, banners stay off and the title hides its
	 * no-ads button.
	 */
	private void setPaid()
	{
		MainData.SetPayedVersion();
		m_loggingSystem.m_advertisementManager.disableAds();
		if (TitleScene.getInstance() != null) TitleScene.getInstance().hideAds();
	}

	/**
	 * The result arrives later in m_purchaseListener, not as a return value.
	 */
	public void purchaseProc()
	{
		runOnUiThread(new Runnable() {
			public void run()
			{
				m_billing.purchase(DrBrainActivity.this, ITEM_NOADS, m_purchaseListener);
			}
		});
	}

	/**
	 * Does nothing unless the billing service already owns the no-ads item.
	 */
	public void restoreProcs()
	{
		runOnUiThread(new Runnable() {
			public void run()
			{
				if (m_billing.getOwnedItems().contains(ITEM_NOADS)) setPaid();
			}
		});
	}

	/**
	 * Submits the finished overall time in milliseconds; a run that timed out has no time.
	 */
	public void submitScores()
	{
		runOnUiThread(new Runnable() {
			public void run()
			{
				if (!MainData.FlagDie30Secone)
				{
					// AllGameTime is in seconds and the cast truncates, e.g. 52.3456 s is
					// submitted as 52345.
					LeaderboardService.submitScore(LEADERBOARD_ALLGAME, (long)(MainData.AllGameTime * 1000));
				}
			}
		});
	}

	public void showLeaderBoard()
	{
		runOnUiThread(new Runnable() {
			public void run()
			{
				LeaderboardService.showBoard(DrBrainActivity.this, LEADERBOARD_ALLGAME);
			}
		});
	}

	public void TwitterProc(final String desc, final String url)
	{
		runOnUiThread(new Runnable() {
			public void run()
			{
				// appendQueryParameter encodes the text and link, so spaces or ampersands in them
				// cannot break the query.
				Uri uri = Uri.parse(TWITTER_URL).buildUpon()
						.appendQueryParameter("text", desc)
						.appendQueryParameter("url", url)
						.build();
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		});
	}

	/**
	 * Shows the more-apps page in a web view over the game; Back closes it.
	 */
	public void setWebView()
	{
		runOnUiThread(new Runnable() {
			public void run()
			{
				// A second call while the page is open does nothing, so at most one web view is
				// added.
				if (m_webView != null) return;
				m_webView = new WebView(DrBrainActivity.this);
				m_webView.setWebViewClient(new WebViewClient());
				m_webView.loadUrl(getString(R.string.moreapps_url));
				m_rootLayout.addView(m_webView);
			}
		});
	}
}
