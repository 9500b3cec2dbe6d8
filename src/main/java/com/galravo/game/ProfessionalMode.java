/*
 * Professional difficulty stage. resetGame restores three lives, zeroes the distance and obstacle
 * counters and fixes a 1/40 s time step. getSpawnDelay shortens the gap between obstacles as
 * obstacleCount grows.
 */
package com.galravo.game;

public class ProfessionalMode extends PandaGameStage {
    @Override
    protected void resetGame() {
        this.difficulty = Difficulty.Professional;
        started = true;

        lifeIcons.clear();
        lives = 3;

        meters = 0;
        distanceTicks = 0;
        obstacleCount = 0;

        timeStep= 1 / 40f;
    }

    @Override
    protected float getSpawnDelay() {
        // The delay falls in bands of obstacleCount. For example, 50 obstacles give 3.5 - 50/200 =
        // 3.25 s and 150 give 3.0 - 50/200 = 2.75 s, while above 600 it stays at 1.5 s.
        if (obstacleCount <= 100)
            return 3.5f -obstacleCount/200f;
        else if (obstacleCount >= 100 && obstacleCount <=200)
            return 3.0f - (obstacleCount - 100)/ 200f;
        else if (obstacleCount >= 201 && obstacleCount <= 400)
            return 2.5f - (obstacleCount - 200)/ 400f;
        else if (obstacleCount >= 401 && obstacleCount <= 600)
            return 2.0f-(obstacleCount - 300)/ 600f;
        else
            return 1.5f;
    }

}
