// Stand-in for the data library's comparator of table cells holding ParamDouble values (blank cells last).
package hec.util;

public class ParamDoubleComparator extends NumericComparator
{
}
