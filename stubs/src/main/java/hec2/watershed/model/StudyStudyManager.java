// Stand-in for the watershed study's manager of its study folders.
package hec2.watershed.model;

public class StudyStudyManager extends StudyManager
{
	public StudyStudyManager()
	{
		super("Study");
	}
}
