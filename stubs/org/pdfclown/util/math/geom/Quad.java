// Replacement for PDF Clown 0.1.2 over Apache PDFBox: four corner points.
package org.pdfclown.util.math.geom;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class Quad {
  final Point2D[] points;

  Quad(Point2D[] points) {
    this.points = points;
  }

  // the corners clockwise from the top left, for y growing down
  public static Quad get(Rectangle2D r) {
    return new Quad(new Point2D[] {new Point2D.Double(r.getMinX(), r.getMinY()), new Point2D.Double(r.getMaxX(), r.getMinY()),
        new Point2D.Double(r.getMaxX(), r.getMaxY()), new Point2D.Double(r.getMinX(), r.getMaxY())});
  }

  public Point2D[] getPoints() {
    return points;
  }
}
