package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import rma.swing.EnabledJPanel;

public class HsHydroArtPanel extends EnabledJPanel {
	
	private static final long serialVersionUID = 2770188629617361118L;
	
	private HsHydroArtTabbedPane _artfPanel;
	
	public HsHydroArtPanel(){
		super();
		// The tabbed pane must be created here, because fillPanel, display and savePanel use it
		// without a null check.
		this.initControls();
		this.addListeners();
	}
	
	private void addListeners(){
	}
	
	private void initControls(){
		this.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		
		_artfPanel = new HsHydroArtTabbedPane();
		_artfPanel.setBackground(Color.WHITE);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weighty = 1.0;
		gbc.weightx = 1.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		this.add(_artfPanel, gbc);
	}
	
	/**
	 * Fill the editing panel with a hydrograph alternative.
	 * 
	 * @param hydroAlt The hydrograph alternative to fill, a new one if null
	 */
	public void fillPanel(HsHydrographAlt hydroAlt){
		HsHydrographAlt hAlt = hydroAlt;
		if(hAlt == null)
			hAlt = new HsHydrographAlt();	
		
		_artfPanel.fillPanel(hAlt);
	}
	
	/**
	 * Display the tabbed pane for the given sampling type.
	 * @param type the sampling type
	 */
	public void display(HydrologicSamplingAlt.HsTypeEnum type){		
		_artfPanel.display(type);
	}
	
	public boolean savePanel(HsHydrographAlt hydroAlt){
		if(hydroAlt == null)
			return false;
		// A null alternative is rejected here without reaching the tabbed pane.
		return _artfPanel.savePanel(hydroAlt);
		
	}

	/**
	 * @return the _artfPanel
	 */
	public HsHydroArtTabbedPane getArtTabbedPane() {
		return _artfPanel;
	}
}
