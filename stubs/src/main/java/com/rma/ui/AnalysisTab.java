// Stand-in for the framework's analysis tab beside the project tree (the statistics program uses none).
package com.rma.ui;

import javax.swing.JPanel;

public class AnalysisTab extends JPanel
{
}
