package hec2.wat.plugin.urc.compute;

/**
 * The general checked exception for URC processing; wrappers copy the stack trace of the cause
 * onto it.
 */
public class URCProgramException extends Exception  {

	/* PUBLIC Constructors for the Class: */
	/** <p>Constructor for class.</p>
	 *                         */
	public URCProgramException(  ){ }
	/**              Constructor with Message
	 * @param msg the detail message
	 */
	public URCProgramException( String msg ) { super( msg ); }
	   /**               Constructor with Message and Exception
	    */
   public URCProgramException( String message, Throwable cause ) { super( message, cause ); }

   /**               Constructor with Exception
	      */
   public URCProgramException(Throwable cause) { super(cause); }
}
