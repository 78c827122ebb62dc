/*
 * Plays each of the six games started alone from the title and checks every question against the
 * game's own rule: the hand in rock-paper-scissors, the operator, the ink colour, the clock time
 * and the memory digits. Each four-button game goes through playTenRight, which makes one wrong
 * pick, checks the one-second lock that follows, and then answers until the score reaches ten and
 * the result scene shows. Other tests cover the thirty-second timeout alone and in an overall run,
 * and Cancel from every game. Helpers read scene fields by reflection, so they depend on the field
 * names each scene declares.
 */
package com.galridex.drbraintraining.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galridex.drbraintraining.DrBrainActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;
import org.junit.Test;

import stubs.leaderboard.LeaderboardService;

/** Each game alone, thirty seconds without an answer, and Cancel. */
public class GamesTest extends GamePlayBase {

	/**
	 * Maps each colour word a button can show to the ink it names; Purple has no named constant
	 * here and is given as 255, 0, 255.
	 */
	static final Map<String, ccColor3B> INK = Map.of("Red", ccColor3B.ccRED, "Blue", ccColor3B.ccBLUE,
			"Yellow", ccColor3B.ccYELLOW, "Green", ccColor3B.ccGREEN, "Purple", ccColor3B.ccc3(255, 0, 255),
			"Orange", ccColor3B.ccORANGE);

	@Test
	public void rockPaperScissorsAlone()
	{
		launch();
		startAlone("RPS");
		RPSScene s = layer(RPSScene.class);
		assertHandAndInstructionShown(s);

		// wrong is the hand after the right one, so it always differs, e.g. right 2 gives wrong 0.
		int right = rightHand(s.Paper, s.Question), wrong = (right + 1) % 3;
		CGPoint[] marks = {s.PT_RPS_ANSWER1, s.PT_RPS_ANSWER2, s.PT_RPS_ANSWER3};
		tap(handButton(s, wrong));
		assertTrue(s.AnswerWrong.isVisible() && s.AnswerRight.isVisible());
		assertAt(marks[wrong], s.AnswerWrong);
		assertAt(marks[right], s.AnswerRight);
		// The miss leaves the score at 0, so the loop's ten right answers take it from 0/10 to 10
		// and end the game.
		assertLockedForASecond(s, s.MainMenu, handButton(s, right), s.AnswerWrong);

		for (int i = 0; i < 10; i++)
		{
			assertSame(s, game());
			assertHandAndInstructionShown(s);
			assertEquals(i + "/10", s.showScore.getString());
			answerRight();
			assertEquals(i + 1, s.Score);
		}
		// A short idle lets the result scene take over before it is looked up.
		idle(0.1f);
		assertNotNull(layer(ResultScene.class));
	}

	@Test
	public void calculationAlone()
	{
		playTenRight("CALCULATION", CalculationScene.class, GamesTest::assertOperators);
	}

	@Test
	public void colourMatchingAlone()
	{
		playTenRight("COLORMATCHING", ColorMatchingScene.class, GamesTest::assertInkNames);
	}

	@Test
	public void clockAlone()
	{
		playTenRight("CLOCK", ClockScene.class, GamesTest::assertClockAnswer);
	}

	/** With the countdown, the digits growing 3,3,4,...,7,7 and wrong choices that reorder the digits. */
	@Test
	public void memoryAlone()
	{
		launch();
		startAlone("MEMORY");
		MemoryScene s = layer(MemoryScene.class);
		assertTrue(s.Question.isVisible());
		assertFalse(s.Button1.isVisible());
		tap(s.PT_QUESTION_BOARD);
		assertFalse(s.Question.isVisible());
		// Half a second after the board tap the 3 shows, and each later second steps the
		// countdown; the buttons appear by 3.5 s, the same wait that memorise uses.
		idle(0.5f);
		assertTrue(s.CountDown3.isVisible());
		idle(1.0f);
		assertTrue(s.CountDown2.isVisible() && !s.CountDown3.isVisible());
		idle(1.0f);
		assertTrue(s.CountDown1.isVisible() && !s.CountDown2.isVisible());
		idle(1.0f);
		assertFalse(s.CountDown1.isVisible());
		assertTrue(s.Button1.isVisible() && s.Button4.isVisible());
		// the board now only tells to answer: a tap on it neither hides it nor stops the clock
		tap(s.PT_TITLE_MENUBOARD);
		assertTrue(s.MsgBoard.isVisible());
		assertFalse(s.FlagPause);

		// Digit counts of the ten questions; the first serves the wrong pick and the right answer
		// after it, and the loop uses the rest from i = 1.
		int[] digits = {3, 3, 4, 4, 5, 5, 6, 6, 7, 7};
		assertMemoryChoices(s, digits[0]);
		assertWrongPickLocksForASecond(s);
		for (int i = 1; i < 10; i++)
		{
			assertMemoryChoices(s, digits[i]);
			assertEquals(i + "/10", s.showScore.getString());
			answerRight();
			assertEquals(i + 1, s.Score);
		}
		idle(0.1f);
		assertNotNull(layer(ResultScene.class));
	}

	@Test
	public void reflexesAlone()
	{
		launch();
		startAlone("REFLEXES");
		ReflexesScene s = layer(ReflexesScene.class);
		tap(panel(s, s.CorrectAnswer));
		// A panel tapped during the countdown must not score.
		assertEquals("no panels during the countdown", 0, s.Score);
		idle(3.2f);
		assertTrue(s.MainMenu.isVisible());

		int lit = s.CorrectAnswer;
		// (lit + 1) % 16 always names another panel, e.g. 15 wraps to 0.
		tap(panel(s, (lit + 1) % 16));
		assertTrue(s.NG_PIC.isVisible());
		assertLockedForASecond(s, s.MainMenu, panel(s, lit), s.NG_PIC);

		Set<Integer> litPanels = new HashSet<>();
		for (int i = 0; i < 16; i++)
		{
			// Before each answer, all 16 panels are checked so that only the lit one's shiny item
			// is both visible and enabled.
			for (int p = 0; p < 16; p++)
			{
				CCNode shiny = field(s, "Panel" + p + "S");
				assertEquals(p == s.CorrectAnswer, shiny.isVisible() && ((CCMenuItem) shiny).isEnabled());
			}
			// add is false on a repeat, so the 16 questions light each of the 16 panels exactly
			// once.
			assertTrue(litPanels.add(s.CorrectAnswer));
			assertEquals(i + "/16", s.showScore.getString());
			answerRight();
			assertEquals(i + 1, s.Score);
			if (i == 0) assertTrue("great shows after a hit", s.Great.isVisible());
		}
		idle(0.1f);
		assertNotNull(layer(ResultScene.class));
	}

	/**
	 * Each game alone and in an overall run; the thirty seconds count from each new
	 * question.
	 */
	@Test
	public void thirtySecondsWithoutAnswerEndUnranked()
	{
		// Rank keys in GAMES order; the first rank slot is the key with 0 appended.
		String[] rankKeys = {"RPS_RANK", "CALCULATION_RANK", "COLOR_RANK", "CLOCK_RANK", "MEMORY_RANK", "REFLEXES_RANK"};
		launch();
		for (int g = 0; g < 6; g++)
		{
			startAlone(GAMES[g]);
			// 20 s, an answer, then 20 s more keep the game running 40 s in all, so the limit
			// counts from the latest question; the next 11 s passes 30 s since it.
			idle(20);
			answerRight();
			idle(20);
			assertNotNull(GAMES[g] + " still runs", game());
			idle(11);
			ResultScene r = layer(ResultScene.class);
			assertEquals("TIME : ---.---", r.CurrentTimeLabel.getString());
			// A timed-out run stores 999 in the first rank slot; the default of -1 would reveal a
			// missing key.
			assertEquals(999f, prefs().getFloat(rankKeys[g] + 0, -1), 0);
			for (CCLabel row : new CCLabel[] {r.Rank1Label, r.Rank2Label, r.Rank3Label, r.Rank4Label, r.Rank5Label})
			{
				assertEquals(0, row.numberOfRunningActions());
			}
			restart();
		}

		// A stored best of 50 must survive a timed-out overall run, and the leaderboard count must
		// not grow, which matches submitScores skipping runs where FlagDie30Secone is set.
		prefs().edit().putFloat("ALLBEST", 50f).commit();
		int ranked = LeaderboardService.getScores(DrBrainActivity.LEADERBOARD_ALLGAME).size();
		tap(layer(TitleScene.class).PT_TITLE_TXT_TAPTOSTART_EN);
		// 31 s without an answer times out the first game of the overall run.
		idle(31);
		ResultScene r = layer(ResultScene.class);
		assertEquals("TIME : ---.---", r.CurrentTimeLabel.getString());
		assertEquals("BEST : 50.000", r.BestTimeLabel.getString());
		assertEquals(50f, prefs().getFloat("ALLBEST", -1), 0);
		assertEquals(ranked, LeaderboardService.getScores(DrBrainActivity.LEADERBOARD_ALLGAME).size());
		assertNull(layer(screenDraw.class));
	}

	@Test
	public void cancelReturnsToTitle()
	{
		launch();
		for (String g : GAMES)
		{
			startAlone(g);
			Object game = game();
			assertNotNull(g, game);
			if (game instanceof ReflexesScene) idle(3.2f); // the panels and Cancel show after the countdown
			// Read by reflection, so every game scene must declare a field named PT_CANCEL.
			tap((CGPoint) field(game, "PT_CANCEL"));
			idle(0.1f);
			assertNull(g, game());
			assertNotNull(g, layer(TitleScene.class));
		}
	}

	/** Each hand against each shown hand and instruction: only the right one scores, else both marks show. */
	@Test
	public void rpsRightHandForEveryHandAndInstruction()
	{
		launch();
		startAlone("RPS");
		RPSScene s = layer(RPSScene.class);
		CGPoint[] marks = {s.PT_RPS_ANSWER1, s.PT_RPS_ANSWER2, s.PT_RPS_ANSWER3};
		for (int shown = 0; shown < 3; shown++)
		{
			for (int instruction = 0; instruction < 3; instruction++)
			{
				for (int pick = 0; pick < 3; pick++)
				{
					// Setting the shown hand and instruction directly walks all 27 combinations
					// without waiting for random questions.
					s.Paper = shown;
					s.Question = instruction;
					int score = s.Score, right = rightHand(shown, instruction);
					tap(handButton(s, pick));
					String rule = "shown " + shown + ", instruction " + instruction + ", pick " + pick;
					// E.g. shown 0 with instruction 0: rightHand gives 2, since beats(2, 0) holds
					// because 0 == (2 + 1) % 3; only that pick adds one.
					assertEquals(rule, pick == right ? score + 1 : score, s.Score);
					assertEquals(rule, pick != right, s.AnswerWrong.isVisible());
					if (pick != right)
					{
						assertAt(marks[pick], s.AnswerWrong);
						assertAt(marks[right], s.AnswerRight);
						// Waiting 1.1 s outlasts the one-second lock, so the next pick is counted.
						idle(1.1f);
					}
				}
			}
		}
	}

	// ---- helpers ----

	interface Check<T> {
		void check(T scene);
	}

	/** Plays a four-button game alone: one wrong pick, then ten right ones, checking each question. */
	<T> void playTenRight(String name, Class<T> type, Check<T> check)
	{
		launch();
		startAlone(name);
		T s = layer(type);
		check.check(s);
		// The wrong pick and the right answer after it make the first point, so the loop starts at
		// i = 1 to end at ten.
		assertWrongPickLocksForASecond(s);
		for (int i = 1; i < 10; i++)
		{
			assertSame(s, game());
			check.check(s);
			assertEquals(i + "/10", ((CCLabelAtlas) field(s, "showScore")).getString());
			answerRight();
			assertEquals(i + 1, (int) field(s, "Score"));
		}
		idle(0.1f);
		assertNotNull(layer(ResultScene.class));
	}

	/** A wrong pick marks itself and the right answer, then locks the buttons for a second; then a right one scores. */
	void assertWrongPickLocksForASecond(Object s)
	{
		// (right + 1) % 4 is always another button, e.g. right 3 gives 0.
		int right = field(s, "CorrectAnswer"), wrong = (right + 1) % 4;
		tap(button(s, wrong));
		CCSprite rightMark = field(s, "AnswerRight"), wrongMark = field(s, "AnswerWrong");
		assertTrue(rightMark.isVisible() && wrongMark.isVisible());
		// The answer-mark positions are numbered from 1, while buttons run 0 to 3.
		assertAt(field(s, "PT_GAME_ANSWER" + (wrong + 1)), wrongMark);
		assertAt(field(s, "PT_GAME_ANSWER" + (right + 1)), rightMark);
		assertLockedForASecond(s, field(s, "MainMenu"), button(s, right), wrongMark);
		answerRight();
		assertEquals(1, (int) field(s, "Score"));
	}

	/** Right after a miss: a tap on the right answer does nothing, and input returns a second after the miss. */
	void assertLockedForASecond(Object s, CCMenu menu, CGPoint right, CCNode missMark)
	{
		// Expects no point yet, as callers use it on the first question. With the 0.05 s idles
		// inside each tap, the lock and mark last past 0.8 s and are gone about a second after the
		// miss.
		assertFalse(menu.isTouchEnabled());
		tap(right);
		idle(0.8f);
		assertEquals(0, (int) field(s, "Score"));
		assertTrue(missMark.isVisible());
		assertFalse(menu.isTouchEnabled());
		idle(0.2f);
		assertFalse(missMark.isVisible());
		assertTrue(menu.isTouchEnabled());
	}

	static void assertHandAndInstructionShown(RPSScene s)
	{
		CCSprite[] hands = {s.PaperRock, s.PaperScissor, s.PaperPaper};
		CCSprite[] instructions = {s.Msg_Win, s.Msg_Lose, s.Msg_Even};
		for (int i = 0; i < 3; i++)
		{
			assertEquals(i == s.Paper, hands[i].isVisible());
			assertEquals(i == s.Question, instructions[i].isVisible());
		}
	}

	/** The right operator makes the shown equation hold, no other does. */
	static void assertOperators(CalculationScene s)
	{
		int n1 = Integer.parseInt(s.QuestionNumber1.getString());
		int n2 = Integer.parseInt(s.QuestionNumber2.getString());
		// The result label carries the equals sign, which is stripped before parsing.
		int result = Integer.parseInt(s.QuestionAnswer.getString().replace("=", "").trim());
		for (int i = 0; i < 4; i++)
		{
			String op = label(s, "TxtButton", i);
			// The three escaped signs are add, subtract and multiply; any other label counts as
			// division, which holds only without remainder, e.g. 7 and 2 with result 3 fail
			// because 7 % 2 is 1.
			boolean holds = op.equals("\uFF0B") ? n1 + n2 == result : op.equals("\uFF0D") ? n1 - n2 == result
					: op.equals("\u00D7") ? n1 * n2 == result : n1 % n2 == 0 && n1 / n2 == result;
			assertEquals(n1 + " " + op + " " + n2 + " = " + result, i == s.CorrectAnswer, holds);
		}
	}

	/** The right word names the ink of the question word (which is not the word itself); no other does. */
	static void assertInkNames(ColorMatchingScene s)
	{
		ccColor3B ink = s.Question.getColor();
		// The question word's ink never matches the colour the word names, so answering by the
		// word would be wrong.
		assertNotEquals(ink, INK.get(s.Question.getString()));
		for (int i = 0; i < 4; i++)
		{
			assertEquals(i == s.CorrectAnswer, ink.equals(INK.get(label(s, "TxtButton", i))));
		}
	}

	/** The right time is the clock face's time plus or minus the asked offset; no other is. */
	static void assertClockAnswer(ClockScene s)
	{
		// The minute hand turns 30 degrees per five minutes. The hour hand turns 30 per hour plus
		// 2.5 per five minutes, and that share is removed before rounding, e.g. 4:25 puts the
		// minute hand at 150, giving fives 5, and the hour hand at 132.5, giving (132.5 - 12.5) /
		// 30 = 4.
		int fives = Math.round(s.Clock_MinuteHand.getRotation() / 30) % 12;
		int hour = Math.round((s.Clock_HourHand.getRotation() - fives * 2.5f) / 30) % 12;
		Matcher m = Pattern.compile("(\\d) Hour (\\d+) Minute (Before|After) is").matcher(s.MenuText1.getString());
		assertTrue(s.MenuText1.getString(), m.matches());
		// Offset in minutes, negative for Before, e.g. 1 hour 20 minutes before gives -80.
		int offset = (Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2))) * (m.group(3).equals("Before") ? -1 : 1);
		// floorMod wraps a 12-hour face both ways, e.g. 0:25 minus 80 is -55, which becomes 665
		// and shows as 11 : 05. Under 60 the hour shows as 12, e.g. 25 gives 12 : 25.
		int t = Math.floorMod(hour * 60 + fives * 5 + offset, 720);
		String expected = String.format("%d : %02d", t < 60 ? 12 : t / 60, t % 60);
		for (int i = 0; i < 4; i++)
		{
			assertEquals(hour + ":" + fives * 5 + " " + m.group(), i == s.CorrectAnswer, expected.equals(label(s, "TxtButton", i)));
		}
	}

	/** The right choice repeats the digits; the three others are different reorderings of them. */
	static void assertMemoryChoices(MemoryScene s, int digits)
	{
		String question = s.Question.getString();
		assertEquals(digits, question.length());
		Set<String> choices = new HashSet<>();
		for (int i = 0; i < 4; i++)
		{
			String choice = label(s, "TxtButton", i);
			assertEquals(i == s.CorrectAnswer, choice.equals(question));
			// Equal sorted characters mean each choice is a reordering of the question's digits;
			// with four distinct choices below, no wrong one repeats the question.
			assertEquals(sorted(question), sorted(choice));
			choices.add(choice);
		}
		assertEquals(4, choices.size());
	}

	static String sorted(String s)
	{
		char[] c = s.toCharArray();
		Arrays.sort(c);
		return new String(c);
	}

	static String label(Object s, String name, int i)
	{
		// Label fields are numbered from 1, e.g. TxtButton1 for button 0.
		return ((CCLabel) field(s, name + (i + 1))).getString();
	}
}
