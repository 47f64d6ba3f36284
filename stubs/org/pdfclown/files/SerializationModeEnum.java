// Replacement for PDF Clown 0.1.2 over Apache PDFBox: how a file is saved.
package org.pdfclown.files;

public enum SerializationModeEnum {
  /**
   * There is no Compact mode here, unlike PDF Clown.
   */
  Standard, Incremental
}
