// Replacement for PDF Clown 0.1.2 over Apache PDFBox: a run of text with its box.
package org.pdfclown.documents.contents;

import java.awt.geom.Rectangle2D;

public interface ITextString {
  String getText();

  // page coordinates, origin at the top left, y growing down the page
  Rectangle2D getBox();
}
