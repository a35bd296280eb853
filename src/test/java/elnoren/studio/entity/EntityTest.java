/*
 * Exercises Entity's speed clamps and ground timer directly, then builds a GameWorld with static
 * bodies and drives ContactResolver.resolveMovement on one moving body at a time. Each contact
 * test places the mover already overlapping a static body and calls refreshNeighbors before
 * resolving. It then checks position, velocity, parent and the onCollide callback. The resolver is
 * private to the world and is reached through Peek by field name, so renaming that field breaks
 * these tests.
 */
package elnoren.studio.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import elnoren.studio.phone.Peek;
import elnoren.studio.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Movement clamps, the ground timer and how contacts resolve, which the level's bodies rest on. */
@RunWith(RobolectricTestRunner.class)
public class EntityTest {

	/**
	 * Sets size before position; the tests treat x and y as the centre, so a 100 by 100 box at 0,0
	 * spans -50 to 50 on both axes.
	 */
	private static Entity box(float width, float height, float x, float y) {
		Entity e = new Entity();
		e.setSize(width, height);
		e.setPosition(x, y);
		return e;
	}

	@Test
	public void speedLimitsClampTheFrameMovementAndTheVelocity() {
		Entity e = new Entity();
		e.maxHorizontalSpeed = 200;
		e.setVelocity(1000, 0);
		// The step uses the clamped speed, not the requested 1000: 200 * 0.05 s = 10.
		e.update(0.05f);
		assertEquals(10, e.getX(), 0.001);
		assertEquals(200, e.velocity.x, 0);

		e.terminalVelocity = -500;
		e.setVelocity(0, -1000);
		// The downward speed is cut to terminalVelocity: -500 * 0.02 s = -10.
		e.update(0.02f);
		assertEquals(-10, e.getY(), 0.001);
		assertEquals(-500, e.velocity.y, 0);

		e.maxVerticalSpeed = 100;
		e.setVelocity(0, 1000);
		// Upward speed is capped by maxVerticalSpeed: 100 * 0.1 s = 10 lifts y from the previous
		// -10 back to 0.
		e.update(0.1f);
		assertEquals(0, e.getY(), 0.001);
		assertEquals(100, e.velocity.y, 0);
	}

	@Test
	public void landingStartsTheGroundTimerButASideContactDoesNot() {
		Entity e = new Entity();
		Entity below = new Entity();
		below.setPosition(0, -40);
		// A body directly below starts the ground timer, so e counts as grounded although it never
		// moved.
		e.checkLanding(below);
		assertFalse(e.isAirborne());
		e.update(0.2f);
		assertFalse(e.isAirborne());
		// After 0.2 s it is still grounded, and 0.3 s in all ends the timer, so the timer's length
		// lies between those totals.
		e.update(0.1f);
		assertTrue(e.isAirborne());

		// Shifted 33.5 to the side, the same body is a side contact and does not ground e.
		below.setPosition(33.5f, -40);
		e.checkLanding(below);
		assertTrue(e.isAirborne());

		below.setPosition(0, -40);
		e.checkLanding(below);
		// An upward velocity makes it airborne even while the timer is still running.
		e.setVelocityY(10);
		assertTrue(e.isAirborne());
	}

	@Test
	public void aBodyLandsOnTopButIsStoppedByAWall() {
		Phone.launch();
		GameWorld world = new GameWorld();
		ContactResolver resolver = (ContactResolver) Peek.get(world, "resolver");
		Entity block = box(100, 100, 0, 0);
		world.addBodyFlagged(block, true);
		Entity[] hit = {null};
		Entity mover = new Entity() {
			@Override
			public void onCollide(Entity e) {
				hit[0] = e;
			}
		};
		mover.setSize(20, 20);
		world.addBody(mover);

		// The block's top is at 50 and the 20-high mover's bottom is at 49, so it starts 1 unit
		// inside and moves down 1.6 this step.
		mover.setPosition(0, 59);
		mover.setVelocity(0, -100);
		mover.refreshNeighbors();
		resolver.resolveMovement(mover, 0.016f);
		// Landing sets parent and grounds the mover without calling onCollide, and the downward
		// 100 comes out as an upward 50.
		assertNull(hit[0]);
		assertEquals(50, mover.velocity.y, 0.01);
		assertTrue(mover.getBottom() >= 50 - 0.001);
		assertEquals(0, mover.getX(), 0.001);
		assertSame(block, mover.parent);
		assertFalse(mover.isAirborne());

		// The right edge at -49 overlaps the block's left edge at -50 while moving right. This
		// side hit calls onCollide, turns velocity.x into -50 and leaves y alone.
		mover.setPosition(-59, 0);
		mover.setVelocity(100, 0);
		mover.refreshNeighbors();
		resolver.resolveMovement(mover, 0.016f);
		assertSame(block, hit[0]);
		assertEquals(-50, mover.velocity.x, 0.01);
		assertTrue(mover.getRight() <= -50 + 0.001);
		assertEquals(0, mover.getY(), 0.001);
	}

	@Test
	public void aBodyAtAStepIsFreedFromBothOfItsBlocks() {
		Phone.launch();
		GameWorld world = new GameWorld();
		// lower spans x 0..100 and y -100..0, while upper spans x 10..110 and y 0..100, forming a
		// step at y 0.
		Entity lower = box(100, 100, 50, -50);
		world.addBodyFlagged(lower, true);
		Entity upper = box(100, 100, 60, 50);
		world.addBodyFlagged(upper, true);
		Entity mover = box(30, 20, 0, 0);
		world.addBody(mover);

		// The mover spans x -17..13 and y -5..15, overlapping both blocks at once; after one
		// resolve it must overlap neither.
		mover.setPosition(-2, 5);
		mover.setVelocity(100, -100);
		mover.refreshNeighbors();
		((ContactResolver) Peek.get(world, "resolver")).resolveMovement(mover, 0.016f);
		assertFalse(lower.collidesWith(mover));
		assertFalse(upper.collidesWith(mover));
	}

	@Test
	public void aPolygonIsLandedOnAndPushesARisingBodyBackDown() throws InterruptedException {
		Phone.launch();
		GameWorld world = new GameWorld();
		PolygonEntity ramp = new PolygonEntity();
		// The sloped edge rises from (-50,-50) to (50,0), so under the mover it lies at y -20 for
		// x 10, -15 for x 20 and -10 for x 30.
		ramp.getPolygon().setVertices(new float[] {-50, -50, 50, 0, 50, -50});
		ramp.setPosition(0, 0);
		world.addBodyFlagged(ramp, true);
		Entity mover = box(20, 20, 0, 0);
		world.addBody(mover);
		ContactResolver resolver = (ContactResolver) Peek.get(world, "resolver");

		// The mover spans x 10..30 and y -15..5, cutting the slope; it must be lifted straight up,
		// clear of the slope but with its bottom still under -9.
		mover.setPosition(20, -5);
		mover.setVelocity(0, -100);
		mover.refreshNeighbors();
		resolver.resolveMovement(mover, 0.016f);
		assertFalse(ramp.collidesWith(mover));
		assertTrue(mover.getBottom() < -9);
		assertEquals(20, mover.getX(), 0.001);
		assertEquals(50, mover.velocity.y, 0.01);
		assertSame(ramp, mover.parent);

		// The top, at -49, is 1 unit above the ramp's flat bottom at -50 while the mover moves up.
		mover.setPosition(0, -59);
		mover.setVelocity(0, 100);
		mover.refreshNeighbors();
		// Resolving on a daemon thread joined for at most 10 s lets a resolve that never returns
		// fail the isAlive check instead of hanging the run.
		Thread rising = new Thread(() -> resolver.resolveMovement(mover, 0.016f));
		rising.setDaemon(true);
		rising.start();
		rising.join(10000);
		assertFalse(rising.isAlive());
		assertFalse(ramp.collidesWith(mover));
		// It is pushed down out of the ramp by little more than 1 unit, and its upward 100 becomes
		// a downward 50.
		assertTrue(mover.getTop() > -51);
		assertEquals(-50, mover.velocity.y, 0.01);
	}
}
