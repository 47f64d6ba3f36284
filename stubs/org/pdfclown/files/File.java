// Replacement for PDF Clown 0.1.2 over Apache PDFBox: a PDF file read from disk, saved whole or incrementally.
package org.pdfclown.files;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.pdfbox.Loader;
import org.pdfclown.documents.Document;

public class File {
  final String path;
  final java.io.File source;
  final Document document;

  public File(String path) throws IOException {
    this.path = path;
    source = new java.io.File(path);
    document = new Document(Loader.loadPDF(source));
  }

  public Document getDocument() {
    return document;
  }

  // the file it was read from, never null here as every file is read from disk
  public java.io.File getReader() {
    return source;
  }

  public String getPath() {
    return path;
  }

  // Incremental: the original bytes unchanged, then an update holding the changes
  public void save(java.io.File file, SerializationModeEnum mode) throws IOException {
    if (mode == SerializationModeEnum.Incremental) {
      try (OutputStream out = new FileOutputStream(file)) {
        document.getPdDocument().saveIncremental(out);
      }
    } else {
      document.getPdDocument().save(file);
    }
  }

  // releases the file read from disk
  public void close() {
    try {
      document.getPdDocument().close();
    } catch (IOException e) {
      throw new java.io.UncheckedIOException(e);
    }
  }
}
