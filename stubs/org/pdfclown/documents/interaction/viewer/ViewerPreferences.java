// Replacement for PDF Clown 0.1.2 over Apache PDFBox: how a viewer shows the document.
package org.pdfclown.documents.interaction.viewer;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.pdmodel.interactive.viewerpreferences.PDViewerPreferences;
import org.pdfclown.documents.Document;

public class ViewerPreferences extends PDViewerPreferences {
  public ViewerPreferences(Document document) {
    super(new COSDictionary());
  }
}
