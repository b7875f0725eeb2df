/*
 * Stand-in for QuickTime for Java (quicktime.*), Apple's QuickTime renderer, which can't be had
 * here. It plays nothing and draws nothing: with the called members only, it keeps a movie's time,
 * duration, rate and volume, and a QuickTime VR movie's nodes, field of view and hot spots, so
 * that the players (QuickTimeMediaPlayer, QuickTimeMediaPlayerDEP) and QtvrRemoteControl run.
 */
package quicktime.std.movies;

import java.nio.ByteBuffer;

/** The data of a leaf atom, read big-endian */
public class AtomData
{
	private byte[] data;

	AtomData(byte[] data)
	{
		this.data = data;
	}

	public String getCString(int offset)
	{
		int end = offset;
		while (end < data.length && data[end] != 0)
			end++;
		return new String(data, offset, end - offset);
	}

	public String getPString(int offset)
	{
		return new String(data, offset + 1, data[offset] & 0xff);
	}

	public short getShort(int offset) { return ByteBuffer.wrap(data).getShort(offset); }
	public int getInt(int offset) { return ByteBuffer.wrap(data).getInt(offset); }
	public long getLong(int offset) { return ByteBuffer.wrap(data).getLong(offset); }
	public float getFloat(int offset) { return ByteBuffer.wrap(data).getFloat(offset); }
	public double getDouble(int offset) { return ByteBuffer.wrap(data).getDouble(offset); }
}
