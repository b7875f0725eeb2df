/*
 * Installs the Luna look and feel, then checks that combo boxes get its UI class and that a
 * checked box paints in the theme's colours. The look and feel and the Metal theme are global, so
 * the finally block restores the Ocean theme and the previous look and feel for later tests.
 */
package com.talrabex.insight.client.lunametal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talrabex.insight.client.CollectionConfiguration;

import java.awt.image.BufferedImage;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.OceanTheme;

import org.junit.Test;

public class LunaMetalLookAndFeelTest
{
	@Test
	public void installedLookPaintsWithTheLunaTheme() throws Exception
	{
		LookAndFeel previous = UIManager.getLookAndFeel();
		try
		{
			LunaMetalLookAndFeel.setLookAndFeel();
			assertTrue(new JComboBox().getUI() instanceof LunaMetalComboBoxUI);

			// a checked box: Luna's icon draws its border and check in the theme's highlight colour
			JCheckBox box = new JCheckBox("Luna", true);
			box.setSize(box.getPreferredSize());
			BufferedImage image = new BufferedImage(box.getWidth(), box.getHeight(), BufferedImage.TYPE_INT_RGB);
			box.paint(image.getGraphics());
			// Counts pixels exactly equal to the highlight colour; more than 20 shows the border
			// and check were drawn in it.
			int highlight = 0;
			for (int x = 0; x < image.getWidth(); x++)
				for (int y = 0; y < image.getHeight(); y++)
					if (image.getRGB(x, y) == CollectionConfiguration.HIGHLIGHT_COLOR.getRGB()) highlight++;
			assertTrue(highlight > 20);
			// The top-right pixel, away from the icon and the text, must show the background
			// colour.
			assertEquals(CollectionConfiguration.BACKGROUND_COLOR.getRGB(), image.getRGB(image.getWidth() - 1, 0));
		}
		finally
		{
			// Reset before the look and feel: the theme is static in MetalLookAndFeel and would
			// otherwise stay Luna's.
			MetalLookAndFeel.setCurrentTheme(new OceanTheme());
			UIManager.setLookAndFeel(previous);
		}
	}
}
