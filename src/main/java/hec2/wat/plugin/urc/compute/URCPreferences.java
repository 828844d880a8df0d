package hec2.wat.plugin.urc.compute;

import java.util.prefs.Preferences;

/**
 * Stores URC settings in the Java user preferences, under a node named after this class.
 */
class URCPreferences {      // preferences class for URC Program
    
private Preferences userPreferences;

    /**
     * <p>Method used to set the user's initial directory preference.</p>
     */
    public void setUserInitialDirectory( String initialDirectory ) throws URCProgramException{
	userPreferences = Preferences.userRoot().node(this.getClass().getName());
        userPreferences.put("Initial.Directory", initialDirectory );
	try{
            // flush forces the value to the backing store, so a failure to save shows up here
            // instead of being lost silently.
            userPreferences.flush() ;
        }catch( Exception e ){
          URCProgramException p = new URCProgramException(  "Error in setting user preference for initial directory:\n" +
                                        initialDirectory + "\n" + e.getMessage() );
          p.setStackTrace( e.getStackTrace() );
          throw p ;
        }
    }

    /**
     * <p>Method used to retrieve the user's initial directory preference.</p>
     *
     * <p>If no preference has been stored, the user's home directory
     * ( System.getProperty( "user.home" ) ) is returned.</p>
     */
    public String getUserInitialDirectory(){
        String userHome    ;
	userPreferences = Preferences.userRoot().node(this.getClass().getName());
        userHome        = System.getProperty( "user.home" )                         ;        
        String initialDirectory = userPreferences.get( "Initial.Directory" , userHome );
        return( initialDirectory );
    }


public void storePreferences(){
	
}
}
