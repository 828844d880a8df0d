/*
 * Saves an analysis's results to an XML file, loads them back, and gives read access to values the
 * analysis holds. Saving builds an AnalysisResults root and lets the owning Analysis fill it
 * through saveResultContent. It then creates the parent directory if missing and writes
 * pretty-printed XML. Loading parses the file and hands its root to loadResultContent. A result
 * file path must be set through setResultFilePath before loadContent, or it throws GfaException.
 */
package hec2.gfa.model;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec2.gfa.GfaException;
import hec2.gfa.util.B17bI18n;
import hec2.gfa.util.GFAI18n;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import rma.util.RMAIO;

public class AnalysisResult {

    private String _resultFilePath;
    private Analysis _analysis;

    public AnalysisResult(Analysis analysis)
    {
      _analysis = analysis;
    }

    /**
     * Saves an analysis' result content to the xml file indicated by resultFilePath
     * @throws GfaException
     * @throws IOException
     */
    void saveContent()
      throws GfaException, IOException
    {
      // The root element is always named AnalysisResults; the owning Analysis subclass adds the
      // content under it.
      Element results = new Element("AnalysisResults");
      Document doc = new Document(results);

      getAnalysis().saveResultContent(results);

      // A null path comes back as an empty string, so an unset path skips the directory step and
      // then fails in openOutputStream with a GfaException.
      String filePath = getResultFilePath();
      File file = new File( filePath );
      // getParent is null for a bare file name, so the file is written relative to the working
      // directory and no directory is created.
      String directoryPath = file.getParent();
      if (directoryPath != null)
      {
        File directory = new File( directoryPath );
        if (!directory.exists())
          FileManagerImpl.getFileManager().createDirectory( directoryPath );
      }
      OutputStream out = openOutputStream( filePath );

      XMLOutputter outputter = new XMLOutputter();
      outputter.setFormat( Format.getPrettyFormat() );

      // Output goes through a buffered stream, so the close below is what flushes the last bytes
      // to the file.
      outputter.output(doc, out);

      out.close();
      return;
    }

    /**
     * Loads an analysis' result content from the xml file indicated by resultFilePath.
     * @throws GfaException
     * @throws Exception
      */
    void loadContent()
      throws GfaException, Exception
    {
      if ( _resultFilePath == null ||
           _resultFilePath.length() == 0 )
        throw new GfaException(B17bI18n.getI18n("B17b.Error.XMLFileNotSet").getText());

      // Checking existence first gives a message naming the absolute path instead of a parser
      // error.
      FileManager fileManager = FileManagerImpl.getFileManager();
      RmaFile file = fileManager.getFile( _resultFilePath );
      if (!file.exists())
      {
        String message = GFAI18n.getI18n("Gfa.Error.ResultsFileNotFound").getText()
          + " " + file.getAbsolutePath();
        throw new GfaException(message);
      }

      SAXBuilder builder = new SAXBuilder();
      // do not resolve external entities
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      Document doc;
      Element root = null;


      // use directory (file path) as url for document
      // also need to convert backward slashes to forward slashes
      System.out.println("loadContent:resultFilePath="+ _resultFilePath);
      doc = builder.build("file:///" + _resultFilePath.replace('\\','/'));
      root = doc.getRootElement();

      // The owning Analysis reads its own content from the parsed root element.
      getAnalysis().loadResultContent(root);
    }

    /**
     * Rejects a null or empty name, keeps a full path as given, and resolves a relative name
     * against path, so ("C:/proj", "out/r.xml") yields C:/proj/out/r.xml made absolute.
     */
    void setResultFilePath( String path, String fileName)
      throws GfaException
    {
      if ( fileName == null ||
           fileName.length() == 0 )
        throw new GfaException(B17bI18n.getI18n("B17b.Error.XMLFileNotSet").getText());

      if (RMAIO.isFullPath(fileName))
        _resultFilePath = new File(fileName).getAbsolutePath();
      else
        _resultFilePath = new File(path,fileName).getAbsolutePath();
    }

    /**
     * Stores the path as given, without the empty check or resolution done by the two-argument
     * form.
     */
    void setResultFilePath(String filePath)
    {
        _resultFilePath = filePath;
    }


    public String getResultFilePath()
    {
      if (_resultFilePath == null)
        _resultFilePath = "";

      return _resultFilePath;
    }

    public Analysis getAnalysis()
    {
      return _analysis;
    }

    public long getAnalysisTime()
    {
      return _analysis.getAnalysisTime();
    }

    public DataSet getDataSet()
    {
      return getAnalysis().getDataSet();
    }

    public List<DurationDataSet> getDurationData()
    {
      return getAnalysis().getDurationData();
    }

    public String getReportFilePath()
    {
      return getAnalysis().getReportFilePath();
    }

    public List<String> getMessageLog()
    {
      return getAnalysis().getMessageLog();
    }

    /**
     * These getters go through getDataSet on every call, so they reflect whatever data set the
     * Analysis returns at that moment.
     */
    public SampleStatistics getSampleStatistics()
    {
      return getAnalysis().getDataSet().getSampleStatistics();
    }

    public FrequencyCurve getSampleFrequencyCurve()
    {
      return getAnalysis().getDataSet().getSampleFrequencyCurve();
    }

    public FrequencyCurve getUserFrequencyCurve()
    {
      return getAnalysis().getDataSet().getUserStatsFrequencyCurve();
    }

    /**
     * Returns the same curve as getUserSpecifiedFrequencyCurve.
     */
    public FrequencyCurve getGraphicalFrequencyCurve()
    {
      return getUserSpecifiedFrequencyCurve();
    }

    public FrequencyCurve getUserSpecifiedFrequencyCurve()
    {
      return getAnalysis().getDataSet().getUserSpecifiedFrequencyCurve();
    }

    public FrequencyCurve getUserSpecifiedLogScaleFrequencyCurve()
    {
      return getAnalysis().getDataSet().getUserSpecifiedLogScaleFrequencyCurve();
    }

    public FrequencyCurve getInterpolatedFrequencyCurve()
    {
      return getAnalysis().getDataSet().getInterpolatedFrequencyCurve();
    }


    /**
     * Null or empty text yields -Float.MAX_VALUE, widened to double (about -3.4e38), instead of
     * reaching RMAIO.parseDouble.
     */
    static double parseDouble( String string )
    {
      if (string == null || string.length() == 0)
        return -Float.MAX_VALUE;
      return RMAIO.parseDouble(string);
    }

    /**
     * Null or empty text yields Integer.MIN_VALUE instead of reaching RMAIO.parseInt.
     */
    static int parseInt( String string )
    {
      if (string == null || string.length() == 0)
        return Integer.MIN_VALUE;
      return RMAIO.parseInt(string);
    }

    /**
     * Rejects the empty path that getResultFilePath returns when nothing was set, and turns a file
     * that can't be opened for writing into a GfaException formatted with the path.
     */
    private OutputStream openOutputStream(String filePath)
        throws GfaException {
      if (filePath == null || filePath.length() == 0)
        throw new GfaException(B17bI18n.getI18n("B17b.Error.XMLFileNotSet").getText());

      OutputStream out;
      try {
        File file = new File(filePath);
        FileOutputStream outputStream = new FileOutputStream(file);
        out = outputStream;
      } catch (FileNotFoundException e) {
        throw new GfaException(B17bI18n.getI18n("B17b.Error.XMLWrite").format(filePath));
      }

      out = new BufferedOutputStream(out);
      return out;
    }

}
