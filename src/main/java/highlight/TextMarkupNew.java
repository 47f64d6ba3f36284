/*
 * Turns a list of quads in top-left page coordinates into one PDFBox highlight annotation and
 * appends it to the page's annotation list. All the work happens in the constructor, so creating
 * the object is what adds the annotation. Each quad gives eight numbers in the quad-points array
 * and also widens a bounding rectangle, which becomes the annotation's rectangle. The appearance
 * is built only after the points, rectangle and colour are set, because it is drawn from them.
 */
package highlight;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationHighlight;
import org.pdfclown.documents.Page;
import org.pdfclown.documents.contents.colorSpaces.DeviceRGBColor;
import org.pdfclown.util.math.geom.Quad;

/**
 * Adds one text markup annotation to a page, covering every quad of the list. The quads are in
 * page coordinates (origin top left, y down) and are taken at construction.
 */
public class TextMarkupNew {
  // Highlight is the only markup type the tool uses
  public enum MarkupTypeEnum {
    Highlight
  }

  public TextMarkupNew(Page page, String text, MarkupTypeEnum markupType, List<Quad> quads, DeviceRGBColor color) {
    PDAnnotationHighlight annotation = new PDAnnotationHighlight();
    PDRectangle cropBox = page.getCropBox();
    // Eight floats per quad: x and y for each of four corners. An empty list leaves bounds null,
    // so building the rectangle throws a NullPointerException.
    float[] quadPoints = new float[quads.size() * 8];
    Rectangle2D bounds = null;
    int i = 0;
    for (Quad quad : quads) {
      Point2D[] points = quad.getPoints();
      // upper left, upper right, lower left, lower right, the order viewers read
      for (int p : new int[] {0, 1, 3, 2}) {
        // back into PDF user space, origin bottom left
        float x = cropBox.getLowerLeftX() + (float) points[p].getX();
        // The y axis flips against the crop box top. With a top at 792, a point 100 down the page
        // gives y 692, while x only shifts by the crop box's left edge.
        float y = cropBox.getUpperRightY() - (float) points[p].getY();
        quadPoints[i++] = x;
        quadPoints[i++] = y;
        // The first corner seeds a zero-size rectangle, and add widens it to hold each later
        // corner.
        if (bounds == null) bounds = new Rectangle2D.Float(x, y, 0, 0);
        else bounds.add(x, y);
      }
    }
    annotation.setQuadPoints(quadPoints);
    annotation.setRectangle(new PDRectangle((float) bounds.getX(), (float) bounds.getY(), (float) bounds.getWidth(), (float) bounds.getHeight()));
    annotation.setColor(color.getPdColor());
    annotation.setContents(text);
    annotation.constructAppearances();
    try {
      page.getAnnotations().add(annotation);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
