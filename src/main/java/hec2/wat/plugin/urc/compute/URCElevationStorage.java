/*
 * Holds one lake's elevation-area table and converts between elevation and storage by treating
 * each band between adjacent table rows as part of a cone. A table is filled from a text file,
 * through loadDataFromTextFile which builds the file name and hands it to setDataFromFile, or from
 * a DSS paired-data record through loadFromDssFile. writeDataToDss and writeDataToDssFile store it
 * back in the same two-curve layout that loadFromDssFile reads. lookupStorage and lookupElevation
 * need a loaded table of at least two rows and share the conic depth and base storage fields.
 * Storages passed to and returned from the lookups are the internal values divided by 1000.
 */
package hec2.wat.plugin.urc.compute;

import hec.heclib.dss.HecPairedData;
import hec.io.PairedDataContainer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**<p>
 *  Class to contain an Elevation-Storage Table, ( a.k.a. Elevation-Area Table )
 * for an Urc Lake</p>
 */
public class URCElevationStorage {

   /**
    * Used as the DSS location and, lowercased, to form the text file name.
    */
   protected String  tableName                ;
   /**
    * Put in front of the lowercased table name to form the text file name; starts as "ea".
    */
   protected String  fileNamePrefix           ;
   /**
    * Empty means the text file name is resolved against the working directory.
    */
   protected String  directory                ;
   protected String  projectName              ;
   /**
    * Kept equal to the lengths of elevations and areas; every loop in the lookups and the DSS
    * writer runs over this count.
    */
   protected int     numberElevationAreaPairs ;
   /**
    * Distance below the lowest elevation to the apex of the cone used for the first band; zero
    * makes the lookups derive it from the first two rows when the first area is nonzero.
    */
   protected double  initialConicDepth        ;
   /**
    * Storage at the lowest table elevation, in the same unscaled units as the band volumes; both
    * lookups start their running total from it.
    */
   protected double  storageBelowLowestElevation ;
   protected double[] elevations               ;
   protected double[] areas                   ;
   protected String  sourceFileName           ;
   /**
    * Once set by a DSS read or write, writeDataToDss reuses it instead of building a pathname.
    */
   protected String  sourceDssPath            ;

// Constructor
    URCElevationStorage(){            setDataEmpty();   }

    /**
     * Resets every field to an empty table, so a new object holds zero pairs and must be loaded
     * before any lookup or DSS write.
     */
    private void setDataEmpty(){
      tableName                   = ""    ;
      fileNamePrefix              = "ea"  ;
      directory                   = ""    ;
      projectName                 = ""    ;
      numberElevationAreaPairs    = 0     ;
      initialConicDepth           = 0.00  ;
      storageBelowLowestElevation = 0.00  ;
      elevations           = new double[0]       ;
      areas                = new double[0]       ;
      sourceFileName              = ""    ;
      sourceDssPath               = ""    ;
    }

    /*  ---------------------
     *  Utility static method
     *  --------------------- */
      private static Vector  getTextFileContents( File file ) throws URCProgramException {
        // Receives each line of the file in order, without line terminators.
        Vector  contents = new Vector();
        try{
        BufferedReader reader = new BufferedReader( new FileReader( file ) );
          String line ;
          while ( ( line = reader.readLine() ) != null ) { contents.add( line ); }
          reader.close();
        }catch ( Exception e ) {
          // Any open or read failure is rethrown with the file's absolute path, keeping the
          // original stack trace.
          URCProgramException u = new URCProgramException( "Error in Elevation-Area processing\n" +
                                                           " reading text file: \"" + file.getAbsolutePath() + "\"\n " + e.toString() );
          u.setStackTrace( e.getStackTrace() );
          throw u ;
        }
        return contents ;
      }
      private void setDataFromFile( String filename )
                throws URCProgramException {
      // Keeps the caller's name for the message in case building the File fails.
      String    absPathName = filename;
      File      file        ;
      Vector    contents    ;
        try {
          file        = new File( filename );
          // The absolute path makes later error messages and sourceFileName independent of the
          // working directory.
          absPathName = file.getAbsolutePath();
          file        = new File( absPathName );
          contents    = getTextFileContents( file );
        }catch( Exception e ){
          URCProgramException u = new URCProgramException( e.toString() );
          u.setStackTrace( e.getStackTrace() );
          throw u ;
        }
      StringToFields  scan = new StringToFields();

      int             numberElevationAreaPairs  = 0;
      ArrayList       elevations            = new ArrayList(0) ;
      ArrayList       areas                 = new ArrayList(0) ;
      String          projectName           = "" ;
      boolean         noConicDepth          = true ;
      double          initialConicDepth     = 0.0  ;
      double          initialStorage        = 0.0  ;

      // field type 1 is a word, field types 2 and 3 are numbers
      for( int iLine = 0; iLine < contents.size(); iLine++ ){
        String line =  (String)contents.get( iLine );
        // Spaces, commas and colons all separate fields, so "100,250" and "100: 250" both give two
        // fields.
        scan.setData( line , " ,:" );
        if( scan.getNumberOfFields() != 0 ){
          // The first line is always taken as the title, whatever it holds: only its word fields
          // are joined, with single spaces, into the project name, and any numbers on it are
          // dropped. A blank first line leaves the project name empty.
          if(   iLine == 0 &
                scan.getNumberOfFields() > 0                            ){
		/* use first line to set watershed */
                String  space = "";
                for( int iField = 0; iField < scan.getNumberOfFields(); iField++ ){
                	if( scan.getFieldType(iField) == 1 ) {
           				projectName = projectName + space + scan.getField(iField);
           				space = " ";
         			}
                }
          }else if( scan.getNumberOfFields() == 2                     ){
		/* try to read elevation and area */
                if(   (scan.getFieldType(0) == 3 |
                             scan.getFieldType(0) == 2) &
            			(scan.getFieldType(1) == 3 |
                             scan.getFieldType(1) == 2)  ){
           			// A line of exactly two numbers is one elevation-area pair; two- or
           			// three-field lines holding any non-number are skipped without notice.
           			numberElevationAreaPairs++;
           			elevations.add( new Double( scan.getNumber(0) ) );
           			areas.add( new Double( scan.getNumber(1) ) );
                }
          }else if( scan.getNumberOfFields() == 3                     ){
		/* try to read elevation, area, initial storage */
		if(              (scan.getFieldType(0) == 3 |
                                  scan.getFieldType(0) == 2) &
            			 (scan.getFieldType(1) == 3 |
                                  scan.getFieldType(1) == 2) &
            			 (scan.getFieldType(2) == 3 |
                                  scan.getFieldType(2) == 2)    ){
				// A line of three numbers is also a pair, its third number giving the storage
				// below the lowest elevation.
				numberElevationAreaPairs++;
           			elevations.add( new Double( scan.getNumber(0) ) );
           			areas.add( new Double( scan.getNumber(1) ) );
           			// A later three-number line replaces the earlier value; the warning fires only
           			// when the earlier value was nonzero.
           			if( initialStorage != 0 ){
					Logger.getLogger(URCElevationStorage.class.getName()).log( Level.WARNING,
								                         "Initial storage set on more than one line in the elevation area file "
				      								 + filename    + "\n" +
								                         "The value " + initialStorage +
                                 						 " will be replaced by " + scan.getNumber( 2 ) )  ;
           			}
				initialStorage = scan.getNumber( 2 );
		}
          }else if(                  scan.getNumberOfFields() == 4   ){
		/* try to read in inital conic depth set string */
		    if(      (scan.getField(   0 ).equalsIgnoreCase( "Initial" ) &
                      scan.getField(   1 ).equalsIgnoreCase( "Conic" )   &
                      scan.getField(   2 ).equalsIgnoreCase( "Depth" ) ) &
                      ( (scan.getFieldType(3) == 3 |
                      scan.getFieldType(3) == 2) )    ) {
            	   // Matches "Initial Conic Depth" in any letter case followed by a number; the
            	   // last such line wins.
            	   noConicDepth = false;
           	   initialConicDepth = scan.getNumber( 3 );
		    }
          }
	}
	}
	// Check and Load data
	if( numberElevationAreaPairs < 2 ){
        	// At least two pairs are needed because the conic depth and every band use two rows.
        	throw new URCProgramException(   ("Error in Elevation-Area processing\n" +
                                                  " reading text file: \"" + file.getAbsolutePath() + "\"\n " +
						  " found less than two elevation-area pairs in file."  ) );
        }
        // The counter and both lists grow together in the parse loop, so this cross-check holds
        // for any parsed file.
        if(       numberElevationAreaPairs != elevations.size() |
                  numberElevationAreaPairs != areas.size()          ){
        	throw new URCProgramException(   ("Error in Elevation-Area processing\n" +
                                                  " reading text file: \"" + file.getAbsolutePath() + "\"\n" +
						  " problem counting elevation-area pairs in file."  ) );
        }
	// From here the fields are overwritten; the ordering check below can still throw after the
	// arrays have been replaced.
	this.numberElevationAreaPairs  = numberElevationAreaPairs      ;
        this.elevations = new double[numberElevationAreaPairs]         ;
	this.areas      = new double[numberElevationAreaPairs]         ;
	for( int iPair = 0; iPair < numberElevationAreaPairs; iPair++ ){
	    	this.elevations[iPair] = ((Double)elevations.get(iPair)).                      doubleValue()  ;
	    	this.areas     [iPair] = ((Double)     areas.get(iPair)).doubleValue()  ;
	    	// Elevations must rise strictly; equal or falling neighbours would give a band of zero
	    	// or negative height. Example: 100 followed by 100 throws.
	    	if( iPair > 0 &&
                    this.elevations[iPair-1]>=this.elevations[iPair] ){
			throw new URCProgramException(("Error in Elevation-Area processing\n" +
                                                " reading text file: \"" + file.getAbsolutePath() + "\"\n" +
						" elevation: \"" + this.elevations[iPair-1] + "\"" +
						" is not less than elevation: \""  +
						this.elevations[iPair] + "\""  ) );
	    	}
	}
	// Stays 0 when the file has no three-number line.
	storageBelowLowestElevation = initialStorage  ;
	// Without a depth line and with a nonzero first area, the depth places the apex so area grows
	// with the square of height above it across the first band. Example: elevations 100 and 110,
	// areas 100 and 400: sqrt(4) = 2, depth = 10 / (2 − 1) = 10, apex at 90. A zero first area
	// leaves the depth 0, with the apex at the lowest elevation.
	if( noConicDepth & this.areas[0] != 0 ){
		initialConicDepth = ( this.elevations[1] - this.elevations[0] ) /
		                                    ( Math.sqrt( this.areas[1] / this.areas[0] ) - 1.0 ) ;
	}
	this.initialConicDepth = initialConicDepth ;
	this.projectName       = projectName       ;
        // Absolute path of the source, later written into the DSS record's supplemental info.
        sourceFileName         = absPathName       ;
    }
/*  --------------------------
 *  PUBLIC methods for the class
 *  -------------------------- */

    public void setFileNamePrefix( String fileNamePrefix ) {
      this.fileNamePrefix = fileNamePrefix ;
    }
    public void setFileNameDirectory( String fileNameDirectory ) {
      this.directory = fileNameDirectory ;
    }

    /**
     * Writes to the path kept from an earlier DSS read or write when there is one; otherwise
     * builds /project/table/ELEV-AREA/CONIC DATA/URC PROGRAM/fPart/ from the current names.
     */
    public void writeDataToDss( String dssFileName , String fPart )
                throws URCProgramException {

      String dssPathName = "" ;
      if( sourceDssPath.isEmpty() ){
        // Construct the full pathname
        String aPart  = "/" + projectName                   +
                        "/" + tableName                     +
                        "/" + "ELEV-AREA"                   +
                        "/" + "CONIC DATA"                  +
                        "/" + "URC PROGRAM"                 +
                        "/" + fPart +
                        "/";
        dssPathName = aPart               ;
      }else{
	dssPathName = sourceDssPath      ;
      }
        writeDataToDssFile( dssFileName , dssPathName )  ;
    }
    /**
     * Reads the layout writeDataToDssFile produces: x ordinates as elevations, curve 0 as areas,
     * and the first two values of curve 1 as conic depth and base storage. The prefix, directory
     * and source file name are not restored.
     */
    public void loadFromDssFile( String dssFileName , String dssPathName )
		throws URCProgramException
    {
      String               dssFileAbsolutePath = ""  ;
      PairedDataContainer  pdContainer   = new PairedDataContainer();
        try{
          File file           = new File( dssFileName );
               dssFileAbsolutePath = file.getAbsolutePath() ;
          HecPairedData pairedDataObject = new HecPairedData();
          pairedDataObject.setDSSFileName( dssFileAbsolutePath );
          pairedDataObject.setPathname(    dssPathName  );
          pairedDataObject.open();
          pairedDataObject.read( pdContainer );
          pairedDataObject.close() ;
        }catch( Exception  e ){
          URCProgramException u = new URCProgramException(  "Error writing " + getClass().getName()                   +
                                                            " to DSS file :" + dssFileAbsolutePath + "\n "           +
                                        dssPathName  + "\n "   + e.getMessage()                                  );
          u.setStackTrace( e.getStackTrace() );
          throw u ;
        }
        try{
          // A record with fewer than two curves or two ordinates fails in this block and is
          // rethrown as a decode error.
          tableName                      = pdContainer.location                ;
          initialConicDepth              = pdContainer.yOrdinates[1     ][0]   ;
          storageBelowLowestElevation    = pdContainer.yOrdinates[1     ][1]   ;
          numberElevationAreaPairs       = pdContainer.numberOrdinates         ;
          elevations                     = pdContainer.xOrdinates              ;
          areas                          = pdContainer.yOrdinates[0     ]      ;
          projectName                    = pdContainer.watershed               ;
          // Kept so writeDataToDss later writes back to the same pathname.
          sourceDssPath                  = dssPathName                         ;
        }catch( Exception e ){
          URCProgramException u = new URCProgramException( "\nUnable to decode SRD" +
                                                           " from dss file \"" + dssFileAbsolutePath + "\"\n"  +
                                                           dssPathName  + "\n "   + e.getMessage()              ) ;
          u.setStackTrace( e.getStackTrace() );
          throw u ;
        }
    }
    /**
     * Needs at least two pairs, since the second curve's first two slots carry the conic depth and
     * base storage; with fewer, indexing those slots throws before the try and is not wrapped.
     */
    public void writeDataToDssFile( String dssFileName , String dssPathName )
                   throws URCProgramException
    {
      String               dssFileAbsolutePath = ""  ;
      String               textString          = ""  ;

      double [      ]        elevations  ;
      double [][    ]        areas       ;
      // Fresh arrays, so the record's arrays are separate from the table's own.
      elevations                       = new double[   numberElevationAreaPairs ]     ;
      areas                            = new double[2][numberElevationAreaPairs ]     ;

      for( int iPair = 0; iPair < numberElevationAreaPairs; iPair++ ){
	     elevations[ iPair ] = this.elevations[ iPair ] ;
	       areas[0][ iPair ] = this.areas     [ iPair ] ;
	       // Fill value for the slots of the second curve past the first two.
	       areas[1][ iPair ] = -Float.MAX_VALUE ;
      }
      // These two slots hold the values loadFromDssFile reads back from the same positions.
      areas[1][0] = initialConicDepth ;
      areas[1][1] = storageBelowLowestElevation ;

      try{
	File file = new File( dssFileName );
        dssFileAbsolutePath = file.getAbsolutePath()   ;
        PairedDataContainer pdContainer = new PairedDataContainer()            ;
		pdContainer.numberCurves      = 2                   ;
		pdContainer.numberOrdinates   = numberElevationAreaPairs ;
		pdContainer.xOrdinates        = elevations          ;
		pdContainer.yOrdinates        = areas               ;
		pdContainer.watershed         = projectName         ;
		pdContainer.location          = tableName           ;
		pdContainer.labelsUsed         = false               ;
		pdContainer.xparameter        = "ELEV"              ;
		pdContainer.yparameter        = "STOR"              ;
                pdContainer.xunits            = "ft-msl"            ;
                pdContainer.yunits            = "acre"              ;
		// The prefix, directory and source file are carried in descriptive text fields of the
		// record.
		pdContainer.other             = fileNamePrefix      ;
		pdContainer.date              = directory           ;
		pdContainer.fullName          = dssPathName         ;
		pdContainer.fileName          = dssFileAbsolutePath ;
		pdContainer.supplementalInfo  = sourceFileName      ;
		pdContainer.switchXyAxis      = true                ;
        HecPairedData pairedDataObject = new HecPairedData()   ;
        pairedDataObject.setDSSFileName( dssFileAbsolutePath ) ;
        pairedDataObject.setPathname( dssPathName )            ;
        pairedDataObject.open()                                ;
        pairedDataObject.write( pdContainer )                  ;
        pairedDataObject.close()                               ;
        // Set only after a successful write.
        sourceDssPath = dssPathName                            ;
      }
      catch( Exception e ){
        URCProgramException u = new URCProgramException(  "Error writing " + getClass().getName()                   +
                                                          " to DSS file :" + dssFileAbsolutePath + "\n "           +
                                                          dssPathName  + "\n "   + e.getMessage()                  ) ;
        u.setStackTrace( e.getStackTrace() ) ;
        throw u ;
      }
    }

    /**
     * Builds the file name from the prefix and the lowercased table name, inside the directory
     * when one is set. Example: prefix "ea", table "Lake1", no directory gives "ealake1" relative
     * to the working directory.
     */
    public void loadDataFromTextFile( String tableName ) throws URCProgramException {
	String filename = tableName ;
	if( directory.isEmpty() ){
	    filename = fileNamePrefix + tableName.toLowerCase()    ;
	}else{
	    try{
		File directory = new File( this.directory );
		if( directory.isDirectory() ){
	    		filename = directory.getAbsolutePath() +
                       	            File.separator     +
                                    fileNamePrefix     +
                                    tableName.toLowerCase()           ;
		}else{
           		// Caught by the catch below and rethrown with the configured directory in the
           		// message.
           		throw new URCProgramException(  " file: \""    +
                                                        directory.getAbsolutePath() + "\"" +
                                                        "\n" +
							" is not a directory!" ) ;
		}
            }catch( Exception e ){
          URCProgramException u = new URCProgramException( "Error in Elevation-Area processing\n" +
                                                            " for specified directory: \""    +
                                                            this.directory + "\"" +
                                                            "\n " + e.toString() ) ;
          u.setStackTrace( e.getStackTrace() ) ;
          throw u ;
            }
	}
        // Set before parsing, so a failed parse still leaves the new table name.
        this.tableName = tableName    ;
        setDataFromFile( filename )   ;
    }
    /**
     * Each band between rows i and i+1 is treated as a cone cut at both rows, with its apex d
     * below row i; cb is storage at the band's bottom and ct at its top, and the loop carries ct
     * forward as the next band's cb.
     */
    public double lookupStorage( double elevation )
        throws URCProgramException
	{
	double storage = 0.0 ;
	double e1      = 0.0 ;
	double e2      = 0.0 ;
	double a1      = 0.0 ;
	double a2      = 0.0 ;
	double ex      = elevation ;
	double ax      = 0.0  ;
	double cx      = 0.0  ;
	double ct      = 0.0  ;
	double cb      = 0.0  ;
	double d       = 0.0  ;

        // Elevations below the table have no band and are rejected; there is no upper limit.
        if( elevation < elevations[0]                                       ){
               throw new URCProgramException( ("Error in URCElevationStorage Class for project: \"" + projectName + "\"" +
                                                " and table name: \"" + tableName + "\"." +"\n" +
						" Lookup elevation: \"" + elevation  + "\" ft-msl" +"\n" +
						"     is below lowest table elevation: \"" +
						elevations[0] + "\" ft-msl" ) );
        }

	cb  = storageBelowLowestElevation  ;
	// Same derivation as the file parser, so a stored depth of zero with a nonzero first area is
	// replaced by the depth from the first two rows.
	if( initialConicDepth == 0 &
            areas[  0 ]      != 0      ){
                e1 = elevations[  0 ] ;
                e2 = elevations[  1 ] ;
        	a1 = areas     [  0 ] ;
        	a2 = areas     [  1 ] ;
        	d  = ( e2 - e1 ) / ( Math.sqrt( a2 / a1 ) - 1.0 ) ;
	}else{
		d = initialConicDepth   ;
		}

	for( int iBand = 0; iBand < numberElevationAreaPairs-1; iBand++ ){
                 	  e1 = elevations[ iBand   ] ;
                 	  e2 = elevations[ iBand+1 ] ;
                 	  a1 = areas     [ iBand   ] ;
                 	  a2 = areas     [ iBand+1 ] ;
		if( iBand > 0 ){
                                cb = ct ;
				// Bands after the first take their apex depth from their own two rows, so area is
				// continuous at each row.
				d  = ( e2 - e1 ) / ( Math.sqrt( a2 / a1 ) - 1.0 ) ;
                }
                // Storage at the band top: cone volume up to row i+1 minus cone volume up to row
                // i, plus the bottom storage. In the example with d = 10 and base 0: (20·400 −
                // 10·100) / 3 = 2333.3.
                ct = (e2-e1+d)*a2 / 3.0 - d*a1 / 3.0 + cb;
		// The last band also catches every elevation above the top row, extending that band's cone
		// upward.
		if( (ex >= e1 & ex <= e2) |
			iBand == numberElevationAreaPairs - 2        ){
			// Area grows with the square of height above the apex. For elevation 105 in the
			// example: 400·15² / 20² = 225.
			ax = a2 * Math.pow( ex-e1+d , 2 ) / Math.pow( e2-e1+d , 2 )        ;
			// Cone volume up to the lookup elevation minus cone volume below row i: (15·225 −
			// 10·100) / 3 = 791.7, returned as 0.7917.
			cx = (ex-e1+d)*ax / 3.0 - d*a1 / 3.0 + cb                        ;
			break ;
		}
        }
	storage = cx / 1000.0                                                        ;
	return( storage );
    }
    /**
     * Inverse of lookupStorage: takes storage in the same scaled units, multiplies by 1000, finds
     * the band whose bottom and top storages bracket it and solves that band's cone volume for
     * height.
     */
    public double lookupElevation( double storage )
	throws URCProgramException
	{
	double elevation = 0.0 ;
	double e1        = 0.0 ;
	double e2        = 0.0 ;
	double a1        = 0.0 ;
	double a2        = 0.0 ;
	double ex        = 0.0 ;
	double ax        = 0.0 ;
	double cx        = storage * 1000.0 ;
	double ct        = 0.0 ;
	double cb        = 0.0 ;
	double d         = 0.0 ;
        // Storages below the base storage are rejected; storages above the last band's top are
        // extended within the last band.
        if( cx < storageBelowLowestElevation                 ){
               throw new URCProgramException( ("Error in URCElevationStorage Class for project: \"" + projectName + "\"" +
                                                " and table name: \"" + tableName + "\"" + "." + "\n" +
						" Lookup storage: \""    + (storage * 1000.0)  +
						" ac-ft\"" + "\n" +
						"     is less than table storage: \"" +
						storageBelowLowestElevation + "\"" + " ac-ft"    +
						" at lowest table elevation."  ) );
        }
	cb  = storageBelowLowestElevation  ;
	if( initialConicDepth == 0 &
                areas[    0      ] != 0      ){
		     e1 = elevations[ 0 ] ;
                 	 e2 = elevations[ 1 ] ;
                 	 a1 = areas     [ 0 ] ;
                 	 a2 = areas     [ 1 ] ;
        	d  = ( e2 - e1 ) / ( Math.sqrt( a2 / a1 ) - 1.0 ) ;
	}else{
		d = initialConicDepth   ;
	}
	for( int iBand = 0; iBand < numberElevationAreaPairs-1; iBand++ ){
		e1 = elevations[ iBand   ] ;
                e2 = elevations[ iBand+1 ] ;
                a1 = areas     [ iBand   ] ;
                a2 = areas     [ iBand+1 ] ;
		if( iBand > 0 ){
			cb = ct                            ;
			d  = ( e2-e1 ) / ( Math.sqrt( a2 / a1 ) - 1 ) ;
                }
		ct  = ( e2 - e1 + d ) * a2 / 3.0     +
                                  - d  * a1 / 3.0 + cb ;
                if( (cx >= cb & cx <= ct)        |
                	iBand == numberElevationAreaPairs- 2   ){
	                // Solves (h·ax − d·a1)/3 + cb = cx for ax, where ax = a2·h²/H² and H is band
	                // height plus d. From 0.7917: cx = 791.7, adding d·a1/3 = 333.3 gives 1125;
	                // (3·20·1125/20)^(2/3) = 3375^(2/3) = 225.
	                ax = Math.pow( 3.0 * Math.sqrt( a2 ) * ( cx-cb  +
               	    	         	   d* a1 / 3.0 ) /
               	    	         		   ( e2 - e1 + d )  ,  2.0 / 3.0 )      ;
			// Height above the apex is H·sqrt(ax/a2); subtracting d returns an elevation: 20·0.75
			// + 100 − 10 = 105.
			elevation = Math.sqrt( ax / a2 ) * ( e2 - e1 + d ) + e1 - d                  ;
			break ;
		}
        }
	return( elevation );
    }
}
