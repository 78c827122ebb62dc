/*
 * Launches the game and checks the title runs: its gear turns over a second of idle time, the main
 * menu shows, music plays and the ad manager's show flag is set. It then waits for a new post to
 * the log server carrying the package name and no "id" field.
 */
package com.galridex.drbraintraining.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galridex.drbraintraining.Global;

import org.junit.Test;

/** The game starts on its title, with music, banners allowed and a login to the log server. */
public class StartTest extends GameTestBase {

	@Test
	public void titleRunsWithMusicAndLogsIn() throws Exception
	{
		// Earlier posts are counted so only the post from this launch is checked.
		int postsBefore = server.posts().size();
		launch();

		TitleScene title = layer(TitleScene.class);
		assertNotNull(title);
		float rotation = title.Gear.getRotation();
		idle(1.0f);
		assertNotEquals(rotation, title.Gear.getRotation(), 0.0001f);
		assertTrue(title.MAINMENU.isVisible());
		assertTrue(Global.BGM.isPlaying());
		assertTrue(activity.m_loggingSystem.m_advertisementManager.myShowFlag);

		waitFor(() -> server.posts().size() > postsBefore);
		assertEquals("com.galridex.drbraintraining", server.posts().get(postsBefore).get("pn"));
		assertFalse(server.posts().get(postsBefore).containsKey("id"));
	}
}
