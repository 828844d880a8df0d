package hec2.gfa.model;

import hec2.gfa.GfaException;

/**
 * A test application to implement the Bulletin 17B frequency analysis.
 * 
 */
public class GFATest
{
	/**
	 * Test the Bulletin17B implementation.
	 * @param args command line arguments.
	 */
	public static void main(String[] args)
	{
		// initialize the input data
		Bulletin17bInput inputData = new Bulletin17bInput();
		
		// Hard-coded names and file paths; the compute step reads and writes these locations.
		inputData.dataSetName 			= "01-3735 Fishkill Creek at Beacon, New York";
		inputData.dssFileName 			= "J:/hecnf/dev/apps/FFA.dss";
		inputData.dataSetPathname 		= "/Fishkill Creek/Beacon/Flow//IR-CENTURY//";
		inputData.reportFileName 		= "J:/hecnf/dev/apps/FFA.rpt";
		inputData.xmlFileName 			= "J:/hecnf/dev/apps/FFA.xml";
		inputData.computeExpectedProbability = true;
		// A regional skew and its mean square error are set, but no skew type is chosen here.
		inputData.regionalSkew 			= 0.600;
		inputData.regionalSkewMSE 		= 0.302;

		Bulletin17bAnalysis b17b = new Bulletin17bAnalysis();
		try
		{
			b17b.compute(inputData);
		}
		catch (GfaException ex)
		{
			// A failed compute is only printed; main still returns normally.
			ex.printStackTrace();
		}
	} // main(String[])

} // End of class GFATest
