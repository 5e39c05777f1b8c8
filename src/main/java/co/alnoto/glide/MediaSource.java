/*
 * Holds a file path, a byte offset into that file and a type string, each set once at
 * construction; Glide uses it as a request model.
 */
package co.alnoto.glide;

public class MediaSource
{
	private String path;
	private int offset;
	private String type;
	
	public MediaSource(String path, int offset, String type) {
		this.path = path;
		this.offset = offset;
		this.type = type;
	}
	
	public String getPath() {
		return path;
	}
	
	public int getOffset() {
		return offset;
	}
	
	public String getType() {
		return type;
	}
}
