/*
 * Covers column views that format values, turn longs and strings into dates, or feed a tree. It
 * checks statistics matrices and the normalized, scaled and calibrated matrices derived from them,
 * column correlation with missing values, function domains, sorted vectors and quartiles. Several
 * tests share the MATRIX constant.
 */
package com.daltevex.data.matrix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.daltevex.data.SimpleMutableDataModel;
import com.daltevex.data.column.ColumnTreeModelAdapter;
import com.daltevex.data.column.FormatColumnModel;
import com.daltevex.data.column.LongDateColumnModel;
import com.daltevex.data.column.StringDateColumnModel;
import com.daltevex.data.matrix.stat.ColumnCorrelationMatrixModel;
import com.daltevex.data.matrix.stat.MinMaxMatrixModel;
import com.daltevex.data.matrix.stat.StatMatrixModel;
import com.daltevex.data.matrix.vector.QuartilesVectorModel;
import com.daltevex.data.matrix.vector.SortedVectorModel;
import com.daltevex.data.matrix.vector.VectorHelper;
import com.daltevex.data.matrix.vector.function.Ln1plusXFunction;
import com.daltevex.data.matrix.vector.function.LogFunction;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.junit.jupiter.api.Test;

/**
 * Column views, matrix transforms, statistics rows and vectors.
 */
class MatrixModelsTest {

    /**
     * Column 2 has NaN in row 3, which leaves three available values (5, 3, 1) and eleven
     * available cells in all.
     */
    private static final MatrixModel MATRIX = new SimpleMatrixModel(new double[][] {{1, 10, 5}, {2, 20, 3}, {3, 30, 1}, {6, 60, Double.NaN}});

    @Test
    void columnViewsFormatAndMakeDates() throws Exception {
        SimpleMutableDataModel data = new SimpleMutableDataModel(new Object[] {"Amount", "Seconds", "Day"}, new Class[] {Double.class, Long.class, String.class});
        data.addRow(null);
        data.setObject(null, 0, 0, 1234.5);
        data.setObject(null, 0, 1, 86400L);
        data.setObject(null, 0, 2, "2020-02-29");
        data.addRow(null);
        // Row 1 gets only a Seconds value, so its Amount and Day cells stay empty.
        data.setObject(null, 1, 1, 86400000L * 20000);

        // Fixed US symbols make 1234.5 render as 1,234.50 whatever the default locale.
        assertEquals("1,234.50", new FormatColumnModel(data.getColumnModel(0), new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US))).getObject(0));
        LongDateColumnModel dates = new LongDateColumnModel(data.getColumnModel(1));
        // 86400 becomes the Date at 86400000 ms, a thousand times larger, while 86400000 × 20000
        // below is kept as is, so the two magnitudes are read in different units.
        assertEquals(new Date(86400000L), dates.getObject(0));
        assertEquals(new Date(86400000L * 20000), dates.getObject(1));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        assertEquals(format.parse("2020-02-29"), new StringDateColumnModel(data.getColumnModel(2), format).getObject(0));
        // Row 1 has no Day, so the date view marks that cell unavailable.
        assertEquals(false, new StringDateColumnModel(data.getColumnModel(2), format).isAvailable(1));
        // a missing value shows as an empty tree node
        assertEquals("", new ColumnTreeModelAdapter(data.getColumnModel(0)).getChild(null, 1).toString());
    }

    @Test
    void normalizeScaleCalibrateAndStatistics() {
        // Row 0 holds each column's average and row 1 its deviation; for column 0 the values 1, 2,
        // 3 and 6 average 3, their squared deviations 4, 1, 0 and 9 sum to 14, and 14 / 4 = 3.5
        // gives √3.5.
        StatMatrixModel stat = new StatMatrixModel(MATRIX);
        assertEquals(3.0, stat.getDouble(0, 0));
        assertEquals(Math.sqrt(3.5), stat.getDouble(1, 0), 1e-12);
        // The NaN is skipped in column 2: count 3 and average (5 + 3 + 1) / 3 = 3.
        assertEquals(3.0, stat.getAvg(2));
        assertEquals(3.0, stat.getCount(2));

        NormalizedMatrixModel normalized = new NormalizedMatrixModel(MATRIX, stat);
        // A normalized cell is (value − average) / deviation, here (6 − 3) / √3.5 for row 3 of
        // column 0.
        assertEquals((6 - 3) / Math.sqrt(3.5), normalized.getDouble(3, 0), 1e-12);

        MinMaxMatrixModel minMax = new MinMaxMatrixModel(MATRIX);
        // Row 0 holds each column's maximum and row 1 its minimum: 60 for column 1, and 1 for
        // column 2 once the NaN is skipped.
        assertEquals(60.0, minMax.getDouble(0, 1));
        assertEquals(1.0, minMax.getDouble(1, 2));
        // Each column's minimum maps to −1 and its maximum to 1, so column 1 takes 10 to −1 and 60
        // to 1, and column 2's 3, midway between 1 and 5, maps to 0.
        ScaledMatrixModel scaled = new ScaledMatrixModel(MATRIX, minMax, -1, 1);
        assertEquals(-1.0, scaled.getDouble(0, 1));
        assertEquals(1.0, scaled.getDouble(3, 1));
        assertEquals(0.0, scaled.getDouble(1, 2));

        // the average of the eleven available cells is 141 / 11
        CalibratedMatrixModel calibrated = new CalibratedMatrixModel(MATRIX, 1.0, 1.0);
        // The cell 10 divided by that average, 141 / 11, gives 10 × 11 / 141.
        assertEquals(10 * 11 / 141.0, calibrated.getDouble(0, 1), 1e-12);
        assertEquals(false, calibrated.isAvailable(3, 2));
        // an infinite cell does not count in the average
        assertEquals(0.5, new CalibratedMatrixModel(new SimpleMatrixModel(new double[][] {{1}, {3}, {Double.POSITIVE_INFINITY}}), 1.0, 1.0).getDouble(0, 0));
    }

    @Test
    void columnCorrelation() {
        // Columns 0 and 1 rise together (1), column 2 falls as column 1 rises (−1), and a column
        // with itself gives 1.
        MatrixModel correlation = new ColumnCorrelationMatrixModel(new SimpleMatrixModel(new double[][] {{1, 10, 5}, {2, 20, 3}, {3, 30, 1}}));
        assertEquals(3, correlation.getRowCount());
        assertEquals(1.0, correlation.getDouble(0, 1), 1e-12);
        assertEquals(-1.0, correlation.getDouble(1, 2), 1e-12);
        assertEquals(1.0, correlation.getDouble(2, 2), 1e-12);

        // missing values on different rows: the three rows both columns have lie on a line
        double na = Double.NaN;
        MatrixModel missing = new ColumnCorrelationMatrixModel(new SimpleMatrixModel(new double[][] {{1, 10}, {2, 20}, {3, 30}, {na, 0}, {0, na}, {4, na}, {na, 40}}));
        assertEquals(1.0, missing.getDouble(0, 1), 1e-12);
        // Row 3 has a value only in column 0, so it forms no pair and the correlation of rows 0 to
        // 2 stays 1.
        MatrixModel shared = new ColumnCorrelationMatrixModel(new SimpleMatrixModel(new double[][] {{1, 10}, {2, 20}, {3, 30}, {10, na}}));
        assertEquals(1.0, shared.getDouble(0, 1), 1e-12);
    }

    @Test
    void functionsRefuseValuesOutsideTheirDomain() {
        // The log refuses zero and negatives; ln(1 + x) refuses −1, where 1 + x is 0, but accepts
        // −0.5.
        assertEquals(false, new LogFunction().isTransformable(0));
        assertEquals(false, new LogFunction().isTransformable(-2));
        assertEquals(true, new LogFunction().isTransformable(0.5));
        assertEquals(false, new Ln1plusXFunction().isTransformable(-1));
        assertEquals(true, new Ln1plusXFunction().isTransformable(-0.5));
    }

    @Test
    void sortedVectorsAndQuartiles() {
        Random random = new Random(7);
        double[][] values = new double[500][1];
        for (int i = 0; i < values.length; i++) {
            // Every fiftieth value is −0.0 and every third gets .5 added, mixing signed zeros,
            // repeats and fractions; Arrays.sort puts −0.0 before 0.0, so the sorted vector must
            // order them the same way.
            values[i][0] = i % 50 == 0 ? -0.0 : random.nextInt(100) - 50 + (i % 3 == 0 ? 0.5 : 0);
        }
        // The NaN must be dropped from the sorted vector, so the expected array skips index 17 and
        // holds 499 values.
        values[17][0] = Double.NaN;
        SortedVectorModel sorted = new SortedVectorModel(new SimpleMatrixModel(values).getColumnVectorModel(0));
        double[] expected = new double[values.length - 1];
        for (int i = 0, j = 0; i < values.length; i++) {
            if (i != 17) {
                expected[j++] = values[i][0];
            }
        }
        Arrays.sort(expected);
        assertArrayEquals(expected, VectorHelper.getDoubleArray(sorted));

        QuartilesVectorModel quartiles = new QuartilesVectorModel(new SimpleMatrixModel(new double[][] {{5}, {1}, {4}, {2}, {3}}).getColumnVectorModel(0));
        // For 1 to 5 the median is 3 and the quartiles are 2 and 4, and the squared deviations 4,
        // 1, 0, 1 and 4 sum to 10, so 10 / 5 gives a deviation of √2.
        assertEquals(3.0, quartiles.getMedianValue());
        assertEquals(2.0, quartiles.getLowerQuartile());
        assertEquals(4.0, quartiles.getUpperQuartile());
        assertEquals(5.0, quartiles.getHighValue());
        assertEquals(1.0, quartiles.getLowValue());
        assertEquals(Math.sqrt(2), quartiles.getStandardDeviation(), 1e-12);

        QuartilesVectorModel even = new QuartilesVectorModel(new SimpleMatrixModel(new double[][] {{4}, {1}, {3}, {2}, {100}, {0}}).getColumnVectorModel(0));
        // Sorted 0, 1, 2, 3, 4, 100: the median is (2 + 3) / 2, the lower half 0, 1, 2 has median
        // 1, and the upper half 3, 4, 100 has median 4.
        assertEquals(2.5, even.getMedianValue());
        assertEquals(1.0, even.getLowerQuartile());
        assertEquals(4.0, even.getUpperQuartile());
        assertEquals(10.0, even.getHighValue());
    }
}
