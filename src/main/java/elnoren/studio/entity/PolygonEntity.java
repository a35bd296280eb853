/*
 * An Entity whose hit shape is a libGDX Polygon kept at the entity's position. Every position
 * change reaches syncHitBox, which moves the polygon and marks the cached extent stale. The edge
 * getters rebuild that extent from the transformed vertices on their first use after a move.
 * collidesWith serves polygon, rectangle and circle partners, rejecting by extent first where it
 * can. draw adds an outline in debug mode or when debugOutline is set.
 */
package elnoren.studio.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class PolygonEntity extends Entity {

    private Polygon polygon;

    /** Set once the cached min/max values are computed; cleared when the polygon moves */
    private boolean boundsCached;
    private float minX;
    private float minY;
    private float maxX;
    private float maxY;

    /**
     * Determines if two polygons overlap at all by checking for
     * vertices of one inside the other.
     * @param a Polygon 1
     * @param b Polygon 2
     * @return True if any of the points of one polygon are inside the
     * other polygon.
     */
    private boolean polygonsOverlap(Polygon a, Polygon b) {
        // Overlap is reported only when a vertex of one polygon lies inside the other; both
        // directions are tested because either polygon may hold the other's vertex.
        if (anyVertexInside(a, b)) {
            // a was inside b
            return true;
        } else if (anyVertexInside(b, a)) {
            // b was inside a
            return true;
        }
        // no overlap
        return false;
    }

    /**
     * @return True if any of the vertices in a are inside b.
     */
    private boolean anyVertexInside(Polygon a, Polygon b) {
        // Transformed vertices are flat x,y pairs in world coordinates, so the loop steps by two.
        float[] vertices = a.getTransformedVertices();
        for (int i = 0; i < vertices.length; i += 2) {
            if (b.contains(vertices[i], vertices[i + 1])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calculates the min and max coordinates of the polygon if not yet done.
     */
    private void updateBounds() {
        // Returns early while the cache is current; syncHitBox clears the flag whenever the
        // polygon moves.
        if (boundsCached) {
            return;
        }
        float[] vertices = polygon.getTransformedVertices();
        for (int i = 0; i < vertices.length; i += 2) {
            // The first vertex seeds all four extremes. Example: vertices (0,0), (4,1), (2,5) give
            // minX 0, maxX 4, minY 0 and maxY 5.
            if (i == 0) {
                minX = vertices[i];
                maxX = vertices[i];
                maxY = vertices[i + 1];
                minY = vertices[i + 1];
            } else {
                float x = vertices[i];
                float y = vertices[i + 1];
                if (x < minX) {
                    minX = x;
                }
                if (x > maxX) {
                    maxX = x;
                }
                if (y > maxY) {
                    maxY = y;
                }
                if (y < minY) {
                    minY = y;
                }
            }
        }
        boundsCached = true;
    }

    /**
     * @return True if a vertex of the polygon lies inside the circle or an edge
     * of the polygon is closer to the circle's center than its radius.
     */
    private boolean overlapsCircle(Entity circle) {
        // Rejects by extent first: the circle's edges come from Entity's radius-based getters, and
        // this polygon's edges from the cached extent.
        if (circle.getBottom() > getTop()) {
            return false;
        }
        if (circle.getTop() < getBottom()) {
            return false;
        }
        if (circle.getRight() < getLeft()) {
            return false;
        }
        if (circle.getLeft() > getRight()) {
            return false;
        }
        float[] vertices = polygon.getTransformedVertices();
        // fast detection of contained vertices
        for (int i = 0; i < vertices.length; i += 2) {
            // a vertex lies inside the circle
            float cX = vertices[i] - circle.getX();
            float cY = vertices[i + 1] - circle.getY();
            if (cX * cX + cY * cY < circle.radius * circle.radius) {
                return true;
            }
        }
        Vector2 center = new Vector2(circle.getX(), circle.getY());
        // slow detection of an edge intersecting the circle
        for (int i = 0; i < vertices.length; i += 2) {
            Segment s;
            // The last vertex pairs with the first to close the outline, so every edge is tested.
            if (i == vertices.length - 2) {
                s = new Segment(new Vector2(vertices[i], vertices[i + 1]), new Vector2(vertices[0], vertices[1]));
            } else {
                s = new Segment(new Vector2(vertices[i], vertices[i + 1]), new Vector2(vertices[i + 2], vertices[i + 3]));
            }
            // Catches a circle that crosses an edge without containing a vertex, such as a small
            // circle touching the middle of a long side.
            if (s.distanceTo(center) < circle.radius) {
                return true;
            }
        }
        return false;
    }

    public Polygon getPolygon() {
        return polygon;
    }

    /**
     * @return True if the two objects collide
     */
    @Override
    public boolean collidesWith(Entity e) {
        boolean touching = false;
        // colliding two polygons
        if (e.getShapeType() == 2) {
            // The cast needs every shape type 2 partner to be a PolygonEntity; any other class
            // throws ClassCastException.
            touching = polygonsOverlap(((PolygonEntity) e).getPolygon(), polygon);
        } else if (e.getShapeType() == 0) {
            Rectangle r = e.getHitBox();
            if (e.getBottom() > this.getTop()) {
                return false;
            }
            if (e.getTop() < this.getBottom()) {
                return false;
            }
            if (e.getRight() < this.getLeft()) {
                return false;
            }
            if (e.getLeft() > this.getRight()) {
                return false;
            }
            // Rectangle corners inside the polygon are tested first, then polygon vertices inside
            // the rectangle, covering containment in either direction.
            if (polygon.contains(r.x, r.y + r.height)) {
                return true;
            }
            if (polygon.contains(r.x + r.width, r.y + r.height)) {
                return true;
            }
            if (polygon.contains(r.x + r.width, r.y)) {
                return true;
            }
            if (polygon.contains(r.x, r.y)) {
                return true;
            }
            float[] vertices = polygon.getTransformedVertices();
            for (int i = 0; i < vertices.length; i += 2) {
                if (r.contains(vertices[i], vertices[i + 1])) {
                    return true;
                }
            }
            return false;
        } else if (e.getShapeType() == 1) {
            touching = overlapsCircle(e);
        }
        return touching;
    }

    @Override
    public void draw(Batch batch, float alpha) {
        super.draw(batch, alpha);
        // The outline below is drawn whether or not super.draw culled the entity.
        if (!GameWorld.debugMode &&
                !debugOutline) {
            return;
        }
        // The batch is ended so the ShapeRenderer can draw, then begun again at the end, so draw
        // must be called between batch.begin and batch.end. A ShapeRenderer is created and
        // disposed on every call.
        batch.end();
        ShapeRenderer s = new ShapeRenderer();
        // The stage camera's combined matrix places the world-space vertices where the sprite is
        // drawn.
        s.setProjectionMatrix(this.getStage().getCamera().combined);
        s.begin(ShapeRenderer.ShapeType.Line);
        s.setColor(Color.BLACK);
        float[] vertices = polygon.getTransformedVertices();
        for (int i = 0; i < vertices.length; i += 2) {
            if (i == vertices.length - 2) {
                s.line(vertices[i], vertices[i + 1], vertices[0], vertices[1]);
            } else {
                s.line(vertices[i], vertices[i + 1], vertices[i + 2], vertices[i + 3]);
            }
        }
        // center
        s.circle(getX(), getY(), 1);
        s.end();
        s.dispose();
        batch.begin();
    }

    @Override
    public float getRight() {
        // Each edge getter rebuilds the cached extent if the polygon has moved since the last
        // read.
        updateBounds();
        return maxX;
    }

    @Override
    public float getTop() {
        updateBounds();
        return maxY;
    }

    @Override
    public float getBottom() {
        updateBounds();
        return minY;
    }

    @Override
    public float getLeft() {
        updateBounds();
        return minX;
    }

    @Override
    protected void init() {
        super.init();
        // The Entity constructor calls init before setSize, so shape type 2 is already set and
        // setSize creates no rectangle bounds; getHitBox therefore returns null for this class.
        // The polygon starts empty, and its vertices are set through getPolygon.
        polygon = new Polygon();
        setShapeType(2);
    }

    /**
     * Updates the position of the polygon to match the entity.
     */
    @Override
    protected void syncHitBox() {
        if (polygon != null) {
            // Skipped while no polygon is present; otherwise the polygon follows the entity's x
            // and y.
            polygon.setPosition(this.getX(), this.getY());
            boundsCached = false;
        }
    }
}
