// Stand-in for the framework's look and feel setting: the platform's own look and feel.
package com.rma.client;

import javax.swing.UIManager;

public class LookAndFeel
{
	public static void setLookAndFeel()
	{
		try
		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e)
		{
			System.out.println("LookAndFeel: " + e);
		}
	}
}
