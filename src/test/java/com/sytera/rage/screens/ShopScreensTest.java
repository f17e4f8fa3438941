/*
 * Presses the buy and get-free buttons in the truck shop, the pack shop and the in-game truck
 * picker, and checks which purchase calls reach the desktop launcher and that nothing unlocks
 * without payment. The start helper wraps the launcher and its GetJar object in Mockito spies and
 * writes the launcher spy into Game's base field, so the real calls still run while verify can
 * count them. The @After method relocks truck index 2 and resets the chosen and shown truck.
 */
package com.sytera.rage.screens;

import static com.sytera.libgdxparts.GdxTestSupport.click;
import static com.sytera.libgdxparts.GdxTestSupport.screenOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;

import com.sytera.androidinterface.DesktopGetJar;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.GdxTestSupport;
import com.sytera.rage.BikeGame;
import com.sytera.rage.Settings;
import com.sytera.rage.entities.InGameInAppTruck;
import com.sytera.rage.entities.InGameTruckSelect;

import launcher.DesktopLauncher;

/** The buy buttons reach the desktop launcher, which answers unpaid. */
public class ShopScreensTest {
	private DesktopLauncher base;
	/**
	 * JUnit makes a new instance for each test, so each test gets a fresh spy and its verify
	 * counts are not shared.
	 */
	private DesktopGetJar getJar = spy(new DesktopGetJar());

	private BikeGame start() throws Exception {
		BikeGame game = GdxTestSupport.startGame();
		base = spy((DesktopLauncher) game.getBase());
		// doReturn is used so that setting up the stub does not call the real getGetJarPay on the
		// spy.
		doReturn(getJar).when(base).getGetJarPay();
		// The field is set by reflection so that the game itself calls the spy and not the
		// launcher it started with.
		Field field = Game.class.getDeclaredField("base");
		field.setAccessible(true);
		field.set(game, base);
		return game;
	}

	@After
	public void defaults() {
		Settings.trucksOwned[2] = false;
		Settings.truck = 1;
		Settings.shownTruck = -1;
	}

	@Test
	public void theTruckAndPackShopsUnlockNothingUnpaidAndGoBack() throws Exception {
		BikeGame game = start();
		click(game, -270, -180);
		click(game, 345, 200);
		click(game, 250, 50); // truck 3, locked
		click(game, -110, -155); // buy
		click(game, 110, -155); // get free
		// The purchase id passed for truck 3 on the buy button, and the GetJar item id passed on
		// the get-free button.
		verify(base).makePurchase(5);
		verify(getJar).purchaseItem(1);
		assertFalse(Settings.trucksOwned[2]);
		assertTrue(screenOf(game) instanceof InAppTruckScreen);
		// The owned flag is set by hand to stand for a paid answer; the next render leaves the
		// shop for truck selection.
		Settings.trucksOwned[2] = true; // a paid answer
		game.render();
		assertTrue(screenOf(game) instanceof TruckSelectScreen);
		// Settings.truck counts from 1, so the truck stored at index 2 is truck 3.
		assertEquals(3, Settings.truck);

		click(game, 340, -205);
		click(game, 320, 20); // pack 2, locked: its challenges pop up
		assertTrue(((PackSelectScreen) screenOf(game)).levelUnlock.showing);
		click(game, 85, 60); // unlock now
		click(game, -110, -155);
		click(game, 110, -155);
		verify(base).makePurchase(0);
		verify(getJar).purchaseItem(9);
		// packsUnlocked counts from 0, so index 1 is pack 2, which must still be locked.
		assertFalse(Settings.packsUnlocked[1]);
		GdxTestSupport.back(game);
		assertTrue(screenOf(game) instanceof PackSelectScreen);
	}

	@Test
	public void theInGamePickerOffersALockedTruckThatStaysLocked() throws Exception {
		BikeGame game = start();
		Entity main = new Entity();
		InGameTruckSelect select = new InGameTruckSelect(game);
		select.addTruckSelect(main);
		// A click on the picker takes two updates, the first with the pointer down and the second
		// with it released.
		select.update(0, 250, 50, true, true, true, game);
		select.update(0, 250, 50, false, false, true, game);
		// shownTruck counts from 0, so 1 is truck 2.
		assertEquals(1, Settings.shownTruck); // truck 2, locked

		InGameInAppTruck shop = new InGameInAppTruck();
		shop.show(true, Settings.shownTruck, main);
		// The buy button is pressed and released the same way as on the picker.
		shop.update(game, -110, -155, true);
		shop.update(game, -110, -155, false);
		verify(base).makePurchase(4);
		assertFalse(Settings.trucksOwned[1]);
		// Without payment the truck stays locked and the shop popup stays open.
		assertTrue(shop.getShowing());
	}
}
