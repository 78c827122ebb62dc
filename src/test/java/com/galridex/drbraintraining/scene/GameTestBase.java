package com.galridex.drbraintraining.scene;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galridex.drbraintraining.DrBrainActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.billing.BillingService;
import stubs.logserver.LogServer;

/**
 * Starts the game as a player does: the activity under Robolectric, the log server stand-in on this
 * machine, taps on the game view and time passed on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class GameTestBase {

	// nend's key is sent blank, as a server may send any element empty.
	static final String AD_CONFIG =
			"<HOUSEAD><LINK_URL>www.galridex.example/house</LINK_URL><IMG_URL>{host}/house.png</IMG_URL>"
			+ "<FREQUENCY>1</FREQUENCY></HOUSEAD>"
			+ "<AD><NEND><APIKEY></APIKEY><SPOTID>11</SPOTID><RATIO>40</RATIO></NEND>"
			+ "<ADMOB><PUBLISHERID>pub-1</PUBLISHERID><RATIO>30</RATIO></ADMOB>"
			+ "<IMOBILE><PUBLISHERID>im-1</PUBLISHERID><MEDIAID>21</MEDIAID><SPOTID>22</SPOTID><RATIO>20</RATIO></IMOBILE>"
			+ "<APPC><MEDIAKEY>appc-1</MEDIAKEY><RATIO>10</RATIO></APPC></AD>"
			+ "<ICONAD><IMG1_URL>{host}/icon1.png</IMG1_URL><LINK1_URL>www.galridex.example/app1</LINK1_URL>"
			+ "<IMG2_URL>{host}/icon2.png</IMG2_URL><LINK2_URL>www.galridex.example/app2</LINK2_URL></ICONAD>";

	static LogServer server;

	ActivityController<DrBrainActivity> controller;
	DrBrainActivity activity;

	static synchronized void startServer() throws Exception
	{
		// One server serves every test in the JVM; synchronized so it starts once.
		if (server != null) return;
		server = new LogServer(AD_CONFIG);
		server.serveFile("/house.png", Files.readAllBytes(Paths.get("src/main/assets/obj_chara.png")));
		server.serveFile("/icon1.png", Files.readAllBytes(Paths.get("src/main/assets/ifc_good.png")));
		server.serveFile("/icon2.png", Files.readAllBytes(Paths.get("src/main/assets/ifc_ng2.png")));
		server.start();
	}

	@Before
	public void resetGame() throws Exception
	{
		startServer();
		// An hour-long track: a short looping one floods the shadow player's events over long idles.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
		// English texts, which the clock check parses, and a language other than Japanese.
		Locale.setDefault(Locale.US);
		// Not owned, so every launch shows ads.
		BillingService.setOwned(DrBrainActivity.ITEM_NOADS, false);
		// The game's statics outlive an activity, as in one process; each test starts a new one.
		MainData._instance = null;
		MainData.FlagDie30Secone = false;
		MainData.AllGameTime = 0;
		MainData.CurrentGame = 0;
	}

	void launch()
	{
		controller = Robolectric.buildActivity(DrBrainActivity.class).setup();
		activity = controller.get();
		idle(0.1f);
	}

	void restart()
	{
		controller.pause().stop().destroy();
		// Cleared after destroy so the new activity builds MainData again.
		MainData._instance = null;
		launch();
	}

	void idle(float seconds)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** Passes time until the condition holds, letting the network threads run meanwhile. */
	void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// At most 200 rounds of 10 ms sleep and 20 ms looper time: about 2 s real time, 4 s on the
		// looper.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(10);
			idle(0.02f);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	View gameView()
	{
		// The root layout's first child is the game view, which is added before the logging system
		// adds its views.
		return ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	/** Taps the game view where the point (x, y) of the 480x800 layout shows. */
	void tap(float x, float y)
	{
		CGSize win = CCDirector.sharedDirector().winSize();
		// The layout's y runs up and the view's y runs down. On 720x1280, (120, 260) becomes (180,
		// 864).
		float vx = x * win.width / 480f;
		float vy = win.height - y * win.height / 800f;
		tapView(vx, vy);
	}

	void tap(CGPoint p)
	{
		tap(p.x, p.y);
	}

	void tapView(float vx, float vy)
	{
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, vx, vy, 0);
		// Up comes 50 ms after down.
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, vx, vy, 0);
		gameView().dispatchTouchEvent(down);
		gameView().dispatchTouchEvent(up);
		idle(0.05f);
	}

	/** The layer of the given class in the running scene, or null. */
	<T> T layer(Class<T> type)
	{
		return find(CCDirector.sharedDirector().getRunningScene(), type);
	}

	private static <T> T find(CCNode node, Class<T> type)
	{
		if (node == null) return null;
		// Depth first; the first match wins.
		if (type.isInstance(node)) return type.cast(node);
		for (CCNode child : node.getChildren())
		{
			T found = find(child, type);
			if (found != null) return found;
		}
		return null;
	}
}
