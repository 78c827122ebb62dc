/*
 * Runs a reflex test on a 4x4 grid: one uncleared cell lights up at a time, a tap on it scores and
 * clears it, and a tap on any unlit cell shows a miss mark for one second before a cell is lit
 * again. onEnter builds every sprite and the menu, then starts the countdown and lights the first
 * cell through createQuestion. Six per-frame callbacks, registered in the constructor, drive all
 * timing through shared public flags and counters. CountDownSchedule pauses the clock for about
 * three seconds, then shows the grid and opens the shutter, and GameSchedule adds frame time to
 * the time display while play is unpaused. Clearing all 16 cells stores the elapsed time and fades
 * to the result scene, while 30 seconds of play without a new question sets a flag and switches to
 * it at once.
 */
package com.galridex.drbraintraining.scene;

import com.galridex.drbraintraining.Global;
import com.galridex.drbraintraining.Util;

import java.util.Random;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

/**
 * Each grid cell n has two menu items at PT_BOXn: PanelN, the unlit item whose callback is
 * WrongPanelClicked, and PanelNS, the lit item whose callback is PanelNClicked; lighting a cell
 * hides the first and shows the second.
 */
public class ReflexesScene extends CCLayer{

	/**
	 * Set by the constructor to the most recently built layer.
	 */
	public static ReflexesScene _instance = null;
	
//zorder
	private final int BG_LAYER = 0;
	/**
	 * Draw order is background 0, sprites 100 and menu 200; NG_PIC is added at 210 and Great at
	 * 201, so both draw over the grid.
	 */
	private final int OBJ_LAYER = 100;
	private final int UI_LAYER = 200;
	
	//position
	public final CGPoint PT_TITLE_BACKGROUND = Util.pos(240,400);
	public final CGPoint PT_TITLE_HEADER = Util.pos(240,700);
	public final CGPoint PT_TITLE_FOOTER = Util.pos(240,130);
	public final CGPoint PT_GEAR = Util.pos(48,128); 
	public final CGPoint PT_SMALLGEAR = Util.pos(110,60); 
	public final CGPoint PT_CHARA = Util.pos(240,650);
	public final CGPoint PT_CANCEL = Util.pos(30,770);
	public final CGPoint PT_QUESTION_BOARD = Util.pos(240,500);
	public final CGPoint PT_TXT_QUESTION = Util.pos(240,500);//board position
	public final CGPoint PT_TITLE_MENUBOARD = Util.pos(260,80);
	public final CGPoint PT_TXT_MENUBOARD1 = Util.pos(240,100);
	public final CGPoint PT_TXT_MENUBOARD2 = Util.pos(240,100);
	/**
	 * Grid cells: four columns at x 100 to 400 and four rows at y 500, 400, 300 and 200, with
	 * index row*4+column; for example PT_BOX6 is row 1, column 2, at (300,400).
	 */
	public final CGPoint PT_BOX0 = Util.pos(100,500);
	public final CGPoint PT_BOX1 = Util.pos(200,500);
	public final CGPoint PT_BOX2 = Util.pos(300,500);
	public final CGPoint PT_BOX3 = Util.pos(400,500);
	public final CGPoint PT_BOX4 = Util.pos(100,400);
	public final CGPoint PT_BOX5 = Util.pos(200,400);
	public final CGPoint PT_BOX6 = Util.pos(300,400);
	public final CGPoint PT_BOX7 = Util.pos(400,400);
	public final CGPoint PT_BOX8 = Util.pos(100,300);
	public final CGPoint PT_BOX9 = Util.pos(200,300);
	public final CGPoint PT_BOX10 = Util.pos(300,300);
	public final CGPoint PT_BOX11 = Util.pos(400,300);
	public final CGPoint PT_BOX12 = Util.pos(100,200);
	public final CGPoint PT_BOX13 = Util.pos(200,200);
	public final CGPoint PT_BOX14 = Util.pos(300,200);
	public final CGPoint PT_BOX15 = Util.pos(400,200);//panel position
	public final CGPoint PT_COUNTDOWN = Util.pos(240,400);
	public final CGPoint PT_GREAT = Util.pos(240,400);
	
//flag
	public boolean FlagNG = false;
	/**
	 * Each shutter flag is cleared by ShutterSchedule when its slide ends, and closeShutter and
	 * openShutter set one while clearing the other. FlagNG, above, is true during the one-second
	 * miss penalty timed by NGSchedule.
	 */
	public boolean FlagShutterClose = false;
	public boolean FlagShutterOpen = false;

//	counter
	public float GreatCounter;
	/**
	 * Pixels the shutters have moved in the current slide, stepping 30 per frame from 0 past 480,
	 * then reset to 0.
	 */
	public int ShutterCounter = 0;
	/**
	 * Seconds since the miss mark appeared; NGSchedule ends the penalty once this reaches 1.
	 */
	public float NGCounter = 0;
	
	
//	variable
	public int Score = 0;
	/**
	 * Seconds of unpaused play in this scene; saved as MainData.ReflexesTime when all 16 cells are
	 * cleared. Score, above, counts cleared cells.
	 */
	public float DurationTime = 0;
	/**
	 * Index 0 to 15 of the lit cell; -1 until the first createQuestion, and a switch on -1 matches
	 * no case.
	 */
	public int CorrectAnswer = -1;
	/**
	 * true means the cell is not cleared yet; onEnter sets all 16 to true and each hit sets its
	 * own entry to false.
	 */
	public boolean[] PanelChecker = new boolean[16];
	public boolean isGreat;
	/**
	 * Raised by CountDown and cleared by CountDownSchedule after about three seconds.
	 */
	public boolean isCountDown = false;
	public float CountDownCounter = 0;
	public boolean FlagPause = false;
	/**
	 * Seconds of unpaused play since the last createQuestion; GameSchedule ends the game once it
	 * reaches 30.
	 */
	public float dieCounter = 0;
	
//sprite
	public CCSprite Gear;
	public CCSprite SmallGear;
	public CCSprite MsgBoard;
	/**
	 * Both shutter halves are placed at the center in onEnter, covering the grid, and after that
	 * only ShutterSchedule moves them.
	 */
	public CCSprite ShutterLeft;
	public CCSprite ShutterRight;
	public CCSprite Emphasis;
	public CCSprite NG_PIC;
	public CCSprite Great;
	public CCSprite CountDown3;
	public CCSprite CountDown2;
	public CCSprite CountDown1;
	
//menuitem
	public CCMenuItemSprite Panel0;
	public CCMenuItemSprite Panel1;
	public CCMenuItemSprite Panel2;
	public CCMenuItemSprite Panel3;
	public CCMenuItemSprite Panel4;
	public CCMenuItemSprite Panel5;
	public CCMenuItemSprite Panel6;
	public CCMenuItemSprite Panel7;
	public CCMenuItemSprite Panel8;
	public CCMenuItemSprite Panel9;
	public CCMenuItemSprite Panel10;
	public CCMenuItemSprite Panel11;
	public CCMenuItemSprite Panel12;
	public CCMenuItemSprite Panel13;
	public CCMenuItemSprite Panel14;
	public CCMenuItemSprite Panel15;
	
	/**
	 * Lit items stay hidden until createQuestion picks their cell; after a hit they stay visible
	 * but disabled.
	 */
	public CCMenuItemSprite Panel0S;
	public CCMenuItemSprite Panel1S;
	public CCMenuItemSprite Panel2S;
	public CCMenuItemSprite Panel3S;
	public CCMenuItemSprite Panel4S;
	public CCMenuItemSprite Panel5S;
	public CCMenuItemSprite Panel6S;
	public CCMenuItemSprite Panel7S;
	public CCMenuItemSprite Panel8S;
	public CCMenuItemSprite Panel9S;
	public CCMenuItemSprite Panel10S;
	public CCMenuItemSprite Panel11S;
	public CCMenuItemSprite Panel12S;
	public CCMenuItemSprite Panel13S;
	public CCMenuItemSprite Panel14S;
	public CCMenuItemSprite Panel15S;
	
	//label
	public CCLabel MenuText1;
	public CCLabel MenuText2;
	public CCLabelAtlas showScore;
	public CCLabelAtlas showDurationTime;
//menu
	public CCMenu MainMenu;
	
	/**
	 * Registers the per-frame callbacks by method name, so each string here must match a public
	 * method below.
	 */
	public ReflexesScene(){
		Util.setScaleNode(this);
		_instance = this;
		schedule("GameSchedule");
		schedule("GearSchedule");
		schedule("ShutterSchedule");
		schedule("NGSchedule");
		schedule("GreatSchedule");
		schedule("CountDownSchedule");
	}
	/**
	 * Wraps a new layer in a scene so callers can hand it to the director.
	 */
	public static CCScene scene(){
		CCScene scene = CCScene.node();
		CCLayer layer = new ReflexesScene();
		scene.addChild(layer);
		return scene;
	}
	/**
	 * Builds all nodes when the layer enters the stage, then starts the countdown and lights the
	 * first cell; the grid and the message board stay hidden until CountDownSchedule finishes.
	 */
	public void onEnter(){
		super.onEnter();
		CCSprite BG = CCSprite.sprite("bg_allbg.png");
		BG.setPosition(PT_TITLE_BACKGROUND);
		addChild(BG,BG_LAYER);
    	ShutterLeft = CCSprite.sprite("obj_shutter_left.png");
		ShutterLeft.setPosition(PT_TITLE_BACKGROUND);
		addChild(ShutterLeft,OBJ_LAYER);
    	ShutterRight = CCSprite.sprite("obj_shutter_right.png");
		ShutterRight.setPosition(PT_TITLE_BACKGROUND);
		addChild(ShutterRight,OBJ_LAYER);
    	CCSprite HEADER = CCSprite.sprite("bg_header_cover.png");
		HEADER.setPosition(PT_TITLE_HEADER);
		addChild(HEADER,OBJ_LAYER);
    	CCSprite FOOTER = CCSprite.sprite("bg_footer_cover.png");
		FOOTER.setPosition(PT_TITLE_FOOTER);
		addChild(FOOTER,OBJ_LAYER);
    	Gear = CCSprite.sprite("obj_gear.png");
		Gear.setPosition(PT_GEAR);
		SmallGear = CCSprite.sprite("obj_gear_s.png");
		SmallGear.setPosition(PT_SMALLGEAR);
    	addChild(Gear,OBJ_LAYER);
    	addChild(SmallGear,OBJ_LAYER);
//TIME
		showDurationTime = CCLabelAtlas.label(String.format("%.3f", DurationTime), "ifc_time_number.png", 19, 20, '.');
		showDurationTime.setAnchorPoint(0.5f,0.5f);
		showDurationTime.setPosition(Util.pos(240,770));
    	addChild(showDurationTime,OBJ_LAYER);
    	//Scores
		showScore = CCLabelAtlas.label(String.format("%d/10", Score), "ifc_q_number.png", 13, 20, '/');
    	showScore.setPosition(Util.pos(380,770));
    	addChild(showScore,OBJ_LAYER);
		MsgBoard = CCSprite.sprite("ifc_blueboard.png");
		MsgBoard.setPosition(PT_TITLE_MENUBOARD);
    	addChild(MsgBoard,OBJ_LAYER);
		//MenuText
		String temp;
		String temp2;
		CGPoint txt1Pos;
		CGPoint txt2Pos;
		CGPoint EmphasisPos;
		// The Japanese layout splits the prompt into a yellow first word at x 110, with the
		// emphasis sprite above it, and the rest at x 290; the English layout puts the whole
		// prompt in MenuText1 at the center and a single space in MenuText2.
		if(MainData.UseJapan)
		{
			temp = "光る";
			temp2 = "パネルをタップせよ！";
			txt1Pos = Util.pos(110,80); 
			txt2Pos = Util.pos(290,80); 
			EmphasisPos = Util.pos(110,120); 
		}
		else
		{
			temp = "Tap on the lighted grid！";
			temp2 = " ";
			txt1Pos = Util.pos(240,80); 
			txt2Pos = Util.pos(240,80); 
			EmphasisPos = Util.pos(180,80); 
		}
		MenuText1 = CCLabel.makeLabel(temp, "DroidSans", 30);
		MenuText2 = CCLabel.makeLabel(temp2, "DroidSans", 30);
		Emphasis = CCSprite.sprite("eff_emphasis_larged.png");
		MenuText1.setColor(ccColor3B.ccYELLOW);
		MenuText1.setPosition(txt1Pos);
		MenuText2.setPosition(txt2Pos);
		Emphasis.setPosition(EmphasisPos);
		addChild(MenuText1,OBJ_LAYER);
		addChild(MenuText2,OBJ_LAYER);
		addChild(Emphasis,OBJ_LAYER);
		// The prompt pieces stay hidden until the countdown ends.
		Emphasis.setVisible(false);
		MenuText1.setVisible(false);
		MenuText2.setVisible(false);
		
		CCSprite Chara = CCSprite.sprite("obj_chara.png");
		Chara.setPosition(PT_CHARA);
    	addChild(Chara,OBJ_LAYER);

		//NG
		NG_PIC = CCSprite.sprite("ifc_ng.png");
		NG_PIC.setPosition(Util.pos(240,400));
		addChild(NG_PIC,210);
		//Great 
		Great = CCSprite.sprite("eff_great.png");
		Great.setPosition(PT_GREAT);
		addChild(Great,UI_LAYER+1);
		//CountDown
		CountDown1 = CCSprite.sprite("obj_countdown1.png");
		CountDown1.setPosition(PT_COUNTDOWN);
		addChild(CountDown1,200);
		CountDown1.setVisible(false);
		CountDown2 = CCSprite.sprite("obj_countdown2.png");
		CountDown2.setPosition(PT_COUNTDOWN);
		addChild(CountDown2,200);
		CountDown2.setVisible(false);
		CountDown3 = CCSprite.sprite("obj_countdown3.png");
		CountDown3.setPosition(PT_COUNTDOWN);
		addChild(CountDown3,200);
		CountDown3.setVisible(false);		
		// menu
		CCMenuItemImage BtnGameCancel = CCMenuItemImage.item("btn_gamecancel.png","btn_gamecancel_on.png", this, "onBtnGameCancel");
		BtnGameCancel.setPosition(PT_CANCEL);
		//panel
		CCSprite NormalPanel = CCSprite.sprite("btn_reflexnerve_panel.png");
		CCSprite ShinyPanel = CCSprite.sprite("btn_reflexnerve_panel_shiny.png");
		CCSprite SelectPanel = CCSprite.sprite("btn_reflexnerve_panel_over.png");
		Panel0 = CCMenuItemSprite.item(NormalPanel,SelectPanel,SelectPanel, this, "WrongPanelClicked");
		Panel0.setPosition(PT_BOX0);
		Panel1 = CCMenuItemSprite.item(NormalPanel,SelectPanel,SelectPanel, this, "WrongPanelClicked");
		Panel1.setPosition(PT_BOX1);
		Panel2 = CCMenuItemSprite.item(NormalPanel,SelectPanel,SelectPanel, this, "WrongPanelClicked");
		Panel2.setPosition(PT_BOX2);
		Panel3 = CCMenuItemSprite.item(NormalPanel,SelectPanel,SelectPanel, this, "WrongPanelClicked");
		Panel3.setPosition(PT_BOX3);
		Panel4 = CCMenuItemSprite.item(NormalPanel,SelectPanel,SelectPanel, this, "WrongPanelClicked");
		Panel4.setPosition(PT_BOX4);
		Panel5 = CCMenuItemSprite.item(NormalPanel,SelectPanel,SelectPanel, this, "WrongPanelClicked");
		Panel5.setPosition(PT_BOX5);
		Panel6 = CCMenuItemSprite.item(NormalPanel,SelectPanel,SelectPanel, this, "WrongPanelClicked");
		Panel6.setPosition(PT_BOX6);
		Panel7 = CCMenuItemSprite.item(NormalPanel,SelectPanel,SelectPanel, this, "WrongPanelClicked");
		Panel7.setPosition(PT_BOX7);
		Panel8 = CCMenuItemSprite.item(NormalPanel,SelectPanel,SelectPanel, this, "WrongPanelClicked");
		Panel8.setPosition(PT_BOX8);
		Panel9 = CCMenuItemSprite.item(NormalPanel,SelectPanel,SelectPanel, this, "WrongPanelClicked");
		Panel9.setPosition(PT_BOX9);
		Panel10 = CCMenuItemSprite.item(NormalPanel,SelectPanel,SelectPanel, this, "WrongPanelClicked");
		Panel10.setPosition(PT_BOX10);
		Panel11 = CCMenuItemSprite.item(NormalPanel,SelectPanel,SelectPanel, this, "WrongPanelClicked");
		Panel11.setPosition(PT_BOX11);
		Panel12 = CCMenuItemSprite.item(NormalPanel,SelectPanel,SelectPanel, this, "WrongPanelClicked");
		Panel12.setPosition(PT_BOX12);
		Panel13 = CCMenuItemSprite.item(NormalPanel,SelectPanel,SelectPanel, this, "WrongPanelClicked");
		Panel13.setPosition(PT_BOX13);
		Panel14 = CCMenuItemSprite.item(NormalPanel,SelectPanel,SelectPanel, this, "WrongPanelClicked");
		Panel14.setPosition(PT_BOX14);
		Panel15 = CCMenuItemSprite.item(NormalPanel,SelectPanel,SelectPanel, this, "WrongPanelClicked");
		Panel15.setPosition(PT_BOX15);
		
		Panel0S = CCMenuItemSprite.item(ShinyPanel,SelectPanel,SelectPanel, this, "Panel0Clicked");
		Panel0S.setPosition(PT_BOX0);
		Panel0S.setVisible(false);
		Panel1S = CCMenuItemSprite.item(ShinyPanel,SelectPanel,SelectPanel, this, "Panel1Clicked");
		Panel1S.setPosition(PT_BOX1);
		Panel1S.setVisible(false);
		Panel2S = CCMenuItemSprite.item(ShinyPanel,SelectPanel,SelectPanel, this, "Panel2Clicked");
		Panel2S.setPosition(PT_BOX2);
		Panel2S.setVisible(false);
		Panel3S = CCMenuItemSprite.item(ShinyPanel,SelectPanel,SelectPanel, this, "Panel3Clicked");
		Panel3S.setPosition(PT_BOX3);
		Panel3S.setVisible(false);
		Panel4S = CCMenuItemSprite.item(ShinyPanel,SelectPanel,SelectPanel, this, "Panel4Clicked");
		Panel4S.setPosition(PT_BOX4);
		Panel4S.setVisible(false);
		Panel5S = CCMenuItemSprite.item(ShinyPanel,SelectPanel,SelectPanel, this, "Panel5Clicked");
		Panel5S.setPosition(PT_BOX5);
		Panel5S.setVisible(false);
		Panel6S = CCMenuItemSprite.item(ShinyPanel,SelectPanel,SelectPanel, this, "Panel6Clicked");
		Panel6S.setPosition(PT_BOX6);
		Panel6S.setVisible(false);
		Panel7S = CCMenuItemSprite.item(ShinyPanel,SelectPanel,SelectPanel, this, "Panel7Clicked");
		Panel7S.setPosition(PT_BOX7);
		Panel7S.setVisible(false);
		Panel8S = CCMenuItemSprite.item(ShinyPanel,SelectPanel,SelectPanel, this, "Panel8Clicked");
		Panel8S.setPosition(PT_BOX8);
		Panel8S.setVisible(false);
		Panel9S = CCMenuItemSprite.item(ShinyPanel,SelectPanel,SelectPanel, this, "Panel9Clicked");
		Panel9S.setPosition(PT_BOX9);
		Panel9S.setVisible(false);
		Panel10S = CCMenuItemSprite.item(ShinyPanel,SelectPanel,SelectPanel, this, "Panel10Clicked");
		Panel10S.setPosition(PT_BOX10);
		Panel10S.setVisible(false);
		Panel11S = CCMenuItemSprite.item(ShinyPanel,SelectPanel,SelectPanel, this, "Panel11Clicked");
		Panel11S.setPosition(PT_BOX11);
		Panel11S.setVisible(false);
		Panel12S = CCMenuItemSprite.item(ShinyPanel,SelectPanel,SelectPanel, this, "Panel12Clicked");
		Panel12S.setPosition(PT_BOX12);
		Panel12S.setVisible(false);
		Panel13S = CCMenuItemSprite.item(ShinyPanel,SelectPanel,SelectPanel, this, "Panel13Clicked");
		Panel13S.setPosition(PT_BOX13);
		Panel13S.setVisible(false);
		Panel14S = CCMenuItemSprite.item(ShinyPanel,SelectPanel,SelectPanel, this, "Panel14Clicked");
		Panel14S.setPosition(PT_BOX14);
		Panel14S.setVisible(false);
		Panel15S = CCMenuItemSprite.item(ShinyPanel,SelectPanel,SelectPanel, this, "Panel15Clicked");
		Panel15S.setPosition(PT_BOX15);
		Panel15S.setVisible(false);
		
		// Each unlit item is followed by its lit twin at the same position; the menu sits at (0,0)
		// so item positions are used as given, and it stays hidden until the countdown ends.
		MainMenu = CCMenu.menu(Panel0, Panel0S, Panel1, Panel1S, Panel2, Panel2S, Panel3, Panel3S,
				Panel4, Panel4S, Panel5, Panel5S, Panel6, Panel6S, Panel7, Panel7S,
				Panel8, Panel8S, Panel9, Panel9S, Panel10, Panel10S, Panel11, Panel11S,
				Panel12, Panel12S, Panel13, Panel13S, Panel14, Panel14S, Panel15, Panel15S,
				BtnGameCancel);
		addChild(MainMenu, UI_LAYER);
		MainMenu.setPosition(0, 0);
		
		for(int i = 0;i<16;i++)
		{
			PanelChecker[i] = true;
		}
		MainMenu.setVisible(false);
		MsgBoard.setVisible(false);
		// CountDown only raises a flag, so createQuestion runs at once: the first cell is lit
		// behind the hidden menu and appears when CountDownSchedule reveals the menu.
		CountDown();
    	createQuestion();
	}
	
	/**
	 * Lights the next cell or, once all 16 are cleared, ends the game. Called after a hit by a
	 * PanelNClicked method and after a miss by NGSchedule; each call restarts the 30-second idle
	 * limit.
	 */
	public void createQuestion()
	{
		dieCounter = 0;
		Random Rnd = new Random();
		// Score equals the number of cleared entries, since each hit increments it once and
		// disables that lit item; at 16 no entry is true and the retry loop below could not end,
		// so this check must come first.
		if(Score == 16)
		{
			// FlagPause stops the clock from running during the 0.75-second fade.
			MainData.ReflexesTime = DurationTime;
			FlagPause = true;
			CCDirector.sharedDirector().replaceScene(
					CCFadeTransition.transition(0.75f,ResultScene.scene()));
		}
		else
		{
			// A hit has just shown the "great" image; GreatSchedule hides it after half a second.
			Great.setVisible(isGreat);
			NG_PIC.setVisible(false);
			// pick a panel that has not been cleared yet
			// Retries until it hits an uncleared panel. With k panels left, each try succeeds with
			// chance k/16; for example, with one panel left it takes 16 tries on average.
			do
			{
				 CorrectAnswer = Rnd.nextInt(16);
			}while(!PanelChecker[CorrectAnswer]);
			// Swap the cell's unlit item for its lit twin at the same position.
			switch(CorrectAnswer)
				{
				case 0:	Panel0.setVisible(false) ;
					Panel0S.setVisible(true) ;
						break;
				case 1:	Panel1.setVisible(false) ;
					Panel1S.setVisible(true) ;
						break;
				case 2:	Panel2.setVisible(false) ;
					Panel2S.setVisible(true) ;
						break;
				case 3:	Panel3.setVisible(false) ;
					Panel3S.setVisible(true) ;
						break;
				case 4:	Panel4.setVisible(false) ;
					Panel4S.setVisible(true) ;
						break;
				case 5:	Panel5.setVisible(false) ;
					Panel5S.setVisible(true) ;
						break;
				case 6:	Panel6.setVisible(false) ;
					Panel6S.setVisible(true) ;
						break;
				case 7:	Panel7.setVisible(false) ;
					Panel7S.setVisible(true) ;
						break;
				case 8:	Panel8.setVisible(false) ;
					Panel8S.setVisible(true) ;
						break;
				case 9:	Panel9.setVisible(false) ;
					Panel9S.setVisible(true) ;
						break;
				case 10:	Panel10.setVisible(false) ;
					Panel10S.setVisible(true) ;
						break;
				case 11:	Panel11.setVisible(false) ;
					Panel11S.setVisible(true) ;
						break;
				case 12:	Panel12.setVisible(false) ;
					Panel12S.setVisible(true) ;
						break;
				case 13:	Panel13.setVisible(false) ;
					Panel13S.setVisible(true) ;
						break;
				case 14:	Panel14.setVisible(false) ;
					Panel14S.setVisible(true) ;
						break;
				case 15:	Panel15.setVisible(false) ;
					Panel15S.setVisible(true) ;
						break;
				
				}		
		}
	}
	/**
	 * Called by any unlit item. Returns the lit cell to its unlit item, so no target shows, then
	 * starts the miss penalty; after one second NGSchedule calls createQuestion, which may pick
	 * the same cell again because it is still uncleared.
	 */
	public void WrongPanelClicked(Object sender)
	{
		if(MainData.getFlagSound())Global.PlayEffButton();
		switch(CorrectAnswer)
		{
		case 0:		Panel0.setVisible(true);
					Panel0S.setVisible(false);
						break;
		case 1:		Panel1.setVisible(true);
					Panel1S.setVisible(false);
						break;
		case 2:		Panel2.setVisible(true);
					Panel2S.setVisible(false);
						break;
		case 3:		Panel3.setVisible(true);
					Panel3S.setVisible(false);
						break;
		case 4:		Panel4.setVisible(true);
					Panel4S.setVisible(false);
						break;
		case 5:		Panel5.setVisible(true);
					Panel5S.setVisible(false);
						break;
		case 6:		Panel6.setVisible(true);
					Panel6S.setVisible(false);
						break;
		case 7:		Panel7.setVisible(true);
					Panel7S.setVisible(false);
						break;
		case 8:		Panel8.setVisible(true);
					Panel8S.setVisible(false);
						break;
		case 9:		Panel9.setVisible(true);
					Panel9S.setVisible(false);
						break;
		case 10:	Panel10.setVisible(true);
					Panel10S.setVisible(false);
						break;
		case 11:	Panel11.setVisible(true);
					Panel11S.setVisible(false);
						break;
		case 12:	Panel12.setVisible(true);
					Panel12S.setVisible(false);
						break;
		case 13:	Panel13.setVisible(true);
					Panel13S.setVisible(false);
						break;
		case 14:	Panel14.setVisible(true);
					Panel14S.setVisible(false);
						break;
		case 15:	Panel15.setVisible(true);
					Panel15S.setVisible(false);
						break;
		
		}		
		ngStart();
	}
	
	/**
	 * On the lit cell: plays the correct sound, starts the great image, disables the item so it
	 * cannot score twice, counts and clears the cell and lights the next one at once. Any other
	 * call only runs ngStart and leaves the lit cell as it is.
	 */
	public void Panel0Clicked(Object sender)
	{
		if(MainData.getFlagSound())Global.PlayEffButton();
		if(CorrectAnswer == 0)
		{
			if(MainData.getFlagSound())
			{
				Global.PlayEffCorrect();
			}
			// greatStart sets isGreat before createQuestion runs, so createQuestion keeps the
			// image visible.
			greatStart();
			Panel0S.setIsEnabled(false);
			// Score and PanelChecker must change before createQuestion, or it could pick this cell
			// again or miss the end at 16.
			Score++;
			PanelChecker[0] = false;
	    	createQuestion();
		}
		else 
		{
			ngStart();
		}
	}
	/**
	 * Same as Panel0Clicked, for cell 1.
	 */
	public void Panel1Clicked(Object sender)
	{
		if(MainData.getFlagSound())Global.PlayEffButton();
		if(CorrectAnswer == 1)
		{
			if(MainData.getFlagSound())
			{
				Global.PlayEffCorrect();
			}
			greatStart();
			Panel1S.setIsEnabled(false);
			Score++;
			PanelChecker[1] = false;
	    	createQuestion();
		}
		else 
		{
			ngStart();
		}
	}
	public void Panel2Clicked(Object sender)
	{
		if(MainData.getFlagSound())Global.PlayEffButton();
		if(CorrectAnswer == 2)
		{
			if(MainData.getFlagSound())
			{
				Global.PlayEffCorrect();
			}
			// Disabling before greatStart, unlike cells 0 and 1, changes nothing, since neither
			// step reads the other's state.
			Panel2S.setIsEnabled(false);
			greatStart();
			Score++;
			PanelChecker[2] = false;
	    	createQuestion();
		}
		else 
		{
			ngStart();
		}
	}
	/**
	 * Same pattern for cell 3; the methods for cells 4 to 15 below repeat it with their own index.
	 */
	public void Panel3Clicked(Object sender)
	{
		if(MainData.getFlagSound())Global.PlayEffButton();
		if(CorrectAnswer == 3)
		{
			if(MainData.getFlagSound())
			{
				Global.PlayEffCorrect();
			}
			Panel3S.setIsEnabled(false);
			greatStart();
			Score++;
			PanelChecker[3] = false;
	    	createQuestion();
		}
		else 
		{
			ngStart();
		}
	}
	public void Panel4Clicked(Object sender)
	{
		if(MainData.getFlagSound())Global.PlayEffButton();
		if(CorrectAnswer == 4)
		{
			if(MainData.getFlagSound())
			{
				Global.PlayEffCorrect();
			}
			Panel4S.setIsEnabled(false);
			greatStart();
			Score++;
			PanelChecker[4] = false;
	    	createQuestion();
		}
		else 
		{
			ngStart();
		}
	}
	public void Panel5Clicked(Object sender)
	{
		if(MainData.getFlagSound())Global.PlayEffButton();
		if(CorrectAnswer == 5)
		{
			if(MainData.getFlagSound())
			{
				Global.PlayEffCorrect();
			}
			Panel5S.setIsEnabled(false);
			greatStart();
			Score++;
			PanelChecker[5] = false;
	    	createQuestion();
		}
		else 
		{
			ngStart();
		}
	}
	public void Panel6Clicked(Object sender)
	{
		if(MainData.getFlagSound())Global.PlayEffButton();
		if(CorrectAnswer == 6)
		{
			if(MainData.getFlagSound())
			{
				Global.PlayEffCorrect();
			}
			Panel6S.setIsEnabled(false);
			greatStart();
			Score++;
			PanelChecker[6] = false;
	    	createQuestion();
		}
		else 
		{
			ngStart();
		}
	}
	public void Panel7Clicked(Object sender)
	{
		if(MainData.getFlagSound())Global.PlayEffButton();
		if(CorrectAnswer == 7)
		{
			if(MainData.getFlagSound())
			{
				Global.PlayEffCorrect();
			}
			Panel7S.setIsEnabled(false);
			greatStart();
			Score++;
			PanelChecker[7] = false;
	    	createQuestion();
		}
		else 
		{
			ngStart();
		}
	}
	public void Panel8Clicked(Object sender)
	{
		if(MainData.getFlagSound())Global.PlayEffButton();
		if(CorrectAnswer == 8)
		{
			if(MainData.getFlagSound())
			{
				Global.PlayEffCorrect();
			}
			Panel8S.setIsEnabled(false);
			greatStart();
			Score++;
			PanelChecker[8] = false;
	    	createQuestion();
		}
		else 
		{
			ngStart();
		}
	}
	public void Panel9Clicked(Object sender)
	{
		if(MainData.getFlagSound())Global.PlayEffButton();
		if(CorrectAnswer == 9)
		{
			if(MainData.getFlagSound())
			{
				Global.PlayEffCorrect();
			}
			Panel9S.setIsEnabled(false);
			greatStart();
			Score++;
			PanelChecker[9] = false;
	    	createQuestion();
		}
		else 
		{
			ngStart();
		}
	}
	public void Panel10Clicked(Object sender)
	{
		if(MainData.getFlagSound())Global.PlayEffButton();
		if(CorrectAnswer == 10)
		{
			if(MainData.getFlagSound())
			{
				Global.PlayEffCorrect();
			}
			Panel10S.setIsEnabled(false);
			greatStart();
			Score++;
			PanelChecker[10] = false;
	    	createQuestion();
		}
		else 
		{
			ngStart();
		}
	}
	public void Panel11Clicked(Object sender)
	{
		if(MainData.getFlagSound())Global.PlayEffButton();
		if(CorrectAnswer == 11)
		{
			if(MainData.getFlagSound())
			{
				Global.PlayEffCorrect();
			}
			Panel11S.setIsEnabled(false);
			greatStart();
			Score++;
			PanelChecker[11] = false;
	    	createQuestion();
		}
		else 
		{
			ngStart();
		}
	}
	public void Panel12Clicked(Object sender)
	{
		if(MainData.getFlagSound())Global.PlayEffButton();
		if(CorrectAnswer == 12)
		{
			if(MainData.getFlagSound())
			{
				Global.PlayEffCorrect();
			}
			Panel12S.setIsEnabled(false);
			greatStart();
			Score++;
			PanelChecker[12] = false;
	    	createQuestion();
		}
		else 
		{
			ngStart();
		}
	}
	public void Panel13Clicked(Object sender)
	{
		if(MainData.getFlagSound())Global.PlayEffButton();
		if(CorrectAnswer == 13)
		{
			if(MainData.getFlagSound())
			{
				Global.PlayEffCorrect();
			}
			Panel13S.setIsEnabled(false);
			greatStart();
			Score++;
			PanelChecker[13] = false;
	    	createQuestion();
		}
		else 
		{
			ngStart();
		}
	}
	public void Panel14Clicked(Object sender)
	{
		if(MainData.getFlagSound())Global.PlayEffButton();
		if(CorrectAnswer == 14)
		{
			if(MainData.getFlagSound())
			{
				Global.PlayEffCorrect();
			}
			Panel14S.setIsEnabled(false);
			greatStart();
			Score++;
			PanelChecker[14] = false;
	    	createQuestion();
		}
		else 
		{
			ngStart();
		}
	}
	public void Panel15Clicked(Object sender)
	{
		if(MainData.getFlagSound())Global.PlayEffButton();
		if(CorrectAnswer == 15)
		{
			if(MainData.getFlagSound())
			{
				Global.PlayEffCorrect();
			}
			Panel15S.setIsEnabled(false);
			greatStart();
			Score++;
			PanelChecker[15] = false;
	    	createQuestion();
		}
		else 
		{
			ngStart();
		}
	}
	/**
	 * Leaves for the title scene at once, with no transition and nothing written to MainData.
	 */
	public void onBtnGameCancel(Object sender)
	{
		CCDirector.sharedDirector().replaceScene(
		TitleScene.scene());
	}
	/**
	 * Hides the whole grid and the cancel button together, since both belong to MainMenu.
	 */
	public void screenHide()
	{
		MainMenu.setVisible(false);
	}
	/**
	 * Only raises the flag; CountDownSchedule does the timing and pauses the clock.
	 */
	public void CountDown()
	{
		isCountDown = true;
	}
	/**
	 * Starts sliding the shutter halves in from the sides; when the slide ends ShutterSchedule
	 * calls CountDown.
	 */
	public void closeShutter()
	{
		if(MainData.getFlagSound())Global.PlayEffShutter();
		FlagShutterClose = true;
		FlagShutterOpen = false;
	}
	/**
	 * Starts sliding the shutter halves out from the center; called when the countdown ends.
	 */
	public void openShutter()
	{
		if(MainData.getFlagSound())Global.PlayEffShutter();
		FlagShutterClose = false;
		FlagShutterOpen = true;
	}
	/**
	 * Turns off touches on the whole menu, cancel button included, and shows the miss mark;
	 * NGSchedule undoes both after one second and lights a new cell.
	 */
	public void ngStart()
	{
		if(MainData.getFlagSound())Global.PlayEffWrong();
		MainMenu.setIsTouchEnabled(false);
		NG_PIC.setVisible(true);
		FlagNG = true;
	}
	/**
	 * GreatSchedule hides the image again half a second after isGreat is set.
	 */
	public void greatStart()
	{
		Great.setVisible(true);
		isGreat = true;
	}
	
	/**
	 * Runs every frame: checks the idle limit, advances the clocks while unpaused and refreshes
	 * the score label.
	 */
	public void GameSchedule(float dt)
	{
		// dieCounter grows only while unpaused and is reset by each createQuestion, so this ends
		// the game after 30 seconds of play with no hit and no finished miss penalty; the result
		// scene replaces this one without a fade.
		if(dieCounter >= 30)
		{
			MainData.FlagDie30Secone = true;
			CCDirector.sharedDirector().replaceScene(
			ResultScene.scene());
		}
		
		// FlagPause is true during the countdown and after the last panel, so that time adds to
		// neither timer nor dieCounter.
		if(FlagPause != true)
		{
			dieCounter = dieCounter + dt;
			DurationTime = DurationTime+dt;
			// In game mode 0 the label shows the running total in MainData.AllGameTime, which this
			// scene also advances; in other modes it shows only this scene's time.
			if(MainData.getCurrentGame() == 0)
			{
				MainData.AllGameTime = MainData.AllGameTime + dt;
				showDurationTime.setString(String.format("%.3f", MainData.AllGameTime));
			}
			else
			{
				showDurationTime.setString(String.format("%.3f", DurationTime));
			}
	    		
    	}
    	// Runs even while paused, so the score text is current during the countdown.
    	showScore.setString(String.format("%d/16", Score));
	}
	/**
	 * Rotation is in degrees and dt in seconds, so each gear turns about one degree per second,
	 * the small one the other way; at 60 frames per second dt is about 0.017.
	 */
	public void GearSchedule(float dt)
	{
		float geartmp = Gear.getRotation();
        Gear.setRotation(geartmp+dt);
		geartmp = SmallGear.getRotation();
		SmallGear.setRotation(geartmp-dt);
	}
	/**
	 * Moves 30 pixels per frame, not per second, so each slide takes a fixed number of frames
	 * whatever the frame rate.
	 */
	public void ShutterSchedule(float dt)
	{
		if(FlagShutterClose == true)
		{
			// Closing puts the left half at x = counter - 240 and the right at 720 - counter; at 0
			// they sit 480 off either side of the center 240, and at 480 both meet at 240.
			// Counters 0, 30 up to 480 give 17 moving frames, and the 18th frame resets and starts
			// the countdown.
			if(ShutterCounter <=480)
			{
			ShutterLeft.setPosition(Util.pos(240-(480-ShutterCounter), 400));
			ShutterRight.setPosition(Util.pos(480-ShutterCounter+240, 400));
			ShutterCounter +=30;
			}
			else 
			{
				ShutterCounter = 0;
				FlagShutterClose = false;
				CountDown();
			}
		}
		if(FlagShutterOpen == true)
		{
			// Opening reverses this: left at 240 - counter and right at 240 + counter, from the
			// center out to -240 and 720.
			if(ShutterCounter <=480)
			{
			ShutterLeft.setPosition(Util.pos(240-ShutterCounter, 400));
			ShutterRight.setPosition(Util.pos(ShutterCounter+240, 400));
			ShutterCounter +=30;
			}
			else 
			{
				ShutterCounter = 0;
				FlagShutterOpen = false;
			}
		}
	}
	/**
	 * Counts the one-second miss penalty, then re-enables touches and lights a new cell.
	 */
	public void NGSchedule(float dt)
	{
		if(FlagNG == true)
		{
			NGCounter += dt;
			if(NGCounter >= 1)
			{
				MainMenu.setIsTouchEnabled(true);
				NGCounter = 0;
				FlagNG = false;
				createQuestion();
			}
		}
	}
	/**
	 * Hides the great image half a second after greatStart; a new hit meanwhile only sets isGreat
	 * again and does not restart the count.
	 */
	public void GreatSchedule(float dt)
	{
		if(isGreat == true)
		{
			GreatCounter+=dt;
			if(GreatCounter >= 0.50)
			{
				Great.setVisible(false);
				GreatCounter = 0;
				isGreat = false;
			}
		}
	}
	/**
	 * While counting down, keeps FlagPause set and shows 3, 2 and 1 for about a second each, then
	 * unpauses, shows the grid and prompt and opens the shutter.
	 */
	public void CountDownSchedule(float dt)
	{
		if(isCountDown == true)
		{
			FlagPause =true;
			CountDownCounter += dt;
			// Each image shows for the frames whose running total falls in its one-second band;
			// with dt = 0.5 the totals 0.5 and 1.0 show 3, 1.5 and 2.0 show 2, 2.5 and 3.0 show 1,
			// and 3.5 ends the count.
			if(CountDownCounter <= 1)
			{
				CountDown3.setVisible(true);
			}
			else if(CountDownCounter <= 2)
			{
				CountDown3.setVisible(false);
				CountDown2.setVisible(true);
			}
			else if(CountDownCounter <= 3)
			{
				CountDown2.setVisible(false);
				CountDown1.setVisible(true);
			}
			else 
			{
				CountDown1.setVisible(false);
				CountDownCounter = 0;
				isCountDown = false;
				FlagPause = false;
				MainMenu.setVisible(true);
				MsgBoard.setVisible(true);
				MenuText1.setVisible(true);
				MenuText2.setVisible(true);
				
				// The emphasis sprite belongs to the Japanese layout only.
				Emphasis.setVisible(MainData.UseJapan);
				// Opening the shutters reveals the grid that was just made visible.
				openShutter();
			}
		}
	}
}
