/*
 * Keeps a list of bodies with a matching list of disabled flags, and pushes moving entities out of
 * the bodies they overlap. GameWorld calls updateVisible to tick enabled bodies near the view and
 * let them carry overlapping entities along. It calls resolveMovement to settle one entity against
 * up to four overlapping neighbors. Each contact goes through trySlideAlong, which backs the
 * entity out along its reversed velocity, or, for polygon neighbors, through slideOnPolygon. That
 * method pushes along a normal written by findContactNormal into the normal field. All scratch
 * vectors and segments are fields, so the methods share state between calls.
 */
package elnoren.studio.entity;

import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

/** 
 * System that helps manage collisions and discovers contact normals
 * between two polygons.
 */
public class ContactResolver {
	private GameWorld world; 
	private Array<Entity> bodies;
	/**
	 * Parallel to bodies: entry i is the disabled flag of body i, so addBody and removeBody change
	 * both lists at the same index.
	 */
	private Array<Boolean> disabled;
	/**
	 * Length of one push step, used both by the reverse-velocity push in trySlideAlong and by the
	 * normal push in slideOnPolygon.
	 */
	private float step = 0.1f;
	private Vector2 scratch = new Vector2();
	private Vector2 intersection = new Vector2();
	/**
	 * Reused by findContactNormal; after a search, boundary holds the polygon edge whose normal is
	 * computed.
	 */
	private Segment edge = new Segment(new Vector2(),new Vector2()); 
	private Segment boundary = new Segment(new Vector2(), new Vector2()); 
	private Vector2 normal = new Vector2();
	private Vector2 startPosition = new Vector2();
	/**
	 * Snapshot taken in resolveMovement so first can be reset before trying another neighbor.
	 */
	private Vector2 lastPosition = new Vector2();
	private Vector2 lastVelocity = new Vector2();
	/**
	 * Per-step displacement shared by both slide paths; slideOnPolygon overwrites it from normal.
	 */
	private Vector2 pushStep = new Vector2();

	
	public ContactResolver(GameWorld world){
		this.world = world;
		this.bodies = new Array<Entity>();
		this.disabled = new Array<Boolean>();	
	}
	

	// Searches for an intersecting pair of edges and stores the normal of the boundary edge.
	private void findContactNormal(Polygon poly1, Polygon poly2){
		// Each edge of poly1 is tested against every boundary edge of poly2.
		float []boundaryVertices = poly2.getTransformedVertices();
		// Vertices are flat x,y pairs in world space, so the outer index advances by 2 per vertex.
		float []edgeVertices = poly1.getTransformedVertices();
		boolean found = false;
		for (int i = 0; i < edgeVertices.length;){
			
			edge.start.x = edgeVertices[i];
			edge.start.y = edgeVertices[i+1];
			// The last vertex closes the ring back to the first: with 4 vertices (length 8), i = 6
			// joins (v6,v7) to (v0,v1).
			if (i == edgeVertices.length - 2){
				edge.end.x = edgeVertices[0];
				edge.end.y = edgeVertices[1];
			}
			else {
				edge.end.x = edgeVertices[i+2];
				edge.end.y = edgeVertices[i+3];
			}

			for (int j = 0; j < boundaryVertices.length; j+=2){
				//Continue for each edge
				boundary.start.x = boundaryVertices[j];
				boundary.start.y = boundaryVertices[j+1];

				if (j == boundaryVertices.length - 2) {
					boundary.end.x = boundaryVertices[0];
					boundary.end.y = boundaryVertices[1];
				}
				else {
					boundary.end.x = boundaryVertices[j+2];
					boundary.end.y = boundaryVertices[j+3];
				}

				// Find match
				
				if (boundary.intersectSegment(edge, intersection)){
					// On the first intersecting pair both loops stop, leaving edge and boundary on
					// that pair; if none intersect, boundary stays on poly2's closing edge and the
					// normal comes from it.
					found = true;
					break;
				}
			}
			// After the loops the normal is the boundary direction rotated 90 degrees
			// counter-clockwise, with the edge's length: boundary (0,0)->(10,0) gives (0,10).
			if (found) break;
			i+=2;
		}

		// Calculate normal
		normal.set(boundary.end.x - boundary.start.x, boundary.end.y - boundary.start.y);
		//Rotate in a consistent direction
		normal.rotate90(1);
	}


 	/**
 	 * Carries other along with first: each non-paused neighbor that overlaps first is tested by
 	 * backing first out by one tick of its velocity, and first ends where it started.
 	 */
 	private void separateFrom(Entity first, Array<Entity> others, float delta){
		for (int i = 0; i < others.size; i++){
			Entity other = others.get(i);
			if (other.paused) continue;
			if (!first.collidesWith(other)) continue;

			// Reversed displacement of this tick: velocity (100,0) with delta 0.016 gives
			// (-1.6,0).
			scratch.set(first.velocity).scl(-1).scl(delta);
			first.nudge(scratch);

			// Still overlapping after the back-off means this tick's motion did not cause the
			// overlap, so first is restored and other is left alone.
			if (first.collidesWith(other)){
				scratch.scl(-1);
				first.nudge(scratch);
				//did not push out of boundary with the opposite velocity, probably in some other collider
			}
			else {
				// Restores first, then moves other by the forward displacement, (1.6,0) in the
				// example, and notifies it.
				scratch.scl(-1);
				first.nudge(scratch);
				other.nudge(scratch);
				other.onTouch(first);
			}
		}
	} 

	/**
	 * Bouncing variant; resolveMovement uses only this entry point.
	 */
	private boolean trySlide(Entity first, Entity other,float delta){
		return trySlideAlong(first,other,delta,true);
	}

	/**
	 * Pushes first out of other and reports the contact axis: true for a vertical contact, false
	 * for a horizontal one, which callers answer with onCollide. Polygon neighbors (shape type 2)
	 * go to slideOnPolygon instead.
	 */
	private boolean trySlideAlong(Entity first, Entity other, float delta, boolean bounce){
		boolean result = true;

		// 2: polygon shape
		if (other.getShapeType() != 2){
			//Slide the entity on the inverse velocity vector until its free
			int stepCount = 2000;
			float x = 0, y = 0;

			this.startPosition.set(first.position);

			// Unit direction opposite the velocity, scaled to step: falling at (0,-300) gives
			// (0,0.1).
			pushStep.set(first.velocity);
			pushStep.scl(-1);
			pushStep.nor().scl(step);

			// x and y sum the total push so one axis can be undone later; the step cap ends the
			// loop, returning true, only when vertical velocity is zero.
			while (other.collidesWith(first)) {
				first.nudge(pushStep);
				x+= pushStep.x;
				y+= pushStep.y;
				if (stepCount < 0 && first.velocity.y == 0){
					return true;
				}
				stepCount--;
			}
			//Determine if the contact is vertical
			first.setY(first.getY() - pushStep.y);
			result = other.collidesWith(first);
			first.setY(first.getY() + pushStep.y);

			if (result){
				//Vertical contact - undo the horizontal push and stop or bounce the y velocity
				first.setX(first.getX() - x);
				if (bounce){
					// Bounce reflects vy: -400 with bounciness 0.5 becomes 200.
					first.setVelocityY(-first.velocity.y * first.bounciness);
				}
				else first.setVelocityY(0);
				first.acceleration.y = 0;
				// A positive y push means first was lifted out on top of other, so other becomes
				// its parent entity.
				if (pushStep.y > 0) first.setParentEntity(other);
				return result;
			}
			//Horizontal contact - undo the vertical push and stop or bounce the x velocity
			first.setY(first.getY() - y);	
			result = false;
			
			if (bounce) first.setVelocityX(-first.velocity.x * first.bounciness);
			else first.setVelocityX(0);
			return result;
		}
		else result = slideOnPolygon(first, other, delta, bounce);
		return result;
	}

	// dir: 0 top, 1 right, 2 bottom, 3 left
	private boolean isEdgeAligned(Entity first, Entity other, int dir){
		boolean res = true;
		if (dir == 0){
			float diff = first.getTop() - other.getTop();
			if (diff >= 0 && diff < 2 || diff <= 0 && diff > -2) return res; 
		}
		else if (dir == 2){
			float diff = first.getBottom() - other.getBottom();
			if (diff >= 0 && diff < 2|| diff <= 0 && diff > -2) return res; 
		}	
		else if (dir == 3){
			float diff = first.getLeft() - other.getLeft();
			if (diff >= 0 && diff < 2 || diff <= 0 && diff > -2) return res; 
		}
		else if (dir == 1){
			float diff = first.getRight() - other.getRight();
			if (diff >= 0 && diff < 2|| diff <= 0 && diff > -2) return res; 
		}
		return false;

	}
	/**
	 * Both edges are compared with the first argument's edge, so other and other2 may differ from
	 * each other by up to nearly 4.
	 */
	private boolean isAlignedWithBoth(Entity first, Entity other, Entity other2, int dir){
		return isEdgeAligned(first,other,dir) && isEdgeAligned(first,other2,dir);
	}

	/**
	 * Rectangle movers become a temporary 4-vertex polygon from the hit box, ordered bottom-left,
	 * top-left, top-right, bottom-right; shapes other than 0 and 2 return true untouched.
	 */
	private boolean slideOnPolygon(Entity first, Entity other, float delta, boolean bounce){
		Polygon poly2 = ((PolygonEntity)other).getPolygon();
		boolean result = true;
		Polygon poly1 = new Polygon();
		// 0: rectangle shape, 2: polygon shape
		if (first.getShapeType() == 0){
			float []verts = new float[8];
			Rectangle rect = first.getHitBox();
			verts[0] = rect.x;
			verts[1] = rect.y;
			verts[2] = rect.x;
			verts[3] = rect.y + rect.height;
			verts[4] = rect.x + rect.width;
			verts[5] = rect.y + rect.height;
			verts[6] = rect.x + rect.width;
			verts[7] =rect.y;
			poly1.setVertices(verts);
		}
		else if (first.getShapeType() == 2) poly1 = ((PolygonEntity)first).getPolygon();
		else return result;

		// Sets normal, which fixes the direction of every push step below.
		findContactNormal(poly1,poly2);
		
		pushStep.set(normal);
		// The normal's angle is folded into [0,180): within 45 degrees of horizontal (20 or 160)
		// is a side contact, so the push is horizontal only and result is false; otherwise (e.g.
		// 90) the push is vertical only.
		pushStep.setLength(step);
		// Determine the direction of the contact normal by its angle; a normal pointing up or down
		// is a north or south contact
		if (normal.angle() % 180 <= 45 || normal.angle() % 180 >= 135){
			pushStep.y = 0;
			result = false;
		}
		else {
			pushStep.x = 0;
			if (pushStep.y > 0)	first.setParentEntity(other);
			result = true;
		}

		// Only vertical contacts change velocity here: y is bounced or zeroed.
		if (result){ //Collision on north or south
			
			if (bounce) {
				first.setVelocityY(-first.velocity.y * first.bounciness);
			}
			else {
				first.setVelocityY(0);
			}
		}
		// Move the object along the normal until it is free of the polygon
		while (other.collidesWith(first)){
			first.nudge(pushStep);
		}

		return result;
	}


	
	/**
	 * Returns the live list, not a copy; GameWorld reads it for neighbor searches.
	 */
	public Array<Entity> getBodies(){
		return bodies;
	}
		
	
	/**
	 * Ticks each enabled body near the view and lets it carry overlapping entries of others; the
	 * size is read once before the loop.
	 */
	public void updateVisible(float delta, Array<Entity> others, Rectangle visible){
			int size = bodies.size;
			for (int i = 0; i < size; i++){
				if (disabled.get(i)) continue;
				Entity e = bodies.get(i);
				if (world.isNearView(e, visible)){
					e.onTick(delta);
					separateFrom(e, others, delta);
				}
			}
	}


	/**
	 * Detaches the actor first, then drops the body and its flag at the same index; bodies are
	 * matched by identity, and an unknown body is only detached.
	 */
	public void removeBody(Entity body) {
		world.removeActor(body);
		int index = bodies.indexOf(body, true);
		if (index != -1){
			bodies.removeIndex(index);
			disabled.removeIndex(index);
		}
	}



	public void resolveMovement(Entity first, float delta) {
		first.setFrictionEnabled(true);
		Entity e1, e2, e3, e4;
		e1 = e2 = e3 = e4 = null;
		int count = 0;

		// Collect up to four neighbors that collide with the body
		Array<Entity> others = first.neighbors;
		int size = others.size;
		// Only the first four overlapping neighbors in list order are kept; later ones are ignored
		// this call.
		for (int i = 0; i < size; i++){
			Entity other = others.get(i);
			if (!(other.collidesWith(first))) continue;
			count++;
			if (count == 1) e1 = other; 
			else if (count == 2) e2 = other; 
			else if (count == 3) e3 = other; 
			else if (count == 4){
				e4 = other;
				break;
			}
		}

		// Depending on how many objects contact 'first', they will respond different ways
		if (e1 != null && e2 == null && e3 == null){
			// A horizontal contact (false) raises onCollide, and landing is checked either way.
			if (!trySlide(first, e1, delta)) first.onCollide(e1);
			first.checkLanding(e1);

		}
		else if (e1 != null && e2 != null && e3 == null){


			boolean aligned = false;
			float x = first.getX(), y = first.getY();
			// First lies beyond both neighbors on one side (x past both right edges means side 1);
			// if their edges on that side line up, they act as one flat surface.
			if (x > e1.getRight() && x > e2.getRight()) aligned = isEdgeAligned(e1,e2, 1);
			else if (x < e1.getLeft() && x < e2.getLeft()) aligned = isEdgeAligned(e1,e2, 3);
			else if (y > e1.getTop() && y > e2.getTop()) aligned = isEdgeAligned(e1,e2, 0);
			else if (y < e1.getBottom() && y < e2.getBottom()) aligned = isEdgeAligned(e1,e2, 2);

			if (aligned){

				// Tries e1; if e2 still overlaps afterwards, first is reset and e2 resolves the
				// contact instead, so only one neighbor answers it.
				this.lastVelocity.set(first.velocity);
				this.lastPosition.set(first.position);
				boolean result = trySlide(first, e1, delta);
				if (e2.collidesWith(first)){
					first.setVelocity(lastVelocity);
					first.setPosition(lastPosition.x, lastPosition.y);
					if (!trySlide(first, e2, delta)) first.onCollide(e2);
					first.checkLanding(e2);
				}
				else{
					if (!result) first.onCollide(e1);
					first.checkLanding(e1);
				}
			}
			else {

				// Unaligned neighbors are resolved one after another, each starting where the
				// previous push left first.
				if (!trySlide(first, e1, delta)) first.onCollide(e1);
				first.checkLanding(e1);

				if (!trySlide(first, e2, delta)) first.onCollide(e2);
				first.checkLanding(e2);
			}
		}
		else if (e1 != null && e2 != null && e3 != null){

			boolean aligned = false;
			float x = first.getX();
			// With three or more contacts, only the left and right sides are checked for
			// alignment.
			if (x > e1.getRight() && x > e2.getRight() && x > e3.getRight()) aligned = isAlignedWithBoth(e1,e2,e3, 1);
			else if (x < e1.getLeft() && x < e2.getLeft() && x < e3.getLeft()) aligned = isAlignedWithBoth(e1,e2,e3, 3);

			if (aligned){
				//Remember the velocity and position so they can be restored before trying another neighbor
				this.lastVelocity.set(first.velocity);
				this.lastPosition.set(first.position);
				boolean result = trySlide(first, e1, delta);

				
				if (e2.collidesWith(first)){
					first.setVelocity(lastVelocity);
					first.setPosition(lastPosition.x, lastPosition.y);
					if (!trySlide(first,e2,delta)) first.onCollide(e2);
					first.checkLanding(e2);
				}
				else if (e3.collidesWith(first)){
					first.setVelocity(lastVelocity);
					first.setPosition(lastPosition.x, lastPosition.y);
					if (!trySlide(first,e3, delta)) first.onCollide(e3);
					first.checkLanding(e3);
				}
				else {
					if (!result) first.onCollide(e1);
					first.checkLanding(e1);
				}
			}
			else {
			
				if (!trySlide(first, e1, delta)) first.onCollide(e1);
				first.checkLanding(e1);

				// Later neighbors are resolved only while first still moves and still overlaps
				// them; a fourth neighbor is handled only in this branch.
				if ((first.velocity.x != 0 || first.velocity.y != 0) && e2.collidesWith(first)){
					if (!trySlide(first, e2, delta)) first.onCollide(e2);
					first.checkLanding(e2);	
				}

				if ((first.velocity.x != 0 || first.velocity.y != 0) && e3.collidesWith(first)){
					if (!trySlide(first, e3, delta)) first.onCollide(e3);
					first.checkLanding(e3);
				}

				if (e4 != null && (first.velocity.x != 0 || first.velocity.y != 0) && e4.collidesWith(first)){
					if (!trySlide(first, e4, delta)) first.onCollide(e4);
					first.checkLanding(e4);	
				}
			}

			
		}
	}

	/**
	 * Appends to both lists together to keep their indexes matched; the actor goes under parent,
	 * or onto the world stage when parent is null.
	 */
	public void addBody(Entity e, boolean disable, Group parent) {
		this.bodies.add(e);
		if (parent != null) parent.addActor(e);
		else world.addToStage(e);
		this.disabled.add(disable);
	}


	//Return true if any body contains the point.
	public boolean containsPoint(float x, float y) {
		boolean result = false;
		// Checks every body, disabled ones included, and stops at the first hit; with no bodies
		// the result is false.
		for (int i = 0; i < bodies.size; i++){
			
				if (bodies.get(i).containsPoint(x,y)){
				  result = true;
				  break;
				}
			
		}
		return result;
	}
}
