package hec2.wat.plugin.urc.compute;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * The URC program: looks up the flood control space of storage reservation diagrams day by day
 * and writes it to DSS.
 *
 * The input file, named by the argument "inputfile=<file>", holds "keyword=value" lines (blank
 * lines and lines starting with '#' are skipped; file names are relative to the input file):
 *   srd=<file>             a storage reservation diagram, one line each (computed in turn;
 *                          each is also an upstream diagram of the others)
 *   parameters=<file>      flood control parameter data lines, one line each
 *   metadata=<file>        forecast metadata for locations not built in (optional)
 *   parametertype=<type>   parameter type of the lookups (optional, FCST)
 *   elevationstorage=<dir> folder of the "ea" elevation-storage tables (optional, the input's)
 *   dssfile=<file>         DSS file of the results
 *   fpart=<text>           F part of the results (optional, URC)
 *   start=<date>, end=<date>  first and last day of the lookups, e.g. 01OCT1995
 * An upstream space table named in a diagram is read from the file of that name. A keyword given
 * twice keeps its last value but for srd and parameters.
 */
public class URC
{
	private static Logger _logger = Logger.getLogger( URC.class.getName() );

	public static void runURC( String[] args ) throws URCProgramException
	{
		String inputFile = null;
		// The argument's name is matched in any case; the last inputfile= given wins.
		for ( String arg : args )
		{
			if ( arg.toLowerCase().startsWith( "inputfile=" ) )
				inputFile = arg.substring( "inputfile=".length() );
		}
		if ( inputFile == null )
		{
			// no input file given: the user picks one
			String[] fileAndDirectory = new URCInputFileChooserPanel().getInputFileAndDirectory();
			// An empty name means nothing was picked, and URC returns without running.
			if ( fileAndDirectory[0].isEmpty() )
				return;
			new URCPreferences().setUserInitialDirectory( fileAndDirectory[1] );
			inputFile = new File( fileAndDirectory[1], fileAndDirectory[0] ).getPath();
		}
		File input = new File( inputFile ).getAbsoluteFile();

		List<String> srdFiles = new ArrayList<String>();
		List<String> parameterFiles = new ArrayList<String>();
		String metadataFile = "", parameterType = "FCST", dssFile = "", fPart = "URC";
		// With no elevationstorage= line, the tables are read from the input file's folder.
		String elevationStorageDirectory = input.getParent();
		HecTime start = new HecTime(), end = new HecTime();
		StringToFields scan = new StringToFields();
		try
		{
			BufferedReader reader = new BufferedReader( new FileReader( input ) );
			String line;
			while ( ( line = reader.readLine() ) != null )
			{
				scan.setData( line, "=" );
				// A comment is checked on the trimmed line, so indented '#' lines are skipped too.
				if ( scan.getNumberOfFields() == 0 || line.trim().startsWith( "#" ) )
					continue;
				// Keywords are matched in any case; values keep theirs.
				String key = scan.getField( 0 ).toLowerCase();
				String value = scan.getField( 1 );
				if ( key.equals( "srd" ) )
					srdFiles.add( path( input, value ) );
				else if ( key.equals( "parameters" ) )
					parameterFiles.add( path( input, value ) );
				else if ( key.equals( "metadata" ) )
					metadataFile = path( input, value );
				else if ( key.equals( "parametertype" ) )
					parameterType = value;
				else if ( key.equals( "elevationstorage" ) )
					elevationStorageDirectory = path( input, value );
				else if ( key.equals( "dssfile" ) )
					dssFile = path( input, value );
				else if ( key.equals( "fpart" ) )
					fPart = value;
				else if ( key.equals( "start" ) && start.set( value ) == 0 || key.equals( "end" ) && end.set( value ) == 0 )
					continue;
				else
				{
					// Closed here because the throw leaves the loop before the close below.
					reader.close();
					throw new URCProgramException( "Line \"" + line + "\" is not one of the keywords"
						+ " srd, parameters, metadata, parametertype, elevationstorage, dssfile, fpart, start, end"
						+ " with its value." );
				}
			}
			reader.close();
		}
		catch ( URCProgramException e )
		{
			// Adds the input file's name to a keyword error. Any other failure becomes "unable to
			// read".
			throw new URCProgramException( "In URC input file \"" + input + "\":\n" + e.getMessage(), e );
		}
		catch ( Exception e )
		{
			throw new URCProgramException( "Unable to read URC input file \"" + input + "\":\n" + e, e );
		}
		if ( srdFiles.isEmpty() || dssFile.isEmpty() || !start.isDefined() || !end.isDefined() )
		{
			throw new URCProgramException( "URC input file \"" + input + "\" needs at least one srd=,"
				+ " and dssfile=, start= and end=." );
		}

		try
		{
			FloodControlParameters fcParameters = new FloodControlParameters();
			if ( !metadataFile.isEmpty() )
				fcParameters.loadForecastMetadata( metadataFile );
			fcParameters.setActiveParameterType( parameterType );
			for ( String parameterFile : parameterFiles )
				fcParameters.addData( parameterFile );

			// The three arrays run parallel: index i is the diagram of the i-th srd= line, its
			// table and its adjustment. The adjustment is null when the diagram names no upstream
			// table.
			int n = srdFiles.size();
			StorageReservationDiagram[] srds = new StorageReservationDiagram[n];
			URCElevationStorage[] tables = new URCElevationStorage[n];
			URCUpstreamSpaceFCParameterAdjustment[] adjustments = new URCUpstreamSpaceFCParameterAdjustment[n];
			for ( int i = 0; i < n; i++ )
			{
				srds[i] = new StorageReservationDiagram();
				srds[i].loadFromTextFile( srdFiles.get( i ) );
				srds[i].setFCParametersObject( fcParameters );
				tables[i] = new URCElevationStorage();
				tables[i].setFileNameDirectory( elevationStorageDirectory );
				tables[i].loadDataFromTextFile( srds[i].getElevStorTableName() );
				srds[i].setElevationStorage( tables[i] );
				String usTable = srds[i].getUpstreamSpaceTableName();
				if ( !usTable.isEmpty() )
				{
					adjustments[i] = new URCUpstreamSpaceFCParameterAdjustment();
					adjustments[i].loadDataFromTextFile( path( input, usTable ), usTable );
					srds[i].setUsFcParameterAdjustment( adjustments[i] );
				}
			}

			// the parameters are written over the part of the lookups that their data cover
			HecTime writeStart = new HecTime( start ), writeEnd = new HecTime( end );
			if ( fcParameters.startTime.isDefined() && fcParameters.startTime.value() > start.value() )
				writeStart.set( fcParameters.startTime );
			if ( fcParameters.endTime.isDefined() && fcParameters.endTime.value() < end.value() )
				writeEnd.set( fcParameters.endTime );
			fcParameters.setTimeWindowForWrite( writeStart, writeEnd );

			// Days counted with both ends included, at 1440 minutes a day: 01OCT1995 to 03OCT1995
			// is 2880 / 1440 + 1 = 3.
			int numberDays = ( end.value() - start.value() ) / 1440 + 1;
			HecTime date = new HecTime();
			for ( int i = 0; i < n; i++ )
			{
				// Set only after every diagram is loaded, so each one sees all the others as
				// upstream diagrams.
				srds[i].setUsSRDs( srds );
				// Full pool storage must be set before the lookups, because each day's elevation
				// is the one at full pool storage less that day's space.
				double fullPoolStorage = tables[i].lookupStorage( srds[i].getFullPoolElevation() );
				srds[i].setFullPoolStorage( fullPoolStorage );
				double[] spaces = new double[numberDays];
				double[] elevations = new double[numberDays];
				for ( int day = 0; day < numberDays; day++ )
				{
					// the power year of a lookup is its water year, October to September
					date.set( start.value() + day * 1440 );
					// E.g. 15OCT1995 falls in power year 1996, and 15SEP1995 in 1995.
					int powerYear = date.month() >= 10 ? date.year() + 1 : date.year();
					spaces[day] = srds[i].getURC( powerYear, date.value() );
					elevations[day] = tables[i].lookupElevation( fullPoolStorage - spaces[day] );
				}
				String path = "/" + srds[i].getProjectName() + "/" + srds[i].getCBTCode() + "/";
				writeDaily( dssFile, path + "STOR-URC//1DAY/" + fPart + "/", start, spaces, "KAF" );
				writeDaily( dssFile, path + "ELEV-URC//1DAY/" + fPart + "/", start, elevations, "FT" );

				srds[i].writeSRDToDssFile( dssFile, fPart );
				tables[i].writeDataToDss( dssFile, fPart );
				if ( adjustments[i] != null )
					adjustments[i].writeTextToDssFile( dssFile, srds[i].getCBTCode(), fPart );
				fcParameters.toDss( dssFile, fPart, srds[i].getParameterNames() );
				if ( !srds[i].getWarningMessages().isEmpty() )
					_logger.warning( srds[i].getWarningMessages() );
			}
		}
		catch ( URCProgramException e )
		{
			// Rethrown as is, so its message is not wrapped twice.
			throw e;
		}
		catch ( Exception e )
		{
			throw new URCProgramException( e.getMessage(), e );
		}
	}

	/** The file name as given when absolute, else relative to the input file's folder. */
	private static String path( File input, String name )
	{
		File file = new File( name );
		// E.g. "a.srd" next to input /w/urc.in gives /w/a.srd.
		return file.isAbsolute() ? file.getPath() : new File( input.getParentFile(), name ).getPath();
	}

	/** Writes values of consecutive days from the start day as a daily series. */
	private static void writeDaily( String dssFile, String path, HecTime start, double[] values, String units )
		throws URCProgramException
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = path;
		tsc.units = units;
		tsc.type = "INST-VAL";
		// Consecutive days from start.value(), 1440 minutes apart, with the first and last times
		// as the series' start and end.
		tsc.interval = 1440;
		tsc.numberValues = values.length;
		tsc.values = values;
		tsc.times = new int[values.length];
		for ( int i = 0; i < values.length; i++ )
			tsc.times[i] = start.value() + i * 1440;
		tsc.startTime = tsc.times[0];
		tsc.endTime = tsc.times[values.length - 1];
		HecTimeSeries ts = new HecTimeSeries();
		ts.setDSSFileName( new File( dssFile ).getAbsolutePath(), false );
		ts.setPathname( path );
		int status = ts.write( tsc );
		ts.done();
		// Status 0 to 9 counts as written; a negative status or one of 10 and up fails.
		if ( status < 0 || status >= 10 )
			throw new URCProgramException( "DSS write to path " + path + " failed.\n\tStatus = " + status );
	}
}
