/*
 * Covers several time series: a regular one with a start time and step, an irregular one with
 * given times, and a composite joining the two. It also covers a series over two columns of a data
 * model and an event series that follows its events. Moving average and Savitzky-Golay smoothing
 * are checked on small hand-built inputs whose results can be worked out exactly. The last test
 * runs the SavitzkyGolay main method and compares the coefficient lines it prints.
 */
package com.daltevex.data.type.timeseries;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.daltevex.data.SimpleMutableDataModel;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * Regular, irregular, composite and event series, and their smoothing.
 */
class TimeSeriesTest {

    /**
     * Double values starting at time 1000 with a step of 10, so item i sits at 1000 + 10i.
     */
    private static RegularNumericalTimeSeries<Number> regular(Number... values) {
        RegularNumericalTimeSeries<Number> series = new RegularNumericalTimeSeries<Number>(Double.class, 1000L, 10);
        series.setValues(values);
        return series;
    }

    @Test
    void seriesTimesAndRanges() {
        RegularNumericalTimeSeries<Number> regular = regular(3.0, 1.0, 2.0);
        // 1000 + 2 × 10 = 1020, which is also the last time. The minimum of 3.0, 1.0 and 2.0 is
        // 1.0.
        assertEquals(1020, regular.getTime(2));
        assertEquals(1020, regular.getMaxTime());
        assertEquals(1.0, regular.getMinValue());

        // The times are not in order, yet the minimum and maximum are still 5 and 2000.
        IrregularNumericalTimeSeries<Number> irregular = new IrregularNumericalTimeSeries<Number>(Integer.class, new Long[] {5L, 2000L, 50L});
        irregular.setValues(new Number[] {1, 2, 3});
        assertEquals(5, irregular.getMinTime());
        assertEquals(2000, irregular.getMaxTime());

        CompositeTimeSeries<Number> composite = new CompositeTimeSeries<Number>(regular);
        composite.addTimeSeries(irregular);
        // The composite has 3 + 3 items. Index 4 is the second irregular item, at time 2000, and
        // index 5 is its third, with value 3, so items keep the order of the series added.
        assertEquals(6, composite.getItemCount());
        assertEquals(2000L, composite.getTime(4));
        assertEquals(3, composite.getValue(5));
        assertEquals(5, composite.getMinTime());
        assertEquals(2000, composite.getMaxTime());

        // an empty value cell is left out of the value range
        SimpleMutableDataModel data = new SimpleMutableDataModel(new Object[] {"Time", "Value"}, new Class[] {Long.class, Double.class});
        Object[][] rows = {{10L, 4.0}, {20L, null}, {30L, 2.5}};
        for (int row = 0; row < rows.length; row++) {
            // Each row is added empty and then filled cell by cell. The null in row 1 must not
            // count as a value.
            data.addRow(null);
            data.setObject(null, row, 0, rows[row][0]);
            data.setObject(null, row, 1, rows[row][1]);
        }
        DataModelNumericalTimeSeries fromData = new DataModelNumericalTimeSeries(data, 0, 1);
        assertEquals(2.5, fromData.getMinValue());
        assertEquals(4.0, fromData.getMaxValue());
    }

    static class Meeting extends AbstractEvent {
        Meeting(long time) {
            super(time);
        }
    }

    @Test
    void eventSeriesFollowsItsEvents() {
        EventTimeSeries<Meeting> events = new EventTimeSeries<Meeting>(Meeting.class);
        int[] changes = {0};
        events.addListener(() -> changes[0]++);
        Meeting first = new Meeting(100);
        Meeting second = new Meeting(300);
        events.addEvent(first);
        events.addEvent(second);
        // Moving the second event to 50 makes it the earliest without re-adding it, so the minimum
        // is 50 and the maximum is 100.
        second.setTime(50L);
        assertEquals(50, events.getMinTime());
        assertEquals(100, events.getMaxTime());
        events.removeEvent(first);
        assertEquals(50, events.getMaxTime());
        // Two adds, one time change and one removal each notify the listener once, for a total of
        // 4.
        assertEquals(4, changes[0]);
    }

    @Test
    void movingAverageAndSavitzkyGolaySmoothing() {
        Number[] values = new Number[9];
        for (int i = 0; i < values.length; i++) {
            // The values are i² ± 1 (1, 0, 5, 8, 17, ...), which gives the smoothing noise to
            // remove.
            values[i] = (double) (i * i) + (i % 2 == 0 ? 1 : -1);
        }
        // A half-width of 1 averages three points, leaving 9 − 2 = 7 items. The first is centred
        // on item 1 at time 1010 and averages 1, 0 and 5.
        MovingAverageTimeSeries average = new MovingAverageTimeSeries(regular(values), 1);
        assertEquals(7, average.getItemCount());
        assertEquals(1010, average.getTime(0));
        assertEquals((1 + 0 + 5) / 3.0, average.getValue(0), 1e-12);

        // a quadratic fit over five points gives a parabola back unchanged
        for (int i = 0; i < values.length; i++) {
            values[i] = (double) (i * i);
        }
        // Two points on each side leave 9 − 4 = 5 items, starting at item 2 at time 1020. A
        // quadratic fit reproduces i², so item i is (i + 2)².
        SavitzkyGolayTimeSeries smoothed = new SavitzkyGolayTimeSeries(regular(values), 2, 2);
        assertEquals(5, smoothed.getItemCount());
        assertEquals(1020, smoothed.getTime(0));
        for (int i = 0; i < smoothed.getItemCount(); i++) {
            assertEquals((i + 2) * (i + 2), smoothed.getValue(i), 1e-4);
        }
    }

    @Test
    void savitzkyGolayPrintsTheExpectedCoefficients() {
        PrintStream out = System.out;
        Locale locale = Locale.getDefault();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            // The US locale fixes the decimal format of the printed numbers. System.out and the
            // locale are restored in finally, even if main throws.
            Locale.setDefault(Locale.US);
            System.setOut(new PrintStream(printed, true));
            SavitzkyGolay.main(new String[0]);
        } finally {
            System.setOut(out);
            Locale.setDefault(locale);
        }
        String[] lines = printed.toString().split("\\R");
        int compared = 0;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].equals("Compare answer:")) {
                // Each "Compare answer:" line is followed by the expected line, which must equal
                // the line two above it, and six such pairs must be found.
                assertEquals(lines[i + 1], lines[i - 2]);
                compared++;
            }
        }
        assertEquals(6, compared);
    }
}
