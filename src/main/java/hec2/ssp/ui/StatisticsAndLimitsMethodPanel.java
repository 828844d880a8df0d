/*
 * Shows a titled pair of radio buttons in one ButtonGroup for choosing EMA_17C or METHODS_17B,
 * with EMA_17C selected when built. getStatsAndLimitsMethod reads the choice back.
 * setStatsAndLimitsMethod sets it by clicking a button, so listeners added through
 * addActionListener are notified.
 */
package hec2.ssp.ui;

import hec2.ssp.model.StatisticsAndLimitsMethod;
import hec2.ssp.util.SSPI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;

public class StatisticsAndLimitsMethodPanel extends EnabledJPanel
{
   
	private String _title;
	private JRadioButton _ema17cRadio;
	private JRadioButton _17bMethodsRadio;
	private ButtonGroup  _bg;
	
	
	public StatisticsAndLimitsMethodPanel()
   {
      super(new GridBagLayout());
      buildControls();
      
   }
	
	
	/**
    * Build the UI widgets for this panel.
    */
   protected void buildControls() {
	   _title=SSPI18n.getI18n("StatsLimitsMethodPanel.Title").getText();
	   setBorder(BorderFactory.createTitledBorder(_title));
	   
	  
	   
	   _ema17cRadio = SSPI18n.getI18n("StatsLimitsMethodPanel.Radio.Ema17c").createJRadioButton();
	   _ema17cRadio.setSelected(true);
	   // Each button is named after its enum constant's name().
	   _ema17cRadio.setName(StatisticsAndLimitsMethod.EMA_17C.name());
	   GridBagConstraints gbc = new GridBagConstraints();
	   gbc.gridx = GridBagConstraints.RELATIVE;
	   gbc.gridy = GridBagConstraints.RELATIVE;
	   // RELATIVE placement with REMAINDER width puts each button on its own row, so the two stack
	   // vertically.
	   gbc.gridwidth = GridBagConstraints.REMAINDER;
	   gbc.weightx = 0.01;
	   gbc.weighty = 0.0;
	   gbc.anchor = GridBagConstraints.NORTHWEST;
	   gbc.fill = GridBagConstraints.NONE;
	   gbc.insets = RmaInsets.INSETS5505;
       this.add(_ema17cRadio,gbc);
       
       _17bMethodsRadio = SSPI18n.getI18n("StatsLimitsMethodPanel.Radio.17bMethods").createJRadioButton();
       _17bMethodsRadio.setName(StatisticsAndLimitsMethod.METHODS_17B.name());
       gbc = new GridBagConstraints();
	   gbc.gridx = GridBagConstraints.RELATIVE;
	   gbc.gridy = GridBagConstraints.RELATIVE;
	   gbc.gridwidth = GridBagConstraints.REMAINDER;
	   gbc.weightx = 0.01;
	   gbc.weighty = 0.001;
	   gbc.anchor = GridBagConstraints.NORTHWEST;
	   gbc.fill = GridBagConstraints.NONE;
	   gbc.insets = RmaInsets.INSETS5505;
       this.add(_17bMethodsRadio,gbc);
       _bg = new ButtonGroup();
       _bg.add(_ema17cRadio);
       _bg.add(_17bMethodsRadio);
       
   }
   
   

	
	
   
   public StatisticsAndLimitsMethod getStatsAndLimitsMethod()
   {
	   // Any state other than EMA_17C selected yields METHODS_17B, including the cleared state.
	   // After setStatsAndLimitsMethod(null) clears both buttons, this getter still returns
	   // METHODS_17B.
	   if (_ema17cRadio.isSelected())
		   return StatisticsAndLimitsMethod.EMA_17C;
	   else 
		   return StatisticsAndLimitsMethod.METHODS_17B;
   }
   
   public void setStatsAndLimitsMethod(StatisticsAndLimitsMethod statsAndLimitsMethod) {
	   if (statsAndLimitsMethod == StatisticsAndLimitsMethod.METHODS_17B) {
		   // doClick(0) selects the button and fires its action listeners with no visible press
		   // delay.
		   _17bMethodsRadio.doClick(0);
	   }
	   else if (statsAndLimitsMethod == StatisticsAndLimitsMethod.EMA_17C) {
		   _ema17cRadio.doClick(0);
	   }
	   else {
		   // For null, both buttons are deselected and the group cleared; unlike the clicks above,
		   // this fires no action event.
		   _17bMethodsRadio.setSelected(false);
		   _ema17cRadio.setSelected(false);
		   _bg.clearSelection();
	   }
			  
   }
   public void addActionListener(ActionListener actionListener) {
	  // The same listener goes on both buttons, so it hears a change made through either one.
	  _17bMethodsRadio.addActionListener(actionListener);
	  _ema17cRadio.addActionListener(actionListener);
   }

}
