package com.galridex.drbraintraining.scene;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** Plays the six games as a player does: starts them from the title and taps the right answers. */
abstract class GamePlayBase extends GameTestBase {

	/** The games in the order of an overall run, by the names of their title texts. */
	static final String[] GAMES = {"RPS", "CALCULATION", "COLORMATCHING", "CLOCK", "MEMORY", "REFLEXES"};
	static final Class<?>[] SCENES = {RPSScene.class, CalculationScene.class, ColorMatchingScene.class,
			ClockScene.class, MemoryScene.class, ReflexesScene.class};

	/** Taps a game's title text, which starts that game alone. */
	void startAlone(String game)
	{
		// The name must match the suffix of a PT_TITLE_TXT_ field.
		tap((CGPoint) field(layer(TitleScene.class), "PT_TITLE_TXT_" + game));
		idle(0.1f);
	}

	/** The running game's layer, or null. */
	Object game()
	{
		for (Class<?> scene : SCENES)
		{
			Object game = layer(scene);
			if (game != null) return game;
		}
		return null;
	}

	SharedPreferences prefs()
	{
		// Capital P: the game's score file, not the log system's "preference".
		return activity.getSharedPreferences("Preference", Context.MODE_PRIVATE);
	}

	/** Rock (0) beats scissors (1), scissors beat paper (2), paper beats rock. */
	static boolean beats(int hand, int other)
	{
		// A hand beats the next one modulo 3, so paper (2) beats rock: (2 + 1) % 3 = 0.
		return other == (hand + 1) % 3;
	}

	/** The hand that follows the instruction (0 win, 1 lose, 2 even) against the shown hand. */
	static int rightHand(int shown, int instruction)
	{
		for (int hand = 0; hand < 3; hand++)
		{
			// Exactly one hand fits each instruction; the error means an instruction outside 0..2.
			if (instruction == 0 ? beats(hand, shown) : instruction == 1 ? beats(shown, hand) : hand == shown) return hand;
		}
		throw new AssertionError();
	}

	static CGPoint handButton(RPSScene s, int hand)
	{
		return hand == 0 ? s.PT_RPS_BUTTON_ROCK : hand == 1 ? s.PT_RPS_BUTTON_SCISSOR : s.PT_RPS_BUTTON_PAPER;
	}

	/** Button 0..3 of a four-button game. */
	static CGPoint button(Object game, int i)
	{
		// Button fields count from 1: i = 0 reads PT_BUTTON1.
		return field(game, "PT_BUTTON" + (i + 1));
	}

	static CGPoint panel(ReflexesScene s, int i)
	{
		// Panel fields count from 0.
		return field(s, "PT_BOX" + i);
	}

	/** Taps the board once the digits are memorised and waits for the shutter and the 3-2-1 countdown. */
	void memorise(MemoryScene s)
	{
		tap(s.PT_QUESTION_BOARD);
		// 0.5 s for the shutter plus 1 s for each of 3, 2 and 1.
		idle(3.5f);
	}

	/** Taps the right answer of the running game, after its countdown or memorising if needed. */
	void answerRight()
	{
		Object game = game();
		if (game instanceof RPSScene)
		{
			RPSScene s = (RPSScene) game;
			tap(handButton(s, rightHand(s.Paper, s.Question)));
		}
		else if (game instanceof ReflexesScene)
		{
			ReflexesScene s = (ReflexesScene) game;
			// The panels are hidden during the 3 s countdown; 3.2 s passes it.
			if (!s.MainMenu.isVisible()) idle(3.2f);
			tap(panel(s, s.CorrectAnswer));
		}
		else
		{
			if (game instanceof MemoryScene && ((MemoryScene) game).QuestionBoard.isVisible()) memorise((MemoryScene) game);
			tap(button(game, (int) field(game, "CorrectAnswer")));
		}
	}

	static void assertAt(CGPoint expected, CCNode node)
	{
		assertEquals(expected.x, node.getPosition().x, 0.01f);
		assertEquals(expected.y, node.getPosition().y, 0.01f);
	}

	/** A field of a scene, public or not. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name)
	{
		try
		{
			// Finds only fields declared on the exact class, not inherited ones.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}
}
