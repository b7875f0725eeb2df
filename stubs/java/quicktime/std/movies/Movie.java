/*
 * Stand-in for QuickTime for Java (quicktime.*), Apple's QuickTime renderer, which can't be had
 * here. It plays nothing and draws nothing: with the called members only, it keeps a movie's time,
 * duration, rate and volume, and a QuickTime VR movie's nodes, field of view and hot spots, so
 * that the players (QuickTimeMediaPlayer, QuickTimeMediaPlayerDEP) and QtvrRemoteControl run.
 */
package quicktime.std.movies;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Vector;

import quicktime.std.StdQTException;
import quicktime.std.movies.media.DataRef;

/**
 * A movie read from a QuickTime file: its time scale and duration ('mvhd'), its tracks by their
 * media handlers ('hdlr'), and for a QTVR track the VR world this stand-in keeps in the track's
 * 'vrwd' atom (a sequence of QT atoms: 'vrnp' holding a 'vrni' per node, which holds the node's
 * type in 'nloc' and its hot spots in 'hspa': 'hots' atoms with a 'url ' or a 'link' (node ID)).
 * Its time runs at its rate by the clock.
 */
public class Movie
{
	private int timeScale = 600;
	private int duration;
	private Vector tracks = new Vector();
	private float volume = 1.0f;
	private float rate;
	private int startTime;
	private long startMillis;

	public static Movie fromDataRef(DataRef ref, int flags) throws StdQTException
	{
		try
		{
			// QuickTime reads file://path as the local path
			String url = ref.getUrl().replaceFirst("^file://(?!/)", "file:///");
			InputStream in = new URL(url).openStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; )
				bytes.write(buffer, 0, n);
			in.close();
			Movie movie = new Movie();
			movie.read(ByteBuffer.wrap(bytes.toByteArray()), bytes.size(), null);
			if (movie.duration == 0 && movie.tracks.isEmpty())
				throw new StdQTException(-2048);
			return movie;
		}
		catch (StdQTException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new StdQTException(-43);
		}
	}

	private void read(ByteBuffer in, int end, Track track)
	{
		while (in.position() + 8 <= end)
		{
			int start = in.position();
			int size = in.getInt();
			String type = quicktime.util.QTUtils.fromOSType(in.getInt());
			if (size < 8)
				return;
			if (type.equals("moov") || type.equals("mdia"))
				read(in, start + size, track);
			else if (type.equals("trak"))
			{
				Track newTrack = new Track();
				tracks.add(newTrack);
				read(in, start + size, newTrack);
			}
			else if (type.equals("mvhd"))
			{
				boolean long64 = in.get() == 1;
				in.position(in.position() + 3 + (long64 ? 16 : 8));
				timeScale = in.getInt();
				duration = (int)(long64 ? in.getLong() : in.getInt());
			}
			else if (type.equals("hdlr") && track != null)
			{
				in.getInt();
				in.getInt();
				track.handlerType = in.getInt();
			}
			else if (type.equals("vrwd") && track != null)
			{
				byte[] world = new byte[size - 8];
				in.get(world);
				track.vrWorld = new AtomContainer(world);
			}
			in.position(start + size);
		}
	}

	public int getTimeScale() { return timeScale; }
	public int getDuration() { return duration; }
	public int maxLoadedTimeInMovie() { return duration; }
	public float getVolume() { return volume; }
	public void setVolume(float volume) { this.volume = volume; }
	public void setActive(boolean active) { }
	public void task(int maxMilliSecToUse) { }

	/** The time, run on by the clock at the rate, up to the end, where the movie stops */
	public synchronized int getTime()
	{
		if (rate == 0)
			return startTime;
		long time = startTime + (long)((System.currentTimeMillis() - startMillis) * timeScale * rate / 1000);
		if ((rate > 0 && time >= duration) || (rate < 0 && time <= 0))
		{
			setTimeValue((int)Math.max(0, Math.min(duration, time)));
			rate = 0;
		}
		return (int)Math.max(0, Math.min(duration, time));
	}

	public synchronized void setTimeValue(int time)
	{
		startTime = Math.max(0, Math.min(duration, time));
		startMillis = System.currentTimeMillis();
	}

	public void goToBeginning() { setTimeValue(0); }
	public void goToEnd() { setTimeValue(duration); }

	public synchronized float getRate() { return rate; }

	public synchronized void setRate(float rate)
	{
		setTimeValue(getTime());
		this.rate = rate;
	}

	public int getTrackCount() { return tracks.size(); }
	public Track getTrack(int index) { return (Track)tracks.get(index - 1); }

	/** The index-th track with the characteristic: 'ears' (sound) or 'eyes' (video), or null */
	public Track getIndTrackType(int index, int characteristic, int flags)
	{
		int handler = (characteristic == 1700885107) ? 0x736f756e : 0x76696465;
		for (int i = 0; i < tracks.size(); i++)
		{
			if (((Track)tracks.get(i)).handlerType == handler && --index == 0)
				return (Track)tracks.get(i);
		}
		return null;
	}

	/** The track if it is a QTVR track, or null */
	public Track getQTVRTrack(int index)
	{
		Track track = getTrack(index);
		return (track.handlerType == 0x71747672) ? track : null;
	}
}
