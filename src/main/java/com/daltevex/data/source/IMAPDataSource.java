/*
 * Builds a table of mailbox sizes from an IMAP server reached over SSL. load first has
 * getMailboxInfo connect, list the top-level folders and walk them through visitFolder.
 * visitFolder opens each folder that holds messages read-only, sums the message sizes and records
 * a FolderStats entry in the shared folderStats map, keyed by the folder's full name. load then
 * splits each key into a folder path and a mailbox name, using the hierarchy separator that
 * getMailboxInfo also captured, and returns a four-column table. Progress is reported only on
 * standard output, and any failure during load yields null.
 */
package com.daltevex.data.source;

import com.daltevex.application.ApplicationModel;
import com.daltevex.data.table.AbstractTableModel;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.util.MailSSLSocketFactory;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Pattern;

import javax.mail.Authenticator;
import javax.mail.FetchProfile;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;
import javax.swing.table.TableModel;

import nu.xom.Document;
import nu.xom.Element;

/**
 * Connection settings are fixed at construction, and each load reconnects and rebuilds the
 * statistics.
 */
public class IMAPDataSource extends AbstractDataSource {

    private final String host;
    private final int port;
    private final String user;
    private final String password;
    private final String mailboxName;
    /**
     * Filled by visitFolder during getMailboxInfo and cleared at the start of each such call, so
     * it holds only the latest scan. Keys are full folder names.
     */
    private Map<String, FolderStats> folderStats = new HashMap<>();
    /**
     * Hierarchy delimiter used to split full names. The default '.' holds only until
     * getMailboxInfo reads the server's own.
     */
    private char separator = '.';

    public IMAPDataSource(String host, int port, String user, String password, String mailboxName) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
        this.mailboxName = mailboxName;
    }

    @Override
    public TableModel load(Component parentComponent) throws IOException, SQLException {
        try {
            final List<Object[]> rows = new ArrayList<>();
            // Its results arrive through folderStats and separator, not through the return value.
            getMailboxInfo(null, host, user, password);
            // Rows follow the HashMap's iteration order, not the size order that getMailboxInfo
            // prints.
            for (Map.Entry<String, FolderStats> entry : folderStats.entrySet()) {
                FolderStats folderStats = entry.getValue();
                int messageCount = folderStats.messageCount;
                Long size = folderStats.size;
                System.out.println(entry.getKey() + " : " + messageCount + " : " + size);

                // Pattern.quote is needed because the separator may be a regex metacharacter such
                // as '.'. With '.', "INBOX.Work.Reports" gives folderPath ["INBOX", "Work"] and
                // mailbox "Reports", while a top-level "INBOX" gives an empty folderPath.
                String[] fullName = entry.getKey().split(Pattern.quote(String.valueOf(separator)));
                if (fullName != null && fullName.length > 0) {
                    final String[] folderPath = Arrays.copyOf(fullName, fullName.length - 1);
                    final String mailbox = fullName[fullName.length - 1];
                    rows.add(new Object[]{folderPath, mailbox, messageCount, size});
                }
            }

            // The model reads the captured rows list, and the column classes match the Object[]
            // layout built above: String[] path, String mailbox, Integer count and Long size in
            // whole MB.
            return new AbstractTableModel() {
                @Override
                public int getRowCount() {
                    return rows.size();
                }

                @Override
                public int getColumnCount() {
                    return 4;
                }

                @Override
                public Object getValueAt(int rowIndex, int columnIndex) {
                    return rows.get(rowIndex)[columnIndex];
                }

                @Override
                public String getColumnName(int column) {
                    switch (column) {
                        case 0:
                            return "Folder";
                        case 1:
                            return "Mailbox";
                        case 2:
                            return "Messages";
                        case 3:
                            return "Size";
                        default:
                            return null;
                    }
                }

                @Override
                public Class<?> getColumnClass(int columnIndex) {
                    switch (columnIndex) {
                        case 0:
                            return String[].class;
                        case 1:
                            return String.class;
                        case 2:
                            return Integer.class;
                        case 3:
                            return Long.class;
                        default:
                            return null;
                    }
                }
            };
        } catch (Exception e) {
            // Any failure, including connection or authentication errors, is printed and reaches
            // the caller as a null table.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public Document getDocument(ApplicationModel applicationModel) {
        return null;
    }

    /**
     * Saving is a no-op, so none of this source's settings are written out.
     */
    @Override
    public void save(File handle, Element documentElement) {
    }

    /**
     * Connects and lists folders matching "%". In IMAP LIST, "%" matches names only up to the next
     * hierarchy delimiter, so only top-level folders come back and visitFolder recurses below
     * them. The host comes from the argument but the port from the field, and the method returns
     * null.
     */
    public String getMailboxInfo(String theMailGroup, String theHost, String theUser, String thePass)
            throws NoSuchProviderException, MessagingException, IOException,
            GeneralSecurityException, Exception {
        String pattern = "%";

        MailSSLSocketFactory socketFactory = new MailSSLSocketFactory();

        // System.getProperties() is the JVM-wide properties object, so these mail settings remain
        // set after the call and are seen by any later Session built from it.
        Properties props = System.getProperties();
        props.put("mail.imaps.ssl.socketFactory", socketFactory);
        props.put("mail.store.protocol", "imaps");
        props.put("mail.imaps.host", theHost);
        props.put("mail.imaps.port", String.valueOf(port));


        // Get a Session object
        Session session = Session.getInstance(props,
                new CredentialsAuthenticator(theUser, thePass));
        session.setDebug(false);

        // Get a Store object
        Store store = session.getStore();

        // Connect
        store.connect();

        // Open a Folder
        Folder folder = store.getDefaultFolder();
        // Read before any folder is visited, so that load can split full names with the server's
        // delimiter.
        separator = folder.getSeparator();

        // Cleared so that stats from a previous scan, including folders removed since, don't carry
        // into this one.
        folderStats.clear();

        // Only a default folder that can hold folders is listed. Otherwise nothing is visited and
        // folderStats stays empty.
        if ((folder.getType() & Folder.HOLDS_FOLDERS) != 0) {
            Folder[] f = folder.list(pattern);
            for (int i = 0; i < f.length; i++) {
                try {
                    // A failure in one top-level folder is printed, and the remaining folders are
                    // still visited.
                    visitFolder(f[i], true, "    ");
                } catch (MessagingException e) {
                    e.printStackTrace();
                }
            }
            store.close();
        }

        // The sorted copy is used only for the console listing, with the largest folders first.
        final FolderStatsComparator comparator = new FolderStatsComparator(folderStats);
        final TreeMap<String, FolderStats> treeMap = new TreeMap<>(comparator);
        treeMap.putAll(folderStats);

        for (Map.Entry<String, FolderStats> entry : treeMap.entrySet()) {
            FolderStats folderStats = entry.getValue();
            int messageCount = folderStats.messageCount;
            Long size = folderStats.size;
            System.out.println(entry.getKey() + " : " + messageCount + " : " + size);
        }

        return null;
    }

    /**
     * Hands the fixed user name and password to JavaMail whenever the session asks for
     * authentication during connect.
     */
    private static class CredentialsAuthenticator extends Authenticator {

        String user;
        String password;

        public CredentialsAuthenticator(String user, String password) {
            this.user = user;
            this.password = password;
        }

        @Override
        protected PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(user, password);
        }
    }

    /**
     * A folder that holds only subfolders is never opened: with includeSubfolder its children are
     * visited, and then it returns early. Any other folder is opened read-only, its envelopes are
     * fetched in one batch and its details printed. Its stats are then recorded, its subfolders
     * visited, and finally it is closed. indentStr grows by four spaces per level, so the console
     * output shows the depth.
     */
    void visitFolder(Folder folder, boolean includeSubfolder, String indentStr)
            throws Exception, MessagingException {
        // The exact equality matches only a folder whose type is HOLDS_FOLDERS alone. A folder
        // that also holds messages takes the else branch.
        if (folder.getType() == Folder.HOLDS_FOLDERS) {
            if ((folder.getType() & Folder.HOLDS_FOLDERS) != 0 && includeSubfolder) {
                Folder[] f = folder.list();
                for (int i = 0; i < f.length; i++) {
                    visitFolder(f[i], includeSubfolder, indentStr + "    ");
                }
            }
            return;
        } else {
            // Always true, so the block below, which also records the folder's stats, always runs.
            boolean mailboxPropertiesAsConsoleOutput = true;
            // READ_ONLY means the scan cannot change messages or their flags.
            folder.open(Folder.READ_ONLY);
            Message[] messages = folder.getMessages();

            // the following lines improve performance, as they download a batch of message headers.
            FetchProfile fp = new FetchProfile();
            fp.add(FetchProfile.Item.ENVELOPE);
            folder.fetch(messages, fp);

            System.out.println(indentStr + "Name:      " + folder.getName());

            System.out.println(indentStr + "Full Name: " + folder.getFullName());

            System.out.println(indentStr + "URL:       " + folder.getURLName());

            if (mailboxPropertiesAsConsoleOutput) {
                if (!folder.isSubscribed()) {
                    System.out.println(indentStr + "Not Subscribed");
                }

                if ((folder.getType() & Folder.HOLDS_MESSAGES) != 0) {
                    if (folder.hasNewMessages()) {
                        System.out.println(indentStr + "Has New Messages");
                    }

                    System.out.println(indentStr + "Total Messages:  " + folder.getMessageCount());
                    System.out.println(indentStr + "New Messages:    " + folder.getNewMessageCount());
                    System.out.println(indentStr + "Unread Messages: " + folder.getUnreadMessageCount());
                }

                if ((folder.getType() & Folder.HOLDS_FOLDERS) != 0) {
                    System.out.println(indentStr + "Is Directory");
                }

                long sizeFolder = 0;

                for (Message message : messages) {
                    sizeFolder = sizeFolder + message.getSize();
                }

                // Sizes are summed in bytes as a long and then integer-divided by the bytes in one
                // MB, which truncates: 3,500,000 bytes become 3, and a folder under 1 MB records
                // 0.
                sizeFolder = sizeFolder / 1048576;

                System.out.printf(indentStr + "Folder Size in MB: %d\n", sizeFolder);

                FolderStats folderStats = new FolderStats(folder.getMessageCount(), sizeFolder);
                // The key is the full name, so it carries the whole path that load later splits
                // with the separator.
                this.folderStats.put(folder.getFullName(), folderStats);

                if (folder instanceof IMAPFolder) {
                    IMAPFolder f = (IMAPFolder) folder;
                    String[] attrs = f.getAttributes();
                    if (attrs != null && attrs.length > 0) {
                        System.out.println(indentStr + "IMAP Attributes:");
                        for (int i = 0; i < attrs.length; i++) {
                            System.out.println(indentStr + "    " + attrs[i]);
                        }
                    }
                }
            }

            System.out.println();
        }


        // Subfolders of a folder that also holds messages are visited while that folder is still
        // open.
        if ((folder.getType() & Folder.HOLDS_FOLDERS) != 0 && includeSubfolder) {
            Folder[] f = folder.list();
            for (int i = 0; i < f.length; i++) {
                visitFolder(f[i], includeSubfolder, indentStr + "    ");
            }
        }

        // false means deleted messages are not expunged when the folder closes.
        folder.close(false);

    }

    /**
     * Orders map keys by the size stored for each of them in stats, larger sizes first. Every key
     * compared must be present in stats, since a missing one yields a null FolderStats.
     */
    class FolderStatsComparator implements Comparator {
        Map stats;

        public FolderStatsComparator(Map stats) {
            this.stats = stats;
        }

        public int compare(Object o1, Object o2) {
            FolderStats stats1 = (FolderStats) stats.get(o1);
            FolderStats stats2 = (FolderStats) stats.get(o2);
            Long size1 = stats1.size;
            Long size2 = stats2.size;

            if (size1 < size2) {
                return 1;
            } else if (size1 == size2) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Per-folder numbers: the message count, and the size in whole MB as computed in visitFolder.
     */
    class FolderStats {
        int messageCount;
        Long size;

        public FolderStats(int messageCount, Long size) {
            this.messageCount = messageCount;
            this.size = size;
        }

    }

}
