/*
 * Feeds the text lines of a tcpdump capture to TcpdumpTableModel and checks that packets group
 * into one row per conversation. The four-packet TCP exchange, the single UDP packet and the ICMP
 * echo pair give three rows. The checks cover protocol, packet count, bytes each way, first and
 * last flags, time in seconds of the day, ports and addresses. A second read goes through a stream
 * whose available() always returns 0 and must still find all three rows.
 */
package com.daltevex.data.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * The text output of tcpdump, one row for each conversation.
 */
class TcpdumpTableModelTest {

    @Test
    void groupsPacketsIntoConversations() throws Exception {
        final String capture = "12:00:00.000100 10.0.0.1.1234 > 10.0.0.2.80: S 0:0(0) win 512\n"
                + "12:00:00.000200 10.0.0.2.80 > 10.0.0.1.1234: S 0:0(0) ack 1 win 512\n"
                + "12:00:00.000300 10.0.0.1.1234 > 10.0.0.2.80: P 1:101(100) ack 1 win 512\n"
                + "12:00:00.000400 10.0.0.2.80 > 10.0.0.1.1234: P 1:51(50) ack 101 win 512\n"
                + "12:00:01.000000 10.0.0.3.53 > 10.0.0.1.1025: udp 45\n"
                + "12:00:02.500000 10.0.0.1 > 10.0.0.4: icmp: echo request\n"
                + "12:00:02.600000 10.0.0.4 > 10.0.0.1: icmp: echo reply\n";
        // The capture is given as US-ASCII bytes behind a buffer, as the model would get it from a
        // file.
        final TcpdumpTableModel table = new TcpdumpTableModel(new BufferedInputStream(new ByteArrayInputStream(capture.getBytes(StandardCharsets.US_ASCII))));
        assertEquals(3, table.getRowCount());

        assertEquals("tcp", table.getValueAt(0, 8));
        assertEquals(4, table.getValueAt(0, 9));
        assertEquals(100L, table.getValueAt(0, 11));
        assertEquals(50L, table.getValueAt(0, 12));
        assertEquals("S", table.getValueAt(0, 14));
        assertEquals("P", table.getValueAt(0, 15));
        // 12:00:00 is 12 × 3600 = 43200 seconds, so subtracting it leaves 0.0004, the time of the
        // fourth packet, within 1e-9.
        assertEquals(0.0004, ((Number) table.getValueAt(0, 3)).doubleValue() - 43200, 1e-9);

        // The bytes of a conversation's first packet count
        assertEquals("udp", table.getValueAt(1, 8));
        assertEquals(45L, table.getValueAt(1, 10));
        assertEquals(53, table.getValueAt(1, 5));

        // A source without a port is ICMP
        assertEquals("icmp", table.getValueAt(2, 8));
        assertEquals(2, table.getValueAt(2, 9));
        assertEquals((10L << 24) + 4, ((Number) table.getValueAt(2, 6)).longValue());
        assertEquals("10.0.0.1", table.getValueAt(2, 4).toString());
        assertEquals("10.0.0.4", table.getValueAt(2, 6).toString());

        // A stream that has nothing ready before its data arrives, as one from a URL, is read to its end
        final TcpdumpTableModel fromNetwork = new TcpdumpTableModel(new BufferedInputStream(new FilterInputStream(
                new ByteArrayInputStream(capture.getBytes(StandardCharsets.US_ASCII))) {
            @Override
            public int available() {
                return 0;
            }
        }));
        assertEquals(3, fromNetwork.getRowCount());
    }
}
