/*
 * Runs a round of the panda runner. init loads the score font, creates the lists, the pause dialog
 * and the panda, then calls startRound; startRound clears the stage, picks a map variant at
 * random, resets counters through the overridable resetGame, and builds the HUD, background,
 * ground, lives and the first-run help. Each update adds timeStep to spawnTimer and, once the
 * timer passes getSpawnDelay, spawns an obstacle and sometimes a flock of birds; it then checks
 * collisions and whether the panda stands on a tile, and keeps chaining ground tiles past the
 * right edge. A touch on the left half makes the panda dodge and on the right half roll; the pause
 * button and the back key pause the game. Subclasses set difficulty through resetGame,
 * getSpeedFactor and getSpawnDelay.
 */
package com.galravo.game;

import static com.galravo.core.AudioManager.MusicScene.Play;
import static com.galravo.core.AudioManager.SoundId.PANDA_DOWN;
import static com.galravo.core.AudioManager.SoundId.PANDA_JUMP;
import static com.galravo.core.AudioManager.SoundId.PANDA_START;

import com.galravo.actors.AnimatedSprite;
import com.galravo.actors.EnemySpawner;
import com.galravo.actors.GameGroup;
import com.galravo.actors.MenuButton;
import com.galravo.actors.Monster;
import com.galravo.actors.Monster.Behavior;
import com.galravo.actors.Monster.EnemyType;
import com.galravo.actors.Obstacle2;
import com.galravo.actors.Obstacle2.Terrain;
import com.galravo.actors.Panda.PandaState;
import com.galravo.actors.SnowEffect;
import com.galravo.actors.TextLabel;
import com.galravo.actors.TextureActor;
import com.galravo.actors.TextureActor2;
import com.galravo.dialogs.PauseDialog;
import com.galravo.dialogs.WinDialog;
import com.galravo.data.Levels;
import com.galravo.core.AudioManager;
import com.galravo.core.ScreenManager;
import com.galravo.core.ScreenManager.ScreenType;
import com.galravo.pandaadventure.PandaGame;
import com.galravo.assets.Assets;
import com.galravo.assets.GameConstants;
import com.galravo.assets.MathUtil;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.ArrayList;

public class PandaGameStage extends BaseGameStage {
	protected GameGroup backgroundLayer;
	GameGroup groundLayer;
	protected Label.LabelStyle scoreStyle = new Label.LabelStyle();
	protected PandaGame app;
	protected GameState previousState;
	protected PauseDialog pauseMenu;
	protected WinDialog gameOverDialog;
	protected MenuButton pauseButton;

	Levels.Difficulty mode = Levels.Difficulty.Beginner;
	protected float spawnTimer = 0.0f;
	/**
	 * Added once per update frame and not scaled by delta, so spawning is paced in frames rather
	 * than seconds.
	 */
	protected float timeStep = 0.008f;
	/**
	 * Filled by buildLives with index 0 rightmost; clearing it in resetGame makes the next
	 * buildLives create three fresh icons.
	 */
	protected ArrayList<AnimatedSprite> lifeIcons = new ArrayList<AnimatedSprite>(3);
	protected float pandaFrameDuration = 0.03f;
	protected float pandaDodgeDuration = 1;
	protected Obstacle2 pendingTile = null;
	int mapVariant = 1;
	BitmapFont font;
	TextLabel currentLabel;
	TextLabel bestLabel;
	TextLabel obstacleLabel;
	/**
	 * Non-null while the first-run help overlay is shown. During that time update spawns nothing,
	 * and the first touch removes the overlay.
	 */
	private Group helpGroup = null;

	/**
	 * Type of the previous obstacle; -1 before any spawn, so the first pick is unrestricted.
	 */
	int lastObstacleType = -1;
	public PandaGameStage() {
		// The font must already be loaded in the asset manager when the stage is constructed.
		font = PandaGame.assetManager.get("fonts/paused.fnt", BitmapFont.class);
		gameLayer = new GameGroup();
		groundLayer = new GameGroup();
		gameLayer.setSize(getWidth(), 640);
		// Centres the group horizontally; with width equal to getWidth() the x offset is 0.
		gameLayer.setPosition(getWidth() / 2 - gameLayer.getWidth() / 2, 0);
		
		backgroundLayer = new GameGroup();
		backgroundLayer.setSize(getWidth(), 640);
		backgroundLayer.setPosition(getWidth() / 2 - backgroundLayer.getWidth() / 2, 0);
		
	}

	@Override
	public void init() {
		// The score font is created only once per stage, so later calls to init reuse it.
		if (scoreStyle.font == null) scoreStyle.font = new BitmapFont(Gdx.files.internal("fonts/scorefont.fnt"), Gdx.files.internal("fonts/scorefont.png"), false);
		scoreLabel = new Label(Integer.toString(obstacleCount), scoreStyle);
		scoreLabel.setPosition(10, getHeight() - (scoreLabel.getHeight() / 2 + 10));
		app = ScreenManager.getInstance().getGame();
		// Registers this stage as the game's current level. buildHud, showHelp, spawnObstacle and
		// spawnBirds reach the stage through app.getCurrentLevel(), so this must happen before
		// startRound.
		app.setCurrentLevel(this);
		groundTiles = new ArrayList<Obstacle2>();
		obstacles = new ArrayList<Monster>();
		// The pause dialog is created once and then reused on every pause.
		if (pauseMenu == null)
			pauseMenu = new PauseDialog(this);

		// --- Player ---
		panda = EnemySpawner.createPanda(pandaFrameDuration, pandaDodgeDuration);

		// startRound needs the panda, the lists and app, which are all set above.
		startRound();

	}

	/**
	 * Subclasses replace this with their own difficulty and timeStep; startRound clears
	 * Obstacle2.lastObstacle before calling it in either case.
	 */
	protected void resetGame() {
		difficulty = Difficulty.Kid;
		started = true;
		lifeIcons.clear();
		lives = 3;
		meters = 0;
		obstacleCount = 0;
		distanceTicks = 0;
		Obstacle2.lastObstacle = null;
	}

	// --- Start / reset a round ------------------------------------------------
	public void startRound() {
		AudioManager.getInstance().changeScene(Play, true, true);
		AudioManager.getInstance().playSound(PANDA_START);
		// Removes every actor from the stage root, including the pause button, life icons and any
		// dialog, so the round rebuilds them all below.
		clear();
		// A value of 1 uses one right-hand background image repeated four times; any other value
		// alternates left and right images. The variant also selects the ground texture.
		mapVariant = MathUtil.randomInt(1, 2);
		gameLayer.clearChildren();
		backgroundLayer.clearChildren();
		// lastObstacle is static, so clearing it makes the first spawnGroundTile start at x 0
		// instead of chaining onto a tile from the previous round.
		Obstacle2.lastObstacle = null;
		resetGame();
		// buildHud reads difficulty for the mode label, so it must run after resetGame.
		buildHud();
		// The order in which the layers are added fixes their draw order. Variant 2 adds ground
		// before the background and then calls toBack() on it.
		if (mapVariant ==1){
			buildBackground();
			spawnGroundTile();
			spawnGroundTile();
			 addActor(groundLayer);
		}else{
			spawnGroundTile();
			spawnGroundTile();
			 addActor(groundLayer);
				buildBackground();
				groundLayer.toBack();
		}
		// The game layer is added last, so the panda, obstacles and HUD draw above both other
		// layers.
		addActor(backgroundLayer);
		addActor(gameLayer);

		// Adds the pause button and one icon per remaining life back to the stage that clear
		// emptied.
		buildLives();
		panda.paused = false;
		// The panda starts fully off the left edge, at x equal to minus its width.
		panda.setX(-panda.getWidth());
		panda.setY(200);
		gameLayer.addActor(panda);
		panda.toFront();
		panda.playEntrance();
		showHelp();

		refreshHud();
		// Set last, after every actor exists, because update and touchDown act only in the Playing
		// state.
		state = GameState.Playing;
	}

	private void showHelp() {
		// The "IsHelp" preference is false until the overlay has been shown. It is set and flushed
		// at the end, so the help appears only once across rounds and restarts.
		boolean isHelp = PandaGame.prefs.getBoolean("IsHelp", false);
		if (!isHelp) {
			app.getCurrentLevel().panda.state = PandaState.Help;
			helpGroup = new Group();
			helpGroup.setPosition(0, 0);
			addActor(helpGroup);
			TextureActor leftSwipe = new TextureActor(Assets.dialogAtlas.findRegion("circle"));
			leftSwipe.setPosition(55, 74);
			leftSwipe.setColor(1, 1, 1, 0);
			leftSwipe.setSize(10, 10);
			// Pulse: fade in over 0.1 s, grow to 100x100 while fading out over 0.3 s, snap back to
			// 10x10, and repeat forever.
			leftSwipe.addAction(Actions.forever(Actions.sequence(Actions.alpha(1, 0.1f), Actions.parallel(Actions.sizeTo(100, 100, 0.3f), Actions.alpha(0, 0.3f)), Actions.sizeTo(10, 10))));
			helpGroup.addActor(leftSwipe);
			TextureActor2 hand = new TextureActor2(Assets.dialogAtlas.findRegion("hand"));
			hand.setPosition(10, 0);
			helpGroup.addActor(hand);
			TextureActor2 slideHelp = new TextureActor2(Assets.dialogAtlas.findRegion("help_bg"));
			slideHelp.setPosition(10, 250);
			helpGroup.addActor(slideHelp);
			BitmapFont fontHelp = PandaGame.assetManager.get("fonts/mission.fnt", BitmapFont.class);
			// The asset manager returns one shared BitmapFont, so this 0.68 scale also applies to
			// every other user of "fonts/mission.fnt".
			fontHelp.getData().setScale(0.68f);
			TextLabel sibTxtHelp = new TextLabel("Tap left to SLIDE down", fontHelp);
			sibTxtHelp.setPosition(slideHelp.getX() + 20, slideHelp.getY() + 55);
			helpGroup.addActor(sibTxtHelp);
			TextLabel sibTxtHelp2 = new TextLabel("to avoid flying obstacles", fontHelp);
			sibTxtHelp2.setPosition(slideHelp.getX() + 20, slideHelp.getY() + 25);
			helpGroup.addActor(sibTxtHelp2);

			TextureActor leftJump = new TextureActor(Assets.dialogAtlas.findRegion("circle"));
			leftJump.setPosition(getWidth() - 114 - 43, 74);
			leftJump.setColor(1, 1, 1, 0);
			leftJump.setSize(10, 10);
			leftJump.addAction(Actions.forever(Actions.sequence(Actions.alpha(1, 0.1f), Actions.parallel(Actions.sizeTo(100, 100, 0.3f), Actions.alpha(0, 0.3f)), Actions.sizeTo(10, 10))));
			helpGroup.addActor(leftJump);
			TextureRegion handFlip = new TextureRegion(Assets.dialogAtlas.findRegion("hand"));
			// Mirrored horizontally, so the right-hand hand faces the other way from the left one.
			handFlip.flip(true, false);
			hand = new TextureActor2(handFlip);
			hand.setPosition(getWidth() - 10 - 114, 0);
			helpGroup.addActor(hand);
			TextureActor2 jumpHelp = new TextureActor2(Assets.dialogAtlas.findRegion("help_bg"));
			jumpHelp.setPosition(getWidth() - 10 - jumpHelp.getWidth(), 250);
			helpGroup.addActor(jumpHelp);
			TextLabel jumpTxtHelp = new TextLabel("Tap right to JUMP over", fontHelp);
			jumpTxtHelp.setPosition(jumpHelp.getX() + 20, jumpHelp.getY() + 55);
			helpGroup.addActor(jumpTxtHelp);
			TextLabel jumpTxtHelp2 = new TextLabel("obstacles on the land", fontHelp);
			jumpTxtHelp2.setPosition(jumpHelp.getX() + 20, jumpHelp.getY() + 25);
			helpGroup.addActor(jumpTxtHelp2);
			PandaGame.prefs.putBoolean("IsHelp", true);
			PandaGame.prefs.flush();
		}
	}

	// --- Main loop ------------------------------------------------------------

	@Override
	public void update(float delta) {

		// Nothing runs while the panda is Starting, not even ground spawning or the game-over
		// handling.
		if (panda.state == PandaState.Starting)
			return;

		if (state == GameState.Playing && panda.state != PandaState.Die) {
			// While the help overlay is up, no obstacles spawn and neither collisions nor falling
			// are checked, but ground tiles still spawn below.
			if (panda.state != PandaState.Starting && helpGroup == null) {
				spawnTimer += timeStep;
				// Counted in frames: with a step of 0.015 and a delay of 3.5, a spawn comes after
				// about 234 frames.
				if (spawnTimer >= getSpawnDelay()) {
					spawnObstacle();
					spawnTimer = 0;
					spawnBirds();
				}
				updateObstacles();
				checkFalling();
			}
			spawnGroundTile();
		}else if (state == GameState.GameOver){
			// Setting None straight afterwards makes onGameOver run only once for each game over.
			onGameOver();
			state = GameState.None;		
		}
		if (panda.state == PandaState.Die) {
			// From the moment the panda is Die, every frame strips any actions from the background
			// layer.
			backgroundLayer.clearActions();
		}
	}

	// --- Obstacle spawning ---------------------------------------------------

	protected void spawnObstacle() {
		// Rerolls until the type differs from the previous one, so the same enemy type never
		// spawns twice in a row.
		int type = MathUtil.randomInt(0, EnemyType.values().length - 1);
		while (type == lastObstacleType) {
			type = MathUtil.randomInt(0, EnemyType.values().length - 1);
		}
		lastObstacleType = type;
		Monster obstacle = EnemySpawner.createEnemy(type);
		placeObstacle(obstacle);
		// The obstacle reaches the stage through the current level, which init set to this stage.
		ScreenManager.getInstance().getGame().getCurrentLevel().gameLayer.addActor(obstacle);
		ScreenManager.getInstance().getGame().getCurrentLevel().obstacles.add(obstacle);
		obstacle.toFront();
	}

	protected void spawnBirds() {
		// Only the values 5 and 6 start a flock.
		int isBirdsBeforeOb = MathUtil.randomInt(1, 10);
		float x = getWidth();
		Behavior bir = Behavior.Fly;
		if (isBirdsBeforeOb == 5 || isBirdsBeforeOb == 6) {
			int numberBirds = MathUtil.randomInt(3, 5);
			for (int i = 1; i <= numberBirds; i++) {
				// Each bird gets a random "chim" sprite set, the Fly behaviour and 0.7 times the
				// stage speed factor.
				Monster childObstacle = new Monster(Assets.iconAtlas.createSprites("chim" + Integer.toString(MathUtil.randomInt(1, 3))), getSpeedFactor() * 0.7f,
						bir);
				// y is random between 300 plus the bird height and the stage height minus the bird
				// height, using the size before scaling.
				childObstacle.setPosition(x + (MathUtil.randomInt(1, 3) * childObstacle.getWidth()), MathUtil.randomFloat(300.0f + childObstacle.getHeight(), getHeight() - childObstacle.getHeight()));
				// Width and height are scaled independently, each by 0.4 to 0.9, so a bird's
				// proportions can change.
				childObstacle.setWidth(childObstacle.getWidth() * (MathUtil.randomInt(4, 9) * 0.1f));
				childObstacle.setHeight(childObstacle.getHeight() * (MathUtil.randomInt(4, 9) * 0.1f));
				childObstacle.counts = false;
				// Birds go only into gameLayer, not into the obstacles list, so updateObstacles
				// never checks them for collisions.
				ScreenManager.getInstance().getGame().getCurrentLevel().gameLayer.addActor(childObstacle);
				// The flock cursor moves by twice the scaled width. A bird 40 wide moves the next
				// one's base x 80 further right.
				x = x + 2 * childObstacle.getWidth();
			}
		}
	}

	/**
	 * The height comes from GameConstants.spacing, which spawnGroundTile sets to 60: Fly obstacles
	 * sit at 140, Rotation obstacles are centred on 60, and all others sit at 50. Every obstacle
	 * starts one of its own widths past the right edge.
	 */
	protected void placeObstacle(Monster o) {
		if (o.behavior == Behavior.Fly) {
			o.setY(GameConstants.spacing + 80);
		} else if (o.behavior == Behavior.Rotation) {
			o.setY(GameConstants.spacing - o.getHeight() / 2);
		} else {
			o.setY(50);
		}

		o.setX(getWidth() + o.getWidth());
	}

	// Tweak these to change difficulty scaling -----------------------------------------------------------
	public float getSpeedFactor() {
		return 0.6f;
	}

	protected float getSpawnDelay() {
		
		float delay = 1.5f;
		// Each band shrinks the delay by 0.5, from 3.5 at 0. If the count is above 600, the 1.5
		// default applies.
		if (obstacleCount <= 100) {
			delay = 3.5f - obstacleCount / 200f;
		} else if (obstacleCount >= 100 && obstacleCount <= 200) {
			delay = 3.0f - (obstacleCount - 100) / 200f;
		} else if (obstacleCount >= 201 && obstacleCount <= 400) {
			delay = 2.5f - (obstacleCount - 200) / 400f;
		} else if (obstacleCount >= 401 && obstacleCount <= 600) {
			// At 401 the delay is 2.0 - 101/600, about 1.83, and it falls to 1.5 at 600.
			delay = 2.0f - (obstacleCount - 300) / 600f;
		}
		return delay;
	}

	// --- Background builder ---------------
	public void buildBackground() {
		TextureRegion[] textures = new TextureRegion[4];
		if (mapVariant == 1) {
			textures[0] = new TextureRegion(PandaGame.assetManager.get("backgrounds/bg_play" + Integer.toString(mapVariant) + "_right.png", Texture.class));		
			textures[1] = textures[0];
			textures[2] = textures[0];
			textures[3] = textures[0];
		}else{
			textures[0] = new TextureRegion(PandaGame.assetManager.get("backgrounds/bg_play" + Integer.toString(mapVariant) + "_left.png", Texture.class));		
			textures[1] = new TextureRegion(PandaGame.assetManager.get("backgrounds/bg_play" + Integer.toString(mapVariant) + "_right.png", Texture.class));
			textures[2] = new TextureRegion(PandaGame.assetManager.get("backgrounds/bg_play" + Integer.toString(mapVariant) + "_left.png", Texture.class));
			textures[3] = new TextureRegion(PandaGame.assetManager.get("backgrounds/bg_play" + Integer.toString(mapVariant) + "_right.png", Texture.class));
			
		}
		SnowEffect background = new SnowEffect(textures, 4f);
		// Centres the 1150x760 background, the viewport's maximum size, on the stage. A 960x640
		// stage gives an offset of (-95, -60).
		background.setPosition(-(1150 - getWidth()) / 2, -(760 - getHeight()) / 2);
		backgroundLayer.addActor(background);
	}

	// --- Ground tiles spawning ---------------

	protected void spawnGroundTile() {
		boolean conditionToSpawn = false;
		if (Obstacle2.lastObstacle == null) {
			conditionToSpawn = true;
		} else {
			// Spawns when the last tile's right edge is no more than 200 past the screen width.
			// With width 960, a tile ending at 1150 triggers a spawn because 1150 <= 1160.
			conditionToSpawn = (Obstacle2.lastObstacle.getX() + Obstacle2.lastObstacle.getWidth()) <= getWidth() + 200;
		}
		if (conditionToSpawn) {
			TextureRegion ground = new TextureRegion(PandaGame.assetManager.get("backgrounds/ground"+mapVariant+".png", Texture.class));
			Obstacle2 obstacle = new Obstacle2(ground, getSpeedFactor(), Terrain.Ground, Integer.toString(mapVariant),"Landing");
			// Each new tile overlaps the previous one by 15 units; the first tile of a round
			// starts at 0.
			float x = (Obstacle2.lastObstacle == null ? 0 : Obstacle2.lastObstacle.getX() + Obstacle2.lastObstacle.getWidth() - 15);
			obstacle.collected = false;
			obstacle.setX(x);
			if (mapVariant == 1){
				obstacle.setY(34);					
				// Both variants set spacing to 60, and placeObstacle reads that value for obstacle
				// heights.
				GameConstants.spacing = 60;
			}else{
				obstacle.setY(37f);
				GameConstants.spacing = 60;
			}
			// Each tile links to the tile before it. lastObstacle is static, so it is shared by
			// every stage instance.
			obstacle.support = Obstacle2.lastObstacle;
			Obstacle2.lastObstacle = obstacle;

			groundTiles.add(obstacle);
			groundLayer.addActor(obstacle);
		}
	}

	// --- Collision detection helpers -----------------------------------------

	protected void checkFalling() {
		boolean checked = false;
		// Iterating a copy lets calls inside the loop change groundTiles without a
		// ConcurrentModificationException. Every tile is checked, with no early exit.
		ArrayList<Obstacle2> temp = new ArrayList<Obstacle2>(groundTiles);
		for (int i =temp.size()-1 ;i>=0; i--) {
			if (temp.get(i).checkPlayerLanding()) {
				checked = true;
			}			
		}
		// If no tile reported a landing, the panda is sent to fall, unless it is starting or still rising.
		if (checked == false) {
			// Rising states are excluded, so a jump or roll in progress is not cut short by a
			// fall.
			if (panda.state != PandaState.Starting && panda.state != PandaState.JumpUp && panda.state != PandaState.RollUp) {
				panda.fallDown();
			}
		}
	}

	protected void updateObstacles() {
		ArrayList<Monster> temp = new ArrayList<Monster>(obstacles);
		for (int i =temp.size()-1 ;i>=0; i--) {
			if (temp.get(i).checkCollision()) {
				// Checks the newest obstacles first and stops at the first one that reports a
				// collision.
				break;
			}
		}
	}

	private void buildHud() {
		TextureAtlas atlas = PandaGame.assetManager.get("dialog/dialog.pak", TextureAtlas.class);
		TextureActor2 bound = new TextureActor2(atlas.findRegion("btn_paused_score"));
		bound.setX(5);
		bound.setY(app.getCurrentLevel().getHeight() - bound.getHeight() - 5);
		bound.toFront();
		gameLayer.addActor(bound);
		currentLabel = new TextLabel("Current: " + app.getCurrentLevel().meters + "m", font);
		currentLabel.setPosition(20, bound.getY() + bound.getHeight() / 2 - currentLabel.getHeight() / 2 + 2);
		currentLabel.toFront();
		gameLayer.addActor(currentLabel);

		TextureActor2 bestBound = new TextureActor2(atlas.findRegion("btn_paused_score"));
		bestBound.setX(5);
		bestBound.setY(bound.getY() - bestBound.getHeight() - 5);
		bestBound.toFront();
		gameLayer.addActor(bestBound);
		// Placeholder text until refreshHud fills in the stored best.
		bestLabel = new TextLabel("Best: 000000m", font);
		bestLabel.setPosition(20, bestBound.getY() + bestBound.getHeight() / 2 - bestLabel.getHeight() / 2 + 2);
		bestLabel.toFront();
		gameLayer.addActor(bestLabel);

		bound = new TextureActor2(atlas.findRegion("btn_paused_score"));
		bound.setX(5);
		bound.setY(5);
		bound.toFront();
		gameLayer.addActor(bound);
		obstacleLabel = new TextLabel("Obstacles passed: " +app.getCurrentLevel().obstacleCount, font);
		obstacleLabel.setPosition(20, bound.getY() + bound.getHeight() / 2 - obstacleLabel.getHeight() / 2 + 2);
		obstacleLabel.toFront();
		gameLayer.addActor(obstacleLabel);

		bound = new TextureActor2(atlas.findRegion("btn_paused_score"));
		bound.setX(getWidth() - bound.getWidth() - 5);
		bound.setY(5);
		bound.toFront();
		gameLayer.addActor(bound);

		// Any difficulty other than the three named, including null, shows "Kid Mode".
		String modeString = difficulty == Difficulty.Beginner ? "Beginner Mode"
				: (difficulty == Difficulty.Professional ? "Professional Mode" : (difficulty == Difficulty.Madness ? "Madness Mode" : "Kid Mode"));
		TextLabel modeLabel = new TextLabel(modeString, font);
		modeLabel.setPosition(bound.getX() + 15, bound.getY() + bound.getHeight() / 2 - modeLabel.getHeight() / 2 + 2);
		modeLabel.toFront();
		gameLayer.addActor(modeLabel);
	}

	protected void buildLives() {
		TextureAtlas atlas = PandaGame.assetManager.get("dialog/dialog.pak", TextureAtlas.class);
		pauseButton = new MenuButton(atlas.findRegion("btn_paused_pause"));
		pauseButton.setX(getWidth() - (pauseButton.getWidth() + 40));
		pauseButton.setY(getHeight() - pauseButton.getHeight() - 3);
		pauseButton.setAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				pauseGame();
			}
		}));
		addActor(pauseButton);
		// x starts right of the pause button. Each icon steps left by its own width before it is
		// placed, so icon 0 is rightmost and icon 2 leftmost.
		float x = pauseButton.getX() + pauseButton.getWidth() + 32;
		// Icons are built only when the list is empty, which resetGame makes sure of at the start
		// of each round.
		if (lifeIcons.size() == 0) {
			for (int i = 0; i < 3; i++) {
				AnimatedSprite lifeIcon = new AnimatedSprite(Assets.iconAtlas.createSprites("icon_life"), 0.07f);
				lifeIcon.setAnimating(true);
				lifeIcon.setOneShot(false);
				x -= lifeIcon.getWidth();
				lifeIcon.setPosition(x, pauseButton.getY() - pauseButton.getHeight() / 2 - 14);
				lifeIcons.add(lifeIcon);
			}
		}
		// Adds one icon per remaining life, so lives must not exceed the three icons built.
		for (int i = 0; i < lives; i++) {
			addActor(lifeIcons.get(i));
		}
	}

	// --- HUD ------------------------------------------------------------------

	@Override
	public void addObstacles(int amount) {
		obstacleCount += amount;
		refreshHud();
	}

	@Override
	public void onLifeLost() {
		if (lives > 0) {
			// With 3 lives this is index 2, the leftmost icon. It plays its animation once before
			// the count drops.
			lifeIcons.get(lives - 1).setOneShot(true);
			lifeIcons.get(lives - 1).setAnimating(true);
			lives--;
		}
		// die runs when lives reach 0, and again on any later call while lives stay at 0.
		if(lives == 0){
			panda.die();
		}
	}

	@Override
	public void addMiss(int amount) {
		missCount += amount;
		refreshHud();
	}

	@Override
	public void refreshHud() {
		obstacleLabel.setText("Obstacles passed: " + Integer.toString(obstacleCount));
		currentLabel.setText("Current: "+ Integer.toString(meters) + " met");
		int iMode = Difficulty.toIndex(difficulty);
		// The best score is read from a key built from the difficulty index, for example "1_Score"
		// for Beginner, with 0 when it is missing.
		int best = PandaGame.prefs.getInt(iMode + "_Score", 0);
		bestLabel.setText("Best: " + Integer.toString(best) + " met");
	}

	// --- Pause / resume -------------------------------------------------------

	protected void pauseGame() {
		// Only Playing can pause, so a second press while Paused does not add the dialog again.
		if (state == GameState.Playing) {
			AudioManager.getInstance().updateMusic(Play, false);
			state = GameState.Paused;
			addActor(pauseMenu);
		}
	}

	// --- Game-over hook -------------------------------------------------------

	@Override
	public void onGameOver() {
		AudioManager.getInstance().updateMusic(Play, false);
		// A new dialog is created for each game over.
		gameOverDialog = new WinDialog(this);
		addActor(gameOverDialog);
	}

	// --- Input ---------------------------------------------------------------

	// touch handler: left half of the screen slides, right half jumps
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Actors get the touch first; their result is ignored and the method always returns true.
		super.touchDown(screenX, screenY, pointer, button);
		onTouchAt(screenX, screenY);
		if (!pauseButton.handleTouch(touchPoint.x, touchPoint.y)) {
			if (state == GameState.Playing) {
				// The first touch removes the help overlay and resets the panda to None, and the
				// same touch still dodges or rolls below.
				if (helpGroup != null) {
					helpGroup.remove();
					helpGroup = null;
					app.getCurrentLevel().panda.state = PandaState.None;
				}
				if (panda != null && panda.state != PandaState.Starting) {
					// touchPoint is in world coordinates, so the split is at half the stage width.
					if (touchPoint.x <= getWidth() / 2) {
						AudioManager.getInstance().playSound(PANDA_DOWN);
						panda.dodge();
					} else {
						// A right-side touch during a dodge ends the dodge before the roll starts.
						if (panda != null && panda.state == PandaState.Dodge) {
							panda.endDodge();
						}
						AudioManager.getInstance().playSound(PANDA_JUMP);
						panda.roll();
					}
				}
			}
		}
		return true;
	}

	@Override
	public boolean keyDown(int keycode) {
		if (keycode == Keys.BACK) {
			// Back while Paused resumes play: the state returns to Playing, the music update is
			// called with true, and the dialog is removed.
			if (state == GameState.Paused) {		
				state = GameState.Playing;
				AudioManager.getInstance().updateMusic(Play, true);
				pauseMenu.remove();
			} else if (state == GameState.GameOver || state == GameState.None) {
				// None follows a game over once onGameOver has run, so in both states the back key
				// leaves for the main screen.
				ScreenManager.getInstance().show(ScreenType.MAIN);
			} else {
				previousState = state;
				// pauseGame acts only in Playing, so in a state such as Loading this only records
				// previousState.
				pauseGame();
			}
		}
		// Always consumes the key, unlike the base handler, which returns false.
		return true;
	}

	@Override
	public void onPause() {
		if (state == GameState.Playing) {
			previousState = state;
			pauseGame();
		}
	}

	

}
