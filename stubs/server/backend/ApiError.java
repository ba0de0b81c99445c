// Part of the backend stand-in (stubs/server): an action's refusal, sent as {"code":code,"msg":msg}.
package backend;

public class ApiError extends Exception {
	public final int code;

	public ApiError(int code, String msg) {
		super(msg);
		this.code = code;
	}
}
