/*
 * Builds the results screen shown after a round as a cocos2d layer: onEnter lays out the
 * background, shutters, gears and a home/share/ranking menu, then fills in times from MainData.
 * For a single game (MainData.getCurrentGame() nonzero) it merges the round's time into a
 * five-slot best-times list kept in the "Preference" SharedPreferences and highlights the slot it
 * took. For the combined run (zero) it shows the total time, compares it with the stored ALLBEST
 * and lays out the six game names. Two per-frame callbacks scheduled in the constructor drive the
 * animation: GearSchedule turns the gears, and ShutterSchedule slides the shutter halves while
 * FlagShutterClose or FlagShutterOpen is set, sharing ShutterCounter. Menu callbacks and schedules
 * are bound by method name, so renaming those methods breaks them.
 */
package com.galridex.drbraintraining.scene;

import android.content.Context;
import android.content.SharedPreferences;

import com.galridex.drbraintraining.DrBrainActivity;
import com.galridex.drbraintraining.Global;
import com.galridex.drbraintraining.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2d.actions.interval.CCBlink;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class ResultScene extends CCLayer {
	
	/**
	 * Z-orders for addChild: background at 0, sprites and menus at 100, and the screenDraw layer
	 * at 200, so higher values draw on top.
	 */
	private final int BG_LAYER = 0;
	private final int OBJ_LAYER = 100;
	private final int UI_LAYER = 200;

	/**
	 * Layout coordinates, all passed through Util.pos; the background point is also where both
	 * shutter halves are placed, which is their closed position.
	 */
	public final CGPoint PT_TITLE_BACKGROUND	= Util.pos( 240.0f, 400.0f);
	public final CGPoint PT_TITLE_HEADER		= Util.pos( 240.0f, 700.0f);

	public final CGPoint PT_TITLE_FOOTER		= Util.pos( 240.0f, 130.0f);
	public final CGPoint PT_GEAR				= Util.pos(48.0f, 128.0f);
	public final CGPoint PT_SMALLGEAR			= Util.pos( 110.0f, 60.0f);
	public final CGPoint PT_CHARA				= Util.pos( 240.0f, 650.0f);
	public final CGPoint PT_CANCEL				= Util.pos( 30.0f, 770.0f);
	public final CGPoint PT_QUESTION_BOARD		= Util.pos( 240.0f, 500.0f);
	public final CGPoint PT_TXT_QUESTION		= Util.pos( 240.0f, 500.0f);
	public final CGPoint PT_TITLE_MENUBOARD		= Util.pos( 260.0f, 80.0f);
	public final CGPoint PT_TXT_MENUBOARD1		= Util.pos( 240.0f, 100.0f);
	public final CGPoint PT_TXT_MENUBOARD2 		= Util.pos( 240.0f, 100.0f);

	public boolean FlagNG			= false;
	/**
	 * These flags tell ShutterSchedule which way to slide; closeShutter and openShutter each set
	 * one and clear the other, and each flag clears itself when its run ends.
	 */
	public boolean FlagShutterClose = false;
	public boolean FlagShutterOpen	= false;
	/**
	 * Shared step count for both shutter runs, going 0 to 240 in steps of 30 and reset to 0 only
	 * when a run finishes.
	 */
	public int ShutterCounter		= 0;
	public float NGCounter			= 0;
		
	public CCSprite ShutterLeft, ShutterRight, Gear, SmallGear;
	public CCSprite NG_PIC;
	public CCLabelAtlas showScore;
	public CCLabelAtlas showDurationTime;
	public int Score					= 0;
	public float DurationTime			= 0;
	public int CorrectAnswer			= -1;
	public CCLabel MenuText1	= CCLabel.makeLabel( " ", "DroidSans", 25);
	public CCLabel MenuText2	= CCLabel.makeLabel( " ", "DroidSans", 25);
	
	CCMenu MainMenu;
	/**
	 * Holds the round's time while ranking, but the insertion loop in onEnter swaps displaced
	 * times into it, so afterwards it holds whatever was carried out of the last slot, not the
	 * player's time.
	 */
	float CurrentTime;
	CCMenuItemImage HomeButton,TwitterButton,RankingButton;
	CCLabel BestTimeLabel,
			CurrentTimeLabel,
			Rank1Label,Rank2Label,Rank3Label,Rank4Label,Rank5Label,
			Rank1DateLabel,Rank2DateLabel,Rank3DateLabel,Rank4DateLabel,Rank5DateLabel;
	
	/**
	 * Timestamp string stored beside each rank; like CurrentTime it is swapped during insertion.
	 */
	String CurrentDateTime;
	
	public final CGPoint WINDOWPOINT		= Util.pos( 240.0f, 430.0f);
	public final CGPoint LOGOPOINT			= Util.pos( 240.0f, 750.0f);
	public final CGPoint BESTTIMEPOINT		= Util.pos( 240.0f, 600.0f);
	public final CGPoint CURRENTTIMEPOINT	= Util.pos( 240.0f, 640.0f);
	public final CGPoint HEXAGONPOINT		= Util.pos( 240.0f, 430.0f);
	public final CGPoint NAMERPSPOINT		= Util.pos( 240.0f, 550.0f);
	public final CGPoint NAMECALCULATIONPOINT	= Util.pos( 90.0f, 500.0f);
	public final CGPoint NAMECOLORPOINT 	= Util.pos( 90.0f, 370.0f);
	public final CGPoint NAMECLOCKPOINT		= Util.pos( 390.0f, 500.0f);
	public final CGPoint NAMEMEMORYPOINT	= Util.pos( 390.0f, 370.0f);
	public final CGPoint NAMEREFLEXESPOINT	= Util.pos( 240.0f, 320.0f);
	public final CGPoint GAMENAMEPOINT		= Util.pos( 240.0f, 550.0f);
	public final CGPoint RANK1POINT			= Util.pos( 90.0f, 500.0f);
	public final CGPoint RANK2POINT			= Util.pos( 90.0f, 460.0f);
	public final CGPoint RANK3POINT			= Util.pos( 90.0f, 420.0f);
	public final CGPoint RANK4POINT			= Util.pos( 90.0f, 380.0f);
	public final CGPoint RANK5POINT			= Util.pos( 90.0f, 340.0f);
	public final CGPoint RANK1DATEPOINT		= Util.pos( 300.0f, 500.0f);
	public final CGPoint RANK2DATEPOINT		= Util.pos( 300.0f, 460.0f);
	public final CGPoint RANK3DATEPOINT		= Util.pos( 300.0f, 420.0f);
	public final CGPoint RANK4DATEPOINT		= Util.pos( 300.0f, 380.0f);
	public final CGPoint RANK5DATEPOINT		= Util.pos( 300.0f, 340.0f);

	/**
	 * Format for the dates saved with ranks; dates are stored and shown as these strings and never
	 * parsed back.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	
	/**
	 * Both callbacks are bound by name and then run each frame with the elapsed seconds; they use
	 * sprites created in onEnter.
	 */
	public ResultScene() {
		Util.setScaleNode(this);

		schedule("ShutterSchedule");
		schedule("GearSchedule");

	}
	
	/**
	 * Each call makes a new layer, so every field starts from its default, for example
	 * ShutterCounter and CurrentTime at 0.
	 */
	public static CCScene scene() {
		CCScene scene = CCScene.node();
		ResultScene layer = new ResultScene();
		scene.addChild(layer);
		return scene;
	}
	
	@Override
	public void onEnter() {
		// The same preferences file holds the per-game ranks and ALLBEST, and TwitterButtonClicked
		// reads it again.
		SharedPreferences sharedpref = CCDirector.sharedDirector().getActivity().getSharedPreferences("Preference", Context.MODE_PRIVATE);

		super.onEnter();
		
		// Starts the closing run; the shutters are created below at the closed x of 240, and the
		// first ticks of ShutterSchedule move them out to the sides and then back in.
		closeShutter();
		
		CCBlink.action(1000, 700);
		CCSprite background = CCSprite.sprite( "bg_allbg.png" );
		background.setPosition(PT_TITLE_BACKGROUND);
		addChild(background, BG_LAYER);
		
		ShutterLeft = CCSprite.sprite( "obj_shutter_left.png" );
		ShutterLeft.setPosition(PT_TITLE_BACKGROUND);
		addChild(ShutterLeft, OBJ_LAYER);
		ShutterRight = CCSprite.sprite( "obj_shutter_right.png" );
		ShutterRight.setPosition(PT_TITLE_BACKGROUND);
		addChild(ShutterRight, OBJ_LAYER);
		
		CCSprite HEADER = CCSprite.sprite( "bg_header_cover.png" );
		HEADER.setPosition(PT_TITLE_HEADER);
		addChild(HEADER, OBJ_LAYER);
		
		CCSprite FOOTER = CCSprite.sprite( "bg_footer_cover.png" );
		FOOTER.setPosition(PT_TITLE_FOOTER);
		addChild(FOOTER, OBJ_LAYER);
		
		Gear = CCSprite.sprite("obj_gear.png");
		Gear.setPosition(PT_GEAR);
		SmallGear = CCSprite.sprite("obj_gear_s.png");
		SmallGear.setPosition(PT_SMALLGEAR);

		
		addChild(Gear, OBJ_LAYER);
		addChild(SmallGear, OBJ_LAYER);
		
		CCSprite ResultWindow = CCSprite.sprite("ifc_result_window.png");
		ResultWindow.setPosition(WINDOWPOINT);
		addChild(ResultWindow, OBJ_LAYER);
		
		CCSprite ResultLogo = CCSprite.sprite("ifc_result_title.png");
		ResultLogo.setPosition(LOGOPOINT);
		addChild(ResultLogo, OBJ_LAYER);
		
		CCMenuItemImage HomeButton = CCMenuItemImage.item("btn_menu_home.png", "btn_menu_home_on.png", this, "HomeButtonClicked");
		HomeButton.setPosition(Util.pos(120.0f, 260.0f));
		
		CCMenuItemImage TwitterButton  = CCMenuItemImage.item("btn_menu_twitter.png", "btn_menu_twitter_on.png", this, "TwitterButtonClicked");
		TwitterButton.setPosition(Util.pos(240.0f, 260.0f));
		
		CCMenuItemImage RankingButton  = CCMenuItemImage.item("btn_menu_ranking.png", "btn_menu_ranking_on.png", this, "RankingButtonClicked");
		RankingButton.setPosition(Util.pos(360.0f, 260.0f));
		
		// The menu sits at 0,0 so the item positions set above act as layer coordinates.
		CCMenu ResultMenu = CCMenu.menu(HomeButton,TwitterButton,RankingButton);
		addChild(ResultMenu, OBJ_LAYER);
		ResultMenu.setPosition(0, 0);
		
		// Nonzero gives the single-game result with a five-place ranking; zero is the combined run
		// over all six games.
		if ( MainData.getCurrentGame() != 0 ) {
			CCSprite CurrentGameText;
			final int RANK_NUM = 5;
			float RankTime[] = new float[RANK_NUM];
			String RankDate[] = new String[RANK_NUM];
			String KeyRank = "", KeyDate = "";
			// 9 is outside 0 to 4, so if the time places nowhere, the switch below matches no case
			// and no row blinks.
			int blinkChecker = 9;
			
			SharedPreferences.Editor editor = sharedpref.edit();
			String PicName = "";

			CurrentDateTime = sdf.format(new Date());
			
			// Each case picks the localized title image, the preference key prefixes and the time
			// recorded for that game.
			switch(MainData.CurrentGame){
			case 1:
				PicName = (MainData.UseJapan) ? "txt_janken.png" : "txt_janken_EN.png";
				KeyRank = "RPS_RANK";
				KeyDate = "RPS_DATE";
				CurrentTime = MainData.RPSTime;
				break;
			case 2:
				PicName = (MainData.UseJapan) ? "txt_keisan.png" : "txt_keisan_EN.png";
				KeyRank = "CALCULATION_RANK";
				KeyDate = "CALCULATION_DATE";
				CurrentTime = MainData.CalculationTime;
				break;
			case 3:
				PicName = (MainData.UseJapan) ? "txt_iroate.png" : "txt_iroate_EN.png";
				KeyRank = "COLOR_RANK";
				KeyDate = "COLOR_DATE";
				CurrentTime = MainData.ColorMatchingTime;
				break;
			case 4:
				PicName = (MainData.UseJapan) ? "txt_tokei.png" : "txt_tokei_EN.png";
				KeyRank = "CLOCK_RANK";
				KeyDate = "CLOCK_DATE";
				CurrentTime = MainData.ClockTime;
				break;
			case 5:
				PicName = (MainData.UseJapan) ? "txt_kioku.png" : "txt_kioku_EN.png";
				KeyRank = "MEMORY_RANK";
				KeyDate = "MEMORY_DATE";
				CurrentTime = MainData.MemoryTime;
				break;
			case 6:
				PicName = (MainData.UseJapan) ? "txt_hansya.png" : "txt_hansya_EN.png";
				KeyRank = "REFLEXES_RANK";
				KeyDate = "REFLEXES_DATE";
				CurrentTime = MainData.ReflexesTime;
				break;
			default:
				CCSprite.sprite("");
				break;
			}
			CurrentGameText = CCSprite.sprite(PicName);
			
			// With MainData.FlagDie30Secone set, the time shows as dashes here and the insertion
			// loop below skips every slot, so the list is saved back as loaded.
			if ( !MainData.FlagDie30Secone )	{ CurrentTimeLabel = CCLabel.makeLabel( String.format("TIME : %.3f",CurrentTime), "DroidSans", 35); }
			else							 	{ CurrentTimeLabel = CCLabel.makeLabel( "TIME : ---.---", "DroidSans", 35); }
			CurrentTimeLabel.setColor(ccColor3B.ccc3(152, 255, 202));
			CurrentTimeLabel.setPosition(CURRENTTIMEPOINT);
			addChild(CurrentTimeLabel, OBJ_LAYER);

			for(int j=0;j<RANK_NUM;j++ ) {
				// Each slot has its own key, such as RPS_RANK0; an unset key gives 999 and the
				// current date.
				RankTime[j] = sharedpref.getFloat (KeyRank + j, 999.f );
				RankDate[j] = sharedpref.getString(KeyDate + j, CurrentDateTime );
			}
			
			CurrentGameText.setPosition(GAMENAMEPOINT);
			addChild( CurrentGameText, OBJ_LAYER);

			// Inserts into the ascending list by carrying a value down: wherever the carried time
			// beats a slot they swap, the displaced entry is carried on, and whatever is carried
			// past slot 4 is dropped. Example: slots 10, 12, 15, 999, 999 and time 11; slot 1
			// takes 11 and carries 12, slot 2 takes 12 and carries 15, slot 3 takes 15 and carries
			// 999, and slot 4 keeps 999 since 999 is not less than 999. Result: 10, 11, 12, 15,
			// 999 and blinkChecker 1. Ties do not swap, so an equal time ranks below the old one.
			for(int i=0;i<RANK_NUM;i++) {
				if ( CurrentTime < RankTime[i] && !MainData.FlagDie30Secone ) {
					float tempTime = CurrentTime;
					String tempDateTime = CurrentDateTime;
					CurrentTime = RankTime[i];
					RankTime[i] = tempTime;
					CurrentDateTime = RankDate[i];
					RankDate[i] = tempDateTime;
					
					// Keeps the first index swapped, which is the slot the new time landed in;
					// later swaps only move older entries down.
					if ( blinkChecker >  i )  blinkChecker = i;
				}
			}
			
			// Writes all five slots back even when nothing changed.
			for(int k = 0;k<RANK_NUM;k++) {
				editor.putFloat (KeyRank + k, RankTime[k]);
				editor.putString(KeyDate + k, RankDate[k] );
			}
			// commit writes the five pairs synchronously on this thread.
			editor.commit();
			
			//ベストタイム
			BestTimeLabel = CCLabel.makeLabel( String.format("BEST : %.3f",RankTime[0]), "DroidSans", 35);
			// The BEST label shows slot 0, which after insertion is the best ever for this game,
			// or 999 when nothing has been saved and the round did not place.
			BestTimeLabel.setColor(ccColor3B.ccc3(202, 250, 102));
			BestTimeLabel.setPosition(BESTTIMEPOINT);
			addChild( BestTimeLabel, OBJ_LAYER);
			
			//ランキング
			Rank1Label = CCLabel.makeLabel( String.format("1. %.3f",RankTime[0]), "DroidSans", 25);
			Rank1Label.setPosition(RANK1POINT);
			addChild( Rank1Label, OBJ_LAYER);
			Rank1DateLabel = CCLabel.makeLabel( RankDate[0], "DroidSans", 25);
			Rank1DateLabel.setPosition(RANK1DATEPOINT);
			addChild( Rank1DateLabel, OBJ_LAYER);
			Rank2Label = CCLabel.makeLabel( String.format("2. %.3f",RankTime[1]), "DroidSans", 25);
			Rank2Label.setPosition(RANK2POINT);
			addChild( Rank2Label, OBJ_LAYER);
			Rank2DateLabel = CCLabel.makeLabel( RankDate[1], "DroidSans", 25);
			Rank2DateLabel.setPosition(RANK2DATEPOINT);
			addChild( Rank2DateLabel, OBJ_LAYER);
			Rank3Label = CCLabel.makeLabel( String.format("3. %.3f",RankTime[2]), "DroidSans" , 25);
			Rank3Label.setPosition(RANK3POINT);
			addChild( Rank3Label, OBJ_LAYER);
			Rank3DateLabel = CCLabel.makeLabel( RankDate[2], "DroidSans" , 25);
			Rank3DateLabel.setPosition(RANK3DATEPOINT);
			addChild( Rank3DateLabel, OBJ_LAYER);
			Rank4Label = CCLabel.makeLabel( String.format("4. %.3f",RankTime[3]), "DroidSans", 25);
			Rank4Label.setPosition(RANK4POINT);
			addChild( Rank4Label, OBJ_LAYER);
			Rank4DateLabel = CCLabel.makeLabel( RankDate[3], "DroidSans", 25);
			Rank4DateLabel.setPosition(RANK4DATEPOINT);
			addChild( Rank4DateLabel, OBJ_LAYER);
			Rank5Label = CCLabel.makeLabel( String.format("5. %.3f",RankTime[4]), "DroidSans", 25);
			Rank5Label.setPosition(RANK5POINT);
			addChild( Rank5Label, OBJ_LAYER);
			Rank5DateLabel = CCLabel.makeLabel( RankDate[4], "DroidSans", 25);
			Rank5DateLabel.setPosition(RANK5DATEPOINT);
			addChild( Rank5DateLabel, OBJ_LAYER);
			
			// Highlights the row for the slot just taken; CCBlink.action takes a duration in
			// seconds and a blink count, here 1000 seconds and 700 blinks.
			switch (blinkChecker) {
			case 0:
				Rank1Label.setColor(ccColor3B.ccc3(152, 255, 202));
				Rank1DateLabel.setColor(ccColor3B.ccc3(152, 255, 202));
				Rank1Label.runAction(CCBlink.action(1000, 700));
				Rank1DateLabel.runAction(CCBlink.action(1000, 700));
				break;
			case 1:
				Rank2Label.setColor(ccColor3B.ccc3(152, 255, 202));
				Rank2DateLabel.setColor(ccColor3B.ccc3(152, 255, 202));
				Rank2Label.runAction(CCBlink.action(1000, 700));
				Rank2DateLabel.runAction(CCBlink.action(1000, 700));
				break;
			case 2:
				Rank3Label.setColor(ccColor3B.ccc3(152, 255, 202));
				Rank3DateLabel.setColor(ccColor3B.ccc3(152, 255, 202));
				Rank3Label.runAction(CCBlink.action(1000, 700));
				Rank3DateLabel.runAction(CCBlink.action(1000, 700));
				break;
			case 3:
				Rank4Label.setColor(ccColor3B.ccc3(152, 255, 202));
				Rank4DateLabel.setColor(ccColor3B.ccc3(152, 255, 202));
				Rank4Label.runAction(CCBlink.action(1000, 700));
				Rank4DateLabel.runAction(CCBlink.action(1000, 700));
				break;
			case 4:
				Rank5Label.setColor(ccColor3B.ccc3(152, 255, 202));
				Rank5DateLabel.setColor(ccColor3B.ccc3(152, 255, 202));
				Rank5Label.runAction(CCBlink.action(1000, 700));
				Rank5DateLabel.runAction(CCBlink.action(1000, 700));
				break;
			}
			
		} else {
			// Only a finished run takes AllGameTime and a fresh timestamp; otherwise CurrentTime
			// stays 0, the label below shows dashes and the best check skips it.
			if ( !MainData.FlagDie30Secone ) {
				CurrentTime = MainData.AllGameTime;
 			    CurrentDateTime = sdf.format(new Date());
			}
			
			//リザルト画像
			CCSprite ResultHexagon = CCSprite.sprite("bg_hexagon.png");
			ResultHexagon.setPosition(HEXAGONPOINT);
			addChild(ResultHexagon, OBJ_LAYER);
			
			//総合タイム
			if ( !MainData.FlagDie30Secone )	{ CurrentTimeLabel = CCLabel.makeLabel( String.format("TIME : %.3f",CurrentTime), "DroidSans", 35); }
			else							 	{ CurrentTimeLabel = CCLabel.makeLabel( "TIME : ---.---", "DroidSans", 35); }
			CurrentTimeLabel.setColor(ccColor3B.ccc3(152, 255, 202));
			CurrentTimeLabel.setPosition(CURRENTTIMEPOINT);
			addChild(CurrentTimeLabel, OBJ_LAYER);
			
			//スコア送信
			DrBrainActivity.getInstance().submitScores();
			
            //ベストタイム
			float BestTemp = sharedpref.getFloat("ALLBEST", 999.f );
			// ALLBEST defaults to 999, so the first finished run under 999 seconds becomes the
			// best; when the run does not beat it, the label shows the stored value.
			if ( CurrentTime < BestTemp && !MainData.FlagDie30Secone ) {
				BestTemp = CurrentTime;
				sharedpref.edit().putFloat("ALLBEST", BestTemp).commit();
			}
			BestTimeLabel = CCLabel.makeLabel( String.format("BEST : %.3f",BestTemp), "DroidSans", 35);
			BestTimeLabel.setColor(ccColor3B.ccc3(202, 250, 102));
			BestTimeLabel.setPosition(BESTTIMEPOINT);
			addChild( BestTimeLabel, OBJ_LAYER);
			
			//ゲーム名
			CCSprite RPSName,CalculationName,ColorName,ClockName,MemoryName ,ReflexesName;
			// Six title sprites in the chosen language, placed around the hexagon at the
			// NAME*POINT positions.
			if(MainData.UseJapan){
				RPSName = CCSprite.sprite("txt_janken.png");
				CalculationName = CCSprite.sprite("txt_keisan.png");
				ColorName = CCSprite.sprite("txt_iroate.png");
				ClockName = CCSprite.sprite("txt_tokei.png");
				MemoryName = CCSprite.sprite("txt_kioku.png");
				ReflexesName = CCSprite.sprite("txt_hansya.png");
			}else{
				RPSName = CCSprite.sprite("txt_janken_EN.png");
				CalculationName = CCSprite.sprite("txt_keisan_EN.png");
				ColorName = CCSprite.sprite("txt_iroate_EN.png");
				ClockName = CCSprite.sprite("txt_tokei_EN.png");
				MemoryName = CCSprite.sprite("txt_kioku_EN.png");
				ReflexesName = CCSprite.sprite("txt_hansya_EN.png");
			}
			
			//ジャンケンの名前
			RPSName.setPosition(NAMERPSPOINT);
			addChild(RPSName, OBJ_LAYER);
			
			//計算の名前
			CalculationName.setPosition(NAMECALCULATIONPOINT);
			addChild(CalculationName, OBJ_LAYER);
			
			//色合わせの名前
			ColorName.setPosition(NAMECOLORPOINT);
			addChild(ColorName, OBJ_LAYER);
			
			//時計よみの名前
			ClockName.setPosition(NAMECLOCKPOINT);
			addChild(ClockName, OBJ_LAYER);
			
			//記憶の名前
			MemoryName.setPosition(NAMEMEMORYPOINT);
			addChild(MemoryName, OBJ_LAYER);
			
			//反射神経の名前
			ReflexesName.setPosition(NAMEREFLEXESPOINT);
			addChild(ReflexesName, OBJ_LAYER);
			
			// The screenDraw layer goes on top at UI_LAYER, and only for a finished run.
			if ( !MainData.FlagDie30Secone ) {
				screenDraw X = new screenDraw();
				addChild(X, UI_LAYER);
			}

		}
		// Reached from both branches as the last step of onEnter.
		DrBrainActivity.getInstance().m_loggingSystem.m_advertisementManager.setShowAds();
	}
	

	
	/**
	 * Plays the shutter sound only when MainData.getFlagSound() is true; the motion itself happens
	 * in ShutterSchedule, which continues from the current ShutterCounter.
	 */
	public void closeShutter(){
		if ( MainData.getFlagSound() ) Global.PlayEffShutter();
		FlagShutterClose = true;
		FlagShutterOpen = false;
	}

	/**
	 * Same sound rule as closeShutter; it sets only the opening flag, and the slide runs in
	 * ShutterSchedule.
	 */
	public void openShutter(){
		if ( MainData.getFlagSound() ) Global.PlayEffShutter();
		FlagShutterClose = false;
		FlagShutterOpen = true;
	}

	/**
	 * Plays the button sound, then hands off to the activity's leaderboard.
	 */
	public void RankingButtonClicked(Object sender) {
		if ( MainData.getFlagSound() ) Global.PlayEffButton();
		DrBrainActivity.getInstance().showLeaderBoard();
	}
	
	/**
	 * Replaces this scene with a fresh title scene before notifying the logging system.
	 */
	public void HomeButtonClicked(Object sender) {
		if ( MainData.getFlagSound() ) Global.PlayEffButton();
		CCDirector.sharedDirector().replaceScene(TitleScene.scene());
		DrBrainActivity.getInstance().m_loggingSystem.setcanshowHouseAds();
	}
	
	/**
	 * Builds the share text. In combined mode it reports the stored ALLBEST, falling back to
	 * CurrentTime if none is saved. In single-game mode the format strings have no placeholder, so
	 * String.format ignores the float argument and the text is fixed.
	 */
	public void TwitterButtonClicked(Object sender) {
		SharedPreferences sharedpref = CCDirector.sharedDirector().getActivity().getSharedPreferences("Preference", Context.MODE_PRIVATE);
		if ( MainData.getFlagSound() ) Global.PlayEffButton();
		String desc;

		if(MainData.UseJapan){
			if (MainData.getCurrentGame() == 0)
				desc = String.format("『チャレンジ脳トレ！』で %.3f 秒を出したよ！ ",
								sharedpref.getFloat("ALLBEST", CurrentTime));
			else
				desc = String.format("『チャレンジ！脳トレ』お勧めの無料ゲームアプリです！ ",
								sharedpref.getFloat("ALLBEST", 999.999f));
		}else{
			if (MainData.getCurrentGame() == 0)
				desc = String.format("I reach %.3f seconds in 『Dr Brain Training』",
					sharedpref.getFloat("ALLBEST", CurrentTime));
			else
				desc = String.format("I recommend this free game 『Dr Brain Training』",
					sharedpref.getFloat("ALLBEST", 999.999f));
		}
		
		// Passes the text and the store page address to the activity.
		DrBrainActivity.getInstance().TwitterProc(desc,"https://play.google.com/store/apps/details?id=com.galridex.drbraintraining");
	}
	
	/**
	 * Turns the large gear by +dt and the small one by -dt, so they spin in opposite directions at
	 * one degree per second of elapsed time.
	 */
	public void GearSchedule(float dt) {

		float geartmp = Gear.getRotation();
		Gear.setRotation(geartmp += dt);
		geartmp = SmallGear.getRotation();
		SmallGear.setRotation(geartmp -= dt);
		
	}
	
	/**
	 * Each tick moves the halves 30 units regardless of dt, so the speed follows the frame rate.
	 * Closing sets left x to ShutterCounter and right x to 480 minus ShutterCounter: counter 0
	 * puts them at 0 and 480, and 240 meets both at 240. Positions are set for counters 0, 30,
	 * ..., 240 (nine ticks); the tenth tick sees 270, resets the counter and clears the flag.
	 */
	public void ShutterSchedule(float dt) {

		if ( FlagShutterClose ) {
			if(ShutterCounter<=240){
				ShutterLeft.setPosition(Util.pos (240-((240-ShutterCounter)),400));
				ShutterRight.setPosition(Util.pos (240-ShutterCounter+240,400));
				ShutterCounter+=30;
			}else{					
				ShutterCounter = 0;
				FlagShutterClose = false;
			}
		}
		// Opening runs the other way: left is 240 minus the counter and right is 240 plus it,
		// moving from the centre out to 0 and 480 over the same nine ticks.
		if ( FlagShutterOpen ) {
			if(ShutterCounter<=240){
				ShutterLeft.setPosition(Util.pos (240-ShutterCounter ,400));
				ShutterRight.setPosition(Util.pos (ShutterCounter+240,400));
				ShutterCounter+=30;
			}else{		
				ShutterCounter = 0;
				FlagShutterOpen = false;
			}
		}
		
	}
}
