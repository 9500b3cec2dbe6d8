/*
 * Madness mode: a spawn-timer step of 0.035 per frame and a speed factor of 0.4, with the same
 * banded spawn delay as the other modes.
 */
package com.galravo.game;

public class MadnessGame extends PandaGameStage {

	@Override
	protected void resetGame() {
		difficulty = Difficulty.Madness;
		started = true;
		lifeIcons.clear();
		lives = 3;
		meters = 0;
		distanceTicks = 0;
		obstacleCount = 0;
		// At 0.035 per frame, the opening 3.5 delay runs out after about 100 frames.
		timeStep = 0.035F;
	}
	
	@Override
	public float getSpeedFactor() {
		// Passed to each new ground tile and, multiplied by 0.7, to each bird. The actor classes
		// decide what it does to motion.
		return 0.4f;
	}
	
	@Override
	protected float getSpawnDelay() {
		float delay = 1.5f;
		if (obstacleCount <= 100) {
			// Falls from 3.5 to 3.0 at 100, where the next band starts.
			delay = 3.5f - obstacleCount / 200f;
		} else if (obstacleCount >= 100 && obstacleCount <= 200) {
			delay = 3.0f - (obstacleCount - 100) / 200f;
		} else if (obstacleCount >= 201 && obstacleCount <= 400) {
			delay = 2.5f - (obstacleCount - 200) / 400f;
		} else if (obstacleCount >= 401 && obstacleCount <= 600) {
			delay = 2.0f - (obstacleCount - 300) / 600f;
		}
		return delay;
	}

}
