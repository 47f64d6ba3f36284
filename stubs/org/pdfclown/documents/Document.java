// Replacement for PDF Clown 0.1.2 over Apache PDFBox: a document with its pages and metadata.
package org.pdfclown.documents;

import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.pdfclown.documents.interaction.viewer.ViewerPreferences;
import org.pdfclown.documents.interchange.metadata.Information;

public class Document {
  final PDDocument pdDocument;

  public Document(PDDocument pdDocument) {
    this.pdDocument = pdDocument;
  }

  public PDDocument getPdDocument() {
    return pdDocument;
  }

  public List<Page> getPages() {
    // Builds a new list on each call, so adding or removing entries changes no page, unlike PDF
    // Clown, whose page collection edits the document's page tree.
    List<Page> pages = new ArrayList<Page>();
    for (PDPage page : pdDocument.getPages()) {
      pages.add(new Page(this, pages.size() + 1, page));
    }
    return pages;
  }

  public void setViewerPreferences(ViewerPreferences view) {
    pdDocument.getDocumentCatalog().setViewerPreferences(view);
  }

  public Information getInformation() {
    return new Information(pdDocument.getDocumentInformation().getCOSObject());
  }
}
