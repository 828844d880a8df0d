/*
 * Fits a chosen continuous probability distribution to a sample and exposes its moments,
 * parameters and quantiles. createDistribution is the only way to build one: it picks the
 * rma.stats class for the DistributionType and fits it with the type's fitting method. It then
 * stores product or linear sample moments as the type asks, plus the sample size. Mean, standard
 * deviation and skew come from the fitted distribution for NORMAL and PEARSON3 and from the
 * product moments otherwise; only those two types can have them set.
 */
package hec2.gfa.model;

import rma.stats.AbstractContDist;
import rma.stats.BetaDist;
import rma.stats.ContDist;
import rma.stats.ExponentialDist;
import rma.stats.GammaDist;
import rma.stats.GenLogisticDist;
import rma.stats.GenParetoDist;
import rma.stats.GevDist;
import rma.stats.GumbelDist;
import rma.stats.LinearMoments;
import rma.stats.LogisticDist;
import rma.stats.NormalDist;
import rma.stats.Pearson3B17BDist;
import rma.stats.Pearson3Dist;
import rma.stats.ProductMoments;

public class SampleDistribution
{
	/**
	 * Null for NONE and for any type with no case in createDistribution; then getOrdinate returns
	 * NaN and the parameter arrays are empty.
	 */
	private ContDist _probabilityDistribution;
	
	private DistributionType _distributionType;
	
	/**
	 * At most one of the two moment fields is set, chosen by the type; both stay null when the
	 * type asks for neither.
	 */
	private ProductMoments _productMoments;
	
	private LinearMoments _linearMoments;
	
	/**
	 * number of observations in the sample
	 */
	private int _numberEvents;
	
	private SampleDistribution( DistributionType type, ContDist distribution )
	{
		_distributionType = type;
		_probabilityDistribution = distribution;
		_productMoments = null;
		_linearMoments = null;
		_numberEvents = 0;
	}
	
	/**
	 * Each case passes the whole sample and the type's fitting method to the distribution's
	 * constructor, which does the fitting; the event count is then sampleData.length, e.g. 40 for
	 * 40 values.
	 */
	protected static SampleDistribution createDistribution( DistributionType type, double[] sampleData )
	{
		AbstractContDist.FittingMethod fittingMethod = type.fittingMethod();
		ContDist probabilityDistribution = null;
		
		switch( type )
		{
			case BETA:
				probabilityDistribution = new BetaDist( sampleData, fittingMethod );
				break;
			
			case EXPONENTIAL:
				probabilityDistribution = new ExponentialDist( sampleData, fittingMethod );
				break;
				
			case GAMMA:
				probabilityDistribution = new GammaDist( sampleData, fittingMethod );
				break;
				
			case GENERALIZEDEXTREMEVALUE_L:
				probabilityDistribution = new GevDist( sampleData, fittingMethod );
				break;
				
			case GENERALIZEDLOGISTIC:
				probabilityDistribution = new GenLogisticDist( sampleData, fittingMethod );
				break;
			
			case GENERALIZEDPARETO:
				probabilityDistribution = new GenParetoDist( sampleData, fittingMethod );
				break;
				
			case GUMBEL:
				probabilityDistribution = new GumbelDist( sampleData, fittingMethod );
				break;
				
			case LOGISTIC:
				probabilityDistribution = new LogisticDist( sampleData, fittingMethod );
				break;
				
			case NONE:
				probabilityDistribution = null;
				break;
				
			case NORMAL:
				probabilityDistribution = new NormalDist( sampleData, fittingMethod );
				break;
				
			case PEARSON3:
				// PEARSON3 is fitted with Pearson3B17BDist; the accessors below test for both
				// Pearson3Dist and this class.
				probabilityDistribution = new Pearson3B17BDist( sampleData, fittingMethod );
				break;
		}
		
		SampleDistribution distribution = new SampleDistribution( type, probabilityDistribution );
		
		// Product moments take precedence when a type reports both; a type reporting neither keeps
		// both fields null, and unless it is NORMAL or PEARSON3 its mean, standard deviation and
		// skew are NaN.
		if( type.isProductMoments() )
		{
			ProductMoments moments = new ProductMoments( sampleData );
			distribution.setProductMoments( moments );
		}
		else if( type.isLinearMoments() )
		{
			LinearMoments moments = new LinearMoments( sampleData );
			distribution.setLinearMoments( moments );
		}
		
		distribution.setNumberEvents( sampleData.length );
		
		return distribution;
	}
	
	private void setProductMoments( ProductMoments moments )
	{
		_productMoments = moments;
	}
	
	private void setLinearMoments( LinearMoments moments )
	{
		_linearMoments = moments;
	}
	
	protected DistributionType getType()
	{
		return _distributionType;
	}
	
	protected double getMean()
	{
		double mean = Double.NaN;
		
		// NORMAL and PEARSON3 read the fitted distribution; other types fall back to the sample's
		// product moments, so a linear-moment type yields NaN.
		switch( this.getType() )
		{
			case NORMAL:
				mean = ((NormalDist)_probabilityDistribution).getMean();
				break;

			case PEARSON3:
				// The first matching class is used; if the fitted object is neither, the result
				// stays NaN.
				if( _probabilityDistribution instanceof Pearson3Dist )
				{
					mean = ((Pearson3Dist)_probabilityDistribution).getMean();
				}
				else if( _probabilityDistribution instanceof Pearson3B17BDist )
				{
					mean = ((Pearson3B17BDist)_probabilityDistribution).getMean();
				}
				break;

			default:
				if( _productMoments != null )
				{
					mean = _productMoments.getMean();
				}
				break;
		};
		
		return mean;
	}
	
	/**
	 * Changes the fitted distribution itself, not the stored sample moments; only NORMAL and
	 * PEARSON3 are supported and other types throw.
	 */
	protected void setMean( double mean )
	{
		switch( this.getType() )
		{
			case NORMAL:
				((NormalDist)_probabilityDistribution).setMean( mean );
				break;

			case PEARSON3:
				if( _probabilityDistribution instanceof Pearson3Dist )
				{
					((Pearson3Dist)_probabilityDistribution).setMean( mean );
				}
				else if( _probabilityDistribution instanceof Pearson3B17BDist )
				{
					((Pearson3B17BDist)_probabilityDistribution).setMean( mean );
				}
				break;

			default:
				throw new UnsupportedOperationException( "Cannot set mean for " + getType() );
		};
	}
	
	protected double getStdDev()
	{
		double stdDev = Double.NaN;
		
		switch( this.getType() )
		{
			case NORMAL:
				stdDev = ((NormalDist)_probabilityDistribution).getStdv();
				break;

			case PEARSON3:
				if( _probabilityDistribution instanceof Pearson3Dist )
				{
					stdDev = ((Pearson3Dist)_probabilityDistribution).getStdv();
				}
				else if( _probabilityDistribution instanceof Pearson3B17BDist )
				{
					stdDev = ((Pearson3B17BDist)_probabilityDistribution).getStdv();
				}
				break;

			default:
				if( _productMoments != null )
				{
					stdDev = _productMoments.getStDv();
				}
				break;
		};
		
		return stdDev;
	}
	
	protected void setStdDev( double stdDev )
	{
		switch( this.getType() )
		{
			case NORMAL:
				((NormalDist)_probabilityDistribution).setStdv( stdDev );
				break;

			case PEARSON3:
				if( _probabilityDistribution instanceof Pearson3Dist )
				{
					((Pearson3Dist)_probabilityDistribution).setStdv( stdDev );
				}
				else if( _probabilityDistribution instanceof Pearson3B17BDist )
				{
					((Pearson3B17BDist)_probabilityDistribution).setStdv( stdDev );
				}
				break;

			default:
				throw new UnsupportedOperationException( "Cannot set standard deviation for " + getType() );
		};
	}
	
	protected double getSkew()
	{
		double skew = Double.NaN;
		
		switch( this.getType() )
		{
			// A normal distribution is symmetric, so its skew is zero by definition.
			case NORMAL:
				skew = 0.0;
				break;

			case PEARSON3:
				if( _probabilityDistribution instanceof Pearson3Dist )
				{
					skew = ((Pearson3Dist)_probabilityDistribution).getSkew();
				}
				else if( _probabilityDistribution instanceof Pearson3B17BDist )
				{
					skew = ((Pearson3B17BDist)_probabilityDistribution).getSkew();
				}
				break;

			default:
				if( _productMoments != null )
				{
					skew = _productMoments.getSkew();
				}
				break;
		};
		
		return skew;
	}

	protected void setSkew( double skew )
	{
		switch( this.getType() )
		{
			// Skew is fixed at zero for NORMAL, so the value is dropped instead of throwing as
			// other unsupported types do.
			case NORMAL:
				break;

			case PEARSON3:
				if( _probabilityDistribution instanceof Pearson3Dist )
				{
					((Pearson3Dist)_probabilityDistribution).setSkew( skew );
				}
				else if( _probabilityDistribution instanceof Pearson3B17BDist )
				{
					((Pearson3B17BDist)_probabilityDistribution).setSkew( skew );
				}
				break;

			default:
				throw new UnsupportedOperationException( "Cannot set skew for " + getType() );
		};
	}

	/**
	 * Returns the value whose non-exceedance probability is the argument, e.g. 0.99 gives the
	 * value that 99 percent of the fitted distribution lies below.
	 */
	protected double getOrdinate( double probability )
	{
		if( _probabilityDistribution != null )
		{
			return _probabilityDistribution.invCDF( probability );
		}
		
		return Double.NaN;
	}
	
	protected int getNumberEvents()
	{
		return _numberEvents;
	}
	
	private void setNumberEvents( int count )
	{
		_numberEvents = count;
	}
	
	protected String[] getParameterNames()
	{
		String[] parameterNames;
		// A missing distribution yields an empty array instead of null, so callers can loop over
		// names and values without a null check.
		if( _probabilityDistribution == null )
		{
			parameterNames = new String[ 0 ];
		}
		else
		{
			parameterNames = _probabilityDistribution.getParamNames();
		}
		
		return parameterNames;
	}
	
	protected double[] getParameterValues()
	{
		double[] parameterValues;
		if( _probabilityDistribution == null )
		{
			parameterValues = new double[ 0 ];
		}
		else
		{
			parameterValues = _probabilityDistribution.getParamVals();
		}
		
		return parameterValues;
	}
}
