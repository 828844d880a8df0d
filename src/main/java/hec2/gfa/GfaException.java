package hec2.gfa;

/**
 * GfaException
 *
 */
public class GfaException extends RuntimeException {

	/**
	 * constructor
	 */
	public GfaException() {
		// Unchecked, so callers need not declare or catch it.
		super();
	}
	
	/**
	 * constructor
	 * @param message Message 
	 */
	public GfaException(String message) {
		super(message);
	}
	
}
