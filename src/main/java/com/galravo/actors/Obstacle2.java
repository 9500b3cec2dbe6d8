package com.galravo.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.galravo.actors.Panda.PandaState;
import com.galravo.assets.GameConstants;
import com.galravo.core.ScreenManager;
import com.galravo.pandaadventure.PandaGame;

/**
 * One scrolling terrain tile; tiles move left, recycle to the end before the level starts and are
 * removed after it has started.
 */
public class Obstacle2 extends Image {
	
	PandaGame game = ScreenManager.getInstance().getGame();
	boolean initialized = false;
	boolean scored = false;
	
	public boolean collected = true;
	
	public Obstacle2 support = null;
	
	protected Terrain type;
	String keyName, label;
	float speed;
	
	/** Keep track of the first obstacle in the group */
	private static Obstacle2 leadingObstacle = null;
	public static Obstacle2 lastObstacle = null;
	/** Keep track of the distance moved relative to the previous obstacle */
	protected static float scrollOffset = 0f;

	public Obstacle2(TextureRegion region, float speed, Terrain type, String keyName, String label) {
		super(region);
		this.speed = speed;
		setWidth(region.getRegionWidth());
		
		this.type = type;
		this.keyName = keyName;
		this.label = label;
	}
	
	public enum Terrain {
		Ground, Brick, Water
	}
	
	public Terrain getType() {
		return type;
	}
	
	public String getKeyName() {
		return keyName;
	}
	
	
	 
	@Override
	public void act(float delta) {
		// Stop when the panda dies
		if (game.getCurrentLevel().panda.state == Panda.PandaState.Die) {
			clearActions();
		}
		else {
			super.act(delta);
			
			if (getX() < 0) {
				// Keep track of the total distance
				if (leadingObstacle == null) {
					scrollOffset = 0f;
					leadingObstacle = this;
				}
				
				// Distance is measured from the leading tile: e.g. if it was at -30 and is now at
				// -42, diff is 12 and the offset becomes 42.
				float diff = Math.abs(leadingObstacle.getX()) - scrollOffset;
				scrollOffset += diff;
				
				// Add to the total distance unless the panda is in the help state
				if (game.getCurrentLevel().panda.state != PandaState.Help) {
					game.getCurrentLevel().advanceDistance(Math.abs(diff));
				}
			}
			
			if (!initialized) {
				slideIn();
				initialized = true;
			}
			
			// A tile fully off the left edge is removed once the level has started; before that it
			// is moved behind the last tile to form an endless strip.
			if (getX() <= -getWidth()) {
				if (game.getCurrentLevel().started) {
					clearActions();
					// Clear the track record
					if (game.getCurrentLevel().groundTiles.contains(this)) {
						game.getCurrentLevel().groundTiles.remove(this);
					}
					
					// Resetting the leading tile makes the next tile to pass x 0 start a new
					// distance measurement from offset 0.
					leadingObstacle = null;
					remove();
				}
				else
				{
					// Move to last position
					setX(lastObstacle.getX() + lastObstacle.getWidth());
					lastObstacle = this;
					slideIn();
				}
			}
			
			if (getY() <= -getHeight()) {
				clearActions();
				// Clear the track record
				if (game.getCurrentLevel().groundTiles.contains(this)) {
					game.getCurrentLevel().groundTiles.remove(this);
				}
				
				leadingObstacle = null;
				remove();
			}
			
			// Enemies may spawn only while the tile lies between 20 px past the level's getWidth() and
			// one and a half times getWidth().
			if (game.getCurrentLevel().started && 
					getX() >= game.getCurrentLevel().getWidth() + 20 &&
					getX() <= game.getCurrentLevel().getWidth() + game.getCurrentLevel().getWidth()/2) {
				
				// Check for spawn of enemy
					EnemySpawner.spawnOn(this);
					collected = false;
			}
			
			// For lifting object on top of this
			if (support != null && type == Terrain.Ground &&
					getX() > support.getX() + support.getWidth()) {
				setX(support.getX() + support.getWidth() - 10);
				support = null;
			}
		}
	}
	
	private void slideIn() {
		clearActions();
		float diff = getX() + getWidth();
		// The slide time grows with the distance to cover: a tile at x 300 with width 100 and
		// speed 1 takes 0.003125 × 400 = 1.25 s.
		addAction(Actions.moveTo(-(getWidth() + 20), getY(),
				0.003125f * diff * speed));
	}
	
	/**
	 * Water never lands the panda; other tiles snap a falling panda at or below jumpForce onto
	 * jumpForce and reset it to running.
	 */
	public boolean checkPlayerLanding() {
		boolean updated = false;
		
		if (type != Terrain.Water) {
			// Check if player has landed
			Panda panda = game.getCurrentLevel().panda;
							
			if (panda != null && 
					panda.state != PandaState.Die && 
					panda.state != PandaState.JumpUp && 
					panda.state != PandaState.RollUp &&
					panda.state != PandaState.Dodge) {
				if (panda.getY() <= GameConstants.jumpForce &&
						(panda.state == PandaState.JumpDown || 
								panda.state == PandaState.RollDown ||
								panda.state == PandaState.Starting ||
								panda.state == PandaState.None ||
								panda.state == PandaState.FallDow)) {
					// Check if panda touches the top
					panda.setY(GameConstants.jumpForce);
					panda.resetToRun();
																
					panda.state = PandaState.None;
					
					updated = true;
				}
			}
			else {
				// No checks on landing
				updated = true;
			}
		}

		return updated;
	}
	
	public boolean collidesWith(Monster monster) {
		Rectangle obstacleBoundary = new Rectangle();
		
		obstacleBoundary.setWidth(getWidth());
		obstacleBoundary.setHeight(getHeight());
		obstacleBoundary.setX(getX());
		obstacleBoundary.setY(getY());
		
		Rectangle monsterBoundary = new Rectangle();
		monsterBoundary.setWidth(monster.getWidth());
		monsterBoundary.setHeight(monster.getHeight());
		monsterBoundary.setX(monster.getX());
		monsterBoundary.setY(monster.getY());
		
		// Check for collision
		return Intersector.overlaps(monsterBoundary, obstacleBoundary)
				// Monster's bottom must not be above the obstacle's top
				&& monster.getY() <= getY() + getHeight()
				// and no more than 30 below it
				&& monster.getY() >= getY() + getHeight() - 30;
	}
}
