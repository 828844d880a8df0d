/*
 * Lists the kinds of data a fitting can run on, each with a localized display name and the
 * distribution types allowed for it. The name is looked up once, when the enum is first loaded,
 * and toString() returns it, so the constants print as readable text. getDistributionSet() picks
 * the allowed distributions according to the constant it is called on.
 */
package hec2.ssp.model;

import hec2.ssp.util.SSPI18n;

import java.util.EnumSet;

import rma.stats.DistributionTypes;

/**
 * Defines the type of data values to be distribution fitted in the 
 * the distribution fitting dialog/Tab
 */
public enum DistributionFittingDataTypes
{
	/**
	 * Each lookup runs only once, during enum initialization, because the result is kept in a
	 * final field.
	 */
	PRECIP(SSPI18n.getI18n("DistFittingDataType.Precip").getText()), //$NON-NLS-1$
	FLOW(SSPI18n.getI18n("DistFittingDataType.Flow").getText()),  //Can flow be negative? //$NON-NLS-1$
	STAGE(SSPI18n.getI18n("DistFittingDataType.Stage").getText()), //$NON-NLS-1$
	FLOODSEASON(SSPI18n.getI18n("DistFittingDataType.FloodSeason").getText()), //$NON-NLS-1$
	OTHER(SSPI18n.getI18n("DistFittingDataType.Other").getText()); //$NON-NLS-1$
	
	private final String _name;
	
	//the distributions applicable to this data type, rebuilt on each call to getDistributionSet()
	private EnumSet<DistributionTypes> _distributionsSet;
	
	
	DistributionFittingDataTypes(String name)
	{
		_name = name;
	}
	
	@Override
	public String toString()
	{
		return _name;
	}

    /**
     * Builds a new EnumSet on every call and stores it in the field before returning it. Each
     * constant is a single shared instance, so that field is shared by all users of the constant
     * and is overwritten by each call. A caller that edits the returned set does not change what
     * later calls return. For example, FLOW yields four distributions and FLOODSEASON yields only
     * UNIFORM.
     */
    public EnumSet<DistributionTypes> getDistributionSet()
    {
        //the distributions that work for this parameter type
        //specific to each Enum type.
        switch (this)
        {
            // PRECIP and STAGE allow the same eight distributions, the largest set here.
            case PRECIP:
                _distributionsSet = EnumSet.of(DistributionTypes.NORMAL, DistributionTypes.PEARSONIII, DistributionTypes.LOGNORMAL, 
                         DistributionTypes.LOGPEARSONIII, DistributionTypes.GENERALIZEDEXTREMEVALUE, 
                         DistributionTypes.EXPONENTIAL, DistributionTypes.GAMMA, DistributionTypes.BETA);                                                  
                break;
                
            case FLOW:
                _distributionsSet = EnumSet.of(DistributionTypes.NORMAL, DistributionTypes.PEARSONIII, 
                         DistributionTypes.LOGNORMAL, DistributionTypes.LOGPEARSONIII);            
                break;
                
            case STAGE:
                _distributionsSet = EnumSet.of(DistributionTypes.NORMAL, DistributionTypes.PEARSONIII, DistributionTypes.LOGNORMAL, 
                        DistributionTypes.LOGPEARSONIII, DistributionTypes.GENERALIZEDEXTREMEVALUE, 
                        DistributionTypes.EXPONENTIAL, DistributionTypes.GAMMA, DistributionTypes.BETA);                                              
                break;

            case FLOODSEASON:
                _distributionsSet = EnumSet.of(DistributionTypes.UNIFORM);                            
                break;  
                
            case OTHER:
                _distributionsSet = EnumSet.of(DistributionTypes.NORMAL, DistributionTypes.PEARSONIII, DistributionTypes.LOGNORMAL, 
                        DistributionTypes.LOGPEARSONIII, DistributionTypes.GENERALIZEDEXTREMEVALUE, 
                        DistributionTypes.EXPONENTIAL);                                  
                break;            
                
            // Reached only by a constant that has no case of its own; it gives the same six
            // distributions as OTHER.
            default:
                _distributionsSet = EnumSet.of(DistributionTypes.NORMAL, DistributionTypes.PEARSONIII, DistributionTypes.LOGNORMAL, 
                        DistributionTypes.LOGPEARSONIII, DistributionTypes.GENERALIZEDEXTREMEVALUE, 
                        DistributionTypes.EXPONENTIAL);    
                break;            
        }
        
        return _distributionsSet;
        
    }
}
