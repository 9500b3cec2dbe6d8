/*
 * Builds the panda and the enemy actors from texture atlases and places enemies on ground tiles of
 * the current level, which it reaches through the screen manager's game. spawnOn is the entry
 * point: it checks a tile's terrain and label. It then either spawns one enemy at the tile's right
 * end or, for brick, looks for a long run of matching tiles and puts a type 5 or 6 enemy on one of
 * them. Each spawn adds the enemy to the level's game layer and obstacle list and clears the
 * tile's collected flag. The two static fields carry the last enemy and last type between calls.
 */
package com.galravo.actors;

import com.galravo.assets.Assets;
import com.galravo.assets.GameConstants;
import com.galravo.assets.MathUtil;
import com.galravo.core.ScreenManager;
import com.galravo.game.BaseGameStage;
import com.galravo.pandaadventure.PandaGame;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Arrays;

public class EnemySpawner {

	/**
	 * Shared by all spawns: lastEnemy is read when laying out decor, and lastIndex stops
	 * spawnEnemy from picking the same type twice in a row.
	 */
	private static Monster lastEnemy;
	private static int lastIndex = 0;
	
	public static PandaGame getGame() {
		return ScreenManager.getInstance().getGame();
	}
	
	public static Panda createPanda(float frameDuration, float dodgeDuration) {
		// Six region lists are looked up by name; the roll and run lists both come from the
		// pandaroll regions.
		TextureRegion[] idle = Assets.pandaAtlas.findRegions("panda").toArray(TextureAtlas.AtlasRegion.class);
		TextureRegion[] roll = Assets.pandaAtlas.findRegions("pandaroll").toArray(TextureAtlas.AtlasRegion.class);
		TextureRegion[] dodge = Assets.pandaAtlas.findRegions("panda_dodge").toArray(TextureAtlas.AtlasRegion.class);
        TextureRegion[] run = Assets.pandaAtlas.findRegions("pandaroll").toArray(TextureAtlas.AtlasRegion.class);
        TextureRegion[] die = Assets.pandaAtlas.findRegions("pandadie").toArray(TextureAtlas.AtlasRegion.class);
    	TextureRegion[] angle = Assets.pandaAtlas.findRegions("panda_angle").toArray(TextureAtlas.AtlasRegion.class);
    	return new Panda(idle, roll, dodge, run, die, angle, frameDuration, dodgeDuration);
	}
	
	public static Monster createEnemy(int type) {
		// The type selects both the atlas regions (vatcan plus the number) and the EnemyType
		// constant at that ordinal below, so it must be less than the number of EnemyType
		// constants.
		Array<Sprite> sprites = Assets.iconAtlas.createSprites("vatcan" + Integer.toString(type));
		Monster.Behavior behavior = Monster.Behavior.Static;
		if(type == 4 || type == 8 || type == 9 || type == 10 || type == 12 || type == 13 || type == 0) {
			behavior = Monster.Behavior.Fly;
		}
		Monster enemy = new Monster(sprites, getGame().getCurrentLevel().getSpeedFactor(), behavior);
		enemy.setFrameDuration(0.07f);
		enemy.label = "vatcan" + Integer.toString(type);
		enemy.kind = Arrays.asList(Monster.EnemyType.values()).get(type);
		// Per-type hit insets; types not listed keep Monster's own values.
		if(type == 1) {
			enemy.hitTop = 35f;
			enemy.hitLeft = 35f;
		}
		else if(type == 2) {
			enemy.hitTop = 50f;
			enemy.hitRight = 35f;
			enemy.hitLeft = 35f;
		}
		else if(type == 3) {
			enemy.hitTop = 20f;
			enemy.hitRight = 30f;
			enemy.hitLeft = 30f;
		}
		else if(type == 5) {
			enemy.hitTop = 20f;
			enemy.hitRight = 30f;
			enemy.hitLeft = 30f;
		}
		else if(type == 6 || type == 7) {
			enemy.hitTop = 20f;
			enemy.hitRight = 30f;
			enemy.hitLeft = 30f;
		}
		else if(type == 9 || type == 10) {
			enemy.hitRight = 50f;
			enemy.hitLeft = 50f;
		}
		else if(type == 12 || type == 13) {
			enemy.setFrameDuration(0.07f);
		}
		else if(type == 11 || type == 14 || type == 15) {
			enemy.hitTop = 10f;
			enemy.hitRight = 10f;
			enemy.hitLeft = 10f;
		}
		
		// These types are slowed to 0.15 s per frame, while the rest stay at 0.07. Type 4, for
		// example, ends up flying at 0.15, and type 12 flying at 0.07.
		if(type == 14 || type == 15 || type == 11 || type == 1 || type == 3 || type == 4 || type == 5 ||
				type == 6 || type == 8 || type == 9 || type == 10 || type == 16) {
			enemy.setFrameDuration(0.15f);
		}
		enemy.toFront();
		return enemy;
	}
	
	// No platform source is available; always returns null.
	public static Obstacle getPlatform() {
		return null;
	}
	
	public static void spawnOn(Obstacle2 obstacle) {
		// Only tiles still flagged collected and not water can spawn. Ground tiles labelled
		// landing3 or landing4 are skipped, and a difficulty other than the three listed spawns
		// nothing.
		if(obstacle.collected && obstacle.type != Obstacle2.Terrain.Water) {
			if(obstacle.type == Obstacle2.Terrain.Brick) {
				spawnGroup(obstacle);
			}
			else if(obstacle.type == Obstacle2.Terrain.Ground && !obstacle.label.equals("landing3") && !obstacle.label.equals("landing4")) {
				if(getGame().getCurrentLevel().difficulty == BaseGameStage.Difficulty.Beginner) {
					spawnEnemy(obstacle);
				}
				else if(getGame().getCurrentLevel().difficulty == BaseGameStage.Difficulty.Professional) {
					spawnEnemy(obstacle);
				}
				else if(getGame().getCurrentLevel().difficulty == BaseGameStage.Difficulty.Madness) {
					spawnEnemy(obstacle);
				}
			}
		}
	}
	
	private static void spawnEnemy(Obstacle2 obstacle) {
		// Pick a random enemy type different from the previous one.
		int type = MathUtil.randomInt(1, getGame().getCurrentLevel().getSlotCount());
		// Rerolls until the type differs from the previous spawn.
		while(type == lastIndex) {
			type = MathUtil.randomInt(1, getGame().getCurrentLevel().getSlotCount());
		}
		lastIndex = type;
		Monster enemy = createEnemy(type);
		if(enemy.behavior == Monster.Behavior.Fly) {
			// Flyers hover 80 above the tile and are pulled down to sit 50 below the level's top
			// if they would stick out. For example, tile top 600, enemy height 100 and level
			// height 720 give 680, then 720 - 100 - 50 = 570.
			enemy.setY(obstacle.getY() + obstacle.getHeight() + 80f);
			if(enemy.getHeight() + enemy.getY() > getGame().getCurrentLevel().getHeight()) {
				enemy.setY(getGame().getCurrentLevel().getHeight() - enemy.getHeight() - 50f);
			}
		}
		else if(enemy.behavior == Monster.Behavior.Rotation) {
			// Rotating enemies are sunk half their height into the tile.
			enemy.setY(obstacle.getY() + obstacle.getHeight() - enemy.getHeight()/2f);
		}
		else {
			enemy.setY(obstacle.getY() + obstacle.getHeight());
		}
		getGame().getCurrentLevel().gameLayer.addActor(enemy);
		getGame().getCurrentLevel().obstacles.add(enemy);
		// Right-aligned to the tile's right end, with one panda width of room behind it; tile x
		// 1000 and width 400, enemy width 100 and panda width 150 give x 1150.
		enemy.setX((int)(obstacle.getX() + obstacle.getWidth()) - (enemy.getWidth()+getGame().getCurrentLevel().panda.getWidth()));
		spawnDecor(obstacle, enemy);
		// Clearing collected keeps spawnOn from using this tile again until the flag is set back.
		obstacle.collected = false;
		lastEnemy = enemy;
		enemy.toFront();
		// Tiles above GameConstants.spacing are moved to the back of their parent's draw order.
		if(obstacle.getY() > GameConstants.spacing) {
			obstacle.toBack();
		}
	}
	
	private static void spawnDecor(Obstacle2 obstacle, Monster enemy) {
		// Runs on half the calls. The decor row sits 50 above the tile's top when the sign roll
		// gives 1 or a higher tile overlaps this one; otherwise it sits one panda height above it.
		if(MathUtil.randomInt(1, 2) == 2) {
    		float dY = obstacle.getY() + obstacle.getHeight();
    		if(MathUtil.randomSign() == 1 || overlapsAbove(obstacle)) {
    			dY += 50f;
    		}
    		else {
    			dY += getGame().getCurrentLevel().panda.getHeight();
    		}
    		float dX;
    		Obstacle bush = getPlatform();
    		if(lastEnemy != null && lastEnemy.getY() == enemy.getY()) {
    			float gap = enemy.getX() - (lastEnemy.getX() + lastEnemy.getWidth());
         	   	dX = (enemy.getX() - gap/2f) - (bush.getWidth()/2f + bush.getWidth() * 2f);
    		}
    		else {
    			dX = enemy.getX() - (bush.getWidth() * 3 / 2f + (200f + 4 * bush.getWidth()));
    		}
    		for(int i = 1; i <= 4; i++) {
        		Obstacle newBush = getPlatform();
        		newBush.setX(dX);
        		newBush.setY(dY);
        		getGame().getCurrentLevel().gameLayer.addActor(newBush);
        		dX += newBush.getWidth() + 10f;
        	}
    	}
	}
	
	private static void spawnGroup(Obstacle2 obstacle) {
		if(obstacle.collected) {
			ArrayList<Obstacle2> cache	= new ArrayList<Obstacle2>();
			ArrayList<Obstacle2> tiles	= new ArrayList<Obstacle2>(getGame().getCurrentLevel().groundTiles);
			int slot = MathUtil.randomInt(5, 6);
			int offset = 0;
			for(int i = 0; i < tiles.size(); i++) {
				// Key names are compared with ==, so a match needs the same String instance; the
				// last matching index wins.
				if(tiles.get(i).getKeyName() == obstacle.getKeyName()) {
					offset = i;
				}
			}
			// Collect the following tiles of the same type whose middle lies within the obstacle's height.
			for(int i = offset; i < tiles.size(); i++) {
				if(tiles.get(i).getType() == obstacle.getType()) {
					float mid = tiles.get(i).getY() + tiles.get(i).getHeight()/2f;
					if(mid >= obstacle.getY() && mid <= obstacle.getY() + obstacle.getHeight()) {
						// Each matching tile is marked used here, even if the run turns out too
						// short to spawn on.
						tiles.get(i).collected = false;
						cache.add(tiles.get(i));
					}
				}
				else {
					break;
				}
			}
			// Needs at least eight matching tiles and a level with five or more slots, and the
			// slot number becomes the enemy type. Slot 5 takes the last tile of the run and slot 6
			// the middle one, for example index 4 of a run of nine.
			if(cache.size() >= 8 && getGame().getCurrentLevel().getSlotCount()>=5) {
				Obstacle2 selected;
				slot = MathUtil.randomInt(5, 6);
				if(slot == 5) {
					selected = cache.get(cache.size() - 1);
				}
				else {
					selected = cache.get(cache.size()/2);
				}
				
				Monster enemy = createEnemy(slot);
				if(enemy.behavior == Monster.Behavior.Fly) {
					enemy.setY(selected.getY() + selected.getHeight() + 80f);
				}
				else if(enemy.behavior == Monster.Behavior.Rotation) {
					enemy.setY(selected.getY() + selected.getHeight() - enemy.getHeight()/2f);
				}
				else {
					enemy.setY(selected.getY() + selected.getHeight());
				}
				// Placed at the chosen tile's horizontal centre, truncated to an integer.
				enemy.setX((int)(selected.getX() + selected.getWidth()/2f));
				getGame().getCurrentLevel().gameLayer.addActor(enemy);
				getGame().getCurrentLevel().obstacles.add(enemy);
				spawnDecor(selected, enemy);
				selected.collected = false;
				lastEnemy = enemy;
				enemy.toFront();
				if(selected.getY() > GameConstants.spacing) {
					selected.toBack();
				}
			}
		}
	}
	
	// Whether any higher tile overlaps the given tile horizontally.
	private static Boolean overlapsAbove(Obstacle2 tile) 
	{
		// Touching edges count as overlap because every bound is tested with >= and <=. A tile
		// spanning 100 to 150 and a higher one starting at 150, for example, overlap.
		ArrayList<Obstacle2> tiles = new ArrayList<Obstacle2>(getGame().getCurrentLevel().groundTiles);
		for(int i = tiles.size()-1; i >= 0; i--) {
			if(tiles.get(i).getY() > tile.getY()) {
				if(tiles.get(i).getX() >= tile.getX() && tiles.get(i).getX() <= tile.getX() + tile.getWidth()) {
					return true;
				}
				if(tiles.get(i).getX() + tiles.get(i).getWidth() >= tile.getX() && tiles.get(i).getX() + tiles.get(i).getWidth() <= tile.getX() + tile.getWidth()) {
					return true;
				}
				if(tile.getX() >= tiles.get(i).getX() && tile.getX() <= tiles.get(i).getX() + tiles.get(i).getWidth()) {
					return true;
				}
				if(tile.getX() + tile.getWidth() >= tiles.get(i).getX() && tile.getX() + tile.getWidth() <= tiles.get(i).getX() + tiles.get(i).getWidth()) {
					return true;
				}
			}
		}
		return false;
	}
}
