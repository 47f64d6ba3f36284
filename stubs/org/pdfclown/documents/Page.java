// Replacement for PDF Clown 0.1.2 over Apache PDFBox: a page that knows its document and number.
package org.pdfclown.documents;

import org.apache.pdfbox.pdmodel.PDPage;

public class Page extends PDPage {
  final Document document;
  final int number;

  public Page(Document document, int number, PDPage page) {
    super(page.getCOSObject());
    this.document = document;
    this.number = number;
  }

  public Document getDocument() {
    return document;
  }

  public int getNumber() {
    return number;
  }
}
