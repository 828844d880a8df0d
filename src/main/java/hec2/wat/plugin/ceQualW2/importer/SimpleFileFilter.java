package hec2.wat.plugin.ceQualW2.importer;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A simple implementation of the FileFilter class.
 * @see javax.swing.filechooser.FileFilter
 */
public class SimpleFileFilter extends FileFilter
{
    private String _filename;
    private String _description;
    /**
     * Directories are accepted by default so the chooser can move through folders.
     */
    private boolean _matchDirectories = true;

    public SimpleFileFilter(String filename, String description)
    {
        _filename = filename;
        _description = description;
    }
    /**
     * Determine what files are acceptable.
     * Files whose name equals _filename (ignoring case) will be accepted,
     * as well as directories when directories are matched.
     * @param f the file to be accepted or denied
     * @return boolean true if f is acceptable, false otherwise
     */
    @Override
    public boolean accept(File f)
    {
        if (f==null)
            return false;

        // When directories are not matched they fall through to the name test, so a directory with
        // the target name still passes.
        if (f.isDirectory() && _matchDirectories)
            return true;
        else
            return f.getName().equalsIgnoreCase(_filename);
    }

    public void setMatchDirectories(boolean shouldMatch)
    {
        _matchDirectories = shouldMatch;
    }

    public boolean shouldMatchDirectories()
    {
        return _matchDirectories;
    }

    /**
     * The description of this filter. This is what appears in the
     * "Files of type" dropdown.
     * @return the description of this filter
     */
    @Override
    public String getDescription()
    {
        return _description;
    }


} // end SimpleFileFilter class
