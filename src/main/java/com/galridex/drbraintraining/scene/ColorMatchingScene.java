/*
 * Runs one color-matching quiz round as a cocos2d layer: a color word is shown in a different ink,
 * and the player must press the one of four buttons whose word names that ink. onEnter builds the
 * sprites, labels and menu, opens the shutter and asks the first question. createQuestion fills
 * the question and button labels through SetAllText, SetText and SetColor, and records in
 * CorrectAnswer which button is right. A click handler either adds a point and asks again, or
 * shows right and wrong markers and locks the menu until NGSchedule asks a new question a second
 * later. Four scheduled methods share the flags and counters to drive the timer, the gears, the
 * shutter and that pause, and the tenth correct answer saves the time and changes scene.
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

public class ColorMatchingScene extends CCLayer
{
	/**
	 * The constructor sets this to the most recently built layer. getInstance returns it, or null
	 * before any layer is built.
	 */
	public static ColorMatchingScene _instance;
	CCSprite AnswerRight, AnswerWrong;
	public static ColorMatchingScene getInstance()
	{
		return _instance;
	}
	/**
	 * Wraps a new layer in a fresh scene so the director can show it.
	 */
	public static CCScene scene()
	{
		CCScene scene = CCScene.node();
		ColorMatchingScene layer = new ColorMatchingScene();
		scene.addChild(layer);
		return scene;
	}
	/**
	 * Z orders for addChild put the background under game objects, which sit under the menu and
	 * button texts. The answer markers use UI_LAYER+10 so they draw above everything.
	 */
	private final int BG_LAYER = 0;
	private final int OBJ_LAYER= 100;
	private final int UI_LAYER = 200;
	//BackGround
		public final CGPoint	PT_TITLE_BACKGROUND = Util.pos( 240, 400 );
		public final CGPoint	PT_TITLE_HEADER		= Util.pos( 240, 700 );
		public final CGPoint	PT_TITLE_FOOTER		= Util.pos( 240, 130 );
		
		public final CGPoint  PT_GEAR				= Util.pos(48,128);
		public final CGPoint  PT_SMALLGEAR			= Util.pos(110,60);
		//Object
		public final CGPoint	PT_CHARA					= Util.pos( 240, 650 );
		public final CGPoint	PT_CANCEL					= Util.pos( 30, 770 );
	//Button
		public final CGPoint	PT_BUTTON1		= Util.pos( 115, 350 );
		public final CGPoint	PT_TXT_BUTTON1	= Util.pos( 115, 330 );
		public final CGPoint	PT_BUTTON2		= Util.pos( 365, 350 );
		public final CGPoint	PT_TXT_BUTTON2	= Util.pos( 365, 330 );
		public final CGPoint	PT_BUTTON3		= Util.pos( 115, 220 );
		public final CGPoint	PT_TXT_BUTTON3	= Util.pos( 115, 200 );
		public final CGPoint	PT_BUTTON4		= Util.pos( 365, 220 );
		public final CGPoint	PT_TXT_BUTTON4	= Util.pos( 365, 200 );

		public final CGPoint  PT_QUESTION_BOARD	= Util.pos( 240, 500 );
		public final CGPoint	PT_TXT_QUESTION	= Util.pos( 240, 500 );
		public final CGPoint  PT_TITLE_MENUBOARD	= Util.pos( 260, 80 );
		public final CGPoint	PT_TXT_MENUBOARD1			= Util.pos( 240, 100 );
		public final CGPoint	PT_TXT_MENUBOARD2			= Util.pos( 240, 100 );
		
		public CCMenuItemImage Button1,Button2,Button3,Button4;
		public CCMenu MainMenu;
		
		public CCLabelAtlas showDurationTime,showScore;
		public CCSprite ShutterLeft,ShutterRight,Gear,SmallGear,QuestionBoard,Emphasis;
	//Flag
		public boolean FlagNG = false;
		/**
		 * At most one shutter flag is true, because closeShutter and openShutter each set one and
		 * clear the other. ShutterSchedule clears the active flag once ShutterCounter passes 240.
		 */
		public boolean FlagShutterClose = false;
		public boolean FlagShutterOpen = false;
		public int ShutterCounter = 0;
		public float NGCounter = 0;
		public int Score = 0;
		public float DurationTime = 0;
		/**
		 * Index 0 to 3 of the button holding the right answer. It is -1 only until the first
		 * createQuestion.
		 */
		public int CorrectAnswer = -1;
		/**
		 * Question and box values are indices 0 to 5, which SetText reads as a color word and
		 * SetColor reads as an ink.
		 */
		public int QuestionText,QuestionColor;
		public CCLabel Question,TxtButton1,TxtButton2,TxtButton3,TxtButton4;
		public int Box1Text,Box2Text,Box3Text,Box4Text;
		public int Box1Color,Box2Color,Box3Color,Box4Color;

		/**
		 * The previous question's word and ink. Starting at -1 lets any value pass on the first
		 * draw; after that, each new question must differ from the last in both word and ink.
		 */
		public int OldQuestionText = -1;
		public int OldQuestionColor = -1;
		/**
		 * Seconds since the current question was asked. GameSchedule ends the round when this
		 * reaches 30.
		 */
		public float dieCounter;

		/**
		 * Marker positions, one per answer button, each 30 units above its button's center.
		 */
		public final CGPoint PT_GAME_ANSWER1	= Util.pos( 115,380 );
		public final CGPoint PT_GAME_ANSWER2	= Util.pos( 365,380 );
		public final CGPoint PT_GAME_ANSWER3	= Util.pos( 115,250 );
		public final CGPoint PT_GAME_ANSWER4	= Util.pos( 365,250 );     
        
	/**
	 * The labels start with a blank string and are filled later by SetAllText. All four update
	 * methods are scheduled here, and each receives dt, the seconds since its last call.
	 */
	public ColorMatchingScene()
	{
		Question	= CCLabel.makeLabel( " ", "DroidSans", 40 );
		TxtButton1 = CCLabel.makeLabel(" ", "DroidSans", 30);
		TxtButton2 = CCLabel.makeLabel(" ", "DroidSans", 30);
		TxtButton3 = CCLabel.makeLabel(" ", "DroidSans", 30);
		TxtButton4 = CCLabel.makeLabel(" ", "DroidSans", 30);
		Util.setScaleNode(this);
		
		_instance = this;
		schedule("GameSchedule");
		schedule("GearSchedule");
		schedule("ShutterSchedule");
		schedule("NGSchedule");
	}
	/**
	 * Builds the whole screen when the layer enters the stage, then opens the shutter and asks the
	 * first question. createQuestion runs last, so the labels it writes are already on screen.
	 */
	@Override
	public void onEnter()
	{
		super.onEnter();
		// Both markers are created hidden; showAnswer shows them together and hideAnswer hides
		// them together.
		AnswerRight = CCSprite.sprite("ifc_good.png");
		AnswerWrong = CCSprite.sprite("ifc_ng2.png");
		this.addChild(AnswerRight, UI_LAYER+10);
		this.addChild(AnswerWrong, UI_LAYER+10);
		AnswerRight.setVisible(false);
		AnswerWrong.setVisible(false);
		
		CCSprite BG = CCSprite.sprite( "bg_allbg.png");
		BG.setPosition( PT_TITLE_BACKGROUND );
		this.addChild(BG, BG_LAYER);
		
		// Both shutter halves start centered at x 240, covering the screen, and openShutter slides
		// them apart.
		ShutterLeft = CCSprite.sprite( "obj_shutter_left.png");
		ShutterLeft.setPosition( PT_TITLE_BACKGROUND );
		this.addChild(ShutterLeft, OBJ_LAYER);
		
		ShutterRight = CCSprite.sprite( "obj_shutter_right.png");
		ShutterRight.setPosition( PT_TITLE_BACKGROUND );
		this.addChild(ShutterRight, OBJ_LAYER);
		//Add Header to Screen
		CCSprite HEADER = CCSprite.sprite( "bg_header_cover.png");
		HEADER.setPosition( PT_TITLE_HEADER );
		this.addChild(HEADER, OBJ_LAYER);
		//Add Footer to Screen
		CCSprite FOOTER = CCSprite.sprite( "bg_footer_cover.png");
	    FOOTER.setPosition( PT_TITLE_FOOTER );
	    this.addChild(FOOTER, OBJ_LAYER);
	    //Add Gear and Smallgear
	    Gear = CCSprite.sprite( "obj_gear.png" );
	    Gear.setPosition( PT_GEAR );
	    SmallGear = CCSprite.sprite( "obj_gear_s.png" );   
	    SmallGear.setPosition( PT_SMALLGEAR );
	    this.addChild(Gear,OBJ_LAYER);
	    this.addChild(SmallGear,OBJ_LAYER);
		//Time Duration
	    showDurationTime = CCLabelAtlas.label(String.format("%.3f",DurationTime),
	    		"ifc_time_number.png", 19, 20, '.');
	    // Anchoring at the center keeps the time centered at x 240 as its digit count grows.
	    // GameSchedule rewrites both atlas labels with these same formats on every tick.
	    showDurationTime.setAnchorPoint(0.5f, 0.5f);
	    showDurationTime.setPosition(Util.pos(240, 770));
	    this.addChild(showDurationTime,OBJ_LAYER);
	    showScore = CCLabelAtlas.label(String.format("%d/10",Score)
	    ,"ifc_q_number.png", 13, 20, '/');
	    showScore.setPosition(Util.pos(380,770));
	    this.addChild(showScore,OBJ_LAYER);
	    //Add Message Board to Screen
	    CCSprite MsgBoard = CCSprite.sprite( "ifc_blueboard.png");
	    MsgBoard.setPosition( PT_TITLE_MENUBOARD );
	    this.addChild(MsgBoard, OBJ_LAYER);
	    //Add Text in Message Board
		String temp;
	    String temp2;
	    CGPoint txt1Pos,txt2Pos,EmphasisPos;
	    // In Japanese, the yellow second label and the emphasis sprite sit in the gap inside the
	    // first string. In English, the second label is a single space and the emphasis sprite is
	    // hidden.
	    if(MainData.UseJapan) {
        	temp = "文字の     を答えよう！";
        	temp2 = "色";
        	txt1Pos = Util.pos(240,80);
        	txt2Pos = Util.pos(195,80);
        	EmphasisPos = Util.pos(195,120); 
        }else {
        	temp = "Tell Me the Text Color!";
        	temp2 = " ";
        	txt1Pos = Util.pos(240,80);
        	txt2Pos = Util.pos(240,80);
        	EmphasisPos = Util.pos(180,80);
        }
	    MenuText1 = CCLabel.makeLabel(temp, "DroidSans", 30);
	    MenuText2 = CCLabel.makeLabel(temp2, "DroidSans", 30);
	    Emphasis = CCSprite.sprite("eff_emphasis_larged.png");
	    MenuText2.setColor(ccColor3B.ccYELLOW);
	    MenuText1.setPosition(txt1Pos);
	    MenuText2.setPosition(txt2Pos);
	    Emphasis.setPosition(EmphasisPos);
	    this.addChild(MenuText1, OBJ_LAYER);
	    this.addChild(MenuText2, OBJ_LAYER);
	    this.addChild(Emphasis, OBJ_LAYER);
	    if(MainData.UseJapan) Emphasis.setVisible(true);
	    else Emphasis.setVisible(false);
	    //Add character to Screen
	    CCSprite Chara = CCSprite.sprite( "obj_chara.png");
	    Chara.setPosition( PT_CHARA );
	    this.addChild(Chara, OBJ_LAYER);
	    //Add Question Sheet to Screen
	    QuestionBoard = CCSprite.sprite( "ifc_window_small.png");
	    QuestionBoard.setPosition( PT_QUESTION_BOARD );
	    this.addChild(QuestionBoard, OBJ_LAYER);
	    
	    Question.setPosition(PT_TXT_QUESTION);
	    this.addChild(Question,OBJ_LAYER);
	    //Config Button
	    Button1 = CCMenuItemImage.item("btn_select.png", "btn_select_on.png", this, "Button1Clicked");
	    Button1.setPosition(PT_BUTTON1);
	    TxtButton1.setPosition(PT_TXT_BUTTON1);
	    // These symbols and colors are replaced when createQuestion, called at the end of onEnter,
	    // sets every button's text and color.
	    TxtButton1.setString("+");
	    TxtButton1.setColor(ccColor3B.ccBLUE);
	    
	    Button2 = CCMenuItemImage.item("btn_select.png", "btn_select_on.png", this, "Button2Clicked");
	    Button2.setPosition(PT_BUTTON2);
	    TxtButton2.setPosition(PT_TXT_BUTTON2);
	    TxtButton2.setString("-");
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
	    
	    CCMenuItemImage BtnGameCancel	= CCMenuItemImage.item( "btn_gamecancel.png", "btn_gamecancel_on.png", this, "onBtnGameCancel" );
		BtnGameCancel.setPosition( PT_CANCEL );
	    //Add answer buttons and cancel button to Screen
	    MainMenu = CCMenu.menu(Button1,Button2,Button3,Button4,BtnGameCancel);
        this.addChild(MainMenu,UI_LAYER);
        MainMenu.setPosition(0,0);
        //Add all TXT Button to Screen
        this.addChild(TxtButton1,UI_LAYER);
        this.addChild(TxtButton2,UI_LAYER);
        this.addChild(TxtButton3,UI_LAYER);
        this.addChild(TxtButton4,UI_LAYER);
        //Start Game by Open SS Shutter
        openShutter();
        createQuestion();
	}
	/**
	 * Called after each correct answer and after each wrong-answer pause. It resets the 30-second
	 * limit, then either ends the round at 10 points or draws a new question.
	 */
	public void createQuestion()
    {
		dieCounter = 0;
        Random Rnd = new Random();
        // The tenth correct answer ends the round: the time is saved and GameSchedule is stopped
        // before the scene change. The next scene is ClockScene when getCurrentGame returns 0, and
        // ResultScene otherwise.
        if(Score == 10)
        {
            closeShutter();
            MainData.ColorMatchingTime = DurationTime;
            unschedule("GameSchedule");
            if(MainData.getCurrentGame() == 0)
            {
                CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.75f,ClockScene.scene()));
            }
            else
            {
                CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.75f,ResultScene.scene()));
            }
        }
        else
        {
        	int temp;
            do 
            {
                // Redraws until the word differs from the last question's word.
                temp = Rnd.nextInt(6);
            }while (temp ==  OldQuestionText);
            QuestionText = temp;
            // The ink must differ from the last ink and from the word itself, so a word is never
            // shown in its own color. For example, word 2 (Yellow) forbids ink 2.
            do
            {
                temp = Rnd.nextInt(6);
            } while (temp == OldQuestionColor || temp == QuestionText);
            QuestionColor = temp;
            OldQuestionText = QuestionText;
            OldQuestionColor = QuestionColor;
            CorrectAnswer = Rnd.nextInt(4);   // 0 1 2 3
            /*
                0 = Button 1
                1 = Button 2
                2 = Button 3
                3 = Button 4
             */
            Box1Text = QuestionColor;
            // Box1, set just above, carries the word for the question's ink and is the correct
            // box. For example, QuestionText 2 shown in ink 0 gives Box1Text 0, the word Red.
            Box1Color  = Rnd.nextInt(6);
            // Each decoy redraws until its word and its ink both differ from every earlier box, so
            // the four words are all distinct and the four inks are all distinct.
            do {
                Box2Text = Rnd.nextInt(6);
                Box2Color = Rnd.nextInt(6);
            } while (Box2Text == Box1Text || Box2Color == Box1Color);
            do {
                Box3Color = Rnd.nextInt(6);
                Box3Text = Rnd.nextInt(6);
            } while (Box3Text == Box1Text || Box3Text == Box2Text || Box3Color == Box1Color || Box3Color == Box2Color);
            do {
                Box4Color = Rnd.nextInt(6);
                Box4Text = Rnd.nextInt(6);
            } while (Box4Text == Box1Text || Box4Text == Box2Text || Box4Text == Box3Text 
            		|| Box4Color == Box1Color || Box4Color == Box2Color || Box4Color == Box3Color);

            // Each case passes Box1 to the button numbered CorrectAnswer+1 and the decoys to the
            // other buttons. With CorrectAnswer 2, Box1 goes to Button3 and Box3 moves to Button1.
            switch (CorrectAnswer)
            {
                /*
                    0 = Button 1
                    1 = Button 2
                    2 = Button 3
                    3 = Button 4   
                 */
                case 0:
                    SetAllText(QuestionText, QuestionColor, Box1Text, Box1Color, Box2Text, Box2Color, Box3Text, Box3Color, Box4Text, Box4Color);
                    break;
                case 1:
                    SetAllText(QuestionText, QuestionColor, Box2Text, Box2Color, Box1Text, Box1Color, Box3Text, Box3Color, Box4Text, Box4Color);
                    break;
                case 2:
                    SetAllText(QuestionText, QuestionColor, Box3Text, Box3Color, Box2Text, Box2Color, Box1Text, Box1Color, Box4Text, Box4Color);
                    break;
                case 3:
                    SetAllText(QuestionText, QuestionColor, Box2Text, Box2Color, Box4Text, Box4Color, Box3Text, Box3Color, Box1Text, Box1Color);
                    break;
            }

        }
    }
    /**
     * Fills the question label and then the four button labels, setting the word and then the ink
     * for each, in button order.
     */
    public void SetAllText(int TQ, int CQ, int T1, int C1, int T2, int C2,int T3, int C3,int T4, int C4)
    {
        SetText(Question,TQ);
        SetColor(Question,CQ);
        SetText(TxtButton1,T1);
        SetColor(TxtButton1,C1);
        SetText(TxtButton2,T2);
        SetColor(TxtButton2,C2);
        SetText(TxtButton3,T3);
        SetColor(TxtButton3,C3);
        SetText(TxtButton4,T4);
        SetColor(TxtButton4,C4);
    }
    /**
     * Turns index 0 to 5 into a color name in the language chosen by MainData.UseJapan. Any other
     * value leaves the label's text unchanged.
     */
    public void SetText(CCLabel L,int T)
    {
    	switch (T)
        {
            case 0:
            	if(MainData.UseJapan) L.setString("あか");
            	else L.setString("Red");
                break;
            case 1:
            	if(MainData.UseJapan) L.setString("あお");
            	else L.setString("Blue");
                break;
            case 2:
            	if(MainData.UseJapan) L.setString("きいろ");
            	else L.setString("Yellow");
                break;
            case 3:
            	if(MainData.UseJapan) L.setString("みどり");
            	else L.setString("Green");
                break;
            case 4:
            	if(MainData.UseJapan) L.setString("むらさき");
            	else L.setString("Purple");
                break;
            case 5:
            	if(MainData.UseJapan) L.setString("オレンジ");
            	else L.setString("Orange");
                break;

        }
    }
    /**
     * Uses the same index order as SetText, so equal indices give a word and its matching ink.
     * Index 4 is built from RGB as magenta, and any other value leaves the color unchanged.
     */
    public void SetColor(CCLabel L,int C)
    {
    	switch (C)
    	{
    	case 0:
    		L.setColor(ccColor3B.ccRED);
    		break;
    	case 1:
    		L.setColor(ccColor3B.ccBLUE);
    		break;
    	case 2:
    		L.setColor(ccColor3B.ccYELLOW);
    		break;
    	case 3:
    		L.setColor(ccColor3B.ccGREEN);
    		break;
    	case 4:
    		L.setColor(ccColor3B.ccc3(255, 0, 255));
    		break;
    	case 5:
    		L.setColor(ccColor3B.ccORANGE);
    		break;
    	}
    }
    /**
     * Only plays the sound and sets the flags; ShutterSchedule moves the halves on later ticks.
     */
    public void closeShutter()
	{
		if(MainData.getFlagSound() == true) Global.PlayEffShutter();
		FlagShutterClose = true;
		FlagShutterOpen = false;
	}
	public void openShutter()
	{
		if(MainData.getFlagSound() == true) Global.PlayEffShutter();
		FlagShutterClose = false;
		FlagShutterOpen = true;
	}
	//Event of Pushing Button
	public void Button1Clicked(Object sender)
	{
		// Each handler plays the click sound, then compares its own index with CorrectAnswer. A
		// match adds a point and asks the next question at once; a miss marks both buttons and
		// starts the pause.
		if(MainData.getFlagSound() == true) Global.PlayEffButton();
		if(CorrectAnswer == 0)
		{
			if(MainData.getFlagSound() == true) Global.PlayEffCorrect();
			Score++;
            createQuestion();
		}
		else
		{
			showAnswer(0,CorrectAnswer);
			ngStart();
		}
	}
	public void Button2Clicked(Object sender)
	{
		if(MainData.getFlagSound() == true) Global.PlayEffButton();
		if(CorrectAnswer == 1)
		{
			if(MainData.getFlagSound() == true) Global.PlayEffCorrect();
			Score++;
            createQuestion();
		}
		else
		{
			showAnswer(1,CorrectAnswer);
			ngStart();
		}
	}
	public void Button3Clicked(Object sender)
	{
		if(MainData.getFlagSound() == true) Global.PlayEffButton();
		if(CorrectAnswer == 2)
		{
			if(MainData.getFlagSound() == true) Global.PlayEffCorrect();
			Score++;
            createQuestion();
		}
		else
		{
			showAnswer(2,CorrectAnswer);
			ngStart();
		}
	}
	public void Button4Clicked(Object sender)
	{
		if(MainData.getFlagSound() == true) Global.PlayEffButton();
		if(CorrectAnswer == 3)
		{
			if(MainData.getFlagSound() == true) Global.PlayEffCorrect();
			Score++;
            createQuestion();
		}
		else
		{
			showAnswer(3, CorrectAnswer);
			ngStart();
		}
	}
	/**
	 * Goes to the title scene without a transition, and this method stores no score or time.
	 */
	public void onBtnGameCancel( Object sender )
	{
		if(MainData.getFlagSound() == true) Global.PlayEffButton();
		//	Title
		CCDirector.sharedDirector().replaceScene( TitleScene.scene() );
	}
	//NG
	public CCLabel MenuText1,MenuText2;
	/**
	 * Locks every menu item, including cancel, until NGSchedule unlocks them after one second.
	 */
	public void ngStart() {
		if(MainData.getFlagSound() == true) Global.PlayEffWrong();
		MainMenu.setIsTouchEnabled(false);
		FlagNG = true;
	}
	/**
	 * Puts the wrong marker over the pressed button and the right marker over CorrectAnswer's
	 * button. An index outside 0 to 3 leaves that marker where it was.
	 */
	public void showAnswer(int Select,int Correct)
	{
		AnswerRight.setVisible(true);
		AnswerWrong.setVisible(true);
		switch (Select)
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
		switch (Correct)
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
	public void hideAnswer()
	{
		AnswerRight.setVisible(false);
		AnswerWrong.setVisible(false);
	}
	
	/**
	 * Advances both clocks by dt and redraws the time and score. Once the current question has
	 * gone 30 seconds unanswered, it sets the timeout flag and jumps to ResultScene.
	 */
	public void GameSchedule(float dt)
	{
		if(dieCounter >= 30)
        {
            MainData.FlagDie30Secone = true;
            CCDirector.sharedDirector().replaceScene(ResultScene.scene());
        }
		DurationTime += dt;
		dieCounter += dt;
		// Game 0 shows the running total across games from MainData.AllGameTime, and other games
		// show this round's own time.
		if(MainData.getCurrentGame() == 0)
          {
              MainData.AllGameTime += dt;
              showDurationTime.setString(String.format("%.3f",MainData.AllGameTime));
          }
		else showDurationTime.setString(String.format("%.3f",DurationTime));
		showScore.setString(String.format("%d/10",Score));
	}
	/**
	 * Adds dt to the big gear's angle and subtracts it from the small gear's, so they turn in
	 * opposite directions at one degree per second.
	 */
	public void GearSchedule(float dt)
	{
		float geartmp = Gear.getRotation();
		geartmp += dt;
		Gear.setRotation(geartmp);
		geartmp = SmallGear.getRotation();
		geartmp -= dt;
		SmallGear.setRotation(geartmp);
	}
	/**
	 * ShutterCounter steps through 0, 30, up to 240, which is nine positions, by a fixed 30 per
	 * tick whatever dt is. It resets on the tenth tick, when it reads 270.
	 */
	public void ShutterSchedule(float dt)
	{
		if(FlagShutterClose == true)
		{
			if(ShutterCounter <= 240)
			{
				// Closing moves the left half from x 0 to 240 and the right half from 480 to 240,
				// so they meet in the middle.
				ShutterLeft.setPosition(Util.pos(240 - (240 - ShutterCounter),400));
				ShutterRight.setPosition(Util.pos(240 - ShutterCounter + 240,400));
				ShutterCounter += 30;
			}
			else
			{
				ShutterCounter = 0;
				FlagShutterClose = false;
			}
		}
		if(FlagShutterOpen == true)
		{
			if(ShutterCounter <= 240)
			{
				// Opening moves the left half from x 240 to 0 and the right half from 240 to 480.
				ShutterLeft.setPosition(Util.pos(240 - ShutterCounter,400));
				ShutterRight.setPosition(Util.pos(ShutterCounter + 240,400));
				ShutterCounter += 30;
			}
			else
			{
				ShutterCounter = 0;
				FlagShutterOpen = false;
			}
		}
	}
	/**
	 * After one second of accumulated dt, it unlocks the menu, hides the markers and asks a new
	 * question, leaving the score unchanged.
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
				hideAnswer();
				createQuestion();
			}
		}
	}
}
