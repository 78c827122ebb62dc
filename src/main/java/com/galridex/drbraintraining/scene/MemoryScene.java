/*
 * Runs the number-memory round as a cocos2d layer. A question of 3 to 7 different digits is shown
 * and the player taps the board to hide it. The shutters then close, a 3-2-1 countdown plays, and
 * the shutters open on four buttons: one holds the question and three hold reorderings of it. Five
 * per-frame schedules started in the constructor drive this through shared flags and counters:
 * ShutterSchedule slides the shutters and starts the countdown when a close finishes,
 * CountDownSchedule reveals the buttons, NGSchedule waits after a wrong pick, GameSchedule keeps
 * time, and GearSchedule turns the gears. A correct pick raises Score and builds the next
 * question, and at Score 10 the time is stored in MainData and the scene fades away.
 */
package com.galridex.drbraintraining.scene;

import com.galridex.drbraintraining.Global;
import com.galridex.drbraintraining.Util;

import java.util.Arrays;
import java.util.Random;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class MemoryScene extends CCLayer {
	
	/**
	 * Points at the most recently constructed MemoryScene; the constructor overwrites it each time
	 * a scene is built.
	 */
	static public MemoryScene _instance = null;
	
	/**
	 * Marks shown over the correct button and the chosen button after a wrong pick; hideAnswer
	 * hides both again.
	 */
	CCSprite AnswerRight;
	CCSprite AnswerWrong;
	
	public CCMenuItemImage Button1;
	public CCMenuItemImage Button2;
	public CCMenuItemImage Button3;
	public CCMenuItemImage Button4;
	
	public CCMenu MainMenu;
	public CCLabel MenuText1;
	public CCLabel MenuText2;
	
	public CCMenuItemImage MsgBoard;
	public CCMenuItemImage QuestionBoard;
	public CCMenu WindowMenu;
	
	public CCSprite ShutterLeft;
	public CCSprite ShutterRight;
	
	public CCLabelAtlas showDurationTime;
	public CCLabelAtlas showScore;
	
	
	public CCSprite Gear;
	public CCSprite SmallGear;
	public CCSprite Emphasis;
	
	/**
	 * Z orders for addChild, where higher values draw on top: background at 0, objects at 100,
	 * interface at 200. The answer marks use UI_LAYER+10 to sit above the buttons.
	 */
	private final int BG_LAYER = 0;
	private final int OBJ_LAYER = BG_LAYER + 100;
	private final int UI_LAYER = BG_LAYER + 200;
	
	public final CGPoint PT_TITLE_BACKGROUND = Util.pos(240, 400);
	public final CGPoint PT_TITLE_HEADER = Util.pos(240, 700);
	public final CGPoint PT_TITLE_FOOTER = Util.pos(240, 130);
	public final CGPoint PT_GEAR = Util.pos(48, 128);
	public final CGPoint PT_SMALLGEAR = Util.pos(110, 60);
	public final CGPoint PT_CHARA = Util.pos(240,650);
	public final CGPoint PT_CANCEL = Util.pos(30, 770);
	
	/**
	 * Each button's text point sits 20 units below the button's point.
	 */
	public final CGPoint PT_BUTTON1 = Util.pos(115,450);
	public final CGPoint PT_TXT_BUTTON1 = Util.pos(115,430);
	public final CGPoint PT_BUTTON2 = Util.pos(365,450);
	public final CGPoint PT_TXT_BUTTON2 = Util.pos(365,430);
	public final CGPoint PT_BUTTON3 = Util.pos(115,320);
	public final CGPoint PT_TXT_BUTTON3 = Util.pos(115,300);
	public final CGPoint PT_BUTTON4 = Util.pos(365,320);
	public final CGPoint PT_TXT_BUTTON4 = Util.pos(365,300);
	
	public final CGPoint PT_QUESTION_BOARD = Util.pos(240,400);
	public final CGPoint PT_TXT_QUESTION = Util.pos(240,400);
	public final CGPoint PT_TITLE_MENUBOARD = Util.pos(260,80);
	public final CGPoint PT_TXT_MENUBOARD1 = Util.pos(240,100);
	public final CGPoint PT_TXT_MENUBOARD2 = Util.pos(240,100);
	
	/**
	 * FlagNG starts the wrong-answer wait, and the two shutter flags pick which slide
	 * ShutterSchedule plays. ShutterCounter is that slide's progress, from 0 to 480 in steps of
	 * 30.
	 */
	public boolean FlagNG = false;
	public boolean FlagShutterClose = false;
	public boolean FlagShutterOpen = false;
	public int ShutterCounter = 0;
	/**
	 * Seconds since the wrong pick, counted by NGSchedule and reset once it reaches 1.
	 */
	public float NGCounter = 0;
	/**
	 * Correct answers so far; it picks the digit count and ends the round when it reaches 10.
	 */
	public int Score = 0;
	/**
	 * Unpaused seconds in this round, copied into MainData.MemoryTime when Score reaches 10.
	 */
	public float DurationTime = 0;
	/**
	 * Index of the button holding the question: 0 top left, 1 top right, 2 bottom left, 3 bottom
	 * right. It is -1 until onEnter builds the first question.
	 */
	public int CorrectAnswer = -1;
	/**
	 * Labels start as a single space and are filled by SetAllText.
	 */
	public CCLabel Question = CCLabel.makeLabel(" ", "DroidSans",40);
	public CCLabel TxtButton1 = CCLabel.makeLabel(" ", "DroidSans", 30);
	public CCLabel TxtButton2 = CCLabel.makeLabel(" ", "DroidSans", 30);
	public CCLabel TxtButton3 = CCLabel.makeLabel(" ", "DroidSans", 30);
	public CCLabel TxtButton4 = CCLabel.makeLabel(" ", "DroidSans", 30);
	
	public final CGPoint PT_COUNTDOWN = Util.pos(240, 400);
	/**
	 * isCountDown starts the 3-2-1 display in CountDownSchedule, and CountDownCounter is its
	 * elapsed seconds. FlagPause stops both timers in GameSchedule while true.
	 */
	public boolean isCountDown = false;
	public float CountDownCounter = 0;
	public CCSprite CountDown1;
	public CCSprite CountDown2;
	public CCSprite CountDown3;
	public boolean FlagPause = false;
	/**
	 * Unpaused seconds on the current question; createQuestion resets it, and GameSchedule ends
	 * the round once it reaches 30.
	 */
	public float dieCounter = 0;
	
	
	/**
	 * Spots for the answer marks, 30 units above each button's point.
	 */
	public final CGPoint PT_GAME_ANSWER1 = Util.pos(115, 480);
	public final CGPoint PT_GAME_ANSWER2 = Util.pos(365, 480);
	public final CGPoint PT_GAME_ANSWER3 = Util.pos(115, 350);
	public final CGPoint PT_GAME_ANSWER4 = Util.pos(365, 350);
	
	/**
	 * Wraps a new layer in a CCScene so the director can show it.
	 */
	public static CCScene scene() {
		final CCScene scene = CCScene.node();
		final MemoryScene layer = new MemoryScene();
		scene.addChild(layer);
		return scene;
	}

	/**
	 * Each schedule names a public method taking a float, which cocos2d calls every frame with the
	 * seconds since the last frame. The methods are found by name, so renaming one breaks its
	 * scheduling.
	 */
	public MemoryScene() {
		Util.setScaleNode(this);
		_instance = this;
		schedule("GameSchedule");
		schedule("NGSchedule");
		schedule("GearSchedule");
		schedule("ShutterSchedule");
		schedule("CountDownSchedule");
	}
	
	/**
	 * Builds every sprite, label and menu the rest of the class touches, then creates the first
	 * question.
	 */
	public void onEnter() {
		super.onEnter();
		
		AnswerRight = CCSprite.sprite("ifc_good.png");
		AnswerWrong = CCSprite.sprite("ifc_ng2.png");
		addChild(AnswerRight,UI_LAYER+10);
		addChild(AnswerWrong,UI_LAYER+10);
		AnswerRight.setVisible(false);
		AnswerWrong.setVisible(false);
		
		
		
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
		
		// An atlas label draws each character by its distance from the start character, in cells
		// of the given width and height. Here '.' starts the atlas, so the point and the digits
		// after it in character order can be drawn.
		showDurationTime = CCLabelAtlas.label(String.format("%.3f",DurationTime),"ifc_time_number.png" , 19 , 20 , '.');
		showDurationTime.setAnchorPoint(0.5f,0.5f);
		showDurationTime.setPosition(Util.pos(240,770));
		addChild(showDurationTime, UI_LAYER);
		
		
		// Score text such as 3/10; this atlas starts at '/', the character just before '0'.
		showScore = CCLabelAtlas.label(String.format("%d/10",Score),"ifc_q_number.png" , 13 , 20 , '/');
		showScore.setPosition(Util.pos(380,770));
		addChild(showScore, UI_LAYER);
		
		// Tapping this board, like the question board, calls WindowTouch; both are joined into
		// WindowMenu below.
		MsgBoard = CCMenuItemImage.item("ifc_blueboard.png", "ifc_blueboard.png",this,"WindowTouch");
		MsgBoard.setPosition(PT_TITLE_MENUBOARD);
		addChild(MsgBoard,OBJ_LAYER);
		
		String temp = " ";
		String temp2= " ";
		CGPoint txt1Pos;
		CGPoint txt2Pos;
		CGPoint EmphasisPos ;
		// The Japanese message in createQuestion leaves a gap of spaces in MenuText1. MenuText2,
		// drawn yellow at nearly the same point, fills that gap, with Emphasis above it. The
		// English text uses two stacked lines instead.
		if (MainData.UseJapan) {
			
			
			txt1Pos = Util.pos(240,80);
			txt2Pos = Util.pos(265,80);
			EmphasisPos = Util.pos(265,120);
		}else {
			temp = "Follow the instruction!";
			temp2 = " ";
			txt1Pos = Util.pos(240,100);
			txt2Pos = Util.pos(240,60);
			EmphasisPos = Util.pos(180,80);
		}
		MenuText1 =CCLabel.makeLabel(temp, "DroidSans", 25);
		MenuText2 =CCLabel.makeLabel(temp2, "DroidSans", 25);
		Emphasis =CCSprite.sprite("eff_emphasis_larged.png");
		MenuText2.setColor(ccColor3B.ccYELLOW);
		MenuText1.setPosition(txt1Pos);
		MenuText2.setPosition(txt2Pos);
		Emphasis.setPosition(EmphasisPos);
		addChild(MenuText1,UI_LAYER+1);
		addChild(MenuText2,UI_LAYER+1);
		addChild(Emphasis,UI_LAYER+1);
		Emphasis.setVisible(MainData.UseJapan);
		
		
		
		CCSprite Chara = CCSprite.sprite("obj_chara.png");
		Chara.setPosition(PT_CHARA);
		addChild(Chara,OBJ_LAYER);

		// Tapping the question board ends memorising: WindowTouch hides the board and closes the
		// shutters.
		QuestionBoard = CCMenuItemImage.item("ifc_window_small.png", "ifc_window_small.png",this,"WindowTouch");
		QuestionBoard.setPosition(PT_QUESTION_BOARD);
		WindowMenu = CCMenu.menu(QuestionBoard,MsgBoard);
		addChild(WindowMenu, OBJ_LAYER);
		WindowMenu.setPosition(0, 0);
		
		Question.setPosition(PT_TXT_QUESTION);
		addChild(Question,OBJ_LAYER);
		
		// Each button calls its ButtonNClicked method by name; its text is a separate label drawn
		// over it.
		Button1= CCMenuItemImage.item("btn_select.png", "btn_select_on.png", this, "Button1Clicked");	
		Button1.setPosition(PT_BUTTON1);	
		TxtButton1.setPosition(PT_TXT_BUTTON1);
		TxtButton1.setColor(ccColor3B.ccGREEN);
		
		
		Button2= CCMenuItemImage.item("btn_select.png", "btn_select_on.png", this, "Button2Clicked");	
		Button2.setPosition(PT_BUTTON2);	
		TxtButton2.setPosition(PT_TXT_BUTTON2);
		TxtButton2.setColor(ccColor3B.ccGREEN);
		
		Button3= CCMenuItemImage.item("btn_select.png", "btn_select_on.png", this, "Button3Clicked");	
		Button3.setPosition(PT_BUTTON3);	
		TxtButton3.setPosition(PT_TXT_BUTTON3);
		TxtButton3.setColor(ccColor3B.ccGREEN);
		
		Button4= CCMenuItemImage.item("btn_select.png", "btn_select_on.png", this, "Button4Clicked");	
		Button4.setPosition(PT_BUTTON4);	
		TxtButton4.setPosition(PT_TXT_BUTTON4);
		TxtButton4.setColor(ccColor3B.ccGREEN);
		
		CCMenuItemImage BtnGameCancel= CCMenuItemImage.item("btn_gamecancel.png", "btn_gamecancel_on.png", this,"onBtnGameCancel");	
		BtnGameCancel.setPosition(PT_CANCEL);	
		// MainMenu holds the four answer buttons and the cancel button, so disabling it in ngStart
		// blocks all five.
		MainMenu = CCMenu.menu(Button1,Button2,Button3,Button4,BtnGameCancel);
		addChild(MainMenu,UI_LAYER);
		MainMenu.setPosition(0,0);
		
		addChild(TxtButton1,UI_LAYER);
		addChild(TxtButton2,UI_LAYER);
		addChild(TxtButton3,UI_LAYER);
		addChild(TxtButton4,UI_LAYER);
		
		// The countdown images share one spot and are shown one at a time by CountDownSchedule.
		CountDown1 = CCSprite.sprite("obj_countdown1.png");
		CountDown1.setPosition(PT_COUNTDOWN);
		addChild(CountDown1,UI_LAYER);
		CountDown1.setVisible(false);
		
		CountDown2 = CCSprite.sprite("obj_countdown2.png");
		CountDown2.setPosition(PT_COUNTDOWN);
		addChild(CountDown2,UI_LAYER);
		CountDown2.setVisible(false);
		
		CountDown3 = CCSprite.sprite("obj_countdown3.png");
		CountDown3.setPosition(PT_COUNTDOWN);
		addChild(CountDown3,UI_LAYER);
		CountDown3.setVisible(false);
		
		createQuestion();
	}
	
	/**
	 * Builds one question for the current Score, or ends the round at 10. The question and three
	 * wrong answers go to buttons in a random arrangement. The board and message are then shown
	 * while the answer buttons stay hidden until the countdown finishes. For Score 4 the question
	 * might be 31845, and every wrong answer keeps the 3 in front.
	 */
	public void createQuestion()
	{
		Random Rnd = new Random();
		int DigitCount = -1;
		// Restarts the 30-second limit for every new question, including one rebuilt after a wrong
		// pick.
		dieCounter=0;
		
		// if 10 question answered then pop up no more question
		// means you can answer from Score = 0 to 9 (in total 10of questions)
		// Set different digit. 3 3 4 4 5 5 6 6 7 7
		if (Score == 10)
		{
			closeShutter();
			// Saves this game's time before the scene is replaced, so it is still available to the
			// next scene; the timers stop for the fade.
			MainData.MemoryTime = DurationTime;
			FlagPause = true;
			
			// With getCurrentGame() at 0 the round continues to ReflexesScene, otherwise to
			// ResultScene, each with a 0.75 second fade.
			if(MainData.getCurrentGame()==0){
				CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.75f, ReflexesScene.scene() ));
			}	
			else{
				CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.75f, ResultScene.scene() ));
			}	

			
			
		}else
		{
			switch (Score) {
			case 0 :
				DigitCount = 3;
				break;
			case 1 :
				DigitCount = 3;
				break;
			case 2 :
				DigitCount = 4;
				break;
			case 3 :
				DigitCount = 4;
				break;
			case 4 :
				DigitCount = 5;
				break;
			case 5 :
				DigitCount = 5;
				break;
			case 6 :
				DigitCount = 6;
				break;
			case 7 :
				DigitCount = 6;
				break;
			case 8 :
				DigitCount = 7;
				break;
			case 9 :
				DigitCount = 7;
				break;
	
			}
			// DigitCount is always set here, since Score stays within 0 to 9 in this branch; it rises
			// by one every two correct answers, from 3 up to 7.
			int[] QuestionNumber = new int [DigitCount];
			int [] AnswerNumber1 = new int [DigitCount];
			int [] AnswerNumber2 = new int [DigitCount];
			int [] AnswerNumber3 = new int [DigitCount];
			
			// Inititate the number, and random from 0 to 9 at the array. the new number can't be duplicated
			createNumber(QuestionNumber ,DigitCount);
			
			// random full of array for getting the number
			// random again if still have duplicated
			// random again if still have duplicated from other random number
			do{ randomNumber(QuestionNumber,AnswerNumber1,DigitCount); }while ( CheckNumber(AnswerNumber1, QuestionNumber)== true);
			// Each wrong answer is redrawn until it differs from the question and from every
			// earlier wrong answer. With 3 digits only 3! = 6 orders exist and one is the
			// question, which leaves five for the three choices. With 7 digits and two fixed there
			// are 5! = 120 orders.
			do{randomNumber(QuestionNumber,AnswerNumber2,DigitCount); }while ( CheckNumber(AnswerNumber2, AnswerNumber1)== true || CheckNumber(AnswerNumber2, QuestionNumber) == true);
			do{randomNumber(QuestionNumber,AnswerNumber3,DigitCount); }while ( CheckNumber(AnswerNumber3, AnswerNumber1)== true || CheckNumber(AnswerNumber3, AnswerNumber2)== true || CheckNumber(AnswerNumber3, QuestionNumber) == true);

			CorrectAnswer = Rnd.nextInt(4); // from 0 to 3 , 0 is the top left is the correct answer
			// The question goes to the button at CorrectAnswer and the wrong answers fill the
			// rest; for 2 the buttons read AnswerNumber2, AnswerNumber1, QuestionNumber,
			// AnswerNumber3.
			switch (CorrectAnswer) {
			case 0:
				SetAllText(QuestionNumber,QuestionNumber,AnswerNumber1,AnswerNumber2,AnswerNumber3);
				break;
			case 1:
				SetAllText(QuestionNumber,AnswerNumber1,QuestionNumber,AnswerNumber2,AnswerNumber3);
				break;
			case 2:
				SetAllText(QuestionNumber,AnswerNumber2,AnswerNumber1,QuestionNumber,AnswerNumber3);
				break;
			case 3:
				SetAllText(QuestionNumber,AnswerNumber3,AnswerNumber1,AnswerNumber2,QuestionNumber);
				break;
			}
			// Opens the shutters on the question and hides the answer buttons. WindowMenu takes
			// taps again so the player can end memorising.
			openShutter();
			hideButton();
			WindowMenu.setIsTouchEnabled(true);
			QuestionBoard.setVisible(true);
			Question.setVisible(true);
			MsgBoard.setVisible(true);
			if (MainData.UseJapan) {
				MenuText1.setString("数字を覚えたら         をタップ！");	
				MenuText2.setString("画面");
			}else {
				MenuText1.setString("Tap the screen when you ");
				MenuText2.setString("remember the numbers");
			}
			MenuText1.setVisible(true);
			MenuText2.setVisible(true);
			Emphasis.setVisible(MainData.UseJapan);
			
		}
		
	}
	/**
	 * Only raises the flag; CountDownSchedule does the timing on later frames.
	 */
	public void CountDown()
	{
		isCountDown=true;

	}
	/**
	 * Starts the one-second wait that NGSchedule ends by re-enabling the menu and building a new
	 * question.
	 */
	public void ngStart()
	{
		// When NG flag is start, disable the touch for 1 second, and show the red O X mark
		if (MainData.getFlagSound()){Global.PlayEffWrong();
		
		}
		MainMenu.setIsTouchEnabled(false);
		FlagNG = true;
	}
	public void hideButton()
	{
		Button1.setVisible(false);
		Button2.setVisible(false);
		Button3.setVisible(false);
		Button4.setVisible(false);
		TxtButton1.setVisible(false);
		TxtButton2.setVisible(false);
		TxtButton3.setVisible(false);
		TxtButton4.setVisible(false);
	}
	
	public void showButton()
	{
		Button1.setVisible(true);
		Button2.setVisible(true);
		Button3.setVisible(true);
		Button4.setVisible(true);
		TxtButton1.setVisible(true);
		TxtButton2.setVisible(true);
		TxtButton3.setVisible(true);
		TxtButton4.setVisible(true);
	}
	
	/**
	 * Q goes to the question label and A1 to A4 to the four buttons in order. Arrays.toString
	 * gives text such as [3, 1, 8], and stripping commas, spaces and brackets leaves 318.
	 */
	public void SetAllText(int[] Q,int[] A1,int[] A2,int[] A3,int[] A4 )
	{
		String temp = java.util.Arrays.toString(Q);
		Question.setString(temp.replaceAll(",", "").replaceAll(" ", "").replace("[", "").replace("]", ""));
		temp = java.util.Arrays.toString(A1);
		TxtButton1.setString(temp.replaceAll(",", "").replaceAll(" ", "").replace("[", "").replace("]", ""));
		temp = java.util.Arrays.toString(A2);
		TxtButton2.setString(temp.replaceAll(",", "").replaceAll(" ", "").replace("[", "").replace("]", ""));
		temp = java.util.Arrays.toString(A3);
		TxtButton3.setString(temp.replaceAll(",", "").replaceAll(" ", "").replace("[", "").replace("]", ""));
		temp = java.util.Arrays.toString(A4);
		TxtButton4.setString(temp.replaceAll(",", "").replaceAll(" ", "").replace("[", "").replace("]", ""));
	}
	/**
	 * Fills the first Length entries of Digits with different digits from 0 to 9. Length above 10
	 * would loop forever, since there would be no unused digit left.
	 */
	public void createNumber(int[] Digits,int Length)
	{
		Random Rnd = new Random();
		boolean checker;
		int temp;
		int checkCount=0;
		for (int i = 0; i < Length; i++) {
			checker = true;
			checkCount = 0;
			do
			{
				checker = true;
				checkCount = 0;
				// A drawn digit is kept only if none of the first i entries holds it; otherwise
				// the loop draws again. With 4 and 7 already placed, a draw of 7 is rejected and a
				// draw of 5 is kept.
				temp = Rnd.nextInt(10);
				for (int j = 0; j < i; j++) {

					if ( Digits[j] == temp)
					{
						checkCount++;
						checker = false;
					}
				}
				if (checker) Digits[i] = temp;
			}while(!checker);
		}
	}

	/**
	 * Fills Shuffled with a shuffle of Digits, so the wrong answers use exactly the same digits as
	 * the question in another order. For Length of 5 or 6 the first digit stays fixed, and for 7
	 * the first two do, so those choices look closer to the right one. Shuffled and Digits must
	 * both hold at least Length entries.
	 */
	public static void randomNumber(int [] Digits,int [] Shuffled,int Length)
	{
		boolean checker;
		Random Rnd = new Random();
		int[] tempNumber = new int [Length];
		int temp;
		int Gap=0;
		if ( Length== 5 || Length ==6 )
		{
			Gap = 1;
			Shuffled[0] = Digits[0]; // one duplicated at the beginning, used for random around the other number. so that will not random at the first number which is the same which means in the correct answer.
			// The fixed positions are already recorded as used indices, so the shuffle below never
			// picks index 0 (or 1) again. For Length=5 the remaining indices 1 to 4 give 4! = 24
			// possible orders.
			tempNumber[0] =0; 
		}
		else if (Length==7)
		{
			Gap = 2;
			Shuffled[0] = Digits[0]; // beginning two, used for random around the other number. so that will not random at first two number which is the same which means in the correct answer.
			Shuffled[1] = Digits[1];
			tempNumber[0] =0;
			tempNumber[1] =1; 
		}
		
		// With Digits 31845, Gap 1 and the index order 0,2,4,1,3, Shuffled becomes 38514.
		for (int i = 0+Gap; i < Length; i++) 
		{	
			do
			{
				checker = true;
				// Draws indices until it finds one not used yet, so tempNumber ends up holding
				// each index 0 to Length-1 exactly once.
				temp = Rnd.nextInt(Length);
				// At i = 0 no index is taken yet, so the first draw is kept. Only entries below i
				// are compared, so the zeros Java starts tempNumber with never block a draw.
				if (i > 0)
				{
					for (int j = 0; j < i; j++)
					{	
						if ( tempNumber[j] == temp)
						{
							checker = false;
						}
					}
				}
			}while(!checker);

			tempNumber[i] = temp;
		}
		
		// Copies the digits in the shuffled index order, leaving the fixed leading positions as
		// they are.
		for (int i = 0+Gap; i < Length; i++) 
		{	
			Shuffled[i] = Digits[tempNumber[i]];
		
		}
		
	}
	/**
	 * Returns true only when X and Y match at every index of X. The same digits in another order
	 * count as different, and Y must be at least as long as X.
	 */
	public boolean CheckNumber(int[] X,int[]Y)
	{
		boolean checker = true;

		for (int i = 0; i < X.length; i++) {
			if (X[i] != Y[i])
			{
				checker = false;
			}
		}

		return checker;
	}
	/**
	 * With sound on, the click sound always plays. A right pick adds the correct sound, raises
	 * Score and builds the next question at once. A wrong pick marks both buttons and starts the
	 * wait. Button2 to Button4 do the same for indexes 1 to 3.
	 */
	public void Button1Clicked(Object sender) {
		if (MainData.getFlagSound()){Global.PlayEffButton();}
		if (CorrectAnswer == 0){
			if (MainData.getFlagSound()){Global.PlayEffCorrect();}
			Score++;
			createQuestion();
		}else{
			showAnswer(0,CorrectAnswer);
			ngStart();
		}
	}
	
	public void Button2Clicked(Object sender) {
		if (MainData.getFlagSound()){Global.PlayEffButton();}
		if (CorrectAnswer == 1){
			if (MainData.getFlagSound()){Global.PlayEffCorrect();}
			Score++;
			createQuestion();
		}else{
			showAnswer(1,CorrectAnswer);
			ngStart();
		}
	}
	
	public void Button3Clicked(Object sender) {
		if (MainData.getFlagSound()){Global.PlayEffButton();}
		if (CorrectAnswer == 2){
			if (MainData.getFlagSound()){Global.PlayEffCorrect();}
			Score++;
			createQuestion();
		}else{
			showAnswer(2,CorrectAnswer);
			ngStart();
		}
	}
	
	public void Button4Clicked(Object sender) {
		if (MainData.getFlagSound()){Global.PlayEffButton();}
		if (CorrectAnswer == 3){
			if (MainData.getFlagSound()){Global.PlayEffCorrect();}
			Score++;
			createQuestion();
		}else{
			showAnswer(3,CorrectAnswer);
			ngStart();
		}
	}
	
	/**
	 * Returns to the title scene at once, with no fade and without storing the time.
	 */
	public void onBtnGameCancel(Object sender){
		CCDirector.sharedDirector().replaceScene(TitleScene.scene() );
	}
	
	/**
	 * Each call sets one flag and clears the other, so only one slide runs. ShutterCounter is not
	 * reset here, so a slide continues from the counter's current value.
	 */
	public void closeShutter(){
		if (MainData.getFlagSound()){Global.PlayEffShutter();
		}
		FlagShutterClose = true;
		FlagShutterOpen = false;
	}
	public void openShutter(){
		if (MainData.getFlagSound()){Global.PlayEffShutter();
		}
		FlagShutterClose = false;
		FlagShutterOpen = true;
	}
	/**
	 * Pauses the timers, hides the question and its messages, and closes the shutters; the
	 * finished close then starts the countdown.
	 */
	public void WindowTouch(Object sender){
		
		FlagPause = true;
		QuestionBoard.setVisible(false);
		Question.setVisible(false);
		MsgBoard.setVisible(false);
		MenuText1.setVisible(false);
		MenuText2.setVisible(false);
		Emphasis.setVisible(false);
		closeShutter();
	}
	/**
	 * Select is the button picked and Correct is the button holding the question, each 0 to 3 in
	 * button order; the wrong mark and the right mark move above them.
	 */
	public void showAnswer(int Select, int Correct)
	{
		AnswerRight.setVisible(true);
		AnswerWrong.setVisible(true);
		switch (Select) {
		case 0:
			AnswerWrong.setPosition(PT_GAME_ANSWER1);
			break;
		case 1:
			AnswerWrong.setPosition(PT_GAME_ANSWER2);
			break;
		case 2:
			AnswerWrong.setPosition(PT_GAME_ANSWER3);
			break;
		case 3:
			AnswerWrong.setPosition(PT_GAME_ANSWER4);
			break;
		}
		
		switch (Correct) {
		case 0:
			AnswerRight.setPosition(PT_GAME_ANSWER1);
			break;		
		case 1:
			AnswerRight.setPosition(PT_GAME_ANSWER2);
			break;		
		case 2:
			AnswerRight.setPosition(PT_GAME_ANSWER3);
			break;		
		case 3:
			AnswerRight.setPosition(PT_GAME_ANSWER4);
			break;		
		}
	}
	
	public void hideAnswer(){
		AnswerRight.setVisible(false);
		AnswerWrong.setVisible(false);
	}		
	/**
	 * Time is added only while FlagPause is false. That covers memorising and answering but not
	 * the shutter close and countdown.
	 */
	public void GameSchedule(float dt)
	{
		// After 30 unpaused seconds on one question, the die flag is set in MainData and the round
		// ends on ResultScene.
		if (dieCounter >= 30){
			MainData.FlagDie30Secone = true;
			CCDirector.sharedDirector().replaceScene(ResultScene.scene() ); }
		if (!FlagPause){
			dieCounter+=dt;
			DurationTime += dt;
			
			// With getCurrentGame() at 0, the display shows MainData.AllGameTime, which this scene
			// keeps adding to, instead of this round's time.
			if (MainData.getCurrentGame()==0){ 
				MainData.AllGameTime +=dt;
				showDurationTime.setString(String.format("%.3f",MainData.AllGameTime));
				
			}else{
				showDurationTime.setString(String.format("%.3f",DurationTime));	
			}
			showScore.setString(String.format("%d/10",Score));
		}
	}
	/**
	 * Turns Gear one way and SmallGear the other by dt each frame, so each rotation changes by one
	 * unit per second.
	 */
	public void GearSchedule(float dt)
	{
		float geartmp= Gear.getRotation();
		Gear.setRotation(geartmp+=dt);
		geartmp= SmallGear.getRotation();
		SmallGear.setRotation(geartmp-=dt);
	}
	/**
	 * Each frame moves both halves 30 units until ShutterCounter passes 480, which takes 17 steps.
	 * Closing, the left half goes from x -240 to 240 and the right from 720 to 240; opening runs
	 * the other way.
	 */
	public void ShutterSchedule(float dt)
	{
		if(FlagShutterClose)
		{
			if(ShutterCounter<=480)
			{
				ShutterLeft.setPosition(Util.pos(240-(480-ShutterCounter),400));
				ShutterRight.setPosition(Util.pos(480-ShutterCounter+240,400));
				ShutterCounter+=30;
			}else{
				// A finished close starts the countdown, while a finished open only clears its
				// flag.
				ShutterCounter = 0;
				FlagShutterClose = false;
				CountDown();
			}

		}
		if(FlagShutterOpen)
		{
			if(ShutterCounter<=480)
			{
				ShutterLeft.setPosition(Util.pos(240-ShutterCounter,400));
				ShutterRight.setPosition(Util.pos(ShutterCounter+240,400));
				ShutterCounter+=30;
			}else{
				ShutterCounter = 0;
				FlagShutterOpen = false;
			}
		}
	}
	/**
	 * Adds frame time while FlagNG is set. After one second it restores the menu, hides the marks
	 * and builds a new question at the same Score, so a wrong pick costs time but not score.
	 */
	public void NGSchedule(float dt)
	{
		if (FlagNG)
		{
			NGCounter+=dt;
			if (NGCounter>=1)
			{
				MainMenu.setIsTouchEnabled(true);
				NGCounter = 0;
				FlagNG = false;
				hideAnswer();
				createQuestion();
			}
		}
	}
	/**
	 * Shows 3 for the first second, 2 for the next and 1 for the third. After that it shows the
	 * buttons and answer prompt, resumes the timers and opens the shutters.
	 */
	public void CountDownSchedule(float dt)
	{
		// Turns off touch on the layer itself every frame, whether or not a countdown runs.
		setIsTouchEnabled(false);
		if (isCountDown)
		{	
			// Keeps the timers stopped for every frame of the countdown.
			FlagPause = true;
			
			CountDownCounter+=dt;
			if (CountDownCounter<=1){
				CountDown3.setVisible(true);
				
			}else if (CountDownCounter<=2){
				CountDown3.setVisible(false);
				CountDown2.setVisible(true);
			}else if (CountDownCounter<=3){
				CountDown2.setVisible(false);
				CountDown1.setVisible(true);
			}else{
				CountDown1.setVisible(false);
				CountDownCounter=0;
				isCountDown = false;
				showButton();
				// While answering, the board only tells the player to answer and takes no taps.
				WindowMenu.setIsTouchEnabled(false);
				// Only MenuText1 returns here; MenuText2 and Emphasis stay hidden since
				// WindowTouch.
				MsgBoard.setVisible(true);
				if (MainData.UseJapan) {
					MenuText1.setString("どれでしょう？");	
				}else {
					MenuText1.setString("Which one is the correct answer?");
				}
				MenuText1.setVisible(true);
				FlagPause = false;
				
				openShutter();
				
			}
		}
	}
}
