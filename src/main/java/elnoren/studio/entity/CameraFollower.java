/*
 * Steers an OrthographicCamera towards a target Entity, plus an x/y offset, on each frame. The
 * camera moves by an amount that grows with the squared distance beyond a dead zone, and can
 * optionally zoom based on that distance. update is the per-frame entry point: it reads the target
 * position, moves the camera along the normalized offset, optionally calls adjustZoom, and finally
 * calls clampToBounds. Nothing moves until follow has set a target. The edge getters and setters
 * convert between the camera's center and its visible edges using viewport size times zoom, so
 * their results change whenever zoom changes.
 */
package elnoren.studio.entity;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * Moves and zooms the main game camera towards a target Entity. When zooming
 * while moving is enabled, the camera zooms out as the target gets far from it
 * and returns towards the minimum zoom otherwise. The camera follows the target
 * based on a spring formula, so that the camera does not move right on top of
 * the target at all times.
 */
public class CameraFollower {

    /** Whether the camera will zoom out at all */
    private boolean zoomWhenMoving = false;
    /** How far from the follower will prompt a zoom out if the camera is moving */
    private float zoomRange = 100;
    /** Minimum zoom value */
    private float minZoom = 1;
    /** Whether the camera will stop and not follow its target */
    private boolean frozen = false;
    /** Offset to center by on x axis */
    private float offsetX = 0;
    /** Offset to center by on y axis */
    private float offsetY = 0;
    /** Stiffness of the spring formula. */
    private float springStiffness = 6;

    /** The main game camera */
    public OrthographicCamera camera;
    /** The movement being applied to the camera */
    private Vector2 displacement;
    /** Maximum velocity for the camera to move */
    private float maxSpeed;
    /** Dead zone sized circle. The camera will not follow until the target gets past this radius. */
    private float deadZone;
    /** Boundaries for the camera to not exceed. */
    private Rectangle bounds;
    /** Entity to be followed by the follower. */
    private Entity target;

    /**
     * Constructs a new camera follower using the game's main camera.
     * @param camera Game's main camera.
     */
    public CameraFollower(OrthographicCamera camera) {
        this.camera = camera;
        // Holds (1,1) until update first gets past the dead zone; after that it holds the last
        // step that update computed.
        displacement = new Vector2(1, 1);
        maxSpeed = 1000f;
        deadZone = 20;
    }

    /**
     * Zooms the camera based on the distance between the camera and the target.
     * Beyond the zoom range the camera zooms out when the target is far and back
     * in when it is near the center. Inside the zoom range the camera returns
     * towards the minimum zoom.
     * @param delta Frame time, also used to smooth the zoom so its not instant.
     */
    private void adjustZoom(float delta) {
        // Measures from the camera center to the target's own position without the follow offsets,
        // and squared, so every threshold below is compared as a squared length.
        float d = GameWorld.distanceSquared(camera.position.x, camera.position.y, target.getX(), target.getY());
        // zooms out based on how close it gets to the configurable zoomRange
        if (d >= zoomRange * zoomRange) {
            // Worked number: with zoomRange 100 and zoom 1, a target 200 units away gives d =
            // 40000 and zoomPercent = 0.4 * 40000 / 10000 = 1.6 zoom units per second; at zoom 2
            // the same distance gives 0.4.
            float zoomPercent = (.4f) * d / ((zoomRange * camera.zoom) * (zoomRange * camera.zoom));
            // cap the zoom rate
            if (zoomPercent > 5) {
                zoomPercent = 5;
            }
            // The outer test uses the range alone, while this one scales it by zoom, so at zoom 2
            // the camera keeps zooming out only while the target is beyond 200 units.
            if (d > (zoomRange * zoomRange * camera.zoom * camera.zoom)) {
                camera.zoom += zoomPercent * delta;
                if (camera.zoom > 100) {
                    camera.zoom = 100;
                }
            }
            // if the object is near the center of the camera start zooming back in again
            if (d < .7 * .7 * zoomRange * zoomRange * camera.zoom * camera.zoom) {
                // zoom back in at the same rate
                camera.zoom -= zoomPercent * delta;
            }
        } else if (camera.zoom > minZoom) {

            // Shrinks by 20% of the current zoom per second, an exponential ease towards minZoom,
            // then snaps to minZoom once it would pass it.
            camera.zoom -= .2 * camera.zoom * delta;
            if (camera.zoom <= minZoom) {
                camera.zoom = minZoom;
            }
        }
    }

    /**
     * @return The left edge position of the camera.
     */
    public float getLeft() {
        // Visible width is viewportWidth * zoom; e.g. x 500 with viewport 800 and zoom 1.5 gives a
        // left edge of 500 - 600 = -100.
        return camera.position.x - ((camera.viewportWidth * camera.zoom) / 2);
    }

    /**
     * Sets the left edge position of the camera
     * @param position Point to set the left edge position of the camera.
     */
    public void setLeft(float position) {
        // Inverse of getLeft: setLeft(-100) with the same viewport and zoom puts x back at 500.
        // Only x changes, and clampToBounds is not applied.
        camera.position.x = (camera.viewportWidth * camera.zoom) / 2 + position;
    }

    /**
     * Attaches the camera follower to a game object. It will follow
     * this game object until a new target is set.
     * @param target The object to follow.
     */
    public void follow(Entity target) {
        // Resets any previous offsets to zero.
        follow(target, 0, 0);
    }

    /**
     * Attaches the camera follower to a game object. It will follow
     * this game object until a new target is set.
     * @param target The object to follow.
     * @param offsetX Any x offset for the camera to center on
     * @param offsetY Any y offset for the camera to center on
     */
    public void follow(Entity target, float offsetX, float offsetY) {
        // Swaps the target at once; the camera does not jump but drifts towards it over the
        // following updates. Passing null stops following, since update checks for it.
        this.target = target;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * @return The right edge position of the camera.
     */
    public float getRight() {
        return camera.position.x + ((camera.viewportWidth * camera.zoom) / 2);
    }

    /**
     * Sets the bottom edge position of the camera. Units are based on world scale.
     * @param position Position to set the bottom of the camera to/
     */
    public void setBottom(float position) {
        // Same conversion as setLeft, on the y axis and using viewportHeight.
        camera.position.y = (camera.viewportHeight * camera.zoom) / 2 + position;
    }

    /**
     * @return The bottom edge position of the camera.
     */
    public float getBottom() {
        return camera.position.y - ((camera.viewportHeight * camera.zoom) / 2);

    }

    /**
     * Updates the camera to follow a game object.
     * The camera moves based on the spring displacement formula once the target
     * is outside the dead zone around the camera's center. The camera will not
     * move at all if a target is not set or if it is frozen.
     * @param deltaTime Frame time.
     */
    public void update(float deltaTime) {
        if (target != null &&
                !frozen) {
            float x = camera.position.x;
            float y = camera.position.y;
            float targetX = target.getX() + offsetX;
            float targetY = target.getY() + offsetY;
            // Squared distance from the current center to the offset target point; comparing it
            // with deadZone squared (400 by default) needs no square root.
            float distance = GameWorld.distanceSquared(x, y, targetX, targetY);
            // if we have moved out of the current dead zone
            if (distance - deadZone*deadZone >= 0){
                // based on the stiffness and the distance, find a good position to move to
                // multiply by delta to capture the distance moved in timespan
                float displacement = ((distance - deadZone*deadZone) * springStiffness) / (deadZone*deadZone);
                displacement *= deltaTime;
                // The raw offset is stored before the checks below and normalized only after them,
                // so after an early return getDisplacement reports this unnormalized offset.
                this.displacement.x = targetX - x;
                this.displacement.y = targetY - y;
                // The cap is compared after deltaTime is multiplied in, so it bounds the distance
                // moved in one call: 1000 units by default.
                if (displacement > maxSpeed) {
                    displacement = maxSpeed;
                }
                // Steps under 0.1 units end the update here, skipping zoom and clamping. A step of
                // exactly 0, at the dead zone edge, passes through and moves nothing.
                if ((displacement > 0 && displacement < .1) || (displacement < 0 && displacement > -.1)) {
                    return;
                }
                // nor() makes the offset unit length and scl gives it the chosen step, so the
                // camera moves straight towards the target by that amount.
                this.displacement.nor().scl(displacement);
                camera.position.x += this.displacement.x;
                camera.position.y += this.displacement.y;
                if (zoomWhenMoving) {
                    // camera moving. start zooming back in, but no further than minZoom
                    if (camera.zoom > minZoom) {
                        // Eases zoom in by 50% of its value per second, clamped at minZoom, before
                        // adjustZoom may push it back out based on the new distance.
                        camera.zoom -= .5 * camera.zoom * deltaTime;
                        if (camera.zoom < minZoom) {
                            camera.zoom = minZoom;
                        }
                    }
                    // adjust the zoom level depending on how far away from the object it is
                    adjustZoom(deltaTime);
                }
                // then clamp to bounds
                clampToBounds();
            }
        }

    }

    /**
     * @return The width of the visible group area
     */
    public float getVisibleWidth() {
        return camera.viewportWidth * camera.zoom;
    }

    /**
     * @return The height of the visible group area
     */
    public float getVisibleHeight() {
        return camera.viewportHeight * camera.zoom;
    }

    /**
     * @return The movement vector being applied to the camera.
     */
    public Vector2 getDisplacement() {
        // Returns the vector owned by this follower, which update overwrites on each movement.
        return displacement;
    }

    /**
     * Clamps the camera to the bounds, if set.
     * @return True if the camera was clamped
     */
    public boolean clampToBounds() {
        boolean changed = false;
        if (bounds != null) {
            // endX and endY are taken before any correction, so the right and top tests use the
            // position as it was on entry.
            float endX = camera.position.x + camera.zoom * camera.viewportWidth / 2;
            float endY = camera.position.y + camera.zoom * camera.viewportHeight / 2;
            float startY = camera.position.y - camera.zoom * camera.viewportHeight / 2;
            // When the left edge lies left of bounds.x, the camera is placed so that its left edge
            // sits at bounds.x.
            if (camera.position.x - camera.zoom * camera.viewportWidth / 2 < bounds.x) {
                camera.position.x = bounds.x + camera.zoom * camera.viewportWidth / 2;
                changed = true;
            }
            // Applies only while the visible width is smaller than bounds.width. Example: viewport
            // 800 at zoom 1, bounds from x 0 with width 2000, and center x 1700 give endX 2100, so
            // x becomes 2000 - 400 = 1600.
            if (camera.zoom * camera.viewportWidth < bounds.width) {
                if (bounds.x + bounds.width - endX < 0) {
                    camera.position.x = (bounds.x + bounds.width) - camera.zoom * camera.viewportWidth / 2;
                    changed = true;
                }
            }
            // Same rule on the y axis: a bottom edge below bounds.y is put at bounds.y.
            if (startY < bounds.y) {
                camera.position.y = bounds.y + camera.zoom * camera.viewportHeight / 2;
                changed = true;
            }
            if (camera.zoom * camera.viewportHeight < bounds.height) {

                if (bounds.y + bounds.height - endY < 0) {
                    camera.position.y = (bounds.y + bounds.height) - camera.zoom * camera.viewportHeight / 2;
                    changed = true;
                }
            }
        }
        return changed;
    }

}
