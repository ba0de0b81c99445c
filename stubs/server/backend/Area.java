// Part of the backend stand-in (stubs/server): one area's actions. Every class in package backend.areas
// that implements Area is loaded when the server starts (no shared list to edit).
package backend;

public interface Area {
	void register(Actions actions);
}
