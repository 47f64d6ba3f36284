// Replacement for PDF Clown 0.1.2 over Apache PDFBox: the document information dictionary.
package org.pdfclown.documents.interchange.metadata;

import java.util.Calendar;
import java.util.Date;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;

public class Information extends PDDocumentInformation {
  public Information(COSDictionary dictionary) {
    super(dictionary);
  }

  // removes every entry
  public void clear() {
    getCOSObject().clear();
  }

  public void setCreationDate(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    setCreationDate(calendar);
  }
}
