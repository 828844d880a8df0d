package hec2.wat.plugin.urc.model;

import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import hec.model.RunTimeWindow;

import hec2.model.DataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.selfcontained.SelfContainedPluginAlt;
import hec2.wat.model.ComputeOptions;
import hec2.wat.plugin.urc.client.UrcMessages;
import hec2.wat.plugin.urc.compute.URCProgramException;
import hec2.wat.plugin.urc.compute.UrcCompute;
import hec2.wat.plugin.urc.util.UrcI18n;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * UrcAlt is the alternative of the Urc plugin: the input template file of the URC program. A
 * compute copies the files of the template's folder to the run directory, makes the program's
 * input file there from the template with the simulation's DSS file, F part and days, and runs
 * the program on it.
 */
public class UrcAlt extends SelfContainedPluginAlt
{
	private String _inputTemplateFile;

	public UrcAlt()
	{
	}

	public UrcAlt(String name)
	{
		super(name);
	}

	public String getInputTemplateFile()
	{
		return _inputTemplateFile;
	}

	public void setInputTemplateFile(String file)
	{
		// Compares nulls too. The same file leaves the alternative unmodified.
		if (file == null ? _inputTemplateFile == null : file.equals(_inputTemplateFile))
			return;
		_inputTemplateFile = file;
		setModified(true);
	}

	protected boolean loadDocument(Document doc)
	{
		if (doc == null)
		{
			return false;
		}
		Element root = doc.getRootElement();
		if (root == null || !"UrcAlt".equals(root.getName()))
		{
			System.out.println("loadDocument:not a Urc Alternative Document");
			return false;
		}
		XMLUtilities.loadNamedType(root, this);
		_inputTemplateFile = XMLUtilities.getChildElementAsString(root, "InputTemplateFile", null);
		return true;
	}

	public boolean saveData(RmaFile file)
	{
		if (file == null)
		{
			return false;
		}
		Element root = new Element("UrcAlt");
		XMLUtilities.saveNamedType(root, this);
		if (_inputTemplateFile != null)
		{
			root.addContent(new Element("InputTemplateFile").setText(_inputTemplateFile));
		}
		return writeXMLFile(new Document(root), file);
	}

	public boolean compute()
	{
		ComputeOptions co = getComputeOptions();
		// A missing or relative name is resolved against the working directory, and must be an
		// existing file.
		File template = _inputTemplateFile == null ? null : new File(_inputTemplateFile).getAbsoluteFile();
		if (template == null || !template.isFile())
		{
			addComputeErrorMessage(UrcI18n.getI18n(UrcMessages.COMPUTE_MSG_FAILED_TO_FIND_FILE).format(_inputTemplateFile));
			return false;
		}
		String runDir = co.getRunDirectory();
		new File(runDir).mkdirs();
		// The template's folder holds the files that the template names.
		try
		{
			// Copies only files, not folders, and replaces files of the same name in the run
			// directory.
			for (File f : template.getParentFile().listFiles())
			{
				if (f.isFile())
					Files.copy(f.toPath(), new File(runDir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		catch (IOException e)
		{
			addComputeErrorMessage(UrcI18n.getI18n(UrcMessages.COMPUTE_MSG_FAILED_TO_COPY_MODEL).format(template.getParent(), runDir));
			return false;
		}

		// Later lines of the input file replace earlier ones, so the simulation's take the place
		// of any that the template gives.
		String inputFile = template.getName().replaceFirst("\\.template$", "") + ".in";
		addComputeMessage(UrcI18n.getI18n(UrcMessages.COMPUTE_MSG_WRITING_PRE_FILE).format(new File(runDir, inputFile)));
		RunTimeWindow rtw = co.getRunTimeWindow();
		try
		{
			List<String> lines = Files.readAllLines(template.toPath());
			lines.add("dssfile=" + co.getDssFilename());
			lines.add("fpart=" + co.getFpart());
			// Both days are written in the form the URC program's start= and end= read.
			lines.add("start=" + rtw.getStartTime().date(4));
			lines.add("end=" + rtw.getEndTime().date(4));
			Files.write(new File(runDir, inputFile).toPath(), lines);
		}
		catch (IOException e)
		{
			addComputeErrorMessage(UrcI18n.getI18n(UrcMessages.COMPUTE_MSG_FAILED_TO_RUN).format(inputFile, e));
			return false;
		}

		addComputeMessage(UrcI18n.getI18n(UrcMessages.COMPUTE_MSG_RUNNING_COMMAND).format("URC inputfile=" + inputFile));
		try
		{
			// The input file name is relative, so the program reads it from the run directory.
			UrcCompute.compute(runDir, inputFile);
		}
		catch (URCProgramException e)
		{
			addComputeErrorMessage(UrcI18n.getI18n(UrcMessages.COMPUTE_MSG_FAILED_TO_RUN).format(inputFile, e.getMessage()));
			return false;
		}
		return true;
	}

	public boolean cancelCompute()
	{
		return false;
	}

	public boolean isComputable()
	{
		return true;
	}

	public int getModelCount()
	{
		return 1;
	}

	public String getLogFile()
	{
		return null;
	}

	/**
	 * Adds nothing: the URC program reads its inputs from the files that the template names.
	 */
	public void getInputDataLocations(ModelAlternative modelAlt, List<DataLocation> elems)
	{
	}

	/**
	 * None: the results are written under the names of the diagrams that the template names.
	 */
	public List<DataLocation> getOutputDataLocations(ModelAlternative modelAlt)
	{
		return new ArrayList<DataLocation>();
	}
}
