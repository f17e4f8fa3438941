package com.sytera.rage.screens;

import static com.sytera.libgdxparts.GdxTestSupport.click;
import static com.sytera.libgdxparts.GdxTestSupport.screenOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import com.sytera.libgdxparts.GdxTestSupport;
import com.sytera.rage.BikeGame;
import com.sytera.rage.Settings;

public class TruckSelectTest {

	@After
	public void defaults() {
		Settings.trucksOwned[2] = false;
		Settings.truck = 1;
	}

	@Test
	public void anOwnedTruckDrivesTheNextLevelAndALockedOneOpensTheShop() throws Exception {
		BikeGame game = GdxTestSupport.startGame();
		Settings.trucksOwned[2] = true; // the third truck, as its challenges give it
		click(game, -270, -180);
		click(game, 345, 200); // trucks, from pack select
		assertTrue(screenOf(game) instanceof TruckSelectScreen);
		click(game, 250, 50); // the card right of truck 1: truck 3, owned
		assertEquals(3, Settings.truck);
		click(game, 250, 50); // the next card: truck 4, locked
		assertTrue(screenOf(game) instanceof InAppTruckScreen);
		GdxTestSupport.back(game);
		assertTrue(screenOf(game) instanceof TruckSelectScreen);

		click(game, 340, -205); // next: back to pack select, then pack 1, level 1
		click(game, 30, 0);
		click(game, -242, 75);
		assertTrue(screenOf(game) instanceof GameScreen);
		assertEquals(3, Settings.truckStartedWith);
	}
}
