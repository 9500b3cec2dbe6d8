package com.galravo.game;

public class BeginnerGame extends PandaGameStage {

	@Override
	protected void resetGame() {
		difficulty = Difficulty.Beginner;
		started = true;
		lifeIcons.clear();
		lives = 3;
		meters = 0;
		distanceTicks = 0;
		obstacleCount = 0;
		// A larger step than the base 0.008 makes the spawn timer reach its delay in fewer frames.
		timeStep = 0.015f;
	}
	
	@Override
	public float getSpeedFactor() {
		return 0.8f;
	}
	
	@Override
	protected float getSpawnDelay() {
		float delay = 1.5f;
		// The delay falls from 3.5 to 3.0 at a count of 100, where the next band starts.
		if (obstacleCount <= 100) {
			delay = 3.5f - obstacleCount / 200f;
		} else if (obstacleCount >= 100 && obstacleCount <= 200) {
			delay = 3.0f - (obstacleCount - 100) / 200.0f;
		} else if (obstacleCount >= 201 && obstacleCount <= 400) {
			// This band starts where the last ended: at 201 the delay is about 2.5.
			delay = 2.5f - (obstacleCount - 200) / 400.0f;
		} else if (obstacleCount >= 401 && obstacleCount <= 600) {
			delay = 2.0f - (obstacleCount - 300) / 600.0f;
		}
		return delay;
	}
	
}
