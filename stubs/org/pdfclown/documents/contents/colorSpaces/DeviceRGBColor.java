// Replacement for PDF Clown 0.1.2 over Apache PDFBox: an RGB colour.
package org.pdfclown.documents.contents.colorSpaces;

import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;

public class DeviceRGBColor {
  final PDColor pdColor;

  public DeviceRGBColor(double r, double g, double b) {
    pdColor = new PDColor(new float[] {(float) r, (float) g, (float) b}, PDDeviceRGB.INSTANCE);
  }

  public PDColor getPdColor() {
    return pdColor;
  }
}
