// Stand-in for the simulation host's schematic editor: the name of a condition's schematic, with its condition and stream alignment; shown when made.
package hec2.wat.editors;

import hec2.wat.model.SchematicManager;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** OK names the schematic as typed and writes its file. */
public class SchematicManagerEditor extends JDialog
{
	public SchematicManagerEditor(Frame owner, SchematicManager schematic)
	{
		super(owner, "Schematic - " + schematic.getName(), false);
		JTextField name = new JTextField(schematic.getName(), 24);
		JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
		form.add(new JLabel("Name:"));
		form.add(name);
		form.add(new JLabel("Condition:"));
		form.add(new JLabel(schematic.getCondition() == null ? "" : schematic.getCondition().getName()));
		form.add(new JLabel("Stream alignment:"));
		form.add(new JLabel(schematic.getAlignment() == null ? "(none)" : schematic.getAlignment().getName()));
		getContentPane().add(form, BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		JButton ok = new JButton("OK");
		ok.addActionListener(e ->
		{
			schematic.setName(name.getText().trim());
			schematic.saveData(schematic.getFile());
			dispose();
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> dispose());
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
		setVisible(true);
	}
}
