// Stand-in for the data library's text container: a block of text and the names of the record that holds it.
package hec.io;

public class TextContainer extends DataContainer
{
	public String text = "";

	public void clone(DataContainer target)
	{
		super.clone(target);
		if (target instanceof TextContainer)
			((TextContainer) target).text = text;
	}
}
