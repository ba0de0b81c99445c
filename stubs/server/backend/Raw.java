// Part of the backend stand-in (stubs/server): a reply that is not the JSON envelope (a page, an image).
package backend;

public class Raw {
	public final String contentType;
	public final byte[] data;

	public Raw(String contentType, byte[] data) {
		this.contentType = contentType;
		this.data = data;
	}
}
