package com.daltevex.util.logging;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Central place where the library reports problems it has caught.
 */
public class Logging {
    private static final Logging instance = new Logging();

    private final Logger logger = Logger.getLogger("com.daltevex");

    public static Logging getInstance() {
        return instance;
    }

    /**
     * Logs a problem.
     *
     * @param throwable the problem
     * @return <code>true</code> if the caller should abort, <code>false</code> if it may go on
     */
    public boolean process(Throwable throwable) {
        logger.log(Level.WARNING, throwable.toString(), throwable);
        return throwable instanceof Error;
    }

    /**
     * Logs a problem and shows it to the user when there is a component to show it over.
     */
    public boolean process(Component parent, Throwable throwable) {
        if (parent != null && !GraphicsEnvironment.isHeadless()) {
            JOptionPane.showMessageDialog(parent, throwable.getLocalizedMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
        return process(throwable);
    }
}
