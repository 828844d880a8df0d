package hec2.wat.plugin.urc.compute;

/**
 * Thrown for invalid URC parameter data.
 */
public class URCParameterDataException extends Exception{
    /* Constructors for the Class: */

    /**              Constructor with Message
     * @param msg the detail message
     */
    public URCParameterDataException( String msg ){ super( msg ); }
}
