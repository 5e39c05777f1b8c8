package co.alnoto.event;

/**
 * Posted when a drawer tag is tapped: the tapped row's position, which anchors the gallery's
 * slide animation.
 */
public class PagerEvent
{
	private float x;
	private float y;
	
	public PagerEvent(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	public float getX() {
		return x;
	}
	
	public float getY() {
		return y;
	}
}
