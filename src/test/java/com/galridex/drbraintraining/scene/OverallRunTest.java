package com.galridex.drbraintraining.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galridex.drbraintraining.DrBrainActivity;

import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.types.CGPoint;
import org.junit.Test;

import stubs.leaderboard.LeaderboardService;

/** The six games in a row, then the overall result. */
public class OverallRunTest extends GamePlayBase {

	@Test
	public void overallRunEndsWithTotalBestHexagonAndLeaderboard()
	{
		launch();
		tap(layer(TitleScene.class).PT_TITLE_TXT_TAPTOSTART_EN);
		idle(0.1f);
		// Slow answers put rock-paper-scissors inside the hexagon's range and reflexes past it;
		// the other games are quicker than their range.
		float[] thinking = {1.5f, 0, 0, 0, 0, 2.0f};
		for (int g = 0; g < 6; g++)
		{
			// Each game must be showing when its turn comes. GAMES, SCENES and thinking all share
			// the same game order.
			assertTrue(GAMES[g], SCENES[g].isInstance(game()));
			for (int answers = 0; SCENES[g].isInstance(game()); answers++)
			{
				// The bound makes a game that never leaves its scene fail here, rather than hang
				// the test.
				assertTrue(GAMES[g] + " does not end", answers < 16);
				idle(thinking[g]);
				answerRight();
			}
		}

		ResultScene result = layer(ResultScene.class);
		assertNotNull(result);
		float total = MainData.AllGameTime;
		assertEquals(MainData.RPSTime + MainData.CalculationTime + MainData.ColorMatchingTime + MainData.ClockTime
				+ MainData.MemoryTime + MainData.ReflexesTime, total, 0.01f);
		assertEquals(String.format("TIME : %.3f", total), result.CurrentTimeLabel.getString());
		assertEquals(String.format("BEST : %.3f", total), result.BestTimeLabel.getString());
		assertEquals(total, prefs().getFloat("ALLBEST", -1), 0);
		// The leaderboard takes milliseconds, truncated: a total of 61.2349 s is posted as 61234.
		assertTrue(LeaderboardService.getScores(DrBrainActivity.LEADERBOARD_ALLGAME).contains((long) (total * 1000)));

		// Each point sits on its game's axis, 15 s from the best end (the game's minimum time) to
		// the centre; times outside are clamped to the ends.
		assertTrue(MainData.RPSTime > 10 && MainData.RPSTime < 25 && MainData.ReflexesTime > 28);
		CGPoint rps = onAxis(MainData.RPSTime, 10, 240, 530, 240, 430);
		CGPoint calculation = onAxis(MainData.CalculationTime, 11, 155, 482, 240, 430);
		CGPoint colour = onAxis(MainData.ColorMatchingTime, 11, 155, 380, 240, 432);
		CGPoint clock = onAxis(MainData.ClockTime, 25, 325, 482, 240, 430);
		CGPoint memory = onAxis(MainData.MemoryTime, 16, 325, 380, 240, 432);
		CGPoint reflexes = onAxis(MainData.ReflexesTime, 13, 240, 330, 240, 430);
		// The layer draws the outline in this order and closes it back at rock-paper-scissors, so
		// line i joins point i to point i + 1.
		CGPoint[] hexagon = {rps, calculation, colour, reflexes, memory, clock, rps};
		List<float[]> lines = drawnLines(layer(screenDraw.class));
		assertEquals(6, lines.size());
		for (int i = 0; i < 6; i++)
		{
			float[] line = lines.get(i);
			assertEquals(hexagon[i].x, line[0], 0.01f);
			assertEquals(hexagon[i].y, line[1], 0.01f);
			assertEquals(hexagon[i + 1].x, line[2], 0.01f);
			assertEquals(hexagon[i + 1].y, line[3], 0.01f);
		}
	}

	/** A second overall run in the same session counts from zero. */
	@Test
	public void secondOverallRunStartsFromZero()
	{
		launch();
		tap(layer(TitleScene.class).PT_TITLE_TXT_TAPTOSTART_EN);
		// Time spent on the first game counts into the overall total while it runs.
		idle(5);
		assertTrue(MainData.AllGameTime > 4);
		tap(layer(RPSScene.class).PT_CANCEL);
		idle(0.1f);
		tap(layer(TitleScene.class).PT_TITLE_LOGO);
		idle(0.5f);
		assertNotNull(layer(RPSScene.class));
		// Starting again from the title logo resets the total, which stood above 4 s when the run
		// was cancelled.
		assertTrue(MainData.AllGameTime < 1);
	}

	static CGPoint onAxis(float time, float min, float bestX, float bestY, float centreX, float centreY)
	{
		// This is the fraction of the way to the centre. Rock-paper-scissors at 17.5 s with
		// minimum 10 gives 0.5, which is (240, 480), halfway between (240, 530) and (240, 430).
		// Below 10 s it stays at 0, and past 25 s at 1.
		float f = Math.max(0, Math.min(1, (time - min) / 15));
		return CGPoint.ccp(bestX + f * (centreX - bestX), bestY + f * (centreY - bestY));
	}

	/** The lines the layer draws, as {x1, y1, x2, y2} from the vertex arrays it hands to GL. */
	static List<float[]> drawnLines(screenDraw layer)
	{
		List<float[]> lines = new ArrayList<>();
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
				(proxy, method, args) -> {
					// This is glVertexPointer(size, type, stride, pointer). Each call is taken as
					// one line of two 2D points, which is four floats.
					if (method.getName().equals("glVertexPointer"))
					{
						float[] line = new float[4];
						((FloatBuffer) args[3]).duplicate().get(line);
						lines.add(line);
					}
					// Every GL call returns null, so draw may only use GL methods returning void
					// or an object; a primitive return would throw a NullPointerException.
					return null;
				});
		layer.draw(gl);
		return lines;
	}
}
