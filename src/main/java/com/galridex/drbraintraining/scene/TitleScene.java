/*
 * Builds and runs the title menu layer. The constructor records the layer in the static
 * `_instance` and schedules the gear spin. `onEnter` syncs background music with the saved sound
 * flag, then builds every sprite and one `CCMenu` whose items route taps to the `on...` handlers.
 * Every handler does nothing unless the activity's `m_canTouchAds` is true. The scene-switching
 * handlers set a game index in `MainData`, fade to that game's scene, hide ads and clear
 * `_instance`. Touches that reach `ccTouchesEnded` while `m_canTouchAds` is false are sorted by
 * screen area into hiding or registering the house ad.
 */
package com.galridex.drbraintraining.scene;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.galridex.drbraintraining.DrBrainActivity;
import com.galridex.drbraintraining.Global;
import com.galridex.drbraintraining.Util;

import org.cocos2d.actions.interval.CCBlink;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class TitleScene extends CCLayer {

	/**
	 * Set by the constructor and cleared by each handler that leaves for a game scene, so it is
	 * null once a game scene has been requested.
	 */
	public static TitleScene _instance = null;
	public static TitleScene getInstance() { return _instance; }
	
	/**
	 * Wraps a new layer in a fresh `CCScene`, so each call gives new sprites and a new menu and
	 * repoints `_instance`.
	 */
	public static CCScene scene()
	{
		CCScene scene = CCScene.node();
		TitleScene layer = new TitleScene();
		scene.addChild(layer);

		return scene;
	}

	/**
	 * Z orders passed to `addChild`: the background draws under the shutters and covers, which
	 * draw under the menu.
	 */
	private final int BG_LAYER = 0;

	private final int OBJ_LAYER = 100;

	private final int UI_LAYER = 200;
	
	public CCSprite ShutterLeft, ShutterRight;
	public CCSprite Gear, SmallGear;

	public CCMenuItemImage BtnNoSound;
	public CCMenuItemImage BtnSound;
	public CCMenuItemImage BtnNoAds;
	
	public CCMenu MAINMENU;
	
	/**
	 * Layout points in a 480-wide design space, passed through `Util.pos`; several items share a
	 * point or a row so the labels line up.
	 */
	public final CGPoint PT_TITLE_BACKGROUND = Util.pos(240.0f,400.0f);
	public final CGPoint PT_TITLE_HEADER = Util.pos(240.0f, 700.0f);
	public final CGPoint PT_TITLE_FOOTER = Util.pos(240.0f, 130.0f);
	public final CGPoint PT_TITLE_MENUBOARD = Util.pos(260.0f, 230.0f);
	public final CGPoint PT_GEAR = Util.pos(48.0f,128.0f);
	public final CGPoint PT_SMALLGEAR = Util.pos(110.0f, 60.0f);
	public final CGPoint PT_TITLE_TXT_PRACTICE = Util.pos(240.0f,260 );
	public final CGPoint PT_TITLE_LOGO = Util.pos(240.0f,620 );
	public final CGPoint PT_TITLE_BTN_RANKING = Util.pos(60.0f,370 );
	public final CGPoint PT_TITLE_BTN_TWITTER = Util.pos(180.0f,370 );
	public final CGPoint PT_TITLE_BTN_SOUND = Util.pos(300.0f,370 );
	public final CGPoint PT_TITLE_BTN_MOREAPP = Util.pos(420.0f,370 );
	public final CGPoint PT_TITLE_BTN_NOADS = Util.pos(420.0f,110 );
	public final CGPoint PT_TITLE_TXT_TAPTOSTART = Util.pos(240.0f,500 );
	public final CGPoint PT_TITLE_TXT_TAPTOSTART_EN = Util.pos(240.0f,470 );
	public final CGPoint PT_TITLE_TXT_RPS =  Util.pos(120.0f,230 );
	public final CGPoint PT_TITLE_TXT_CALCULATION =  Util.pos(240.0f,230 );
	public final CGPoint PT_TITLE_TXT_COLORMATCHING =  Util.pos(360.0f,230 );
	public final CGPoint PT_TITLE_TXT_CLOCK =  Util.pos(120.0f,200 );
	public final CGPoint PT_TITLE_TXT_MEMORY =  Util.pos(240.0f,200 );
	public final CGPoint PT_TITLE_TXT_REFLEXES =  Util.pos(360.0f,200 );
	
	public TitleScene()
	{
		// Scaling is applied once to the whole layer, so the child positions below stay in design
		// units.
		Util.setScaleNode(this);

		_instance = this;
		
		// `GearSchedule` reads `Gear` and `SmallGear`, which are only created in `onEnter`.
		schedule("GearSchedule");
	}
	
	@Override
	public void onEnter()
	{
		super.onEnter();

		// Sound preference decides the music state on every entry, so returning from a game with
		// sound off pauses music that a game may have left playing; onNoSound can start it again.
		if(MainData.getFlagSound())
		{
			Global.BGM.setLooping(true);
			Global.BGM.start();
		}
		else if(Global.BGM.isPlaying())
		{
			Global.BGM.pause();
		}

		// All children are created here, not in the constructor, so they are built each time the
		// layer enters the stage.
		CCSprite BG = CCSprite.sprite("bg_allbg.png");
		BG.setPosition(PT_TITLE_BACKGROUND);
		addChild(BG, BG_LAYER);

		// Both shutter halves sit on the background's centre point, so they overlap the full
		// screen.
		ShutterLeft = CCSprite.sprite("obj_shutter_left.png");
		ShutterLeft.setPosition(PT_TITLE_BACKGROUND);
		addChild(ShutterLeft, OBJ_LAYER);
		
		ShutterRight = CCSprite.sprite("obj_shutter_right.png");
		ShutterRight.setPosition(PT_TITLE_BACKGROUND);
		addChild(ShutterRight, OBJ_LAYER);
		
		CCSprite HEADER = CCSprite.sprite("bg_header_cover.png");
		HEADER.setPosition(PT_TITLE_HEADER);
		addChild(HEADER, OBJ_LAYER);
	
		CCSprite FOOTER = CCSprite.sprite("bg_footer_cover.png");
		FOOTER.setPosition(PT_TITLE_FOOTER);
		addChild(FOOTER, OBJ_LAYER);
		
		Gear = CCSprite.sprite("obj_gear.png");
		Gear.setPosition(PT_GEAR);
		SmallGear =CCSprite.sprite("obj_gear_s.png");
		SmallGear.setPosition(PT_SMALLGEAR);
		addChild(Gear,OBJ_LAYER);
		addChild(SmallGear,OBJ_LAYER);
		
		CCSprite MENUBOARD = CCSprite.sprite("ifc_blueboard.png");
		MENUBOARD.setPosition(PT_TITLE_MENUBOARD);
		addChild(MENUBOARD, OBJ_LAYER);
		
		CCSprite TxtPlactice = CCSprite.sprite("txt_plactice.png");
		TxtPlactice.setPosition(PT_TITLE_TXT_PRACTICE);
		addChild(TxtPlactice, OBJ_LAYER);
		
		CCMenuItemImage LOGO;
		if(MainData.UseJapan)
		{
			// The same image is used for the normal and pressed state, so the logo shows no press
			// feedback. It starts play exactly like the tap-to-start text.
			LOGO = CCMenuItemImage.item("obj_logo.png","obj_logo.png", this,"onTapToStart");
		}
		else
		{
			LOGO = CCMenuItemImage.item("obj_logo_EN.png","obj_logo_EN.png", this,"onTapToStart");
		}			
		LOGO.setPosition(PT_TITLE_LOGO);
		
		CCMenuItemImage BtnRanking;
		BtnRanking = CCMenuItemImage.item("btn_menu_ranking.png","btn_menu_ranking_on.png", this,"onRanking");
		BtnRanking.setPosition(PT_TITLE_BTN_RANKING);

		CCMenuItemImage BtnTwitter = CCMenuItemImage.item("btn_menu_twitter.png","btn_menu_twitter_on.png", this,"onTwitter");
		BtnTwitter.setPosition(PT_TITLE_BTN_TWITTER);
		
		BtnSound = CCMenuItemImage.item("btn_menu_sound.png","btn_menu_sound_on.png", this,"onSound");
		BtnSound.setPosition(PT_TITLE_BTN_SOUND);

		// Shares its point with `BtnSound`; the two are toggled so only one is visible at a time.
		BtnNoSound = CCMenuItemImage.item("btn_menu_nosound.png","btn_menu_nosound.png", this,"onNoSound");
		BtnNoSound.setPosition(PT_TITLE_BTN_SOUND);
		
		CCMenuItemImage BtnMoreApp = CCMenuItemImage.item("btn_menu_apps.png","btn_menu_apps_on.png", this,"onMoreApp");
		BtnMoreApp.setPosition(PT_TITLE_BTN_MOREAPP);
		
		CCMenuItemImage TxtTapToStart;
		if(MainData.UseJapan)
		{
			TxtTapToStart = CCMenuItemImage.item("txt_taptostart.png","txt_taptostart.png", this,"onTapToStart");
			// The English image uses a separate point, 30 units lower than the Japanese one.
			TxtTapToStart.setPosition(PT_TITLE_TXT_TAPTOSTART );
		}
		else
		{
			TxtTapToStart = CCMenuItemImage.item("txt_taptostart_EN.png","txt_taptostart_EN.png", this,"onTapToStart");
			TxtTapToStart.setPosition(PT_TITLE_TXT_TAPTOSTART_EN );
		}
		
		// 700 blinks over 1000 seconds is one blink about every 1.43 s, so the text keeps blinking
		// for roughly 16 minutes.
		CCBlink blink = CCBlink.action(1000.0f, 700);
		TxtTapToStart.runAction(blink);

		CCMenuItemImage TxtRPS;
		if(MainData.UseJapan)
		{
			TxtRPS = CCMenuItemImage.item("txt_janken.png","txt_janken.png", this,"onTxtRPS");
		}
		else
		{
			TxtRPS = CCMenuItemImage.item("txt_janken_EN.png","txt_janken_EN.png", this,"onTxtRPS");
		}
		TxtRPS.setPosition(PT_TITLE_TXT_RPS);

		CCMenuItemImage TxtCalculation;
		if(MainData.UseJapan)
		{
			TxtCalculation = CCMenuItemImage.item("txt_keisan.png","txt_keisan.png", this,"onTxtCalculation");
		}
		else
		{
			TxtCalculation = CCMenuItemImage.item("txt_keisan_EN.png","txt_keisan_EN.png", this,"onTxtCalculation");
		}
		TxtCalculation.setPosition(PT_TITLE_TXT_CALCULATION);
		
		CCMenuItemImage TxtColorMatching;
		if(MainData.UseJapan)
		{
			TxtColorMatching = CCMenuItemImage.item("txt_iroate.png","txt_iroate.png", this,"onTxtColorMatching");
		}
		else
		{
			TxtColorMatching = CCMenuItemImage.item("txt_iroate_EN.png","txt_iroate_EN.png", this,"onTxtColorMatching");
		}
		
		TxtColorMatching.setPosition(PT_TITLE_TXT_COLORMATCHING);
		
		CCMenuItemImage TxtClock;
		if(MainData.UseJapan)
		{
			TxtClock = CCMenuItemImage.item("txt_tokei.png","txt_tokei.png", this,"onTxtClock");
		}
		else
		{
			TxtClock = CCMenuItemImage.item("txt_tokei_EN.png","txt_tokei_EN.png", this,"onTxtClock");
		}
		TxtClock.setPosition(PT_TITLE_TXT_CLOCK);
		
		CCMenuItemImage TxtMemory;
		if(MainData.UseJapan)
		{
			TxtMemory = CCMenuItemImage.item("txt_kioku.png","txt_kioku.png", this,"onTxtMemory");
		}
		else
		{
			TxtMemory = CCMenuItemImage.item("txt_kioku_EN.png", "txt_kioku_EN.png", this,"onTxtMemory");
		}
		TxtMemory.setPosition(PT_TITLE_TXT_MEMORY);

		CCMenuItemImage TxtReflexes;
		if(MainData.UseJapan)
		{
			TxtReflexes = CCMenuItemImage.item("txt_hansya.png","txt_hansya.png", this,"onTxtReflexes");
		}
		else
		{
			TxtReflexes = CCMenuItemImage.item("txt_hansya_EN.png","txt_hansya_EN.png", this,"onTxtReflexes");
		}
		
		TxtReflexes.setPosition(PT_TITLE_TXT_REFLEXES);
		
		BtnNoAds = CCMenuItemImage.item("ifc_noapps-hd.png","ifc_noapps_over-hd.png", this,"onNoAds");
		BtnNoAds.setPosition(PT_TITLE_BTN_NOADS);
		
		// A single menu holds all 14 items, so one touch handler dispatches every button, label
		// and logo.
		MAINMENU = CCMenu.menu(LOGO,BtnRanking,BtnTwitter,BtnSound,BtnNoSound,BtnMoreApp,TxtTapToStart,TxtRPS,TxtCalculation,TxtColorMatching,TxtClock,TxtMemory,TxtReflexes,BtnNoAds);
		addChild(MAINMENU,UI_LAYER);
		
		// The saved sound flag decides which of the two buttons shows.
		BtnNoSound.setVisible(!MainData.getFlagSound());
		BtnSound.setVisible(MainData.getFlagSound());
		
		// `CCMenu` is placed at the screen centre by default; moving it to the origin makes the
		// item positions set above absolute within the layer.
		MAINMENU.setPosition(0,0);

		// Ads are shown first and restored purchases are processed, then a paid version hides only
		// the no-ads button.
		DrBrainActivity.getInstance().m_loggingSystem.m_advertisementManager.setShowAds();
		
		DrBrainActivity.getInstance().restoreProcs();
		
		if(MainData.shareInstance().isPaidVersion()) {
			hideAds();
		}
		
		setIsTouchEnabled(true);
	}
	
	/**
	 * Differs from `onTxtRPS` in three ways: it resets `AllGameTime`, plays the button sound, and
	 * sets game index 0 instead of 1. Both open `RPSScene`.
	 */
	public void onTapToStart(Object sender)
	{
		if(DrBrainActivity.getInstance().m_loggingSystem.m_canTouchAds)
		{
			MainData.FlagDie30Secone = false;
			MainData.AllGameTime = 0;
			if(MainData.getFlagSound()) Global.PlayEffButton();
			MainData.setCurrentGame(0);
			CCScene scene = RPSScene.scene();
			// The fade lasts 0.75 s; the ad hide and the `_instance` clear run right after the
			// request, while the transition is still playing.
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.75f, scene));
			DrBrainActivity.getInstance().m_loggingSystem.m_advertisementManager.setHideAds();
			_instance = null;
		}
	}
	
	public void onRanking(Object sender)
	{
		if(DrBrainActivity.getInstance().m_loggingSystem.m_canTouchAds)
		{
			if(MainData.getFlagSound()) Global.PlayEffButton();
			DrBrainActivity.getInstance().showLeaderBoard();
		}
	}
	
	public void onSound(Object sender)
	{
		if(DrBrainActivity.getInstance().m_loggingSystem.m_canTouchAds)
		{
			// The effect plays before the flag is cleared, so turning sound off still clicks.
			if(MainData.getFlagSound()) Global.PlayEffButton();
			BtnNoSound.setVisible(true);
			BtnSound.setVisible(false);
			// Music is paused, not stopped, so `onNoSound` can resume it with `start`.
			Global.BGM.pause();
			MainData.setSoundOff();
		}
	}
	
	public void onNoSound(Object sender)
	{
		if(DrBrainActivity.getInstance().m_loggingSystem.m_canTouchAds)
		{
			// The flag is still off at this point, so turning sound back on plays no click.
			if(MainData.getFlagSound()) Global.PlayEffButton();
			BtnNoSound.setVisible(false);
			BtnSound.setVisible(true);
			Global.BGM.start();
			MainData.setSoundOn();
		}
	}

	public void onTwitter(Object sender)
	{
		if(DrBrainActivity.getInstance().m_loggingSystem.m_canTouchAds)
		{
			// The stored best score is read and handed to `String.format`, and the message text is
			// chosen by language.
			SharedPreferences sharedpref = CCDirector.sharedDirector().getActivity().getSharedPreferences("Preference",Context.MODE_PRIVATE );
			
			if(MainData.getFlagSound()) Global.PlayEffButton();
			String desc;
			if(MainData.UseJapan)
			{
				desc = String.format("『チャレンジ！脳トレ』お勧めの無料ゲームアプリです！ ",sharedpref.getFloat("ALLBEST", 999.999f));
			}
			else
			{
				desc = String.format("I recommend this free game 『Dr Brain Training』",sharedpref.getFloat("ALLBEST", 999.999f));
			}
			
			DrBrainActivity.getInstance().TwitterProc(desc,"https://play.google.com/store/apps/details?id=com.galridex.drbraintraining");
		}
	}

	public void onMoreApp(Object sender)
	{
		if(DrBrainActivity.getInstance().m_loggingSystem.m_canTouchAds)
		{
			if(MainData.getFlagSound()) Global.PlayEffButton();
			DrBrainActivity.getInstance().setWebView();
		}
	}
	
	/**
	 * Game handlers set indices 1 to 6, from RPS through Reflexes, and each opens its own scene
	 * with the same 0.75 s fade.
	 */
	public void onTxtRPS(Object sender)
	{
		if(DrBrainActivity.getInstance().m_loggingSystem.m_canTouchAds)
		{
			MainData.FlagDie30Secone = false;
			MainData.setCurrentGame(1);
			CCScene scene = RPSScene.scene();
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.75f, scene));
			DrBrainActivity.getInstance().m_loggingSystem.m_advertisementManager.setHideAds();
			_instance = null;
		}
	}
	
	public void onTxtCalculation(Object sender)
	{
		if(DrBrainActivity.getInstance().m_loggingSystem.m_canTouchAds)
		{
			MainData.FlagDie30Secone = false;
			MainData.setCurrentGame(2);
			CCScene scene = CalculationScene.scene();
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.75f, scene));
			DrBrainActivity.getInstance().m_loggingSystem.m_advertisementManager.setHideAds();
			_instance = null;
		}
	}
	
	public void onTxtColorMatching(Object sender)
	{
		if(DrBrainActivity.getInstance().m_loggingSystem.m_canTouchAds)
		{
			MainData.FlagDie30Secone = false;
			MainData.setCurrentGame(3);
			CCScene scene = ColorMatchingScene.scene();
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.75f, scene));
			DrBrainActivity.getInstance().m_loggingSystem.m_advertisementManager.setHideAds();
			_instance = null;
		}
	}

	public void onTxtClock(Object sender)
	{
		if(DrBrainActivity.getInstance().m_loggingSystem.m_canTouchAds)
		{
			MainData.FlagDie30Secone = false;
			MainData.setCurrentGame(4);
			CCScene scene = ClockScene.scene();
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.75f, scene));
			DrBrainActivity.getInstance().m_loggingSystem.m_advertisementManager.setHideAds();
			_instance = null;
		}
	}
	
	public void onTxtMemory(Object sender)
	{
		if(DrBrainActivity.getInstance().m_loggingSystem.m_canTouchAds)
		{
			MainData.FlagDie30Secone = false;
			MainData.setCurrentGame(5);
			CCScene scene = MemoryScene.scene();
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.75f, scene));
			DrBrainActivity.getInstance().m_loggingSystem.m_advertisementManager.setHideAds();
			_instance = null;
		}
	}
	
	public void onTxtReflexes(Object sender)
	{
		if(DrBrainActivity.getInstance().m_loggingSystem.m_canTouchAds)
		{
			MainData.FlagDie30Secone = false;
			MainData.setCurrentGame(6);
			CCScene scene = ReflexesScene.scene();
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.75f, scene));
			DrBrainActivity.getInstance().m_loggingSystem.m_advertisementManager.setHideAds();
			_instance = null;
		}
	}

	/**
	 * No button sound is played here, unlike the other buttons.
	 */
	public void onNoAds(Object sender)
	{
		if(DrBrainActivity.getInstance().m_loggingSystem.m_canTouchAds)
		{
			DrBrainActivity.getInstance().purchaseProc();
		}
	}

	/**
	 * `dt` is in seconds and rotation in degrees, so each gear turns one degree per second. `Gear`
	 * adds `dt` and `SmallGear` subtracts it, so they spin in opposite directions.
	 */
	public void GearSchedule(float dt)
	{
		float geartmp = Gear.getRotation();
		Gear.setRotation(geartmp+dt);

		geartmp = SmallGear.getRotation();
		SmallGear.setRotation(geartmp-dt);
	}

	/**
	 * Only the no-ads button is hidden; the ad display state itself is not touched here.
	 */
	public void hideAds() {
		BtnNoAds.setVisible(false);
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event)
	{
		// When `m_canTouchAds` is true the menu items handle taps, and this method only consumes
		// the event.
		if(DrBrainActivity.getInstance().m_loggingSystem.m_canTouchAds) return true;
		
		CGSize win = CCDirector.sharedDirector().winSize();
		// Raw `MotionEvent` coordinates are used as-is, without conversion to GL space.
		CGPoint pos = CGPoint.ccp(event.getX(), event.getY());
		
		// Example at width 480: `AD_L` = 480 − 96/2 = 432, `AD_B` = (720 − 684)/2 = 18, and
		// `AspectRatio` = 1.5. The box is then x in (352, 462) and y in (−27, 138).
		float AD_L = win.width-(win.width-384.0f)/2.0f;
		float AD_B = (win.width/640.0f*960.0f-684.0f)/2.0f;
		float AspectRatio = win.width/320.0f;
		
		// A tap inside this area hides the house ad, any other tap registers on it
		if( pos.x > AD_L -80.0f*1.0f
				&& pos.x < AD_L  +  30.0f*1.0f
				&& pos.y > AD_B -30.0f*AspectRatio
				&& pos.y < AD_B  +  80.0f*AspectRatio)
		{	
			DrBrainActivity.getInstance().m_loggingSystem.m_hideHouseAds=true;
		}	
		else
		{
			DrBrainActivity.getInstance().m_loggingSystem.m_detectHouseAds =true;
		}

		// Touch is re-enabled on the menu after either outcome.
		MAINMENU.setIsTouchEnabled(true);
		return true;
	}	
}
