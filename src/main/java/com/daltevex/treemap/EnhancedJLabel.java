/*
 * Paints its own text in place of the JLabel painting, as either one line clipped by Swing's
 * compound-label layout or several lines produced by wrap. With word wrapping and a desired size,
 * getPreferredSize calls the same wrap method, so the preferred height matches the lines that are
 * painted. Each line is placed by the label's horizontal and vertical alignment and drawn by
 * paintLine, which first lays down the chosen effect in the background color at the effect opacity
 * and then the text in the foreground color.
 */
package com.daltevex.treemap;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * A label that clips or word-wraps its text, and can set it off from what lies behind with an
 * effect painted in its background color.
 */
public class EnhancedJLabel extends JLabel {

    /**
     * How the text is set off: not at all, by a shadow one pixel down and right, or by a halo.
     */
    public enum Effect {
        None, Emphasize, Glow
    }

    /**
     * How text that is too long is shown: cut off on one line, or wrapped at word breaks.
     */
    public enum Rendering {
        Clip, WordWrap
    }

    /**
     * How a label color is adapted to its background.
     */
    public enum ContrastEnhancement {
        /**
         * Keeps the label color.
         */
        None {
            public Color adjustLabelColor(Color foreground, Color background) {
                return foreground;
            }
        },
        /**
         * Uses black on light backgrounds and white on dark ones.
         */
        BlackOrWhite {
            public Color adjustLabelColor(Color foreground, Color background) {
                // Weighted sum on a 0 to 255 scale; pure red (255, 0, 0) gives about 76, so it
                // gets white, and a gray of exactly 128 also gets white because the test is
                // strictly greater.
                final double luminance = 0.299 * background.getRed() + 0.587 * background.getGreen() + 0.114 * background.getBlue();
                return luminance > 128 ? Color.BLACK : Color.WHITE;
            }
        };

        public abstract Color adjustLabelColor(Color foreground, Color background);
    }

    private Effect effect = Effect.None;
    private Rendering rendering = Rendering.Clip;
    /**
     * Zero by default, which paints clipped text however short it gets.
     */
    private int minimumCharactersToDisplay;
    /**
     * Clamped to the range 0 to 1 when painting, so values outside it act as fully clear or fully
     * opaque.
     */
    private float effectOpacity = 1f;
    /**
     * Read only by getPreferredSize, and only when word wrapping is on.
     */
    private Dimension desiredSize;

    public void setEffect(Effect effect) {
        this.effect = effect;
    }

    public void setRendering(Rendering rendering) {
        this.rendering = rendering;
    }

    /**
     * @param minimumCharactersToDisplay the fewest characters of a clipped text worth painting
     */
    public void setMinimumCharactersToDisplay(int minimumCharactersToDisplay) {
        this.minimumCharactersToDisplay = minimumCharactersToDisplay;
    }

    public void setEffectOpacity(float effectOpacity) {
        this.effectOpacity = effectOpacity;
    }

    /**
     * @param desiredSize the size the label is given; word-wrapped text is wrapped to its width
     */
    public void setDesiredSize(Dimension desiredSize) {
        this.desiredSize = desiredSize;
    }

    @Override
    public Dimension getPreferredSize() {
        if (rendering == Rendering.WordWrap && desiredSize != null && getText() != null) {
            final Insets insets = getInsets();
            final FontMetrics metrics = getFontMetrics(getFont());
            int width = 0;
            // Wraps to the desired width less the horizontal insets; for example 3 lines of height
            // 15 with 2-pixel top and bottom insets give a preferred height of 49.
            final List<String> lines = wrap(metrics, desiredSize.width - insets.left - insets.right);
            for (String line : lines) {
                width = Math.max(width, metrics.stringWidth(line));
            }
            return new Dimension(width + insets.left + insets.right, lines.size() * metrics.getHeight() + insets.top + insets.bottom);
        }
        return super.getPreferredSize();
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The superclass painting is not called, so only the text is drawn here.
        final String text = getText();
        if (text == null || text.isEmpty()) {
            return;
        }
        final Graphics2D g2 = (Graphics2D) g;
        g2.setFont(getFont());
        final FontMetrics metrics = g2.getFontMetrics();
        final Insets insets = getInsets();
        final Rectangle area = new Rectangle(insets.left, insets.top, getWidth() - insets.left - insets.right, getHeight() - insets.top - insets.bottom);

        final List<String> lines;
        if (rendering == Rendering.WordWrap) {
            lines = wrap(metrics, area.width);
        } else {
            final Rectangle textArea = new Rectangle();
            // Fits the text into the inner area using the label's alignments; text too wide comes
            // back shortened and ending in Swing's three-dot ellipsis.
            final String clipped = SwingUtilities.layoutCompoundLabel(this, metrics, text, null, getVerticalAlignment(),
                    getHorizontalAlignment(), CENTER, TRAILING, area, new Rectangle(), textArea, 0);
            // Subtracting 3 counts the characters kept before the ellipsis; with a minimum of 4,
            // "Hel..." keeps 3 and nothing is painted.
            if (!clipped.equals(text) && clipped.length() - 3 < minimumCharactersToDisplay) {
                return;
            }
            lines = new ArrayList<String>();
            lines.add(clipped);
        }

        final int height = lines.size() * metrics.getHeight();
        int y = area.y;
        if (getVerticalAlignment() == SwingConstants.CENTER) {
            // When the lines are taller than the area the offset turns negative and the block
            // overflows the top and bottom evenly.
            y += (area.height - height) / 2;
        } else if (getVerticalAlignment() == SwingConstants.BOTTOM) {
            y += area.height - height;
        }
        for (String line : lines) {
            final int width = metrics.stringWidth(line);
            int x = area.x;
            if (getHorizontalAlignment() == SwingConstants.CENTER) {
                x += (area.width - width) / 2;
            } else if (getHorizontalAlignment() == SwingConstants.RIGHT || getHorizontalAlignment() == SwingConstants.TRAILING) {
                x += area.width - width;
            }
            // drawString places text by its baseline, so the ascent is added to the line's top.
            paintLine(g2, line, x, y + metrics.getAscent());
            y += metrics.getHeight();
        }
    }

    private void paintLine(Graphics2D g2, String line, int x, int y) {
        final Color effectColor = getBackground();
        if (effect != Effect.None && effectColor != null) {
            final Composite composite = g2.getComposite();
            // The caller's composite is saved and restored afterwards, so the foreground text is
            // drawn with it and not with the effect opacity.
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, Math.min(1f, effectOpacity))));
            g2.setColor(effectColor);
            if (effect == Effect.Emphasize) {
                g2.drawString(line, x + 1, y + 1);
            } else {
                // Draws the eight neighbouring one-pixel offsets, skipping the centre, to form a
                // halo around the glyphs.
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dy = -1; dy <= 1; dy++) {
                        if (dx != 0 || dy != 0) {
                            g2.drawString(line, x + dx, y + dy);
                        }
                    }
                }
            }
            g2.setComposite(composite);
        }
        g2.setColor(getForeground());
        g2.drawString(line, x, y);
    }

    /**
     * Breaks the text into lines no wider than the width, at spaces where it can; a word longer
     * than the width is broken where it reaches it.
     */
    private List<String> wrap(FontMetrics metrics, int width) {
        final List<String> lines = new ArrayList<String>();
        // With no usable width the whole text, newlines included, becomes one line.
        if (width <= 0) {
            lines.add(getText());
            return lines;
        }
        // The limit of -1 keeps trailing empty strings, so text ending in a newline yields a final
        // empty line.
        for (String paragraph : getText().split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ")) {
                final String candidate = line.isEmpty() ? word : line + " " + word;
                // A single-character word on an empty line is kept even if wider than the width,
                // so every line holds at least one character.
                if (metrics.stringWidth(candidate) <= width || line.isEmpty() && word.length() <= 1) {
                    line = candidate;
                    continue;
                }
                if (!line.isEmpty()) {
                    lines.add(line);
                }
                line = word;
                // Splits an over-wide word into the longest prefixes that fit, each at least one
                // character long; if 3 characters fit, "abcdefg" gives "abc" and "def", and "g"
                // stays as the current line.
                while (line.length() > 1 && metrics.stringWidth(line) > width) {
                    int end = line.length() - 1;
                    while (end > 1 && metrics.stringWidth(line.substring(0, end)) > width) {
                        end--;
                    }
                    lines.add(line.substring(0, end));
                    line = line.substring(end);
                }
            }
            // The last line of each paragraph is added even when empty, preserving blank lines.
            lines.add(line);
        }
        return lines;
    }
}
