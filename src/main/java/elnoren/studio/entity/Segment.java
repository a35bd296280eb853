package elnoren.studio.entity;

import com.badlogic.gdx.math.Vector2;

/**
 * A line segment between two points.
 */
public class Segment {
   public Vector2 start;
   public Vector2 end;
   private  Vector2 scratch = new Vector2();
	
   
   public Segment(Vector2 start, Vector2 end){
	   this.start = start;
	   this.end = end;
   }
   
//Returns the distance from the given point to the line segment.
   public float distanceTo(Vector2 aPoint ) {
	      // A zero-length segment makes len_sq 0, so param becomes NaN and the returned distance
	      // becomes NaN.
	      Vector2 mLineDir = new Vector2(end.x - start.x, end.y - start.y);
	      float dot = (aPoint.x - start.x) * mLineDir.x + (aPoint.y - start.y) * mLineDir.y;
	      float len_sq = mLineDir.x * mLineDir.x + mLineDir.y * mLineDir.y;
	      // Param is the projection of the point along the segment, with 0 at start and 1 at end;
	      // for a segment from (0,0) to (10,0), the point (5,3) gives param 0.5 and distance 3.
	      float param = dot / len_sq;

	      float xx, yy;

	      // Clamp the projection onto the segment
	      if (param > 1) param = 1;
	      else if (param < 0) param = 0;

	           xx = start.x + param * mLineDir.x;
	           yy = start.y + param * mLineDir.y;

	       float dx = xx - aPoint.x;
	       float dy = yy - aPoint.y;

	       // Taking the square rooted sum of x and y squared gives us distance
	       return (float)Math.sqrt(dx * dx + dy * dy);
	   }
   /**
	 * Returns true if this segment intersects the other one, storing the intersection point
	 */
	public boolean intersectSegment(Segment l2, Vector2 intersection) {
		
		boolean result = false;
		if (lineIntersection(l2, scratch)){
			// Range checks use the axis along which each segment spans more, so nearly vertical
			// segments are not tested against a tiny x range.
			if (Math.abs(end.x - start.x) > Math.abs(end.y - start.y)){
				// Points exactly at an endpoint pass, so touching segments count as intersecting.
				if (scratch.x > start.x && scratch.x > end.x) /** Not in bounds on this line **/;
				else if (scratch.x < start.x && scratch.x < end.x) /** Not in bounds on this line **/;
				else {
					if (Math.abs(l2.end.x - l2.start.x) > Math.abs(l2.end.y - l2.start.y)){
						if (scratch.x > l2.start.x && scratch.x > l2.end.x) /** Not in bounds on second line **/;
						else if (scratch.x < l2.start.x && scratch.x < l2.end.x) /** Not in bounds on second line **/;
						else {
							intersection.set(scratch);
							result = true;
						}		
					}
					else{
						if (scratch.y > l2.start.y && scratch.y > l2.end.y) /** Not in bounds on second line **/;
						else if (scratch.y < l2.start.y && scratch.y < l2.end.y) /** Not in bounds on second line **/;
						else {
							intersection.set(scratch);
							result = true;
						}
					}
					
				}
			}
			else {
				if (scratch.y > start.y && scratch.y > end.y) /** Not in bounds on this line **/;
				else if (scratch.y < start.y && scratch.y < end.y) /** Not in bounds on this line **/;
				else {
					if (Math.abs(l2.end.x - l2.start.x) > Math.abs(l2.end.y - l2.start.y)){
						if (scratch.x > l2.start.x && scratch.x > l2.end.x) /** Not in bounds on second line **/;
						else if (scratch.x < l2.start.x && scratch.x < l2.end.x) /** Not in bounds on second line **/;
						else {
							intersection.set(scratch);
							result = true;
						}		
					}
					else{
						if (scratch.y > l2.start.y && scratch.y > l2.end.y) /** Not in bounds on second line **/;
						else if (scratch.y < l2.start.y && scratch.y < l2.end.y) /** Not in bounds on second line **/;
						else {
							intersection.set(scratch);
							result = true;
						}
					}
					
				}
			}
			
		}

		return result;

	}
	
	/** Intersects the infinite lines through both segments; returns false if they are parallel
	*/
	public boolean lineIntersection (Segment line1, Vector2 intersection) {

		// Each line is written as A*x + B*y = C; solving both equations with Cramer's rule gives
		// the crossing point.
		float A1 = end.y - start.y;
		float B1 = start.x - end.x;
		float C1 = A1 * start.x + B1 * start.y;

		float A2 = line1.end.y - line1.start.y;
		float B2 = line1.start.x - line1.end.x;
		float C2 = A2 * line1.start.x + B2 * line1.start.y;

		// A zero determinant means the lines are parallel or identical, and both cases report no
		// intersection.
		float delta = A1 * B2 - A2 * B1;
		// Parallel lines have no single intersection point
		if (delta == 0) {
			return false;
		} else {
			intersection.x = ((B2 * C1 - B1 * C2)) / delta;
			intersection.y = ((A1 * C2 - A2 * C1)) / delta;
		}
		return true;
	}
	
	@Override
	public String toString() {
		return "Line [p1=" + start + ", p2=" + end + "]";
	}
}
