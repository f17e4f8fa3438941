package com.sytera.libgdxparts;

/**
 * One screen of the game. Game.render calls update, updateTransitions and present every frame.
 */
public abstract class Screen {
	protected final Game game;

	public Screen(Game game) {
		this.game = game;
	}

	public abstract void update(float deltaTime);

	public abstract void present(float deltaTime);

	public abstract void pause();

	public abstract void resume();

	public abstract void dispose();

	public abstract void backPressed();

	/**
	 * No screen registers a transition, so there is nothing to advance.
	 */
	public void updateTransitions(float deltaTime) {
	}
}
