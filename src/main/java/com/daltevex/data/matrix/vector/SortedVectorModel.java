/*
 * Copies the source's available values into an array once and sorts them ascending; the vector's
 * length is the available count. The sort first moves NaNs to the end and turns negative zeros
 * into positive ones. It then quick-sorts the rest with a three-way partition, and finally uses a
 * binary search to find a zero and writes the counted negative zeros back ahead of the positive
 * zeros. Later changes to the source are not seen.
 */
package com.daltevex.data.matrix.vector;

public class SortedVectorModel extends AbstractVectorModel {

    private double[] sortedValues;
    private final VectorModel source;


    public SortedVectorModel(VectorModel vectorModel) {
        this.source = vectorModel;

        // The array is sized by a separate availability count, and the copy loop relies on the
        // source reporting the same availability on both passes.
        this.sortedValues = new double[VectorHelper.getAvailableCount(source)];
        int j =0 ;
        for (int i = 0; i < source.getRowCount(); i++) {
            if (source.isAvailable(i)) {
                sortedValues[j] = source.getDouble(i);
                j++;
            }
        }

        sort(sortedValues);
    }

    public double getDouble(int row) {
        return sortedValues[row];
    }

    public Object getName() {
        return source.getName();
    }

    public int getRowCount() {
        return sortedValues.length;
    }

    /**
     * Sorts the specified array into ascending numerical order.
     *
     * @param a the array to be sorted
     */
    private static void sort(double[] a) {
        sortRange(a, 0, a.length);
    }


    /**
     * Sorts the specified range of the array into ascending order. The range
     * extends from index "fromIndex", inclusive, to index "toIndex", exclusive.
     * NaNs are moved to the end of the range and negative zeros are placed
     * before positive zeros.
     *
     * @param value     the array to be sorted.
     * @param fromIndex the index of the first element (inclusive) to be sorted.
     * @param toIndex   the index of the last element (exclusive) to be sorted.
     */
    private static void sortRange(final double[] value, int fromIndex, int toIndex) {
        // Move NaNs to the end of the range and turn negative zeros into
        // positive zeros, counting them so they can be restored afterwards.
        long NEGATIVE_ZERO_BITS = Double.doubleToLongBits(-0.0d);

        int numNegZeros = 0;
        int i = fromIndex, n = toIndex;

        // i scans forward while n shrinks from the end. A NaN is swapped with value[n-1] and i
        // stays put, so the swapped-in value is examined next.
        while (i < n) {
            if (value[i] != value[i]) {   // NaN is only value for which this holds
                n--;
                double swapVal = value[i];
                value[i] = value[n];
                value[n] = swapVal;
            }
            else
            {
                // The comparison with 0.0 is true for both zeros, so the bit pattern singles out
                // -0.0. That value is rewritten as 0.0 and counted.
                if (value[i] == 0.0 &&
                        Double.doubleToLongBits(value[i]) == NEGATIVE_ZERO_BITS) {   // Negative zero
                    value[i] = 0.0d;
                    numNegZeros++;
                }
                i++;
            }
        }

        // We now sort the sub-array!
        quickSort(value, fromIndex, n-fromIndex);  

        // Now we restore negative zeros if necessary.
        if (numNegZeros != 0) {
            // Trace: [-0.0, 1, -0.0, NaN] becomes [0, 1, 0] plus NaN and sorts to [0, 0, 1]. The
            // search finds index 1, j walks back to -1, and two -0.0 values are written to indexes
            // 0 and 1.
            int j = binarySearch(value, 0.0d, fromIndex, n-1);
            do {
                j--;
            } while (j >= 0 && value[j] == 0.0d);
            for (int k=0; k<numNegZeros; k++)
                value[++j] = -0.0d;
        }
    }

    /**
     * Sorts the specified sub-array into ascending order.
     */
    private static void quickSort(double[] x, int off, int len) {
        // Insertion sort on smallest arrays
        if (len < 7) {
            // Each element moves left by adjacent swaps while its left neighbour is greater.
            for (int i=off; i<len+off; i++)
                for (int j=i; j>off && (x[j-1]>x[j]); j--)
                    swap(x, j, j-1);
            return;
        }

        // Choose a partition element, v
        int m = off + (len >> 1);       // Small arrays, middle element
        // Length 7 keeps the middle element, lengths 8 to 40 take the median of the first, middle
        // and last, and lengths above 40 take the median of three medians of three spaced s = len
        // / 8 apart.
        if (len > 7) {
            int l = off;
            int n = off + len - 1;
            if (len > 40) {        // Big arrays, pseudomedian of 9
                int s = len/8;
                l = medianOfThree(x, l, l+s, l+2*s);
                m = medianOfThree(x, m-s,  m, m+s);
                n = medianOfThree(x, n-2*s, n-s, n);
            }
            m = medianOfThree(x, l, m, n); // Mid-size, med of 3
        }
        double v = x[m];

        // Establish Invariant: v* (<v)* (>v)* v*
        int a = off, b = a, c = off + len - 1, d = c;
        // a and d collect elements equal to v at the left and right ends while b and c scan
        // inward. Each pass stops on an out-of-place pair and swaps it, and the loop ends when the
        // scans cross.
        while(true) {
            while (b <= c && x[b] <= v) {
                if (x[b] == v) {
                    swap(x, a++, b);
                }
                b++;
            }
            while (c >= b && x[c] >= v) {
                if (x[c] == v) {
                    swap(x, c, d--);
                }
                c--;
            }
            if (b > c) {
                break;
            }
            swap(x, b++, c--);
        }

        // Swap partition elements back to middle
        int s, n = off + len;
        // Moves the equal runs from both ends next to the split, so the middle holds every copy of
        // v and needs no further sorting. Each swap length is the smaller of the run and the
        // region it trades with.
        s = Math.min(a-off, b-a );  swapRanges(x, off, b-s, s);
        s = Math.min(d-c,   n-d-1);  swapRanges(x, b,   n-s, s);

        // Recursively sort non-partition-elements
        if ((s = b-a) > 1) {
            quickSort(x, off, s);
        }
        if ((s = d-c) > 1) {
            quickSort(x, n-s, s);
        }
    }


    /**
     * Swaps x[a] with x[b].
     */
    private static void swap(double [] x, int a, int b) {
        double t = x[a];
        x[a] = x[b];
        x[b] = t;
    }


    /**
     * Swaps x[a .. (a+n-1)] with x[b .. (b+n-1)].
     */
    private static void swapRanges(double[] x, int a, int b, int n) {
        for (int i=0; i<n; i++, a++, b++) {
            swap(x, a, b);
        }
    }


    /**
     * Returns the index of the median of the three indexed doubles.
     */
     private static int medianOfThree(double[] x, int a, int b, int c) {
        // Example: x[a] = 3, x[b] = 1, x[c] = 2 takes the second branch; 1 > 2 fails and 3 > 2
        // holds, so index c is returned.
        return (x[a] < x[b] ?
        (x[b] < x[c] ? b : x[a] < x[c] ? c : a) :
        (x[b] > x[c] ? b : x[a] > x[c] ? c : a));
    }


    /**
     * Searches the specified array of doubles for the specified value using
     * the binary search algorithm.  The range must be sorted prior to making this
     * call.
     * This method considers all NaN values to be equivalent and equal.
     *
     * @param a    the array to be searched
     * @param key  the value to be searched for
     * @param low  the lowest index of the range to be searched
     * @param high the highest index of the range to be searched
     * @return index of the search key, if it is contained in the array
     *         within the specified range;
     *         otherwise, <tt>(-(<i>insertion point</i>) - 1)</tt>.  The
     *         <i>insertion point</i> is defined as the point at which the
     *         key would be inserted into the array: the index of the first
     *         element in the range greater than the key,
     *         or <tt>high + 1</tt> if all
     *         elements in the range are less than the specified key.  Note
     *         that this guarantees that the return value will be &gt;= 0 if
     *         and only if the key is found.
     */
    private static int binarySearch(double[] a, double key, int low, int high) {
        while (low <= high) {
            int mid = (low + high) / 2;
            double midVal = a[mid];

            int cmp;
            if (midVal < key)
                cmp = -1;   // Neither val is NaN, thisVal is smaller
            else if (midVal > key)
                cmp = 1;    // Neither val is NaN, thisVal is larger
            else {
                long midBits = Double.doubleToLongBits(midVal);
                long keyBits = Double.doubleToLongBits(key);
                cmp = (midBits == keyBits ? 0 : // Values are equal
                        (midBits < keyBits ? -1 : // (-0.0, 0.0) or (!NaN, NaN)
                                1));                 // (0.0, -0.0) or (NaN, !NaN)
            }

            if (cmp < 0) {
                low = mid + 1;
            }
            else if (cmp > 0) {
                high = mid - 1;
            }
            else {
                return mid; // key found
            }
        }
        // On a miss, low is the insertion point. Searching for 2 in [1, 3] ends with low 1 and
        // returns -2.
        return -(low + 1);  // key not found.
    }
}
