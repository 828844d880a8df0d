package hec2.wat.plugin.urc.compute;

import hec.heclib.dss.HecDssText;
import hec.heclib.util.HecTime;
import hec.hecmath.DSS;
import hec.hecmath.DSSFile;
import hec.hecmath.TextMath;
import hec.io.TextContainer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Object for reading and working with Storage Reservation Diagram (SRD) data as 
 * specified in the original SRD input format file.
 *
 */
public class StorageReservationDiagram implements Cloneable {
    
    //  General Description ==================
        /** SRD input source file name. **/
    protected String sourceFile;
        /** DSS pathname of where SRD text was read. **/
    protected String sourceDssPath;
        /** String array for saving original text source. **/
    protected Vector textSource; 
        /** Project name. **/
    protected String projectName;     
        /** cbt (CBT) code. **/
    protected String cbtCode;         
        /** Version and other comments with version. **/
    protected String[] versionCommentList;    
        /** Elevation versus storage lookup table name. **/
    protected String elevStorTableName;  
        /** Full pool elevation .**/
    protected double fullPoolElev;    
        /** Minimum pool elevation**/
    protected double minPoolElev;     
        /** Maximum available space control.**/
    protected double maximumSpace;    
  
    //  Required space tables description ===============
        /** Number of required space tables specified. **/
    protected int numberOfTables;
        /** Number of dates specified. **/
    protected int[] numberOfDates;
        /** Number of parameters specified for each table. **/
    protected int[] numberOfParameters;
        /** Number of table rows specified for each parameter. **/
    protected int[] numberOfTableRows;
        /** Table dates. **/
    protected int[][] tableDates;
        /** 
         * Storage reservation values by table, row and date, for normal year and leap year.
         */
    protected double[][][][] requiredSpaces;
        /** 
         * Table type of the table, such as URC, Level URC, and On-Call.
         * For specifying that a table is a continuation of the requirements specified in
         * a previous table.
         */
    protected int[] tableType;
        /** Table has leap year values flag array. **/
    protected boolean[] hasLeapYearValues;
        /** Parameter names. **/
    protected String [][] parameterNames;
        /** Parameter values. **/
    protected double[][][] parameterValues;
    
    //  Refill table description ====================
        /** Number of refill dates specified.**/
    protected int numberOfRefillDates;
        /** Number of percent values given. **/
    protected int numberOfRefillYears;
        /** Refill years (the non-flood-year average is stored as -1).**/
    protected int[] refillYears;
        /** Refill dates.**/
    protected int[] refillDates;
        /** Refill percent matrix. **/
    protected double[][] refillPercentages;
    
    //  Upstream reservoirs description =====================
        /** Name of upstream storage space adjustment table.**/
    protected String upStreamSpaceAdjustmentTableName;   
    
        /** Adjusted parameter name .**/
    protected String adjustedParameterName;  
    
    //  Interactive objects =================================
        /** Flag for set flood control parameters .**/
    protected boolean fcParametersAreSet;
        /** Set flood control parameters object. **/
    protected FloodControlParameters floodControlParameters;
        /** Flag for upstream parameter adjustments are set.**/
    protected boolean usAdjustmentIsSet;
        /** Objects for doing upstream space parameter adjustments. **/
    protected URCUpstreamSpaceFCParameterAdjustment usFcParameterAdjustment;
        /** Flag for upstream SRD refers are set. **/
    protected boolean usSRDsAreSet;
        /** Upstream project SRD object pointers.**/
    protected StorageReservationDiagram[] usSRDs;
        /** Flag to denote usAdjustDate is set. **/
    protected boolean usAdjustDateIsSet;
        /** Upstream storage space adjustment date. **/
    protected int usAdjustDate;
        /** Flag for elevation and storage space data are set. **/
    protected boolean elevationStorageIsSet;
        /** Object for elevation and storage table information. **/
    protected URCElevationStorage elevationStorage;
        /** Warning messages. .**/
    protected String warningMessages;
        /** Flag denoting return value exceeds maximum. .**/
    protected boolean spaceTruncated;
        /** Flag denoting a table is subject to on-call triggered storage. **/
    private boolean useOnCall;
        /** Flag denoting that on-call is in use and triggered. **/
    private boolean onCallTriggered;
        
    /** Trigger value for storage space. **/
    private double _onCallTrigger = Double.MAX_VALUE;
        
    /** Flag denoting the local flood control table was used. **/
    protected boolean usedLocalFloodControl;
        /** Storage reservation value from level URC table. **/
    protected double localFloodControlStorageReservation;
        /** Flag denoting that on call was used. **/
    protected boolean usedOnCall;
        /** Full pool storage **/
    private double fullPoolStorage;
        /** Flag to ignore dates in the refill table after April 30**/
    private boolean _ignoreDatesAfterApril30 = true;
        /** Temporary HecTime used for lookups **/
    private HecTime lookupDT = new HecTime();
        /** The earliest date in the refill table **/
    private HecTime _firstRefillDate = null;
        /** This is set to true when the refill table is ignored. **/
    private boolean _ignoreRefill = false;

    
    //  Table type integer constants.================
    /** Parent URC table type. **/
    protected static final int _PRIMARY_FC_TABLE = 1;
    /** Local URC table type. **/
    protected static final int _LOCAL_FC_TABLE = 11;
    /** On-call URC table type. **/
    protected static final int _ON_CALL_FC_TABLE = 21;

    /** Number used for getting Non-Flood-Year. **/
    protected static final int _NON_FLOOD_YEAR = -1;

    
    /**
     * Package-private; the new object holds no diagram data and becomes usable for lookups only
     * after loadFromTextFile or loadFromDssFile has parsed a diagram into it.
     */
    StorageReservationDiagram(){
        /** Constructor that defines everything as empty. **/
	setEmptySRD();
    }

    /**
     * Puts every decoded field into a recognisable "not specified" state so that later checks can
     * tell what the input never gave. Strings become "", pool elevations and maximumSpace become
     * NaN, and every table array becomes zero-length, so loops bounded by numberOfTables or by
     * array lengths do nothing. Collaborator fields get placeholder objects while their *IsSet
     * flags stay false, and the parameter and upstream-adjustment lookups test those flags before
     * use. Fields not assigned here, such as the refill-ignore flag and the first refill date,
     * keep their declaration values.
     */
    private void setEmptySRD(){
	sourceFile = "";
	sourceDssPath = "";
	// An empty source means getSourceText returns an empty string and writeToTextFile writes an
	// empty file until a load replaces it.
	textSource = new Vector(0);
	projectName = "";
	cbtCode = "";
	versionCommentList = new String []{};
	elevStorTableName = "";
	// NaN marks an elevation the input did not supply: the parser's final check reports it,
	// setElevationStorage computes the usable space only when both elevations are numbers, and
	// getURC truncates only when maximumSpace is not NaN.
	fullPoolElev = Double.NaN;
	minPoolElev = Double.NaN;
	maximumSpace = Double.NaN;
	numberOfTables = 0;
	numberOfDates = new int[]{};
	numberOfParameters = new int[]{};
	numberOfTableRows = new int[]{};
	tableDates = new int[][]{};
	requiredSpaces = new double[][][][] {};
	tableType = new int[]{};
	hasLeapYearValues = new boolean[]{};
	parameterNames = new String[][]{};
	parameterValues = new double[][][]{};
	numberOfRefillYears = 0;
	refillYears = new int[]{};
	refillDates = new int[]{};
	refillPercentages = new double[][]{};
	fcParametersAreSet = false;
	// Placeholder only; fcParametersAreSet stays false, so any parameter lookup fails with a clear
	// message until setFCParametersObject supplies the real collection.
	floodControlParameters = new FloodControlParameters();
	upStreamSpaceAdjustmentTableName = "";
	adjustedParameterName = "";
	usAdjustmentIsSet = false;
	usFcParameterAdjustment = new URCUpstreamSpaceFCParameterAdjustment();
	usSRDsAreSet = false;
	// Empty until setUsSRDs is called; the adjustment path refuses to run while usSRDsAreSet is
	// false.
	usSRDs = new StorageReservationDiagram[]{};
        usAdjustDateIsSet = false;
        usAdjustDate = 0;
	elevationStorageIsSet = false;
	elevationStorage = new URCElevationStorage();
	warningMessages = "";
	spaceTruncated = false;
	useOnCall = false;
        usedLocalFloodControl = false;
        // Stays NaN until the first getURC call on a diagram with a local table; that call stores
        // the local result here, or 0 when the lookup precedes the first local column.
        localFloodControlStorageReservation = Double.NaN;
	onCallTriggered = false;
    }

    /**
     * Reads every line of the file in order, without line terminators, into a Vector of Strings.
     * Any failure, including a missing or unreadable file, is rethrown as a
     * StorageReservationDiagramException whose message carries the absolute path and the original
     * exception text.
     */
    private static Vector getTextFileContents(File file) throws StorageReservationDiagramException {
	/** 
	 * Gets the contents of a text file and returns file content.
	 * 
	 * @param File file : file to read.
	 * 
	 * @return Vector contents : lines of the file.
	 * 
	 */
	
	Vector contents = new Vector();
	try {
	    BufferedReader reader = new BufferedReader(new FileReader(file));
	    String line = null;
	    while ((line = reader.readLine()) != null) {
		contents.add(line);
	    }
	    reader.close();  // Release the Reader
            
	} catch (Exception e) {
            StorageReservationDiagramException srdException =
                new StorageReservationDiagramException("Error in Storage Reservation Diagram processing\n reading text file: \""
                   + file.getAbsolutePath() + "\"\n " + e.toString());
            // Copies the original stack trace onto the wrapper so the reported trace points at the
            // failing read instead of this rethrow; every wrapping catch in the class follows the
            // same pattern.
            srdException.setStackTrace(e.getStackTrace());
            throw srdException;
	}
	return contents;
    }
    
    /**
     * Writes each element of textSource in its string form followed by "\n", so the file always
     * ends with a newline and reproduces the lines exactly as they were read; errors are wrapped
     * with the absolute path.
     */
    private void putTextContents(File file, Vector textSource) 
            throws StorageReservationDiagramException {
	/** 
	 * Puts the text contents into a file.
	 * @param File file : file to out.
	 * @param Vector textSource : contents to write.
	 */
	
	try {
	    BufferedWriter writer = new BufferedWriter(new FileWriter(file));
	    for (int line = 0; line < textSource.size(); line++){
                writer.write(textSource.get(line) + "\n");
	    }
	    writer.close();  // Release the Writer
            
	} catch (Exception e) {
            StorageReservationDiagramException srdException =
                new StorageReservationDiagramException("Error in Storage Reservation Diagram\n writing text source to text file: \""
                   + file.getAbsolutePath() + "\"\n " + e.toString());
            srdException.setStackTrace(e.getStackTrace());
            throw srdException;
	}
    }
    /**
     * Type codes carry the family in the tens digit and a continuation count in the units digit:
     * 1, 11 and 21 are the first URC, LURC and ON-CALL tables, and each continuation parsed after
     * a table adds one to its code. For example type 3 gives 3 % 10 - 1 = 2, "URC Continuation
     * Table 2", and type 12 gives "LURC Continuation Table 1". Codes below 1 match no branch and
     * return an empty string.
     */
    private String getTableNameByType(int tableType){
        /** 
         * Returns type of the specified table.
         * 
         * @param int tableType : Table type descriptor
         * 
         * @returns String tableName : String descriptor of the table type.
         * 
        */
        String tableName = "";
        
        if (tableType == 1){          // Primary URC table
            tableName = "URC";
        } else if ( (tableType > 1) & (tableType < 11)){    // Primary URC continuation tables
            tableName = "URC Continuation Table " + (tableType % 10 - 1);  // first continuation table is numbered as such
        } else if (tableType == 11){  // Level URC table
            tableName = "LURC";
        } else if ( (tableType > 11) & (tableType < 21)){    // Level URC continuation tables
            tableName = "LURC Continuation Table " + (tableType % 10 - 1);  // first continuation table is numbered as such
        } else if (tableType == 21){  // On-Call URC table
            tableName = "ON-CALL";
        } else if (tableType > 21){    // On-Call URC continuation tables
            tableName = "ON-CALL Continuation Table " + (tableType % 10 - 1);  // first continuation table is numbered as such
        }
        
        return tableName;
    }
    
    /**
     * Maps a position in the per-table arrays to its display name; iTable must be below
     * numberOfTables or the array access throws.
     */
    private String getTableName(int iTable){
        /** 
         * Returns name of a table (specified by index in table arrays).
         * @param int iTable : index of table, from 0 to numberOfTables.
         * @returns String tableName : String descriptor of the table type.
        */
        return getTableNameByType(tableType[iTable]);
    }

    /**
     * Turns a column heading from the input into a HecTime value in the reference year given by
     * the caller, 1900 for every call in this class. A four- or five-character "ddmmm" heading is
     * set at 2400 on that day; a three-character "mmm" heading is derived from the first of a
     * month at 0000. Any other length, or text HecTime rejects, throws. The day and month
     * recovered below feed only the end-of-month check at the bottom; the value returned is always
     * the HecTime value itself.
     */
    private static int getHecTimeValue(int year, String ddmmm)
	    throws StorageReservationDiagramException {
	/** 
	 * gets the hec time value for a date given as either
	 * "ddmmm" or mmm.
	 */
	HecTime dateTime = new HecTime();
	int len = ddmmm.length();
	int day = 1, month = 0;

	if (len == 4 | len == 5) { /* ddmmm format */
	    // HecTime.set returns a non-zero status for text it cannot parse, which becomes an
	    // illegal-date error naming the expected format.
	    int dateStatus = dateTime.set(ddmmm + String.valueOf(year) + " 2400");

	    if (dateStatus != 0) {
		throw new StorageReservationDiagramException("Error illegal date \""
			+ ddmmm + "\"; expected this date in format \"ddmmm\".");
	    }

	    try {
		// Dates from August through December, except 31 December, are moved back one year so that
		// a table runs from August of the previous year through July of the reference year. For
		// year 1900, "15OCT" becomes 15 Oct 1899 while "15MAR" stays in 1900; the year test limits
		// the shift to dates HecTime placed in the requested year.
		if (dateTime.month() > 7 
                        & !(dateTime.month() == 12 & dateTime.day() == 31)
                        & dateTime.year() == year)
		    dateTime.setYearMonthDay(year - 1, dateTime.month(), dateTime
			    .day(), dateTime.minutesSinceMidnight());

		// For a five-character heading the first two characters are the day, e.g. "15MAR" gives
		// 15. If the day text is not an integer the exception is caught and day is set to 32,
		// leaving month at 0.
		day = Integer.valueOf(ddmmm.substring(5 - len, len - 3));

		String months = "JANFEBMARAPRMAYJUNJULAUGSEPOCTNOVDEC";
		// Each abbreviation starts at a multiple of three in the string, so (index + 3) / 3 yields
		// the month number: "MAR" at index 6 gives 3 and "DEC" at 33 gives 12. The heading is
		// upper-cased first, so case does not matter; an unknown abbreviation gives index -1 and
		// month 0.
		month = (months.indexOf(ddmmm.substring(len - 3, len)
			.toUpperCase()) + 3) / 3;
	    } catch (Exception e) {
		day = 32;
	    }

	} else if (len == 3) { /* mmm format */
	    /* we want the day-of-month after the first of the specified month */
	    int dateStatus = dateTime.set("1" + ddmmm + String.valueOf(year)
		    + " 0000");

	    if (dateStatus != 0) {
		throw new StorageReservationDiagramException("Error illegal date \""
			+ ddmmm + "\"; expected this date in format \"mmm\".");
	    }

	    // Steps one month past the parsed month, wrapping December to January; the step is
	    // repeated below.
	    int mon = dateTime.month() + 1;
	    if (mon == 13)
		mon = 1;

	    int pYear = year;
	    // After the first step, months August through November move the date into the previous
	    // year, matching the August-to-July season layout of "ddmmm" headings.
	    if (mon > 7 & mon < 12)
		pYear -= 1;

	    if (mon == 12)
		mon = 1;
	    else
		mon += 1;

	    // For "MAR" in 1900, month 3 becomes mon 4, is not moved to the previous year, and is
	    // stepped again to 5, so the time is set to 1 May 1900 at 0000; day and month are then
	    // read back from HecTime rather than taken from mon.
	    dateTime.setYearMonthDay(pYear, mon, 1, 0);

	    day = dateTime.day();
	    month = dateTime.month();
	} else {
	    // Headings of any other length, including empty ones, are rejected before any date is
	    // computed.
	    throw new StorageReservationDiagramException("Error illegal date \""
		    + ddmmm + "\"; expected this date in format \"ddmmm\".");
	}

	/* check for valid date */
	if ((month == 2 & day > 29 & HecTime.isLeap(year))
		| (month == 2 & day > 28)
		| ((month == 4 | month == 6 | month == 9 | month == 11) & day > 30)) {
	    // Rejects days past the end of February, April, June, September or November. The second
	    // clause refuses any February day above 28 whatever the year, so "29FEB" is never
	    // accepted; 29 February columns only arise later, when a 28 February column is moved into
	    // a leap power year.
	    throw new StorageReservationDiagramException("Error illegal date \""
		    + ddmmm + "\"; day \"" + day
		    + "\" is larger the end of month day.");
	}

	return dateTime.value();
    }
    /**
     * Moves a stored reference-year date into the season of powerYear, keeping month, day and time
     * of day. January through July take powerYear and August through December take powerYear - 1,
     * matching the season layout made by getHecTimeValue, and 28 February becomes 29 February when
     * powerYear is a leap year. For power year 2021, 15 Oct becomes 15 Oct 2020 and 15 Mar becomes
     * 15 Mar 2021; for 2020, 28 Feb becomes 29 Feb 2020. getTableDatesInPowerYear and
     * getRefillDatesInPowerYear apply the same rule inline.
     */
    private static int getHecTimeValueInPowerYear (int powerYear, int date){
	/**
	 * Takes a date and season and returns a hec time equivalent of that date in the
         * specified season.
	 * 
	 * @param int powerYear    : power year for dates.
	 * @param int date         : date to replace year component of.
	 * 
	 * @return int hecTimeValue: equivalent hec time in power year for date with year component.
	 */
	HecTime hecDate = new HecTime();
        hecDate.set(date);
        if ( hecDate.month() == 2  &  hecDate.day() == 28  &  HecTime.isLeap(powerYear) ){
            hecDate.setYearMonthDay(powerYear, hecDate.month(), 29, hecDate.minutesSinceMidnight());
        } else if (hecDate.month() < 8) {
            hecDate.setYearMonthDay(powerYear, hecDate.month(), hecDate.day(), hecDate.minutesSinceMidnight());
        } else {
	    hecDate.setYearMonthDay(powerYear - 1, hecDate.month(), hecDate.day(), hecDate.minutesSinceMidnight());
        }
	return hecDate.value();
    }    

    /**
     * Formats a stored date for table headings and messages. The date(5) text with its last four
     * characters removed gives the "ddmmm" form. The day is then compared with the day HecTime
     * reports after being set to the first of the following month at 0000; when they match, the
     * two leading day characters are dropped and only the "mmm" form remains, which is the short
     * form getHecTimeValue also accepts.
     */
    private static String getDateDDMMM(int hecTimeValue) {
	/** 
	 * Takes a hec date and returns a date of the form "ddmmm" 
         *   noted as either d(d)mmm, or mmm.
	 */
	HecTime dateTime = new HecTime();
	dateTime.set(hecTimeValue);
	String date = dateTime.date(5);
        date = date.substring(0, date.length() -4);
        int month = dateTime.month() + 1;
        int day = dateTime.day();
        if (month == 13) {
            month = 1;
        }
        dateTime.setYearMonthDay(dateTime.year(), month, 1, 0);
        if (day == dateTime.day()) {
            date = date.substring(2, date.length());
        } 
        
	return date;

    }

    /**
     * Joins the names with single spaces and no leading or trailing space, e.g. {"A", "B", "C"}
     * gives "A B C", and an empty array gives "". Only the error messages of the parameter
     * interpolation use it.
     */
    private static String getNameList(String[] names)
    {
        /**
         * Takes a String array and returns a space delimited list of the names.
         */
        String nameList = "";
        String space = "";
        
        for (int iName = 0; iName < names.length; iName++){
            if (iName > 0){
                space = " ";
            }
            nameList = nameList + (space + names[iName]);
        }

	return nameList;
    }

    
    /**
     * Chooses the pair of flood-control parameter dates to interpolate between for lookupDate. The
     * change dates come from floodControlParameters for the first parameter of the table family,
     * plus one closing date appended after the last. If the table column at tableBracketDate1 uses
     * a parameter whose name contains "/DATE-", the right date becomes the lookup date itself and
     * the third element is 1. Any failure, including too few dates, is rethrown with the project's
     * CBT code and the table named.
     */
    private int[] getFCParameterBracketDates (int powerYear, int tableType, int lookupDate, int tableBracketDate1, int tableBracketDate2)
            throws StorageReservationDiagramException {
        /**
         * Bracket's the current lookup hec time given a list of flood control
         * parameter's dates.
         * 
         * @param int powerYear          : power year for parameter dates bracketing for season.
         * @param int tableType          : tableType descriptor to communicate primary or level URC.
         * @param int lookupDate         : Hec time value to bracket with fc parameter dates and retrieve parameter dates from.
         * @param int tableBracketDate1  : Hec time value of table's left bracket to include in parameter bracket.
         * @param int tableBracketDate2  : Hec time value of table's right bracket to include in parameter bracket.
         * 
         * @return int[] bracketDates    : left parameter bracket date, right parameter bracket date,
         *                                 and 1 when the parameter is forecast to the lookup date (else 0).
         */
        
        int parameterDateBefore;
        int parameterDateLookup;
        boolean dateToForecast = false;
        try {
            String [] parameterNames = getParameterNames(tableType);
            HecTime hecTime = new HecTime();
            
            // Only the first parameter name's change dates are read, and they serve as the bracket
            // dates for every parameter of the family; fewer than two dates in the power year
            // stops the lookup.
            int [] fcParameterChangeDates = floodControlParameters.getFCParameterChangeDates(parameterNames[0], powerYear);
            if (fcParameterChangeDates.length < 2){
                throw new StorageReservationDiagramException("Number of flood control parameter dates for " + parameterNames[0] +
                        " is less than 2 for power year " + powerYear + ".");
            }
            // The names come from the table owning the left table-bracket column, so a
            // continuation table with different parameters decides the forecast mode on its own.
            // indexOf(...) > 0 requires some text before "/DATE-", so a name beginning with it
            // does not count.
            String [] fcParameterNames = getFCParameterNamesForTableColumnDate (tableType, tableBracketDate1);
            for (int iParam = 0; iParam < fcParameterNames.length; iParam++) {
                if (fcParameterNames[iParam].indexOf("/DATE-") > 0){
                    dateToForecast = true;
                }
            }
            // One slot longer than the change dates, to hold the closing date appended after the
            // loop.
            int []fcParameterDatesInPowerYear = new int[fcParameterChangeDates.length + 1];
            for (int iDate = 0; iDate < fcParameterDatesInPowerYear.length - 1; iDate++) {
                hecTime.set(fcParameterChangeDates[iDate]);
                // Removing minutesSinceMidnight from each value compares change dates without
                // their time of day, so a change date counts as on or before any lookup time on
                // that day.
                fcParameterDatesInPowerYear[iDate] = hecTime.value() - hecTime.minutesSinceMidnight();
            }
            hecTime.set(fcParameterDatesInPowerYear[fcParameterDatesInPowerYear.length - 2]);
            // The closing date is the first of the month two months after the last change date at
            // 0000; a last change in March adds 1 May. It gives a lookup after the final change a
            // right-hand date to bracket with.
            hecTime.setYearMonthDay(hecTime.year(), hecTime.month() + 2, 1, 0);
            fcParameterDatesInPowerYear[fcParameterDatesInPowerYear.length - 1] = hecTime.value();

            // Defaults used only when no parameter date falls on the needed side; the loop below
            // normally replaces both.
            parameterDateBefore = tableBracketDate1;
            parameterDateLookup = tableBracketDate2;
                       
            // Walks the ascending dates: each date on or before the lookup moves the pair forward
            // to (previous, this), and the first date not before the lookup ends the walk with
            // (previous, this). With dates 1 Jan, 1 Feb, 1 Mar, 1 May and a lookup of 15 Feb the
            // result is (1 Feb, 1 Mar); a lookup exactly on 1 Feb gives (1 Jan, 1 Feb); a lookup
            // after 1 May ends with (1 Mar, 1 May); a lookup before 1 Jan keeps tableBracketDate1
            // on the left and takes 1 Jan on the right.
            for (int iDate = 0; iDate < fcParameterDatesInPowerYear.length; iDate++){
                if((fcParameterDatesInPowerYear[iDate] <= lookupDate) &  (iDate > 0)){
                        parameterDateBefore = fcParameterDatesInPowerYear[iDate - 1];
                        parameterDateLookup = fcParameterDatesInPowerYear[iDate];
                }
                
                if (fcParameterDatesInPowerYear[iDate] < lookupDate){
                    continue; 
                }

                if(iDate > 0){
                    parameterDateBefore = fcParameterDatesInPowerYear[iDate - 1];
                }
                parameterDateLookup = fcParameterDatesInPowerYear[iDate];
                break;
            }
            
            if (dateToForecast) 
            {
                // For forecast-by-date parameters the right date is the lookup date, so the second
                // set of values is requested for the day being simulated instead of the next
                // change date.
                parameterDateLookup = lookupDate;
            }
        } catch (Exception e){
            StorageReservationDiagramException srdException =
                    new StorageReservationDiagramException("While determining flood control parameter bracket dates for project \"" 
                            + getCBTCode() + "\" table \"" + getTableNameByType(tableType) + "\".\n" + e.getMessage());
            srdException.setStackTrace(e.getStackTrace());
            throw srdException;
        }

        int[] bracketDates = new int [3];
        bracketDates[0] = parameterDateBefore;
        bracketDates[1] = parameterDateLookup;
        // The third element is a flag rather than a date: 1 when the lookup date replaced the
        // right bracket, otherwise 0.
        bracketDates[2] = 0;
        if (dateToForecast)
        {
            bracketDates[2] = 1;
        }
        // When the chosen left date precedes the table's left column date, both dates collapse to
        // the right one, so interpolateValues then returns one of its end values without
        // interpolating.
        if(tableBracketDate1 > bracketDates[0]){
            bracketDates[0] = bracketDates[1];
        }

        return bracketDates;
    }

    /**
     * Collects the dates of every table in tableType's family, in table order, moved into
     * powerYear by the rule of getHecTimeValueInPowerYear. Because continuation tables follow
     * their parent, the result is one date axis for the family, and positions in it are the "date
     * index over all tables" that getRequiredSpacesBelowTableDate and the parameter getters
     * accept. For a URC table with 3 dates and one continuation with 2, the axis has 5 dates and
     * index 3 is the continuation's first column.
     */
    private int[] getTableDatesInPowerYear (int powerYear, int tableType)
            throws StorageReservationDiagramException{
	/**
	 * Takes a date and season and returns the hec time date of the season of the table date
	 * 
	 * @param int powerYear    : power year for dates.
	 * @param int tableType    : tableType to transform table dates of.
	 * 
	 * @return int[] tableDates: hec time dates of tableType transformed to powerYear.
	 */
        ArrayList tableDatesList = new ArrayList(0);
        try {
            HecTime hecDate = new HecTime();
            for (int iTable = 0; iTable < numberOfTables; iTable++){
                // Integer division by 10 compares families: types 1 to 9 give 0, 11 to 19 give 1
                // and 21 to 29 give 2, so 1 and 3 match but 1 and 11 do not.
                if (this.tableType[iTable]/10 == tableType/10){
                    for (int iDate = 0; iDate < numberOfDates[iTable]; iDate++){
                        hecDate.set(this.tableDates[iTable][iDate]);
                        if ( hecDate.month() == 2  &  hecDate.day() == 28  &  HecTime.isLeap(powerYear) ){
                            hecDate.setYearMonthDay(powerYear, hecDate.month(), 29, hecDate.minutesSinceMidnight());
                        } else if (hecDate.month() < 8) {
                            hecDate.setYearMonthDay(powerYear, hecDate.month(), hecDate.day(), hecDate.minutesSinceMidnight());
                        } else {
                            hecDate.setYearMonthDay(powerYear - 1, hecDate.month(), hecDate.day(), hecDate.minutesSinceMidnight());
                        }
                        tableDatesList.add(Integer.valueOf(hecDate.value()));
                    }
                } 
            }
        } catch (Exception e) {
            StorageReservationDiagramException srdException = 
                    new StorageReservationDiagramException("Error in Storage Reservation Diagram processing for Project: "
                                                + projectName + " (" + cbtCode + ")\n "
                        + "occurred while transforming tables dates into power year dates\n"
                        + "for table type \"" + getTableNameByType(tableType) + "\" and power year \"" + powerYear + "\".\n" 
                        + e.getMessage());
            srdException.setStackTrace(e.getStackTrace());
            throw srdException;
        }
        // Unboxes the collected Integers into a plain array for the bracketing code.
        int[] tableDates = new int[tableDatesList.size()]; 
        for (int iDate = 0; iDate < tableDatesList.size(); iDate++){
            tableDates[iDate] = (Integer) tableDatesList.get(iDate);
        }
        return tableDates;
    }

    /**
     * Finds the table dates around lookupDate and returns {left date, right date, left index,
     * right index}. On or before the first date it returns the first two dates, or the first date
     * twice when only one exists; after the last date it returns the last two; otherwise the left
     * is the last date strictly before the lookup and the right the first date on or after it. For
     * dates 1 Oct, 1 Dec, 1 Feb, a lookup of 15 Jan gives {1 Dec, 1 Feb, 1, 2} and a lookup of
     * exactly 1 Dec gives {1 Oct, 1 Dec, 0, 1}. The dates must be ascending for this to hold.
     */
    private int[] getDateBracketForDate (int lookupDate, int []tableDates) throws StorageReservationDiagramException{
        /**
        * Bracket's the current lookup hec time given a list of hec times.
        * 
        * @param int lookupDate     : Hec time value to bracket with date.
        * @param int[] tableDates   : Hec time values to bracket lookup date with.
        * 
        * @return int[] dateBrackets : left bracket date, right bracket date, left bracket index, right bracket index.
        * 
        * @throws StorageReservationDiagramException   : when the lookup date cannot be bracketed.
        */
        
        int[] dateBrackets = new int[4];
        boolean setBracket1 = false;
        boolean setBracket2 = false;
        int tableDate;
        int tableDatePrevious;
        int iDatePrevious = 0;
        for (int iDate = 0; iDate < tableDates.length; iDate++){
            tableDate = tableDates[iDate];
            if (iDate == 0){
                tableDatePrevious = tableDate;
            } else {
                tableDatePrevious = tableDates[iDate - 1];
                iDatePrevious = iDate-1;
            }
            // A lookup on or before the first date is settled at once with the first interval, so
            // the search never reports a left bracket later than the right one.
            if ((iDate == 0) & (lookupDate <= tableDate)){
                dateBrackets[0] = tableDate;
                dateBrackets[2] = iDate;
                if (iDate + 1 < tableDates.length){
                    dateBrackets[1] = tableDates[iDate + 1];
                    dateBrackets[3] = iDate + 1;
                } else {
                    dateBrackets[1] = tableDates[iDate];
                    dateBrackets[3] = iDate;
                }
                setBracket1 = true;
                setBracket2 = true;
                break;
            }

            // A date before the lookup moves the left bracket forward; with ascending dates the
            // last one moved there is the closest earlier date.
            if (lookupDate > tableDate){
                dateBrackets[0] = tableDate;
                dateBrackets[2] = iDate;
                setBracket1 = true;
            }
            // A date at or after the lookup becomes the right bracket, and the search stops once a
            // left bracket also exists, leaving the closest pair.
            if (lookupDate <= tableDate){
                dateBrackets[1] = tableDate;
                dateBrackets[3] = iDate;
                setBracket2 = true;
                
                if (setBracket1) {
                    break; // iDate
                }
                // If lookup date exceeds the last table date, bracket with the last two table dates.
            } else if ((iDate == tableDates.length - 1)  & (lookupDate > tableDate)){
                dateBrackets[0] = tableDatePrevious;
                dateBrackets[2] = iDatePrevious;
                dateBrackets[1] = tableDate;
                dateBrackets[3] = iDate;
                setBracket1 = true;
                setBracket2 = true;    
            }
        }

        // For a non-empty array both brackets are always set above, so this is reached only for an
        // empty date array; the message lists the lookup date and all table dates.
        if ((!setBracket1) | (!setBracket2)){
            HecTime date = new HecTime();
            date.set(lookupDate);
            String lookup = date.date(5);
            String table = new String();
            for (int iDate = 0; iDate < tableDates.length; iDate++){
                date.set(tableDates[iDate]);
                table = table + " " + date.date(5);
            }
            throw new StorageReservationDiagramException("Error in Storage Reservation Diagram processing for Project: "
                                                        +  projectName + " (" + cbtCode + ")\n"
                        + " Unable to bracket lookup date \"" + lookup + "\" with table dates:\n" + table);
        }

        return dateBrackets;
    }
    /**
     * Returns the refill columns moved into powerYear with the same August-to-previous-year and
     * leap-February rule used for table dates, keeping the input order; the result has
     * numberOfRefillDates entries.
     */
    private int[] getRefillDatesInPowerYear (int powerYear)
            throws StorageReservationDiagramException{
	/**
	 * Returns the refill table dates transformed to the specified power year.
	 * 
	 * @param int powerYear    : power year for dates.
	 *
	 * @return int[] tableDates: hec time refill dates transformed to powerYear.
	 */
        int[] refillDatesList = new int[numberOfRefillDates];
        try {
            HecTime hecDate = new HecTime();
            for (int iDate = 0; iDate < numberOfRefillDates; iDate++){
                hecDate.set(refillDates[iDate]);
                if ( hecDate.month() == 2  &  hecDate.day() == 28  &  HecTime.isLeap(powerYear) ){
                    hecDate.setYearMonthDay(powerYear, hecDate.month(), 29, hecDate.minutesSinceMidnight());
                } else if (hecDate.month() < 8) {
                    hecDate.setYearMonthDay(powerYear, hecDate.month(), hecDate.day(), hecDate.minutesSinceMidnight());
                } else {
                    hecDate.setYearMonthDay(powerYear - 1, hecDate.month(), hecDate.day(), hecDate.minutesSinceMidnight());
                }
                refillDatesList[iDate] = hecDate.value();
            }
        } catch (Exception e) {
            StorageReservationDiagramException srdException = 
                    new StorageReservationDiagramException("Error in Storage Reservation Diagram processing for Project: "
                                                + projectName + " (" + cbtCode + ")\n "
                        + "occurred while transforming refill dates into power year dates\n"
                        + "for power year \"" + powerYear + "\".\n" 
                        + e.getMessage());
            srdException.setStackTrace(e.getStackTrace());
            throw srdException;
        }
        
        return refillDatesList;
    }
    private double getRefillSpaceRatioOnDate (int[] refillTableDates, int powerYear, int lookupDate) 
            throws StorageReservationDiagramException{
        /**
         * Returns the ratio of required space to keep for the lookup date according to the refill table,
         * i.e. 100 less the interpolated refill percentage, divided by 100, and not below zero.
         * Before the first refill date the ratio is 1.
         * 
         * @param int[] refillTableDates : Table dates for refill table.
         * @param int powerYear          : Power year for refill percentages.
         * @param int lookupDate         : Date for percentage test.
         * 
         * @return double refillSpaceRatio : Computed ratio of required space.
        */
        
        double refillSpaceRatio = 1.;
        // A pending upstream adjustment date replaces the lookup date, so the ratio is read at
        // that date; getURC clears the flag at the end of each lookup.
        if (usAdjustDateIsSet){
            lookupDate = usAdjustDate;
        }

        // Bracket dates and interpolate for the percent of required storage.
        if (lookupDate >= refillTableDates[0]){
            int[] refillDateBrackets = getDateBracketForDate(lookupDate, refillTableDates);
            int bracketDate1 = refillDateBrackets[0];
            int bracketDate2 = refillDateBrackets[1];
            int indexDate1 = refillDateBrackets[2];
            int indexDate2 = refillDateBrackets[3];

            double refillPercent;
            double date1RefillPercentage;
            date1RefillPercentage = getRefillPercentageForRefillDate(powerYear, indexDate1);                
            // Possible only when the lookup lies past the last refill column, because the bracket
            // is then the last two columns; the last column's percentage applies unchanged.
            if (lookupDate > bracketDate2) {
                // lookup date is after the bracket dates.
                double date2RefillPercentage;
                date2RefillPercentage = getRefillPercentageForRefillDate(powerYear, indexDate2);
                refillPercent = 100. - date2RefillPercentage;
                refillSpaceRatio = refillPercent/100.;
            } else if (bracketDate2 > bracketDate1){
                double date2RefillPercentage;
                date2RefillPercentage = getRefillPercentageForRefillDate(powerYear, indexDate2);
                // Interpolates the percentage linearly between the two columns and converts it to
                // the share of space still kept. With 0 percent on 1 Jan, 50 percent on 1 Apr and
                // a lookup halfway between, the percentage is 25 and the ratio 0.75.
                refillPercent = 100. - ((double) (lookupDate - bracketDate1)/(bracketDate2 - bracketDate1)
                        * (date2RefillPercentage - date1RefillPercentage) + date1RefillPercentage);
                refillSpaceRatio = refillPercent/100.;
            } else {
                refillPercent = 100. - date1RefillPercentage;
                refillSpaceRatio = refillPercent/100.;
            }
        } 

        // A percentage above 100 would give a negative ratio, so the ratio is floored at 0;
        // negative percentages are not limited and give a ratio above 1, which getURC treats as
        // raising the space.
        refillSpaceRatio = Math.max(0.0, refillSpaceRatio);
        return refillSpaceRatio;
    }

    private double [] getRequiredSpacesBelowTableDate(int powerYear, int tableType, int indexForDate) 
                            throws StorageReservationDiagramException{
        /**
         * Returns an array of the required spaces (one per row) for the table column at the specified date index.
         * @param int powerYear         : Power year for season of lookup (selects normal or leap year values).
         * @param int tableType         : Type of table to look for space record, Primary (1), Local (11), or OnCall (21).
         * @param int indexForDate      : Date index over all tables of the table type.
         * @return double[] spaces      : list of space values.
        */
        double[] tableRequiredSpaces;
        int iLeap;
        int indexCurrentDate = -1;
        
        try {
            iLeap = 0;
            // Leap power years read the second stored value; the parser copies the normal value
            // there when no distinct leap value was given, so tables without leap data give the
            // same column in both kinds of year.
            if(HecTime.isLeap(powerYear)){
                iLeap = 1;
            }
            
            for (int iTable = 0; iTable < numberOfTables; iTable++){
                if (this.tableType[iTable]/10 == tableType/10){
                    // iDate is the date index of a group of tables of like type.
                    for (int iDate = 0; iDate < numberOfDates[iTable]; iDate++){
                        indexCurrentDate++;
                        if(indexCurrentDate == indexForDate){
                            tableRequiredSpaces = new double[numberOfTableRows[iTable]];
                            for (int iRow = 0; iRow < numberOfTableRows[iTable]; iRow++) {
                                // The array is indexed table, row, column and leap slot; the copy
                                // holds exactly this table's row count, without the padding rows
                                // of smaller tables.
                                tableRequiredSpaces[iRow] = requiredSpaces[iTable][iRow][iDate][iLeap];
                            }
                            return tableRequiredSpaces; 
                        }
                    }
                }
            }
        } catch (Exception e) {
            StorageReservationDiagramException srdException = 
                    new StorageReservationDiagramException("Error in Storage Reservation Diagram processing for Project: "
                                                + projectName + " (" + cbtCode + ")\n "
                        + "occurred while extracting a column of required fc storage spaces\n"
                        + "for power year \"" + powerYear + "\" at date index \"" + indexForDate + "\""
                        + "in table type \"" + getTableNameByType(tableType) + "\".\n"  + e.getMessage());
            srdException.setStackTrace(e.getStackTrace());
            throw srdException;
        }
        // Reached when indexForDate is negative or not below the family's total column count.
        throw new StorageReservationDiagramException("Error occurred while extracting a column of required fc storage spaces\n"
                        + "for power year \"" + powerYear + "\" at date index \"" + indexForDate + "\""
                        + "in table type \"" + getTableNameByType(tableType) + "\".\n"
                        + "Did not find a table date index that matches specified date index.");
    }
    private double [][] getFCParameterValuesForTableDate(int tableType, int indexForDate) 
                            throws StorageReservationDiagramException{
        /**
         * Returns an array of the flood control parameter values of the table which includes the date index.
         * The fc parameter values array is organized with the first list indication the row number
         *   it's second sub-list has one entry for each fc parameter.
         * 
         * @param int tableType         : Type of table to look for space record, Primary (1), Local (11), or OnCall (21).
         * @param int indexForDate      : Date index over all tables of the table type.
         * 
         * @return double[][] fcParmVals: matrix of parameter values.
        */
        int indexTableBeginDate = 0;
        int indexTableEndDate = 0;
        
        try {
            for (int iTable = 0; iTable < numberOfTables; iTable++){
                if (this.tableType[iTable]/10 == tableType/10){
                    // indexTableBeginDate and indexTableEndDate are this table's first and last
                    // positions on the family axis; a table that does not hold the index moves the
                    // start past its columns. For tables of 3 and 2 dates, index 3 falls in the
                    // second table, positions 3 to 4.
                    indexTableEndDate = indexTableBeginDate + numberOfDates[iTable] - 1;
                    if ((indexForDate >= indexTableBeginDate) & (indexForDate <= indexTableEndDate)) { // date is in this table.
                        // The result is a new array sized to this table's rows and parameters, a
                        // copy taken from parameterValues, whose dimensions are padded to the
                        // largest table.
                        double[][] tableFCParameters = new double[numberOfTableRows[iTable]][numberOfParameters[iTable]];
                        for (int iRow = 0; iRow < numberOfTableRows[iTable]; iRow++) {
                            for (int iParameter = 0; iParameter < numberOfParameters[iTable]; iParameter++){
                                tableFCParameters[iRow][iParameter] = parameterValues[iTable][iRow][iParameter];
                            }
                        }
                        return tableFCParameters; 
                    } else {
                        indexTableBeginDate = indexTableBeginDate + numberOfDates[iTable]; 
                    }
                }
            }
        } catch (Exception e) {
            StorageReservationDiagramException srdException = 
                    new StorageReservationDiagramException("Error in Storage Reservation Diagram processing for Project: "
                                                + projectName + " (" + cbtCode + ")\n "
                        + "occurred while extracting fc parameter values\n"
                        + "for  date index \"" + indexForDate + "\" in table type \"" + getTableNameByType(tableType) + "\".\n" 
                        + e.getMessage());
            srdException.setStackTrace(e.getStackTrace());
            throw srdException;
        }
        throw new StorageReservationDiagramException("Error in Storage Reservation Diagram processing for Project: "
                                                + projectName + " (" + cbtCode + ")\n "
                        + "occurred while extracting a fc parameter values\n"
                        + "for  date index \"" + indexForDate + "\" in table type \"" + getTableNameByType(tableType) + "\".\n"
                        + "Did not find a table that includes the specified date index.");
    }
    private String [] getFCParameterNamesForTableColumnDateIndex(int tableType, int indexForDate) 
                            throws StorageReservationDiagramException{
        /**
         * Returns an array of the flood control parameter names of the table which includes the date index.
         * 
         * @param int tableType         : Type of table to look for space record, Primary (1), Local (11), or OnCall (21).
         * @param int indexForDate      : Date index over all tables of the table type.
         * 
         * @return String[] names       : parameter names.
        */
        int indexTableBeginDate = 0;
        int indexTableEndDate = 0;
        
        try {
            for (int iTable = 0; iTable < numberOfTables; iTable++){
                if (this.tableType[iTable]/10 == tableType/10){
                    // Same position arithmetic as getFCParameterValuesForTableDate; the names of
                    // the table holding the column are copied without the padding entries of
                    // parameterNames.
                    indexTableEndDate = indexTableBeginDate + numberOfDates[iTable] - 1;
                    if ((indexForDate >= indexTableBeginDate) & (indexForDate <= indexTableEndDate)) { // date is in this table.
                        String [] tableFCParameterNames = new String[numberOfParameters[iTable]];
                        for (int iParameter = 0; iParameter < numberOfParameters[iTable]; iParameter++){
                            tableFCParameterNames[iParameter] = parameterNames[iTable][iParameter];
                        }
                        return tableFCParameterNames; 
                    } else {
                        indexTableBeginDate = indexTableBeginDate + numberOfDates[iTable]; 
                    }
                }
            }
        } catch (Exception e) {
            StorageReservationDiagramException srdException = 
                    new StorageReservationDiagramException("Error in Storage Reservation Diagram processing for Project: "
                                                + projectName + " (" + cbtCode + ")\n "
                        + "while extracting fc parameter names\n"
                        + "for  date index \"" + indexForDate + "\" in table type \"" + getTableNameByType(tableType) + "\".\n" 
                        + e.getMessage());
            srdException.setStackTrace(e.getStackTrace());
            throw srdException;
        }
        throw new StorageReservationDiagramException("Error in Storage Reservation Diagram processing for Project: "
                                                + projectName + " (" + cbtCode + ")\n "
                        + "occurred while extracting a fc parameter names\n"
                        + "for  date index \"" + indexForDate + "\" in table type \"" + getTableNameByType(tableType) + "\".\n"
                        + "Did not find a table that includes the specified date index.");
    }
    private String [] getFCParameterNamesForTableColumnDate(int tableType, int dateTableColumn) 
                            throws StorageReservationDiagramException{
        /**
         * Returns an array of the flood control parameter names of the table having a column at the specified date.
         * 
         * @param int tableType         : Type of table to look for space record, Primary (1), Local (11), or OnCall (21).
         * @param int dateTableColumn   : Hec time of the table column date.
         * 
         * @return String[] names       : parameter names.
        */
        try {
            HecTime hecDate = new HecTime();
            hecDate.set(dateTableColumn);
            int year = hecDate.year();
            int month = hecDate.month();
            // Column dates from August on belong to the next power year, so the year is raised
            // before stored dates are moved into it; 15 Oct 2020 gives power year 2021, in which a
            // stored 15 Oct maps back to 15 Oct 2020.
            if (month > 7){
                year = year + 1;
            }
            int tableDate;
            int indexTableBeginDate = 0;
            int indexDateWholeTable;
            for (int iTable = 0; iTable < numberOfTables; iTable++) {
                if (tableType/10 == this.tableType[iTable]/10) {
                    for (int indexForDate = 0; indexForDate < tableDates[iTable].length; indexForDate++) {
                        tableDate = tableDates[iTable][indexForDate];
                        tableDate = getHecTimeValueInPowerYear(year, tableDate);
                        // Only an exact match counts, so dateTableColumn must be a column date of
                        // this family already moved into its season, as the brackets returned by
                        // getDateBracketForDate are; any other date ends in the exception below.
                        if (tableDate == dateTableColumn){
                            indexDateWholeTable = indexForDate + indexTableBeginDate; 
                            return getFCParameterNamesForTableColumnDateIndex(tableType, indexDateWholeTable);
                        }
                    }
                    // Advances the family offset so the matched position becomes the whole-axis
                    // index the index-based getter expects.
                    indexTableBeginDate = indexTableBeginDate + numberOfDates[iTable]; 
                }
            }
        } catch (Exception e) {
            StorageReservationDiagramException srdException = 
                    new StorageReservationDiagramException(e.getMessage());
            srdException.setStackTrace(e.getStackTrace());
            throw srdException;
        }
        throw new StorageReservationDiagramException("Error in Storage Reservation Diagram processing for Project: "
                                                + projectName + " (" + cbtCode + ")\n "
                        + "occurred while extracting a fc parameter names\n"
                        + "for  column date \"" + dateTableColumn + "\" in table type \"" + getTableNameByType(tableType) + "\".\n"
                        + "Did not find a table that includes the specified date index.");
    }

 
    private double interpolateRequiredSpaceByParameterForTableDate(int tableType, 
            int powerYear, int indexForTableDate,
            String[] luParameterNames, double[] luParameterValues)  
                throws StorageReservationDiagramException {
        /**
         * Returns the required flood control space for a table with specified vector of parameter names and values.
         * Note, a maximum of 2 parameters may be specified.
         * 
         * @param int tableType             : Type of table to look for space record, Primary (1), Local (11), or OnCall (21).
         * @param int powerYear             : Power Year for the dates of the table.
         * @param int indexForTableDate     : Index for date to lookup required space for.
         * @param String[] luParameterNames : String array of flood control parameter names.
         * @param double[] luParameterValues : Array of double values for flood control parameters specified by luParameterNames array.
         * 
         * @return double requiredSpace     : Required space for flood control in kaf.
        */
        boolean setBracket1 = false;
        boolean setBracket2 = false;
        double lookupParameterValue = 0;
        String tableParameterName = "";
        double bracketParameterValue1 = 0;
        double bracketParameterValue2 = 0;
        int bracketRow1 = 0;
        int bracketRow2 = 0;
        double tableParameterValue = 0;
        double tableRequiredSpace = 0;
        int iParameter;
        // All three lookups address the same column of the same table on the family axis: the
        // required space per row, each row's parameter values, and the parameter names of that
        // table.
        double []tableRequiredSpaces = getRequiredSpacesBelowTableDate(powerYear, tableType, indexForTableDate);
        double [][]tableFCParameterValues = getFCParameterValuesForTableDate(tableType, indexForTableDate);
        String [] tableFCParameterNames = getFCParameterNamesForTableColumnDateIndex(tableType, indexForTableDate);

        // Only one or two parameter columns are supported; rows are ordered by the first parameter
        // and, with two, by the second within each run of equal first values, as the parser
        // checks.
        if(tableFCParameterNames.length > 2){
            throw new StorageReservationDiagramException("Error in Storage Reservation Diagram processing for Project: "
                                                + projectName + " (" + cbtCode + ")\n "
                            + "When interpolating Table Type \"" + getTableNameByType(tableType) + "\":\n "
                            + "Cannot interpolate more than 2 columns of fc parameters."
                            + "Parameters for this table are:\n" + getNameList(tableFCParameterNames));
        }
        // Get parameter 1 target and row bracket values.
        iParameter = 0;
        tableParameterName = tableFCParameterNames[iParameter];
        boolean foundParameter = false;
        // Names are matched without regard to case; if the lookup list repeats a name, the last
        // value wins. A table parameter absent from the lookup list stops the interpolation.
        for (int iLookup = 0; iLookup < luParameterNames.length; iLookup++)
        {
            if (luParameterNames[iLookup].equalsIgnoreCase(tableParameterName))
            {
                lookupParameterValue = luParameterValues[iLookup];
                foundParameter = true;
            }
        }
        if (!foundParameter)
        {
            throw new StorageReservationDiagramException("Error in Storage Reservation Diagram processing for Project: "
                                                + projectName + " (" + cbtCode + ")\n "
                            + "When interpolating Table \"" + getTableNameByType(tableType) + "\":\n "
                            + "first parameter column \"" + tableParameterName + "\" not supplied.\n "
                            + "Parameters supplied for lookup were:\n " + getNameList(luParameterNames));
        }

        int iRow = 0;
        // Brackets the first parameter across rows. A value below the first row, or above the
        // last, is clamped to that row; otherwise the left row is the last row whose value is not
        // above the lookup and the right row the first whose value is not below it. For
        // first-column values 10, 10, 20, 20 and a lookup of 15 the rows are 1 (value 10) and 2
        // (value 20); a lookup of exactly 10 gives row 0 on both sides.
        for (iRow = 0; iRow < tableRequiredSpaces.length; iRow++){
            tableParameterValue = tableFCParameterValues[iRow][iParameter];
            if ((iRow == 0) & (lookupParameterValue < tableParameterValue)){
                bracketParameterValue1 = tableParameterValue;
                bracketParameterValue2 = tableParameterValue;
                bracketRow1 = iRow;
                bracketRow2 = iRow;
                setBracket1 = true;
                setBracket2 = true;
                break; //iRow
            }

            if (lookupParameterValue >= tableParameterValue){
                bracketParameterValue1 = tableParameterValue;
                bracketRow1 = iRow;
                setBracket1 = true;
            }
                
            if (lookupParameterValue <= tableParameterValue){
                bracketParameterValue2 = tableParameterValue;
                bracketRow2 = iRow;
                setBracket2 = true;
                
                if(setBracket1){break;} // iRow
                
            // When not bracketed, aim for the last level
            } else if  ((iRow == tableFCParameterValues.length - 1)  & (lookupParameterValue > tableParameterValue)){
                bracketParameterValue1 = tableParameterValue;
                bracketParameterValue2 = tableParameterValue;
                bracketRow1 = iRow;
                bracketRow2 = iRow;
                setBracket1 = true;
                setBracket2 = true;    
            }
        }
        
        // With at least one row both brackets are always set above, so only a table without rows
        // reaches this error.
        if((!setBracket1) | (!setBracket2)){
            throw new StorageReservationDiagramException("Error in Storage Reservation Diagram processing for Project: "
                                                + projectName + " (" + cbtCode + ")\n "
                            + "When interpolating Table \"" + getTableNameByType(tableType) + "\":\n "
                            + "Unable to bracket lookup fc parameter value with table fc parameter values.");
        }
        // Check for specified 2nd parameter.
        if (tableFCParameterNames.length == 2) {
            double lookup2ParameterValue = 0;
            double bracketParameter1Value1 = 0; // parameter 1, level 1
            double bracketParameter1Value2 = 0; // parameter 1, level 2  
            int bracket1Row1 = 0;
            int bracket1Row2 = 0;
            iParameter = 1;
            tableParameterName = tableFCParameterNames[iParameter];
            foundParameter = false;
            for (int iLookup = 0; iLookup < luParameterNames.length; iLookup++)
            {
                if (luParameterNames[iLookup].equalsIgnoreCase(tableParameterName))
                {
                    lookup2ParameterValue = luParameterValues[iLookup];
                    foundParameter = true;
                }
            }
            if (!foundParameter)
            {
                throw new StorageReservationDiagramException("Error in Storage Reservation Diagram processing for Project: "
                                                    + projectName + " (" + cbtCode + ")\n "
                                + "When interpolating Table \"" + getTableNameByType(tableType) + "\":\n "
                                + "Second parameter column \"" + tableParameterName + "\" not supplied.\n "
                                + "Parameters supplied for lookup were:\n " + getNameList(luParameterNames));
            }

            // Within the parameter 1 group equal to the lower bracket, brackets parameter 2 with
            // the same clamping rules. The first and last rows of the group are found by comparing
            // parameter 1 with the neighbouring rows.
            setBracket1 = false;
            setBracket2 = false;
            // Scans every row but acts only on rows of the lower group. A row starts the group
            // when it is the first row or its predecessor has a different first value, and ends it
            // when it is the last row or its successor differs; those ends are where the second
            // parameter is clamped.
            for (int iRow1 = 0; iRow1 < tableRequiredSpaces.length; iRow1++){
                tableParameterValue = tableFCParameterValues[iRow1][iParameter];
                if (bracketParameterValue1 == tableFCParameterValues[iRow1][0]){
                    // Get parameter 2 target and row bracket values for the first bracketed level.
                    if(((iRow1 == 0) || (tableFCParameterValues[iRow1 - 1][0] != bracketParameterValue1))
                            & (lookup2ParameterValue < tableParameterValue)){
                        bracketParameter1Value1 = tableParameterValue;
                        bracketParameter1Value2 = tableParameterValue;
                        bracket1Row1 = iRow1;
                        bracket1Row2 = iRow1;
                        setBracket1 = true;
                        setBracket2 = true;
                        break; //iRow1
                    }
                    if  (lookup2ParameterValue >= tableParameterValue){
                        bracketParameter1Value1 = tableParameterValue;
                        bracket1Row1 = iRow1;
                        setBracket1 = true;
                    }

                    if (lookup2ParameterValue <= tableParameterValue) {
                        bracketParameter1Value2 = tableParameterValue;
                        bracket1Row2 = iRow1;
                        setBracket2 = true;

                        if(setBracket1){break;} // iRow1
                    } else if (      ((iRow1 == tableFCParameterValues.length - 1)
                                    || (tableFCParameterValues[iRow1 + 1][0] != bracketParameterValue1))
                             & (lookup2ParameterValue > tableParameterValue)){
                        bracketParameter1Value1 = tableParameterValue;
                        bracketParameter1Value2 = tableParameterValue;
                        bracket1Row1 = iRow1;
                        bracket1Row2 = iRow1;
                        setBracket1 = true;
                        setBracket2 = true;    
                    }
                }
            }
            if ((!setBracket1) | (!setBracket2)){
                throw new StorageReservationDiagramException("Error in Storage Reservation Diagram processing for Project: "
                                                    + projectName + " (" + cbtCode + ")\n "
                                + "When interpolating Table \"" + getTableNameByType(tableType) + "\":\n "
                                + "Unable to bracket second lookup fc parameter value\n"
                                + "with table fc parameter values in the first parameter\'s lower group.");
            }
            // A second group exists only when the first parameter fell strictly between two
            // different table values; otherwise the lower group alone decides the space below.
            if (bracketParameterValue2 > bracketParameterValue1){
                // get a second bracket for parameter 2 within the upper group of parameter 1
                double bracketParameter2Value1 = 0;
                double bracketParameter2Value2 = 0;
                int bracket2Row1 = 0;
                int bracket2Row2 = 0;
                setBracket1 = false;
                setBracket2 = false;
                for (int iRow1 = 0; iRow1 < tableRequiredSpaces.length; iRow1++){
                    tableParameterValue = tableFCParameterValues[iRow1][iParameter];
                    if (bracketParameterValue2 == tableFCParameterValues[iRow1][0]){
                        // Get parameter 2 target and row bracket values for the second bracketed level.
                        if(((iRow1 == 0) || (tableFCParameterValues[iRow1 - 1][0] != bracketParameterValue2))
                                & (lookup2ParameterValue < tableParameterValue)){
                            bracketParameter2Value1 = tableParameterValue;
                            bracketParameter2Value2 = tableParameterValue;
                            bracket2Row1 = iRow1;
                            bracket2Row2 = iRow1;
                            setBracket1 = true;
                            setBracket2 = true;
                            break; // iRow1
                        }
                        if  (lookup2ParameterValue >= tableParameterValue){
                            bracketParameter2Value1 = tableParameterValue;
                            bracket2Row1 = iRow1;
                            setBracket1 = true;
                        }

                        if(lookup2ParameterValue <= tableParameterValue){
                            bracketParameter2Value2 = tableParameterValue;
                            bracket2Row2 = iRow1;
                            setBracket2 = true;

                            if(setBracket1){break;} // iRow1
                        } else if (      ((iRow1 == tableFCParameterValues.length - 1)
                                        || (tableFCParameterValues[iRow1 + 1][0] != bracketParameterValue2))
                                 & (lookup2ParameterValue > tableParameterValue)){
                            bracketParameter2Value1 = tableParameterValue;
                            bracketParameter2Value2 = tableParameterValue;
                            bracket2Row1 = iRow1;
                            bracket2Row2 = iRow1;
                            setBracket1 = true;
                            setBracket2 = true;    
                        }
                    }
                }
                if((!setBracket1) | (!setBracket2)){
                    throw new StorageReservationDiagramException("Error in Storage Reservation Diagram processing for Project: "
                                                        + projectName + " (" + cbtCode + ")\n "
                                    + "When interpolating Table \"" + getTableNameByType(tableType) + "\":\n "
                                    + "Unable to bracket second lookup fc parameter value\n"
                                    + "with table fc parameter values in the first parameter\'s upper group.");
                } else {
                    // Now that we have group brackets and row brackets, compute interpolated space for each group.
                    double group1Space = 0;
                    // Each group's space is linear in the second parameter between its bracket
                    // rows, and the two group spaces are then interpolated in the first parameter.
                    // Example: group 10 holds (1, 100) and (3, 140), group 20 holds (1, 200) and
                    // (3, 260); a lookup of (15, 2) gives 120 and 230, and then 0.5 * (230 - 120)
                    // + 120 = 175.
                    if (bracketParameter1Value2 > bracketParameter1Value1){
                        group1Space = (lookup2ParameterValue - bracketParameter1Value1)/(bracketParameter1Value2 - bracketParameter1Value1) 
                                * (tableRequiredSpaces[bracket1Row2] - tableRequiredSpaces[bracket1Row1]) + tableRequiredSpaces[bracket1Row1];
                    } else {
                        group1Space = tableRequiredSpaces[bracket1Row1];
                    }
                    double group2Space = 0;
                    if (bracketParameter2Value2 > bracketParameter2Value1){
                        group2Space = (lookup2ParameterValue - bracketParameter2Value1)/(bracketParameter2Value2 - bracketParameter2Value1) 
                                * (tableRequiredSpaces[bracket2Row2] - tableRequiredSpaces[bracket2Row1]) + tableRequiredSpaces[bracket2Row1];
                    } else {
                        group2Space = tableRequiredSpaces[bracket2Row1];
                    } 
                    if (bracketParameterValue2 > bracketParameterValue1){    
                        tableRequiredSpace =  (lookupParameterValue - bracketParameterValue1)/(bracketParameterValue2 - bracketParameterValue1) 
                                                    * (group2Space - group1Space) + group1Space ;
                    } else {
                        tableRequiredSpace = group1Space;
                    }
                }
                
            } else { // first parameter is not bracketed by two levels,
                    // then simply use row level interpolation of the second parameter.
                if (bracketParameter1Value2 > bracketParameter1Value1){    
                    // First parameter on a table value or clamped: only the second parameter is
                    // interpolated among the lower group's rows, or the clamped row's space is
                    // taken when both bracket rows coincide.
                    tableRequiredSpace =  (lookup2ParameterValue - bracketParameter1Value1)/(bracketParameter1Value2 - bracketParameter1Value1) 
                                                * (tableRequiredSpaces[bracket1Row2] - tableRequiredSpaces[bracket1Row1]) + tableRequiredSpaces[bracket1Row1] ;
                } else {
                    tableRequiredSpace = tableRequiredSpaces[bracket1Row1];
                }
            }
        } // else table has only 1 parameter.
        else if (tableFCParameterNames.length == 1){
            // Single-parameter table: linear between the bracket rows, e.g. rows (0, 50) and (10,
            // 150) with a lookup of 4 give 0.4 * 100 + 50 = 90; a clamped lookup takes the clamp
            // row's space.
            if (bracketParameterValue2 > bracketParameterValue1){    
                tableRequiredSpace =  (lookupParameterValue - bracketParameterValue1)/(bracketParameterValue2 - bracketParameterValue1) 
                        * (tableRequiredSpaces[bracketRow2] - tableRequiredSpaces[bracketRow1]) + tableRequiredSpaces[bracketRow1];
            } else {
                tableRequiredSpace = tableRequiredSpaces[bracketRow1];
            }
        }
        return tableRequiredSpace;
    }

    private double interpolateRequiredSpaceForRefill (int tableType, int powerYear, int lookupDate)
            throws StorageReservationDiagramException {
        /**
         * Returns the required space to which the refill table ratio is applied.
         * The lookup date is bracketed with the table dates and the flood control parameter dates,
         * then the required spaces at the April 30 (or earlier) table date are interpolated
         * between the bracketing parameter dates.
         * 
         * @param int tableType                  : Table type to interpolate.
         * @param int powerYear                  : Power year of dates.
         * @param int lookupDate                 : Current simulation date.
         * 
         * @returns double requiredSpace         : Storage space required for flood control.
         * 
         */
        HecTime endingDateTime = new HecTime();
        // For determining the power year's effective water year.
        endingDateTime.setYearMonthDay(powerYear, 7, 31, 1440);
        // Season boundaries of powerYear at time 1440: the end of 31 July and the end of 30
        // September.
        int jul31EndPowerYear = endingDateTime.value();
        int pwrYear = powerYear;
        endingDateTime.setYearMonthDay(powerYear, 9, 30, 1440);
        int sep30EndWaterYear = endingDateTime.value();
        
        // bump the power year when lookup date occurs in water season.
        endingDateTime.set(lookupDate);
        endingDateTime.month();
        endingDateTime.day();
        endingDateTime.date(5);
        // A lookup after 31 July and through 30 September is treated as the start of the next
        // power year. For power year 2021 and a lookup of 15 Aug 2021, pwrYear is 2022, so the
        // table's August-to-December columns fall in 2021 and can bracket the lookup.
        if((lookupDate > jul31EndPowerYear) & (lookupDate <= sep30EndWaterYear)){
            pwrYear = powerYear + 1;
        }

        double requiredSpace = 0;
        int []tableDates = getTableDatesInPowerYear(pwrYear, tableType);
        int[] fctableDateBrackets = getDateBracketForDate (lookupDate, tableDates);
        int fcdateTableBracket1 = fctableDateBrackets[0];
        int fcdateTableBracket2 = fctableDateBrackets[1];
        int fcindexTableBracket1 = fctableDateBrackets[2];
        int fcindexTableBracket2 = fctableDateBrackets[3];
        int[] parameterDateBrackets;
        try {
            parameterDateBrackets = getFCParameterBracketDates (pwrYear, tableType, lookupDate, fcdateTableBracket1, fcdateTableBracket2);
        } catch (Exception e) {
            // When the bumped year has no forecasts yet, recognised by the failure message naming
            // that year, the brackets are retried with the caller's power year; the retry applies
            // only after a bump and up to 30 September. Other failures are rethrown with the
            // original message.
            if(((e.getMessage().contains("No forecasts found in power year " + pwrYear))
                    | (e.getMessage().contains("Power year " + pwrYear)))
                            & ((lookupDate <= sep30EndWaterYear) & (pwrYear > powerYear))){
                parameterDateBrackets = getFCParameterBracketDates (powerYear, tableType, lookupDate, fcdateTableBracket1, fcdateTableBracket2);
            } else {
                StorageReservationDiagramException srdException = new StorageReservationDiagramException(e.getMessage());
                srdException.setStackTrace(e.getStackTrace());
                throw srdException;
            }
        } 

        // Left and right parameter dates; the flag in the third element is read into
        // dateToForecast.
        int dateParameter1 = parameterDateBrackets[0];
        int dateParameter2 = parameterDateBrackets[1];
        boolean dateToForecast = false;
        if (parameterDateBrackets[2] == 1) dateToForecast = true;

        // Names of the whole family are requested, so a continuation table can find its own
        // parameters in the fetched values by name.
        String[] parameterNames = getParameterNames(tableType);
        
        int dateParameter = dateParameter2;
        // On 30 April of pwrYear, a pending upstream adjustment date in that same year replaces
        // the date used to fetch the second set of parameter values.
        if (usAdjustDateIsSet){
            HecTime dt = new HecTime();
            dt.setYearMonthDay(pwrYear, 4, 30, 1440);
            int april30 = dt.value();
            dt.set(usAdjustDate);
            if ((dt.year() == pwrYear) & (lookupDate == april30)){
                dateParameter = usAdjustDate;
            }
        } 

        // When all required spaces of a column are equal, the table parameter values are used instead of a forecast.
        double[] tableRequiredSpaces1 = getRequiredSpacesBelowTableDate(powerYear, tableType, fcindexTableBracket1);
        boolean getForecast1 = false;
        double lastSpace1 = tableRequiredSpaces1[0];
        for(int iSpace = 1; iSpace < tableRequiredSpaces1.length; iSpace++){
            if (lastSpace1 == tableRequiredSpaces1[iSpace]){
                lastSpace1 = tableRequiredSpaces1[iSpace];
            } else {
                getForecast1 = true;
                break;
            }
        }
        double[] date1FcParameterValues;
        if (getForecast1) { 
            // Forecast values for the left parameter date in pwrYear, with any upstream space
            // adjustment applied to the first parameter.
            date1FcParameterValues = getFcParameterValuesPossiblyAdjusted(parameterNames, pwrYear, dateParameter1);
        } else {
            dateParameter1 = fcdateTableBracket1;
            date1FcParameterValues = new double[parameterNames.length];
            double [][]tableFCParameterValues1 = getFCParameterValuesForTableDate(tableType, fcindexTableBracket1);
            for (int iParameter = 0; iParameter < tableFCParameterValues1[0].length; iParameter++){
                date1FcParameterValues[iParameter] = tableFCParameterValues1[0][iParameter];
            }
        }
        
        double[] tableRequiredSpaces2 = getRequiredSpacesBelowTableDate(powerYear, tableType, fcindexTableBracket2);
        boolean getForecast2 = false;
        double lastSpace2 = tableRequiredSpaces2[0];
        for(int iSpace = 1; iSpace < tableRequiredSpaces2.length; iSpace++){
            if (lastSpace2 == tableRequiredSpaces2[iSpace]){
                lastSpace2 = tableRequiredSpaces2[iSpace];
            } else {
                getForecast2 = true;
                break;
            }
        }
        double[] date2FcParameterValues;
        if (getForecast2) { 
            date2FcParameterValues = getFcParameterValuesPossiblyAdjusted(parameterNames, pwrYear, dateParameter);
        } else {
            dateParameter = fcdateTableBracket2;
            date2FcParameterValues = new double[parameterNames.length];
            double [][]tableFCParameterValues2 = getFCParameterValuesForTableDate(tableType, fcindexTableBracket2);
            for (int iParameter = 0; iParameter < tableFCParameterValues2[0].length; iParameter++){
                date2FcParameterValues[iParameter] = tableFCParameterValues2[0][iParameter];
            }
        }

        // Use the table date on April 30 or the one before it.
        lookupDT.set(getTimeOnApr30OrBefore(pwrYear, tableType));
        if (lookupDT.month() > 4 && lookupDT.month() < 10 && (lookupDT.month() != 9 || lookupDT.day() != 30)) {
            lookupDT.set(getTimeOnApr30OrBefore(pwrYear, tableType));
        }

        // The refill base is always read at the column on 30 April or the last one before it,
        // whatever the lookup date; bracketing that column's date on the family axis returns it as
        // the right index whenever it is not the family's first column.
        int[] srdtableDateBrackets = getDateBracketForDate (lookupDT.value(), tableDates);
        int srdindexTableBracket1 = srdtableDateBrackets[2];
        int srdindexTableBracket2 = srdtableDateBrackets[3];

        interpolateRequiredSpaceByParameterForTableDate(tableType, pwrYear, srdindexTableBracket1, parameterNames, date1FcParameterValues);
        interpolateRequiredSpaceByParameterForTableDate(tableType, pwrYear, srdindexTableBracket1, parameterNames, date2FcParameterValues);
        double spaceTable2P1 = 
            interpolateRequiredSpaceByParameterForTableDate(tableType, pwrYear, srdindexTableBracket2, parameterNames, date1FcParameterValues);
        // Spaces at that column for the parameter values of both bracket dates; the time
        // interpolation below moves from the first to the second as the lookup goes from the left
        // to the right parameter date.
        double spaceTable2P2 = 
            interpolateRequiredSpaceByParameterForTableDate(tableType, pwrYear, srdindexTableBracket2, parameterNames, date2FcParameterValues);
        double spaceTable2F1 = spaceTable2P1;
        double spaceTable2F2 = spaceTable2P2;

        // interpolate on second column between the parameter dates.
        requiredSpace = interpolateValues(lookupDate, parameterDateBrackets[0], parameterDateBrackets[1], spaceTable2F1, spaceTable2F2);
        if (requiredSpace < 0) {
            requiredSpace = 0;
        }
        return requiredSpace;
    }

    private double interpolateRequiredSpaceAcrossDates (int tableType, int powerYear, int lookupDate)
            throws StorageReservationDiagramException {
        /**
         * Returns the interpolated storage required space for the lookup hec-time.
         * From May through September (except September 30) the table date on April 30 or before is used
         * for the space lookup, interpolated between the bracketing parameter dates.
         * Otherwise, or when the refill table is ignored, the interpolation across table dates is used.
         * 
         * @param int tableType                  : Table type to interpolate.
         * @param int powerYear                  : Power year of dates.
         * @param int lookupDate                 : Current simulation date.
         * 
         * @returns double requiredSpace         : Storage space required for flood control.
         */
        if (_ignoreRefill) {
            // With the refill table switched off by the input, every date goes through the
            // column-to-column interpolation.
            return interpolateRequiredSpaceAcrossDates_oldCode(tableType, powerYear, lookupDate);
        }
        HecTime endingDateTime = new HecTime();
        // For determining the power year's effective water year.
        endingDateTime.setYearMonthDay(powerYear, 7, 31, 1440);
        int jul31EndPowerYear = endingDateTime.value();
        int pwrYear = powerYear;
        endingDateTime.setYearMonthDay(powerYear, 9, 30, 1440);
        int sep30EndWaterYear = endingDateTime.value();

        // bump the power year when lookup date occurs in water season.
        endingDateTime.set(lookupDate);
        endingDateTime.month();
        endingDateTime.day();
        endingDateTime.date(5);
        // Same season bump as in interpolateRequiredSpaceForRefill: August and September lookups
        // use the next power year's columns.
        if((lookupDate > jul31EndPowerYear) & (lookupDate <= sep30EndWaterYear)){
            pwrYear = powerYear + 1;
        }

        double requiredSpace = 0;
        int []tableDates = getTableDatesInPowerYear(pwrYear, tableType);
        int[] fctableDateBrackets = getDateBracketForDate (lookupDate, tableDates);
        int fcdateTableBracket1 = fctableDateBrackets[0];
        int fcdateTableBracket2 = fctableDateBrackets[1];
        int fcindexTableBracket1 = fctableDateBrackets[2];
        int fcindexTableBracket2 = fctableDateBrackets[3];
        int[] parameterDateBrackets;
        try {
            parameterDateBrackets = getFCParameterBracketDates (pwrYear, tableType, lookupDate, fcdateTableBracket1, fcdateTableBracket2);
        } catch (Exception e) {
            if(((e.getMessage().contains("No forecasts found in power year " + pwrYear))
                    | (e.getMessage().contains("Power year " + pwrYear)))
                            & ((lookupDate <= sep30EndWaterYear) & (pwrYear > powerYear))){
                // Retried with the caller's power year when the bumped year has no forecasts, as
                // in interpolateRequiredSpaceForRefill.
                parameterDateBrackets = getFCParameterBracketDates (powerYear, tableType, lookupDate, fcdateTableBracket1, fcdateTableBracket2);
            } else {
                StorageReservationDiagramException srdException = new StorageReservationDiagramException(e.getMessage());
                srdException.setStackTrace(e.getStackTrace());
                throw srdException;
            }
        } 

        int dateParameter1 = parameterDateBrackets[0];
        int dateParameter2 = parameterDateBrackets[1];
        boolean dateToForecast = false;
        if (parameterDateBrackets[2] == 1) dateToForecast = true;

        String[] parameterNames = getParameterNames(tableType);

        int dateParameter = dateParameter2;
        if (usAdjustDateIsSet){
            HecTime dt = new HecTime();
            dt.setYearMonthDay(pwrYear, 4, 30, 1440);
            int april30 = dt.value();
            dt.set(usAdjustDate);
            // On 30 April of pwrYear a pending upstream adjustment date in that year supplies the
            // second forecast date.
            if ((dt.year() == pwrYear) & (lookupDate == april30)){
                HecTime tempDate1 = new HecTime();
                tempDate1.set(dateParameter);
                tempDate1.month();
                HecTime tempDate2 = new HecTime();
                tempDate2.set(usAdjustDate);
                tempDate2.month();
                dateParameter = usAdjustDate;
            }
        } 

        // When all required spaces of a column are equal, the table parameter values are used instead of a forecast.
        double[] tableRequiredSpaces1 = getRequiredSpacesBelowTableDate(powerYear, tableType, fcindexTableBracket1);
        boolean getForecast1 = false;
        double lastSpace1 = tableRequiredSpaces1[0];
        for(int iSpace = 1; iSpace < tableRequiredSpaces1.length; iSpace++){
            if (lastSpace1 == tableRequiredSpaces1[iSpace]){
                lastSpace1 = tableRequiredSpaces1[iSpace];
            } else {
                getForecast1 = true;
                break;
            }
        }
        double[] date1FcParameterValues;
        if (getForecast1) { 
            date1FcParameterValues = getFcParameterValuesPossiblyAdjusted(parameterNames, pwrYear, dateParameter1);
        } else {
            dateParameter1 = fcdateTableBracket1;
            date1FcParameterValues = new double[parameterNames.length];
            double [][]tableFCParameterValues1 = getFCParameterValuesForTableDate(tableType, fcindexTableBracket1);
            for (int iParameter = 0; iParameter < tableFCParameterValues1[0].length; iParameter++){
                date1FcParameterValues[iParameter] = tableFCParameterValues1[0][iParameter];
            }
        }

        double[] tableRequiredSpaces2 = getRequiredSpacesBelowTableDate(powerYear, tableType, fcindexTableBracket2);
        boolean getForecast2 = false;
        double lastSpace2 = tableRequiredSpaces2[0];
        for(int iSpace = 1; iSpace < tableRequiredSpaces2.length; iSpace++){
            if (lastSpace2 == tableRequiredSpaces2[iSpace]){
                lastSpace2 = tableRequiredSpaces2[iSpace];
            } else {
                getForecast2 = true;
                break;
            }
        }
        double[] date2FcParameterValues;
        if (getForecast2) { 
            date2FcParameterValues = getFcParameterValuesPossiblyAdjusted(parameterNames, pwrYear, dateParameter);
        } else {
            dateParameter = fcdateTableBracket2;
            date2FcParameterValues = new double[parameterNames.length];
            double [][]tableFCParameterValues2 = getFCParameterValuesForTableDate(tableType, fcindexTableBracket2);
            for (int iParameter = 0; iParameter < tableFCParameterValues2[0].length; iParameter++){
                date2FcParameterValues[iParameter] = tableFCParameterValues2[0][iParameter];
            }
        }

        // From May through September (except September 30) use the table date on April 30 or before.
        lookupDT.set(lookupDate);
        // From 1 May through 29 September the date is held at the column on 30 April or the last
        // one before it, so the space follows that column while only the parameter forecasts move;
        // 30 September and October through April keep the real date. lookupDT is an instance field
        // reused by every lookup on this object.
        if (lookupDT.month() > 4 && lookupDT.month() < 10 && (lookupDT.month() != 9 || lookupDT.day() != 30)) {
            lookupDT.set(getTimeOnApr30OrBefore(pwrYear, tableType));
        }
        lookupDT.value();

        // Brackets the possibly held date on the family axis; each of the two columns found is
        // then evaluated with the parameter values of both bracket dates, giving four spaces.
        int[] srdtableDateBrackets = getDateBracketForDate (lookupDT.value(), tableDates);
        int srddateTableBracket1 = srdtableDateBrackets[0];
        int srddateTableBracket2 = srdtableDateBrackets[1];
        int srdindexTableBracket1 = srdtableDateBrackets[2];
        int srdindexTableBracket2 = srdtableDateBrackets[3];

        double spaceTable1P1 = 
            interpolateRequiredSpaceByParameterForTableDate(tableType, pwrYear, srdindexTableBracket1, parameterNames, date1FcParameterValues);
        double spaceTable1P2 = 
            interpolateRequiredSpaceByParameterForTableDate(tableType, pwrYear, srdindexTableBracket1, parameterNames, date2FcParameterValues);
        double spaceTable2P1 = 
            interpolateRequiredSpaceByParameterForTableDate(tableType, pwrYear, srdindexTableBracket2, parameterNames, date1FcParameterValues);
        double spaceTable2P2 = 
            interpolateRequiredSpaceByParameterForTableDate(tableType, pwrYear, srdindexTableBracket2, parameterNames, date2FcParameterValues);
        double spaceTable1F1 = spaceTable1P1;
        double spaceTable2F1 = spaceTable2P1;
        double spaceTable1F2 = spaceTable1P2;
        double spaceTable2F2 = spaceTable2P2;

        // When the bracket starts at the first column and the held date's month number is not
        // above that column's month number, the left column alone is used: its space moves from
        // the first to the second parameter set across the parameter dates, or the first set's
        // space is returned when both parameter dates are equal.
        if (srdindexTableBracket1 == 0) {
            int currentMonth = lookupDT.month();
            HecTime firstSrdDate = new HecTime();
            firstSrdDate.set(srddateTableBracket1);
            int firstSrdMonth = firstSrdDate.month();
            if (currentMonth <= firstSrdMonth) {
                if (parameterDateBrackets[1] == parameterDateBrackets[0]) {
                    return spaceTable1F1;
                }
                requiredSpace = interpolateValues(lookupDate, parameterDateBrackets[0], parameterDateBrackets[1],
                        spaceTable1F1, spaceTable1F2);
                if (requiredSpace < 0) {
                    requiredSpace = 0;
                }
                return requiredSpace;
            }
        }
        // A held date equal to the 30 April (or earlier) column takes the right bracket column,
        // which is that column unless it is the family's first, interpolated across the parameter
        // dates and floored at zero.
        if (lookupDT.value() == getTimeOnApr30OrBefore(pwrYear, tableType)) {
            // interpolate on second column.
            requiredSpace = interpolateValues(lookupDate, parameterDateBrackets[0], parameterDateBrackets[1],
                    spaceTable2F1, spaceTable2F2);
            if (requiredSpace < 0) {
                requiredSpace = 0;
            }
            return requiredSpace;
        }
        // Any date not resolved above goes to the column-to-column interpolation, which repeats
        // the bracketing with the real lookup date.
        return interpolateRequiredSpaceAcrossDates_oldCode(tableType, powerYear, lookupDate);
    }

    /**
     * Linear interpolation of a value over dates, clamped to startValue on or before startDate and
     * to endValue on or after endDate. A zero-length interval never divides, because one of the
     * clamps always applies. Example: date 15 between 10 and 20 with values 100 and 200 gives 0.5
     * * 100 + 100 = 150.
     */
    private static double interpolateValues(int date, int startDate, int endDate, double startValue, double endValue) {
        if (date <= startDate) {
            return startValue;
        }
        if (date >= endDate) {
            return endValue;
        }

        double diff = (double) (date - startDate);
        double diff2 = (double) (endDate - startDate);
        double factor = diff / diff2;
        double addedValue = factor * (endValue - startValue);
        double retval = addedValue + startValue;
        return retval;
    }

    private double interpolateRequiredSpaceAcrossDates_oldCode (int tableType, int powerYear, int lookupDate)
            throws StorageReservationDiagramException {
        /**
         * Returns the interpolated storage required space for the lookup hec-time.
         * This operation brackets the lookup date with the table dates, then brackets the lookup 
         * with the parameter dates, then brackets the parameters (from one or two values each) with
         * the table parameter values and retrieves the required space for those parameter values.
         * The required spaces are then interpolated between the bracketing table dates.
         * 
         * @param int tableType                  : Table type to interpolate.
         * @param int powerYear                  : Power year of dates.
         * @param int lookupDate                 : Current simulation date.
         * 
         * @returns double requiredSpace         : Storage space required for flood control.
         */
        HecTime endingDateTime = new HecTime();
        // For determining the power year's effective water year.
        endingDateTime.setYearMonthDay(powerYear, 7, 31, 1440);
        int jul31EndPowerYear = endingDateTime.value();
        int pwrYear = powerYear;
        endingDateTime.setYearMonthDay(powerYear, 9, 30, 1440);
        int sep30EndWaterYear = endingDateTime.value();

        // bump the power year when lookup date occurs in water season.
        endingDateTime.set(lookupDate);
        // Month and day of the lookup are kept for the 31 July test below.
        int luMonth = endingDateTime.month();
        int luDay = endingDateTime.day();
        endingDateTime.date(5);
        if ((lookupDate > jul31EndPowerYear) & (lookupDate <= sep30EndWaterYear)) {
            pwrYear = powerYear + 1;
        }

        double requiredSpace = 0;
        int[] tableDates = getTableDatesInPowerYear(pwrYear, tableType);
        // A 31 July lookup that still falls before the season's first column is bracketed against
        // the previous power year's column dates instead.
        if (lookupDate < tableDates[0] && luMonth == 7 && luDay == 31) {
            tableDates = getTableDatesInPowerYear(pwrYear - 1, tableType);
        }
        int[] tableDateBrackets = getDateBracketForDate(lookupDate, tableDates);
        int dateTableBracket1 = tableDateBrackets[0];
        int dateTableBracket2 = tableDateBrackets[1];
        int indexTableBracket1 = tableDateBrackets[2];
        int indexTableBracket2 = tableDateBrackets[3];
        int[] parameterDateBrackets;
        try {
            parameterDateBrackets = getFCParameterBracketDates(pwrYear, tableType, lookupDate, dateTableBracket1, dateTableBracket2);
        } catch (Exception e) {
            if(((e.getMessage().contains("No forecasts found in power year " + pwrYear))
                    | (e.getMessage().contains("Power year " + pwrYear)))
                            & ((lookupDate <= sep30EndWaterYear) & (pwrYear > powerYear))){
                parameterDateBrackets = getFCParameterBracketDates(powerYear, tableType, lookupDate, dateTableBracket1, dateTableBracket2);
            } else {
                StorageReservationDiagramException srdException = new StorageReservationDiagramException(e.getMessage());
                srdException.setStackTrace(e.getStackTrace());
                throw srdException;
            }
        }
        int dateParameter1 = parameterDateBrackets[0];
        int dateParameter2 = parameterDateBrackets[1];
        boolean dateToForecast = false;
        if (parameterDateBrackets[2] == 1) {
            dateToForecast = true;
        }

        String[] parameterNames = getParameterNames(tableType);

        int dateParameter = dateParameter2;
        if (usAdjustDateIsSet) {
            HecTime dt = new HecTime();
            dt.setYearMonthDay(pwrYear, 4, 30, 1440);
            int april30 = dt.value();
            dt.set(usAdjustDate);
            if ((dt.year() == pwrYear) & (lookupDate == april30)) {
                dateParameter = usAdjustDate;
            }
        }

        // When all required spaces of a column are equal, the table parameter values are used instead of a forecast.
        double[] tableRequiredSpaces1 = getRequiredSpacesBelowTableDate(powerYear, tableType, indexTableBracket1);
        boolean getForecast1 = false;
        double lastSpace1 = tableRequiredSpaces1[0];
        for (int iSpace = 1; iSpace < tableRequiredSpaces1.length; iSpace++) {
            if (lastSpace1 == tableRequiredSpaces1[iSpace]) {
                lastSpace1 = tableRequiredSpaces1[iSpace];
            } else {
                getForecast1 = true;
                break;
            }
        }
        double[] date1FcParameterValues;
        if (getForecast1) {
            date1FcParameterValues = getFcParameterValuesPossiblyAdjusted(parameterNames, pwrYear, dateParameter1);
        } else {
            dateParameter1 = dateTableBracket1;
            date1FcParameterValues = new double[parameterNames.length];
            double[][] tableFCParameterValues1 = getFCParameterValuesForTableDate(tableType, indexTableBracket1);
            for (int iParameter = 0; iParameter < tableFCParameterValues1[0].length; iParameter++) {
                date1FcParameterValues[iParameter] = tableFCParameterValues1[0][iParameter];
            }
        }

        double[] tableRequiredSpaces2 = getRequiredSpacesBelowTableDate(powerYear, tableType, indexTableBracket2);
        boolean getForecast2 = false;
        double lastSpace2 = tableRequiredSpaces2[0];
        for (int iSpace = 1; iSpace < tableRequiredSpaces2.length; iSpace++) {
            if (lastSpace2 == tableRequiredSpaces2[iSpace]) {
                lastSpace2 = tableRequiredSpaces2[iSpace];
            } else {
                getForecast2 = true;
                break;
            }
        }
        double[] date2FcParameterValues;
        if (getForecast2) {
            date2FcParameterValues = getFcParameterValuesPossiblyAdjusted(parameterNames, pwrYear, dateParameter);
        } else {
            dateParameter = dateTableBracket2;
            date2FcParameterValues = new double[parameterNames.length];
            double[][] tableFCParameterValues2 = getFCParameterValuesForTableDate(tableType, indexTableBracket2);
            for (int iParameter = 0; iParameter < tableFCParameterValues2[0].length; iParameter++) {
                date2FcParameterValues[iParameter] = tableFCParameterValues2[0][iParameter];
            }
        }

        // Left column evaluated with the left parameter date's values and right column with the
        // right date's values; the result moves between them across the table column dates, not
        // across the parameter dates.
        double spaceTable1P1 =
            interpolateRequiredSpaceByParameterForTableDate(tableType, pwrYear, indexTableBracket1, parameterNames, date1FcParameterValues);
        double spaceTable2P2 =
            interpolateRequiredSpaceByParameterForTableDate(tableType, pwrYear, indexTableBracket2, parameterNames, date2FcParameterValues);

        int dateP1Curve = dateParameter1;
        // A lookup before the left parameter date while the bracket starts at the first column
        // lies before the season's first column. Up to 31 August of pwrYear - 1 it blends from the
        // previous power year's last column, evaluated with 31 July forecasts, to the first
        // column's space; from 31 August on the first column's space is used as is. For pwrYear
        // 2022 and a lookup of 15 Aug 2021 the blend is about halfway.
        if ((lookupDate < dateP1Curve) & (indexTableBracket1 == 0)) {
            // Before the first table date: interpolate from the previous year's July 31 space up to August 31.
            endingDateTime.setYearMonthDay(pwrYear - 1, 8, 31, 1440);
            int aug31 = endingDateTime.value();
            if (lookupDate < aug31) {
                endingDateTime.setYearMonthDay(pwrYear - 1, 7, 31, 1440);
                int jul31 = endingDateTime.value();
                try {
                    double [] date1PrevYearFcParameterValues = getFcParameterValuesPossiblyAdjusted(parameterNames, pwrYear - 1, jul31);
                    double spacePrev1P1 = 
                            interpolateRequiredSpaceByParameterForTableDate(tableType, pwrYear - 1, tableDates.length - 1,
                                parameterNames, date1PrevYearFcParameterValues);
                    requiredSpace = interpolateValues(lookupDate, jul31, aug31, spacePrev1P1, spaceTable1P1);
                } 
                catch (Exception e) {
                    // If the previous year's forecasts or column cannot be evaluated, the first
                    // column's space is used without blending.
                    requiredSpace = spaceTable1P1;
                }
            } else {
                requiredSpace = spaceTable1P1;
            }
        } else {
            // Normal case: linear in time between the two table column dates, clamped outside
            // them.
            requiredSpace = 
                    interpolateValues(lookupDate, dateTableBracket1, dateTableBracket2, spaceTable1P1, spaceTable2P2);
        }
        // Floors the result at zero, as the other interpolation paths do.
        if (requiredSpace < 0.) {
            requiredSpace = 0.;
        }
        return requiredSpace;
    }
    
    private double getRefillPercentageForRefillDate(int powerYear, int indexForTableDate) 
            throws StorageReservationDiagramException{
        /**
         * Returns a refill table percentage for the power year at the refill table date index.
         * When the power year is not in the refill table, the non-flood-year average is used.
         * 
         * @param int powerYear                : power year to get the percentage for.
         * @param int indexForTableDate        : index of the refill table date.
         * 
         * @return double refillPercent        : refill percentage.
         */
        double refillPercent = 0.;
        boolean haveNonFloodYearPercent = false;
        boolean havePowerYearPercent = false;
        double refillPercentAvg = 0.;
        double refillPercentSpecified = 0.;
        
        // Scans every year row: a row for powerYear supplies the specific percentage and the
        // NON-FLOOD-AVG row, stored as -1, the default; with duplicate rows the later one wins.
        for (int iYear = 0; iYear < numberOfRefillYears; iYear++) {
            if (refillYears[iYear] == powerYear | refillYears[iYear] == _NON_FLOOD_YEAR){
                refillPercentAvg = refillPercentages[iYear][indexForTableDate];
            }
            if (refillYears[iYear] == _NON_FLOOD_YEAR){
                haveNonFloodYearPercent = true;
                refillPercentAvg = refillPercentages[iYear][indexForTableDate];
            }
            if (refillYears[iYear] == powerYear){
                havePowerYearPercent = true;
                refillPercentSpecified = refillPercentages[iYear][indexForTableDate];
            }
        }

        // A year-specific row takes precedence, then the default row; with neither the lookup
        // fails. A successful parse guarantees the default row, since the parser reports its
        // absence.
        if (havePowerYearPercent) {
            refillPercent = refillPercentSpecified;
        } else if (haveNonFloodYearPercent) {
            refillPercent = refillPercentAvg;
        } else if ((!haveNonFloodYearPercent) & (!havePowerYearPercent)){
            throw new StorageReservationDiagramException("Error in Storage Reservation Diagram for Project: " 
                                            + projectName + " (" + cbtCode + ")\n "
                            + "while retrieving a refill percentage,\n" 
                            + "\"Non-Flood-Average\" year not found in Refill table.");
        }
        return refillPercent;
    }
    

    private void setDataFromTextContents(Vector contents) 
            throws StorageReservationDiagramException {
	/** 
	 * gets the storage reservation diagram data from a text file contents
	 * Object
	 */
	StringToFields scan = new StringToFields();
	// Codes compared with StringToFields.getFieldType results to tell text, decimal and integer
	// fields apart.
	final int _INT = 3;
	final int _DOUBLE = 2;
	final int _STRING = 1;
	String currentTable = "";
	int numberOfTables = 0;

	// Tables are gathered in parallel lists indexed by table number, with nested lists per row and
	// per column, and are copied into the padded field arrays only after every line has been read.
	ArrayList numberOfDates = new ArrayList(0);
	ArrayList numberOfParameters = new ArrayList(0);
	ArrayList numberOfTableRows = new ArrayList(0);
	ArrayList tableDatesTable  = new ArrayList (0);
	ArrayList tableDates = new ArrayList(0);
	ArrayList requiredSpacesTable = new ArrayList(0);
	ArrayList requiredSpacesRows = new ArrayList(0);
	ArrayList requiredSpaces = new ArrayList(0);
	ArrayList tableType  = new ArrayList (0);
	ArrayList hasLeapYearValues  = new ArrayList (0);
	ArrayList parameterNamesTable = new ArrayList(0);
	ArrayList parameterNames = new ArrayList(0);
	ArrayList parameterValuesTable = new ArrayList(0);
	ArrayList parameterValuesRows = new ArrayList(0);
	ArrayList parameterValues = new ArrayList(0);
	ArrayList refillYears = new ArrayList(0);
	ArrayList refillDates = new ArrayList(0);
	ArrayList refillPercentagesTable = new ArrayList(0);
	ArrayList refillPercentages = new ArrayList(0);

	int numberOfRefillDates = 0;
	int numberOfRefillYears = 0;

	String currentParameterLoc = "";
	String currentParameterName = "";
        String upstreamSpace = "";
        String adjustedParameterName = "";
	// isComments marks the stretch after PROJECT and CBT in which free text lines are collected
	// into versionCommentList; ELEVATION-STORAGE or a table keyword ends it.
	boolean isComments = false;
        boolean hasDefaultRefillYear = false;
	for (int i = 0; i < contents.size(); i++) {
	    String inputLine = (String) contents.elementAt(i);

	    /*
	     * Break out the keyword delimited by a colon in the first item on
	     * the line
	     */
	    scan.setData(inputLine, ":");
	    int numFields = scan.getNumberOfFields();
            if (numFields == 0){
                continue; // Just get the next line.
            }
	    // Two text fields around a colon form a keyword line. Keywords match by upper-cased
	    // prefix, so "Project name: X" also sets the project, and the order of the tests decides
	    // which keyword wins for text that begins like several.
	    if (numFields == 2 & scan.getFieldType(0) == _STRING
		    & scan.getFieldType(1) == _STRING) {
		//  Scan first field for SRD keywords
		if (scan.getField(0).toUpperCase().startsWith("PROJECT")) {
		    projectName = scan.getField(1);
		    // Once both PROJECT and CBT are known, in either order, following lines are collected
		    // as comments; a VERSION line then restarts the list with itself, so comment lines
		    // between CBT and VERSION are dropped.
		    if (!cbtCode.isEmpty()) isComments = true;
		} else if (scan.getField(0).toUpperCase().startsWith("CBT")) {
		    cbtCode = scan.getField(1);
		    if (!projectName.isEmpty()) isComments = true;
		} else if (scan.getField(0).toUpperCase().startsWith("VERSION")) {
		    versionCommentList = new String[1];
		    versionCommentList[0] = inputLine;
		    if (!(cbtCode.isEmpty() | projectName.isEmpty())) isComments = true;
		} else if (scan.getField(0).toUpperCase().startsWith("ELEVATION-STORAGE")) {
		    elevStorTableName = scan.getField(1);
		    if (isComments) isComments = false;
		} else if (scan.getField(0).toUpperCase().startsWith("URC")) {
		    // Each table keyword opens a new table: a zero count and an empty list are appended to
		    // every parallel list, the working row and name lists are replaced, and the family's
		    // first type code is recorded.
		    currentTable = "URC";
		    numberOfTables = numberOfTables + 1;

                    numberOfDates.add(new Integer(0));
                    tableDatesTable.add(new ArrayList(0));
                    numberOfParameters.add(new Integer(0));
		    parameterNamesTable.add(new ArrayList(0));
		    parameterNames = new ArrayList(0);
		    numberOfTableRows.add(new Integer(0));
		    parameterValuesTable.add(new ArrayList(0));
		    parameterValuesRows = new ArrayList(0);
		    requiredSpacesTable.add(new ArrayList(0));
		    requiredSpacesRows = new ArrayList(0);
		    tableType.add(new Integer(_PRIMARY_FC_TABLE));
                    hasLeapYearValues.add(new Boolean(false));
                    if (isComments) isComments = false;
		} else if (scan.getField(0).toUpperCase().startsWith("LURC")) {
		    currentTable = "LURC";
		    numberOfTables = numberOfTables + 1;

                    numberOfDates.add(new Integer(0));
                    tableDatesTable.add(new ArrayList(0));
                    numberOfParameters.add(new Integer(0));
		    parameterNamesTable.add(new ArrayList(0));
		    parameterNames = new ArrayList(0);
		    numberOfTableRows.add(new Integer(0));
		    parameterValuesTable.add(new ArrayList(0));
		    parameterValuesRows = new ArrayList(0);
		    requiredSpacesTable.add(new ArrayList(0));
		    requiredSpacesRows = new ArrayList(0);
		    tableType.add(new Integer(_LOCAL_FC_TABLE));
                    hasLeapYearValues.add(new Boolean(false));
                    if (isComments) isComments = false;
		} else if (scan.getField(0).toUpperCase().startsWith("ON-CALL")) {
		    currentTable = "ON-CALL";
		    numberOfTables = numberOfTables + 1;

                    numberOfDates.add(new Integer(0));
                    tableDatesTable.add(new ArrayList(0));
                    numberOfParameters.add(new Integer(0));
		    parameterNamesTable.add(new ArrayList(0));
		    parameterNames = new ArrayList(0);
		    numberOfTableRows.add(new Integer(0));
		    parameterValuesTable.add(new ArrayList(0));
		    parameterValuesRows = new ArrayList(0);
		    requiredSpacesTable.add(new ArrayList(0));
		    requiredSpacesRows = new ArrayList(0);
		    tableType.add(new Integer(_ON_CALL_FC_TABLE));
                    hasLeapYearValues.add(new Boolean(false));
                    if (isComments) isComments = false;
		} else if (scan.getField(0).toUpperCase().startsWith("REFILL")) {
		    // Following data lines belong to the refill table; the date and year counts restart at
		    // zero.
		    currentTable = "REFILL";
		    numberOfRefillDates = 0;
		    numberOfRefillYears = 0;
		} else if (scan.getField(0).toUpperCase().startsWith("UPSTREAM SPACE")) {
		    // UPSTREAM SPACE must follow a table with at least one parameter; the most recently
		    // defined parameter becomes the one adjusted for upstream space, and the text after
		    // the colon names the adjustment table.
		    if (currentTable.isEmpty()){
				throw new StorageReservationDiagramException("Error in Storage Reservation Diagram processing for Project: " 
                                            + projectName + " (" + cbtCode + ")\n "
                            + "Upstream Space specified before table was defined.");
		    }
		    if ((Integer) numberOfParameters.get(numberOfTables - 1) <= 0) {
				throw new StorageReservationDiagramException("Error in Storage Reservation Diagram processing for Project: " 
                                            + projectName + " (" + cbtCode + ")\n "
                            + "Upstream Space specified before any parameters were defined.");
		    }
                    upstreamSpace = scan.getField(1);
                    adjustedParameterName = (String) parameterNames.get(parameterNames.size() - 1);
		} else {
		    // must be parameters Column or comments
		    String leftOfColon = scan.getField(0);
		    // A left side that splits at "/" into exactly two fields defines a parameter column of
		    // the current table, which must already exist.
		    scan.setData(leftOfColon, "/");
		    if (scan.getNumberOfFields() == 2) {
			if (currentTable.equals("")){
				throw new StorageReservationDiagramException("Error in Storage Reservation Diagram processing for Project: " 
                                            + projectName + " (" + cbtCode + ")\n "
                            + "Table parameter \"" + leftOfColon + "\" " + "was specified before a table is defined.");
			}
                        // A parameter line after value rows starts a continuation table of the
                        // same family, with a type code one higher than the previous table; e.g. a
                        // second parameter block under URC becomes type 2.
                        if((Integer) numberOfTableRows.get(numberOfTables - 1) > 0){
                                //  a parameter after value rows starts a continuation table.
                                numberOfTables = numberOfTables + 1;

                            	numberOfDates.add(new Integer(0));
                                tableDatesTable.add(new ArrayList(0));
                                numberOfParameters.add(new Integer(0));
                                parameterNamesTable.add(new ArrayList(0));
                                parameterNames = new ArrayList(0);
                                numberOfTableRows.add(new Integer(0));
                                parameterValuesTable.add(new ArrayList(0));
                                parameterValuesRows = new ArrayList(0);
                                requiredSpacesRows = new ArrayList(0);
                                requiredSpacesTable.add(new ArrayList(0));
                                int continuationTable = (Integer) tableType.get(numberOfTables - 2);
                                continuationTable++;
                                tableType.add(new Integer(continuationTable));
                                hasLeapYearValues.add(new Boolean(false));
                        }
			int numPrms = (Integer) numberOfParameters.get(numberOfTables - 1);
			numPrms++;
			numberOfParameters.set(numberOfTables - 1, numPrms);

			parameterNames.add(leftOfColon);

			// The working name list itself is stored for the table, so names added to it later
			// also appear in that table's entry.
			parameterNamesTable.set(numberOfTables - 1, parameterNames);
		    }
		    // While comments are collected, such lines are appended to versionCommentList, whether
		    // or not they also defined a parameter.
		    if (isComments) {
			String[] comments = new String[versionCommentList.length + 1];
			System.arraycopy(versionCommentList, 0, comments, 0, versionCommentList.length);
			comments[versionCommentList.length] = inputLine;
			versionCommentList = comments;
		    }
		}
		continue;
	    }
	    // A text keyword with a numeric value; only the two pool elevations are recognised, and
	    // any other such line falls through to comment or data handling.
	    if (numFields == 2 & scan.getFieldType(0) == _STRING
		    & (scan.getFieldType(1) == _DOUBLE || scan.getFieldType(1) == _INT)) {
		// Keyword with a numeric value.
		if (scan.getField(0).toUpperCase().startsWith("FULL POOL ELEV")) {
		    fullPoolElev = scan.getNumber(1);
		    continue;
		}
		if (scan.getField(0).toUpperCase().startsWith("MINIMUM POOL ELEV")) {
		    minPoolElev = scan.getNumber(1);
		    continue;
		}
	    }
	    // While comments are collected every remaining line is a comment, so the data parsing
	    // below never sees it.
	    if(isComments){
		String[] comments = new String[versionCommentList.length + 1];
		System.arraycopy(versionCommentList, 0, comments, 0, versionCommentList.length);
		comments[versionCommentList.length] = inputLine;
		versionCommentList = comments;
		continue;
	    }
	    // If we got to here we have to deal with column and data fields.

	    scan.setData(inputLine, " ");
	    // The word "ignorerefill" anywhere in such a line, in any case, switches refill off for
	    // every later lookup: getURC skips the refill step and interpolation uses column-to-column
	    // interpolation only.
	    if (scan.line.toLowerCase().contains("ignorerefill")) {
		_ignoreRefill = true;
	    }
	    numFields = scan.getNumberOfFields();
	    if (numFields >= 2){
                if( currentTable.equals("REFILL") ){
                    // The YEAR row defines the refill columns, parsed in reference year 1900; a
                    // later YEAR row replaces them.
                    if ( scan.getField(0).equalsIgnoreCase("YEAR") ){
                        int year = 1900;
                        numberOfRefillDates = numFields - 1;
                        refillDates = new ArrayList(0);
                        int dateTimeValue = 0;
                        for (int iDate = 1; iDate < numFields; iDate++){
                            String date = scan.getField(iDate);
                            try {
                                dateTimeValue = getHecTimeValue(year, date);
                            } catch (Exception e){
				StorageReservationDiagramException srdException = 
				    new StorageReservationDiagramException("Error in Storage Reservation Diagram processing for Project: " 
					    + projectName + " (" + cbtCode + ")\n "
				+ "When decoding \"Refill\" Table in line:\n "
						+ inputLine + "\n "
				+ "found: " + e.getMessage());
				srdException.setStackTrace(e.getStackTrace());
				throw srdException;
                            }
                            refillDates.add(dateTimeValue);
                        }
                        continue;
                    } else if( scan.getField(0).equalsIgnoreCase("NON-FLOOD-AVG")) {
			// The default row is stored under year -1, and every percentage on it must be a
			// number.
			numberOfRefillYears = numberOfRefillYears + 1;
			refillYears.add(_NON_FLOOD_YEAR);
                        hasDefaultRefillYear = true;
                        refillPercentages = new ArrayList(0);
                        for (int iPercent = 1; iPercent < numFields; iPercent++){
                            if ( (scan.getFieldType(iPercent) != _INT) & (scan.getFieldType(iPercent) != _DOUBLE) ){
                                throw new StorageReservationDiagramException("Error in Storage Reservation Diagram processing for Project: " 
                                            + projectName + " (" + cbtCode + ")\n "
                            + "When decoding \"Refill\" Table in line:\n "
                                                + inputLine + "\n "
                            + "found: Illegal number \"" + scan.getField(iPercent) + "\".");
                            }
                            refillPercentages.add(scan.getNumber(iPercent));
                        }
                        refillPercentagesTable.add(refillPercentages);
                        continue;
                    } else if( scan.getFieldType(0) == _INT ){
			// A row whose first field is an integer holds one power year's percentages; a decimal
			// first field is converted to an integer year.
			numberOfRefillYears = numberOfRefillYears + 1;
			refillYears.add(new Double(scan.getNumber(0)).intValue());
                        refillPercentages = new ArrayList(0);
                        for (int iPercent = 1; iPercent < numFields; iPercent++){
                            if ( (scan.getFieldType(iPercent) != _INT) & (scan.getFieldType(iPercent) != _DOUBLE) ){
                                throw new StorageReservationDiagramException("Error in Storage Reservation Diagram processing for Project: " 
                                            + projectName + " (" + cbtCode + ")\n "
                            + "When decoding \"Refill\" Table in line:\n "
                                                + inputLine + "\n "
                            + "found: Illegal number \"" + scan.getField(iPercent) + "\".");
                            } else {
			        refillPercentages.add(scan.getNumber(iPercent));
                            }
                        }
                        refillPercentagesTable.add(refillPercentages);
                        continue;
                    }
		} 
                if ( currentTable.equals("URC")
                | currentTable.equals("LURC")
                | currentTable.equals("ON-CALL") ){
                    // Value and header lines apply to the latest table of the current family; a
                    // numeric first field means a value row and a text first field a header row.
                    // Lines outside any table are ignored.
                    int tabIndex = numberOfTables - 1;
                    int numParams = (Integer) numberOfParameters.get(tabIndex);
                    int numDates = (Integer) numberOfDates.get(tabIndex);
                    if (scan.getFieldType(0) == _INT | scan.getFieldType(0) == _DOUBLE) {
                        // Must be table values
                        if (numParams <= 0) {
                            throw new StorageReservationDiagramException("Error in Storage Reservation Diagram processing for Project: " 
                                    + projectName + " (" + cbtCode + ")\n "
                                    + "Parameter for Table \"" + currentTable + " has not been defined prior to decoding line:\n " + inputLine);
                        }
                        // A value row must hold one field per parameter plus one per date of the
                        // header; e.g. two parameters and five dates need seven fields.
                        if (numDates != (numFields - numParams)) {
                            throw new StorageReservationDiagramException("Error in Storage Reservation Diagram processing for Project: " 
                                    + projectName + " (" + cbtCode + ")\n "
                                    + "When decoding \"" + currentTable + "\" Table in line:\n " + inputLine + "\n "
                                    + "number of required space values do not correspond to number of dates.");
                        }
                        parameterValues = new ArrayList(0);
                        for (int iParameter = 0; iParameter < numParams; iParameter++) {
                            if ( (scan.getFieldType(iParameter) != _INT)
                            & (scan.getFieldType(iParameter) != _DOUBLE) ){
                                // Construct the parameter name list for the message.
                                String parametersMsg = "";
                                if (numParams > 1){
                                    parametersMsg = parametersMsg + "for parameters ";                                   
                                    for (int ip = 0; ip < numParams; ip++) {
                                        parametersMsg = parametersMsg + "\"" + (String) parameterNames.get(ip) + "\"";
                                        if (ip == numParams - 2) {
                                            if (numParams > 2){
                                                parametersMsg = parametersMsg + ", and ";
                                            } else {
                                                parametersMsg = parametersMsg + " and ";
                                            }
                                        } else if (ip < numParams - 2){
                                            parametersMsg = parametersMsg + ", ";
                                        }
                                    }
                                }
                                throw new StorageReservationDiagramException("Error in Storage Reservation Diagram processing for Project: " 
                                            + projectName + " (" + cbtCode + ")\n "
                                    + "When decoding Table \"" + currentTable + "\" in line:\n " + inputLine + "\n "
                            + parametersMsg + "\n "
                            + "found: Illegal number \"" + scan.getField(iParameter) + "\".");
                            } else {
                                parameterValues.add(scan.getNumber(iParameter));
                            }
                        }
                        parameterValuesRows.add(parameterValues);
                        parameterValuesTable.set(tabIndex, parameterValuesRows);

			StringToFields scanL = new StringToFields();
			requiredSpaces = new ArrayList(0);
			for (int iSpace = numParams; iSpace < numFields; iSpace++) {
                            ArrayList requiredSpace = new ArrayList(0);
                            // Space fields that are not plain numbers are read as normal and leap
                            // values separated by "L", e.g. "120L125" gives 120 for normal years
                            // and 125 for leap years; the leap value is stored, and the table
                            // flagged, only when it differs from the normal one.
                            if(scan.getFieldType(iSpace) == _DOUBLE 
                                    | scan.getFieldType(iSpace) == _INT){
                                requiredSpace.add(scan.getNumber(iSpace));
                            } else{
                                // normal and leap year values separated by "L"
				scanL.setData(scan.getField(iSpace), "Ll");
				if(scanL.getNumberOfFields() != 2) {
                                	throw new StorageReservationDiagramException("Error in Storage Reservation Diagram processing for Project: " 
                                            + projectName + " (" + cbtCode + ")\n "
                                    + "When decoding Table \""  + currentTable + "\" in line:\n " + inputLine + "\n "
                                    + "found: Illegal required space number \""  + scan.getField(iSpace) + "\".");
				}
				if (  ((scanL.getFieldType(0) == _INT) | (scanL.getFieldType(0) == _DOUBLE))
				& 	((scanL.getFieldType(1) == _INT) | (scanL.getFieldType(1) == _DOUBLE)) ){
				    double normalSpace = scanL.getNumber(0);
				    double leapSpace = scanL.getNumber(1);
                                    requiredSpace.add(normalSpace);
				    if (normalSpace != leapSpace){
					hasLeapYearValues.set(tabIndex, true);
                                        requiredSpace.add(leapSpace);
				    }
				}
                            }
                            requiredSpaces.add(requiredSpace);
			}

			// Rows are counted per table; once a table has rows, the next parameter or header line
			// opens a continuation table.
			int rowIndex = (Integer) numberOfTableRows.get(tabIndex);
			numberOfTableRows.set(tabIndex, rowIndex + 1);

			requiredSpacesRows.add(requiredSpaces);

			requiredSpacesTable.set(tabIndex, requiredSpacesRows);
                    } else if (scan.getFieldType(0) == _STRING) {
			// Must be parameter names and then Dates to follow.
                        StringToFields scanDates = new StringToFields();
                        // A header splits at "/" into one more field than there are parameters,
                        // since each parameter name holds one "/"; its leading fields must repeat
                        // the parameter names in order, ignoring case, and the rest are column
                        // dates. A text line that does not fit this count is skipped without
                        // error.
                        scanDates.setData(inputLine, "/");
                        if ((scanDates.getNumberOfFields() == numParams + 1)
                                & numParams > 0) { 
                            if (numParams <= 0) {
                                throw new StorageReservationDiagramException("Error in Storage Reservation Diagram processing for Project: " 
                                        + projectName + " (" + cbtCode + ")\n "
                                        + "When decoding Table \"" + currentTable + "\" in line:\n " + inputLine + "\n "
                                        + "found: parameter \"" + scan.getField(0) + "\" " + "was not specified previously as required.");
                            } else {
                                for (int iParm = 0; iParm < numParams; iParm++) {
                                    String paramSpec = (String) parameterNames.get(iParm);
                                    if (!paramSpec.equalsIgnoreCase(scan.getField(iParm))) {
                                        throw new StorageReservationDiagramException("Error in Storage Reservation Diagram processing for Project: " 
                                                + projectName + " (" + cbtCode + ")\n "
                                                + "When decoding Table \"" + currentTable + "\" in line:\n " + inputLine + "\n "
                                                + "found: parameter \"" + paramSpec + "\" " + "incorrectly specified as \"" + scan.getField(iParm) + "\".");
                                    }
                                }

                                int numDates2 = (Integer) numberOfDates.get(numberOfTables - 1);
                                // A second header after rows starts a continuation table; a second
                                // header with no rows in between is an error.
                                if (numDates2 > 0) {
                                    // If we already have dates, then this is a second table
                                    int rowIndex = (Integer) numberOfTableRows.get(numberOfTables - 1);
                                    if (rowIndex > 0) {
                                        // and this header means a new table with the same parameters.
                                        numberOfTables = numberOfTables + 1;
                                        tabIndex = tabIndex + 1;
                                        numberOfDates.add(new Integer(0));
                                        tableDatesTable.add(new ArrayList(0));
                                        numberOfParameters.add(new Integer(0));
                                        parameterNamesTable.add(new ArrayList(0));
                                        numberOfTableRows.add(new Integer(0));
                                        parameterValuesTable.add(new ArrayList(0));
                                        parameterValuesRows = new ArrayList(0);
                                        requiredSpacesRows = new ArrayList(0);
                                        requiredSpacesTable.add(new ArrayList(0));
                                        int continuationTable = (Integer) tableType.get(numberOfTables - 2);
                                        continuationTable++;
                                        tableType.add(new Integer(continuationTable));
                                        hasLeapYearValues.add(new Boolean(false));

                                        // The new table copies the parameter count and names of
                                        // the table just closed, so its value rows are checked
                                        // against the same columns.
                                        numParams = (Integer) numberOfParameters.get(tabIndex - 1);
                                        numberOfParameters.set(tabIndex, numParams);
                                        parameterNames = (ArrayList) parameterNamesTable.get(tabIndex - 1);
                                        parameterNamesTable.set(tabIndex, parameterNames);
                                    } else {
                                        throw new StorageReservationDiagramException("Error in Storage Reservation Diagram processing for Project: " 
                                                + projectName + " (" + cbtCode + ")\n "
                                                + "When decoding Table \"" + currentTable + "\" in line:\n " + inputLine + "\n "
                                                + "found: second table header specified with no values rows associated with previous header.");
                                    }
                                }
                                // Dates are parsed in reference year 1900 and replace any earlier
                                // dates of this table.
                                int year = 1900;
                                int dateTimeValue = 0;
                                tableDates = new ArrayList(0);
                                numberOfDates.set(tabIndex, 0);
                                for (int iDate = numParams; iDate < numFields; iDate++) {
                                    String date = scan.getField(iDate);
                                    try {
                                        dateTimeValue = getHecTimeValue(year, date);
                                    } catch (Exception e) {
                                        StorageReservationDiagramException srdException = 
                                                new StorageReservationDiagramException("Error in Storage Reservation Diagram processing for Project: " 
                                                + projectName + " (" + cbtCode + ")\n "
                                                + "When decoding Table \"" + currentTable + "\" in line:\n " + inputLine + "\n "
                                                + "found: " + e.getMessage());
                                        srdException.setStackTrace(e.getStackTrace());
                                        throw srdException;
                                    }
                                    tableDates.add(dateTimeValue);
                                    numberOfDates.set(tabIndex, (Integer) numberOfDates.get(tabIndex) + 1);
                                }
                                tableDatesTable.set(tabIndex, tableDates);
                            }
                        }
                    }
                } // else skip line if not within a specified table
	    }
	}
	// The original lines are kept in textSource, so writeToTextFile and the DSS writers reproduce
	// the input exactly as read.
	textSource = contents;

	this.numberOfTables = numberOfTables;
	this.numberOfDates = new int[this.numberOfTables];
	// Largest date count over all tables, used as the padded column dimension below.
	int maximumNumberDates = 0;
	for (int iTable = 0; iTable < this.numberOfTables; iTable++) {
		int numDates = (Integer) numberOfDates.get(iTable);
		this.numberOfDates[iTable] = numDates;
		maximumNumberDates = Math.max(maximumNumberDates, numDates);
	}

	this.numberOfParameters = new int[this.numberOfTables];
	int maximumNumberOfParameters = 0;
	for (int iTable = 0; iTable < numberOfParameters.size(); iTable++) {
		int numParameters = (Integer) numberOfParameters.get(iTable);
		this.numberOfParameters[iTable] = numParameters;
		maximumNumberOfParameters = Math.max(numParameters, maximumNumberOfParameters);
	}

	int maximumNumberOfRows = 0;
	this.numberOfTableRows = new int[this.numberOfTables];
	for (int iTable = 0; iTable < this.numberOfTables; iTable++) {
		int numRows = (Integer) numberOfTableRows.get(iTable);
		this.numberOfTableRows[iTable] = numRows;
		maximumNumberOfRows = Math.max(maximumNumberOfRows, numRows);
	}

	// Field arrays are rectangular, sized to the largest table in each dimension; entries beyond a
	// table's own counts stay zero, so loops over them are bounded by numberOfDates,
	// numberOfTableRows and numberOfParameters.
	this.tableDates = new int[this.numberOfTables][maximumNumberDates];
	for (int iTable = 0; iTable < this.numberOfTables; iTable++) {
		int numDates = this.numberOfDates[iTable];
		tableDates = (ArrayList) tableDatesTable.get(iTable);
		for (int iDate = 0; iDate < numDates; iDate++) {
		    this.tableDates[iTable][iDate] = (Integer) tableDates.get(iDate);
		}
	}

	// The last dimension holds the normal-year value in slot 0 and the leap-year value in slot 1.
	this.requiredSpaces = new double[this.numberOfTables][maximumNumberOfRows][maximumNumberDates][2];
	for (int iTable = 0; iTable < this.numberOfTables; iTable++) {
		int numDates = this.numberOfDates[iTable];
		requiredSpacesRows = (ArrayList) requiredSpacesTable.get(iTable);
		int numRows = this.numberOfTableRows[iTable];
		for (int iRow = 0; iRow < numRows; iRow++) {
			requiredSpaces = (ArrayList) requiredSpacesRows.get(iRow);
			for (int iDate = 0; iDate < numDates; iDate++) {
				ArrayList requiredSpace = (ArrayList) requiredSpaces.get(iDate);
				double normalYearSpace = (Double) requiredSpace.get(0);
				double leapYearSpace;
				// A single stored value means no distinct leap value, so the normal value is
				// copied into the leap slot.
				if (requiredSpace.size() == 2){
					leapYearSpace = (Double) requiredSpace.get(1);
				} else {
					leapYearSpace = normalYearSpace;
				}
				this.requiredSpaces[iTable][iRow][iDate][0] = normalYearSpace;
				this.requiredSpaces[iTable][iRow][iDate][1] = leapYearSpace;
			}
		}
	}

	this.tableType = new int[tableType.size()]; 
	for (int i = 0; i < tableType.size(); i++) {
		this.tableType[i] = (Integer) tableType.get(i);
	}
        this.hasLeapYearValues = new boolean[numberOfTables]; 
        for (int iTable = 0; iTable < this.numberOfTables; iTable++){
            this.hasLeapYearValues[iTable] = (Boolean) hasLeapYearValues.get(iTable);
        }
	this.parameterNames = new String[numberOfTables][maximumNumberOfParameters]; 
	for (int iTable = 0; iTable < numberOfTables; iTable++) {
		int numParameters = this.numberOfParameters[iTable];
		parameterNames = (ArrayList) parameterNamesTable.get(iTable);
		for (int iParameter = 0; iParameter < numParameters; iParameter++) {
			this.parameterNames[iTable][iParameter] = (String) parameterNames.get(iParameter);
		}
	}

	this.parameterValues = new double[numberOfTables][maximumNumberOfRows][maximumNumberOfParameters]; 
	for (int iTable = 0; iTable < numberOfTables; iTable++) {
		int numParameters = this.numberOfParameters[iTable];
		int numRows = this.numberOfTableRows[iTable];
		parameterValuesRows = (ArrayList) parameterValuesTable.get(iTable);
		for (int iRow = 0; iRow < numRows; iRow++) {
                    parameterValues = (ArrayList) parameterValuesRows.get(iRow);
		    for (int iParameter = 0; iParameter < numParameters; iParameter++) {
			this.parameterValues[iTable][iRow][iParameter] = (Double) parameterValues.get(iParameter);
		    }
		}
	}

	// The count comes from the list of the last YEAR row, and each year row is read up to that
	// many percentages.
	this.numberOfRefillDates = refillDates.size();
	this.numberOfRefillYears = numberOfRefillYears;
	this.refillYears = new int[this.numberOfRefillYears];
	for (int iYear = 0; iYear < this.numberOfRefillYears; iYear++) {
		this.refillYears[iYear] = (Integer) refillYears.get(iYear);
	}
	this.refillDates = new int[this.numberOfRefillDates];
	for (int iDate = 0; iDate < this.numberOfRefillDates; iDate++) {
		this.refillDates[iDate] = (Integer) refillDates.get(iDate);
	}
	// Validates the order of the refill columns and records the earliest refill date in the water
	// year; this may throw before the checks below.
	getEarliestRefillTime();

    this.refillPercentages = new double[this.numberOfRefillYears][this.numberOfRefillDates];
    for (int iYear = 0; iYear < this.numberOfRefillYears; iYear++) {
	refillPercentages = (ArrayList) refillPercentagesTable.get(iYear);
	for (int iDate = 0; iDate < this.numberOfRefillDates; iDate++) {
	    this.refillPercentages[iYear][iDate] = (Double) refillPercentages.get(iDate);
	}
    }

    	upStreamSpaceAdjustmentTableName = upstreamSpace;
        this.adjustedParameterName = adjustedParameterName;
        // error check to make sure all parameters and other sections were specified appropriately:
        String stateMessage = "";
        // The remaining checks gather every problem into one message and throw once at the end;
        // the fields have already been assigned when they run.
        if (projectName.isEmpty()) {
            stateMessage = stateMessage + " Project name was not specified with keyword \"PROJECT: <project name>\".\n";
        }
        if (cbtCode.isEmpty()) {
            stateMessage = stateMessage + " CBT code was not specified with keyword \"CBT: <cbt code>\".\n";
        }
        if (versionCommentList.length <= 0){
            stateMessage = stateMessage + " Version comments were not specified with keyword \"VERSION: <comments>\".\n";
        }
        if (elevStorTableName.isEmpty()){
            stateMessage = stateMessage + " Name of elevation-area table was not specified with keyword \"ELEVATION-STORAGE: <table name>\".\n";
        }
        if (Double.isNaN(fullPoolElev)){
            stateMessage = stateMessage + " Full pool elevation was not specified with keyword \"FULL POOL ELEV: <elevation>\".\n";
        }
        if (Double.isNaN(minPoolElev)){
            stateMessage = stateMessage + " Minimum pool elevation was not specified with keyword \"MINIMUM POOL ELEV: <elevation>\".\n";
        }
        if (this.numberOfTables <= 0){
            stateMessage = stateMessage + " No tables (URC, LURC, or ON-CALL) were decoded.";
        }
        boolean urcIsNotDefined = true;
        for (int i = 0; i < this.numberOfTables; i++){
            if (this.numberOfTableRows[i] <= 0){
                stateMessage = stateMessage + " No required space rows were specified for table \"" + getTableName(i) + "\".\n";
            }
            if (this.tableType[i] == _PRIMARY_FC_TABLE){
                urcIsNotDefined = false; 
            }
        }
        // At least one table of type exactly 1 is required, since getURC always falls back to the
        // primary family.
        if (urcIsNotDefined){
                stateMessage = stateMessage + " The required table URC was not decoded from keyword \"URC:\".\n";
        }
        if (this.numberOfRefillYears <= 0){
            stateMessage = stateMessage + " No refill percentages were specified in the \"REFILL:\" table.\n";
        }
        // Without the NON-FLOOD-AVG row, power years that have no row of their own could not be
        // looked up.
        if (!hasDefaultRefillYear){
            stateMessage = stateMessage 
                + " \"NON-FLOOD-AVG\" refill year was not specified, which is needed for unspecified refill years.";
        }
        // Each table needs at least two dates in ascending order, and a continuation table must
        // not start before the last date of the table it continues.
        for (int iTable = 0; iTable < this.numberOfTables; iTable++){
            if (this.numberOfDates[iTable] < 2){
                stateMessage = stateMessage + " Number of dates is less than 2 for table \"" + getTableName(iTable) + "\".\n";
            } else {
                // Continuation tables must start after the end of the previous table.
                if (this.tableType[iTable]%10 > _PRIMARY_FC_TABLE){
                    // A units digit above 1 marks a continuation, such as type 2 or 12, whose
                    // previous array entry is the table it continues.
                    if (this.tableDates[iTable-1][this.numberOfDates[iTable - 1] - 1] > this.tableDates[iTable][0]){
                        String date1 = getDateDDMMM(this.tableDates[iTable - 1][this.numberOfDates[iTable - 1] - 1]);
                        String date2 = getDateDDMMM(this.tableDates[iTable][0]);
                        stateMessage = stateMessage + " Dates are out of sequence for end of table \"" + getTableName(iTable - 1) + "\",\n"
                            + " to beginning of table \"" + getTableName(iTable) + "\"," + " " + date1 + " should follow " + date2 + "\n";
                    }
                }
                for (int iDate = 1; iDate < this.numberOfDates[iTable]; iDate++){
                    if (this.tableDates[iTable][iDate - 1] > this.tableDates[iTable][iDate]){
                       String date1 = getDateDDMMM(this.tableDates[iTable][iDate - 1]);
                       String date2 = getDateDDMMM(this.tableDates[iTable][iDate]);
                       stateMessage = stateMessage + " Dates are out of sequence for table \"" + getTableName(iTable) + "\"," + " " + date1 + " should follow " + date2 + "\n";
                    }
                }
            }
            // At least two rows are required; first-column values must not decrease, and
            // second-column values must not decrease within a run of equal first-column values,
            // which the row bracketing of interpolateRequiredSpaceByParameterForTableDate relies
            // on.
            if (this.numberOfTableRows[iTable] < 2){
                 stateMessage = stateMessage + " Number of parameter rows is less than 2 for table \"" + getTableName(iTable) + "\".\n";
            } else {
                for (int iRow = 1; iRow < this.numberOfTableRows[iTable]; iRow++){
                    // Table column 0
                    int iParameter = 0;
                    if (this.parameterValues[iTable][iRow - 1][iParameter] > this.parameterValues[iTable][iRow][iParameter]){
                        stateMessage = stateMessage + " Parameter values are out of sequence for table \"" + getTableName(iTable) + "\"\n"
                            + " and parameter: \"" + this.parameterNames[iTable][iParameter] + "\", " + this.parameterValues[iTable][iRow - 1][iParameter] 
                            + " should follow " + this.parameterValues[iTable][iRow][iParameter] + "\n";
                    }
                    // Table column 1 within each level of column 0
                    if (this.numberOfParameters[iTable] > 1){
                      iParameter = 1;
                        if (this.parameterValues[iTable][iRow - 1][iParameter - 1] == this.parameterValues[iTable][iRow][iParameter - 1] 
                                & this.parameterValues[iTable][iRow - 1][iParameter] > this.parameterValues[iTable][iRow][iParameter]){
                            stateMessage = stateMessage + " Parameter values are out of sequence for table \"" + getTableName(iTable) + "\"\n "
                                + "for parameter: \"" + this.parameterNames[iTable][iParameter - 1] + ", Level: " 
                                + this.parameterValues[iTable][iRow][iParameter - 1] + ",\n"
                                + " and parameter: \"" + this.parameterNames[iTable][iParameter] + "\", " 
                                + this.parameterValues[iTable][iRow - 1][iParameter] 
                                + " should follow " + this.parameterValues[iTable][iRow][iParameter] + "\n";
                        }
                    }
                }
            }
        }

        if (stateMessage.length() > 0 ) {            
                throw new StorageReservationDiagramException("Error in Storage Reservation Diagram processing for Project: " 
                            + projectName + " (" + cbtCode + ")\n "
                    + "When checking data after decoding storage reservation diagram input:\n" + stateMessage);
        }
}

    /**
     * Lists each parameter name once, in first-seen order, over all tables of tableType's family,
     * comparing names exactly, with case. The first entry is the name whose change dates define
     * the parameter brackets and whose value may be adjusted for upstream space.
     */
    private String[] getParameterNames(int tableType) {
            /** 
             * Private method to return parameter names.
             * Gets a String array of unique parameter names for one type of table*/
            boolean isNotRepeat;
            ArrayList paramNames = new ArrayList(0);
            for (int iTable = 0; iTable < numberOfTables; iTable++) {
                    if (this.tableType[iTable]/10 == tableType/10) {
                            for (int iParameter = 0; iParameter < numberOfParameters[iTable]; iParameter++) { 
                            isNotRepeat = true;
                                    for (int iCheck =0; iCheck < paramNames.size(); iCheck++) {
                                            if (parameterNames[iTable][iParameter].equals((String)paramNames.get(iCheck))) { 
                                            isNotRepeat = false; }
                                    }
                                    if (isNotRepeat) { paramNames.add(parameterNames[iTable][iParameter]); }
                            }
                    }
            }
            String [] parameterNameList = new String[paramNames.size()];
            for (int iParameter =0; iParameter < paramNames.size(); iParameter++) {
                    parameterNameList[iParameter] = (String) paramNames.get(iParameter);
            }
            return parameterNameList;
    }
    
    /**
     * Fails with the lookup date in the message when no FloodControlParameters object has been
     * supplied through setFCParametersObject; other failures of the collection are rewrapped with
     * their message.
     */
    private double[] getFcParameterValuesBeforeAdjustment (String[] parameterNames, int date)
            throws StorageReservationDiagramException{
            /**
             * Getter for unadjusted fc parameter values 
             * for srd parameter collection at a specified date.
             * 
             * @param String[] parameterNames: parameter names at location to lookup.
             * 
             * @param int date               : fc parameter lookup date.
             */
            if (!fcParametersAreSet){
                HecTime dateDT = new HecTime();
                dateDT.set(date);
                throw new StorageReservationDiagramException("While looking up parameter values for \"" + cbtCode + "\" "
                        + "on " + dateDT.date(5) + "\n" + "FC Parameters Object not set into Storage Reservation Diagram Object.");
            }
            try {
                double []fcParameterValues = floodControlParameters.getFCParameters(parameterNames, date);
                return fcParameterValues;
            } catch (Exception e){
                StorageReservationDiagramException srdException = new StorageReservationDiagramException(e.getMessage());
                srdException.setStackTrace(e.getStackTrace());
                throw srdException;
            }
    }

    public double[] getFcParameterValuesPossiblyAdjusted (String[] parameterNames, int powerYear, int date)
            throws StorageReservationDiagramException{
            /**
             * Getter for fc parameters for a specified date, adjusted for upstream storage space
             * when an upstream space adjustment table applies to the first parameter.
             * @param String[] parameterNames : parameter names at location to lookup.
             * @param int powerYear           : power year for the adjustment.
             * @param int date                : fc parameter lookup date.
             */
            double[] fcParameterValues;

            try {
                fcParameterValues = getFcParameterValuesBeforeAdjustment(parameterNames, date);

                // The adjustment applies only when the input named an upstream space table and the
                // first requested name equals the adjusted parameter, ignoring case; both the
                // upstream diagrams and the adjustment object must then have been set.
                if (!upStreamSpaceAdjustmentTableName.isEmpty() 
                    & (parameterNames[0].equalsIgnoreCase(adjustedParameterName))) {
                    getUpstreamSpaceTableName();
                    if (!usSRDsAreSet){
                        throw new StorageReservationDiagramException("Upstream SRD's for parameter adjustment were not set into \""
                            + cbtCode + "\" project's SRD.");
                    }
                    if (!(usAdjustmentIsSet & usSRDsAreSet)){
                        throw new StorageReservationDiagramException("Upstream storage space adjustment"
                            + " data has not be set for \"" + cbtCode + "\" project.\n"
                            + "Upstream table name is \"" + upStreamSpaceAdjustmentTableName + "\" is not set in SRD.");
                    }                        
                    // The adjustment for the power year and date is subtracted from the first
                    // value only; the other parameters are returned as fetched.
                    double adjustment = usFcParameterAdjustment.getAdjustment(powerYear, date, floodControlParameters, this.usSRDs);
                    fcParameterValues[0] -= adjustment;
                }
            } catch (Exception e){
                StorageReservationDiagramException srdException = new StorageReservationDiagramException(e.getMessage());
                srdException.setStackTrace(e.getStackTrace());
                throw srdException;
            }
            return fcParameterValues;
    }

    /**
     * Concatenates textSource with a newline after each line; an object that was never loaded
     * returns an empty string.
     */
    protected String getSourceText(){
	/**
	 * Returns the source text of the text file used by this object.
	 * If there is no source text this returns a blank String.
	 *
	 * @return String sourceText : text of source and used by object.
	 *
	 */

	String sourceText = new String();
	for (int line = 0; line < textSource.size(); line++){
	    sourceText = sourceText + textSource.get(line) + "\n";
	}
	return sourceText;
    }

    /**
     * Object.clone makes a shallow copy: arrays, vectors and collaborator objects are shared with
     * the original, while flags, counters and numbers are copied. The catch cannot run because the
     * class implements Cloneable, so null is not returned.
     */
    @Override
    protected StorageReservationDiagram clone(){
        /**
         * Returns a StorageReservationDiagram object that is identical to this one, or null when cloning fails. 
         * @returns StorageReservationDiagram clone: SRD object clone.
         */
        StorageReservationDiagram theClone = null;
        try {
            theClone = (StorageReservationDiagram) super.clone();
        } catch (CloneNotSupportedException ex) {
            Logger.getLogger(StorageReservationDiagram.class.getName()).log(Level.SEVERE, null, ex);
        }
        return theClone;
    }
    

    /**
     * Has effect only when a table of type exactly 21 exists; otherwise the call is ignored and
     * on-call stays off.
     */
    public void setOnCallUsable(boolean useOnCall){
	/**
	 * Method to enable/disable on-call.
	 * 
	 * @param boolean useOnCall     : sets the use on call to true;
	 */
        if (haveTableType(_ON_CALL_FC_TABLE)){
            this.useOnCall = useOnCall;
        }
    }
    /**
     * Ignored without an on-call table. getURC recomputes this flag at each lookup while on-call
     * is usable, so a value set here lasts only until that lookup.
     */
    public void setTriggerOnCall(boolean triggerOnCall){
	/**
	 * Method to set the on-call trigger condition, normally false.
	 * 
	 * @param boolean triggerOnCall     : Parameter to use for triggering on-call table.
	 */
        if (haveTableType(_ON_CALL_FC_TABLE)){
            onCallTriggered = triggerOnCall;
        }
    }
    /**
     * The date is consumed by the next getURC call, which clears the flag at its end; until then
     * it replaces the lookup date of the refill ratio and, on 30 April, the second forecast date.
     */
    protected void setUsAdjustDate(int parameterDateFromUpstreamSpaceAdjustment){
	/**
	 * Method to set the upstream storage space adjustment date.
	 * 
	 * @param int parameterDateFromUpstreamSpaceAdjustment     : adjustment date.
	 */
        usAdjustDate = parameterDateFromUpstreamSpaceAdjustment;
        usAdjustDateIsSet = true;
    }
    /**
     * Compares types exactly, so continuation types such as 2 or 22 do not count as their family.
     */
    protected boolean haveTableType(int tableType){
	/**
	 * Method to check if table exists in current SRD.
	 * 
	 * @param int tableType     : Table type to check for, 
	 */
		for (int iTable = 0; iTable < numberOfTables; iTable++){
			if(this.tableType[iTable] == tableType){
				return true;
			}
		}
		return false;
	}

	/**
	 * Rechecks part of the parser's rules on the current fields: required texts and both
	 * elevations, at least one table with parameters, dates and rows, a URC table, and a
	 * NON-FLOOD-AVG refill row. A freshly constructed object is not valid.
	 */
	public boolean isValid()  {
            boolean valid = true;
            boolean urcIsNotDefined = true;
            boolean avgNonFloodYearIsNotDefined = true;

            if((projectName.isEmpty()) 
                | (cbtCode.isEmpty()) 
                | (versionCommentList.length <= 0) 
                | (elevStorTableName.isEmpty())
                | (numberOfTables <= 0)
                | (numberOfRefillYears <= 0)
                | (Double.isNaN(minPoolElev))
                | (Double.isNaN(fullPoolElev))
                ){
                    valid = false;
            }
            for (int i = 0; i < numberOfTables; i++){
		    if   ((numberOfParameters[i] <= 0) 
			    | (numberOfDates[i] <= 0)
			    | (numberOfTableRows[i] <= 0) ) {
			valid = false;
		    }
		    if (tableType[i] == _PRIMARY_FC_TABLE){
			urcIsNotDefined = false; 
		    }
		}
            if (urcIsNotDefined){
                valid = false;
            }
	    for (int i = 0; i < numberOfRefillYears; i++){
		if (refillYears[i] == _NON_FLOOD_YEAR){
		    avgNonFloodYearIsNotDefined = false;
		}
	    }
            if (avgNonFloodYearIsNotDefined){
                valid = false;
            }
	return valid;
	}

	public void loadFromTextFile(String srdFileName)
		throws StorageReservationDiagramException {
		/**
		 * Fill the storage reservation diagram object
		 * with data read from the indicated text file.
		 * 
		 * @param String srdFileName : name of the SRD text file.
		 */
		String absPath = "";
		File file;
	    // The path is made absolute for the messages and for sourceFile, which changes only after
	    // a successful parse.
	    try {
		file = new File(srdFileName);
		absPath = file.getAbsolutePath();
		file = new File(absPath);
		Vector contents = getTextFileContents(file);
		setDataFromTextContents(contents);
	    } catch (Exception e) {
                StorageReservationDiagramException srdException =
                    new StorageReservationDiagramException("\nUnable to decode SRD file \""
                                        + absPath + "\"\n" + e.getMessage());
                srdException.setStackTrace(e.getStackTrace());
                throw srdException;
	    }
	    sourceFile = file.getAbsolutePath();
	}
	public void loadFromDssFile(String dssFileName, String dssPathName)
		throws StorageReservationDiagramException {
		/**
		 * Gets the text for a StorageReservationDiagram from the DSS
		 * and loads the StorageReservationDiagram object.
		 * 
		 * @param String dssFileName : name of the dss file to get from.
		 * @param String dssPathName : pathname of the record to get.
		 */
		String dssFileAbsolutePath = "";
		String textString = "";
		Vector contents = new Vector(0);
                File file;

		// Reads the text record at dssPathName from the DSS file and splits it at newlines into
		// lines that are then parsed like a text file.
		try {
		    file = new File(dssFileName);
		    dssFileAbsolutePath = file.getAbsolutePath();

		    HecDssText textObj = new HecDssText();
		    TextContainer textContainer = new TextContainer();
		    int irtn = textObj.setDSSFileName(dssFileAbsolutePath);
		    irtn = textObj.setPathname(dssPathName);
		    irtn = textObj.open();
		    textObj.read(textContainer);

		    textObj.close();
		    textString = textContainer.text;
		    StringToFields scan = new StringToFields(
			    textString, "\n");

		    for (int line = 0; line < scan.numFields; line++){
			contents.add(scan.getField(line));
		    }
		} catch (Exception e) {
		    StorageReservationDiagramException srdException = 
                            new StorageReservationDiagramException("Error writing " + this.getClass().getName() 
			+ " to DSS file :" + dssFileAbsolutePath + "\n "
			+ dssPathName + "\n " + e.getMessage());
                    srdException.setStackTrace(e.getStackTrace());
                    throw srdException;
		}

		// Read failures and parse failures are wrapped separately, each naming the file and
		// pathname; sourceFile and sourceDssPath are recorded only after both steps succeed.
		try {
		    setDataFromTextContents(contents);
		} catch (Exception e) {
		    StorageReservationDiagramException srdException =
			new StorageReservationDiagramException("\nUnable to decode SRD from dss file \""
					+ dssFileAbsolutePath + "\"\n"
					+ dssPathName + "\n " + e.getMessage());
		    srdException.setStackTrace(e.getStackTrace());
		    throw srdException;
		}
		sourceFile = file.getAbsolutePath();
	    sourceDssPath = dssPathName;
	}

	// write text file
	public void writeToTextFile(String srdFileName)
		throws StorageReservationDiagramException {
		/**
		 * Write the storage reservation diagram object's source text to a
		 * text file.
		 * 
		 * @param String srdFileName : name of the text file to write.
		 */
		String absPath = "";
	    // Writes the stored original lines; sourceFile points at the written file only when
	    // writing succeeds.
	    File file;
	    try {
		file = new File(srdFileName);
		absPath = file.getAbsolutePath();
		putTextContents(file, textSource);
	    } catch (Exception e) {
                StorageReservationDiagramException srdException =
                    new StorageReservationDiagramException("\nUnable to write to SRD text file \""
                                        + absPath + "\"\n" + e.getMessage());
                srdException.setStackTrace(e.getStackTrace());
                throw srdException;
	    }
	    sourceFile = file.getAbsolutePath();
	}

	
	// write source text file to dss...  
	// dss path ("/BEGIN-PART/PART-A/PART-B/PART-C/PART-D/PART-E/PART-F/")
	public void writeTextToDssFile(String dssFileName, String dssPathName)
		throws StorageReservationDiagramException {
		/**
		 * Writes the text source of this object to DSS.
		 * This form allows for specifying the dss pathname.
		 * 
		 * @param String dssFileName     : name of the dss file to write to.
		 * @param String dssPathName     : pathname of the record to write.
		 */
		String dssFileAbsolutePath = "";
		String textString = "";
		
	    try {
		File file = new File(dssFileName);
		dssFileAbsolutePath = file.getAbsolutePath();

		// Opens the DSS file, stores the source lines joined with newlines as a text record with
		// metadata (source file name, CBT code as location, first version line as version), writes
		// it at dssPathName and closes the file; an empty version list fails here and is reported
		// through the catch.
		DSSFile dssFile = DSS.open(dssFileAbsolutePath);

		for (int line = 0; line < textSource.size(); line++){
		    textString = textString + textSource.get(line) + "\n";
		}
		TextContainer textContainer = new TextContainer();
		textContainer.fullName = "Storage Reservation Diagram Original Source Text";
		textContainer.fileName = sourceFile;
		textContainer.text = textString;
		textContainer.location = cbtCode;
		textContainer.version = versionCommentList[0];

		TextMath textObject = new TextMath();
		textObject.setData(textContainer);
		textObject.setPathname(dssPathName);
		dssFile.write(textObject);
		dssFile.close();
	    sourceDssPath = dssPathName;
	    } catch (Exception e) {
		StorageReservationDiagramException srdException =  new StorageReservationDiagramException("Error writing " + this.getClass().getName() 
                        + " to DSS file :" + dssFileAbsolutePath + "\n "
                        + dssPathName + "\n " + e.getMessage());
		srdException.setStackTrace(e.getStackTrace());
		throw srdException;
	    }
	}

	
	// write source text file to dss...  
	// dss path ("/BEGIN-PART/PART-A/PART-B/PART-C/PART-D/PART-E/PART-F/")
	public void writeTextToDssFile(String dssFileName)
		throws StorageReservationDiagramException {
		/**
		 * Writes the text source of this object to DSS.
		 * This form uses the source dss pathname, or builds one with the version comment as F part.
		 * 
		 * @param String dssFileName     : name of the dss file to write to.
		 */
		String dssPathName = "";
		// Reuses the pathname the object was read from or last written to; otherwise builds
		// "/<project>/<CBT>/SRD-TEXT///<first version line>/".
		if(sourceDssPath.isEmpty()){
				dssPathName = "/"+projectName+"/"
								+cbtCode+"/"+"SRD-TEXT"+"/"+"/"+"/"+versionCommentList[0]+"/";
		} else {
	    	dssPathName = sourceDssPath;
		}
		writeTextToDssFile(dssFileName, dssPathName);
	}

	
	// write source text file to dss...  
	// dss path ("/BEGIN-PART/PART-A/PART-B/PART-C/PART-D/PART-E/PART-F/")
	public void writeSRDToDssFile(String dssFileName, String fPart)
		throws StorageReservationDiagramException {
		/**
		 * Writes the text source of this object to DSS.
		 * This form uses the source dss pathname, or builds one with the specified F part.
		 * 
		 * @param String dssFileName     : name of the dss file to write to.
		 * @param String fPart           : F part of the pathname.
		 */
		String dssPathName = "";
		// Same as the one-argument writer, except that fPart replaces the version line when no
		// pathname is known.
		if(sourceDssPath.isEmpty()){
		    dssPathName = "/"+projectName+"/"
                                    +cbtCode+"/"+"SRD-TEXT"+"/"+"/"+"/"+fPart+"/";

		} else {
	    	dssPathName = sourceDssPath;    
		}
		writeTextToDssFile(dssFileName, dssPathName);
	}

	
	//getter methods public
	public String getProjectName(){
	/**
	 * Returns the project name specified in the SRD.
	 * 
	 * @return String projectName: name of the project specified in the SRD.
	 */
	    String projectName = this.projectName;
	    return projectName;
	}

	
	public String getCBTCode(){
	/**
	 * Returns the CBT code specified in the SRD.
	 * 
	 * @return String cbtCode: cbt code of the project specified in the SRD.
	 */
	    String cbtCode = this.cbtCode;
	    return cbtCode;
	}

	
	/**
	 * Unlike the private overload, collects names from the tables of every family, each name once
	 * in first-seen order.
	 */
	public String [] getParameterNames() {
		/**
		 * Takes nothing and returns a String array of unique parameter names.
		 * for parameters specified for all tables.
		 * 
		 * @return String [] ParametersNames : names of parameters used by all tables.
		 */
		boolean isNotRepeat;
		ArrayList paramNames = new ArrayList(0);
		for (int iTable = 0; iTable < numberOfTables; iTable++) {
			for (int iParameter = 0; iParameter < numberOfParameters[iTable]; iParameter++) {
				isNotRepeat = true;
				for (int iCheck = 0; iCheck < paramNames.size(); iCheck++) {
					if (parameterNames[iTable][iParameter].equals((String) paramNames.get(iCheck)))
						isNotRepeat = false;
				}
				if (isNotRepeat) {
					paramNames.add(parameterNames[iTable][iParameter]);
				}
			}
		}
		String [] parameterNameList = new String[paramNames.size()];
		for (int iParameter = 0; iParameter < paramNames.size(); iParameter++) {
			parameterNameList[iParameter] = (String) paramNames.get(iParameter);
		}
		return parameterNameList;
	}

	
	/**
	 * Must be called before any lookup that needs forecasts; the object is kept by reference and
	 * serves every parameter lookup and change-date query.
	 */
	protected void setFCParametersObject(FloodControlParameters fcParametersObject)
	    /**
	     * Takes a flood control parameters instance and uses it to serve all fc parameter calls.
	     * 
	     * @param FloodControlParameters fcParametersObject: flood control parameter collection for use.
	     */
	    {
	    floodControlParameters = fcParametersObject;
	    fcParametersAreSet = true;
	}

	
	/**
	 * Required, together with setUsSRDs, when the input names an upstream space table; lookups of
	 * the adjusted parameter fail until both are set.
	 */
	protected void setUsFcParameterAdjustment(URCUpstreamSpaceFCParameterAdjustment usFcParameterAdjustmentObject)
	    /**
	     * Takes a reference to the object providing the means for adjusting URC function parameters
	     * for upstream storage space.
	     *
	     * @param URCUpstreamSpaceFCParameterAdjustment usFcParameterAdjustmentObject : FC adjustment parameters.
	     */
	    {
	    usFcParameterAdjustment = usFcParameterAdjustmentObject;
	    usAdjustmentIsSet = true;
	}

	
	/**
	 * The array is kept by reference and passed to the adjustment object on each adjusted lookup.
	 */
	protected void setUsSRDs(StorageReservationDiagram[] usSRDs)
	    /**
	     * Takes an array of upstream storage reservation diagrams used for the parameter adjustment.
         * 
         * @param StorageReservationDiagram[] usSRDs         : array of other SRD's. 
	     */
	    {
	    this.usSRDs = usSRDs;
	    usSRDsAreSet = true;
	}

	
	public void setElevationStorage(URCElevationStorage elevationStorageObject)
	    throws StorageReservationDiagramException
	    /**
	     * Process and set up space checks of elevation storage table.
         * 
         * @param URCElevationStorage elevationStorageObject : elevation storage table.
         * 
         * @throws StorageReservationDiagramException        : major errors in computing max space
	     */
	    {
	    // The local fullPoolStorage hides the field of the same name, which only
	    // setFullPoolStorage assigns.
	    double fullPoolStorage;
	    double minPoolStorage;
            
            String tableName = "";

        	elevationStorage = elevationStorageObject;
        	elevationStorageIsSet = true;
            
        	// Without both pool elevations the object is stored but maximumSpace stays NaN, so
        	// getURC never truncates.
        	if (!Double.isNaN(fullPoolElev) & !Double.isNaN(minPoolElev)) {
	    		try {
	    			fullPoolStorage = elevationStorage.lookupStorage(fullPoolElev);
        		} catch(Exception e) {
                    StorageReservationDiagramException srdException =
                        new StorageReservationDiagramException("Error in Storage Reservation Diagram for " + projectName + " (" + cbtCode + ")\n "
                            + "While performing storage lookup for full pool elevation \"" + fullPoolElev + "\".\n"
                            + e.getMessage());
                    srdException.setStackTrace(e.getStackTrace());
                    throw srdException;
        		}
	    		try {
	    			minPoolStorage = elevationStorage.lookupStorage(minPoolElev);
        		} catch(Exception e) {
                    StorageReservationDiagramException srdException =
                        new StorageReservationDiagramException("Error in Storage Reservation Diagram for " + projectName + " (" + cbtCode + ")\n "
                            + "While performing storage lookup for minimum pool elevation \"" + minPoolElev + "\".\n"
                            + e.getMessage());
                    srdException.setStackTrace(e.getStackTrace());
                    throw srdException;
        		}
		        // Usable flood space is storage at full pool minus storage at minimum pool; getURC
		        // caps its result at this value.
		        this.maximumSpace = fullPoolStorage - minPoolStorage;
                // compare the largest table space (rounded to a tenth of kaf) with the available space
                double maximumTableSpace = 0.;
                for (int iTable = 0; iTable < numberOfTables; iTable++) {
                        for (int iDate = 0; iDate < numberOfDates[iTable]; iDate++) {
                                for (int iRow = 0; iRow < numberOfTableRows[iTable]; iRow++) {
                                    for (int iLeap = 0; iLeap < requiredSpaces[iTable][iRow][iDate].length; iLeap++) {
                                        double requiredSpace = 
                                                (Math.round(requiredSpaces[iTable][iRow][iDate][iLeap] * 10.))/10.;
                                        if (requiredSpace > maximumTableSpace) {
                                            maximumTableSpace = requiredSpace;
                                            tableName = getTableName(iTable);
                                        }
                                    }
                                }
                            }
                    }
                double maximumSpace = (Math.round(this.maximumSpace * 10.))/10.;
                if (maximumTableSpace > maximumSpace){
                    // The warning names the first table reaching the largest space and is appended
                    // to warningMessages, which nothing in this class clears after construction.
                    warningMessages = warningMessages + "\nWarning for Storage Reservation Diagram for " + projectName + " (" + cbtCode + ")\n "
                        + "In Table: \"" + tableName + "\",\n "
                        + "maximum required storage reservation space of \"" + maximumTableSpace + " (kaf)\",\n "
                        + "is greater than \"" + maximumSpace + " (kaf)\"" + " maximum space available in reservoir,\n "
                        + "between full pool \"" + fullPoolElev + " (ft)\"" 
                        + " and minimum pool \"" + minPoolElev + " (ft)\"" + " elevations\n";
                }
		    }
    }

	
	protected String getWarningMessages()
	    /**
	     * Returns warning messages for checks made upon this 
	     * storage reservation diagram object.
	     *
	     * @return String warningMessages : warning messages.
	     */
	    {
	    // Accumulates the table-space warning and the first truncation warning of getURC.
	    return warningMessages;
	}

	
	protected double getFullPoolElevation()
	    /**
	     * Returns full pool elevation (foot) for SRD.
	     *
	     * @return double fullPoolElevation: full pool elevation (foot) from data in SRD.
	     */
	    {
	    double fullPoolElevation = fullPoolElev;
	    return fullPoolElevation;
	}

	
	protected double getMinimumPoolElevation()
	    /**
	     * Returns minimum pool elevation (foot) for SRD.
	     *
	     * @return double minimumPoolElevation: minimum pool elevation (foot) from data in SRD.
	     */
	    {
	    double minimumPoolElevation = minPoolElev;
	    return minimumPoolElevation;
	}

	
	protected String getElevStorTableName() {
		/**
		 * Returns the elevation-storage table name specified in the SRD.
		 * 
		 * @return String elevStorTableName  : name of the elevation storage table used.
		 */
		String elevStorTableName = this.elevStorTableName;
		return elevStorTableName;
	}

	
	protected String getUpstreamSpaceTableName()
	    /**
	     * Returns the name of the upstream space adjustment table.
	     * 
	     * @return String upStreamSpaceTableName: name of URC adjustment table for upstream parameters.
	     */
	    {
	    String upStreamSpaceTableName = upStreamSpaceAdjustmentTableName;
	    return upStreamSpaceTableName;
	}

	
	protected String getAdjustedParameterName()
	    /**
	     * Returns the name of the parameter adjusted for upstream space.
         * 
         * @return String adjustedParameterName : adjusted parameter name.
         * 
	     */
	    {
	    String adjustedParameterName = this.adjustedParameterName;
	    return adjustedParameterName;
	}


	protected int[] getBreakPointDatesInPowerYear (int powerYear, int[] parameterBreakPointDates)
	        throws StorageReservationDiagramException
	    /**
	     * Returns hec time dates that break the parameter dates, the table dates in use
	     * and the refill table dates into discrete intervals.
	     * 
	     * @param int powerYear     : power year to adjust breakpoint dates to.
	     * @param int[] parameterBreakPointDates: dates associated with breaks in the parameter time series. 
	     * 
	     * @return int[] breakPointDates         :  array of break point dates in order.
	     * 
	     * @throws StorageReservationDiagramException : when errors occur while retrieving breakpoint dates.
	     */
	    {
	    // Builds the ascending set of dates where the URC may change: the supplied parameter
	    // dates, which must already be ascending, the column dates of the table families in use,
	    // and the refill dates, each inserted once. With an empty parameter list nothing can be
	    // inserted, and a total of two or fewer dates is rejected.
	    Vector dates = new Vector(0);

	    try {
	        for (int iParameter = 0; iParameter < parameterBreakPointDates.length; iParameter++) {
	            int date = parameterBreakPointDates[iParameter];
	            dates.add(date);
	        }

	        for (int iTable = 0; iTable < numberOfTables; iTable++){
	                // Since & binds tighter than |, a table contributes when it is in the primary
	                // family and on-call is not active, when it is in the on-call family and
	                // on-call is active, or when it lies outside the primary family and its type
	                // is not exactly 21, which includes local tables.
	                if ( !(onCallTriggered & useOnCall) & tableType[iTable]/10 == _PRIMARY_FC_TABLE/10
	                | (onCallTriggered & useOnCall) & tableType[iTable]/10 == _ON_CALL_FC_TABLE/10
	                | tableType[iTable]/10 != _PRIMARY_FC_TABLE/10 &  tableType[iTable] != _ON_CALL_FC_TABLE){
	                // getTableDatesInPowerYear returns the whole family's dates, so a family with
	                // continuations is processed once per member table; the equality test skips
	                // the repeats.
	                int[] tableDates = getTableDatesInPowerYear(powerYear, tableType[iTable]);
	                for (int iDate = 0; iDate < tableDates.length; iDate++){
	                        int tableDate = tableDates[iDate];
	                        // Insertion into the ascending list: an equal date is skipped, a date
	                        // past the current end is appended, and otherwise it goes before the
	                        // first larger date. Adding 1 Dec to [1 Oct, 1 Jan] gives [1 Oct, 1
	                        // Dec, 1 Jan].
	                        for (int iBreakDate = 0; iBreakDate < dates.size(); iBreakDate++){
	                                int breakDate = (Integer) dates.get(iBreakDate);
	                                if (breakDate == tableDate) {
	                                    break;
	                                } else if ((iBreakDate == dates.size() - 1) & (breakDate < tableDate)){
	                                    dates.add(tableDate);
	                                    break;
	                                } else if (breakDate < tableDate){
	                                    continue;
	                                } else if (breakDate > tableDate){
	                                    dates.insertElementAt(tableDate, iBreakDate);
	                                    break;
	                                }
	                        }
	                }
	                }
	        }

	        // determine all refill dates and add them.
	            int[] refillDates = getRefillDatesInPowerYear(powerYear);
	            // Refill dates are merged the same way whichever table families were chosen above.
	            for (int iDate = 0; iDate < numberOfRefillDates; iDate++){
	                    int refillDate = refillDates[iDate];
	                    for (int iBreakDate = 0; iBreakDate < dates.size(); iBreakDate++){
	                            int breakDate = (Integer) dates.get(iBreakDate);
	                            if (breakDate == refillDate) {
	                                break;
	                            } else if ((iBreakDate == dates.size() - 1) & (breakDate < refillDate)){
	                                dates.add(refillDate);
	                                break;
	                            } else if (breakDate < refillDate){
	                                continue;
	                            } else if (breakDate > refillDate){
	                                dates.insertElementAt(refillDate, iBreakDate);
	                                break;
	                            }
	                    }
	            }
	        if (dates.size() <= 2){
	            throw new StorageReservationDiagramException("Number of break point dates was less than 2.");
	        }

	        int[] breakPointDates = new int[dates.size()];
	        for (int iDate = 0; iDate < dates.size(); iDate++){
	            breakPointDates[iDate] = (Integer) dates.get(iDate);
	        }
	        return breakPointDates;
	    } catch (Exception e){
	        StorageReservationDiagramException srdException =
	                new StorageReservationDiagramException
	                ("Error while determining URC break point dates.\n"
	                + e.getMessage());
	        srdException.setStackTrace(e.getStackTrace());
	        throw srdException;
	    }
	}


	/**
	 * Returns the column date in powerYear that equals 30 April, or else the column just before
	 * the first column after it; e.g. columns 1 Mar, 15 Apr, 31 May give 15 Apr. When no column
	 * lies after 30 April, or the dates cannot be computed, the 30 April value itself is returned.
	 */
	private int getTimeOnApr30OrBefore(int powerYear, int table) {
		HecTime date = new HecTime("30Apr" + powerYear);
		int time = date.value();
		int[] dates;
		try {
			 dates = getTableDatesInPowerYear(powerYear, table);
		} catch (StorageReservationDiagramException e) {
			e.printStackTrace();
			return time;
		}
		for (int i = 0; i < dates.length; i++) {
			if (dates[i] == time) {
				return time;
			}
		}
		for (int i = 0; i < dates.length; i++) {
			if (dates[i] > time && i > 0) {
				return dates[i - 1];
			}
		}
		return time;
	}

	/**
	 * Returns the storage reservation space required for flood control on the lookup date.
	 * 
	 * @param powerYear
	 * @param lookupDate
	 * @return computed URC value.
	 * @throws StorageReservationDiagramException 
	 */
	public double getURC(int powerYear, int lookupDate)
	    throws StorageReservationDiagramException {
	    // Each lookup resets the used-on-call and used-local flags, takes the base space from the
	    // on-call or primary family, raises it to the local table's space when larger, applies the
	    // refill ratio, clears any pending upstream adjustment date and finally caps the space at
	    // the usable reservoir space.
	    double urcSpace = 0.;
            usedOnCall = false;
        	usedLocalFloodControl = false;
            HecTime lookupDT = new HecTime();
        	lookupDT.set(lookupDate);
            double primaryRequiredSpace = 0;
            double localRequiredSpace = 0;
            double onCallRequiredSpace = 0;
        	
            // Trigger on-call when the first on-call parameter reaches the trigger value.
            if (haveTableType(_ON_CALL_FC_TABLE) & useOnCall) {
                String[] parameterNames = getParameterNames(_ON_CALL_FC_TABLE);
                setTriggerOnCall(_onCallTrigger <= getFcParameterValuesBeforeAdjustment(parameterNames, lookupDate)[0]);
            }
            
            // Exactly one of the on-call and primary families supplies the base space, and
            // usedOnCall records which.
            if (haveTableType(_ON_CALL_FC_TABLE) & useOnCall & onCallTriggered) {
                onCallRequiredSpace = interpolateRequiredSpaceAcrossDates(_ON_CALL_FC_TABLE, powerYear, lookupDate);
                urcSpace = onCallRequiredSpace;
                usedOnCall = true;
            } else {
                primaryRequiredSpace = interpolateRequiredSpaceAcrossDates(_PRIMARY_FC_TABLE, powerYear, lookupDate);
                urcSpace = primaryRequiredSpace;
            } 
        	
               	// Try local too.
                if (haveTableType(_LOCAL_FC_TABLE)) {
			// The local table applies only from its first column date in the caller's power year;
			// when it requires more space than the base it replaces it and usedLocalFloodControl
			// is set.
			int[] localTableDates = getTableDatesInPowerYear(powerYear, _LOCAL_FC_TABLE); 
			if (lookupDate >= localTableDates[0]) {
				localRequiredSpace = interpolateRequiredSpaceAcrossDates(_LOCAL_FC_TABLE, powerYear, lookupDate);
				if (urcSpace < localRequiredSpace) {
					urcSpace = localRequiredSpace;
	                usedLocalFloodControl = true;
				}
			}
                	localFloodControlStorageReservation = localRequiredSpace; 
                }
            
        	/* REFILL code BEGIN */

        	if (urcSpace < 0.) {
        		primaryRequiredSpace = interpolateRequiredSpaceAcrossDates(_PRIMARY_FC_TABLE, powerYear, lookupDate);
        	}
        	// Refill columns in this power year's season, used both for the August redirection and
        	// for the ratio below.
        	int[] refillTableDates = getRefillDatesInPowerYear(powerYear);
			// Refill applies unless the input switched it off or the lookup comes earlier in the
			// water year than the first refill column; with no first refill date recorded it is
			// always applied.
			if ((this._firstRefillDate == null || !isEarlierInWaterYear(lookupDT, this._firstRefillDate))
							&& !this._ignoreRefill) {
				// The refill base always comes from the primary family, even when on-call or the
				// local table supplied urcSpace.
				double tempSpace = interpolateRequiredSpaceForRefill(_PRIMARY_FC_TABLE, powerYear, lookupDate);
	
				// In August and on 31 July the ratio is read at the last refill column instead of
				// at the lookup date.
				if (lookupDT.month() == 8 || (lookupDT.month() == 7 && lookupDT.day() == 31)) {
					lookupDate = refillTableDates[refillTableDates.length - 1];
				}
	
        		double refillRatio = getRefillSpaceRatioOnDate(refillTableDates, powerYear, lookupDate);
				double refill = tempSpace * refillRatio;
				refill = Math.max(refill, 0.);
	
				// A ratio below 1 can only lower the space to the refill value, a ratio above 1
				// can only raise it, and a ratio of exactly 1, as before the first refill column,
				// leaves it alone. Example: space 300, refill base 250 and ratio 0.6 give min(300,
				// 150) = 150.
				if (refillRatio < 1.0) {
					urcSpace = Math.min(urcSpace, refill);
				} else if (refillRatio > 1.0) {
					urcSpace = Math.max(urcSpace, refill);
				}
			}
			
			// Clears the one-shot upstream adjustment date so it affects this lookup only.
			if (usAdjustDateIsSet) {
				usAdjustDateIsSet = false;
			}
        /* REFILL code END */
		if (!Double.isNaN(maximumSpace) && urcSpace > maximumSpace) {
			if (!spaceTruncated) {
				spaceTruncated = true;
				warningMessages = warningMessages + "\nWarning for Storage Reservation Diagram" + " for " + projectName + " (" + cbtCode + ")\n " + "Lookup of storage reservation space \"" + urcSpace + " (kaf)\" on "
					        + lookupDT.date(5) + ",\n " + "is truncated to \"" + (Math.round(maximumSpace * 10.)) / 10. + " (kaf)\""
					        + " maximum space available in reservoir,\n " + "and probably occurs for more dates.\n";
			}
        	urcSpace = maximumSpace;
		}
        
        return urcSpace;
    }
	
	/**
	 * Unboxes the argument, so a null value throws a NullPointerException.
	 */
	protected void setFullPoolStorage(Double full) {
	    /**
	     * Stores the full pool storage value.
	     * 
	     * @param Double full: Storage at Full Pool.
	     */
	    fullPoolStorage = full;
	}

    /**
     * Returns string describing this object with source, project, comments and pool elevations.
     * @return String briefDescription: Meta data for the Current Storage Reservation diagram object.
     */
    public String getBriefDescription(){
	    // The DSS pathname line appears only when the object was read from or written to DSS;
	    // version comment lines after the first are indented beneath it.
	    String briefDescription = "Storage Reservation Diagram\n     Source File: "
		    + "\"" + sourceFile + "\"" + "\n";
        if (!sourceDssPath.isEmpty()){
            briefDescription = briefDescription
                        + "    DSS PathName: " + sourceDssPath + "\n";
        }
	    briefDescription = briefDescription
		    + "    Project Name: " + projectName + "\n"
		    + "        CBT Code: " + cbtCode + "\n";

	    String comments = "";
	    for (int i = 0; i < versionCommentList.length; i++){
		    if (i > 0){
			    comments = comments.concat("                  ");
		    }
		    comments = comments.concat(versionCommentList[i]);
		    comments = comments.concat("\n");
	    }

	    briefDescription = briefDescription
		    + "         " + comments
		    + " Elev-Stor Table: " + elevStorTableName + "\n"
		    + "  Full Pool Elev: " + fullPoolElev + "\n"
		    + " Minimum Pool El: " + minPoolElev;
	    return briefDescription;
    }
    /**
     * Returns string describing this object with description of parameter names, table names, and basic data size.
     * @return String detailedDescription: Meta data for the Current Storage Reservation diagram object.
     */
    public String getDetailedDescription(){
	    // Each table's parameter names are joined as prose, e.g. two names give "A" and "B" and
	    // three give "A", "B", and "C", followed by counts with plural endings; the refill summary
	    // is appended inside the same loop.
	    String detailedDescription = getBriefDescription();
	    String parNames;
	    String p;
	    String d;
	    String r;
	    String y;
		    for (int iTable = 0; iTable < numberOfTables; iTable++) {
                        parNames = "";
                        for (int iParameter = 0; iParameter < numberOfParameters[iTable]; iParameter++) {
                            if ( iParameter >= 1 & numberOfParameters[iTable] > 2) {
                                parNames = parNames + ", ";
                            } else {
                                parNames = parNames + " ";
                            }
                          	if ( iParameter == numberOfParameters[iTable] - 1 & numberOfParameters[iTable] > 1){
                                    parNames = parNames + "and ";
                                }
                                parNames = parNames + "\"" + parameterNames[iTable][iParameter] + "\"";
                        }
                        p = "";
                        if (numberOfParameters[iTable] > 1) { p = "s"; }
                        d = "";
                        if (numberOfDates[iTable] > 1)  { d = "s"; }
                        r = "";
                        if (numberOfTableRows[iTable] > 1)  { r = "s"; }
                        detailedDescription = detailedDescription
                                + "\n           Table: " + getTableName(iTable)
                            + " uses parameter" + p + " " + parNames + ","
                            + " and has " + numberOfDates[iTable] + " date" + d
                            + ", and " + numberOfTableRows[iTable] + " row" + r ;

		        if(numberOfRefillYears > 0){
                            d = "";
                            if (numberOfRefillDates > 1) { d = "s"; }
                            y = "";
                            if (numberOfRefillYears > 1) { y = "s"; }
                            detailedDescription = detailedDescription 
                                + "\n           Table: Refill" 
                                + " has " + numberOfRefillDates +" date" + d + 
                                " and " + numberOfRefillYears + " year" + y;
                        }
		    }
	    return detailedDescription;
    }

    /**
     * Returns tabulated storage reservation diagram object with parameter names, table names, 
     * column names, and all table space values.
     * @return String detailedTabulation: Data for the Current Storage Reservation diagram object described in column format.
     */
    public String getDetailedTabulation(){
            // Builds a column report per table: a first pass over every row measures widths and
            // decimal places per column, and a second pass writes the header and rows padded to
            // those widths, showing cells with distinct leap values as "normal/leap". The refill
            // table follows with one line per year, NON-FLOOD-AVG for the default row.
            String detailedTabulation = getBriefDescription();
            String parNames;
            String p;
            String[] header;
            String date;
            int iColumn;
            String field;
            String fieldLeap;
            String format;
            int[] maxWidth;
            int[] maxNumWidth;
            int[] maxDecimals;

        for (int iTable = 0; iTable < numberOfTables; iTable++) {
            parNames = "";
            for (int iParameter = 0; iParameter < numberOfParameters[iTable]; iParameter++) {
                if ( iParameter >= 1 & numberOfParameters[iTable] > 2) {
                    parNames = parNames + ", ";
                } else {
                    parNames = parNames + " ";
                }
                if ( iParameter == (numberOfParameters[iTable] - 1) & numberOfParameters[iTable] > 1){
                        parNames = parNames + "and ";
                    }
                    parNames = parNames + "\"" + parameterNames[iTable][iParameter] + "\"";
            }
            p = "";
            detailedTabulation = detailedTabulation
                    + "\n\nTable: " + getTableName(iTable)  + "\n";

            // Parameter columns come first, then one column per date headed by its "ddmmm" or
            // "mmm" text.
            int numColumns = numberOfParameters[iTable] + numberOfDates[iTable];
            header = new String[numColumns];
            for (int iParameter = 0; iParameter < numberOfParameters[iTable]; iParameter++) {
                header[iParameter] = parameterNames[iTable][iParameter];
            }
            for (int iDate = 0; iDate < numberOfDates[iTable]; iDate++) {
                iColumn = numberOfParameters[iTable] + iDate;
                date = getDateDDMMM(tableDates[iTable][iDate]);
                header[iColumn] = date;
            }

            maxWidth = new int[numColumns];
            maxNumWidth = new int[numColumns];
            maxDecimals = new int[numColumns];

            // Loop thru all rows of parameters and spaces to get the column widths and decimals.
            field = "";
            fieldLeap = "";
            format = "";

            for (int iCol = 0; iCol < numColumns; iCol++){
                maxDecimals[iCol] = 0;
                maxWidth[iCol] = 0;
                maxNumWidth[iCol] = 0;
            }
            for (int iRow = 0; iRow < numberOfTableRows[iTable]; iRow++) {
                for (int iParameter = 0; iParameter < numberOfParameters[iTable]; iParameter++) {
                    iColumn = iParameter;
                    field = parameterValues[iTable][iRow][iParameter] + "";
                    // Double.toString of a whole number ends in ".0", which is dropped; otherwise
                    // the count of characters after the point sets the column's decimal places,
                    // e.g. 12.25 gives 2.
                    if (field.endsWith(".0")) { 
                        field = field.substring(0, field.length() - 2);
                        if (maxDecimals[iColumn] > 0){
                            format = "%" + (field.length() + maxDecimals[iColumn] + 1) + "s";
                            field = String.format(format, field);
                        }
                    } else {
                        int lenField = field.length();
                        int iChar = 0;
                        while ((iChar < lenField) & field.endsWith("0")) {
                            field = field.substring(0, field.length() - 1);
                            iChar++;
                        }
                        maxDecimals[iColumn] = Math.max(maxDecimals[iColumn], field.length() - field.indexOf('.') - 1); 
                    }
                    maxNumWidth[iParameter] = Math.max(maxNumWidth[iParameter], field.length());
                    maxWidth[iParameter] = Math.max(field.length(), maxWidth[iParameter]);
                }
                for (int iDate = 0; iDate < numberOfDates[iTable]; iDate++) {
                    iColumn = numberOfParameters[iTable] + iDate;
                    // Equal normal and leap values print as one number; different ones are
                    // measured as the combined "normal/leap" text.
                    if(requiredSpaces[iTable][iRow][iDate][0] == requiredSpaces[iTable][iRow][iDate][1]){
                        field = requiredSpaces[iTable][iRow][iDate][0] + "";
                        if (field.endsWith(".0")) { 
                            field = field.substring(0, field.length() - 2);
                        } else {
                            int lenField = field.length();
                            int iChar = 0;
                            while ((iChar < lenField) & field.endsWith("0")) {
                                field = field.substring(0, field.length() - 1);
                                iChar++;
                            }
                            if (field.endsWith(".")) { 
                                field = field.substring(0, field.length() - 1);
                            } else {
                                maxDecimals[iColumn] = Math.max(maxDecimals[iColumn], field.length() - field.indexOf('.') - 1); 
                            }
                        }
                        maxNumWidth[iColumn] = Math.max(maxNumWidth[iColumn], field.length()); 
                    } else {
                        field = requiredSpaces[iTable][iRow][iDate][0] + "";
                        if (field.endsWith(".0")) { 
                            field = field.substring(0, field.length() - 2);
                        } else {
                            int lenField = field.length();
                            int iChar = 0;
                            while ((iChar < lenField) & field.endsWith("0")) {
                                field = field.substring(0, field.length() - 1);
                                iChar++;
                            }
                            if (field.endsWith(".")) { 
                                field = field.substring(0, field.length() - 1);
                            } else {
                                maxDecimals[iColumn] = Math.max(maxDecimals[iColumn], field.length() - field.indexOf('.') - 1); 
                            }
                        }
                        fieldLeap = requiredSpaces[iTable][iRow][iDate][1] + "";
                        if (fieldLeap.endsWith(".0")) { 
                            fieldLeap = fieldLeap.substring(0, fieldLeap.length() - 2);
                        } else {
                            int lenField = fieldLeap.length();
                            int iChar = 0;
                            while ((iChar < lenField) & fieldLeap.endsWith("0")) {
                                field = fieldLeap.substring(0, fieldLeap.length() - 1);
                                iChar++;
                            }
                            if (fieldLeap.endsWith(".")) { 
                                fieldLeap = fieldLeap.substring(0, fieldLeap.length() - 1);
                            } 
                            maxDecimals[iColumn] = Math.max(maxDecimals[iColumn], fieldLeap.length() - fieldLeap.indexOf('.') - 1); 
                        }

                        field = field + "/" + fieldLeap + "";
                    }

                    maxWidth[iColumn] = Math.max(maxWidth[iColumn], field.length());
                }
            }

            // Now print out all the data to the buffer.
            // begin with header.
            for (int iParameter = 0; iParameter < numberOfParameters[iTable]; iParameter++) {
                if (header[iParameter].length() < maxWidth[iParameter]){
                    format = "%" + (maxNumWidth[iParameter] - header[iParameter].length() + 1) + "s";
                    header[iParameter] = header[iParameter] + String.format(format, "x");
                    header[iParameter].substring(0, header[iParameter].length() - 1);
                }
                detailedTabulation = detailedTabulation + header[iParameter] + " ";
            }
            for (int iDate = 0; iDate < numberOfDates[iTable]; iDate++) {
                iColumn = numberOfParameters[iTable] + iDate;
                field = header[iColumn];
                // Date headings of columns holding leap pairs are given a width near half the pair
                // text plus two, otherwise at least the heading's own length.
                if(maxNumWidth[iColumn] < maxWidth[iColumn] & maxWidth[iColumn] > header[iColumn].length()){
                    maxNumWidth[iColumn] = ((maxWidth[iColumn])/2 + 2);
                } else if(maxNumWidth[iColumn] < header[iColumn].length()){
                    maxNumWidth[iColumn] = field.length();
                }
                format = "%" + maxNumWidth[iColumn] + "s";
                field = String.format(format, field);
                if  (maxWidth[iColumn] - field.length() > 0) {
                    format = "%" + (maxWidth[iColumn] - field.length() + 1) + "s";
                    // Formatting "x" to width n and dropping the last character appends n - 1
                    // spaces, here padding the heading on the right up to maxWidth; width 4 gives
                    // three spaces.
                    field = field + String.format(format, "x");
                    field = field.substring(0, field.length() - 1);
                }
                detailedTabulation = detailedTabulation + field + " ";
            }

            // followed by data.
            for (int iRow = 0; iRow < numberOfTableRows[iTable]; iRow++) {
                detailedTabulation = detailedTabulation + "\n";
                for (int iParameter = 0; iParameter < numberOfParameters[iTable]; iParameter++) {
                    field = parameterValues[iTable][iRow][iParameter] + "";
                    iColumn = iParameter;
                    if (maxDecimals[iColumn] > 0){
                        // A column with decimals prints every value with that many places so the
                        // points line up.
                        format = "%" + maxWidth[iColumn] + "." + maxDecimals[iColumn] + "f";
                        field = String.format(format, parameterValues[iTable][iRow][iParameter]);
                    } else if (field.endsWith(".0")) {
                        field = field.substring(0, field.length() - 2);
                        format = "%" + maxWidth[iColumn] + "s";
                        field = String.format(format, field);
                    }
                    format = "%" + (Math.abs(header[iColumn].length() - maxNumWidth[iColumn]) + 1) + "s";
                    field = field + String.format(format, "x");
                    field = field.substring(0, field.length() - 1);
                    detailedTabulation = detailedTabulation + field + " ";
                }
                for (int iDate = 0; iDate < numberOfDates[iTable]; iDate++) {
                    iColumn = numberOfParameters[iTable] + iDate;
                    // Column width never drops below the heading text's length, so values stay
                    // under their headings.
                    maxNumWidth[iColumn] = Math.max(maxNumWidth[iColumn], header[iColumn].length());
                    if(requiredSpaces[iTable][iRow][iDate][0] == requiredSpaces[iTable][iRow][iDate][1]){
                        field = requiredSpaces[iTable][iRow][iDate][0] + "";
                        if (maxDecimals[iColumn] > 0){
                            format = "%." + maxDecimals[iColumn] + "f";
                            field = String.format(format, requiredSpaces[iTable][iRow][iDate][0]);
                        } else if (field.endsWith(".0")) {
                            field = field.substring(0, field.length() - 2);
                        }
                        format = "%" + maxNumWidth[iColumn] + "s";
                        field = String.format(format, field);
                    } else {
                        field = requiredSpaces[iTable][iRow][iDate][0] + "";
                        if (maxDecimals[iColumn] > 0){
                            format = "%." + maxDecimals[iColumn] + "f";
                            field = String.format(format, requiredSpaces[iTable][iRow][iDate][0]);
                        } else if (field.endsWith(".0")) {
                            field = field.substring(0, field.length() - 2);
                        }
                        if (maxDecimals[iColumn] > 0){
                            format = "%." + maxDecimals[iColumn] + "f";
                            fieldLeap = String.format(format, requiredSpaces[iTable][iRow][iDate][1]);
                        } else if (((requiredSpaces[iTable][iRow][iDate][1]) + "").endsWith(".0")) {
                            fieldLeap = requiredSpaces[iTable][iRow][iDate][1] + "";
                            fieldLeap = fieldLeap.substring(0, fieldLeap.length() - 2);
                        }
                        field = field + "/" + fieldLeap + "";

                        // padding
                        if  ((maxWidth[iColumn] - field.length()) / 2 > 0){
                            format = "%" + (field.length() + (maxWidth[iColumn] - field.length()) / 2) + "s";
                            field = String.format(format, field);
                        }
                    }
                    
                    if  (maxWidth[iColumn] > field.length()) {
                        format = "%" + (maxWidth[iColumn] - field.length() + 1) + "s";
                        field = field + String.format(format, "x");
                        field = field.substring(0, field.length() - 1);
                    }
                    
                    detailedTabulation = detailedTabulation + field + " ";
                }
            }
        }

		           
        // The refill table is printed only when year rows exist; each column is as wide as the
        // larger of its date heading and its widest percentage.
        if(numberOfRefillYears > 0){

            detailedTabulation = detailedTabulation 
                    + "\n\nTable: Refill\nYear           ";
            header = new String[refillDates.length];
            int[] maxColWidth = new int[refillDates.length];
            maxDecimals = new int[refillDates.length];
            for (int iDate = 0; iDate < numberOfRefillDates; iDate++) {
                field = getDateDDMMM(refillDates[iDate]);
                header[iDate] = field;
                maxColWidth[iDate] = field.length();
                maxDecimals[iDate] = 0;
            }

            // Find the max width of each column.
            for (int iYear = 0; iYear < numberOfRefillYears; iYear++) {
                for (int iDate = 0; iDate < numberOfRefillDates; iDate++) {
                    field = refillPercentages[iYear][iDate] + "";
                    if (field.endsWith(".0") & (maxDecimals[iDate] == 0)){
                        field = field.substring(0, field.length() - 2);
                    } else {
                        int lenField = field.length();
                        int iChar = 0;
                        while ((iChar < lenField) & field.endsWith("0")) {
                            field = field.substring(0, field.length() - 1);
                            iChar++;
                        }
                    }
                    maxColWidth[iDate] = Math.max(maxColWidth[iDate], field.length());
                    maxDecimals[iDate] = Math.max(maxDecimals[iDate], field.length() - field.indexOf('.') - 1);
                }
            }

            for (int iDate = 0; iDate < numberOfRefillDates; iDate++) {
                field = header[iDate];
                format = "%" + maxColWidth[iDate] + "s";
                field = String.format(format, field);
                detailedTabulation = detailedTabulation + field + "  ";
            }
            for (int iYear = 0; iYear < numberOfRefillYears; iYear++) {
                detailedTabulation = detailedTabulation + "\n";
                // The default row, stored as year -1, is printed under its input keyword.
                if(refillYears[iYear] == _NON_FLOOD_YEAR){
                    detailedTabulation = detailedTabulation + "NON-FLOOD-AVG  ";
                } else {
                    detailedTabulation = detailedTabulation + refillYears[iYear] + "           ";
                }
                for (int iDate = 0; iDate < numberOfRefillDates; iDate++) {
                    field = refillPercentages[iYear][iDate] + "  ";
                    // Whole percentages print without ".0" when the column has no decimals;
                    // otherwise they are formatted to the column's decimals and trailing zeros are
                    // trimmed again.
                    if (field.endsWith(".0") & (maxDecimals[iDate] == 0)){
                        field = field.substring(0, field.length() - 2);
                    } else if (maxDecimals[iDate] > 0) {
                            format = "%." + maxDecimals[iDate] + "f";
                            field = String.format(format, refillPercentages[iYear][iDate]);
                            int lenField = field.length();
                            int iChar = 0;
                            while ((iChar < lenField) & field.endsWith("0")) {
                                field = field.substring(0, field.length() - 1);
                                iChar++;
                            }
                            if (field.endsWith(".")) {
                                field = field.substring(0, field.length() - 1);
                            }
                    }
                    format = "%" + maxColWidth[iDate] + "s";
                    field = String.format(format, field);

                    detailedTabulation = detailedTabulation + field + "  ";
                }
            }
        }
        return detailedTabulation;
    }

    public void setOnCallTriggerValue(double value){
        // getURC compares this value with the first on-call parameter at each lookup; until it is
        // set the trigger is Double.MAX_VALUE.
        _onCallTrigger = value;
    } // End of method setOnCallTriggerValue 


	/**
	 * Finds the Refill table date that occurs first in the water year and checks the refill dates.
	 * 
	 * @throws StorageReservationDiagramException
	 *             if a refill date is in August or before September 30,
	 *             or the refill dates are not in chronological order.
	 */
	private void getEarliestRefillTime() throws StorageReservationDiagramException {
		// Reference year 2000 is a leap year, so a 28 February column is placed on 29 February;
		// only month and day matter for the checks below. If the dates cannot be computed the
		// method returns without checking.
		int[] tableDates;
		try {
			tableDates = getRefillDatesInPowerYear(2000); // reference year dates
		} catch (StorageReservationDiagramException e) {
			return;
		}

		for (int iDate = 0; iDate < tableDates.length; iDate++) {
			HecTime refillTime = new HecTime();
			refillTime.set(tableDates[iDate]);
			// Columns in August, or from 1 to 29 September, are rejected; 30 September is allowed
			// and sorts first in the water year.
			if (refillTime.month() == 8 || refillTime.month() == 9 && refillTime.day() < 30) {
				throw new StorageReservationDiagramException("Refill table for " + this.cbtCode
					+ " contains  a column for " + refillTime.date(4).substring(0, 5) + "."
					+ "\nOnly values between 30SEP and 31JUL are allowed.");
			}

			if (this._firstRefillDate == null) {
				this._firstRefillDate = refillTime;
			}

			// Keeps the column that comes first in the water year; since the order check below
			// also holds, a successful pass leaves the table's first column here.
			if (isEarlierInWaterYear(refillTime, this._firstRefillDate)) {
				this._firstRefillDate = refillTime;
			}

			// check to see if dates are in correct order.
			if (iDate > 0) {
				HecTime orderHecTime = new HecTime();
				orderHecTime.set(tableDates[iDate - 1]);
				// Each column must not come earlier in the water year than the one before it;
				// equal dates pass because the comparison is strict.
				if (isEarlierInWaterYear(refillTime, orderHecTime)) {
					throw new StorageReservationDiagramException("Refill table for " + this.cbtCode
						+ " contains dates that are not in chronological order.\n"
						+ "This is not allowed.");
				}
			}
		}
	}

	/**
	 * Orders dates by month and day in a water year that starts on 30 September, then runs October
	 * to December and January to September; the year is ignored. Returns true only when the first
	 * argument is strictly earlier, except that a first argument on 30 September always gives
	 * true, even against another 30 September. Examples: 15 Nov against 1 Mar gives true, 1 Mar
	 * against 15 Nov false, 10 Jan against 20 Jan true.
	 */
	private static boolean isEarlierInWaterYear(HecTime trueIfThisIsTheEarlierTime, HecTime falseIfThisIsTheEarlierTime) {
		if (trueIfThisIsTheEarlierTime.month() == 9 && trueIfThisIsTheEarlierTime.day() == 30) {
			return true;
		}
		if (falseIfThisIsTheEarlierTime.month() == 9 && falseIfThisIsTheEarlierTime.day() == 30) {
			return false;
		}
		// A first date in October to December precedes any second date in January to September,
		// and within October to December month and then day decide.
		if (trueIfThisIsTheEarlierTime.month() >= 10) {
			if (falseIfThisIsTheEarlierTime.month() < 10) {
				return true;
			}
			if (trueIfThisIsTheEarlierTime.month() < falseIfThisIsTheEarlierTime.month()) {
				return true;
			}
			if (trueIfThisIsTheEarlierTime.month() == falseIfThisIsTheEarlierTime.month()
					&& trueIfThisIsTheEarlierTime.day() < falseIfThisIsTheEarlierTime.day()) {
				return true;
			}
		} else {
			// A first date in January to September against a second in October to December comes
			// later, so the answer is false.
			if (falseIfThisIsTheEarlierTime.month() >= 10) {
				if (trueIfThisIsTheEarlierTime.month() < 10) {
					return false;
				}
				if (falseIfThisIsTheEarlierTime.month() < trueIfThisIsTheEarlierTime.month()) {
					return false;
				}
				if (falseIfThisIsTheEarlierTime.month() == trueIfThisIsTheEarlierTime.month()
						&& falseIfThisIsTheEarlierTime.day() < trueIfThisIsTheEarlierTime.day()) {
					return false;
				}
			} else { // both months are before October
				// Both dates in January to September: month and then day decide, and equal dates
				// give false.
				if (trueIfThisIsTheEarlierTime.month() < falseIfThisIsTheEarlierTime.month()) {
					return true;
				}
				if (trueIfThisIsTheEarlierTime.month() == falseIfThisIsTheEarlierTime.month()
						&& trueIfThisIsTheEarlierTime.day() < falseIfThisIsTheEarlierTime.day()) {
					return true;
				}
			}
		}
		return false;
	}


}
