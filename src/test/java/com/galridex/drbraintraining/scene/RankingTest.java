/*
 * Drives rock-paper-scissors alone from the title to its result scene and checks the five-row
 * ranking table, the TIME and BEST labels, and which row blinks in the new-entry colour. playRps
 * answers every question right after a chosen wait, so a longer wait gives a slower time, and
 * assertTable checks each row's text, date format, running actions and colour. One test fills an
 * empty table over three runs with restarts between them. The other seeds the "Preference" store
 * with five times and dates before launch, then checks a time landing in the middle and one slower
 * than every row.
 */
package com.galridex.drbraintraining.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.ccColor3B;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A single game's result with its top-five table, and the rules of that table. */
public class RankingTest extends GameTestBase {

	/**
	 * Only the newly ranked row and its date carry this colour; every other row must show a
	 * different one.
	 */
	static final ccColor3B NEW_ENTRY = ccColor3B.ccc3(152, 255, 202);
	/**
	 * Used with String.matches, so the whole text must be a zero-padded year/month/day
	 * hour:minute:second stamp.
	 */
	static final String DATE = "\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d";

	/** Plays rock-paper-scissors alone from the title, always right, waiting first; returns its time. */
	float playRps(float waitBeforeFirstAnswer)
	{
		tap(layer(TitleScene.class).PT_TITLE_TXT_RPS);
		idle(0.1f);
		// The wait is added to the measured time, so the tests order their results by their waits,
		// e.g. 1 s beats 2 s, which beats 3 s.
		idle(waitBeforeFirstAnswer);
		for (int i = 0; i < 10; i++)
		{
			// Fetched anew for each answer so Question and Paper describe the question now shown.
			RPSScene g = layer(RPSScene.class);
			// the hand that wins (0), loses (1) or ties (2) against the shown one
			int hand = g.Question == 0 ? (g.Paper + 2) % 3 : g.Question == 1 ? (g.Paper + 1) % 3 : g.Paper;
			// Hands are numbered rock 0, scissors 1, paper 2, each beating the next; e.g. Paper 1
			// with Question 0 gives (1 + 2) % 3 = 0, rock, which beats scissors.
			tap(hand == 0 ? g.PT_RPS_BUTTON_ROCK : hand == 1 ? g.PT_RPS_BUTTON_SCISSOR : g.PT_RPS_BUTTON_PAPER);
		}
		// Lets the scene switch after the tenth answer before the result layer is looked up.
		idle(0.1f);
		assertNotNull("result shown", layer(ResultScene.class));
		// The game's own stored time is returned, so the comparisons use what the result scene
		// formats.
		return MainData.RPSTime;
	}

	static CCLabel[] rows(ResultScene r)
	{
		return new CCLabel[] { r.Rank1Label, r.Rank2Label, r.Rank3Label, r.Rank4Label, r.Rank5Label };
	}

	static CCLabel[] dates(ResultScene r)
	{
		return new CCLabel[] { r.Rank1DateLabel, r.Rank2DateLabel, r.Rank3DateLabel, r.Rank4DateLabel, r.Rank5DateLabel };
	}

	/** The table shows these times in order, and only row {@code blinking} (or none, -1) blinks in colour. */
	static void assertTable(ResultScene r, int blinking, float... times)
	{
		for (int i = 0; i < 5; i++)
		{
			CCLabel row = rows(r)[i], date = dates(r)[i];
			// Empty slots hold 999, so they read e.g. "2. 999.000", and even those rows must carry
			// a date that matches DATE.
			assertEquals(String.format("%d. %.3f", i + 1, times[i]), row.getString());
			assertTrue(date.getString(), date.getString().matches(DATE));
			boolean isNew = i == blinking;
			// A blink shows up as an action still running on the label.
			assertEquals("row " + (i + 1) + " blinks", isNew, row.numberOfRunningActions() > 0);
			assertEquals("date " + (i + 1) + " blinks", isNew, date.numberOfRunningActions() > 0);
			assertEquals(isNew, NEW_ENTRY.equals(row.getColor()));
			assertEquals(isNew, NEW_ENTRY.equals(date.getColor()));
		}
	}

	@Test
	public void singleGameResultKeepsTopFiveAcrossRunsAndRestarts()
	{
		launch();
		float t1 = playRps(3.0f);
		ResultScene r = layer(ResultScene.class);
		assertEquals(String.format("TIME : %.3f", t1), r.CurrentTimeLabel.getString());
		assertEquals(String.format("BEST : %.3f", t1), r.BestTimeLabel.getString());
		// On an empty table the first time takes row one and the other four stay at 999.
		assertTable(r, 0, t1, 999, 999, 999, 999);
		String d1 = r.Rank1DateLabel.getString();

		restart();
		float t2 = playRps(1.0f);
		assertTrue(t2 < t1);
		r = layer(ResultScene.class);
		assertEquals(String.format("TIME : %.3f", t2), r.CurrentTimeLabel.getString());
		assertEquals(String.format("BEST : %.3f", t2), r.BestTimeLabel.getString());
		assertTable(r, 0, t2, t1, 999, 999, 999);
		// An entry pushed down keeps the date it was ranked with.
		assertEquals(d1, r.Rank2DateLabel.getString());
		String d2 = r.Rank1DateLabel.getString();

		restart();
		float t3 = playRps(2.0f);
		assertTrue(t2 < t3 && t3 < t1);
		r = layer(ResultScene.class);
		assertEquals(String.format("TIME : %.3f", t3), r.CurrentTimeLabel.getString());
		assertEquals(String.format("BEST : %.3f", t2), r.BestTimeLabel.getString());
		// t3 lies between t2 and t1, so it lands second, row index 1 blinks, and BEST stays t2.
		assertTable(r, 1, t2, t3, t1, 999, 999);
		assertEquals(d2, r.Rank1DateLabel.getString());
		assertEquals(d1, r.Rank3DateLabel.getString());
	}

	@Test
	public void slowerTimeLandsBelowAndOneSlowerThanAllFiveIsNotRanked()
	{
		// The same store and keys the game reads: RPS_RANK0 to RPS_RANK4 get 2, 4, 6, 8 and 10
		// seconds, each with a fixed date.
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		for (int i = 0; i < 5; i++)
		{
			e.putFloat("RPS_RANK" + i, 2 * (i + 1));
			e.putString("RPS_DATE" + i, "2020/01/0" + (i + 1) + " 12:00:00");
		}
		// Committed before launch so the game starts with the seeded table.
		e.commit();
		launch();

		// between the second (4 s) and the third (6 s): lands third, the rest move down with their dates
		float t = playRps(4.5f);
		assertTrue(4 < t && t < 6);
		ResultScene r = layer(ResultScene.class);
		assertEquals("BEST : 2.000", r.BestTimeLabel.getString());
		// Inserting t of about 4.5 into 2, 4, 6, 8, 10 gives 2, 4, t, 6, 8; the 10 drops off the
		// table.
		assertTable(r, 2, 2, 4, t, 6, 8);
		assertEquals("2020/01/02 12:00:00", r.Rank2DateLabel.getString());
		// The new third row gets a fresh date, not the old third entry's.
		assertNotEquals("2020/01/03 12:00:00", r.Rank3DateLabel.getString());
		assertEquals("2020/01/03 12:00:00", r.Rank4DateLabel.getString());
		assertEquals("2020/01/04 12:00:00", r.Rank5DateLabel.getString());

		// slower than all five: shown as TIME, not ranked, nothing blinks, the table stays
		restart();
		float slow = playRps(9.0f);
		// After the insertion the slowest row is 8, so a time above 8 is not ranked and the table
		// must stay as it was.
		assertTrue(slow > 8);
		r = layer(ResultScene.class);
		assertEquals(String.format("TIME : %.3f", slow), r.CurrentTimeLabel.getString());
		assertEquals("BEST : 2.000", r.BestTimeLabel.getString());
		assertTable(r, -1, 2, 4, t, 6, 8);
		assertEquals("2020/01/04 12:00:00", r.Rank5DateLabel.getString());
	}
}
