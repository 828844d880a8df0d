// Stand-in for the widget library's image loader: icons and images read from the class path by their resource name.
package rma.swing;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * A name such as "Images/Open.gif" is looked up as a class path resource. A missing resource
 * gives an empty (transparent) 16 x 16 image, so the caller still has an icon to show.
 */
public class RmaImage
{
	public static ImageIcon getImageIcon(String name)
	{
		URL url = RmaImage.class.getClassLoader().getResource(name);
		if (url == null)
		{
			System.out.println("RmaImage.getImageIcon:no image " + name);
			return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
		}
		return new ImageIcon(url);
	}

	/** The image, fully loaded (the component is the observer of the load). */
	public static Image loadURLImage(Component component, String name)
	{
		ImageIcon icon = getImageIcon(name);
		icon.setImageObserver(component);
		return icon.getImage();
	}
}
