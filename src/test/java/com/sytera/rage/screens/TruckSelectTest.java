/*
 * Tests truck selection through the running game: an owned truck becomes the selected truck and
 * the one the next level starts with, while a locked truck opens the truck shop, and back returns
 * to the truck screen. A second test drives the card scroll view directly, checking how it snaps
 * after a released drag. The tests change static Settings fields, which outlive each test, so the
 * @After method puts them back.
 */
package com.sytera.rage.screens;

import static com.sytera.libgdxparts.GdxTestSupport.click;
import static com.sytera.libgdxparts.GdxTestSupport.screenOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.RETURNS_DEFAULTS;
import static org.mockito.Mockito.mock;

import org.junit.After;
import org.junit.Test;

import com.sytera.gdxutils.AVScrollView;
import com.sytera.gdxutils.AVScrollView.TouchEvent;
import com.sytera.gdxutils.AVScrollViewItem;
import com.sytera.libgdxparts.GdxTestSupport;
import com.sytera.rage.BikeGame;
import com.sytera.rage.Settings;

public class TruckSelectTest {

	/**
	 * Settings is static and shared by every test in the JVM, so the third truck's ownership and
	 * the selected truck are reset here.
	 */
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

	@Test
	public void aReleaseThatTheCardHandlesEndsTheDragAndTheCardsEaseBackToAPage() {
		AVScrollView cards = new AVScrollView(440, 389);
		cards.setSnapTo(true);
		for (int i = 0; i < 2; i++) {
			// Each card answers TRUE to onUps, so each card reports the release as handled; every
			// other call gets Mockito's default answer.
			cards.addPackSelectItem(mock(AVScrollViewItem.class,
					call -> call.getMethod().getName().equals("onUps") ? Boolean.TRUE : RETURNS_DEFAULTS.answer(call)));
		}
		cards.onAreaTouched(TouchEvent.ACTION_DOWN, 0, 0, null);
		// Dragging left by 100 moves the view by the same amount once update runs.
		cards.onAreaTouched(TouchEvent.ACTION_MOVE, -100, 0, null);
		cards.update(1 / 60f);
		assertEquals(-100f, cards.getX(), 0f);
		cards.onAreaTouched(TouchEvent.ACTION_UP, -100, 0, null);
		// Sixty steps of 1/60 s make one second of easing; the view must end within 1 of x = 0,
		// back on the first page.
		for (int i = 0; i < 60; i++) {
			cards.update(1 / 60f);
		}
		assertEquals(0f, cards.getX(), 1f);
	}
}
