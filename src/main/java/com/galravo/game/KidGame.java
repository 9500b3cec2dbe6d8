/*
 * Kid mode: each round resets with Kid settings and a spawn-timer step of 0.008 per frame, the
 * speed factor is 1, and the banded spawn delay matches the other modes.
 */
package com.galravo.game;

public class KidGame extends PandaGameStage {


	@Override
	protected void resetGame() {
		difficulty = Difficulty.Kid;
		started = true;
		lifeIcons.clear();
		lives = 3;
		meters = 0;
		obstacleCount = 0;
		distanceTicks = 0;
		// This step is added to spawnTimer on each update frame. With the opening delay of 3.5,
		// the first obstacle comes after about 438 frames.
		timeStep = 0.008F;
	}

	// Tweak these to change difficulty scaling -----------------------------------------------------------
	public float getSpeedFactor() {
		return 1;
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
		// A count above 600 matches no band and keeps the 1.5 default.
		return delay;
	}
}
