package hec2.wat.plugin.java.impl.fia;

import hec.io.DBFMappingClass;
import hec.io.dbf.annotations.Column;
import hec.model.AbstractDBFObject;
import hec.model.DataStruct;

import java.lang.reflect.Field;

import rma.lang.RmaMath;
import rma.util.RMAConst;

public class FiaRealizationOutput extends AbstractDBFObject {

	private static final long serialVersionUID = 1602622255055491359L;
	private static DBFMappingClass DBF_MAP = null;
	
	public static final String STRUCT_ID_TAG = "SID_TAG";
	public static final String STRUCTURE_NAME_TAG = NAME_TAG;

	// tags are up to 10 chars long.
	@Column(name="TIMES_WET", fieldType='N', fieldSize=15, numDecimal=2, allowNull=false)
	protected int _timesWet = 0;
	@Column(name="DMG_STRUCT", fieldType='N', fieldSize=15, numDecimal=2, allowNull=false)
	protected float _structureDamage = 0f;
	@Column(name="DMG_CONT", fieldType='N', fieldSize=15, numDecimal=2, allowNull=false)
	protected float _contentDamage = 0f;
	@Column(name="DMG_CAR", fieldType='N', fieldSize=15, numDecimal=2, allowNull=false)
	protected float _carDamage = 0f;
	@Column(name="DMG_OTHER", fieldType='N', fieldSize=15, numDecimal=2, allowNull=false)
    protected float _otherDamage = 0f;
	@Column(name="TTL_WSE", fieldType='N', fieldSize=15, numDecimal=2, allowNull=false)
    protected float _totalWSE = 0f;
	
	
	protected int _numYears = 0;
	@Column(name="TTLLOLDAY", fieldType='N', fieldSize=15, numDecimal=2, allowNull=false)
	protected float _totalLolDay = 0f;
	@Column(name="TTLLOLNITE", fieldType='N', fieldSize=15, numDecimal=2, allowNull=false)
	protected float _totalLolNight = 0f;


	/**
	 * The mapping class controls how the structure damage objects are written out to the 
	 * structure output file.  
	 * @return DBFMappingClass for structure damage information.
	 */
	public static DBFMappingClass getDBFMappingClass()
	{
		if (DBF_MAP == null)
		{
			// Building a throwaway instance fills the shared static map as a side effect of
			// createMappingInfo.
			new FiaRealizationOutput().createMappingInfo();
		}
		return DBF_MAP;
	}

	/**
	 * <P>Method: createMappingInfo
	 *
	 * <P>Description: Creates the mapping info for reading and writing the DBF structure damage
	 */
	protected void createMappingInfo()
	{
		// These assignments run before the early return, so every instance sees the same ID and
		// name field settings even when the shared map already exists.
		FD_ID = "ID";
		FD_NAME = "STRUCTNAME";
		NAME_SIZE = 64;
		if (DBF_MAP != null)
		{
			_dbfMap = DBF_MAP;
			return;
		}
		if (_dbfMap == null)
		{
			_dbfMap = new DBFMappingClass();
		}
		_dbfMap.addDbfMap("_id", FD_ID, 'N', 8, 0, false, ID_TAG, FD_ID, ".NOT. DELETED()", (byte) 20, false);
		// The name index key is UPPER(STRUCTNAME), which is why getStructureDamage upper-cases its
		// argument.
		_dbfMap.addDbfMap("_name", FD_NAME, "Name", 'C', NAME_SIZE, 0, true, NAME_TAG, "UPPER("+FD_NAME+")", ".NOT. DELETED()", (byte) 0, false);
		// the annotated @Column fields are appended to the id and name mappings
		DBFMappingClass createMappingClass = DBFMappingClass.createMappingClass(FiaRealizationOutput.class);
		
		_dbfMap.add(createMappingClass);

		
		// The first map built is kept for all instances, so the mapping is assembled once per
		// class load.
		DBF_MAP = _dbfMap;	
	}

	
	public static void main(String[] args)
	{
		getDBFMappingClass();
		System.out.println("Finished.");

	}

	/**
	 * The sum method returns the sum of the passed in values, making sure to skip invalid data, or NO_DATA.
	 * 
	 * @param val1
	 * @param val2
	 * @return
	 */
	private float sum(float val1, float val2)
	{
		// Invalid values (NO_DATA) are skipped: if both are valid they are summed, otherwise the
		// valid one is returned. If neither is valid, val2 comes back unchanged.
		if (RMAConst.isValidValue(val2) && RMAConst.isValidValue(val1))
		{
			return val1 + val2;
		}
		if (RMAConst.isValidValue(val1))
		{
			return val1;
		}
		return val2;
	}
	
	private int sum(int val1, int val2)
	{
		if (RMAConst.isValidValue(val2) && RMAConst.isValidValue(val1))
		{
			return val1 + val2;
		}
		if (RMAConst.isValidValue(val1))
		{
			return val1;
		}
		return val2;
	}


	/**
	 * Sets all the values back to zero
	 * 
	 * <P>Method: clear
	 *
	 * <P>Description: 
	 *
	 */
	public void clear()
	{
		_timesWet = 0;
		_structureDamage = 0;
		_contentDamage = 0;
		_carDamage = 0;
		_otherDamage = 0;
		_totalWSE = 0;
		_numYears = 0;
		_totalLolDay = 0;
		_totalLolNight = 0;
	}

	
	/**
	 * Returns the total loss of life, i.e. total night + total day.
	 * 
	 * <P>Method: getTotalLol
	 *
	 * <P>Description: 
	 *
	 * @return
	 */
	public float getTotalLol()
	{
		// The total starts at an invalid value, so sum() replaces it with the first valid part. If
		// day and night are both invalid, the result stays invalid instead of becoming zero.
		float total = Integer.MIN_VALUE;
		total = sum(total, _totalLolDay);
		total = sum(total, _totalLolNight);
		return total;
	}

	
	/**
	 * Adds one to the number of times wet.
	 * 
	 * <P>Method: addNumberTimesWet
	 *
	 * <P>Description: 
	 *
	 */
	public void addNumberTimesWet()
	{
		_timesWet++;
	}
	
	/**
	 * Adds the given value to the number of times wet.
	 * 
	 * <P>Method: addNumberTimesWet
	 *
	 * <P>Description: 
	 *
	 * @param numTimesWet
	 */
	public void addNumberTimesWet(int numTimesWet)
	{
		_timesWet = sum(_timesWet, numTimesWet);
	}
	
	/**
	 * <p>Method: subtractNumberTimesWet, just subtracts 1 instead of below overloaded method
	 * 
	 */
	public void subtractNumberTimesWet()
	{
		// Subtracting one floors at zero, so repeated decrements cannot go negative.
		_timesWet = _timesWet - 1;
		if (_timesWet < 0)
		{
			_timesWet = 0;
		}
	}

	/**
	 * <P>Method: subtractNumberTimesWet
	 *
	 * <P>Description: Removes the given number of times wet, never going below zero
	 *
	 * @param numTimesWet
	 */
	public void subtractNumberTimesWet(int numTimesWet)
	{
		// The int is widened to float for this comparison, and an int never equals negative
		// infinity.
		if (numTimesWet == Float.NEGATIVE_INFINITY)
		{
			return;
		}
		
		if (_timesWet - numTimesWet < 0)
		{
			_timesWet = 0;
		}
		else 
		{
			_timesWet = _timesWet - numTimesWet;
		}
		
		if (_timesWet < 0)
		{
			_timesWet = 0;

		}
	}

	
	public int getNumberTimesWet()
	{
		return _timesWet;
	}


	/**
	 * <p>Method: getNumberYears, returns total number of years inundated
	 * 
	 * 
	 * @return
	 */
	public int getNumberYears()
	{
		return _numYears;
	}

	public void addNumberYears(int years)
	{
		_numYears = sum(_numYears, years);
	}
	
	public void subtractNumberYears(int years)
	{
		//handle bounds
		if (_numYears - years < 0)
		{
			_numYears = 0; //less than 0 years
		}
		else
		{
			_numYears = _numYears - years;	
		}
	}

	
	public void addLolDay(float lolDay)
	{
		// Negative infinity is treated as an unset total, so the first value replaces it rather
		// than being added.
		if (_totalLolDay == Float.NEGATIVE_INFINITY)
		{
			_totalLolDay = lolDay;
		}
		else
		{
			_totalLolDay = sum(_totalLolDay, lolDay);
		}
	}

	
	/**
	 * <P>Method: subtractLolDay
	 *
	 * <P>Description: Removes day loss of life, never going below zero
	 *
	 * @param lolDay
	 */
	public void subtractLolDay(float lolDay)
	{
		if (lolDay == Float.NEGATIVE_INFINITY)
		{
			return;
		}
		if (_totalLolDay - lolDay < 0)
		{
			_totalLolDay = 0;
		}
		else
		{
			_totalLolDay = _totalLolDay - lolDay;
		}
	}

	
	public float getLolDay()
	{
		return _totalLolDay;
	}


	public void addLolNight(float lolNight)
	{
		_totalLolNight = sum(_totalLolNight, lolNight);
	}
	
	
	/**
	 * <P>Method: subtractLolNight
	 *
	 * <P>Description: Removes night loss of life, never going below zero
	 *
	 * @param lolNight
	 */
	public void subtractLolNight(float lolNight)
	{
		if (lolNight == Float.NEGATIVE_INFINITY)
		{
			return;
		}
		if (_totalLolNight - lolNight < 0)
		{
			_totalLolNight = 0;
		}
		else
		{
			_totalLolNight = _totalLolNight - lolNight;
		}
	}

	
	public float getLolNight()
	{
		return _totalLolNight;
	}
	

	public float getContentDamage()
	{
		return _contentDamage;
	}
	

	public void addContentDamage(float contentDamage)
	{
		if (_contentDamage == Float.NEGATIVE_INFINITY)
		{
			_contentDamage = contentDamage;
		}
		else
		{
			_contentDamage = sum(contentDamage, _contentDamage);
		}
	}
	
	
	/**
	 * <P>Method: addCarDamage
	 *
	 * <P>Description: 
	 *
	 * @param carDamage
	 */
	public void addCarDamage(float carDamage)
	{
		if (_carDamage == Float.NEGATIVE_INFINITY)
		{
			_carDamage = carDamage;
		}
		else
		{
			_carDamage = sum(carDamage, _carDamage);
		}
	}


	/**
	 * <P>Method: subtractContentDamage
	 *
	 * <P>Description: Removes content damage, never going below zero
	 *
	 * @param contentDamage
	 */
	public void subtractContentDamage(float contentDamage)
	{
		if (contentDamage == Float.NEGATIVE_INFINITY)
		{
			return;
		}
		if (_contentDamage - contentDamage < 0)
		{
			_contentDamage = 0;
		}
		else
		{
			_contentDamage = _contentDamage - contentDamage;
		}
	}


	public float getOtherDamage()
	{
		return _otherDamage;
	}

	
	public float getStructureDamage() 
	{
		return _structureDamage;
	}

	
	public float getCarDamage() 
	{
		return _carDamage;
	}

	public void addStructureDamage(float structureDamage)
	{
		if (_structureDamage == Float.NEGATIVE_INFINITY)
		{
			_structureDamage = structureDamage;
		}
		else
		{
			// Like the other adders, this uses sum() so that NO_DATA values are skipped.
			_structureDamage = sum(_structureDamage, structureDamage);
	
		}
	}
	
	
	/**
	 * <P>Method: subtractStructureDamage, 
	 * 
	 * <P>Description: Removes structure damage, never going below zero
	 *
	 * @param structureDamage
	 */
	public void subtractStructureDamage(float structureDamage)
	{
		if (structureDamage == Float.NEGATIVE_INFINITY)
		{
			return;
		}
		if (_structureDamage - structureDamage < 0)
		{
			_structureDamage = 0;
		}
		else
		{
			_structureDamage = _structureDamage - structureDamage;
		}
	}

	
	/**
	 * Adds to the total damage, using the sum() method to make sure we ignore NO_DATA
	 * 
	 * <P>Method: addOtherDamage
	 *
	 * <P>Description: 
	 *
	 * @param otherDamage
	 */
	public void addOtherDamage(float otherDamage)
	{
		// Invalid incoming values are ignored, and an invalid stored total is replaced by the
		// first valid value.
		if (!RMAConst.isValidValue(otherDamage))
		{
			return;
		}
		if (!RMAConst.isValidValue(_otherDamage))
		{
			_otherDamage = otherDamage;
		}
		else
		{
			_otherDamage = sum(_otherDamage, otherDamage);
		}
	}
	

	/**
	 * Subtracts a total damage value, never going below zero.
	 * 
	 * <P>Method: subtractOtherDamage
	 *
	 * <P>Description: 
	 *
	 * @param otherDamage
	 */
	public void subtractOtherDamage(float otherDamage)
	{
		if (!RMAConst.isValidValue(otherDamage))
		{
			return;
		}
		if (_otherDamage - otherDamage < 0)
		{
			_otherDamage = 0;
		}
		else
		{
			_otherDamage = _otherDamage - otherDamage;
		}
	}

	
	/**
	 * <P>Method: subtractCarDamage
	 *
	 * <P>Description: 
	 *
	 * @param carDamage
	 */
	public void subtractCarDamage(float carDamage)
	{
		if (carDamage == Float.NEGATIVE_INFINITY)
		{
			return;
		}
		if (_carDamage - carDamage < 0)
		{
			_carDamage = 0;
		}
		else
		{
			_carDamage = _carDamage - carDamage;
		}
	}


	/**
	 * @return the _totalWSE
	 */
	public float getTotalWse()
	{
		return _totalWSE;
	}


	/**
	 * @param wse the wse to add
	 */
	public void addWSE(float wse)
	{
		if (_totalWSE == Float.NEGATIVE_INFINITY)
		{
			_totalWSE = wse;
		}
		else
		{
			_totalWSE = sum(_totalWSE, wse);
		}
	}
	
	

	/**
	 * <P>Method: subtractWSE
	 *
	 * <P>Description: 
	 *
	 * @param wse
	 */
	public void subtractWSE(float wse)
	{
		if (wse == Float.NEGATIVE_INFINITY)
		{
			return;
		}
		if (_totalWSE - wse < 0)
		{
			// Unlike the other subtractors, this does not floor at zero. It resets the total to
			// negative infinity, which the next addWSE treats as unset.
			_totalWSE = Float.NEGATIVE_INFINITY;
		}
		else
		{
			_totalWSE = _totalWSE - wse;
		}
	}
	
	
	
	/**
	 * Copies the values of the given structure damage into this one
	 * 
	 * <P>Method: copyInto
	 *
	 * <P>Description: 
	 *
	 * @param dsObj
	 */
	public void copyInto(DataStruct dsObj)
	{
		if (!(dsObj instanceof FiaRealizationOutput))
		{
			return;
		}
		FiaRealizationOutput that = (FiaRealizationOutput) dsObj;
		// All damage categories are copied, including other damage.
		this._otherDamage = that.getOtherDamage();
		this._carDamage = that.getCarDamage();
		this._structureDamage = that.getStructureDamage();
		this._contentDamage = that.getContentDamage();
		this._numYears = that.getNumberYears();
		this._timesWet = that.getNumberTimesWet();
		this._totalLolDay = that.getLolDay();
		this._totalLolNight = that.getLolNight();
		this._totalWSE = that.getTotalWse();
	}
	

	/**
	 * Adds realization values to stored damage values, across all categories of damage.
	 * 
	 * <P>Method: incrementDamage
	 *
	 * <P>Description: 
	 *
	 * @param structDmg
	 */
	public void incrementDamage(FiaRealizationOutput structDmg)
	{
		addOtherDamage(structDmg.getOtherDamage());
		addCarDamage(structDmg.getCarDamage());
		addStructureDamage(structDmg.getStructureDamage());
		addContentDamage(structDmg.getContentDamage());
		addNumberYears(structDmg.getNumberYears());
		addNumberTimesWet(structDmg.getNumberTimesWet());
		addLolDay(structDmg.getLolDay());
		addLolNight(structDmg.getLolNight());
		addWSE(structDmg.getTotalWse());
		// Marks the record as modified so storage will write it. decrementDamage does not set this
		// flag.
		setModified(true);
	}
	
	
	/**
	 * Subtracts realization values from stored damage values, across all categories of damage.
	 * 
	 * @param structDmg
	 */
	public void decrementDamage(FiaRealizationOutput structDmg)
	{
		subtractOtherDamage(structDmg.getOtherDamage());
		subtractCarDamage(structDmg.getCarDamage());
		subtractStructureDamage(structDmg.getStructureDamage());
		subtractContentDamage(structDmg.getContentDamage());

		subtractNumberYears(structDmg.getNumberYears());
		subtractNumberTimesWet(structDmg.getNumberTimesWet());
		subtractLolDay(structDmg.getLolDay());
		subtractLolNight(structDmg.getLolNight());
		subtractWSE(structDmg.getTotalWse());
	}

	
	/**
	 * The sum of all the types of damage.
	 * 
	 * <P>Method: getDamageTotal
	 *
	 * <P>Description: 
	 *
	 * @return
	 */
	public double getDamageTotal()
	{
		// Adds the four categories with no NO_DATA check. The float sum is then widened to double.
		float damageTotal = this._carDamage + this._structureDamage + this._contentDamage + this._otherDamage;

		return damageTotal;
	}


	/* (non-Javadoc)
	 * @see hec.model.AbstractDBFObject#getFieldObject(java.lang.reflect.Field)
	 */
	@Override
	public Object getFieldObject(Field fld)
	{
		try
		{
			Object obj = fld.get(this);
			return obj;
		}
		catch(IllegalAccessException e)
		{
			// If the field cannot be read directly, reading falls back to the base class.
			return super.getFieldObject(fld);
		}
	}

	/* (non-Javadoc)
	 * @see hec.model.AbstractDBFObject#setFieldObject(java.lang.reflect.Field, java.lang.Object)
	 */
	@Override
	public boolean setFieldObject(Field fld, Object fobj)
	{
		try 
		{
			fld.set(this, fobj);
			return true;
		} catch (IllegalAccessException e)
		{
			return super.setFieldObject(fld, fobj);
		} catch (IllegalArgumentException e)
		{
			return super.setFieldObject(fld, fobj);
		}
	}
	

	/**
	 * Compares the data values with the given output, within small tolerances.
	 * 
	 * @param that
	 * @return
	 */
	public boolean dataEquals(FiaRealizationOutput that)
	{
		if  (that == null)
		{
			return false;
		}
		
		return (_timesWet == that._timesWet
				&& RmaMath.equals(_structureDamage, that._structureDamage, .01d)
				&& RmaMath.equals(_contentDamage, that._contentDamage, .01d)
				&& RmaMath.equals(_otherDamage, that._otherDamage, .01d)
				&& RmaMath.equals(_carDamage, that._carDamage, .01d)
				&& RmaMath.equals(_totalWSE, that._totalWSE, .1d)
				&& _numYears == that._numYears 
				&& RmaMath.equals(_totalLolDay, that._totalLolDay, .01d)
				&& RmaMath.equals(_totalLolNight, that._totalLolNight, .01d));
	}
	
}
