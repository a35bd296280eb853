/*
 * A scene2d Group that carries its own physics state. update integrates acceleration into velocity
 * and velocity into a per-frame movement, clamps that movement by the speed limits and adds parent
 * motion. It then writes the result to both the position vector and the actor coordinates. The
 * position overrides and syncHitBox keep the actor coordinates, the position vector and the
 * rectangular hit box in step, with the hit box centered on the actor's x and y. shapeType selects
 * the geometry that contact tests, edge getters, culling and debug drawing use. With a GameWorld
 * set, update gathers neighbors again whenever the entity drifts far from where it last gathered
 * them. Events are sent through a pool shared by all entities.
 */
package elnoren.studio.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import elnoren.studio.ValueEvent;
import elnoren.studio.game.OffsetActor;

/**
 * <p>
 *     Basic game object with velocity based movement, optional parent movement,
 *     contact detection (rectangular, circular or polygonal), camera culling and
 *     neighbor gathering through its GameWorld.
 * </p>
 */
public class Entity extends Group {

    /**
     * Shared by every Entity; sendEvent takes an event from it and returns the event right after
     * firing.
     */
    private static Pool<ValueEvent> eventPool = new EntityEventPool();

    /** Shape of this hit box: 0 for a rectangle, 1 for a circle, 2 for a polygon */
    protected int shapeType = 0;
    /** Bounding box for this entity */
    protected Rectangle bounds;
    /** Texture outlining the hit box in debug mode **/
    protected Texture debugTexture;
    /** Whether this entity is culled from the camera view (see draw method) */
    protected boolean culled;
    /** Always force this entity to be considered culled */
    public boolean forceCulled;
    /** Entity whose velocity may be added to this entity's movement */
    protected Entity parent;
    /** Whether this entity is never culled */
    protected boolean alwaysVisible;
    /** Default size of this entity in world units */
    public float baseWidth = 32;
    /** Default height of this entity in world units **/
    public float baseHeight = 32;
    /** Overall radius in world units **/
    public float radius = 32;
    /** When true, neighbors are not refreshed during update **/
    public boolean paused = false;
    /** Whether this entity is kinematic */
    public boolean kinematic = false;
    /** Whether this entity is solid */
    public boolean solid = false;
    /** While above 0, this entity counts as landed and not airborne. */
    private float groundTimer = 0;
    /** Defines the bounciness of this entity **/
    public float bounciness = .5f;
    /** Define an opposing force relative to current movement on the x axis. */
    public float groundFriction = 0;
    /** Define an opposing force relative to current movement on x and y axis. */
    public float airFriction = 0;
    /** Define an opposing force relative to current angular velocity */
    public float angularDrag = 0;
    /** Whether friction is enabled */
    protected boolean frictionEnabled = true;
    /** Weight specific to this entity */
    protected float weight = 1;
    /** Maximum speed to allow this entity to move horizontally */
    protected float maxHorizontalSpeed = 0;
    /** Maximum speed to allow this entity to move vertically */
    protected float maxVerticalSpeed = 0;
    /** Maximum falling speed, as a negative value; 0 disables it. */
    protected float terminalVelocity = 0;
    /** Density specific to this entity */
    protected float density = 1;
    /** Whether the parent's velocity is added to this entity's movement */
    protected boolean inheritsParentVelocity = false;
    /** Whether the outline is drawn even outside debug mode **/
    protected boolean debugOutline = false;
    /** Angular velocity of the entity */
    protected float angularVelocity = 0;
    /**
     * Reused inside update for the acceleration and velocity steps, so no vector is allocated per
     * frame.
     */
    private Vector2 scratch = new Vector2();
    /** Time this Entity has been alive. */
    public float timeAlive = 0;
    /** Amount of pixels added to the Camera check that this Entity is not visible. */
    public float cullMargin = 0;
    /** References to all neighbors in a gather list relative to another object */
    public Array<Entity> neighbors = new Array<Entity>();
    /** A position where the entity was last gathered with the purposes of finding nearby neighbors */
    public Vector2 homePosition = new Vector2(-99999, -99999);
    /** Overall distance the entity can be from its home position before needing to be re-gathered */
    protected float loadRange = 300;
    /** Distance from the load range where it will begin gathering new neighbors */
    protected float loadMargin = 64;
    /** Marks this entity as dirty */
    public boolean dirty = false;
    /** Whether the neighbors still need their first refresh */
    public boolean needsInitialRefresh = true;
    /** Current acceleration */
    public Vector2 acceleration = new Vector2();
    /** Current velocity */
    public Vector2 velocity = new Vector2();
    /** Item location vector */
    public Vector2 position = new Vector2(0, 0);
    /** Frame movement, a value derived from velocity and position after each render frame update */
    protected Vector2 frameMovement = new Vector2();

    /**
     * Set through setWorld; while it is null, update skips neighbor gathering, and
     * refreshNeighbors would throw a NullPointerException.
     */
    private GameWorld world;

    public Entity() {
        // init runs before subclass field initializers and before setSize, so a subclass that
        // changes shapeType there decides whether rectangular bounds are created.
        init();
        // With shape type 0 this creates the 32 by 32 hit box centered on (0, 0), spanning -16 to
        // 16 on both axes.
        setSize(baseWidth, baseHeight);
    }

    /**
     * Contact event with another entity; does nothing by default.
     *
     * @param e Entity that was contacted
     */
    public void onCollide(Entity e) {
    }

    /**
     * Touch event with another entity; does nothing by default.
     *
     * @param e Entity that was touched
     */
    public void onTouch(Entity e) {
    }

    /**
     * Checks whether the other entity lies below this one and, unless it is
     * only touching from the side, marks this entity as landed for a short time.
     *
     * @param e Entity to check against
     */
    public void checkLanding(Entity e) {

        // make sure the other entity is below this one
        if (e.getTop() < this.getBottom() + 5) {
            float distance = 0;
            // does not account for being to the side of an entity (ensuring they are landing, not pushing)
            if (this.getX() > e.getX()) {
                // The gap is measured between facing edges; here this entity is to the right, so
                // it is its left edge minus the other entity's right edge.
                distance = this.getLeft() - e.getRight();
                // A gap strictly between -2 and 2, other than exactly 0, counts as side contact
                // and leaves groundTimer unchanged; a gap of 1.5 changes nothing, while a gap of
                // 10 or exactly 0 sets the timer.
                if ((distance > 0 && distance < 2) || (distance < 0 && distance > -2)) {

                } // only categorize as landing state if they are contacting somewhere on the x axis
                else {
                    // Keeps isAirborne false for the next 0.25 seconds of update calls.
                    groundTimer = .25f;
                }
            } else {
                // Mirror case with this entity on the left: the other entity's left edge minus
                // this entity's right edge.
                distance = e.getLeft() - this.getRight();
                if ((distance > 0 && distance < 2) || (distance < 0 && distance > -2)) {

                } // only categorize as landing state if they are contacting somewhere on the x axis
                else {
                    groundTimer = .25f;
                }
            }
        }
    }

    /**
     * Uses basic time based physics to determine where this entity
     * will be moved next relative to its current velocity and acceleration.
     */
    public final void update(float deltaTime) {
        // Neighbor gathering needs an attached world and no pause; the movement below runs either
        // way.
        if (world != null && !paused) {
            // do we need a new home?
            if (needsInitialRefresh) {
                needsInitialRefresh = false;
                // The first update always gathers, whatever homePosition holds.
                refreshNeighbors();
            } else if (getX() - homePosition.x > loadRange - loadMargin) {
                // Gathers again once the entity is more than loadRange - loadMargin from
                // homePosition on either axis; with the defaults 300 and 64 that is 236 units,
                // e.g. after moving from x 0 to x 240.
                refreshNeighbors();
            } else if (getX() - homePosition.x < -loadRange + loadMargin) {
                refreshNeighbors();
            } else if (getY() - homePosition.y < -loadRange + loadMargin) {
                refreshNeighbors();
            } else if (getY() - homePosition.y > loadRange - loadMargin) {
                refreshNeighbors();
            }
        }

        // Velocity takes this frame's acceleration first, and the position step below uses the
        // updated velocity.
        scratch.set(acceleration).scl(deltaTime);
        velocity.add(scratch);
        if (!isAirborne()) {
            velocity.x *= 1f - groundFriction;
        } else {
            velocity.x *= 1f - airFriction;
            velocity.y *= 1f - airFriction;
        }
        if (groundTimer > 0) {
            // Counts down in seconds and may end slightly below zero, which isAirborne treats as
            // run out.
            groundTimer -= deltaTime;
        }
        // frameMovement is the displacement for this call alone. The clamps below edit it, and
        // also set velocity so that the limit carries into the next frame.
        scratch.set(velocity).scl(deltaTime);
        // set current frame delta to be equal to what was calculated from acceleration and velocity.
        frameMovement.set(scratch);
        // clamp vertical speed to terminal velocity if it is falling faster than it should
        if (velocity.y < 0 && terminalVelocity < 0 && frameMovement.y < 0) {
            // Example: terminalVelocity -500 and deltaTime 0.02 cap the fall at -10 units this
            // frame and reset velocity.y to -500.
            if (frameMovement.y < terminalVelocity * deltaTime) {
                frameMovement.y = terminalVelocity * deltaTime;
                velocity.y = terminalVelocity;
            }
        }

        // clamp the vertical frame movement if its too high
        if (maxVerticalSpeed != 0) {
            // A zero maxVerticalSpeed disables this clamp; otherwise the same limit applies to
            // rising and falling movement.
            if (frameMovement.y > 0) {
                if (frameMovement.y > maxVerticalSpeed * deltaTime) {
                    frameMovement.y = maxVerticalSpeed * deltaTime;
                    velocity.y = maxVerticalSpeed;
                }
            } else if (frameMovement.y < 0) {
                if (frameMovement.y < -maxVerticalSpeed * deltaTime) {
                    frameMovement.y = -maxVerticalSpeed * deltaTime;
                    velocity.y = -maxVerticalSpeed;
                }
            }
        }
        // clamp the horizontal frame movement if its too high
        if (maxHorizontalSpeed != 0) {
            // Same two-way clamp on x; e.g. maxHorizontalSpeed 200 at deltaTime 0.05 caps a step
            // at 10 units in either direction.
            if (frameMovement.x > 0) {
                if (frameMovement.x > maxHorizontalSpeed * deltaTime) {
                    frameMovement.x = maxHorizontalSpeed * deltaTime;
                    velocity.x = maxHorizontalSpeed;
                }
            } else if (frameMovement.x < 0) {
                if (frameMovement.x < -maxHorizontalSpeed * deltaTime) {
                    frameMovement.x = -maxHorizontalSpeed * deltaTime;
                    velocity.x = -maxHorizontalSpeed;
                }
            }
        }

        // here we include parent movement
        if (parent != null &&
                inheritsParentVelocity) {
            // Parent motion is added only while isAirborne is false. It goes only into this
            // frame's movement, never into velocity, so it stops as soon as that condition
            // changes.
            if (!isAirborne()) {
                // add the movement derived from the parent velocity
                scratch.set(parent.velocity).scl(deltaTime);
                frameMovement.add(scratch);
            }
        }
        // its best to move after change
        position.add(frameMovement);

        // setX and setY also write position and resync the hit box, keeping the actor coordinates
        // equal to the position vector.
        setX(position.x);
        setY(position.y);
        // apply the angular velocity
        rotateBy(angularVelocity * deltaTime);
        // Drag is a factor per call, not scaled by deltaTime: angularDrag 0.1 keeps 90% of the
        // angular velocity on each update, however long the frame.
        angularVelocity *= 1f - angularDrag;
        // synchronize with the new position
        syncHitBox();
    }

    /**
     * Tick event; does nothing by default.
     */
    public void onTick(float delta) {

    }

    /**
     * Defines a straight forward velocity.
     *
     * @param velocity Overall velocity of this entity.
     */
    public void setVelocity(Vector2 velocity) {
        setVelocityX(velocity.x);
        setVelocityY(velocity.y);
    }

    /**
     * Defines a straight forward velocity.
     *
     * @param x X speed in units per second to move
     * @param y Y speed in units per second to move
     */
    public void setVelocity(float x, float y) {
        setVelocityX(x);
        setVelocityY(y);
    }

    /**
     * Applies acceleration to the vector defined by this entity's velocity.
     *
     * @param acceleration Acceleration vector to apply to this entity's
     *                     overall velocity.
     * @param deltaTime    Time over which the acceleration is applied.
     */
    public void addForce(Vector2 acceleration, float deltaTime) {
        // Changes velocity directly and leaves the acceleration field alone, so the force acts
        // once rather than on every update.
        velocity.x += acceleration.x * deltaTime;
        velocity.y += acceleration.y * deltaTime;
    }

    public void setFrictionEnabled(boolean enabled) {
        this.frictionEnabled = enabled;
    }

    public float getBottom() {
        // Rectangles use the cached bounds, circles use the center minus radius, and other shapes
        // fall back to getY.
        return shapeType == 0 ?
                bounds.y : shapeType == 1 ?
                getY() - radius : getY();
    }

    /**
     * Touch end event; does nothing by default.
     */
    public void onTouchEnd() {
    }

    public Rectangle getHitBox() {
        return bounds;
    }

    /**
     * Sets the velocity from a magnitude (speed) and an angle in degrees,
     * zero pointing along the positive x axis.
     *
     * @param speed Magnitude of speed to apply to this entity.
     * @param angle Angle in degrees.
     */
    public void setVelocityFromAngle(float speed, float angle) {
        // Degrees are converted with 3.1416 in place of pi; speed 10 at angle 0 gives (10, 0), and
        // at 90 gives about (0, 10).
        velocity.x = (float) (speed * Math.cos((angle * 3.1416) / 180));
        velocity.y = (float) (speed * Math.sin((angle * 3.1416) / 180));
    }

    public void nudge(Vector2 offset) {
        // Goes through setX and setY so that the position vector and hit box follow the shift.
        setX(getX() + offset.x);
        setY(getY() + offset.y);
    }

    public void setVelocityX(float x) {
        velocity.x = x;
    }

    public void setAngularVelocity(float x) {
        angularVelocity = x;
    }

    public void setVelocityY(float y) {
        velocity.y = y;
        // Any upward velocity resets groundTimer, so isAirborne is true again at once if friction
        // is enabled.
        if (y > 0) {
            groundTimer = 0;
        }
    }

    /**
     * Sets the entity whose velocity may be added to this entity's movement.
     */
    public void setParentEntity(Entity parent) {
        this.parent = parent;
    }

    /**
     * Determines if two objects are currently overlapping at all based on their bounds.
     *
     * @return True if the two objects overlap.
     */
    public boolean collidesWith(Entity e) {
        if (shapeType == 0 &&
                e.getShapeType() == 0) {
            return getBounds().overlaps(e.getBounds());
        }
        if (shapeType == 1 &&
                e.getShapeType() == 1) {
            // Circles collide only when the distance between centers is strictly less than the sum
            // of the radii. Radii 10 and 5 with centers 15 apart give 225, not below 225, so
            // circles that just touch do not collide.
            return GameWorld.distanceSquared(getX(), getY(), e.getX(), e.getY()) < (radius + e.radius) * (radius + e.radius);
        }
        // rectangle against circle
        if (shapeType == 0 &&
                e.getShapeType() == 1) {
            // Argument order matters: circleOverlapsRect expects the rectangle entity first.
            return circleOverlapsRect(this, e);
        } else if (shapeType == 1 &&
                e.getShapeType() == 0) {
            return circleOverlapsRect(e, this);
        }
        // then the other object handles the check, not me
        else if (e.getShapeType() == 2) {
            // A polygon partner runs its own collidesWith, which for a PolygonEntity handles every
            // shape type.
            if (e.collidesWith(this)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Specifies if the bounds of the two objects overlap.
     *
     * @param a Entity with the rect bounds
     * @param b Entity with the circle bounds
     * @return True if the circle falls within the rect
     */
    private boolean circleOverlapsRect(Entity a, Entity b) {
        // Clamps the circle's center into the rectangle to find the rectangle's closest point,
        // then compares squared distances. Example: a rectangle spanning 0 to 10 on both axes and
        // a circle of radius 4 at (13, 5); the point clamps to (10, 5), and 9 < 16, so they
        // overlap.
        float tx = b.getX();
        float ty = b.getY();
        Rectangle rect = a.getBounds();
        // clamp the point to the edge of the rect bounds.
        if (b.getX() < rect.x) {
            tx = rect.x;
        } else if (b.getX() > rect.x + rect.width) {
            tx = rect.x + rect.width;
        }
        if (b.getY() > rect.y + rect.height) {
            ty = rect.y + rect.height;
        } else if (b.getY() < rect.y) {
            ty = rect.y;
        }
        return (GameWorld.distanceSquared(tx, ty, b.getX(), b.getY()) < b.radius * b.radius);
    }

    /**
     * Checks whether this entity's bounds are inside the camera's frustum.
     */
    private boolean isVisibleInCamera() {
        // boundsInFrustum takes a center and half extents, so cullMargin widens the box by half
        // its value on each side: 20 adds 10 units per side. The entity must be on a stage.
        if (getShapeType() == 0) {
            return getStage().getCamera().frustum
                    .boundsInFrustum(getX(), getY(), 0, (baseWidth + cullMargin) / 2, (baseHeight + cullMargin) / 2, 0);
        }
        return getStage().getCamera().frustum
                .boundsInFrustum(getX(), getY(), 0, (radius * 2 + cullMargin) / 2, (radius * 2 + cullMargin) / 2, 0);
    }

    /**
     * Defines the world the object is moving within
     */
    public void setWorld(GameWorld world) {
        this.world = world;
    }

    /**
     * Sets the shape of the object's hit box: 0 for a rectangle, 1 for a circle,
     * 2 for a polygon.
     *
     * @param type The type of hit box to use.
     */
    public void setShapeType(int type) {
        shapeType = type;
    }

    /**
     * Returns the shape type.
     *
     * @return The shape type
     */
    public int getShapeType() {
        return shapeType;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        setShapeType(1);
        // The super calls bypass this class's setWidth and setHeight overrides, so baseWidth,
        // baseHeight and any existing rectangle bounds are left unchanged.
        super.setWidth(radius * 2);
        super.setHeight(radius * 2);
        if (GameWorld.debugMode) {
            rebuildTexture();
        }
    }

    @Override
    public void setWidth(float width) {
        // Resizes through setSize with the current baseHeight, so the base size, hit box and debug
        // texture are rebuilt.
        super.setWidth(width);
        setSize(width, baseHeight);
    }

    @Override
    public void setHeight(float height) {
        super.setHeight(height);
        setSize(baseWidth, height);
    }

    /**
     * Builds a new debug overlay only used when the hit boxes of the respective
     * entities should be drawn for debugging.
     */
    protected void rebuildTexture() {
        Pixmap pixmap = null;
        if (shapeType == 0) {
            pixmap = new Pixmap((int) baseWidth, (int) baseHeight, Pixmap.Format.RGBA8888);
            // The outline is opaque black so that the batch color set in draw tints it to the
            // entity's color.
            pixmap.setColor(0, 0, 0, 1);
            pixmap.drawRectangle(0, 0, (int) baseWidth, (int) baseHeight);
        }
        if (shapeType == 1) {
            pixmap = new Pixmap((int) radius * 2, (int) radius * 2, Pixmap.Format.RGBA8888);
            pixmap.setColor(0, 0, 0, 1);
            pixmap.drawCircle((int) radius, (int) radius, (int) radius);
        }
        if (debugTexture != null) debugTexture.dispose();
        debugTexture = new Texture(pixmap);
        // The pixmap is released once the Texture has been built from it.
        pixmap.dispose();
    }

    /**
     * Step event for a body away from the view, which is not ticked; does nothing by default.
     */
    public void onStep() {
    }

    /**
     * Spawn event; does nothing by default.
     */
    public void onSpawn() {
    }

    /**
     * Reset event; does nothing by default.
     */
    public void onReset() {
    }

    /**
     * Creates an event used to be fired from this entity.
     *
     * @param value Any integer value to use to describe the event.
     */
    public void sendEvent(int value) {
        // The event is fired synchronously and freed straight after, so listeners must not keep it
        // beyond their handler, since the pool may hand it out again.
        ValueEvent e = eventPool.obtain();
        e.setValue(value);
        dispatchEvent(e);
    }

    private void dispatchEvent(ValueEvent e) {
        // Fires the event through the actor hierarchy
        super.fire(e);
        // Return to the pool
        eventPool.free(e);
    }

    /**
     * Clears all pooled events.
     */
    public static void clearEventPool() {
        // Discards the pool's free events; events already obtained are not affected.
        eventPool.clear();
    }

    /**
     * Called from the constructor before the default size is set; does nothing by default.
     */
    protected void init() {
    }

    @Override
    public void moveBy(float x, float y) {
        // Each position override updates the actor first, then mirrors the value into position and
        // resyncs the hit box, so placing the entity directly and moving it through update stay
        // consistent.
        super.moveBy(x, y);
        position.x += x;
        position.y += y;
        syncHitBox();
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        position.x = x;
        position.y = y;
        syncHitBox();
    }

    @Override
    public void setX(float x) {
        super.setX(x);
        position.x = x;
        syncHitBox();
    }

    @Override
    public void setY(float y) {
        super.setY(y);
        position.y = y;
        syncHitBox();
    }

    /**
     * Sizes the virtual hit box that is used for collision detection,
     * and top/bottom/left/right value
     *
     * @param width  Width of the hit box rectangle
     * @param height Height of the hit box rectangle
     */
    @Override
    public void setSize(float width, float height) {
        // Records the size as baseWidth and baseHeight, which syncHitBox, culling and debug
        // drawing use. A new Rectangle is created on every call, so references taken earlier from
        // getBounds or getHitBox stop tracking the entity.
        super.setSize(width, height);
        baseWidth = width;
        baseHeight = height;
        // Only rectangle shapes get bounds here, so a subclass that sets another shape in init
        // never gets any.
        if (shapeType == 0) {
            bounds = new Rectangle(0, 0, width, height);
            bounds.x = getX() - width / 2f;
            bounds.y = getY() - height / 2f;
            if (GameWorld.debugMode) {
                rebuildTexture();
            }
        }
    }

    public Rectangle getBounds() {
        return bounds;
    }

    @Override
    public void addActor(Actor actor) {
        super.addActor(actor);
        if (actor instanceof OffsetActor) {
        }
    }

    @Override
    public void draw(Batch batch, float alpha) {
        // forceCulled overrides alwaysVisible: the entity and its children are not drawn, and
        // culled is set true.
        if (!forceCulled) {
            if (!alwaysVisible && getStage() != null) {
                // The cull flag is refreshed on every draw while the entity is on a stage; without
                // a stage the previous value is kept.
                culled = !isVisibleInCamera();
            }
            if (alwaysVisible || !culled) {
                super.draw(batch, alpha);
                if (GameWorld.debugMode) {
                    // set the batch's color to the color of this entity
                    Color c = getColor();
                    batch.setColor(c.r,
                            c.g,
                            c.b,
                            c.a * alpha);
                    if (shapeType == 0) {
                        // The texture's bottom-left corner sits half a size left of and below x
                        // and y, matching the centered hit box.
                        batch.draw(debugTexture, getX() - baseWidth / 2, getY() - baseHeight / 2);
                    } else if (shapeType == 1) {
                        batch.draw(debugTexture, getX() - radius, getY() - radius);

                    }
                }
            }
        } else {
            culled = true;
        }
    }

    public boolean containsPoint(float x, float y) {
        // Rectangles test the bounds; circles use a strict squared-distance test against the
        // position vector; any other shape type returns false.
        if ((shapeType == 0) && bounds.contains(x, y)) {
            return true;
        } else if ((shapeType == 1) && GameWorld.distanceSquared(position.x, position.y, x, y) < radius * radius) {
            return true;
        }
        return false;
    }

    public float getLeft() {
        return shapeType == 0 ? bounds.x : shapeType == 1 ? getX() - radius : getX();
    }

    /**
     * @return True if the ground timer has run out and friction is enabled.
     */
    public boolean isAirborne() {
        // With friction disabled this is false whatever the timer holds.
        return groundTimer <= 0 && frictionEnabled;
    }

    @Override
    public float getRight() {
        return shapeType == 0 ? bounds.x + bounds.width : shapeType == 1 ? getX() + radius : super.getRight();
    }

    @Override
    public float getTop() {
        return shapeType == 0 ? bounds.y + bounds.height : shapeType == 1 ? getY() + radius : super.getTop();
    }

    /**
     * Recalculates the rectangular bounds around the current position according to baseWidth and baseHeight
     */
    protected void syncHitBox() {
        // Only rectangles carry bounds to move; circle edges are computed from getX and getY on
        // demand.
        if (shapeType == 0) {
            bounds.x = getX() - baseWidth / 2;
            bounds.y = getY() - baseHeight / 2;
        }
    }

    /**
     * Passes loadRange and the neighbors array to the world's collectNear, then records the
     * current position as homePosition, from which update measures drift.
     */
    public void refreshNeighbors() {
        // obtain a list of the neighbors this entity shares a space with
        world.collectNear(this, loadRange, neighbors);
        // store that we are here
        homePosition.set(position);
    }

}
