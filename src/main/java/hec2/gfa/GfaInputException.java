package hec2.gfa;

/**
 * GfaInputException
 *
 */
public class GfaInputException extends GfaException {

	/**
	 * constructor
	 */
	public GfaInputException() {
		// Handlers that catch GfaException also catch this narrower input case.
		super();
	}
	
	/**
	 * constructor
	 * @param message Message
	 */
	public GfaInputException(String message) {
		super(message);
	}
	
}
