/*
 * Stand-in for QuickTime for Java (quicktime.*), Apple's QuickTime renderer, which can't be had
 * here. It plays nothing and draws nothing: with the called members only, it keeps a movie's time,
 * duration, rate and volume, and a QuickTime VR movie's nodes, field of view and hot spots, so
 * that the players (QuickTimeMediaPlayer, QuickTimeMediaPlayerDEP) and QtvrRemoteControl run.
 */
package quicktime.std.movies;

import java.nio.ByteBuffer;
import java.util.Vector;

import quicktime.std.StdQTException;

/**
 * A tree of QT atoms, read from a sequence of QT atoms (each: size, type, ID, 2 reserved bytes,
 * child count, 4 reserved bytes, then its children or, with none, its data). A container may be a
 * view of one of another's atoms, which is then its root.
 */
public class AtomContainer
{
	/** of int[] {type, id, parent}; index 0 is the root */
	private Vector atoms;
	private Vector data;
	private int root;

	public AtomContainer(byte[] bytes)
	{
		atoms = new Vector();
		data = new Vector();
		atoms.add(new int[] {0, 1, -1});
		data.add(null);
		read(ByteBuffer.wrap(bytes), bytes.length, 0);
	}

	private AtomContainer(AtomContainer of, int root)
	{
		atoms = of.atoms;
		data = of.data;
		this.root = root;
	}

	private void read(ByteBuffer in, int end, int parent)
	{
		while (in.position() + 20 <= end)
		{
			int start = in.position();
			int size = in.getInt();
			int type = in.getInt();
			int id = in.getInt();
			in.getShort();
			int children = in.getShort();
			in.getInt();
			int index = atoms.size();
			atoms.add(new int[] {type, id, parent});
			if (children > 0)
			{
				data.add(null);
				read(in, start + size, index);
			}
			else
			{
				byte[] leaf = new byte[size - 20];
				in.get(leaf);
				data.add(leaf);
			}
			in.position(start + size);
		}
	}

	private int index(Atom atom)
	{
		return (atom.index == 0) ? root : atom.index;
	}

	/** A container of the atom and what is under it */
	public AtomContainer view(Atom atom)
	{
		return new AtomContainer(this, index(atom));
	}

	/** The child after the current one (the first for new Atom(0)), or null */
	public Atom nextChildAnyType(Atom parent, Atom current)
	{
		int from = (current.index == 0) ? 1 : current.index + 1;
		for (int i = from; i < atoms.size(); i++)
		{
			if (((int[])atoms.get(i))[2] == index(parent))
				return new Atom(i);
		}
		return null;
	}

	/** The child of the type with the ID, or null */
	public Atom findChildByID_Atom(Atom parent, int type, int id)
	{
		for (Atom child = nextChildAnyType(parent, new Atom(0)); child != null; child = nextChildAnyType(parent, child))
		{
			if (getAtomType(child) == type && getAtomID(child) == id)
				return child;
		}
		return null;
	}

	public int getAtomType(Atom atom)
	{
		return ((int[])atoms.get(index(atom)))[0];
	}

	public int getAtomID(Atom atom)
	{
		return ((int[])atoms.get(index(atom)))[1];
	}

	/** The data of a leaf atom; an atom with children has none */
	public AtomData getAtomData(Atom atom) throws StdQTException
	{
		byte[] leaf = (byte[])data.get(index(atom));
		if (leaf == null)
			throw new StdQTException(-2002);
		return new AtomData(leaf);
	}
}
