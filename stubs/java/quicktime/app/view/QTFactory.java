/*
 * Stand-in for QuickTime for Java (quicktime.*), Apple's QuickTime renderer, which can't be had
 * here. It plays nothing and draws nothing: with the called members only, it keeps a movie's time,
 * duration, rate and volume, and a QuickTime VR movie's nodes, field of view and hot spots, so
 * that the players (QuickTimeMediaPlayer, QuickTimeMediaPlayerDEP) and QtvrRemoteControl run.
 */
package quicktime.app.view;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import quicktime.QTException;
import quicktime.std.movies.MovieController;

public class QTFactory
{
	/** A blank component of 320 by 240 in the controller's place */
	public static QTComponent makeQTComponent(MovieController controller) throws QTException
	{
		final Canvas canvas = new Canvas();
		canvas.setBackground(Color.darkGray);
		canvas.setPreferredSize(new Dimension(320, 240));
		controller.setComponent(canvas);
		return new QTComponent()
		{
			public Component asComponent()
			{
				return canvas;
			}
		};
	}
}
