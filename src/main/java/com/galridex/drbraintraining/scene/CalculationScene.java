/*
 * A cocos2d layer for a quiz round: it shows two numbers and a result, and the player picks which
 * of four operators fills the blank between them. The constructor registers four per-frame
 * callbacks by method name, and onEnter builds the sprites, labels and menu, opens the shutter and
 * asks the first question. A correct pick raises Score and asks the next question. A wrong pick
 * shows the marks and sets FlagNG, which NGSchedule clears after one second before asking a new
 * question. At a score of 10, createQuestion records the time and leaves the scene, and
 * GameSchedule also leaves once 30 seconds pass on one question.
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
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class CalculationScene extends CCLayer {
	/**
	 * Draw orders: background 0, objects 100, menu and blanks 200; the answer marks use 210 so
	 * they draw above the buttons.
	 */
	private final int	BG_LAYER = 0;
	private final int	OBJ_LAYER = 100;
	private final int UI_LAYER = 200;
	public final CGPoint PT_TITLE_BACKGROUND = Util.pos(240, 400);
	public final CGPoint PT_TITLE_HEADER = Util.pos(240, 700);
	public final CGPoint PT_TITLE_FOOTER = Util.pos(240, 130);
	public final CGPoint PT_TITLE_MENUBOARD = Util.pos(260, 80);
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
	public final CGPoint QUESTION_BOARD = Util.pos(240, 500);
	public final CGPoint PT_TXT_MENUBOARD1 = Util.pos(240, 100);
	public final CGPoint PT_TXT_MENUBOARD2 = Util.pos(240, 100);
	public final CGPoint PT_CAL_L_BLANK = Util.pos(180, 500);
	public final CGPoint PT_CAL_S_BLANK = Util.pos(240, 80);
	public final CGPoint PT_TXT_QUESTION_NUMBER1 = Util.pos(100, 500);
	public final CGPoint PT_TXT_QUESTION_NUMBER2 = Util.pos(250, 500);
	public final CGPoint PT_TXT_QUESTION_ANSWER = Util.pos(350, 500);
	public CCSprite Gear;
	public CCSprite SmallGear;
	public CCLabelAtlas showDurationTime;
	public CCLabelAtlas showScore;
	public CCSprite QuestionBoard;
	public CCMenuItemImage Button1;
	public CCMenuItemImage Button2;
	public CCMenuItemImage Button3;
	public CCMenuItemImage Button4;
	public CCMenu MainMenu;
	public CCSprite ShutterLeft;
	public CCSprite ShutterRight;
	/**
	 * FlagNG marks the one-second penalty after a wrong pick; NGCounter adds up frame time while
	 * it lasts.
	 */
	public boolean FlagNG = false;
	public boolean FlagShutterClose = false;
	public boolean FlagShutterOpen = false;
	public int ShutterCounter = 0;
	public float NGCounter = 0.0f;
	public int Score = 0;
	public float DurationTime = 0.0f;
	/**
	 * Set by the constructor, so it refers to the most recently constructed scene.
	 */
	public static CalculationScene _instance = null;
	/**
	 * Operator index of the current question, 0 to 3 in the order of Button1 to Button4 (+, -, ×,
	 * ÷); -1 until the first question is made.
	 */
	public int CorrectAnswer = -1;
	public CCLabel TxtButton1 = CCLabel.makeLabel(" ", "DroidSans",40);
	public CCLabel TxtButton2 = CCLabel.makeLabel(" ", "DroidSans",40);
	public CCLabel TxtButton3 = CCLabel.makeLabel(" ", "DroidSans",40);
	public CCLabel TxtButton4 = CCLabel.makeLabel(" ", "DroidSans",40);
	public CCLabel QuestionNumber1 = CCLabel.makeLabel(" ", "DroidSans",50);
	public CCLabel QuestionNumber2 = CCLabel.makeLabel(" ", "DroidSans",50);
	public CCLabel QuestionAnswer = CCLabel.makeLabel(" ", "DroidSans",50);
	/**
	 * Counts every createQuestion call that makes a question, including those that follow wrong
	 * picks, and limits operator balancing to the first 8.
	 */
	public int Counter = 0;
	/**
	 * Seconds spent on the current question; createQuestion resets it, and GameSchedule ends the
	 * game at 30.
	 */
	public float dieCounter = 0.0f;
	CCSprite AnswerRight;
	CCSprite AnswerWrong;
	/**
	 * Mark positions sit 30 units above the matching button positions.
	 */
	public final CGPoint PT_GAME_ANSWER1 = Util.pos(115, 380);
	public final CGPoint PT_GAME_ANSWER2 = Util.pos(365, 380);
	public final CGPoint PT_GAME_ANSWER3 = Util.pos(115, 250);
	public final CGPoint PT_GAME_ANSWER4 = Util.pos(365, 250);
	
	public static CalculationScene getInstance(){
		return _instance;
	}
	public static CCScene scene(){
		CCScene Scene = CCScene.node();
		CCLayer layer = new CalculationScene();
		Scene.addChild(layer);
		return Scene;
	}
	/**
	 * schedule(String) calls the named method every frame with the frame delta, so these strings
	 * must match the method names exactly.
	 */
	public CalculationScene(){
		Util.setScaleNode(this);
		_instance = this;
		this.schedule("GameSchedule");
		this.schedule("GearSchedule");
		this.schedule("ShutterSchedule");
		this.schedule("NGSchedule");
	}
	@Override
	public void onEnter() {
		super.onEnter();
		
		// Both marks are created hidden and are only placed and shown by showAnswer.
		AnswerRight = CCSprite.sprite("ifc_good.png");
		AnswerWrong = CCSprite.sprite("ifc_ng2.png");
		
		
		this.addChild(AnswerRight,210);
		this.addChild(AnswerWrong,210);
		
		AnswerRight.setVisible(false);
		AnswerWrong.setVisible(false);
		
		CCSprite BG = CCSprite.sprite("bg_allbg.png");
		BG.setPosition(PT_TITLE_BACKGROUND);
		this.addChild(BG, BG_LAYER);
		
		ShutterLeft = CCSprite.sprite("obj_shutter_left.png");
		ShutterLeft.setPosition(PT_TITLE_BACKGROUND);
		this.addChild(ShutterLeft, OBJ_LAYER);
		ShutterRight = CCSprite.sprite("obj_shutter_right.png");
		ShutterRight.setPosition(PT_TITLE_BACKGROUND);
		this.addChild(ShutterRight, OBJ_LAYER);
		
		CCSprite HEADER = CCSprite.sprite("bg_header_cover.png");
		HEADER.setPosition(PT_TITLE_HEADER);
		this.addChild(HEADER, OBJ_LAYER);
		CCSprite FOOTER = CCSprite.sprite("bg_footer_cover.png");
		FOOTER.setPosition(PT_TITLE_FOOTER);
		this.addChild(FOOTER, OBJ_LAYER);
		
		Gear = CCSprite.sprite("obj_gear.png");
		Gear.setPosition(PT_GEAR);
		this.addChild(Gear, OBJ_LAYER);
		SmallGear = CCSprite.sprite("obj_gear_s.png");
		SmallGear.setPosition(PT_SMALLGEAR);
		this.addChild(SmallGear, OBJ_LAYER);
		
		// Atlas label built from a character-map image with 19x20 cells starting at '.', so the
		// "%.3f" text, such as "12.345", needs only '.' and digits.
		showDurationTime = CCLabelAtlas.label(String.format("%.3f",DurationTime), "ifc_time_number.png", 19, 20,'.');
		showDurationTime.setAnchorPoint(0.5f, 0.5f);
		showDurationTime.setPosition(Util.pos(240, 770));
		this.addChild(showDurationTime,OBJ_LAYER);
		
		
		// Score text such as "3/10" uses a map starting at '/', which covers '/' and the digits.
		showScore = CCLabelAtlas.label(String.format("%d/10",Score), "ifc_q_number.png", 13, 20,'/');
		showScore.setPosition(Util.pos(380, 770));
		this.addChild(showScore,OBJ_LAYER);
		
		CCSprite Chara = CCSprite.sprite("obj_chara.png");
		Chara.setPosition(PT_CHARA);
		this.addChild(Chara,OBJ_LAYER);
		
		CCSprite MsgBoard = CCSprite.sprite("ifc_blueboard.png");
		MsgBoard.setPosition(PT_TITLE_MENUBOARD);
		this.addChild(MsgBoard,OBJ_LAYER);
		
		String temp;
		String temp2;
		CGPoint txt1Pos;
		CGPoint txt2Pos;
		CGPoint EmphasisPos;
		// Only the prompt text and the small blank's x position differ by language (150 for
		// Japanese, 110 for English); temp2 is a blank label in both cases.
		if(MainData.UseJapan){
			temp = "に入るのは？";
			temp2 = " ";
			txt1Pos = Util.pos(270, 80);
			txt2Pos = Util.pos(240, 80);
			EmphasisPos = Util.pos(150, 80);
		}
		else{
			temp = "Should be filled by?";
			temp2 = " ";
			txt1Pos = Util.pos(270, 80);
			txt2Pos = Util.pos(240, 80);
			EmphasisPos = Util.pos(110, 80);
		}
		CCLabel TxtMsgBoard1 = CCLabel.makeLabel(temp, "DroidSans",30);
		CCLabel TxtMsgBoard2 = CCLabel.makeLabel(temp2, "DroidSans",30);
		TxtMsgBoard2.setColor(ccColor3B.ccYELLOW);
		TxtMsgBoard1.setPosition(txt1Pos);
		TxtMsgBoard2.setPosition(txt2Pos);
		this.addChild(TxtMsgBoard1,OBJ_LAYER);
		this.addChild(TxtMsgBoard2,OBJ_LAYER);
		
		QuestionBoard = CCSprite.sprite("ifc_window_small.png");
		QuestionBoard.setPosition(QUESTION_BOARD);
		this.addChild(QuestionBoard,OBJ_LAYER);
		
		QuestionNumber1.setPosition(PT_TXT_QUESTION_NUMBER1);
		this.addChild(QuestionNumber1,OBJ_LAYER);
		QuestionNumber2.setPosition(PT_TXT_QUESTION_NUMBER2);
		this.addChild(QuestionNumber2,OBJ_LAYER);
		QuestionAnswer.setPosition(PT_TXT_QUESTION_ANSWER);
		this.addChild(QuestionAnswer,OBJ_LAYER);
		
		// The last argument names the click handler by string, so renaming a ButtonNClicked method
		// stops that button working.
		Button1 = CCMenuItemImage.item("btn_select.png", "btn_select_on.png", this, "Button1Clicked");
		Button1.setPosition(PT_BUTTON1);
		TxtButton1.setPosition(PT_TXT_BUTTON1);
		TxtButton1.setString("＋");
		TxtButton1.setColor(ccColor3B.ccBLUE);
		
		Button2 = CCMenuItemImage.item("btn_select.png", "btn_select_on.png", this, "Button2Clicked");
		Button2.setPosition(PT_BUTTON2);
		TxtButton2.setPosition(PT_TXT_BUTTON2);
		TxtButton2.setString("－");
		TxtButton2.setColor(ccColor3B.ccRED);
		
		Button3 = CCMenuItemImage.item("btn_select.png", "btn_select_on.png", this, "Button3Clicked");
		Button3.setPosition(PT_BUTTON3);
		TxtButton3.setPosition(PT_TXT_BUTTON3);
		TxtButton3.setString("×");
		TxtButton3.setColor(ccColor3B.ccGREEN);
		
		Button4 = CCMenuItemImage.item("btn_select.png", "btn_select_on.png", this, "Button4Clicked");
		Button4.setPosition(PT_BUTTON4);
		TxtButton4.setPosition(PT_TXT_BUTTON4);
		TxtButton4.setString("÷");
		TxtButton4.setColor(ccColor3B.ccYELLOW);
		
		CCMenuItemImage BtnGameCancel = CCMenuItemImage.item("btn_gamecancel.png", "btn_gamecancel_on.png", this, "onBtnGameCancel");
		BtnGameCancel.setPosition(PT_CANCEL);
		
		// Placing the menu at 0,0 makes the item positions act as layer coordinates; ngStart and
		// NGSchedule turn its touch handling off and on.
		MainMenu = CCMenu.menu(Button1,Button2,Button3,Button4,BtnGameCancel);
		this.addChild(MainMenu,UI_LAYER);
		MainMenu.setPosition(0,0);
		this.addChild(TxtButton1,UI_LAYER);
		this.addChild(TxtButton2,UI_LAYER);
		this.addChild(TxtButton3,UI_LAYER);
		this.addChild(TxtButton4,UI_LAYER);
		
		CCSprite LBlank = CCSprite.sprite("ifc_calucurate_largeblank.png");
		LBlank.setPosition(PT_CAL_L_BLANK);
		this.addChild(LBlank,UI_LAYER);
		
		CCSprite SBlank = CCSprite.sprite("ifc_calucurate_smallblank.png");
		SBlank.setPosition(EmphasisPos);
		this.addChild(SBlank,UI_LAYER);
		
		// Starts the opening animation and fills the labels with the first question.
		openShutter();
		createQuestion();
	}
	


	
	/**
	 * Button1 stands for + (index 0); the other three handlers match it except for their index 1,
	 * 2 and 3.
	 */
	public void Button1Clicked(Object sender){
		if(MainData.getFlagSound())	Global.PlayEffButton();
		if(CorrectAnswer == 0){
			if(MainData.getFlagSound())	Global.PlayEffCorrect();
			Score++;
			createQuestion();
		}
		else{
			showAnswer(0,CorrectAnswer);
			ngStart();
		}
	}
	
	public void Button2Clicked(Object sender){
		if(MainData.getFlagSound())	Global.PlayEffButton();
		if(CorrectAnswer == 1){
			if(MainData.getFlagSound())	Global.PlayEffCorrect();
			Score++;
			createQuestion();
		}
		else{
			showAnswer(1,CorrectAnswer);
			ngStart();
		}
	}
	public void Button3Clicked(Object sender){
		if(MainData.getFlagSound())	Global.PlayEffButton();
		if(CorrectAnswer == 2){
			if(MainData.getFlagSound())	Global.PlayEffCorrect();
			Score++;
			createQuestion();
		}
		else{
			showAnswer(2,CorrectAnswer);
			ngStart();
		}
	}
	public void Button4Clicked(Object sender){
		if(MainData.getFlagSound())	Global.PlayEffButton();
		if(CorrectAnswer == 3){
			if(MainData.getFlagSound())	Global.PlayEffCorrect();
			Score++;
			createQuestion();
		}
		else{
			showAnswer(3,CorrectAnswer);
			ngStart();
		}
	}
	
	/**
	 * Returns to the title scene straight away, with no transition.
	 */
	public void onBtnGameCancel(Object sender){
		if(MainData.getFlagSound())	Global.PlayEffButton();
		CCDirector.sharedDirector().replaceScene(TitleScene.scene());
	}
	
	/**
	 * Disabling touches blocks a second pick during the penalty; NGSchedule turns them back on one
	 * second later.
	 */
	public void ngStart(){
		if(MainData.getFlagSound())	Global.PlayEffWrong();
		MainMenu.setIsTouchEnabled(false);
		FlagNG = true;
	}
	/**
	 * The current question: operands, the shown result and the operator index that the player must
	 * find.
	 */
	protected int Number1 = -1;
	protected int Number2 = -1;
	protected int Answer = -1;
	protected int Expression = -1;
	
	/**
	 * Uses of each operator so far; as instance fields they start from zero in each new scene.
	 */
	protected int PlusCounter = 0;
	protected int MinusCounter = 0;
	protected int MultiCounter = 0;
	protected int DivideCounter = 0;
	
	/**
	 * Resetting dieCounter gives every question its own 30-second limit.
	 */
	public void createQuestion(){
		dieCounter = 0.0f;
		
		if(Score != 10){
			Random die = new Random();
			boolean tester = false;
			int temp = -1;
			// the first 8 questions use each operator at most twice
			do{
				tester = false;
				temp = die.nextInt(4);
				// The four quotas of 2 add up to 8, so while Counter < 8 at least one operator is
				// still open and the loop ends; a drawn operator that is full is drawn again, e.g.
				// a 0 after PlusCounter reached 2.
				if(Counter < 8){
					switch(temp){
					case 0:
						if(PlusCounter < 2){
							tester = true;
							PlusCounter++;
						}
						break;
					case 1:
						if(MinusCounter < 2){
							tester = true;
							MinusCounter++;
						}
						break;
					case 2:
						if(MultiCounter < 2){
							tester = true;
							MultiCounter++;
						}
						break;
					case 3:
						if(DivideCounter < 2){
							tester = true;
							DivideCounter++;
						}
						break;
					}
				}
				else{
					temp = die.nextInt(4);
					tester = true;
				}
			}while(tester == false);
			// Counter rises for every question made, so a question that follows a wrong pick also
			// uses up a quota.
			Counter++;
			Expression = temp;
			
			// nextInt(97) + 3 gives operands from 3 to 99, and Number1 must differ from the
			// previous draw, including a draw just rejected for its result.
			do{
				temp = die.nextInt(97) + 3;
				if(temp != Number1){
					Number1 = temp;
					tester = true;
					
					// For division, Number2 is drawn again until it divides Number1 exactly;
					// Number1 itself is always in range, so e.g. Number1 = 7 can only end with 7
					// and an Answer of 1.
					if(Expression == 3){
						do{
							temp = die.nextInt(97) + 3;
						}while(temp == 0 || (Number1 % temp != 0));
					}
					else{
						temp = die.nextInt(97) + 3;
					}
					Number2 = temp;
					
					// The loop only accepts results from 0 to 99: 60 × 5 = 300 or 10 - 50 = -40
					// forces a fresh pair, while 84 ÷ 12 = 7 is accepted.
					switch (Expression) {
					case 0:
						Answer = Number1 + Number2;
						break;
					case 1:
						Answer = Number1 - Number2;
						break;
					case 2:
						Answer = Number1 * Number2;
						break;
					case 3:
						Answer = Number1 / Number2;
						break;
					}
				}
				else{
					tester = false;
				}
			}while(!tester || Answer >= 100 || Answer < 0);
			
			// The labels show the two operands and " = result", leaving the operator as the blank
			// to fill.
			QuestionNumber1.setString(String.format("%d", Number1));
			QuestionNumber2.setString(String.format("%d", Number2));
			QuestionAnswer.setString(String.format(" = %d", Answer));
			CorrectAnswer = Expression;			
		}
		else{
			// Unscheduling GameSchedule stops the timer and the 30-second check; game mode 0 moves
			// on to ColorMatchingScene and any other mode goes to ResultScene.
			closeShutter();
			MainData.CalculationTime = DurationTime;
			unschedule("GameSchedule");
			if(MainData.getCurrentGame() == 0)
				CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.75f, ColorMatchingScene.scene()));
			else
				CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.75f, ResultScene.scene()));
		}
	}
	
	public void closeShutter(){
		if(MainData.getFlagSound())	Global.PlayEffShutter();
		FlagShutterClose = true;
		FlagShutterOpen = false;
	}
	
	public void openShutter(){
		if(MainData.getFlagSound())	Global.PlayEffShutter();
		FlagShutterClose = false;
		FlagShutterOpen = true;
	}
	
	/**
	 * The wrong mark covers the picked button and the right mark covers the correct one; an index
	 * outside 0 to 3 leaves that mark where it was.
	 */
	public void showAnswer(int Select,int Correct){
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
	 * After the 30-second limit sets the flag and replaces the scene, the rest of this method
	 * still runs for the current frame.
	 */
	public void GameSchedule(float dt){
		if(dieCounter >= 30.0f){
			MainData.FlagDie30Secone = true;
			CCDirector.sharedDirector().replaceScene(ResultScene.scene());		
		}	
		DurationTime += dt;
		dieCounter += dt;
		// In game mode 0 the display shows the running total for all games in
		// MainData.AllGameTime; otherwise it shows this scene's own DurationTime.
		if(MainData.getCurrentGame() == 0){
			MainData.AllGameTime += dt;
			showDurationTime.setString(String.format("%.3f",MainData.AllGameTime));
		}
		else
			showDurationTime.setString(String.format("%.3f",DurationTime));
		showScore.setString(String.format("%d/10",Score));
	}
	/**
	 * Each gear turns by dt degrees per frame, about one degree per second, and the two turn in
	 * opposite directions.
	 */
	public void GearSchedule(float dt){
		float geartmp = Gear.getRotation();
		geartmp += dt;
		Gear.setRotation(geartmp);
		geartmp = SmallGear.getRotation();
		geartmp -= dt;
		SmallGear.setRotation(geartmp);			
	}
	

	/**
	 * Each frame moves ShutterCounter by 30 through 0, 30, ..., 240, so each animation takes nine
	 * moves and a tenth frame that resets the counter and clears its flag; both animations share
	 * one counter.
	 */
	public void ShutterSchedule(float dt){
		if(FlagShutterClose){
			if(ShutterCounter <= 240){
				// While closing, the left half moves from x 0 to 240 and the right half from 480
				// to 240, so they meet in the middle.
				ShutterLeft.setPosition(Util.pos(240-(240-ShutterCounter), 400));
				ShutterRight.setPosition(Util.pos(240-ShutterCounter+240, 400));
				ShutterCounter+=30;
			}
			else{
				ShutterCounter = 0;
				FlagShutterClose = false;
			}
		}
		if(FlagShutterOpen){
			if(ShutterCounter <= 240){
				// While opening, the halves start together at 240 and move apart to x 0 and 480.
				ShutterLeft.setPosition(Util.pos(240-ShutterCounter, 400));
				ShutterRight.setPosition(Util.pos(ShutterCounter+240, 400));
				ShutterCounter+=30;
			}
			else{
				ShutterCounter = 0;
				FlagShutterOpen = false;
			}
		}
	}
	
	/**
	 * The one-second penalty is the sum of frame deltas; at the end the menu works again, the
	 * marks are hidden, and a new question replaces the one that was missed.
	 */
	public void NGSchedule(float dt){
		if(FlagNG){
			NGCounter += dt;
			if(NGCounter >= 1.0f){
				MainMenu.setIsTouchEnabled(true);
				NGCounter = 0.0f;
				FlagNG = false;
				hideAnswer();
				createQuestion();				
			}
		}
	}
}
