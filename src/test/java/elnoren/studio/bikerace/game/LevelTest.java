/*
 * Plays the level through the phone, starting from the main menu, and checks what the player sees
 * and what the screen stores. Helpers count the bodies still attached to the stage and find
 * dialogs on the top stage. dieAtAWall runs frames until the rider hits a wall. The tests cover
 * running over generated buildings, jump charging, ducking, firing, coins, blocks, dogs, the
 * revive dialog's three outcomes, pausing in three ways and the HUD text. Screen states seen here
 * are 1 while running, 2 while paused or waiting, and 3 once hurt.
 */
package elnoren.studio.bikerace.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import elnoren.studio.bikerace.PauseDialog;
import elnoren.studio.bikerace.RaceGame;
import elnoren.studio.bikerace.ReviveDialog;
import elnoren.studio.bikerace.levelstart.LevelStartScreen;
import elnoren.studio.entity.Entity;
import elnoren.studio.phone.Peek;
import elnoren.studio.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The level, played through the phone from the main menu (JOBS 11-22). */
@RunWith(RobolectricTestRunner.class)
public class LevelTest {
	private Phone phone;
	private GameScreen screen;
	private Player player;

	private void startLevel() {
		phone = Peek.levelStarted();
		screen = (GameScreen) phone.screen();
		player = screen.player;
	}

	private int count(Class<?> type) {
		int n = 0;
		// Bodies that are no longer attached to a parent are not counted.
		for (Entity e : (Array<Entity>) Peek.get(screen, "bodies"))
			if (type.isInstance(e) && e.hasParent())
				n++;
		return n;
	}

	private int ammo() {
		return (Integer) Peek.get(screen, "ammo");
	}

	private int ticks() {
		return (Integer) Peek.get(screen, "collectedCoins");
	}

	private Actor onTopStage(Class<?> type) {
		for (Actor a : ((Stage) Peek.get(screen, "topStage")).getActors())
			if (type.isInstance(a))
				return a;
		return null;
	}

	private void dieAtAWall() {
		// The loop is capped at 600 frames so the test fails instead of hanging if no wall is hit.
		for (int i = 0; i < 600 && screen.state != 3; i++)
			phone.frame();
		assertEquals(3, screen.state);
	}

	@Test
	public void theRiderRunsOnOverBuildingsLaidOutAheadAndTheDifficultyRises() {
		startLevel();
		Array<Building> platforms = (Array<Building>) Peek.get(screen, "platforms");
		for (int i = 1; i < platforms.size; i++) {
			// Each gap between neighbouring buildings is at least 50 px, and each building has
			// windows besides its base.
			assertTrue(platforms.get(i).getLeft() - platforms.get(i - 1).getRight() >= 50);
			assertTrue(platforms.get(i).getChildren().size > 1);
		}
		// An invincibility block on the way sets its own 10 s, so the test keeps renewing it.
		for (int second = 0; second < 45; second++) {
			player.setInvincibleTime(1000);
			phone.waitSeconds(1);
		}
		assertTrue(player.getX() > 11000);
		// After 45 s, past 11000 px, the buildings left behind have been dropped. All remaining
		// ones end within 2000 px behind the camera's left edge, and the last one reaches at least
		// 500 px past the rider.
		assertTrue(platforms.first().getLeft() > 0);
		for (Building b : platforms)
			assertTrue(b.getRight() > screen.cameraFollower.getLeft() - 2000);
		assertTrue(platforms.peek().getRight() > player.getX() + 500);
		assertTrue((Integer) Peek.get(screen, "difficultyLevel") >= 2);
		assertTrue(player.velocity.x >= 300);
	}

	@Test
	public void holdingJumpChargesTheGaugeAndReleasingJumps() {
		startLevel();
		phone.waitSeconds(0.5);
		phone.keyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
		// Holding A for 0.2 s shows the charge gauge.
		phone.waitSeconds(0.2);
		GaugeBar gauge = (GaugeBar) Peek.get(screen, "chargeBar");
		assertTrue(gauge.isVisible());
		phone.keyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A);
		phone.frame();
		assertFalse(gauge.isVisible());
		// Releasing before a full charge gives an upward speed strictly between the 300 minimum
		// and the 600 maximum.
		assertTrue(player.velocity.y > 300 && player.velocity.y < 600);
	}

	@Test
	public void duckingMakesTheRiderLowAndLongWhileHeld() {
		startLevel();
		phone.waitSeconds(0.5);
		// 159,423 is the duck control. While it is held the rider is 140 × 35 instead of 70 px
		// tall.
		phone.touch(MotionEvent.ACTION_DOWN, 159, 423);
		phone.waitSeconds(0.3);
		assertTrue(player.isDucking());
		assertEquals(35, player.getHeight(), 0);
		assertEquals(140, player.getWidth(), 0);
		phone.touch(MotionEvent.ACTION_UP, 159, 423);
		phone.waitSeconds(0.3);
		assertFalse(player.isDucking());
		assertEquals(70, player.getHeight(), 0);
	}

	@Test
	public void firingShootsOneBulletAPressAndCountsTheAmmoDown() {
		startLevel();
		// One press of L fires one bullet, taking ammo from 10 to 9.
		phone.key(KeyEvent.KEYCODE_L, 0.5);
		assertEquals(9, ammo());
		assertEquals(1, count(Bullet.class));
		// Holding the on-screen fire control at 743,423 for 0.1 s fires only one more shot.
		phone.hold(743, 423, 0.1);
		assertEquals(8, ammo());
		assertEquals("8", ((ScoreBox) Peek.get(screen, "ammoIcon")).label.getText().toString());
	}

	@Test
	public void touchingACoinCollectsIt() {
		startLevel();
		phone.waitSeconds(0.5);
		Coin coin = ((Pool<Coin>) Peek.get(screen, "coinPool")).obtain();
		// A coin 70 px ahead is collected within 0.3 s, detached from the stage and counted once
		// on the HUD.
		coin.setPosition(player.getX() + 70, player.getY());
		Peek.call(screen, "addCoin", coin);
		phone.waitSeconds(0.3);
		assertEquals(1, ticks());
		assertFalse(coin.hasParent());
		assertTrue(phone.show().contains("\"1\", coin_icon"));
	}

	@Test
	public void aBulletThatHitsABlockCollectsIt() {
		startLevel();
		phone.waitSeconds(0.5);
		BonusItem block = ((Pool<BonusItem>) Peek.get(screen, "pickupPool")).obtain();
		block.showBonus(BonusItem.ammoBonusType);
		// The block is 100 px ahead of the rider's right edge, so the bullet reaches it within
		// 0.15 s.
		block.setPosition(player.getRight() + 100, player.getY());
		screen.addBodyFlagged(block, true);
		phone.key(KeyEvent.KEYCODE_L, 0);
		phone.waitSeconds(0.15);
		assertFalse(block.hasParent());
		// The shot costs one ammo and the block gives ten, leaving 19. Breaking the block adds
		// crates.
		assertEquals(19, ammo());
		assertTrue(count(Crate.class) > 0);
	}

	@Test
	public void aDogShootsBombsAndDiesWhenShot() {
		startLevel();
		// A long invincibility keeps the dog's bomb from ending the run.
		player.setInvincibleTime(100);
		phone.waitSeconds(0.5);
		Dog dog = ((Pool<Dog>) Peek.get(screen, "dogPool")).obtain();
		// On the first roof, jumping before the rider reaches it.
		dog.setPosition(600, 170);
		// An action timer of 0.2 lets the dog act soon after it is added, and the loop waits up to
		// 150 frames for the first bomb.
		Peek.set(dog, "actionTimer", 0.2f);
		Peek.call(screen, "addEnemy", dog);
		for (int i = 0; i < 150 && count(EnemyBullet.class) == 0; i++)
			phone.frame();
		assertEquals(1, count(EnemyBullet.class));
		phone.key(KeyEvent.KEYCODE_L, 0);
		for (int i = 0; i < 60 && !dog.isDead(); i++)
			phone.frame();
		assertTrue(dog.isDead());
		assertTrue(phone.show().contains("plak"));
	}

	@Test
	public void runningIntoAWallHurtsAndTheReviveDialogShowsTheDistanceASecondLater() {
		startLevel();
		dieAtAWall();
		assertTrue(player.isHurt());
		// The revive dialog is absent 0.9 s after the hit and present by 1.1 s, and it shows the
		// whole metres run.
		phone.waitSeconds(0.9);
		assertEquals(null, onTopStage(ReviveDialog.class));
		phone.waitSeconds(0.2);
		ReviveDialog dialog = (ReviveDialog) onTopStage(ReviveDialog.class);
		assertEquals((int) screen.distance + " m", ((Label) Peek.get(dialog, "distanceLabel")).getText().toString());
	}

	@Test
	public void aGemRevivesTheRiderWhereItFell() {
		startLevel();
		dieAtAWall();
		phone.waitSeconds(1.5);
		// 400,295 is the revive control. With 3 gems, one is spent, both the screen and the stored
		// count drop to 2, and the rider returns near savedX with more than 2.5 s of
		// invincibility.
		phone.tap(400, 295);
		phone.waitSeconds(0.4);
		assertEquals(1, screen.state);
		assertFalse(player.isHurt());
		assertEquals(screen.savedX, player.getX(), 30);
		assertEquals(2, RaceGame.gameData.getGems());
		assertEquals(2, screen.gems);
		assertTrue((Float) Peek.get(player, "invincibleTime") > 2.5f);
	}

	@Test
	public void withoutAGemReviveSaysNoGem() {
		phone = Peek.loadedGame();
		// Gems are set to 0 before the level is entered, so the revive click replaces the control
		// with the "no gem" label and the screen stays in state 2.
		RaceGame.gameData.setGems(0);
		phone.tap(400, 240);
		phone.tap(400, 240);
		screen = (GameScreen) phone.screen();
		dieAtAWall();
		phone.waitSeconds(1.5);
		phone.tap(400, 295);
		phone.waitSeconds(0.4);
		assertEquals(2, screen.state);
		assertTrue(phone.show().contains("\"no gem\""));
		assertFalse(phone.show().contains("out/revive_btn"));
	}

	@Test
	public void quittingTheReviveDialogSavesAndShowsAnInterstitial() {
		startLevel();
		dieAtAWall();
		phone.waitSeconds(1.5);
		int distance = (int) screen.distance;
		assertTrue(distance > 0);
		// 400,435 is the quit control. It saves the distance as the checkpoint, keeps the 3 gems,
		// shows an interstitial and returns to the level start.
		phone.tap(400, 435);
		phone.frame();
		assertTrue(phone.screen() instanceof LevelStartScreen);
		assertEquals(distance, RaceGame.gameData.getCheckpoint());
		assertEquals(3, RaceGame.gameData.getGems());
		assertTrue(Peek.logged("Ads", "interstitial interstitial-ad-unit shown"));
	}

	@Test
	public void thePauseButtonFreezesTheWorldAndResumeContinues() {
		startLevel();
		// 761,32 is the pause button. While paused, the rider's x does not change.
		phone.tap(761, 32);
		phone.waitSeconds(0.5);
		assertEquals(2, screen.state);
		assertTrue(onTopStage(PauseDialog.class) != null);
		float x = player.getX();
		phone.waitSeconds(0.5);
		assertEquals(x, player.getX(), 0);
		// 400,410 on the pause panel resumes, and the panel is removed from the top stage.
		phone.tap(400, 410);
		phone.waitSeconds(0.5);
		assertEquals(1, screen.state);
		assertEquals(null, onTopStage(PauseDialog.class));
		assertTrue(player.getX() > x);
	}

	@Test
	public void backPausesAndQuitLeavesForTheLevelStart() {
		startLevel();
		phone.key(KeyEvent.KEYCODE_BACK, 0);
		phone.waitSeconds(0.5);
		assertTrue(onTopStage(PauseDialog.class) != null);
		// 400,345 on the pause panel quits to the level start.
		phone.tap(400, 345);
		assertTrue(phone.screen() instanceof LevelStartScreen);
	}

	@Test
	public void goingToTheBackgroundPausesAndPFreezesWithoutTheDialog() {
		startLevel();
		// Going to the background and back leaves the level paused, with the panel shown.
		phone.background();
		phone.foreground();
		assertEquals(2, screen.state);
		assertTrue(onTopStage(PauseDialog.class) != null);

		startLevel();
		// P toggles the pause without showing the panel, and a second P resumes.
		phone.key(KeyEvent.KEYCODE_P, 0);
		assertEquals(2, screen.state);
		assertEquals(null, onTopStage(PauseDialog.class));
		float x = player.getX();
		phone.waitSeconds(0.5);
		assertEquals(x, player.getX(), 0);
		phone.key(KeyEvent.KEYCODE_P, 0);
		assertEquals(1, screen.state);
	}

	@Test
	public void theHudKeepsDistanceCoinsAmmoAndGemsCurrent() {
		startLevel();
		phone.waitSeconds(2);
		screen.awardTick();
		phone.key(KeyEvent.KEYCODE_L, 0);
		String hud = phone.show();
		assertNotEquals(0, (int) screen.distance);
		// The HUD text reads in order: distance, coin count with its icon, the pause button, ammo
		// 9 after one shot with its icon, then gems.
		assertTrue(hud, hud.contains("\"" + (int) screen.distance + " m\", \"1\", coin_icon, pause_btn, \"9\", bullet_icon, \"3\", gem"));
	}
}
