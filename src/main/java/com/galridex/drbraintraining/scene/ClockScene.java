/*
 * Runs a ten-question clock quiz as a cocos2d layer. onEnter builds the sprites, labels and a
 * five-item menu, then createQuestion sets the clock hands to a random time and fills four buttons
 * with candidate times. One candidate is the time a stated number of hours and minutes before or
 * after. A right pick raises Score and asks again; a wrong one shows both markers and locks the
 * menu through ngStart, and NGSchedule asks again after one second. Four per-frame schedules share
 * the flag and counter fields: GameSchedule keeps time and leaves for ResultScene once one
 * question has run 30 seconds, while ShutterSchedule and GearSchedule animate; reaching 10 points
 * stores the time in MainData and moves to MemoryScene or ResultScene.
 */
package com.galridex.drbraintraining.scene;

import com.galridex.drbraintraining.Global;
import com.galridex.drbraintraining.Util;

import java.util.Random;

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

/**
 * Minutes throughout are kept in five-minute steps from 0 to 11 and multiplied by 5 only when
 * shown, so a step of 7 stands for 35 minutes; shown hours run from 1 to 12.
 */
public class ClockScene extends CCLayer {
	// Singleton
	public static ClockScene _instance;

	public static ClockScene getInstance() {
		return _instance;
	}

	/**
	 * Markers placed over the wrongly chosen button and the correct button by showAnswer, and
	 * hidden again by hideAnswer.
	 */
	CCSprite AnswerRight, AnswerWrong;

	/**
	 * These are the z-orders passed to addChild; higher values draw on top, so buttons and markers
	 * at UI_LAYER cover the clock and board at OBJ_LAYER.
	 */
	private final int BG_LAYER = 0;
	private final int OBJ_LAYER = 100;
	private final int UI_LAYER = 200;

	public final CGPoint PT_TITLE_BACKGROUND = Util.pos(240, 400);
	public final CGPoint PT_TITLE_HEADER = Util.pos(240, 700);
	public final CGPoint PT_TITLE_FOOTER = Util.pos(240, 130);
	public final CGPoint PT_GEAR = Util.pos(48, 128);
	public final CGPoint PT_SMALLGEAR = Util.pos(110, 60);

	public final CGPoint PT_CHARA = Util.pos(240, 650);
	public final CGPoint PT_CANCEL = Util.pos(30, 770);

	public final CGPoint PT_BUTTON1 = Util.pos(115, 350);
	public final CGPoint PT_TXT_BUTTON1 = Util.pos(115, 330);
	public final CGPoint PT_BUTTON2 = Util.pos(365, 350);
	public final CGPoint PT_TXT_BUTTON2 = Util.pos(365, 330);
	public final CGPoint PT_BUTTON3 = Util.pos(115, 220);
	public final CGPoint PT_TXT_BUTTON3 = Util.pos(115, 200);
	public final CGPoint PT_BUTTON4 = Util.pos(365, 220);
	public final CGPoint PT_TXT_BUTTON4 = Util.pos(365, 200);

	public final CGPoint PT_QUESTION_BOARD = Util.pos(240, 500);
	public final CGPoint PT_TXT_QUESTION = Util.pos(240, 500);

	/**
	 * The English layout places both menu-board labels at this same point, and only MenuText1 is
	 * given text in that case.
	 */
	public final CGPoint PT_TITLE_MENUBOARD = Util.pos(260,80);
	public final CGPoint PT_TXT_MENUBOARD1 = Util.pos(240,80);
	public final CGPoint PT_TXT_MENUBOARD2 = Util.pos(240,80);

	public CCMenu MainMenu;

	// Shutter
	public CCSprite ShutterLeft;
	public CCSprite ShutterRight;

	// Gear
	public CCSprite Gear;
	public CCSprite SmallGear;

	// Show Duration Time
	public CCLabelAtlas showDurationTime;
	public CCLabelAtlas showScore;

	/**
	 * FlagNG stays true during the one-second pause after a wrong pick. openShutter and
	 * closeShutter set the two shutter flags to opposite states, and ShutterSchedule clears each
	 * when its run ends; both animations share ShutterCounter.
	 */
	public boolean FlagNG = false;
	public boolean FlagShutterClose = false;
	public boolean FlagShutterOpen = false;
	public int ShutterCounter = 0;
	public float NGCounter = 0f;

	/**
	 * Counts correct picks in this run; reaching 10 ends the quiz in createQuestion.
	 */
	public int Score = 0;

	/**
	 * Seconds accumulated by GameSchedule, stored into MainData.ClockTime when the quiz is
	 * completed.
	 */
	public float DurationTime = 0;

	/**
	 * Index 0 to 3 of the button holding the right time; it is -1 only before the first question.
	 */
	public int CorrectAnswer = -1;

	public CCLabel 
	Question = CCLabel.makeLabel(" ", "DroidSans", 40),
	MenuText1 = CCLabel.makeLabel(" ", "DroidSans", 30),
	MenuText2 = CCLabel.makeLabel(" ", "DroidSans", 30),
	TxtButton1 = CCLabel.makeLabel(" ", "DroidSans", 30),
	TxtButton2 = CCLabel.makeLabel(" ", "DroidSans", 30),
	TxtButton3 = CCLabel.makeLabel(" ", "DroidSans", 30),
	TxtButton4 = CCLabel.makeLabel(" ", "DroidSans", 30);

	// Clock
	public CCSprite ClockBG;
	public CCSprite ClockShaft;
	public CCSprite Clock_HourHand;
	public CCSprite Clock_MinuteHand;
	public final CGPoint PT_CLOCKBG = Util.pos(240, 530);
	public final CGPoint PT_CLOCKSHAFT = Util.pos(240, 530);
	public final CGPoint PT_CLOCKHOURHAND = Util.pos(240, 530);
	public final CGPoint PT_CLOCKMINUTEHAND = Util.pos(240, 530);

	public CCMenuItemImage Button1, Button2, Button3, Button4;
	
	/**
	 * Last drawn clock hour and minute step. The starting value of -1 lets the first draw through,
	 * and later draws loop until they differ from the previous question's values.
	 */
	public int Old_Hour=-1;
	public int Old_Minute=-1;
	
	/**
	 * Seconds spent on the current question; createQuestion resets it, and GameSchedule leaves the
	 * scene once it reaches 30.
	 */
	public float dieCounter=0f;

	// Markers for the right and wrong answer over each button
	public final CGPoint PT_GAME_ANSWER1 = Util.pos(115, 380);
	public final CGPoint PT_GAME_ANSWER2 = Util.pos(365, 380);
	public final CGPoint PT_GAME_ANSWER3 = Util.pos(115, 250);
	public final CGPoint PT_GAME_ANSWER4 = Util.pos(365, 250);

	/**
	 * Wraps a new layer in a scene so it can be handed to CCDirector.replaceScene.
	 */
	public static CCScene scene() {
		CCScene scene = CCScene.node();

		CCLayer layer = new ClockScene();
		scene.addChild(layer);
		return scene;
	}

	/**
	 * The four names passed to schedule must match the public methods below that take a float
	 * delta, because the scheduler calls them by name every frame.
	 */
	public ClockScene() {
		Util.setScaleNode(this);
		_instance = this;
		schedule("GameSchedule");
		schedule("GearSchedule");
		schedule("ShutterSchedule");
		schedule("NGSchedule");
	}

	@Override
	public void onEnter() {
		super.onEnter();

		// Both markers share the top z-order and stay hidden until showAnswer.
		AnswerRight = CCSprite.sprite("ifc_good.png");
		AnswerWrong = CCSprite.sprite("ifc_ng2.png");
		addChild(AnswerRight, UI_LAYER + 10);
		addChild(AnswerWrong, UI_LAYER + 10);
		AnswerRight.setVisible(false);
		AnswerWrong.setVisible(false);

		// BackGround
		CCSprite BG = CCSprite.sprite("bg_allbg.png");
		BG.setPosition(PT_TITLE_BACKGROUND);
		addChild(BG, BG_LAYER);

		// Shutter
		ShutterLeft = CCSprite.sprite("obj_shutter_left.png");
		// Both halves start at the centre, covering the play area, until openShutter at the end of
		// onEnter slides them apart.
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

		SmallGear = CCSprite.sprite("obj_gear_s.png");
		SmallGear.setPosition(PT_SMALLGEAR);

		addChild(Gear, OBJ_LAYER);
		addChild(SmallGear, OBJ_LAYER);

		// Show Duration Time
		showDurationTime = CCLabelAtlas.label(String.format("%.3f",
				DurationTime), "ifc_time_number.png", 19, 20, '.');
		// The label above maps characters to 19-by-20 cells of its image starting at '.', and the
		// score label below uses 13-by-20 cells starting at '/'.
		showDurationTime.setAnchorPoint(0.5f, 0.5f);
		showDurationTime.setPosition(Util.pos(240, 770));
		addChild(showDurationTime, OBJ_LAYER);

		showScore = CCLabelAtlas.label(String.format("%d/10", Score),
				"ifc_q_number.png", 13, 20, '/');
		showScore.setPosition(Util.pos(380, 770));
		addChild(showScore, OBJ_LAYER);

		CCSprite MsgBoard = CCSprite.sprite("ifc_blueboard.png");
		MsgBoard.setPosition(PT_TITLE_MENUBOARD);
		addChild(MsgBoard,OBJ_LAYER);

		// In Japanese the text is split: MenuText1, in yellow, holds the amount and direction, and
		// MenuText2 to its right holds a trailing phrase. Otherwise one centred label carries the
		// whole English sentence.
		if(MainData.UseJapan){
			MenuText1.setPosition(Util.pos(210, 80));
			MenuText1.setColor(ccColor3B.ccYELLOW);
			addChild(MenuText1,OBJ_LAYER);
			MenuText2.setPosition(Util.pos(360, 80));
			addChild(MenuText2,OBJ_LAYER);
		}else{
			MenuText1.setPosition(PT_TXT_MENUBOARD1);
			addChild(MenuText1,OBJ_LAYER);
			MenuText2.setPosition(PT_TXT_MENUBOARD2);
			addChild(MenuText2,OBJ_LAYER);
		}

		// Title Chara.
		CCSprite Chara = CCSprite.sprite("obj_chara.png");
		Chara.setPosition(PT_CHARA);
		addChild(Chara, OBJ_LAYER);

		// Each item calls the named method on tap. The answer text is a separate label at the same
		// x and 20 points lower, because the menu holds only the items.
		Button1 = CCMenuItemImage.item("btn_select.png","btn_select_on.png",this,"Button1Clicked");
		Button1.setPosition(PT_BUTTON1);
		TxtButton1.setPosition(PT_TXT_BUTTON1);
		TxtButton1.setColor(ccColor3B.ccGREEN);

		Button2 = CCMenuItemImage.item("btn_select.png","btn_select_on.png",this,"Button2Clicked");
		Button2.setPosition(PT_BUTTON2);
		TxtButton2.setPosition(PT_TXT_BUTTON2);
		TxtButton2.setColor(ccColor3B.ccGREEN);

		Button3 = CCMenuItemImage.item("btn_select.png","btn_select_on.png",	this,"Button3Clicked");
		Button3.setPosition(PT_BUTTON3);
		TxtButton3.setPosition(PT_TXT_BUTTON3);
		TxtButton3.setColor(ccColor3B.ccGREEN);

		Button4 = CCMenuItemImage.item("btn_select.png","btn_select_on.png",this,"Button4Clicked");
		Button4.setPosition(PT_BUTTON4);
		TxtButton4.setPosition(PT_TXT_BUTTON4);
		TxtButton4.setColor(ccColor3B.ccGREEN);

		CCMenuItemImage BtnGameCancel = CCMenuItemImage.item("btn_gamecancel.png","btn_gamecancel_on.png",this,"onBtnGameCancel");
		BtnGameCancel.setPosition(PT_CANCEL);

		MainMenu = CCMenu.menu(Button1,Button2,Button3,Button4,BtnGameCancel);
		addChild(MainMenu, UI_LAYER);
		// Placing the menu at the origin makes the item positions count from the layer origin
		// rather than from the menu's default position.
		MainMenu.setPosition(0, 0);
		addChild(TxtButton1,UI_LAYER);
		addChild(TxtButton2,UI_LAYER);
		addChild(TxtButton3,UI_LAYER);
		addChild(TxtButton4,UI_LAYER);

		ClockBG = CCSprite.sprite("obj_clockbg.png");
		ClockBG.setPosition(PT_CLOCKBG);
		addChild(ClockBG, OBJ_LAYER+1);

		ClockShaft = CCSprite.sprite("obj_clockshaft.png");
		ClockShaft.setPosition(PT_CLOCKSHAFT);
		addChild(ClockShaft, OBJ_LAYER);

		Clock_HourHand = CCSprite.sprite("obj_clock_hourhand.png");
		// Anchoring 20% up the sprite puts the pivot near the hand's tail, so setRotation turns
		// each hand around the clock centre where it is placed.
		Clock_HourHand.setAnchorPoint(0.5f, 0.2f);
		Clock_HourHand.setPosition(PT_CLOCKHOURHAND);
		addChild(Clock_HourHand, OBJ_LAYER+2);

		Clock_MinuteHand = CCSprite.sprite("obj_clock_minitehand.png");
		Clock_MinuteHand.setAnchorPoint(0.5f, 0.2f);
		Clock_MinuteHand.setPosition(PT_CLOCKMINUTEHAND);
		// The minute hand gets the highest z-order so it draws over the hour hand.
		addChild(Clock_MinuteHand, OBJ_LAYER+3);

		// These calls run last because createQuestion writes to the labels and rotates the hand
		// sprites created above.
		openShutter();
		createQuestion();
	}

	public void createQuestion(){
		// Resetting here gives each question its own 30-second limit.
		dieCounter=0f;
		
		// Checked on entry, after a button handler has already incremented Score, so the tenth
		// right answer ends the quiz instead of drawing an eleventh question.
		if(Score==10){
			closeShutter();
			MainData.ClockTime = DurationTime;
			// Game 0 continues with the next game instead of the result
			if(MainData.getCurrentGame()==0)
				CCDirector.sharedDirector().replaceScene(MemoryScene.scene());
			else
				CCDirector.sharedDirector().replaceScene(ResultScene.scene());
		}
		else{
			/* Question Format
			 * Quiz1 : HH Hour, MM Minute before
			 * Quiz2 : HH Hour, MM Minute after
			 */
			int Answer1Hour=-1,Answer2Hour=-1,Answer3Hour=-1,Answer4Hour=-1;
			int Answer1Minute=-1,Answer2Minute=-1,Answer3Minute=-1,Answer4Minute=-1;
			Random Rnd = new Random();

			//Create Hour and Minute
			int QuestionTimeHour;
			// The hour is redrawn until it differs from the last question's hour, so two questions
			// in a row never show the same hour; minute steps follow the same rule below.
			do{
				QuestionTimeHour = Rnd.nextInt(12);
			}while(QuestionTimeHour==Old_Hour);
			
			Old_Hour=QuestionTimeHour;
			
			int QuestionTimeMinute;
			do{
				QuestionTimeMinute = Rnd.nextInt(12);
			}while(QuestionTimeMinute==Old_Minute);
			
			Old_Minute=QuestionTimeMinute;
			
			// Answer1 always holds the true time, and this index picks which button shows it,
			// through the argument order given to SetButtonText below.
			CorrectAnswer=Rnd.nextInt(4);
			
			/*
			 * before=0
			 * after =1
			 */
			int BeforeAfter=Rnd.nextInt(2);
			// The offset is 0 or 1 hour plus 1 to 11 minute steps (5 to 55 minutes), so its minute
			// part is never zero.
			int QuestionHour = Rnd.nextInt(2);
			int QuestionMinute = Rnd.nextInt(11)+1;

			switch(BeforeAfter)
			{
			case 0:
				// Raw values may fall outside the clock range here and are wrapped after all four
				// answers exist. Example: at 3:10 (hour 3, step 2), "before" with 1 hour and 4
				// steps gives hour 2 and step -2, which wraps to 1:50.
				Answer1Hour=QuestionTimeHour - QuestionHour;
				Answer1Minute=QuestionTimeMinute - QuestionMinute;
				break;
			case 1:
				Answer1Hour=QuestionTimeHour + QuestionHour;
				Answer1Minute=QuestionTimeMinute + QuestionMinute;
				break;
			}

			// Each distractor lies within one hour and eleven steps of the shown time, before or
			// after at random. It is redrawn while it matches an earlier answer's raw hour and
			// step.
			int DecideMode = Rnd.nextInt(2);
			switch(DecideMode)
			{
			case 0:
				do{
					Answer2Hour=QuestionTimeHour - Rnd.nextInt(2);
					Answer2Minute=QuestionTimeMinute - Rnd.nextInt(12);

				}while(Answer2Hour==Answer1Hour && Answer2Minute==Answer1Minute);
				break;
			case 1:
				do{
					Answer2Hour=QuestionTimeHour + Rnd.nextInt(2);
					Answer2Minute=QuestionTimeMinute + Rnd.nextInt(12);
				}while(Answer2Hour==Answer1Hour && Answer2Minute==Answer1Minute);
				break;
			}

			DecideMode = Rnd.nextInt(2);
			switch(DecideMode)
			{
			case 0:
				do{
					Answer3Hour=QuestionTimeHour - Rnd.nextInt(2);
					Answer3Minute=QuestionTimeMinute - Rnd.nextInt(12);
				}while(    (Answer3Hour==Answer1Hour && Answer3Minute==Answer1Minute) || 
						(Answer3Hour==Answer2Hour && Answer3Minute==Answer2Minute));
				break;
			case 1:
				do{
					Answer3Hour=QuestionTimeHour + Rnd.nextInt(2);
					Answer3Minute=QuestionTimeMinute + Rnd.nextInt(12);
				}while(    (Answer3Hour==Answer1Hour && Answer3Minute==Answer1Minute) || 
						(Answer3Hour==Answer2Hour && Answer3Minute==Answer2Minute));
				break;
			}

			DecideMode = Rnd.nextInt(2);
			switch(DecideMode)
			{
			case 0:
				do{
					Answer4Hour=QuestionTimeHour - Rnd.nextInt(2);
					Answer4Minute=QuestionTimeMinute - Rnd.nextInt(12);
				}while(//If Duplicate Do Again.
						(Answer4Hour==Answer1Hour && Answer4Minute==Answer1Minute) 
						||(Answer4Hour==Answer2Hour && Answer4Minute==Answer2Minute)
						||(Answer4Hour==Answer3Hour && Answer4Minute==Answer3Minute)
						);
				break;
				
			case 1:
				do{
					Answer4Hour=QuestionTimeHour + Rnd.nextInt(2);
					Answer4Minute=QuestionTimeMinute + Rnd.nextInt(12);
				}while(//If Duplicate Do Again.
						(Answer4Hour==Answer1Hour && Answer4Minute==Answer1Minute) 
						||(Answer4Hour==Answer2Hour && Answer4Minute==Answer2Minute)
						||(Answer4Hour==Answer3Hour && Answer4Minute==Answer3Minute)
					  );
				break;
			}
			
			if(QuestionTimeHour>=12){
				QuestionTimeMinute -= 12;
				QuestionTimeHour += 1;
			}
			else if(QuestionTimeMinute<0){
				QuestionTimeMinute+=12;
				QuestionTimeHour-=1;
			}
			
			// The hour is brought into 1 to 12, so a drawn hour of 0 is shown on the clock as 12.
			if(QuestionTimeHour>12){
				QuestionTimeHour -= 12;
			}
			else if(QuestionTimeHour<=0){
				QuestionTimeHour += 12;
			}
			
			// Raw answer steps range from -11 to 22, so one carry or borrow of 12 brings them into
			// 0 to 11. Raw hours, including that carry, range from -2 to 13, so one adjustment of
			// 12 brings them into 1 to 12; for example, -2 becomes 10 and 13 becomes 1.
			if(Answer1Minute>=12){
				Answer1Minute -= 12;
				Answer1Hour += 1;
			}
			else if(Answer1Minute<0){
				Answer1Minute+=12;
				Answer1Hour-=1;
			}
			
			if(Answer1Hour>12){
				Answer1Hour -= 12;
			}
			else if(Answer1Hour<=0){
				Answer1Hour += 12;
			}
			
			if(Answer2Minute>=12){
				Answer2Minute -= 12;
				Answer2Hour += 1;
			}
			else if(Answer2Minute<0){
				Answer2Minute+=12;
				Answer2Hour-=1;
			}
			
			if(Answer2Hour>12){
				Answer2Hour -= 12;
			}
			else if(Answer2Hour<=0){
				Answer2Hour += 12;
			}
			
			if(Answer3Minute>=12){
				Answer3Minute -= 12;
				Answer3Hour += 1;
			}
			else if(Answer3Minute<0){
				Answer3Minute+=12;
				Answer3Hour-=1;
			}
			
			if(Answer3Hour>12){
				Answer3Hour -= 12;
			}
			else if(Answer3Hour<=0){
				Answer3Hour += 12;
			}
			
			if(Answer4Minute>=12){
				Answer4Minute -= 12;
				Answer4Hour += 1;
			}
			else if(Answer4Minute<0){
				Answer4Minute+=12;
				Answer4Hour-=1;
			}
			
			if(Answer4Hour>12){
				Answer4Hour -= 12;
			}
			else if(Answer4Hour<=0){
				Answer4Hour += 12;
			}
			
			RotationClock(QuestionTimeHour,QuestionTimeMinute);

			// The text states the offset in real minutes, so a QuestionMinute of 4 reads as 20
			// minutes.
			switch(BeforeAfter)
			{
			case 0:
				if(MainData.UseJapan){
					MenuText1.setString(String.format("%d 時間 %d 分前", QuestionHour,QuestionMinute*5)); 
					MenuText2.setString("は？");
				}
				else {
					MenuText1.setString(String.format("%d Hour %d Minute Before is", QuestionHour, QuestionMinute*5)); 
				}
				break;
			case 1:
				if(MainData.UseJapan){
					MenuText1.setString(String.format("%d 時間 %d 分後", QuestionHour,QuestionMinute*5)); 
					MenuText2.setString("は？");
				}
				else {
					MenuText1.setString(String.format("%d Hour %d Minute After is", QuestionHour, QuestionMinute*5)); 
				}
				break;
			}

			// Answer1 goes to the button at index CorrectAnswer, and the answer it displaces fills
			// Answer1's old slot; for example, CorrectAnswer 2 orders the buttons as answers 3, 2,
			// 1, 4.
			switch(CorrectAnswer)
			{
			case 0:
				SetButtonText(Answer1Hour,Answer1Minute,Answer2Hour,Answer2Minute,Answer3Hour,Answer3Minute,Answer4Hour,Answer4Minute);
				break;
			case 1:
				SetButtonText(Answer2Hour,Answer2Minute,Answer1Hour,Answer1Minute,Answer3Hour,Answer3Minute,Answer4Hour,Answer4Minute);
				break;
			case 2:
				SetButtonText(Answer3Hour,Answer3Minute,Answer2Hour,Answer2Minute,Answer1Hour,Answer1Minute,Answer4Hour,Answer4Minute);
				break;
			case 3:
				SetButtonText(Answer4Hour,Answer4Minute,Answer2Hour,Answer2Minute,Answer3Hour,Answer3Minute,Answer1Hour,Answer1Minute);
				break;
			}
		}
	}

	/**
	 * Writes "H : MM" to the four button labels in button order. Steps 0 and 1 become 00 and 05
	 * through an added leading zero, while steps of 2 and up already print two digits, such as 10.
	 */
	public void SetButtonText(int Ans1H,int Ans1M,int Ans2H,int Ans2M,int Ans3H,int Ans3M,int Ans4H,int Ans4M)
	{
		if(Ans1M < 2)
			TxtButton1.setString(String.format("%d : 0%d",Ans1H,Ans1M*5));
		else
			TxtButton1.setString(String.format("%d : %d",Ans1H,Ans1M*5));

		if(Ans2M < 2)
			TxtButton2.setString(String.format("%d : 0%d",Ans2H,Ans2M*5));
		else
			TxtButton2.setString(String.format("%d : %d",Ans2H,Ans2M*5));

		if(Ans3M < 2)
			TxtButton3.setString(String.format("%d : 0%d",Ans3H,Ans3M*5));
		else
			TxtButton3.setString(String.format("%d : %d",Ans3H,Ans3M*5));

		if(Ans4M < 2)
			TxtButton4.setString(String.format("%d : 0%d",Ans4H,Ans4M*5));
		else
			TxtButton4.setString(String.format("%d : %d",Ans4H,Ans4M*5));		
	}

	/**
	 * The hour hand turns 30 degrees per hour plus 2.5 per five-minute step, so 12 steps add a
	 * full 30; the minute hand turns 30 degrees per step. Example: 3:10 gives 95 and 60 degrees.
	 */
	public void RotationClock(int Hour,int Minute){
		float temp = (Hour*30)+(Minute*2.5f);
		Clock_HourHand.setRotation(temp);
		temp = (Minute*30);
		Clock_MinuteHand.setRotation(temp);
	}	

	//=================================================================
	// Button Event.
	//=================================================================
	public void Button1Clicked(Object sender) {
		// Each button handler compares its own index, here 0, with CorrectAnswer. A hit scores and
		// moves on at once, while a miss marks both buttons and starts the one-second pause.
		if(MainData.getFlagSound())
			Global.PlayEffButton();

		if(CorrectAnswer==0){
			if(MainData.getFlagSound())
				Global.PlayEffCorrect();

			Score++;
			createQuestion();
		}
		else{
			// The markers are placed first, then the menu is locked.
			showAnswer(0,CorrectAnswer);	ngStart();
		}
	}

	public void Button2Clicked(Object sender) {
		if(MainData.getFlagSound())
			Global.PlayEffButton();

		if(CorrectAnswer==1){
			if(MainData.getFlagSound())
				Global.PlayEffCorrect();

			Score++;
			createQuestion();
		}
		else{
			showAnswer(1,CorrectAnswer);
			ngStart();
		}
	}

	public void Button3Clicked(Object sender) {
		if(MainData.getFlagSound())
			Global.PlayEffButton();

		if(CorrectAnswer==2){
			if(MainData.getFlagSound())
				Global.PlayEffCorrect();

			Score++;
			createQuestion();
		}
		else{
			showAnswer(2,CorrectAnswer);
			ngStart();
		}
	}

	public void Button4Clicked(Object sender) {
		if(MainData.getFlagSound())
		Global.PlayEffButton();
		
		if(CorrectAnswer==3){
			if(MainData.getFlagSound())
				Global.PlayEffCorrect();
			
			Score++;
			createQuestion();
		}
		else{
			showAnswer(3,CorrectAnswer);
			ngStart();
		}
	}

	/**
	 * Leaves for the title scene without storing the time or score in MainData.
	 */
	public void onBtnGameCancel(Object sender){
		if(MainData.getFlagSound())
			Global.PlayEffButton();
		
		CCDirector.sharedDirector().replaceScene(TitleScene.scene());
	}
	
	/**
	 * Locking touches keeps further picks out until NGSchedule re-enables them and draws the next
	 * question.
	 */
	public void ngStart(){
		if(MainData.getFlagSound())
			Global.PlayEffWrong();
		
		MainMenu.setIsTouchEnabled(false);
		FlagNG = true;
	}

	/**
	 * Only sets flags; ShutterSchedule moves the halves on later frames.
	 */
	public void closeShutter(){
		if(MainData.getFlagSound())
			Global.PlayEffShutter();
		
		FlagShutterClose=true;
		FlagShutterOpen=false;
	}

	public void openShutter(){
		if(MainData.getFlagSound())
			Global.PlayEffShutter();
		
		FlagShutterClose=false;
		FlagShutterOpen=true;
	}

	/**
	 * Select is the tapped index and Correct the right one, both from 0 to 3; each marker sits 30
	 * points above its button. Any other value leaves that marker where it was.
	 */
	public void showAnswer(int Select,int Correct){
		AnswerRight.setVisible(true);
		AnswerWrong.setVisible(true);

		switch(Select)
		{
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
		switch(Correct)
		{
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

	//================================================
	//	Scheduler.
	//================================================
	public void GameSchedule(float dt) {
		// The limit is tested before this frame's delta is added, and the flag in MainData marks
		// that the round ended by timeout.
		if(dieCounter >= 30f){
			MainData.FlagDie30Secone=true;
			CCDirector.sharedDirector().replaceScene(ResultScene.scene());
		}

		// DurationTime keeps running through wrong-answer pauses, while dieCounter restarts with
		// each question.
		DurationTime += dt;
		dieCounter += dt;

		// Game 0 shows the time accumulated over all games
		if(MainData.getCurrentGame()==0){
			MainData.AllGameTime += dt;
			showDurationTime.setString(String.format("%.3f",MainData.AllGameTime));
		}
		else
			showDurationTime.setString(String.format("%.3f", DurationTime));

		showScore.setString(String.format("%d/10", Score));
	}

	/**
	 * Turns the large gear forward and the small gear backward by dt degrees each frame, which is
	 * about one degree per second.
	 */
	public void GearSchedule(float dt) {
		float geartmp = Gear.getRotation();
		Gear.setRotation(geartmp+=dt);

		geartmp = SmallGear.getRotation();
		SmallGear.setRotation(geartmp-=dt);
	}

	// Shutter Open or Close.
	public void ShutterSchedule(float dt) {
		// Each active animation advances 30 points per frame regardless of dt: counts 0 to 240
		// give nine positions, and the tenth frame resets the counter and clears the flag. Closing
		// moves the left half from x 0 and the right half from 480 toward the centre at 240;
		// opening runs from the centre outward.
		if (FlagShutterClose) {
			if (ShutterCounter <= 240) {
				ShutterLeft.setPosition(Util.pos(240 - (240 - ShutterCounter), 400));
				ShutterRight.setPosition(Util.pos(240 - ShutterCounter + 240, 400));
				ShutterCounter += 30;
			} else {
				ShutterCounter = 0;
				FlagShutterClose = false;
			}
		}

		if (FlagShutterOpen) {
			if (ShutterCounter <= 240) {
				ShutterLeft.setPosition(Util.pos(240 - ShutterCounter, 400));
				ShutterRight.setPosition(Util.pos(ShutterCounter + 240, 400));
				ShutterCounter += 30;
			} else {
				ShutterCounter = 0;
				FlagShutterOpen = false;
			}
		}
	}

	/**
	 * Counts up to one second of the wrong-answer pause, then unlocks the menu, hides the markers
	 * and asks a new question. The counter is reset to zero, so no leftover time carries into the
	 * next pause.
	 */
	public void NGSchedule(float dt){
		if(FlagNG){
			NGCounter += dt;
			if(NGCounter >= 1f){
				MainMenu.setIsTouchEnabled(true);
				NGCounter = 0f;
				FlagNG = false;
				hideAnswer();
				createQuestion();
			}
		}
	}

}
