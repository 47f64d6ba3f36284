// Replacement for PDF Clown 0.1.2 over Apache PDFBox: the text strings of a page, one a word.
package org.pdfclown.tools;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.pdfclown.documents.Page;
import org.pdfclown.documents.contents.ITextString;

public class TextExtractor {
  final boolean sort;

  // no dehyphenation is offered: PDFHighlight joins hyphenated words itself
  public TextExtractor(boolean sort, boolean dehyphenate) {
    this.sort = sort;
  }

  static class TextString implements ITextString {
    final StringBuilder text = new StringBuilder();
    Rectangle2D box;

    public String getText() {
      return text.toString();
    }

    public Rectangle2D getBox() {
      return box;
    }
  }

  // the null key holds the page's text strings, in content order unless sorted
  public Map<Rectangle2D, List<ITextString>> extract(Page page) {
    final List<ITextString> textStrings = new ArrayList<ITextString>();
    PDFTextStripper stripper = new PDFTextStripper() {
      // the stripper's runs are split at blanks; a box is the union of its glyph boxes
      @Override
      protected void writeString(String text, List<TextPosition> positions) {
        TextString word = new TextString();
        for (TextPosition p : positions) {
          if (p.getUnicode().isBlank()) {
            if (word.box != null) textStrings.add(word);
            word = new TextString();
            continue;
          }
          Rectangle2D glyph = new Rectangle2D.Double(p.getXDirAdj(), p.getYDirAdj() - p.getHeightDir(), p.getWidthDirAdj(), p.getHeightDir());
          if (word.box == null) word.box = glyph;
          else word.box.add(glyph);
          word.text.append(p.getUnicode());
        }
        if (word.box != null) textStrings.add(word);
      }
    };
    stripper.setSortByPosition(sort);
    stripper.setStartPage(page.getNumber());
    stripper.setEndPage(page.getNumber());
    try {
      stripper.getText(page.getDocument().getPdDocument());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    Map<Rectangle2D, List<ITextString>> map = new HashMap<Rectangle2D, List<ITextString>>();
    map.put(null, textStrings);
    return map;
  }
}
