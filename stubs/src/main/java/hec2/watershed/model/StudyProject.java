// Stand-in for the watershed study's project: a project holding the study's common data (its conditions, computation points, ...).
package hec2.watershed.model;

import com.rma.client.BrowserProject;
import com.rma.io.RmaFile;

import hec.model.CommonDataList;
import hec.model.CommonDataListContainer;
import hec.watershed.model.Condition;

import java.util.ArrayList;
import java.util.List;

/** The conditions are kept in memory while the project is open. */
public abstract class StudyProject extends BrowserProject implements CommonDataListContainer
{
	private final ConditionManager _conditions = new ConditionManager();

	public StudyProject(RmaFile file)
	{
		super(file);
	}

	/** The list of the class's objects; the conditions for Condition. */
	public CommonDataList getCommonDataList(String className)
	{
		return Condition.class.getName().equals(className) ? _conditions : new CommonDataList();
	}

	/** The study's lists of common data: its conditions, then those the project adds. */
	public List<CommonDataList> getCommonDataLists()
	{
		List<CommonDataList> lists = new ArrayList<>();
		lists.add(_conditions);
		return lists;
	}
}
