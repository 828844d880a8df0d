// Stand-in for the reservoir model's import of alternatives: copies alternatives of another workspace into the open one.
package hec.rss.client;

import hec.client.ClientApp;
import hec.model.TSRecord;
import hec.rss.model.RssAlt;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import rma.util.RMAIO;

/**
 * Workspace... picks another workspace's file; its alternatives are listed; Import copies those
 * chosen into the open workspace's rss folder, with their networks and the DSS files their inputs
 * read (to the same place in the workspace), each file not there yet.
 */
public class ImportAlternativeDialog extends JDialog
{
	private final DefaultListModel<File> _alts = new DefaultListModel<>();
	private final JList<File> _list = new JList<>(_alts);
	private File _from;

	public ImportAlternativeDialog(Frame owner, boolean modal)
	{
		super(owner, "Import Alternatives", modal);
		JButton choose = new JButton("Workspace...");
		choose.addActionListener(e ->
		{
			JFileChooser chooser = new JFileChooser();
			chooser.setFileFilter(new FileNameExtensionFilter("Workspaces (*.wksp)", "wksp"));
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
				setWorkspace(chooser.getSelectedFile());
		});
		JButton importButton = new JButton("Import");
		importButton.addActionListener(e ->
		{
			int n = importAlternatives(_list.getSelectedValuesList());
			JOptionPane.showMessageDialog(this, n + " alternative(s) imported.");
		});
		JButton close = new JButton("Close");
		close.addActionListener(e -> dispose());
		JPanel buttons = new JPanel();
		buttons.add(choose);
		buttons.add(importButton);
		buttons.add(close);
		getContentPane().add(new JScrollPane(_list), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(420, 300);
		setLocationRelativeTo(owner);
	}

	/** Lists the alternatives of the workspace of the file. */
	public void setWorkspace(File wkspFile)
	{
		_from = wkspFile.getAbsoluteFile().getParentFile();
		_alts.clear();
		File[] files = new File(_from, "rss").listFiles((d, n) -> n.endsWith(".rssalt"));
		for (int i = 0; files != null && i < files.length; i++)
			_alts.addElement(files[i]);
	}

	/** Copies the alternatives' files into the open workspace; the number imported. */
	public int importAlternatives(List<File> alts)
	{
		if (ClientApp.Workspace() == null || _from == null)
			return 0;
		File to = new File(ClientApp.Workspace().getWorkspacePath());
		int n = 0;
		for (File altFile : alts)
		{
			RssAlt alt = new RssAlt();
			if (!alt.readFile(new hec.io.Identifier(altFile.getPath())))
				continue;
			copy(altFile, new File(to, "rss/" + altFile.getName()));
			if (alt.getNetworkName() != null)
				copy(new File(altFile.getParentFile(), alt.getNetworkName()), new File(to, "rss/" + alt.getNetworkName()));
			for (TSRecord r : alt.getInputTSDataSet().getTSRecords())
				if (r.getDSSFilename() != null && !RMAIO.isFullPath(r.getDSSFilename()))
					copy(new File(_from, r.getDSSFilename()), new File(to, r.getDSSFilename()));
			n++;
		}
		((hec.server.RmiWorkspaceImpl) ClientApp.Workspace().getData()).updateWorkspace();
		return n;
	}

	private static void copy(File from, File to)
	{
		try
		{
			if (from.isFile() && !to.exists())
			{
				to.getParentFile().mkdirs();
				Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		catch (IOException e)
		{
			System.out.println("ImportAlternativeDialog:" + e);
		}
	}
}
