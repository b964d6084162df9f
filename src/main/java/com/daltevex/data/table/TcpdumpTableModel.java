/*
 * Parses text lines of tcpdump-style packet output and groups the packets into conversations, one
 * table row each. For each line the constructor reads, in order, a timestamp, a source, a ">"
 * token, a destination with a trailing colon, and a protocol-dependent field. From these it builds
 * an ICMP, UDP or TCP flow record. Records are grouped through a map whose key equality ignores
 * direction, so packets A to B and B to A of the same flow class reach the same Conversation.
 * Conversations keep first-seen order, and getValueAt derives the 16 columns from each
 * conversation's first and last flow and its running counters.
 */
package com.daltevex.data.table;

import com.daltevex.data.type.StringDouble;
import com.daltevex.data.type.StringLong;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class TcpdumpTableModel extends AbstractTableModel {
    private static final Pattern addressPattern = Pattern.compile("^\\s*(.*?).(\\d+)\\s*$");
    /**
     * Matches sequence tokens such as "1:101(100)"; group 3 is the number inside the parentheses,
     * here 100, and it is used as the packet's byte count.
     */
    private static final Pattern windowPattern = Pattern.compile("(\\d+):(\\d+).(\\d+)\\)");
    /**
     * Timestamp of the form hours:minutes:seconds.fraction, for example "08:15:30.250000".
     */
    private static final Pattern timePattern = Pattern.compile("(\\d+):(\\d+):(\\d+).(\\d+)");
    private List<Conversation> conversations = new ArrayList<Conversation>();

    public TcpdumpTableModel(BufferedInputStream inputStream) throws IOException {
        final Map<FlowRecord, Conversation> conversationMap = new HashMap<FlowRecord, Conversation>();

        final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        while ((line = reader.readLine()) != null) {

            final Scanner scanner = new Scanner(line);
            final String timeString = scanner.next();
            final Matcher timeMatcher = timePattern.matcher(timeString);
            StringDouble time = null;
            if (timeMatcher.matches()) {
                final double h = Integer.parseInt(timeMatcher.group(1));
                final double m = Integer.parseInt(timeMatcher.group(2));
                final double s = Integer.parseInt(timeMatcher.group(3));
                final double mus = Integer.parseInt(timeMatcher.group(4));
              // The fraction is divided by one million, so it is read as microseconds;
              // "08:15:30.250000" gives 28800 + 900 + 30 + 0.25 = 29730.25 seconds, kept together
              // with the original text.
              time = new StringDouble(3600 * h + 60 * m + s + mus/1000000, timeString);
            } else {
                // On a mismatch time stays null, and the flow is still built with a null start.
                System.err.println("Couldn't parse time " + timeString);
            }

            final String source = scanner.next();
            // skip the ">" separator
            scanner.next();
            final String destinationColon = scanner.next();
            // Drops the trailing colon, turning "10.0.0.2.53:" into "10.0.0.2.53".
            final String destination = destinationColon.substring(0, destinationColon.length()-1);
            final String flag = scanner.next();

            FlowRecord flowRecord;
            // A source with exactly four dot-separated parts, or one ending in a dot, carries no
            // port and is taken as ICMP; an IPv4 source with a port splits into five parts.
            if (source.endsWith(".") || source.split("\\.").length == 4) {
                flowRecord = new IcmpFlow(source,destination,time);
            } else if ("udp".equals(flag)) {
                // For UDP, the token after "udp" is read as the byte count; a non-integer there
                // throws InputMismatchException and ends the constructor.
                int bytes = scanner.nextInt();
                flowRecord = new UdpFlow(source, destination, time, bytes);
            } else {
                int bytes = 0;
                final String windowFlag = scanner.next();
                // An "ack" token leaves bytes at 0; any other token contributes bytes only when it
                // matches windowPattern.
                if (!"ack".equals(windowFlag)) {
                    final Matcher windowMatcher = windowPattern.matcher(windowFlag);
                    if (windowMatcher.matches()) {
                        bytes = Integer.parseInt(windowMatcher.group(3));
                    } else {
                        System.out.println(windowFlag + " does not match. flag = " + flag);
                    }
                }


                int urgent = -1;
                // Drains the remaining tokens, stepping over "win" and its number; none of them
                // affect the flow record.
                while (scanner.hasNext()) {
                    if (scanner.hasNext("win")) {
                        scanner.next();
                        scanner.nextInt();
                    } else {
                        scanner.next();
                    }
                }
                String flagString;
                // The flag is kept only when it is at most two characters long and does not start
                // with a digit: "S" or "P." survive, while a three-character token such as "ack"
                // becomes null.
                if (flag.length() > 2 || (flag.length() > 0 && Character.isDigit(flag.charAt(0)))) {
                    flagString = null;
                } else {
                    flagString = flag;
                }
                flowRecord = new TcpFlow(source, destination, time, bytes, flagString);
            }

            // Lookup uses direction-insensitive equality, so a reply finds the conversation opened
            // by the first packet of the pair.
            if (conversationMap.containsKey(flowRecord)) {
                Conversation conversation = conversationMap.get(flowRecord);
                conversation.addFlow(flowRecord);
                // Removing and re-inserting makes the newest flow the stored key; because it
                // equals the old key, later lookups still match.
                conversationMap.remove(flowRecord);
                conversationMap.put(flowRecord, conversation);
            } else {
                final Conversation containingConversation = new Conversation(flowRecord);
                conversationMap.put(flowRecord, containingConversation);

                // New conversations are appended, so row order follows the first packet of each
                // conversation.
                conversations.add(containingConversation);
            }
        }
        reader.close();
    }

    public String getColumnName(int column) {
        switch(column) {
            case 0: return "From";
            case 1: return "To";
            case 2: return "Start";
            case 3: return "End";
            case 4: return "src_addr";
            case 5: return "src_port";
            case 6: return "dest_addr";
            case 7: return "dest_port";
            case 8: return "type";
            case 9: return "Packets";
            case 10: return "Bytes";
            case 11: return "Sent bytes";
            case 12: return "Rcvd bytes";
            case 13: return "Direction";
            case 14: return "First Flag";
            case 15: return "Last Flag";
        }
        return null;
    }

    public Class<?> getColumnClass(int column) {
        switch(column) {
            case 0: return String.class;
            case 1: return String.class;
            case 2: return Number.class;
            case 3: return Number.class;
            case 4: return Number.class;
            case 5: return Integer.class;
            case 6: return Number.class;
            case 7: return Integer.class;
            case 8: return String.class;
            case 9: return Integer.class;
            case 10: return Long.class;
            case 11: return Long.class;
            case 12: return Long.class;
            case 13: return String.class;
            case 14: return String.class;
            case 15: return String.class;
        }
        return null;
    }

    public int getRowCount() {
        return conversations.size();
    }

    public int getColumnCount() {
        return 16;
    }

    public Object getValueAt(int row, int column) {
        Conversation conversation = conversations.get(row);
        switch(column) {
            case 0: return conversation.first.getSource();
            case 1: return conversation.first.getDestination();
            case 2: return conversation.first.getStart();
            // End is the start time of the most recently added flow, not of a separate end
            // timestamp.
            case 3: return conversation.last.getStart();
            case 4: return conversation.first.getSourceAddress();
            case 5: return conversation.first.getSourcePort();
            case 6: return conversation.first.getDestAddress();
            case 7: return conversation.first.getDestPort();
            case 8: return conversation.first.getProtocol();
            case 9: return conversation.getCount();
            // Total bytes are the sum of both directions, computed as long.
            case 10: return conversation.getSentBytes() + conversation.getRcvdBytes();
            case 11: return conversation.getSentBytes();
            case 12: return conversation.getRcvdBytes();
            case 13: return conversation.getDirection();
            case 14: return conversation.getFirstFlag();
            case 15: return conversation.getLastFlag();
        }
        return null;
    }

    /**
     * Loads a capture file from a fixed local URL, prints the row count to stderr, and shows the
     * model in a JTable whose rows can be sorted by any column.
     */
    public static void main(String[] args) {
        try {
            TableModel tableModel = new TcpdumpTableModel(new BufferedInputStream(new URL("file:/Users/user/dataset/shootout/baseline.tcpdump").openStream()));
            System.err.println(tableModel.getRowCount());

            JFrame frame = new JFrame();
            JTable table = new JTable(tableModel);
            table.setAutoCreateRowSorter(true);
            frame.getContentPane().add(new JScrollPane(table));
            frame.setSize(800, 600);
            frame.setVisible(true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Base record for one packet; its constructor parses host and port from both endpoint strings.
     * When an endpoint does not match addressPattern, its address stays null and its port stays 0.
     */
    private abstract class Flow implements FlowRecord {
        String source;
        String destination;
        Number start;
        Number sourceAddress;
        int sourcePort;

        Number destAddress;
        int destPort;

        private Flow(String source, String destination, Number start) {
            this.source = source;
            this.destination = destination;
            this.start = start;

            final Matcher sourceMatcher = addressPattern.matcher(source);
            if (sourceMatcher.matches()) {
                String address = sourceMatcher.group(1);
                int port = Integer.parseInt(sourceMatcher.group(2));
                sourceAddress = new StringLong(parseIp(address), address);
                sourcePort = port;
            }

            final Matcher destinationMatcher = addressPattern.matcher(destination);
            if (destinationMatcher.matches()) {
                String address = destinationMatcher.group(1);
                int port = Integer.parseInt(destinationMatcher.group(2));
                destAddress = new StringLong(parseIp(address), address);
                destPort = port;
            }
        }

        public String getSource() {
            return source;
        }

        public String getDestination() {
            return destination;
        }

        public Number getStart() {
            return start;
        }

        public Number getSourceAddress() {
            return sourceAddress;
        }

        public int getSourcePort() {
            return sourcePort;
        }

        public Number getDestAddress() {
            return destAddress;
        }

        public int getDestPort() {
            return destPort;
        }

        @Override
        public boolean equals(Object o) {
            // Two flows are equal when they have the same concrete class and connect the same two
            // endpoint strings in either order, so "a.1 > b.2" equals "b.2 > a.1"; start times and
            // bytes play no part.
            if (this == o) return true;
            if (!(o instanceof Flow)) return false;

            final Flow flow = (Flow) o;

            if (getClass() != o.getClass()) return false;
            if ((source.equals(flow.source))) {
                return destination.equals(flow.destination);
            } else {
                if (destination.equals(flow.source)) {
                    return source.equals(flow.destination);
                } else {
                    return false;
                }
            }

        }

        @Override
        public int hashCode() {
            // The sum of both endpoint hashes is symmetric, so swapped endpoints hash alike, as
            // equals requires.
            return source.hashCode() + destination.hashCode();
        }
    }

    private class UdpFlow extends Flow {
        private int bytes;

        private UdpFlow(String source, String destination, Number start, int bytes) {
            super(source, destination, start);
            this.bytes = bytes;
        }

        public int getBytes() {
            return bytes;
        }

        public String getProtocol() {
            return "udp";
        }
    }

    private class TcpFlow extends Flow {
        private int bytes;
        private String flag;

        private TcpFlow(String source, String destination, Number start, int bytes, String flag) {
            super(source, destination, start);
            this.bytes = bytes;
            this.flag = flag;
        }

        public int getBytes() {
            return bytes;
        }

        public String getProtocol() {
            return "tcp";
        }
    }

    private class IcmpFlow extends Flow {
        private IcmpFlow(String source, String destination, Number start) {
            super(source + (source.endsWith(".") ? "0" : ".0"), destination + ".0", start);
        }

        public String getProtocol() {
            return "icmp";
        }
    }

    /**
     * Aggregate of all flows between one endpoint pair: first is fixed at creation, last is
     * replaced on every addFlow, and the byte totals are split by the direction of first.
     */
    private class Conversation {
        private FlowRecord first;
        private FlowRecord last;
        int count;
        long sentBytes;
        long rcvdBytes;

        private Conversation(FlowRecord start) {
            this.count = 0;
            this.sentBytes = 0;
            this.rcvdBytes = 0;
            this.first = start;
            // addFlow runs after first is set, so the first packet counts as sent, count starts at
            // 1 and last starts equal to first.
            addFlow(start);
        }

        public int getCount() {
            return count;
        }

        public long getSentBytes() {
            return sentBytes;
        }

        public long getRcvdBytes() {
            return rcvdBytes;
        }

        /**
         * Classifies the conversation by whether each endpoint of its first flow starts with one
         * fixed prefix: both give "internal", only the source gives "outbound", only the
         * destination gives "inbound", and neither gives "external".
         */
        public String getDirection() {
            if (first.getSource().startsWith("1.0.256.256")) {
                if (first.getDestination().startsWith("1.0.256.256")) {
                    return "internal";
                } else {
                    return "outbound";
                }
            }

            if (first.getDestination().startsWith("1.0.256.256")) {
                return "inbound";
            }

            return "external";
        }

        public String getFirstFlag() {
            // Null for UDP and ICMP conversations, and for TCP ones whose flag was discarded while
            // parsing.
            if (first instanceof TcpFlow) {
                TcpFlow tcp = (TcpFlow)first;
                return tcp.flag;
            } else {
                return null;
            }
        }

        public String getLastFlag() {
            if (last instanceof TcpFlow) {
                TcpFlow tcp = (TcpFlow)last;
                return tcp.flag;
            } else {
                return null;
            }
        }

        /**
         * A flow counts as sent when its source text equals the first flow's source, and as
         * received otherwise; ICMP flows raise only the packet count.
         */
        public void addFlow(FlowRecord flowRecord) {
            last = flowRecord;

            if (flowRecord instanceof UdpFlow) {
                UdpFlow udpFlow = (UdpFlow) flowRecord;

                if (flowRecord.getSource().equals(first.getSource())) {
                    sentBytes += udpFlow.getBytes();
                } else {
                    rcvdBytes += udpFlow.getBytes();
                }
            } else if (flowRecord instanceof TcpFlow) {
                TcpFlow tcpFlow = (TcpFlow) flowRecord;

                if (flowRecord.getSource().equals(first.getSource())) {
                    sentBytes += tcpFlow.getBytes();
                } else {
                    rcvdBytes += tcpFlow.getBytes();
                }
            }

            count++;
        }
    }

    public static long parseIp(String ip) {
        long result = 0;
        for (String part : ip.split(Pattern.quote("."))) {
            result = (result << 8) | Long.parseLong(part);
        }
        return result;
    }

    /**
     * Common view of a parsed packet, used both as the conversation map key and by getValueAt.
     */
    private interface FlowRecord {
        public String getProtocol();
        public String getSource();
        public String getDestination();
        public Number getStart();
        public Number getSourceAddress();
        public int getSourcePort();
        public Number getDestAddress();
        public int getDestPort();
    }
}
