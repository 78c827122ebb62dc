/*
 * Runs a rock-paper-scissors round: a hand and an instruction (win, lose or even) are shown, and
 * the player must tap the hand that meets the instruction. The constructor schedules four
 * per-frame callbacks that share the layer's fields. GameSchedule advances the timers and ends the
 * round after 30 idle seconds, ShutterSchedule slides the shutters, NGSchedule ends the one-second
 * penalty after a wrong tap, and GearSchedule spins the gears. A correct tap adds to Score and
 * calls createQuestion, while a wrong one marks both hands through showAnswer and locks the menu
 * through ngStart. At ten points the round time is saved to MainData and the next scene loads.
 */
package com.galridex.drbraintraining.scene;

import com.galridex.drbraintraining.Global;
import com.galridex.drbraintraining.Util;

import java.util.Random;

import org.cocos2d.config.ccMacros;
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

public class RPSScene extends CCLayer {
	
	/**
	 * Z-orders: the background sits below the objects, which sit below the menu and its markers.
	 */
	private final int BG_LAYER   = 0;
	private final int OBJ_LAYER = 100;
	private final int UI_LAYER = 200;
	
    public final CGPoint PT_TITLE_BACKGROUND = Util.pos(240, 400);
    public final CGPoint PT_TITLE_HEADER = Util.pos(240, 700);
    public final CGPoint PT_TITLE_FOOTER = Util.pos(240, 130);
    public final CGPoint PT_TITLE_MENUBOARD = Util.pos(260, 80);
    
    public final CGPoint PT_GEAR = Util.pos(48, 128);
    public final CGPoint PT_SMALLGEAR = Util.pos(110, 60);
    public final CGPoint PT_CHARA = Util.pos(240, 650);
    
    public final CGPoint PT_CANCEL = Util.pos(30, 770);
    public final CGPoint PT_RPS_PICTURE_MSG = Util.pos(240, 400);
    public final CGPoint PT_RPS_PAPER = Util.pos(240, 550);
    public final CGPoint PT_RPS_BUTTON_ROCK = Util.pos(100 ,240);
    public final CGPoint PT_RPS_BUTTON_SCISSOR = Util.pos(240, 240);
    public final CGPoint PT_RPS_BUTTON_PAPER = Util.pos(380, 240);
    public final CGPoint PT_RPS_TXT_MSG = Util.pos(240, 130);
    
    /**
     * Marker spots for showAnswer, indexed 0 rock, 1 scissor, 2 paper; each sits 60 right of and
     * 60 above the matching button.
     */
    public final CGPoint PT_RPS_ANSWER1 = Util.pos(160,300);
    public final CGPoint PT_RPS_ANSWER2 = Util.pos(300,300);
    public final CGPoint PT_RPS_ANSWER3 = Util.pos(440,300);
    
    
    public CCSprite	SmallGear;
    public CCSprite	Gear;
    public CCSprite ShutterLeft;
    public CCSprite ShutterRight;
    public CCSprite PaperRock;
    public CCSprite PaperScissor;
	public CCSprite PaperPaper;
	public CCSprite Msg_Win;
	public CCSprite Msg_Lose;
	public CCSprite Msg_Even;
	CCSprite AnswerRight;
	CCSprite AnswerWrong;
	public CCMenu MainMenu;
	public CCLabelAtlas showDurationTime;
	public CCLabelAtlas showScore;
	
	/**
	 * True during the one-second penalty after a wrong tap; NGSchedule clears it.
	 */
	public boolean FlagNG = false;
	public boolean FlagShutterClose =false;
	public boolean FlagShutterOpen = false;
	/**
	 * Seconds since the current question was set; createQuestion resets it, and GameSchedule ends
	 * the round once it reaches 30.
	 */
	public float dieCounter = 0; 
	/**
	 * Seconds for the whole round, saved to MainData.RPSTime at ten points.
	 */
	public float DurationTime= 0;
	public int Score = 0;
	// shown hand: 0 = rock, 1 = scissor, 2 = paper
	public int Paper = -1; 
	// instruction: 0 = win, 1 = lose, 2 = even
	public int Question = -1; 
	/**
	 * Step counter shared by both shutter moves; it rises by 30 each frame from 0 until it passes
	 * 240.
	 */
	public int ShutterCounter = 0;
	/**
	 * Seconds spent so far in the current penalty.
	 */
	public float NGCounter = 0;
	
	/**
	 * Points at the most recently constructed layer.
	 */
	public static RPSScene _instance;
	
    /**
     * Each named method is called every frame with the elapsed seconds until it is unscheduled;
     * GameSchedule is the only one ever unscheduled here.
     */
    public RPSScene (){
    	Util.setScaleNode(this);
    	_instance = this;    
    	this.schedule("GameSchedule"); 
    	this.schedule("GearSchedule"); 
    	this.schedule("ShutterSchedule");
    	this.schedule("NGSchedule");
    }
    
   
    public static RPSScene getInstance() {
    	
		return _instance;
	}

    public static CCScene scene(){
	    CCScene scene = CCScene.node();
	    CCLayer layer = new RPSScene();
	    scene.addChild(layer);
	    
	    return scene;
	}
    
    public void onEnter() {
        super.onEnter();
        
        AnswerRight = CCSprite.sprite("ifc_good.png");
        AnswerWrong = CCSprite.sprite("ifc_ng2.png");
        addChild(AnswerRight, UI_LAYER + 10);
        addChild(AnswerWrong, UI_LAYER + 10);
        AnswerRight.setVisible(false);
        AnswerWrong.setVisible(false);
        
        final CCSprite BG = CCSprite.sprite("bg_allbg.png");
        BG.setPosition(PT_TITLE_BACKGROUND);
        addChild(BG, BG_LAYER);
        
        ShutterLeft = CCSprite.sprite("obj_shutter_left.png");
        ShutterLeft.setPosition(PT_TITLE_BACKGROUND);
        addChild(ShutterLeft, OBJ_LAYER);
         
        ShutterRight = CCSprite.sprite("obj_shutter_right.png");
        ShutterRight.setPosition(PT_TITLE_BACKGROUND);
        addChild(ShutterRight, OBJ_LAYER);
         
        final CCSprite HEADER = CCSprite.sprite("bg_header_cover.png");
        HEADER.setPosition(PT_TITLE_HEADER);
        addChild(HEADER, OBJ_LAYER);
        
        final CCSprite FOOTER = CCSprite.sprite("bg_footer_cover.png");
        FOOTER.setPosition(PT_TITLE_FOOTER);
        addChild(FOOTER, OBJ_LAYER);
        
        Gear = CCSprite.sprite("obj_gear.png");
        Gear.setPosition(PT_GEAR);
        SmallGear = CCSprite.sprite("obj_gear_s.png");
        SmallGear.setPosition(PT_SMALLGEAR);
        addChild(Gear , OBJ_LAYER);
        addChild(SmallGear, OBJ_LAYER);
        
        // An atlas label maps each character to a glyph cell of the given width and height,
        // counting from the start character ('.' here, '/' for the score).
        showDurationTime = CCLabelAtlas.label(String.format("%.3f",DurationTime),"ifc_time_number.png",19,20,'.');
        showDurationTime.setAnchorPoint(0.5f,0.5f);
        showDurationTime.setPosition(Util.pos(230,770));
        addChild(showDurationTime, 100);
        
        showScore = CCLabelAtlas.label(String.format("%d/10",Score),"ifc_q_number.png",13,20, '/');
        showScore.setPosition(Util.pos(380,770));
        addChild(showScore, 100);
         
        final CCSprite MsgBoard = CCSprite.sprite("ifc_blueboard.png");
        MsgBoard.setPosition(PT_TITLE_MENUBOARD);
        addChild(MsgBoard, OBJ_LAYER);
        
        // The message-board text, its positions and the emphasis sprite depend on
        // MainData.UseJapan; the English layout uses one centred line and leaves the second label
        // blank.
        String temp =null, temp2=null;
	    CGPoint txt1 =null;
	    CGPoint txt2 =null;	
	    CGPoint Emphasis =null;	
        if(MainData.UseJapan){
        	temp = "に従おう！";
        	temp2 = "指示";
 	        txt1 = Util.pos(290, 80);
 	        txt2 = Util.pos(180, 80);
 	        Emphasis = Util.pos(180, 120);
        }else{
        	temp = "Follow the instruction!";
        	temp2 = " ";
 	        txt1 = Util.pos(240, 80);
 	        txt2 = Util.pos(240, 80);
 	        Emphasis = Util.pos(180, 80);
        }	
        final CCLabel TxtMsgBoard1 = CCLabel.makeLabel(temp,"DroidSans",30.0f);
        final CCLabel TxtMsgBoard2 = CCLabel.makeLabel(temp2,"DroidSans",30.0f);
        final CCSprite Emp= CCSprite.sprite("eff_emphasis_larged.png");
        TxtMsgBoard2.setColor(ccColor3B.ccYELLOW);
        TxtMsgBoard1.setPosition(txt1);
        TxtMsgBoard2.setPosition(txt2);
        Emp.setPosition(Emphasis);
        addChild(TxtMsgBoard1, OBJ_LAYER); 
        addChild(TxtMsgBoard2, OBJ_LAYER); 
        addChild(Emp, OBJ_LAYER); 
        Emp.setVisible(MainData.UseJapan);
        
        final CCSprite Chara = CCSprite.sprite("obj_chara.png");
        Chara.setPosition(PT_CHARA);
        addChild(Chara, OBJ_LAYER); 
        // All three hand sprites sit at one spot; createQuestion shows only the one matching
        // Paper.
        PaperRock = CCSprite.sprite("obj_paper_goo.png");
        PaperRock.setPosition(PT_RPS_PAPER);
        addChild(PaperRock, UI_LAYER + 5); 
        PaperScissor = CCSprite.sprite("obj_paper_choki.png");
        PaperScissor.setPosition(PT_RPS_PAPER);
        addChild(PaperScissor, UI_LAYER + 5); 
        PaperPaper = CCSprite.sprite("obj_paper_par.png");
        PaperPaper.setPosition(PT_RPS_PAPER);
        addChild(PaperPaper, UI_LAYER + 5); 
        
        
	    // The instruction sprites also share one spot, and Question decides which one is shown.
	    if(MainData.UseJapan){
	        Msg_Win = CCSprite.sprite("txt_janken_msn_win.png");
	    }else{
	    	Msg_Win = CCSprite.sprite("txt_janken_msn_win_EN.png");
	    }
        Msg_Win.setPosition(PT_RPS_PICTURE_MSG);
        addChild(Msg_Win, UI_LAYER + 5); 
        if(MainData.UseJapan){
        	 Msg_Lose = CCSprite.sprite("txt_janken_msn_lose.png");
        }else{
        	 Msg_Lose = CCSprite.sprite("txt_janken_msn_lose_EN.png");
        }
        Msg_Lose.setPosition(PT_RPS_PICTURE_MSG);
        addChild(Msg_Lose, UI_LAYER + 5);
        if(MainData.UseJapan){
        	Msg_Even = CCSprite.sprite("txt_janken_msn_even.png");
        }else{
        	Msg_Even = CCSprite.sprite("txt_janken_msn_even_EN.png");
        }
        Msg_Even.setPosition(PT_RPS_PICTURE_MSG);
        addChild(Msg_Even, UI_LAYER + 5);
        
        final CCMenuItemImage BtnRock = CCMenuItemImage.item(
     	   	   "btn_janken_goo.png", 
     	   	   "btn_janken_goo.png", 
     	   	   this, "onBtnRock");
        BtnRock.setPosition(PT_RPS_BUTTON_ROCK);
        
        final CCMenuItemImage BtnScissor = CCMenuItemImage.item(
     	   	   "btn_janken_choki.png", 
     	   	   "btn_janken_choki.png", 
     	   	   this, "onBtnScissor");
        BtnScissor.setPosition(PT_RPS_BUTTON_SCISSOR);
        
        final CCMenuItemImage BtnPaper = CCMenuItemImage.item(
     	   	   "btn_janken_par.png", 
     	   	   "btn_janken_par.png", 
     	   	   this, "onBtnPaper");
        BtnPaper.setPosition(PT_RPS_BUTTON_PAPER);
        
        final CCMenuItemImage BtnGameCancel = CCMenuItemImage.item(
       	   	   "btn_gamecancel.png", 
       	   	   "btn_gamecancel_on.png", 
       	   	   this, "onBtnGameCancel");
        BtnGameCancel.setPosition(PT_CANCEL);
        
        
        MainMenu = CCMenu.menu(BtnRock, BtnScissor, BtnPaper, BtnGameCancel);
        addChild(MainMenu, UI_LAYER);
        // Placing the menu at the origin means each item's own position is used as given.
        MainMenu.setPosition(0,0);
        // Starts the shutter opening and draws the first question; with Paper and Question still
        // at -1, any value can come up.
        openShutter();
        createQuestion();
    } 
	
	/**
	 * Rock beats scissor, scissor beats paper and paper beats rock, and the right hand depends on
	 * both the shown hand and the instruction. Example: with Paper 1 (scissor) and Question 0
	 * (win), rock is correct and scores; with Question 1 (lose), paper is correct, so
	 * showAnswer(0,2) marks rock wrong and paper right.
	 */
	public void onBtnRock(Object sender){
		if(MainData.getFlagSound())Global.PlayEffButton();
		switch(Paper){
			case 0:
				switch(Question){
					case 0:
						showAnswer(0,2);
						ngStart();
					break;
					case 1:
						showAnswer(0,1);
						ngStart();
					break;
					case 2:
						if(MainData.getFlagSound())Global.PlayEffCorrect();
						Score++;
						createQuestion();
					break;
				}
			break;
			case 1:
				switch(Question){
					case 0:
						if(MainData.getFlagSound())Global.PlayEffCorrect();
						Score++;
						createQuestion();
					break;
					case 1:
						showAnswer(0,2);
						ngStart();
					break;
					case 2:
						showAnswer(0,1);
						ngStart();
					break;
					}
			break;
			case 2:
				switch(Question){
					case 0:
						showAnswer(0,1);
						ngStart();
					break;
					case 1:
						if(MainData.getFlagSound()) Global.PlayEffCorrect();
						Score++;
						createQuestion();
					break;
					case 2:
						showAnswer(0,2);
						ngStart();
					break;
				}
			break;
		
		}
	}
	
	/**
	 * Same table as onBtnRock, seen from the scissor side: for example, Paper 2 with Question 0
	 * scores, since scissor beats paper.
	 */
	public void onBtnScissor(Object Sender){
		if(MainData.getFlagSound()) Global.PlayEffButton();
		ccMacros.CCLOG("BtnScissor", "Scissor Click");
		switch(Paper){
			case 0:
				switch(Question){
					case 0:
						showAnswer(1,2);
						ngStart();
					break;
					case 1:
						if(MainData.getFlagSound())Global.PlayEffCorrect();
						Score++;
						createQuestion();
					break;
					case 2:
						showAnswer(1,0);
						ngStart();
					break;
				}
			break;
			case 1:
				switch(Question){
					case 0:
						showAnswer(1,0);
						ngStart();
					break;
					case 1:
						showAnswer(1,2);
						ngStart();
					break;
					case 2:
						if(MainData.getFlagSound())Global.PlayEffCorrect();
						Score++;
						createQuestion();
					break;
				}
			break;
			case 2:
				switch(Question){
					case 0:
						if(MainData.getFlagSound())Global.PlayEffCorrect();
						Score++;
						createQuestion();
					break;
					case 1:
						showAnswer(1,0);
						ngStart();
					break;
					case 2:
						showAnswer(1,2);
						ngStart();
					break;
				}
			break;
		}
	}
	
	/**
	 * Same table, seen from the paper side: Paper 0 with Question 0 scores, since paper beats
	 * rock, while Paper 0 with Question 2 marks rock as the even answer.
	 */
	public void onBtnPaper(Object Sender){
		if(MainData.getFlagSound())Global.PlayEffButton();
		ccMacros.CCLOG("BtnPaper", "Paper Click");
		
		switch(Paper){
			case 0:
				switch(Question){
					case 0:
						if(MainData.getFlagSound())Global.PlayEffCorrect();
						Score++;
						createQuestion();
					break;
					case 1:
						showAnswer(2,1);
						ngStart();
					break;
					case 2:
						showAnswer(2,0);
						ngStart();
					break;
				}
			break;
			case 1:
				switch(Question){
					case 0:
						showAnswer(2,0);
						ngStart();
					break;
					case 1:
						if(MainData.getFlagSound())Global.PlayEffCorrect();
						Score++;
						createQuestion();
					break;
					case 2:
						showAnswer(2,1);
						ngStart();
					break;
				}
			break;
			case 2:
				switch(Question){
					case 0:
						showAnswer(2,1);
						ngStart();
					break;
					case 1:
						showAnswer(2,0);
						ngStart();
					break;
					case 2:
						if(MainData.getFlagSound())Global.PlayEffCorrect();
						Score++;
						createQuestion();
					break;
				}
			break;
		}
	}
	
	/**
	 * Leaves for TitleScene at once, without saving the round time.
	 */
	public void onBtnGameCancel(Object Sender){
		if(MainData.getFlagSound())Global.PlayEffButton();
		CCDirector.sharedDirector().replaceScene(TitleScene.scene());
	}
	
	/**
	 * Blocks further taps until NGSchedule, one second later, enables the menu again and draws the
	 * next question.
	 */
	public void ngStart(){
		if(MainData.getFlagSound()) Global.PlayEffWrong();
		MainMenu.setIsTouchEnabled(false);
		FlagNG = true;
	}
	
	public void createQuestion(){
		// Any new question, and the final point too, restarts the 30-second idle limit.
		dieCounter = 0;
		// Checked before drawing, so the tenth correct tap ends the round instead of showing an
		// eleventh question.
		if(Score == 10){
			closeShutter();
			MainData.RPSTime = DurationTime;
			unschedule("GameSchedule");
			// Game index 0 continues to CalculationScene; any other index goes to ResultScene.
			if(MainData.getCurrentGame()==0){
				CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.75f,CalculationScene.scene()));
			}else{
				CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.75f,ResultScene.scene()));
			}
		}else{
			PaperRock.setVisible(false);
			PaperScissor.setVisible(false);
			PaperPaper.setVisible(false);
			Msg_Win.setVisible(false);
			Msg_Lose.setVisible(false);
			Msg_Even.setVisible(false);
			
			// Each draw repeats until it differs from the previous value, so neither the
			// instruction nor the hand comes up twice in a row; for example, after Question 2 the
			// new one is 0 or 1.
			Random random = new Random();
			int Temp;
			
			do{
				Temp = random.nextInt(3);
			}while(Temp == Question);
			Question = Temp;
			do{
				Temp = random.nextInt(3);
			}while(Temp ==Paper);
			Paper = Temp;
			
			 switch(Paper){
				 case 0:
					 PaperRock.setVisible(true);
				 break;
				 case 1:
					 PaperScissor.setVisible(true);
				 break;
				 case 2:
					 PaperPaper.setVisible(true);
				 break;
			 }
			 
			 switch(Question){
				 case 0:
					 Msg_Win.setVisible(true);
				 break;
				 case 1:
					 Msg_Lose.setVisible(true);
				 break;
				 case 2:
					 Msg_Even.setVisible(true);
				 break;
			 }
		}
	}
	
	public void closeShutter(){
		if(MainData.getFlagSound())Global.PlayEffShutter();
		FlagShutterClose = true;
		FlagShutterOpen = false;
	}
	
	public void openShutter(){
		if(MainData.getFlagSound())Global.PlayEffShutter();
		FlagShutterClose = false;
		FlagShutterOpen = true;
	}
	
	/**
	 * Select is the tapped hand and Correct is the right one, both as 0 rock, 1 scissor, 2 paper;
	 * a value outside that range still makes the marker visible but leaves it where it was.
	 */
	public void showAnswer(int Select,int Correct){
		
		AnswerRight.setVisible(true);
		AnswerWrong.setVisible(true);
		switch(Select){
			case 0:
				AnswerWrong.setPosition(PT_RPS_ANSWER1);
			break;
			case 1:
				AnswerWrong.setPosition(PT_RPS_ANSWER2);
			break;
			case 2:
				AnswerWrong.setPosition(PT_RPS_ANSWER3);
			break;
		}
		switch(Correct){
			case 0:
				AnswerRight.setPosition(PT_RPS_ANSWER1);
			break;
			case 1:
				AnswerRight.setPosition(PT_RPS_ANSWER2);
			break;
			case 2:
				AnswerRight.setPosition(PT_RPS_ANSWER3);
			break;
		}
	}
	
	public void hideAnswer(){
		AnswerRight.setVisible(false);
		AnswerWrong.setVisible(false);
	}
	
	public void GameSchedule(float dt){
		// Checked before the timers advance: once 30 seconds pass without a new question, this
		// sets the timeout flag and loads ResultScene, and the rest of the method still runs for
		// this frame.
		if(dieCounter>=30){	
			
			MainData.FlagDie30Secone = true;
			CCDirector.sharedDirector().replaceScene(ResultScene.scene());
		
		}
		// The all-games total grows only while game index 0 is current.
		if(MainData.getCurrentGame()==0)MainData.AllGameTime += dt;
		DurationTime += dt;
		dieCounter += dt;
		showDurationTime.setString(String.format("%.3f",DurationTime));
		showScore.setString(String.format("%d/10",Score));
	}
	/**
	 * Motion is counted per frame, not per second: each frame moves a panel 30 units, so a move
	 * takes nine drawn steps (0 to 240), and on the tenth frame the counter resets and the flag
	 * clears.
	 */
	public void ShutterSchedule(float dt){
		if(FlagShutterClose){
			if(ShutterCounter<=240){
				// Closing sets left x to the counter and right x to 480 minus the counter, so at 0
				// the panels sit at 0 and 480, and at 240 both meet at 240.
				ShutterLeft.setPosition(Util.pos(240-(240-ShutterCounter) , 400));
				 ShutterRight.setPosition(Util.pos(240-ShutterCounter+240,400));
				 ShutterCounter += 30;
			}else{
				ShutterCounter = 0;
				FlagShutterClose = false;
			}
		}
		if(FlagShutterOpen){
			if(ShutterCounter<=240){
				// Opening reverses the close: left moves from 240 to 0 and right from 240 to 480.
				ShutterLeft.setPosition(Util.pos(240-ShutterCounter , 400));
				 ShutterRight.setPosition(Util.pos(ShutterCounter+240,400));
				 ShutterCounter += 30;
			}else{
				ShutterCounter = 0;
				FlagShutterOpen = false;
			}
		}
	}
	
	/**
	 * Taps stay blocked while the penalty runs, and the idle counter keeps growing until
	 * createQuestion resets it.
	 */
	public void NGSchedule(float dt){
		if(FlagNG){
			NGCounter += dt;
			if(NGCounter >= 1){
				MainMenu.setIsTouchEnabled(true);
				hideAnswer();
				NGCounter = 0;
				FlagNG = false;
				createQuestion();
			}
		}
	}
	
	/**
	 * Each frame turns the big gear forward and the small one back by the elapsed seconds, so they
	 * spin in opposite directions at one rotation unit per second.
	 */
	public void GearSchedule(float dt){
		float geartmp = Gear.getRotation();
		geartmp +=dt;
		Gear.setRotation(geartmp);
		geartmp = SmallGear.getRotation();
		geartmp -= dt;
		SmallGear.setRotation(geartmp);
	}
}
