package hec2.wat.plugin.ceQualW2.io;

import hec2.wat.plugin.ceQualW2.CeQualW2Plugin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base for a control file held as typed data: subclasses name the file, parse its lines into _data
 * and write _data back out.
 */
public abstract class AbstractControlFile<T> {
	/** data contained in control file */
	protected T _data;
	
	public AbstractControlFile() {
		
	}

	/**
	 * return the data
	 * @return
	 */
	public T getData() {
		return _data;
	}
	
	/**
	 * set the data
	 * @param data - the new data to set
	 */
	public void setData(T data) {
		_data = data;
	}
	
    /**
     * Returns the text between the first and last single quote, trimmed, e.g. "  'Trout A ' x"
     * gives "Trout A". With fewer than two quotes the name comes back unchanged, untrimmed.
     */
    protected static String cleanName(String name) {
    	String cleanName = name;
	    int istart = name.indexOf("\'");
	    int ilast = name.lastIndexOf("\'");
	     
	    // Requiring istart != ilast skips a lone quote, which would make an inverted or empty
	    // substring.
	    if (istart > -1 && ilast > 0 && istart != ilast) {
	      String tmpstr = name.substring(istart + 1, ilast);
	      cleanName = tmpstr.trim();
	    }
	    return cleanName;
	 }
    
    /**
     * read the control file
     * @param dir - the folder containing the control file
     * @return true if able to read, false for other errors
     */
    public abstract boolean readControlFile(String dir);

    /**
     * parse the list of lines from the control file
     * @param lines - list of lines in control file
     * @return true if able to parse, false for other errors
     */
    public abstract boolean parseControlLines(List<String> lines);
    
    /**
     * read the lines from the control file
     * @param dir - folder containing the control file
     * @param fileName - the name of the control file
     * @return the list of lines in the control file
     */
    protected static List<String> readFileLines(String dir, String fileName) {
		List<String> lines = new ArrayList<String>();
		// A null reader is reported and gives an empty list, so callers see zero lines rather than
		// an exception.
		BufferedReader reader = CeQualW2Plugin.getReader(dir, fileName);
		if (reader == null) {
			System.out.println("abstractControlFile: failed to get reader for " + fileName);
			return lines;
		}
		try {
			String line;
			while ((line = reader.readLine()) != null) {
                // Blank lines are dropped, so list indexes count only non-empty lines; parsers
                // that step by index rely on this.
                if (line.length() == 0) {
                    continue;
                }
                lines.add(line);
			}
		} catch (IOException e) {
			System.out.println("IOException " + e);
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				System.out.println("IOException " + e);
				e.printStackTrace();
			}
		}
    	
    	return lines;
    }
    
    /**
     * write the control file
     * @param dir - the folder to write to
     * @return true to indicate success, false otherwise
     */
    public abstract boolean writeControlFile(String dir);
    
    /**
     * write the output buffer as a control file
     * @param dir - the directory to write to
     * @param writer - the buffered writer
     * @return true to indicate success, false otherwise
     * @throws IOException error writing to the buffer
     */
    public abstract boolean writeControlBuffer(String dir, BufferedWriter writer) throws IOException;
    
    /**
     * write the control file
     * @param dir - the folder to write to
     * @param fileName - the name of the file to write to
     * @return true to indicate success, false otherwise
     */
    protected boolean writeControlFile(String dir, String fileName) {
		BufferedWriter writer = CeQualW2Plugin.getWriter(dir, fileName);
		if (writer == null) {
			System.out.println("abstractControlFile: failed to get writer for " + fileName);
			return false;
		}
		// Stays false if writeControlBuffer throws, so an I/O error reports failure while the
		// writer is still closed.
		boolean ok = false;
		try {
			ok = writeControlBuffer(dir, writer);
		} catch (IOException e) {
			System.out.println("IOException " + e);
			e.printStackTrace();
		} finally {
			try {
				writer.close();
			} catch (IOException e) {
				System.out.println("IOException " + e);
				e.printStackTrace();
			}
		}
		return ok;
    }
    
}
