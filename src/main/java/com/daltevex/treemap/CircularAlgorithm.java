/*
 * Lays out the children of tree-map nodes as packed circles rather than space-filling rectangles.
 * depthFirstLayout gives each child a circle, packs the circles around the origin with
 * packCircles, centers the group on its enclosing circle and writes Ellipse2D shapes onto the
 * nodes; it also sizes the parent when the parent has no shape. breadthFirstLayout takes children
 * that already carry ellipses, scales them as one group into the real bounds of the parent shape
 * and places them according to the two alignment fields. The packing, enclosing-circle and
 * Soddy-circle helpers work on the private Circle, Pair and Complex types. The packing moves the
 * Circle objects in place, so a list of circles stays in step with the array of nodes it was built
 * from.
 */
package com.daltevex.treemap;

import com.daltevex.properties.MutableProperties;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;

class CircularAlgorithm implements Algorithm {

  /**
   * Vertical placement of the scaled children in breadthFirstLayout when the area is taller than
   * wide: 0 centers them, 3 moves them to the maximum y edge, and any other value leaves them at
   * the area's minimum y.
   */
  protected int verticalAlignment = 0;

  /**
   * Horizontal placement of the scaled children in breadthFirstLayout when the area is wider than
   * tall: 0 centers them, 2 moves them to the maximum x edge, and any other value leaves them at
   * the area's minimum x.
   */
  protected int horizontalAlignment = 0;


  public CircularAlgorithm() {
    super();
  }

  @Override
  public MutableProperties getProperties() {
    // This algorithm has no configurable properties, so callers receive null.
    return null;
  }

  @Override
  public <N> Iterable iterator(final TreeMapModel<N> treeMapModel, N root) {
    // Nodes are visited in the model's depth-first order, starting from the given root.
    return treeMapModel.depthFirstIterator(root);
  }

  /**
   * No preparation is done here; all the work happens in the two per-level layout methods.
   */
  @Override
  public <N> void startLayout(final Rectangle2D bounds, final TreeMapModel<N> treeMapModel,
                              final N node, final TreeMapWorker worker) {
  }

  /**
   * Sizes and packs one parent's children in local coordinates around the origin. A leaf gets
   * radius sqrt(size/π), so its circle's area equals its size; for example, size 100 gives a
   * radius of about 5.64. An inner node that already holds an Ellipse2D keeps half that ellipse's
   * width as its radius. Other inner nodes use the size formula. The method returns false once
   * every node has a shape or null.
   */
  @Override
  public boolean depthFirstLayout(final Shape shape, final MutableTreeMapNode parentNode,
                                  final MutableTreeMapNode[] nodes, final double weightsTotal,
                                  final int level, final int nodeCount,
                                  final TreeMapWorker worker) {
    // Compute circle radius of every node
    final ArrayList<Circle> circles = new ArrayList();
    for (TreeMapNode node : nodes) {
      final Circle circle = new Circle();
      if (node.isLeaf()) {
        circle.radius = Math.max(0, Math.sqrt(node.getSize() / Math.PI));
      } else {
        final Shape nodeShape = node.getShape();
        if (nodeShape != null) {
          if (nodeShape instanceof Ellipse2D) {
            circle.radius = ((Ellipse2D) nodeShape).getWidth() / 2.0;
          } else {
            circle.radius = Math.max(0, Math.sqrt(node.getSize() / Math.PI));
          }
        } else {
          circle.radius = Math.max(0, Math.sqrt(node.getSize() / Math.PI));
        }
      }
      // circles.get(i) belongs to nodes[i]. packCircles sorts only copies of the list and moves
      // these same Circle objects, so this pairing survives the packing.
      circles.add(circle);
    }

    // Pack
    packCircles(circles);

    // Translate circles to center enclosing circle at (0,0)
    final Circle enclosingCircle = enclosingCircle(circles);
    // Subtracting the center of the enclosing circle from every circle moves the group so that its
    // enclosing circle sits on the origin.
    for (Circle c : circles) {
      c.cx -= enclosingCircle.cx;
      c.cy -= enclosingCircle.cy;
    }

    // The enclosing circle is recomputed after the shift because the first one was measured at the
    // old position.
    final Circle filledEnclosingCircle = enclosingCircle(circles);

    // Apply shape
    if (shape == null) {
      // A parent with no shape of its own is given the circle around its children; a NaN radius
      // leaves it with no shape.
      if (filledEnclosingCircle != null && !Double.isNaN(filledEnclosingCircle.radius)) {
        final Rectangle2D enclosingRectangle = filledEnclosingCircle.getBounds2D();
        parentNode.setShape(new Ellipse2D.Double(enclosingRectangle.getX(),
                enclosingRectangle.getY(),
                enclosingRectangle.getWidth(), enclosingRectangle.getHeight()));
      } else {
        parentNode.setShape(null);
      }
    }
    for (int i = 0; i < nodes.length; i++) {
      final Circle circle = circles.get(i);
      final MutableTreeMapNode node = nodes[i];
      // A radius of zero or NaN gives the node no shape instead of an empty ellipse; for example,
      // a leaf of size 0 gets radius 0.
      if (circle != null && !Double.isNaN(circle.radius) && circle.radius > 0) {
        final Rectangle2D enclosingRectangle = circle.getBounds2D();
        node.setShape(new Ellipse2D.Double(enclosingRectangle.getX(), enclosingRectangle.getY(),
                enclosingRectangle.getWidth(),
                enclosingRectangle.getHeight()));
      } else {
        node.setShape(null);
      }
    }

    // Close layout
    return false;
  }

  /**
   * Fits children that already carry ellipses into the parent shape. The shape must be non-null
   * because its bounds are read first. Every child gets the same scale: the square around the
   * children's enclosing circle maps onto a square whose side is the shorter side of the area.
   * Example: an area of 200 by 100 at (0,0) with children spanning a 50-wide square gives scale 2.
   * With horizontalAlignment 0, x gets an extra 50, which centers the 100-wide square.
   */
  @Override
  public boolean breadthFirstLayout(final Shape shape, final MutableTreeMapNode parent,
                                    final MutableTreeMapNode[] children,
                                    final double weightsToDisplay, final int corner0,
                                    final int corner1,
                                    final TreeMapWorker worker) {
    // Get bounds of available area
    final Rectangle2D bounds = shape.getBounds2D();

    // Scale and translate child shapes into the available area
    final Rectangle2D childrenBounds = computeBounds(children);
    if (childrenBounds != null) {
      final double enclosingAreaSize = Math.min(bounds.getWidth(), bounds.getHeight());
      // childrenBounds is the bounding square of a circle, so scaleX equals scaleY and the circles
      // stay round.
      final double scaleX = enclosingAreaSize / childrenBounds.getWidth();
      final double scaleY = enclosingAreaSize / childrenBounds.getHeight();

      for (MutableTreeMapNode child : children) {
        // This maps the children's minimum corner onto the area's minimum corner before any
        // alignment is applied; the value is the same for every child.
        double translateX = -childrenBounds.getMinX() * scaleX + bounds.getX();
        double translateY = -childrenBounds.getMinY() * scaleY + bounds.getY();

        // Alignment correction
        switch (horizontalAlignment) {
          case 0:
            translateX += (bounds.getWidth() - enclosingAreaSize) / 2.0;
            break;
          case 2:
            translateX += (bounds.getWidth() - enclosingAreaSize);
            break;
          default:
            break;
        }
        switch (verticalAlignment) {
          case 0:
            translateY += (bounds.getHeight() - enclosingAreaSize) / 2.0;
            break;
          case 3:
            translateY += (bounds.getHeight() - enclosingAreaSize);
            break;
          default:
            break;
        }

        // Applies the scale, then the translation: a point (x, y) becomes (scaleX·x + translateX,
        // scaleY·y + translateY).
        final AffineTransform transform =
                new AffineTransform(scaleX, 0, 0, scaleY, translateX, translateY);
        final Shape childShape = child.getShape();
        if (childShape != null) {
          final Shape transformedShape = transform.createTransformedShape(childShape);
          final Rectangle2D nodeShape = transformedShape.getBounds2D();
          // The transformed shape is rebuilt as an Ellipse2D from its bounds, so computeBounds and
          // depthFirstLayout still read it as a circle.
          child.setShape(new Ellipse2D.Double(nodeShape.getX(), nodeShape.getY(),
                  nodeShape.getWidth(),
                  nodeShape.getHeight()));
        } else {
          child.setShape(null);
        }
      }
    } else {
      // When no child has an Ellipse2D to measure, every child's shape is cleared.
      for (MutableTreeMapNode child : children) {
        child.setShape(null);
      }
    }

    // Close layout
    return false;
  }

  /**
   * Returns the square that bounds the enclosing circle of the children's ellipses, treating each
   * ellipse as a circle of half its width. Children without an Ellipse2D shape are ignored, and
   * the method returns null when no child has one.
   */
  private Rectangle2D computeBounds(final MutableTreeMapNode[] children) {
    // Get circles from shapes
    final ArrayList<Circle> circles = new ArrayList<Circle>();
    for (TreeMapNode child : children) {
      final Shape shape = child.getShape();
      if (shape != null && shape instanceof Ellipse2D) {
        final Ellipse2D ellipse2D = (Ellipse2D) shape;
        circles.add(new Circle(ellipse2D.getCenterX(), ellipse2D.getCenterY(),
                ellipse2D.getWidth() / 2.0));
      }
    }

    if (circles.size() > 0) {
      // Return bounds of enclosing circle
      final Circle enclosingCircle = enclosingCircle(circles);
      final Rectangle2D enclosingRectangle = enclosingCircle.getBounds2D();
      return new Ellipse2D.Double(enclosingRectangle.getX(), enclosingRectangle.getY(),
              enclosingRectangle.getWidth(), enclosingRectangle.getHeight())
              .getBounds2D();
    } else {
      return null;
    }
  }

  @Override
  public <N> void finishLayout(final Rectangle2D bounds, final TreeMapModel<N> treeMapModel,
                               final N node) {
  }

  @Override
  public boolean isCompatible(final Shape shape) {
    // Only rectangular and elliptical areas are accepted; breadthFirstLayout uses only their
    // bounds.
    return shape instanceof Rectangle2D || shape instanceof Ellipse2D;
  }

  @Override
  public boolean isRenderingLeafLabelsSupported() {
    return true;
  }

  @Override
  public boolean isRenderingParentLabelSupported() {
    return true;
  }

  @Override
  public boolean isChildContained() {
    return true;
  }

  @Override
  public boolean isColorParent() {
    return false;
  }

  @Override
  public boolean isSpaceFilling() {
    // Returns false because packed circles leave part of the area uncovered.
    return false;
  }


  String getName() {
    return "Circular";
  }

  @Override
  public String toString() {
    return getName();
  }

  //
  // Circular packing algorithm
  //

  private static void packCircles(final ArrayList<Circle> circles) {
    // Moves the circles in place so that they touch without overlapping, with the largest placed
    // first. minTranslatedSize is the tolerance for the checks: intersects subtracts it from the
    // squared sum of the radii, and the gap filter subtracts it from the radius.
    double minTranslatedSize = 0.01;
    switch (circles.size()) {
      case 0:
        break;
      // A single circle is placed at the origin.
      case 1:
        final Circle circle1 = circles.get(0);
        circle1.cx = 0;
        circle1.cy = 0;
        break;
      // Two circles touch on the x axis, with a at x = -rb and b at x = ra. Example: ra 3 and rb 1
      // put a at x -1 and b at x 3, which are 4 apart, the sum of the radii.
      case 2:
        final Circle ca = circles.get(0);
        final Circle cb = circles.get(1);
        final double aa = ca.radius + cb.radius;
        ca.cx = ca.radius - aa;
        cb.cx = aa - cb.radius;
        cb.cy = 0;
        ca.cy = 0;
        break;
      // Four circles whose largest radius is less than 1.3 times the smallest go one per quadrant,
      // each touching both axes. The sort is descending, so get(0) is the largest circle and
      // get(3) the smallest. More uneven sets fall through to the general packing below.
      case 4:
        final ArrayList<Circle> sortedCircles = (ArrayList<Circle>) circles.clone();
        Collections.sort(sortedCircles);
        final boolean roughlyEqualRadii =
                sortedCircles.get(0).radius / sortedCircles.get(3).radius < 1.3;
        if (roughlyEqualRadii) {
          final Circle a = sortedCircles.get(0);
          final Circle b = sortedCircles.get(1);
          final Circle c = sortedCircles.get(2);
          final Circle d = sortedCircles.get(3);
          a.cx = a.cy = -a.radius;
          b.cx = b.cy = b.radius;
          c.cx = c.radius;
          c.cy = -c.radius;
          d.cx = -d.radius;
          d.cy = d.radius;
          break;
        }
      // This branch handles three circles, five or more, and four circles with uneven radii.
      default:

        // Clone list
        final ArrayList<Circle> copiedCircles = (ArrayList<Circle>) circles.clone();

        // Sort descending based on radius
        Collections.sort(copiedCircles);

        // Place first 3 circles into contact
        // * a is the largest
        // * b is the second largest
        // * c is the third largest
        final Circle a = copiedCircles.get(0);
        final Circle b = copiedCircles.get(1);
        final Circle c = copiedCircles.get(2);

        // Magic: compute circle positions
        final double aa1 = a.radius + c.radius;
        // a and b start touching at the origin. cc is c's height above the x axis when c touches
        // both; it is twice the area of the triangle of centers (Heron's formula, which reduces
        // here to ra·rb·rc·(ra+rb+rc)) divided by the base ra+rb. Example: ra 3, rb 2, rc 1 give
        // cc = 2·6/5 = 2.4.
        final double bb = a.radius + b.radius;
        final double cc = 2.0 * Math.sqrt(a.radius * b.radius * c.radius *
                (a.radius + b.radius + c.radius)) / bb;
        a.cx = -a.radius;
        a.cy = 0;
        b.cx = b.radius;
        b.cy = 0;
        // This puts c at distance ra+rc from a. In the example, c.cx = -3 + sqrt(16 - 5.76) = 0.2,
        // and (0.2, 2.4) lies exactly 3 = rb+rc from b at (2, 0).
        c.cx = a.cx + Math.sqrt(aa1 * aa1 - cc * cc);
        c.cy = cc;

        // Magic: Place following circles into inner Soddy circle
        final Point2D.Double p = new Point2D.Double();
        final AffineTransform transformation = new AffineTransform();

        // Initialize 3 Soddy pairs
        // We keep the inner Soddy radius in the pair as it is faster to evaluate than
        // computing the circle position and it allows for the early elimination of pairs
        // that cannot possibly fit our next circle.

        // Center the first two circles around the origin
        a.cx += a.radius - b.radius;
        // Shifting all three circles by ra - rb makes the combined span of a and b run from
        // -(ra+rb) to ra+rb. The example becomes a at (-2,0), b at (3,0) and c at (1.2,2.4).
        b.cx += a.radius - b.radius;
        c.cx += a.radius - b.radius;

        // With exactly three circles, the placement above is final.
        if (copiedCircles.size() > 3) {
          // This is the radius of the circle that fits the hollow between a, b and c.
          final double soddyRadius = soddyRadius(a.radius, b.radius, c.radius);

          // Smallest radius: gaps smaller than this cannot hold any remaining circle
          final double minRadius = copiedCircles.get(copiedCircles.size() - 1).radius;

          // Each Pair marks a gap where a new circle can touch both ca and cb, on one side of the
          // line from ca to cb. innerSoddyRadius bounds the size of circle that gap can take;
          // these three pairs keep the unbounded default.
          final ArrayList<Pair> pairs = new ArrayList<Pair>();
          pairs.add(new Pair(b, a));
          pairs.add(new Pair(a, c));
          pairs.add(new Pair(c, b));

          // The reversed pairs describe the inner hollow. They are kept only when even the
          // smallest circle could fit there.
          if (soddyRadius >= minRadius) {
            pairs.add(new Pair(a, b, soddyRadius));
            pairs.add(new Pair(c, a, soddyRadius));
            pairs.add(new Pair(b, c, soddyRadius));
          }

          final Point2D.Double newPos = new Point2D.Double();
          // The remaining circles are placed in descending radius order, each into the gap that
          // puts its center nearest the origin.
          for (int i = 3; i < copiedCircles.size(); i++) {
            final Circle accumulatedCircle = copiedCircles.get(i);

            // Loop through pairs to find best gap
            newPos.x = Double.MAX_VALUE;
            // MAX_VALUE coordinates mean no gap has been found yet; bestPairIndex stays -1 until a
            // gap passes.
            newPos.y = Double.MAX_VALUE;
            int bestPairIndex = -1;
            for (int p_idx = 0; p_idx < pairs.size(); p_idx++) {
              final Pair pair = pairs.get(p_idx);
              boolean passed;

              // Skip gaps that are too small for this circle
              if (pair.innerSoddyRadius < accumulatedCircle.radius - minTranslatedSize) {
                // A gap whose bound is more than the tolerance below this radius is skipped
                // without any geometry.
                passed = true;
              } else {
                final Circle a1 = pair.ca;
                final Circle b1 = pair.cb;

                // This uses the same triangle formula as for c. p is the new center in a frame
                // with a1 at the origin and b1 on the positive x axis.
                final double aa2 = a1.radius + accumulatedCircle.radius;
                final double bb2 = a1.radius + b1.radius;
                final double cc2 = 2.0 * Math.sqrt(a1.radius * b1.radius * accumulatedCircle.radius
                        * (a1.radius + b1.radius + accumulatedCircle.radius)) / bb2;
                p.x = Math.sqrt(aa2 * aa2 - cc2 * cc2);
                p.y = cc2;

                //
                // To rotate a position vector, we use a transformation matrix.
                // This matrix is the rotation matrix:
                //
                // |   cos(theta)    -sin(theta) 0   |
                // |   sin(theta)    cos(theta)  0   |
                // |   0             0           1   |
                //
                // where theta is the angle to rotate, in radians.
                // If we want to rotate about some point pt, use this:
                //
                // => translate the object to the origin,
                //    => translate(-pt.x,-pt.y)
                // => rotate it about the origin,
                //    => rotate(theta)
                // => then translate back,
                //    => translate(pt.x,pt.y)
                //

                // Compute slope
                final double rotationAngle = Math.atan2(b1.cy - a1.cy, b1.cx - a1.cx);

                // One transform instance is reused, so it is reset for each pair. Rotating by the
                // angle of a1→b1 and translating to a1 maps p into layout coordinates.
                transformation.setToIdentity();
                transformation.translate(a1.cx, a1.cy);
                transformation.rotate(rotationAngle);

                transformation.transform(p, p);

                // Now select this gap to be the best gap, if it's the best so far.
                // The best gap is the one closer to the origin (0, 0)
                if (!(p.x * p.x + p.y * p.y >= newPos.x * newPos.x + newPos.y * newPos.y)) {
                  passed = false;

                  // Tentatively place next circle here
                  accumulatedCircle.cx = p.x;
                  accumulatedCircle.cy = p.y;

                  // Check if overlapping with earlier circle
                  for (int pos_idx = 0; pos_idx < i; pos_idx++) {
                    final Circle circle = copiedCircles.get(pos_idx);

                    // Circles that touch within the tolerance do not count as overlapping.
                    // Example: radii 1 and 1 at distance 1.999 give 3.996, which is not below 4 -
                    // 0.01.
                    if (accumulatedCircle.intersects(circle, minTranslatedSize)) {
                      passed = true;
                      // The pair's bound drops to the room left before the blocking circle, so
                      // later circles larger than that fail the first test on this gap.
                      pair.innerSoddyRadius =
                              accumulatedCircle.getIntersectionRadius(copiedCircles
                                      .get(pos_idx));
                      break;
                    }
                  }
                } else {
                  // Gap is worse
                  passed = true;
                }
              }

              // A candidate counts only if it was not blocked and lies nearer the origin than the
              // best one so far.
              if (!passed && (accumulatedCircle.cx * accumulatedCircle.cx +
                      accumulatedCircle.cy * accumulatedCircle.cy <
                      newPos.x * newPos.x + newPos.y * newPos.y)) {
                newPos.x = accumulatedCircle.cx;
                newPos.y = accumulatedCircle.cy;

                bestPairIndex = p_idx;
              }
            } // for each pair

            // If a gap was found, create 2 new Soddy pairs
            if (bestPairIndex >= 0) {

              // Place accumulated circle into best gap
              accumulatedCircle.cx = newPos.x;
              accumulatedCircle.cy = newPos.y;

              final Circle ca1 = pairs.get(bestPairIndex).ca;
              final Circle cb1 = pairs.get(bestPairIndex).cb;

              // This is the hollow left between the chosen pair and the new circle. If even the
              // smallest circle fits, the chosen pair and two new pairs carry this bound;
              // otherwise the chosen gap is dropped.
              final double soddyRadius1 =
                      soddyRadius(ca1.radius, cb1.radius, accumulatedCircle.radius);

              if (soddyRadius1 >= minRadius) {
                pairs.get(bestPairIndex).innerSoddyRadius = soddyRadius1;

                pairs.add(new Pair(accumulatedCircle, ca1, soddyRadius1));
                pairs.add(new Pair(cb1, accumulatedCircle, soddyRadius1));
              } else {
                // Remove pair from list -> continue to next larger pair
                pairs.remove(bestPairIndex);
              }

              // Two more pairs of the new circle with ca1 and cb1, in the orders not used above,
              // are always added with the unbounded default.
              pairs.add(new Pair(ca1, accumulatedCircle));
              pairs.add(new Pair(accumulatedCircle, cb1));
            }
          }
        }
    }
  }

  /**
   * Gives the inner Soddy radius from Descartes' circle theorem written in radii; for three unit
   * circles it is 1/(3 + 2·sqrt(3)), about 0.155.
   */
  private static double soddyRadius(final double radius1, final double radius2,
                                    final double radius3) {
    return (radius1 * radius2 * radius3) /
            (radius1 * radius3 + radius1 * radius2 + radius2 * radius3
                    + Math.sqrt(4 * radius1 * radius2 * radius3 * (radius1 + radius2 + radius3)));
  }

  /**
   * Computes a circle tangent to a, b and c by the complex form of Descartes' theorem. The f
   * values are curvatures 1/r, each z is a curvature times a center, and r4a is the absolute value
   * of fs - 2·sqrt(fp). The center is the negated zc / r4a and the radius is 1 / r4a; for three
   * unit circles r4a is about 0.464, which gives a radius of about 2.155. A NaN result returns a
   * zero circle at the origin, which enclosingCircle then grows.
   */
  private static Circle soddyCircle(final Circle a, final Circle b, final Circle c) {
    final double r1 = a.radius;
    final double r2 = b.radius;
    final double r3 = c.radius;
    final double f1 = 1.0 / r1, f2 = 1.0 / r2, f3 = 1.0 / r3;
    final double fs = f1 + f2 + f3;
    final double fp = f1 * f2 + f2 * f3 + f3 * f1;
    final double r4a = Math.abs(fs - 2 * Math.sqrt(fp));
    final Complex z1 = new Complex(f1, 0.0).mul(new Complex(a.cx, a.cy));
    final Complex z2 = new Complex(f2, 0.0).mul(new Complex(b.cx, b.cy));
    final Complex z3 = new Complex(f3, 0.0).mul(new Complex(c.cx, c.cy));
    final Complex zp = z1.mul(z2).add(z2.mul(z3)).add(z3.mul(z1));
    final Complex zc = z1.add(z2).add(z3).sub((new Complex(2, 0)).mul(zp.sqrt()));
    final Complex z4 = zc.div(new Complex(r4a, 0.0));
    if (z4.isNaN() || Double.isNaN(1.0 / r4a)) {
      return new Circle();
    } else {
      return new Circle(-z4.real(), -z4.img(), 1.0 / r4a);
    }
  }

  /**
   * Builds up to two covering candidates and returns the smaller one. With three or more circles,
   * the first candidate is the outer Soddy circle of the first three; the second is centered on
   * the bounding box with half its longer side as radius. Each candidate grows until its radius
   * reaches the center distance plus the radius of every circle, and a tie goes to the Soddy
   * candidate. Example: circles at (-1,0) with r 3 and at (3,0) with r 1 give box center (0,0) and
   * radius 4.
   */
  private static Circle enclosingCircle(final ArrayList<Circle> circles) {
    Circle smallestCircle = null;

    if (circles.size() >= 3) {
      // Compute smallest circle possible that contains at least 3 circles
      final Circle c0 = circles.get(0);
      final Circle c1 = circles.get(1);
      final Circle c2 = circles.get(2);
      smallestCircle = soddyCircle(c0, c1, c2);

      // Check if circle covers all
      for (Circle circle : circles) {
        // Compute distance to outer circumference
        final double distance = Math
                .sqrt((smallestCircle.cx - circle.cx) * (smallestCircle.cx - circle.cx) +
                        (smallestCircle.cy - circle.cy) * (smallestCircle.cy - circle.cy));

        // Adjust radius if necessary
        smallestCircle.radius = Math.max(smallestCircle.radius, distance + circle.radius);
      }
    }

    // Compute smallest circle bounding
    final Rectangle2D.Double smallestRectangle = boundingBox(circles);
    final Circle smallestCircle2 = new Circle(smallestRectangle.getCenterX(),
            smallestRectangle.getCenterY(), Math
            .max(smallestRectangle.width, smallestRectangle.height) / 2.0);

    // Check if circle covers all
    for (Circle circle : circles) {
      // Compute distance to outer circumference
      final double distance = Math
              .sqrt((smallestCircle2.cx - circle.cx) * (smallestCircle2.cx - circle.cx) +
                      (smallestCircle2.cy - circle.cy) * (smallestCircle2.cy - circle.cy));

      // Adjust radius if necessary
      smallestCircle2.radius = Math.max(smallestCircle2.radius, distance + circle.radius);
    }

    // pick the smaller of the two enclosing circles computed
    return smallestCircle != null && !(smallestCircle2.radius < smallestCircle.radius)
            ? smallestCircle
            : smallestCircle2;

  }


  /**
   * The extent runs from the outermost circle edges on each axis.
   */
  private static Rectangle2D.Double boundingBox(final ArrayList<Circle> circles) {
    double smallestX = Double.MAX_VALUE;
    double largestX = -Double.MAX_VALUE;
    double smallestY = Double.MAX_VALUE;
    double largestY = -Double.MAX_VALUE;
    for (Circle circle : circles) {
      smallestX = Math.min(smallestX, circle.cx - circle.radius);
      largestX = Math.max(largestX, circle.cx + circle.radius);
      smallestY = Math.min(smallestY, circle.cy - circle.radius);
      largestY = Math.max(largestY, circle.cy + circle.radius);
    }
    return new Rectangle2D.Double(smallestX, smallestY, largestX - smallestX, largestY - smallestY);
  }


  /**
   * A gap next to circles ca and cb. innerSoddyRadius stays at MAX_VALUE for gaps that are not yet
   * bounded.
   */
  private static class Pair {
    public final Circle ca;

    public final Circle cb;

    public double innerSoddyRadius = Double.MAX_VALUE;

    public Pair(final Circle ca, final Circle cb) {
      this.ca = ca;
      this.cb = cb;
    }

    public Pair(final Circle ca, final Circle cb, final double innerSoddyRadius) {
      this.ca = ca;
      this.cb = cb;
      this.innerSoddyRadius = innerSoddyRadius;
    }
  }

  /**
   * A mutable circle used as packing state. Its natural order is by descending radius, so sorting
   * puts the largest circle first.
   */
  private static final class Circle implements Comparable<Circle> {
    public double cx, cy, radius;

    public Circle() {
    }

    public Circle(final double cx, final double cy, final double radius) {
      this.cx = cx;
      this.cy = cy;
      this.radius = radius;
    }

    public double getRadius() {
      return radius;
    }

    public double getCX() {
      return cx;
    }

    public double getCY() {
      return cy;
    }

    public boolean intersects(Circle c2) {
      return intersects(c2, 0.0);
    }

    /**
     * The tolerance is compared against squared distances, not plain distances.
     */
    public boolean intersects(final Circle c2, final double minTranslatedSize) {
      final double c1c2Distance = (cx - c2.cx) * (cx - c2.cx) + (cy - c2.cy) * (cy - c2.cy);
      final double intersectDist = (radius + c2.radius) * (radius + c2.radius);

      return c1c2Distance < intersectDist - minTranslatedSize;
    }

    /**
     * Returns the largest radius a circle at this center could have without overlapping c2; the
     * result is negative when the center lies inside c2.
     */
    public double getIntersectionRadius(final Circle c2) {
      final double c1c2Distance = (cx - c2.cx) * (cx - c2.cx) + (cy - c2.cy) * (cy - c2.cy);
      return Math.sqrt(c1c2Distance) - c2.radius;
    }

    public boolean contains(Circle c2) {
      return encloses(c2, 0.0);
    }

    /**
     * Returns true when c2 lies inside this circle, allowing the given tolerance.
     */
    boolean encloses(final Circle c2, final double minTranslatedSize) {
      final double c1c2Distance =
              Math.sqrt((cx - c2.cx) * (cx - c2.cx) + (cy - c2.cy) * (cy - c2.cy));
      return radius >= c1c2Distance + c2.radius - minTranslatedSize;
    }

    public boolean contains(final double cx2, final double cy2) {
      final double cDistance = Math.sqrt((cx - cx2) * (cx - cx2) + (cy - cy2) * (cy - cy2));
      return radius >= cDistance;
    }

    public Rectangle2D getBounds2D() {
      return new Rectangle2D.Double(cx - radius, cy - radius, radius * 2, radius * 2);
    }


    @Override
    public int compareTo(final Circle o) {
      final double dif = radius - o.radius;
      // A larger radius compares as smaller, so it sorts earlier.
      return dif < 0 ? 1 : dif > 0 ? -1 : 0;
    }

    @Override
    public String toString() {
      return getClass() + "[x:" + cx + ",y:" + cy + ",r:" + radius + "]";
    }
  }

  /**
   * An immutable complex number, used only by soddyCircle.
   */
  private static final class Complex {
    private final double real, imag;

    public Complex(final double real, final double imag) {
      this.real = real;
      this.imag = imag;
    }

    public double real() {
      return real;
    }

    public double img() {
      return imag;
    }

    public Complex add(final Complex z2) {
      return new Complex(real + z2.real, imag + z2.imag);
    }

    public Complex sub(final Complex z2) {
      return new Complex(real - z2.real, imag - z2.imag);
    }

    public Complex mul(final Complex z2) {
      return new Complex(real * z2.real - imag * z2.imag, real * z2.imag + imag * z2.real);
    }

    /**
     * Divides by multiplying with the conjugate over |z2|²; a zero divisor gives NaN or infinite
     * parts.
     */
    public Complex div(final Complex z2) {
      return new Complex((real * z2.real + imag * z2.imag) /
              (z2.real * z2.real + z2.imag * z2.imag),
              (imag * z2.real - real * z2.imag) /
                      (z2.real * z2.real + z2.imag * z2.imag));
    }

    double getArgument() {
      return Math.atan2(imag, real);
    }

    double getModulus() {
      return Math.sqrt(real * real + imag * imag);
    }

    /**
     * Returns the principal square root: the square root of the modulus, at half the atan2
     * argument, in (-π/2, π/2].
     */
    public Complex sqrt() {
      final double modulus = Math.sqrt(getModulus());
      final double halfArgument = getArgument() / 2.0;
      return new Complex(modulus * Math.cos(halfArgument), modulus * Math.sin(halfArgument));
    }


    @Override
    public boolean equals(Object o) {
      if (o instanceof Complex) {
        final Complex c = (Complex) o;
        // Parts are compared with exact double equality.
        return c.real == real && c.imag == imag;
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Mixes the bit patterns of both parts and folds the 64-bit result into an int.
      long bits = Double.doubleToLongBits(real);
      bits ^= Double.doubleToLongBits(imag) * 31;
      return (((int) bits) ^ ((int) (bits >> 32)));
    }

    @Override
    public String toString() {
      // A negative imaginary part prints its own minus sign, so no plus sign is added.
      if (imag >= 0.0) {
        return "(" + real + "+" + imag + "i)";
      } else {
        return "(" + real + "" + imag + "i)";
      }
    }

    public boolean isNaN() {
      return Double.isNaN(real) || Double.isNaN(imag);
    }
  }
}
