/*
 * Data subclass holding a data location plus either the owning DataStore or a wrapped Data,
 * depending on which constructor ran; toString shows the record's name.
 */
package hec2.ssp.model;

public class DataStoreData extends Data
{
    private AbstractDataLocation _location;
    private DataStore _dataStore;
    private Data _data;


    public DataStoreData(DataStore ds)
    {
        _dataStore=ds;
    }

    public DataStoreData(Data data)
    {
        _data=data;
    }

    public void setDataLocation(AbstractDataLocation location){
        if(_data != null){

        }
        _location=location;
    }

    public AbstractDataLocation getDataLocation(){
        if(_data != null){

        }
        return _location;
    }

    public String toString()
    {
        return getName();
    }

}
