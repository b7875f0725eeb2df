// Stands in for javax.media.jai.TileCache (Java Advanced Imaging, not served). ImageIO and AWT
// keep no tiles, so it only holds the memory capacity callers set.
package javax.media.jai;

public class TileCache
{
	private long memoryCapacity;

	public void setMemoryCapacity(long memoryCapacity)
	{
		this.memoryCapacity = memoryCapacity;
	}
}
