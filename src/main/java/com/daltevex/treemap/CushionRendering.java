/*
 * Paints tree map nodes as shaded cushions in two passes. Pass 0 fills each node's shape with the
 * model's cushion image, or with a flat cushion color for small nodes. Pass 1 gives rectangular
 * nodes a raised look by repainting a face and darker bottom and right edges. Nodes hidden by the
 * model's filter or search get the view background in pass 0 and are skipped in pass 1.
 * drawCushionImage fits the image to a node, masking it through the shape when that shape is not a
 * rectangle.
 */
package com.daltevex.treemap;

import com.jidesoft.utils.SystemInfo;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Node renderer with cushion shading.
 *
 * @param <N> the node type
 */
public class CushionRendering<N> extends AbstractRendering<N> {

    private final boolean useClip = false;

    /**
     * True only on Mac OS X with JDK 6 but not 7 or later; in that case a non-rectangular shape's
     * image is also drawn with that shape set as the clip, on top of being masked.
     */
    private final static boolean macOSClipWorkaround = SystemInfo.isMacOSX() && SystemInfo.isJdk6Above() && !SystemInfo.isJdk7Above();

    /**
     * Pass numbers other than 0 and 1 paint nothing; paintBorder draws no borders.
     */
    public void paintNode(Graphics2D g, TreeMapView<N> view, N node, int pass, Rectangle rect, Shape shape) {
        final TreeMapModel model = view.getModel();
        final Color baseColor = model.getColor(node);

        switch (pass) {
            case 0:
                if (model.getFilter().isFiltered(node) || model.getSearch().isFiltered(node)) {
                    g.setPaint(view.getBackground());
                    g.fill(shape);
                } else {
                    final BufferedImage image;
                    // Nodes of 3 pixels or less in either direction skip the image, and a null
                    // image from the model takes the same flat-color path.
                    if (rect.width > 3 && rect.height > 3) { // optimization
                        image = view.getModel().getCushionImage(node);
                    } else {
                        image = null;
                    }
                    if (image != null) {
                        drawCushionImage(g, view, image, rect, shape);
                    } else { // performance
                        g.setPaint(model.getCushionColor(node));
                        g.fill(shape);
                    }
                }
                break;

            case 1:
                if (shape instanceof Rectangle2D) { // only rectangles get the 3D sides
                    final Rectangle2D shapeMain = (Rectangle2D) shape;
                    if (!model.getFilter().isFiltered(node) && !model.getSearch().isFiltered(node)) {
                        // The face is the rectangle returned by getRenderedShape; the two polygons
                        // fill the gap between its bottom and right edges and those of the outer
                        // shape, each a quadrilateral running from face corners out to the
                        // matching outer corners.
                        final Rectangle2D face = (Rectangle2D) getRenderedShape(view, model, node, shape);

                        final Polygon bottom = new Polygon();
                        bottom.addPoint((int) face.getMinX(), (int) face.getMaxY());
                        bottom.addPoint((int) shapeMain.getX(), (int) shapeMain.getMaxY());
                        bottom.addPoint((int) shapeMain.getMaxX(), (int) shapeMain.getMaxY());
                        bottom.addPoint((int) face.getMaxX(), (int) face.getMaxY());

                        final Polygon right = new Polygon();
                        right.addPoint((int) face.getMaxX(), (int) face.getMaxY());
                        right.addPoint((int) shapeMain.getMaxX(), (int) shapeMain.getMaxY());
                        right.addPoint((int) shapeMain.getMaxX(), (int) shapeMain.getMinY());
                        right.addPoint((int) face.getMaxX(), (int) face.getMinY());

                        final BufferedImage image;
                        if (rect.width > 3 && rect.height > 3) { // optimization
                            image = view.getModel().getCushionImage(node);
                        } else {
                            image = null;
                        }
                        if (image != null) {
                            drawCushionImage(g, view, image, face.getBounds(), face);
                        } else { // performance
                            // This fallback fills the whole shape, not just the face; the edge
                            // polygons drawn next cover the rim.
                            g.setPaint(model.getCushionColor(node));
                            g.fill(shape);
                        }

                        // The bottom edge is one step darker than the base color and the right
                        // edge two steps, so the two edges differ in tone.
                        g.setColor(baseColor.darker());
                        g.fill(bottom);

                        g.setColor(baseColor.darker().darker());
                        g.fill(right);
                    }
                }
                break;
        }
    }

    /**
     * Draws the image, adapting size to the frame and shape as clip.
     *
     * @param frame the map rectangle
     * @param clip  the clip shape
     */
    private void drawCushionImage(Graphics2D g, TreeMapView<N> view, BufferedImage image, Rectangle frame, Shape clip) {
        // Rectangles need no masking: the image is stretched straight into the frame.
        if (clip instanceof Rectangle2D) {
            if (frame.width <= image.getWidth() && frame.height <= image.getHeight()) {
                g.drawImage(image, frame.x, frame.y, frame.width, frame.height, null);
            } else {
                // Bilinear interpolation is set only when the frame is larger than the image on
                // either axis; the previous hint is put back afterwards when one was set.
                final Object hint = g.getRenderingHint(RenderingHints.KEY_INTERPOLATION);
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g.drawImage(image, frame.x, frame.y, frame.width, frame.height, null);
                if (hint != null) {
                    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
                }
            }
        } else {
            // Otherwise a translucent mask is built. The clip shape is moved to the origin, scaled
            // to the mask size and filled white with antialiasing, and the cushion image is drawn
            // with SrcAtop so it lands only inside the shape. For a 2000 by 500 frame in an 800 by
            // 600 view, the mask is 800 by 500 with scales 0.4 and 1.0, and drawImage stretches it
            // back to 2000 by 500.
            final int newImageWidth = Math.min(frame.width, view.getSize().width);  // optimization: we do not create images larger than the view's visible area.
            final int newImageHeight = Math.min(frame.height, view.getSize().height);

            final GraphicsConfiguration gc = g.getDeviceConfiguration();
            final BufferedImage scaledImage;
            if (gc != null) {
                scaledImage = gc.createCompatibleImage(newImageWidth, newImageHeight, Transparency.TRANSLUCENT);    // performance
            } else {
                scaledImage = new BufferedImage(newImageWidth, newImageHeight, BufferedImage.TYPE_INT_ARGB);
            }
            Graphics2D scaledImageGraphics = scaledImage.createGraphics();
            scaledImageGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            // Clearing first leaves every pixel outside the shape fully transparent.
            scaledImageGraphics.setComposite(AlphaComposite.Clear);
            scaledImageGraphics.fillRect(0, 0, newImageWidth, newImageHeight);
            scaledImageGraphics.setComposite(AlphaComposite.Src);
            scaledImageGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            scaledImageGraphics.setColor(Color.WHITE);
            final Shape translatedClip = AffineTransform.getTranslateInstance(-clip.getBounds2D().getX(), -clip.getBounds2D().getY()).createTransformedShape(clip);
            Shape transformedShape = AffineTransform.getScaleInstance(newImageWidth / frame.getWidth(), newImageHeight / frame.getHeight()).createTransformedShape(translatedClip);
            scaledImageGraphics.fill(transformedShape);

            scaledImageGraphics.setComposite(AlphaComposite.SrcAtop);
            scaledImageGraphics.drawImage(image, 0, 0, newImageWidth, newImageHeight, null);

            scaledImageGraphics.dispose();

            if (macOSClipWorkaround) {
                final Shape oldClip = g.getClip();
                g.clip(clip);
                g.drawImage(scaledImage, frame.x, frame.y, frame.width, frame.height, null);
                g.setClip(oldClip);
            } else {
                g.drawImage(scaledImage, frame.x, frame.y, frame.width, frame.height, null);
            }
        }
    }

    public void paintBorder(Graphics2D g, TreeMapView<N> view, N node, int pass, Rectangle rect, Shape shape) {
    }

    @Override
    public String toString() {
        return "Cushion";
    }
}
