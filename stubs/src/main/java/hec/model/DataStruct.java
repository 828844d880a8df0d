// Stand-in for the data library's data object: a named object kept in a data list.
package hec.model;

import hec.lang.NamedType;

public abstract class DataStruct extends NamedType
{
}
