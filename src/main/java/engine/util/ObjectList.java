/*
 * Wraps an ArrayList of PointE behind add, indexed get and remove, size and iteration, so callers
 * see only these operations. The iterator is the backing list's own, so removing through this list
 * during a for-each loop may throw ConcurrentModificationException.
 */
package engine.util;

import com.belvolix.plunge.PointE;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The list GameSimulation keeps its points in: indexed access, removal by index, and iteration.
 */
public final class ObjectList implements Iterable<PointE> {
	private final ArrayList<PointE> items;

	public ObjectList() {
		this(10);
	}

	public ObjectList(int capacity) {
		items = new ArrayList<PointE>(capacity);
	}

	public void add(PointE p) {
		items.add(p);
	}

	public PointE get(int index) {
		return items.get(index);
	}

	/**
	 * Later elements shift down by one, so a caller removing while counting up must not advance
	 * past the item that moved into this index.
	 */
	public PointE remove(int index) {
		return items.remove(index);
	}

	public int size() {
		return items.size();
	}

	@Override
	public Iterator<PointE> iterator() {
		return items.iterator();
	}
}
