package hec2.wat.plugin.urc.compute;

import hec.heclib.dss.HecDssText;
import hec.heclib.util.HecTime;
import hec.hecmath.DSS;
import hec.hecmath.DSSFile;
import hec.hecmath.TextMath;
import hec.io.TextContainer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Holds one upstream-space adjustment table, parsed from the text format described below. It
 * returns, for a power year and date, the summed upstream flood space of the listed projects,
 * rounded to 100 and capped by any maximum.
 */
public class URCUpstreamSpaceFCParameterAdjustment {
	
/**  ASCII TEXT FILE FORMAT

TABLE TITLE

	Date 	Project Name Project Name ...
	Year	Upstream U/S Upstream U/S Space 
	1943	Space Year 1	Space Year 2
	====	=============	=============
	DEFAULT 0			0		
	NEXT APPY DATE
Notes:
The table must be in ascending apply dates
The maximum space is optional
Each apply date block must specify the same upstream reservoir projects
The upstream space applies from one date until the next apply date
The upstream space applies until the specified date
The first apply date and default upstream spaces must be specified
A year not listed in an apply date block uses the default upstream spaces
The number of upstream projects for all apply dates must be the same
Lines beginning with an equals sign are ignored
*/

	protected String tableName;
	protected int numberOfUpstreamProjects;
	protected int numberOfDates;
	protected int[] numberOfYears;
	protected String[] upstreamProjectCBTCodes;
	protected int[] datesUpstreamSpacesApply;
	protected int[] datesForURCLookup;
	protected int[][] yearsWithSpaces;
	/**
	 * Indexed [apply date][project][year slot]. Only the first numberOfYears[date] year slots are
	 * filled for each date.
	 */
	protected double[][][] upStreamSpaces;
	/**
	 * One row per apply date. A project with no "Maximum" line keeps 1.e+38, so its cap has no
	 * effect.
	 */
	protected double[][] maximumSpaceAllowed;
	protected double[][] defaultSpace;
	protected int lastDateReferenced;
	/**
	 * Per-project spaces from the most recent getAdjustment computation.
	 * getUpStreamSpacesByProject returns a copy of this array.
	 */
	protected double[] lastUpstreamSpacesReferenced;
	protected double lastAdjustmentReferenced;
	protected String sourceFile;
	protected String sourceDssPath;
	protected Vector sourceTextContents;
	protected StorageReservationDiagram[] storageReservationDiagrams;
	
	/**
	 * Sentinel stored in place of a space when the table says "URC". It is compared with == in
	 * getAdjustment, so a real entered value of -1 would also be treated as a URC lookup.
	 */
	public static final double _LOOKUP_URC = -1.; // means use space value from URC for computation
	public static final int _INDEX_DEFAULT_YEAR = -1; // index means use the default for year

	URCUpstreamSpaceFCParameterAdjustment() {
		setDateEmpty();
	}
	
	private void setDateEmpty() {
		tableName = "";
		numberOfUpstreamProjects = 0;
		numberOfDates = 0;
		numberOfYears = new int[0];
		upstreamProjectCBTCodes = new String[0];
		datesUpstreamSpacesApply = new int[0];
		datesForURCLookup = new int[0];
		yearsWithSpaces = new int[0][0];
		upStreamSpaces = new double[0][0][0];
		maximumSpaceAllowed = new double[0][0];
		defaultSpace = new double[0][0];
		// Chosen so the first getAdjustment call does not match the cache and always computes.
		lastDateReferenced = -20000;
		lastUpstreamSpacesReferenced = new double[0];
		lastAdjustmentReferenced = 0.;
		sourceFile = "";
		sourceDssPath = "";
		sourceTextContents = new Vector(0);
		storageReservationDiagrams = new StorageReservationDiagram[0];
	}
	
	/**
	 * returns a Vector of Strings of contents of a ascii text file
	 * @param file from which contents are retrieved
	 * @return Vector of Strings
	 * @throws URCProgramException
	 */
	private static Vector getTextFileContents(File file) throws URCProgramException {
		
		Vector contents = new Vector();
			
		try {
			
			BufferedReader reader = 
				new BufferedReader( new FileReader(file) );
	             	   	
			String line;
			while((line = reader.readLine()) != null) {
				contents.add(line);
		     }
		     reader.close();
		     
		     return contents;
		}
		
		catch (Exception e) {
			URCProgramException u = new URCProgramException(
					"Error in Upstream Storage Space processing" +
					"\n reading text file: \"" +
					file.getAbsolutePath() + "\"\n " + e.toString());
			u.setStackTrace( e.getStackTrace());
	           throw (u);
		}
		
	}
	
	/**
	 * determines the value of a hecTimeDate value for a power year
	 * @param powerYear
	 * @param date
	 * @return date value for the power year
	 */
	private static int getHecTimeValueInPowerYear(int powerYear, int date) {
		
		HecTime hecDate = new HecTime();
		hecDate.set(date);
		// Stored dates are built in 1900, which is not a leap year, so a 28 Feb entry is moved to
		// 29 Feb in a leap power year. This keeps it on the end of February.
		if (hecDate.month() == 2 & hecDate.day() == 28 & HecTime.isLeap(powerYear)) {
			hecDate.setYearMonthDay(powerYear, hecDate.month(), 29, hecDate.minutesSinceMidnight());
		}
		else if (hecDate.month() < 8) {
			hecDate.setYearMonthDay(powerYear, hecDate.month(), hecDate.day(), hecDate.minutesSinceMidnight());
		}
		else {
			hecDate.setYearMonthDay(powerYear-1, hecDate.month(), hecDate.day(), hecDate.minutesSinceMidnight());
		}
		
		return hecDate.value();
	}

	/**
	 * computes the hecDate value for a date represented as a string
	 * @param year (calendar year)
	 * @param ddmmm (date or month portion of date, e.g. "03DEC" or "DEC")
	 * @return hecDate value of date value
	 * @throws URCProgramException
	 */
	private static int getHecTimeValue(int year, String  ddmmm) throws URCProgramException {
		
		HecTime dateTime = new HecTime();
		
		// convert the input date text into a HecTime object

		int dateStatus;
		int day = 1;
		int month = 0;
		int len = ddmmm.length();
	
		// "ddmmm" (5 chars) or "dmmm" (4 chars) is parsed as a date at 2400, the end of that day.
		// Any length other than 3, 4 or 5 is rejected below.
		if ( len == 4 | len == 5 ) {
			
			// specific date is -  ddmmm or  dmmm
			dateStatus = dateTime.set(ddmmm+String.valueOf(year) + " 2400");
			if( dateStatus !=  0) {
				throw (new URCProgramException(
						"Error illegal date \"" + ddmmm + 
						"\"; expected this date in format \"ddmmm\"."
				));
			}
			
			try {
				// if date is in Aug through Dec (except 31 Dec),
				// then it belongs to the previous calendar year, so year is calendar year minus 1.
				if ( (dateTime.month() >  7) & 
					!(dateTime.month() == 12 & dateTime.day() == 31)  & 
					 (dateTime.year() == year) 
				) {
					dateTime.setYearMonthDay( year -1,
											  dateTime.month(), 
					                          dateTime.day(), 
					                          dateTime.minutesSinceMidnight());
				}
				
				// For "03DEC", len is 5, so the day comes from characters 0 to 2 and the month
				// from the last three. The month index is (position of the name in the string + 3)
				// / 3, so "DEC" at 33 gives 12.
				day = Integer.valueOf(ddmmm.substring(5-len,len-3));
				String months = "JANFEBMARAPRMAYJUNJULAUGSEPOCTNOVDEC";
				month = (months.indexOf( ddmmm.substring(len-3, len).toUpperCase()) + 3) / 3;
			}
			catch(Exception e) {
				// unexpected, set day to a big number
				day = 32;
			}
		}
		else if ( len == 3 ) {
			
			// this is a monthly specification
			dateStatus = dateTime.set("1"+ddmmm+String.valueOf(year) + " 0000");
			if( dateStatus !=  0) {
				throw (new URCProgramException(
						"Error illegal date \"" + ddmmm + 
						"\"; expected this date in format \"mmm\"."
				));
			}
			
			
			int mon = dateTime.month()+1;
			if (mon == 13) {
				mon = 1;
			}
			int pYear = year;
			if (mon > 7 & mon < 12)
			{
			    pYear = year - 1;
			}
			if (mon == 12) {
				mon = 1;
			}
			else {
				mon =  mon+1;
			}
			dateTime.setYearMonthDay( pYear, mon, 1, 0);
			
			day   = dateTime.day();
			month = dateTime.month();
		}
		
		else {
			
			// this is some other date format - invalid
			throw (new URCProgramException(
					"Error illegal date \"" + ddmmm + 
					"\"; expected this date in format \"ddmmm\"."
					));
		}

		// error checking
		if ( (month == 2 & day > 29 & HecTime.isLeap(year)) | 
		      month == 2 & day > 28 | 
		    (month == 4 | month == 6 | month == 9 | month == 11) & day > 30 ) {
			
			throw (new URCProgramException(
					"Error illegal date \"" + ddmmm + 
					"\"; day \"" + day + "\" is larger the end of month day."
			));
		}
		
		return dateTime.value();
	}
	
	/**
	 * sets the URC Upstream Space Adjustment data from a Vector (of Strings)
	 * @param contents
	 * @throws URCProgramException
	 */
	private void setDataFromTextContents(Vector contents) throws URCProgramException {
		
		// scan splits each line on ':' and then on whitespace. scan2 keeps the whitespace split of
		// the most recent apply-date line, and later lines test its field count.
		StringToFields scan = new StringToFields();
		StringToFields scan2 = new StringToFields();
		
		// Field type codes returned by StringToFields.getFieldType.
		int _STRING = 1;
		int _INT = 3;
		int _DOUBLE = 2;

		int numberOfProjects      = 0;
		int numberOfDates         = 0;
		int maximumNumberYears    = 0;
		
		ArrayList   numberOfYearsByDate  = new ArrayList(0);	
		ArrayList       applicableDates    = new ArrayList(0);
		ArrayList         urcLookupDates     = new ArrayList(0);
		ArrayList          years         = new ArrayList(0);
		ArrayList      yearsByDate       = new ArrayList(0);
		ArrayList spacesByProject   = new ArrayList(0);
		ArrayList spacesByDate      = new ArrayList(0);
		ArrayList spacesByYear      = new ArrayList(0);
		ArrayList defaultSpacesByProject   = new ArrayList(0);
		ArrayList defaultSpacesByDate      = new ArrayList(0);
		ArrayList maximumSpacesByProject   = new ArrayList(0);
		ArrayList maximumSpacesByDate      = new ArrayList(0);
		String[]  projectCBTCode  = new String[0];
		
		// decipher contents Vector
		boolean isComments      = false;
		boolean hasDefaultRefillYear = false;
		for (int iLine = 0; iLine < contents.size(); iLine++) {
			String inputLine = (String)contents.elementAt(iLine);
			// A line with exactly one ':' starts a new apply-date block. Every other non-empty
			// line is parsed as whitespace-separated fields.
			scan.setData(inputLine, ":");
			int numFields = scan.getNumberOfFields();
			if (numFields != 0) {
				// Lines starting with '=' (table underlines) are skipped.
				if (inputLine.trim().charAt(0) != '=')
				{
					try {
						switch (numFields) {
						case 2:
							 // apply date line - first field is text, second is the date of the storage space allocations
							int date = getHecTimeValue(1900,scan.getField(1));
							numberOfDates++;
							applicableDates.add(date);
							spacesByDate.add(new ArrayList(0));
							// A new block starts an empty list of year rows. Year rows seen after
							// this line are attached to this block.
							spacesByYear = new ArrayList(0);
							scan2.setData(inputLine, " \t");
							if (scan2.getNumberOfFields() > 0 &
									scan2.getFieldType(0) == _STRING) {
								int lookupDate = getHecTimeValue(1900,scan2.getField(0));
								urcLookupDates.add(lookupDate);
							}
							else {
								throw (new URCProgramException(
										"Did not find URC lookup date as first field."));
							} 
							
							break;
						default:
							// split this line into whitespace separated fields
							scan.setData(inputLine, " \t");
							if ( scan2.getNumberOfFields() > 1) {
								if (numberOfDates==0) {
									throw (new URCProgramException(
											"No title line with dates preceded this line."));
								}
								
								// Every "Year" header must list the same projects in the same
								// order. The first header fixes the project count and codes.
								if (scan.getField(0).equalsIgnoreCase("Year")) {
									// column title line: Year, then the project CBT codes
									// this line must match previous column titles
									numberOfYearsByDate.add(0);
									years = new ArrayList(0);
									yearsByDate.add(new ArrayList(0));
									if (numberOfProjects > 0 &
										numberOfProjects != scan.getNumberOfFields()-1) {
										throw (new URCProgramException(
												"Number of upstream projects is not " +
												"the same for table sets.\n" +
												"Number here is \"" +
												(scan.getNumberOfFields()-1) +
												", number defined previously was \"" +
												numberOfProjects + 
												"\""));
									}
									else if (numberOfProjects == 0) {
										numberOfProjects = scan.getNumberOfFields() - 1;
										// A fresh list of 1.e+38 caps is made for every header. A
										// "Maximum" line replaces it for that block.
										maximumSpacesByProject = new ArrayList(0);
										projectCBTCode = new String[numberOfProjects];
										for (int iProject = 0; iProject < numberOfProjects; iProject++) {
											maximumSpacesByProject
												.add(1.e+38);
											projectCBTCode[iProject] 
												= scan.getField(iProject+1);
											if ( scan.getFieldType(iProject+1) != _STRING) {
												throw (new URCProgramException(
													"Project name \"" + 
													projectCBTCode[iProject] 
                                                    + "\" is not recognized."));    
											}
										}
									}
									else {		
										maximumSpacesByProject = new ArrayList(0);
										for (int iProject = 0; iProject < numberOfProjects; iProject++) {
											maximumSpacesByProject.add(1.e+38);
											if (!projectCBTCode[iProject]
											        .equalsIgnoreCase(
											        		scan.getField(iProject+1)
											                )) {
												throw (new URCProgramException(
														"Project name \"" + 
														scan.getField(iProject+1) +
														"\" in current line and,\n" +
														"project name \"" +
														projectCBTCode[iProject] +
														"\" previously specified,\n" +
														"should be the same."
														));
											}
										}
									}
									maximumSpacesByDate.add(maximumSpacesByProject);
									// An empty placeholder that a "Default" line must fill. The
									// check after the loop rejects any block left empty.
									defaultSpacesByDate.add(new ArrayList(0));
								}
								else if (scan.getField(0).equalsIgnoreCase("Default")) {
									// default Upstream Space block set up
									if (numberOfProjects != scan.getNumberOfFields()-1) {
										throw (new URCProgramException(
												"Number of default U/S Spaces \"" +
												(scan.getNumberOfFields()-1) +
												" does not match number of projects \"" +
												numberOfProjects + "\"."));
									}
									defaultSpacesByProject = new ArrayList(0);
									for (int iProject = 0; iProject < numberOfProjects; iProject++) {
										if ( (scan.getFieldType(iProject+1) == _DOUBLE) |
											 (scan.getFieldType(iProject+1) == _INT) ) {
											defaultSpacesByProject.add(scan.getNumber(iProject+1));
										}
										else if (scan.getField(iProject+1).equalsIgnoreCase("URC")) {
											// "URC" (any case) means the space is read from the
											// project's storage reservation diagram at run time.
											defaultSpacesByProject.add(_LOOKUP_URC);
										}
										else {
											throw (new URCProgramException(
												"Default U/S Space value \"" + 
												scan.getField(iProject+1)  + 
												"\" is not correctly specified."));

										}
										defaultSpacesByDate.set(defaultSpacesByDate.size()-1, defaultSpacesByProject);
									}
								}
								else if (scan.getFieldType(0) == _INT) {
									// Upstream Space block set up
									int year = (int)scan.getNumber(0);
									years.add(year);
									numberOfYearsByDate.set(numberOfYearsByDate.size()-1, years.size());
									yearsByDate.set(yearsByDate.size()-1, years);
									// Sizes the year dimension of upStreamSpaces to the largest
									// block.
									maximumNumberYears = Math.max(maximumNumberYears, years.size());
									if (numberOfProjects != scan.getNumberOfFields()-1) {
										throw (new URCProgramException(
												"Number of U/S Spaces \"" +
												(scan.getNumberOfFields()-1) +
												" does not match number of projects \"" +
												numberOfProjects + "\"."));
									}
									spacesByProject = new ArrayList(0);
									for (int iProject = 0; iProject < numberOfProjects; iProject++) {
										if ( (scan.getFieldType(iProject+1) == _DOUBLE) |
											 (scan.getFieldType(iProject+1) == _INT) ) {
											spacesByProject.add(scan.getNumber(iProject+1));
										}
										else if (scan.getField(iProject+1).equalsIgnoreCase("URC")) {
											spacesByProject.add(_LOOKUP_URC);
										}
										else {
											throw (new URCProgramException(
												"U/S Space value \"" + 
												scan.getField(iProject+1)  + 
												"\" is not correctly specified."));

										}
									}
									spacesByYear.add(spacesByProject);
									spacesByDate.set(spacesByDate.size()-1, spacesByYear);
								}
								else if (scan.getField(0).equalsIgnoreCase("Maximum")) {
									// maximum Upstream Space block set up
									if (numberOfProjects != scan.getNumberOfFields()-1) {
										throw (new URCProgramException(
												"Number of maximum U/S Spaces \"" +
												(scan.getNumberOfFields()-1) +
												" does not match number of projects \"" +
												numberOfProjects + "\"."));
									}
									maximumSpacesByProject = new ArrayList(0);
									for (int iProject = 0; iProject < numberOfProjects; iProject++) {
										if ( (scan.getFieldType(iProject+1) == _DOUBLE) |
											 (scan.getFieldType(iProject+1) == _INT) ) {
											maximumSpacesByProject.add(scan.getNumber(iProject+1));
										}
										else {
											throw (new URCProgramException(
												"Maximum U/S Space value \"" + 
												scan.getField(iProject+1)  + 
												"\" is not correctly specified."));

										}
									}
									maximumSpacesByDate.set(maximumSpacesByDate.size()-1, maximumSpacesByProject);
								}		
							}
						}
					}
					catch (Exception e) {
						URCProgramException u = new URCProgramException(
								"Error Decoding Upstream Space Data for line:\n" +
								inputLine + "\n" + 
								e.getMessage());
						u.setStackTrace( e.getStackTrace());
							throw (u);
					}
				}
			}
		}
			
		// validate that default spaces were specified for all dates
			
		if (numberOfProjects == 0 | numberOfDates == 0) {
			throw (new URCProgramException(
					"No Upstream Space data was found."));
		}
			
		for (int iDate = 0; iDate < numberOfDates; iDate++) {
			defaultSpacesByProject = (ArrayList)defaultSpacesByDate.get(iDate);
			if (defaultSpacesByProject.size() <= 0) {
				HecTime dateTime = new HecTime();
				dateTime.set(((Integer)applicableDates.get(iDate)).intValue());
				String date = dateTime.date(5);
				date = date.substring(0, date.length()-4);
				throw (new URCProgramException(
						"No default U/S spaces were specified for apply date \"" +
						date + "\""));
			}
		}
			
		// set internal data to values from text vector
		sourceTextContents = contents;
		numberOfUpstreamProjects = numberOfProjects;
		this.numberOfDates = numberOfDates;
		upstreamProjectCBTCodes = new String[numberOfProjects];
		for (int iProject = 0; iProject < numberOfUpstreamProjects; iProject++) {
			upstreamProjectCBTCodes[iProject] = projectCBTCode[iProject];
		}
		datesUpstreamSpacesApply = new int[this.numberOfDates];
		datesForURCLookup = new int[this.numberOfDates];
		for (int iDate = 0; iDate < this.numberOfDates; iDate++) {
			datesUpstreamSpacesApply[iDate] = (Integer)applicableDates.get(iDate);
			datesForURCLookup[iDate] = (Integer)urcLookupDates.get(iDate);
		}
		maximumSpaceAllowed = new double[this.numberOfDates][numberOfUpstreamProjects];
		defaultSpace = new double[this.numberOfDates][numberOfUpstreamProjects];
		for (int iDate = 0; iDate < this.numberOfDates; iDate++) {
			maximumSpacesByProject = (ArrayList)maximumSpacesByDate.get(iDate);
			defaultSpacesByProject = (ArrayList)defaultSpacesByDate.get(iDate);
			for (int iProject = 0; iProject < numberOfUpstreamProjects; iProject++) {
				maximumSpaceAllowed[iDate][iProject] = (Double)maximumSpacesByProject.get(iProject);
				defaultSpace[iDate][iProject] = (Double)defaultSpacesByProject.get(iProject);
			}
		}
		numberOfYears = new int[this.numberOfDates];
		// If no block lists any year, the year arrays keep their empty initial size and every
		// lookup uses the defaults.
		if (maximumNumberYears > 0) {
			yearsWithSpaces = new int[this.numberOfDates][maximumNumberYears];
			upStreamSpaces = new double[this.numberOfDates][numberOfUpstreamProjects][maximumNumberYears];
			for (int iDate = 0; iDate < this.numberOfDates; iDate++) {
				numberOfYears[iDate] = (Integer)numberOfYearsByDate.get(iDate);
				if (numberOfYears[iDate] > 0) {
					years = (ArrayList)yearsByDate.get(iDate);
					spacesByYear = (ArrayList)spacesByDate.get(iDate);
					for (int iYear = 0; iYear < numberOfYears[iDate]; iYear++) {
						yearsWithSpaces[iDate][iYear] = (Integer)years.get(iYear);
						spacesByProject = (ArrayList)spacesByYear.get(iYear); 
						for (int iProject = 0; iProject < numberOfUpstreamProjects; iProject++) {
							upStreamSpaces[iDate][iProject][iYear] = (Double)spacesByProject.get(iProject);
						}
					}		
				}
			}		
		}
	}

	/**
	 * gets Storage Reservation Diagram for a project
	 * @param indexProject Project index number.
	 * @param allSrds Array of ALL Storage Reservation Diagrams
	 * @return Storage Reservation Diagram associated with indexProject
	 * @exception URCProgramException
	 */
	private StorageReservationDiagram getSrdForProject(int indexProject, StorageReservationDiagram[] allSrds) 
		throws URCProgramException {
		
		// check to see if SRD objects are assigned yet - if not, assign them.
		if (storageReservationDiagrams.length == numberOfUpstreamProjects) {
			if(!storageReservationDiagrams[indexProject].getCBTCode().equalsIgnoreCase(upstreamProjectCBTCodes[indexProject])) {
				throw (new URCProgramException(
						"Storage Reservation Diagram for project \"" +
						upstreamProjectCBTCodes[indexProject] + "\"" + 
						" was not supplied, but it has an adjustment listed in the adjustment file.\n" +
						"Either check to make sure the srd file is properly specified,\n" + 
						"or remove it from the adjustment file."	
				));
			}
			else {
				return storageReservationDiagrams[indexProject];
			}
		}
		else {
		    // assign SRDs to the project codes listed in the .adj file, make sure ALL projects have SRDs
			if (allSrds.length <= 0 ) {
				throw (new URCProgramException(
						"No Storage Reservation Diagrams were supplied."
				));
			}
			
			ArrayList projectCBTsFound = new ArrayList(0);
			// A project with no matching diagram gets a blank StorageReservationDiagram. Its CBT
			// code will not match, so the project is reported as missing on its next use.
			storageReservationDiagrams = new StorageReservationDiagram[numberOfUpstreamProjects];
			for (int iProject = 0; iProject < numberOfUpstreamProjects; iProject++) {
				storageReservationDiagrams[iProject] = new StorageReservationDiagram();
				for (int iSRD = 0; iSRD < allSrds.length; iSRD++) {
					String cbtSRD = allSrds[iSRD].getCBTCode();
					if (upstreamProjectCBTCodes[iProject].equalsIgnoreCase(cbtSRD)) {
						storageReservationDiagrams[iProject] = allSrds[iSRD];
						projectCBTsFound.add(cbtSRD.toUpperCase())	;
						break;
					}
				}				
			}

			// Only the requested project is checked here. Other projects without a diagram are
			// reported when they are looked up.
			if(!projectCBTsFound.contains(upstreamProjectCBTCodes[indexProject].toUpperCase())) {
				throw (new URCProgramException(
						"Storage Reservation Diagram for project \"" +
						upstreamProjectCBTCodes[indexProject] + "\"" + 
						" was not supplied, but it has an adjustment listed in the adjustment file.\n" +
						"Either check to make sure the srd file is properly specified,\n" + 
						"or remove it from the adjustment file."	
				));
			}
			else {
				return storageReservationDiagrams[indexProject];
			}

		}
	}
	
	/**
	 * loads the adjustment data from a text file
	 * @param fileName - the name of the text file
	 * @param usTableName - the name of the table
	 * @throws URCProgramException
	 */
	public void loadDataFromTextFile(String fileName, String usTableName) 
	    throws URCProgramException {
		
		File file;
		String absPath = "";
		try {
			file = new File(fileName);
			absPath = file.getAbsolutePath();
			// Rebuilt from the absolute path so sourceFile records the full path.
			file = new File(absPath);			
			Vector contents = getTextFileContents(file);
			setDataFromTextContents(contents);
		}
		catch (Exception e) {
			URCProgramException u = new URCProgramException(
					"\nUnable to decode Upstream Space file \"" +
					absPath + "\"\n" + e.getMessage());
			u.setStackTrace(e.getStackTrace());
			throw (u);
		}

		sourceFile = file.getAbsolutePath();	
		tableName = usTableName;

	}
	
	/**
	 * writes the storage space adjustment contents to a dss file
	 * using specified path
	 * @param dssFileName
	 * @param dssPathName
	 * @throws URCProgramException
	 */
	public void writeTextToDssFile(String dssFileName, String dssPathName) throws URCProgramException {
		String dssFileAbsolutePath = "";
		String textString = "";

		// split the DSS pathName into its parts
		StringToFields scan = new StringToFields();
		scan.setData(dssPathName, "/");
		scan.getField(2);
		
		try {
			// write to the DSS file 
			File file = new File(dssFileName);
			dssFileAbsolutePath = file.getAbsolutePath();
			DSSFile dssFile = DSS.open(dssFileAbsolutePath);
			
			// The stored text is the original lines joined with "\n", so a reload from DSS gives
			// the same table.
			for (int line = 0; line < sourceTextContents.size(); line++) {
				textString = textString + sourceTextContents.get(line) + "\n";
			}
			
			TextContainer textContainer = new TextContainer();
			textContainer.fullName = dssPathName;
			textContainer.fileName = dssFileName;
			textContainer.text = textString;
			// The location and version come from pathname parts 1 and 6 as split on '/'.
			textContainer.location = scan.getField(1);
			textContainer.version = scan.getField(6);
			TextMath textObject=new TextMath();
			textObject.setData(textContainer);
			textObject.setPathname(dssPathName);
			dssFile.write(textObject);
			dssFile.close();
			
			sourceDssPath = dssPathName;
			
		}
		catch (Exception e) {
			URCProgramException u = new URCProgramException(
					"Error writing " +
					getClass().getName() +
					" to DSS file :"	+ 
					dssFileAbsolutePath + "\n " + 
					dssPathName + "\n " + 
					e.getMessage());
			u.setStackTrace(e.getStackTrace());
			throw (u);
		}
	}

	public void writeTextToDssFile(String dssFileName, String cbtCode, String fPart) throws URCProgramException {
		String dssPathName = "";
		// The pathname is built only if this table did not come from DSS. Otherwise the text is
		// written back to its source path.
		if (sourceDssPath.isEmpty()) {
			dssPathName = "/" + tableName + "/" + cbtCode + "/" + "USADJ-TEXT" + "/" + "/" + "/" +
					      fPart + "/";	
		}
		else {
			dssPathName = sourceDssPath;
		}

		writeTextToDssFile(dssFileName, dssPathName);
	}

	/**
	 * loads the adjustment data from a DSS file
	 * @param dssFileName
	 * @param dssPathName
	 * @throws URCProgramException
	 */
	public void loadFromDssFile(String dssFileName, String dssPathName) throws URCProgramException {
		
		String dssFileAbsolutePath = "";
		String textString = "";
		Vector contents = new Vector(0);
		File file;
		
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
			
			// decode contents and put as lines in the Vector contents
			StringToFields scan = new StringToFields(textString, "\n");
			// The DSS text is split back into lines so it goes through the same parser as a text
			// file.
			for (int line=0; line<scan.numFields; line++) {
				contents.add(scan.getField(line));
			}
			
		}
		catch (Exception e) {
			URCProgramException u = new URCProgramException(
					"Error writing " +
					getClass().getName() +
					" to DSS file :"	+ 
					dssFileAbsolutePath + "\n " + 
					dssPathName + "\n " + 
					e.getMessage());
			u.setStackTrace(e.getStackTrace());
			throw (u);
		}
	
		try {
			setDataFromTextContents(contents);
		}
		catch (Exception e) {
			URCProgramException u = new URCProgramException(
					"\nUnable to decode Upstream Space Adjustment data from dss file \"" +
					dssFileAbsolutePath + "\"\n" + dssPathName +"\n " + e.getMessage());
			u.setStackTrace(e.getStackTrace());
			throw (u);
		}
	
		// Both the file and the DSS path are recorded. A later writeTextToDssFile with a CBT code
		// reuses this path.
		sourceFile = file.getAbsolutePath();
		sourceDssPath = dssPathName;
		
	}
	
	protected double[] getUpStreamSpacesByProject() {
		double[] upStreamSpacesAllowed = new double[lastUpstreamSpacesReferenced.length];
		for (int iProject = 0; iProject < upStreamSpacesAllowed.length; iProject++) {
			upStreamSpacesAllowed[iProject] = lastUpstreamSpacesReferenced[iProject];
		}
		return upStreamSpacesAllowed;
	}
	
	/**
	 * Returns the total upstream space in cfs-month for the given power year and date, summed over
	 * all projects. Each project's space is the table or URC value, capped by its maximum and
	 * rounded to the nearest 100.
	 */
	public double getAdjustment(int powerYear, int adjustDate, FloodControlParameters fcParms, 
			StorageReservationDiagram[] srds)
		throws URCProgramException 
	 	{
		double adjustment = 0.;
		
		// See if this is a repeat of the last adjustment computed.
		// , if it is, just return the last adjustment
		if (adjustDate == lastDateReferenced) {
			adjustment = lastAdjustmentReferenced;
			return adjustment;
		}
		
		// not a repeat of last, must recompute adjustment
		// determine first apply date on or after current date
		// if after last table apply date, use last table
		
		lastUpstreamSpacesReferenced = new double[numberOfUpstreamProjects];

		HecTime hecDate = new HecTime();
		hecDate.set(adjustDate);
		// The block used is the first one whose apply date, moved into this power year, is on or
		// after adjustDate. A date after every apply date uses the last block.
		int indexDate = numberOfDates - 1;
		int applyDate = 0;
		
		// get date to apply rules
		for (int iDate = 0; iDate < numberOfDates; iDate++) {
			applyDate = getHecTimeValueInPowerYear(powerYear,datesUpstreamSpacesApply[iDate]);
			if (adjustDate <= applyDate) {
				indexDate = iDate;
				break;
			}
		}
		
		// get year to apply storage rules
		int indexYear = _INDEX_DEFAULT_YEAR; 
		// A power year not listed in the chosen block uses that block's default row.
		if ( numberOfYears[indexDate] > 0) {
			for (int iYear = 0; iYear < numberOfYears[indexDate]; iYear++) {
				if (powerYear == yearsWithSpaces[indexDate][iYear]) {
					indexYear = iYear;
					break;
				}
			}
		}
		
		// The URC lookup date of the chosen block is moved into the power year the same way as the
		// apply date.
		int urcLookupDate = getHecTimeValueInPowerYear(powerYear,datesForURCLookup[indexDate]); 

		// for each project get upstream space and add it to adjustment
		for (int iProject = 0; iProject < numberOfUpstreamProjects; iProject++) {
			double spaceAvailable;
			if (indexYear == _INDEX_DEFAULT_YEAR) {
				spaceAvailable = defaultSpace[indexDate][iProject];
			} else {
				spaceAvailable = upStreamSpaces[indexDate][iProject][indexYear];
			}
			if (spaceAvailable == _LOOKUP_URC) {
			
				// retrieve space amount from the Reservation Diagram
				try {
					StorageReservationDiagram projectSRD = getSrdForProject(iProject,srds);
					projectSRD.getParameterNames();
					HecTime adjustDT = new HecTime();
					adjustDT.set(adjustDate);
					// The adjust date is passed to the diagram before getURC. Keep this order so
					// the lookup sees the current date.
					projectSRD.setUsAdjustDate(adjustDate);
					spaceAvailable = projectSRD.getURC(powerYear, urcLookupDate);
				}
				catch (Exception e) {
					URCProgramException u = new URCProgramException(
					"Error during upstream project \""+ upstreamProjectCBTCodes[iProject] + "\""+
					" URC lookup operation.\n" + 
					e.getMessage());
				u.setStackTrace(e.getStackTrace());
					throw (u);
				}
			}
			else {
				// no URC lookup, use supplied value - convert to cfs month from taf month
				spaceAvailable *= 1000.;
			}
			// determine the upstream space allowed, which is smaller of available and the maximum specified
			spaceAvailable = Math.min(spaceAvailable,maximumSpaceAllowed[indexDate][iProject]*1000.);
			// round in 100 cfs increments
			spaceAvailable = Math.round( spaceAvailable/ 100.)*100.;
			lastUpstreamSpacesReferenced[iProject] = spaceAvailable;
			adjustment += spaceAvailable;
			lastAdjustmentReferenced = adjustment;
		}
		
		return adjustment;
		
	}
		
}
