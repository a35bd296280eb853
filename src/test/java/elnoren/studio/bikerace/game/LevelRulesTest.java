/*
 * Checks the level's rules directly on a running GameScreen by calling its methods and reading and
 * setting its fields through Peek. Covered here are coin ticks and their awards, the tick timer's
 * pacing, pickups and hits, difficulty tiers, jump strength, firing with no ammo and building
 * layout. The last test checks the pause panel's slide. Each test starts from a freshly started
 * level that has run for 0.5 s. Ammo starts at 10 and gems at 3 there, as the first award checks
 * show.
 */
package elnoren.studio.bikerace.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import elnoren.studio.ValueEvent;
import elnoren.studio.bikerace.PauseDialog;
import elnoren.studio.phone.Peek;
import elnoren.studio.phone.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the level's jobs rest on: awards, pickups, difficulty, jumps, hits and layout. */
@RunWith(RobolectricTestRunner.class)
public class LevelRulesTest {
	private Phone phone;
	private GameScreen screen;
	private Player player;

	@Before
	public void startLevel() {
		phone = Peek.levelStarted();
		screen = (GameScreen) phone.screen();
		player = screen.player;
		phone.waitSeconds(0.5);
	}

	private int ammo() {
		return (Integer) Peek.get(screen, "ammo");
	}

	private int ticks() {
		return (Integer) Peek.get(screen, "collectedCoins");
	}

	private BonusItem block(int type) {
		// A block is taken from the screen's pickup pool and placed 300 px ahead of the rider at
		// the rider's height, so a test can collect it before the rider reaches it.
		BonusItem item = ((Pool<BonusItem>) Peek.get(screen, "pickupPool")).obtain();
		item.showBonus(type);
		item.setPosition(player.getX() + 300, player.getY());
		screen.addBodyFlagged(item, true);
		return item;
	}

	@Test
	public void everyTenthCoinGivesAmmoAndTheTwentyFifthAGemAStepThatGrowsWithTheGemsHeld() {
		// Nine ticks leave ammo at 10, and the tenth adds 10 to make 20, which the HUD shows as
		// the coin count "10".
		for (int i = 0; i < 9; i++)
			screen.awardTick();
		assertEquals(10, ammo());
		screen.awardTick();
		assertEquals(20, ammo());
		assertTrue(phone.show().contains("\"10\""));
		for (int i = 0; i < 14; i++)
			screen.awardTick();
		assertEquals(3, screen.gems);
		// The 25th tick raises gems from 3 to 4, and by then ticks 10 and 20 have brought ammo to
		// 30.
		screen.awardTick();
		assertEquals(4, screen.gems);
		assertEquals(30, ammo());

		// With 6 gems held, ticks 26 to 36 give none, and the next gem comes on tick 37.
		screen.gems = 6;
		for (int i = 0; i < 11; i++)
			screen.awardTick();
		assertEquals(6, screen.gems);
		screen.awardTick();
		assertEquals(7, screen.gems);
	}

	@Test
	public void theTickTimerTicksAtOnceThenEveryTenthOfASecond() {
		TickTimer timer = new TickTimer(screen);
		// With count 0 the timer does nothing, however much time passes.
		timer.update(1);
		assertEquals(0, ticks());
		timer.addCount(3);
		// addCount resets timeLeft to 0, so even a zero delta brings it to the threshold and fires
		// the first tick.
		timer.update(0);
		assertEquals(1, ticks());
		// Two 0.05 s steps use up the 0.1 s interval, so the second tick comes on the second step.
		timer.update(0.05f);
		assertEquals(1, ticks());
		timer.update(0.05f);
		assertEquals(2, ticks());
		timer.update(0.1f);
		// The third tick empties count, so the last update fires nothing.
		timer.update(0.1f);
		assertEquals(3, ticks());
	}

	@Test
	public void eachBlockTypeShotOrRunIntoGivesItsBonusUnlessTheRiderIsHurt() {
		// collectPickup is the path taken when a block is shot, and onCollide the path taken when
		// the rider runs into it. Both add 10 ammo without hurting the rider.
		screen.collectPickup(block(BonusItem.ammoBonusType));
		assertEquals(20, ammo());
		player.onCollide(block(BonusItem.ammoBonusType));
		assertEquals(30, ammo());
		assertFalse(player.isHurt());
		screen.collectPickup(block(BonusItem.gemBonusType));
		assertEquals(4, screen.gems);
		screen.collectPickup(block(BonusItem.coinBonusType));
		// The coin block queues 10 ticks, the first at once and the rest 0.1 s apart, so 1.2 s
		// covers all of them.
		phone.waitSeconds(1.2);
		assertEquals(10, ticks());

		screen.collectPickup(block(BonusItem.invincibleBonusType));
		assertTrue(Peek.music("musics/invincible.ogg").isPlaying());
		phone.waitSeconds(0.05);
		// While invincible, the rider's alpha is no longer 1.
		assertNotEquals(1, player.getColor().a, 0);
		Building wall = ((Array<Building>) Peek.get(screen, "platforms")).get(1);
		player.onCollide(wall);
		assertFalse(player.isHurt());
		// Hitting a wall while invincible sets the rider on that building's roof, at its top plus
		// half the rider's height plus 1.
		assertEquals(wall.getTop() + player.getHeight() / 2 + 1, player.getY(), 0.001);

		player.setInvincibleTime(0);
		// Once the rider is hurt, the ammo block adds nothing.
		player.onEnemyBullet(new EnemyBullet(screen));
		int ammo = ammo();
		screen.collectPickup(block(BonusItem.ammoBonusType));
		assertEquals(ammo, ammo());
	}

	@Test
	public void aBombHurtsTheRiderUnlessInvincible() {
		player.setInvincibleTime(1);
		player.onEnemyBullet(new EnemyBullet(screen));
		assertFalse(player.isHurt());
		player.setInvincibleTime(0);
		player.onEnemyBullet(new EnemyBullet(screen));
		assertTrue(player.isHurt());
		// A hurt rider leaves the screen in state 3.
		assertEquals(3, screen.state);
	}

	@Test
	public void theRidersTouchKillsADogAndDogsStopJumpingOnceTheRiderIsHurt() {
		Dog dog = ((Pool<Dog>) Peek.get(screen, "dogPool")).obtain();
		dog.setPosition(player.getX() + 40, player.getY());
		Peek.call(screen, "addEnemy", dog);
		// A dog 40 px ahead is reached within one frame and dies, showing the "plak" text.
		phone.frame();
		assertTrue(dog.isDead());
		assertTrue(phone.show().contains("plak"));

		Dog other = ((Pool<Dog>) Peek.get(screen, "dogPool")).obtain();
		other.setPosition(600, 170);
		Peek.call(screen, "addEnemy", other);
		player.onEnemyBullet(new EnemyBullet(screen));
		Peek.set(other, "actionTimer", 0f);
		other.onTick(0.02f);
		// After the rider is hurt, one tick sets the dog's action timer above 100.
		assertTrue((Float) Peek.get(other, "actionTimer") > 100);
	}

	@Test
	public void difficultyTiersRiseWithDistanceAndStayRaised() {
		int[] levels = new int[5];
		// Each x lies just past a 3000 px step, giving tiers 0 to 4.
		float[] xs = {0, 3001, 6001, 9001, 12001};
		for (int i = 0; i < xs.length; i++) {
			player.setX(xs[i]);
			levels[i] = (Integer) Peek.call(screen, "computeDifficultyLevel");
			player.launch();
			if (i == 1) {
				// At tier 1, after launch, gapMin is 100 and the rider's speed is 300.
				assertEquals(100, (Float) Peek.get(screen, "gapMin"), 0);
				assertEquals(300, player.velocity.x, 0.01);
			}
			if (i == 2)
				assertEquals(0.5f, (Float) Peek.get(screen, "enemyChance"), 0);
		}
		assertEquals("[0, 1, 2, 3, 4]", java.util.Arrays.toString(levels));
		// After the tier-4 launch, the speed is 325.
		assertEquals(325, player.velocity.x, 0.01);
		player.setX(0);
		// The tier is worked out from x alone. Back at x 0 it reads 0, and gapMin and enemyChance
		// read 170 and 0.8.
		assertEquals(0, (int) (Integer) Peek.call(screen, "computeDifficultyLevel"));
		assertEquals(170, (Float) Peek.get(screen, "gapMin"), 0);
		assertEquals(0.8f, (Float) Peek.get(screen, "enemyChance"), 0);
	}

	@Test
	public void aJumpNeedsARoofAndItsStrengthIsClamped() {
		assertFalse(player.isAirborne());
		// Strength 5 is clamped to the 600 maximum.
		player.jump(5);
		assertEquals(600, player.velocity.y, 0);
		// A second jump while airborne leaves the upward speed unchanged.
		player.jump(0.1f);
		assertEquals(600, player.velocity.y, 0);
		phone.waitSeconds(2);
		// After 2 s the rider has landed, and strength 0.1 is raised to the 300 minimum.
		player.jump(0.1f);
		assertEquals(300, player.velocity.y, 0);
	}

	@Test
	public void noAmmoFiresNothing() {
		Peek.set(screen, "ammo", 0);
		phone.key(KeyEvent.KEYCODE_L, 0);
		assertEquals(0, ammo());
		for (Object body : (Array<?>) Peek.get(screen, "bodies"))
			assertFalse(body instanceof Bullet);
	}

	@Test
	public void buildingsGetWholeSectionsWithAColumnOfWindowRowsEach() {
		Building building = new Building();
		building.setSize(800, 300);
		Peek.call(screen, "fitPlatform", building);
		// The 800 px request is cut to whole sections: 45 + 6 × 106 + 100 = 781 px.
		assertEquals(45 + 6 * 106 + 100, building.getWidth(), 0);
		// There is one base child plus six sections with three window rows each.
		assertEquals(1 + 6 * 3, building.getChildren().size);
		assertEquals(50 - building.getWidth() / 2, building.getChildren().get(1).getX(), 0.001);
		// The first window sits two 106 px rows below the last one, and both are offset from half
		// the 300 px height by 81 and 65.
		assertEquals(150 - 2 * 106 - 81 - 65, building.getChildren().get(1).getY(), 0.001);
		assertEquals(150 - 81 - 65, building.getChildren().peek().getY(), 0.001);
		building.reset();
		assertEquals(1, building.getChildren().size);
	}

	@Test
	public void aPanelSlidesUpWhenShownAndRemovesItselfOnceHidden() {
		PauseDialog dialog = new PauseDialog();
		Group parent = new Group();
		parent.addActor(dialog);
		int[] closed = {-1};
		dialog.addListener((Event e) -> {
			closed[0] = ((ValueEvent) e).getValue();
			return true;
		});
		dialog.show();
		// show places the panel at -350, and it reaches 0 after 0.3 s.
		assertEquals(-350, dialog.getY(), 0.001);
		dialog.act(0.3f);
		assertEquals(0, dialog.getY(), 0.001);
		dialog.hide();
		dialog.act(0.15f);
		// Halfway through the 0.3 s hide the panel is still attached. It removes itself and fires
		// value 0 only once the slide has finished.
		assertTrue(dialog.hasParent());
		dialog.act(0.15f);
		dialog.act(0.01f);
		assertFalse(dialog.hasParent());
		assertEquals(0, closed[0]);
	}
}
