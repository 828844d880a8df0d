// Stand-in for the data library's list of USGS stations.
package hec.plugins.usgs;

import java.util.ArrayList;

public class UsgsStationList extends ArrayList<UsgsStation>
{
}
