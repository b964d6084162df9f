package com.daltevex.data.type.series;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Series maps an index to a sorted set of unique values.
 * 
 */
public final class IndexSeries<T> implements Series<T> {

	private final SortedSet<T> uniqueValues;
	private List<T> sortedValues;
	private final Class<? extends T> type;

	public IndexSeries(final Series<T> series) {
		this.type = series.getType();
		uniqueValues = new TreeSet<T>();
		add(series);
	}

	public void add(final Series<T> series) {
		for (int row = 0; row < series.getItemCount(); row++) {
			uniqueValues.add(series.getValue(row));
		}
		// Rebuilds the indexed list from the sorted unique values
		sortedValues = new ArrayList<T>(uniqueValues);
	}

	public Class<? extends T> getType() {
		return type;
	}

	public T getValue(final int index) {
		return sortedValues.get(index);
	}

	public int getItemCount() {
		return uniqueValues.size();
	}

	/**
	 * Return the index of the given element in this series. -1 is returned if
	 * <code>o</code> is not in the set.
	 * 
	 * @param o the query object to search for.
	 * @return the index of <code>o</code>, or -1 if it is not in the set.
	 */
	public int getIndex(final T o) {

		return sortedValues.indexOf(o);
	}

	public int getValueCount() {
		return sortedValues.size();
	}

    public Object getMin() {
        return uniqueValues.first();
    }

    public Object getMax() {
        return uniqueValues.last();
    }

    public boolean contains(final T o) {
		return uniqueValues.contains(o);
	}

	public List<T> getValueList() {
		return sortedValues;
	}
}
