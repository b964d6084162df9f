/*
 * Checks IMAPDataSource over IMAPS against an in-process GreenMail server with one user. The
 * user's INBOX holds three messages, and a nested folder INBOX/Projects/Archive holds one. The JVM
 * is first made to trust GreenMail's certificate through the javax.net.ssl system properties; then
 * the server starts on a free loopback port and the folders are filled. The loaded table is then
 * reduced to a map from folder name to message count. The finally block stops the server and
 * clears the trust store properties, so later tests in the same JVM see neither.
 */
package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.Store;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Folder statistics of a mailbox on GreenMail's IMAPS server on loopback, at a port other than 993.
 */
class IMAPDataSourceTest {

    @Test
    void countsTheMessagesOfEachFolder(@TempDir Path folder) throws Exception {
        // trust GreenMail's own certificate
        final Path trustStore = folder.resolve("greenmail.p12");
        // The certificate is copied out of GreenMail's class path into a temporary file because
        // javax.net.ssl.trustStore takes a file path.
        try (InputStream in = GreenMail.class.getClassLoader().getResourceAsStream("greenmail.p12")) {
            Files.copy(in, trustStore);
        }
        System.setProperty("javax.net.ssl.trustStore", trustStore.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        // dynamicPort lets GreenMail choose a free port, read back later through getPort; the
        // startup timeout is given in milliseconds.
        final ServerSetup imaps = new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAPS).dynamicPort();
        imaps.setServerStartupTimeout(30000);
        final GreenMail greenMail = new GreenMail(imaps);
        greenMail.start();
        try {
            final GreenMailUser user = greenMail.setUser("ann@mail.example", "ann", "secret");
            final Store store = greenMail.getManagers().getImapHostManager().getStore();
            final MailFolder inbox = greenMail.getManagers().getImapHostManager().getInbox(user);
            // a folder that holds only folders, and a mailbox in it
            final MailFolder archive = store.createMailbox(store.createMailbox(inbox, "Projects", false), "Archive", true);
            for (int i = 0; i < 3; i++) {
                inbox.store(GreenMailUtil.createTextEmail("ann@mail.example", "bob@mail.example", "Hello " + i, "Hi", greenMail.getImaps().getServerSetup()));
            }
            archive.store(GreenMailUtil.createTextEmail("ann@mail.example", "bob@mail.example", "Old", "Bye", greenMail.getImaps().getServerSetup()));

            final TableModel table = new IMAPDataSource("127.0.0.1", greenMail.getImaps().getPort(), "ann", "secret", "INBOX").load(null);
            final Map<String, Integer> counts = new HashMap<String, Integer>();
            for (int row = 0; row < table.getRowCount(); row++) {
                // Column 0 holds the parent path as a String array, column 1 the folder name and
                // column 2 the count as an Integer.
                counts.put(table.getValueAt(row, 1).toString(), (Integer) table.getValueAt(row, 2));
                if ("Archive".equals(table.getValueAt(row, 1))) {
                    assertArrayEquals(new String[]{"INBOX", "Projects"}, (String[]) table.getValueAt(row, 0));
                }
            }
            // INBOX's own row must be there with 3, and no other folder may appear.
            assertEquals(Map.of("INBOX", 3, "Archive", 1), counts);
        } finally {
            greenMail.stop();
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            System.clearProperty("javax.net.ssl.trustStoreType");
        }
    }
}
