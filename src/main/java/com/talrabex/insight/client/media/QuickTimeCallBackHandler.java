/*
 * Events handed in by other threads wait in a Vector, and this low-priority worker thread passes
 * them one at a time, in arrival order, to the listener given at construction; callers start the
 * thread, add events, and call stopHandler to end the loop.
 */
package com.talrabex.insight.client.media;

import com.talrabex.insight.server.Debug;

import java.util.Vector;

/**
 * Queues QuickTime callback events and executes them on its own thread.
 */
public class QuickTimeCallBackHandler extends Thread
{
	QtvrListener qtvrListener = null;
	Vector eventQueue = new Vector();
	boolean keepGoing = true;

	public QuickTimeCallBackHandler(QtvrListener listener)
	{
		super("QTCallBackHandler");
		setPriority(Thread.MIN_PRIORITY);
		this.qtvrListener = listener;
	}

	public void run()
	{
		QuickTimeCallBackEvent currentEvent = null;

		while(keepGoing)
		{
			try
			{
				// Polls every 100 ms and handles at most one event per pass, so a backlog of ten
				// events takes about a second to drain.
				sleep(100);

				if(!eventQueue.isEmpty())
				{
					currentEvent = (QuickTimeCallBackEvent) eventQueue.firstElement();
					if(currentEvent != null)
					{
						eventQueue.removeElementAt(0);
						currentEvent.execute(qtvrListener);
					}
				}
			}
			catch(Exception e)
			{
				Debug.debugOut("Exception in QuickTimeCallBackHandler.run(): " + e);
			}
		}
	}

	public void addEvent(QuickTimeCallBackEvent event)
	{
		eventQueue.addElement(event);
	}

	public void stopHandler()
	{
		keepGoing = false;
	}
}
