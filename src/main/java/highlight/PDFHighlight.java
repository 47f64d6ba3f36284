package highlight;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.pdfclown.documents.Document;
import org.pdfclown.documents.Page;
import org.pdfclown.documents.contents.ITextString;
import org.pdfclown.documents.contents.colorSpaces.DeviceRGBColor;
import org.pdfclown.documents.interaction.viewer.ViewerPreferences;
import org.pdfclown.documents.interchange.metadata.Information;
import org.pdfclown.files.File;
import org.pdfclown.files.SerializationModeEnum;
import org.pdfclown.tools.TextExtractor;
import org.pdfclown.util.math.geom.Quad;

/**
 * Marks every search term on every page of a PDF with one highlight per term and page, then writes
 * a copy whose name ends in "hl.pdf".
 */
public class PDFHighlight {
  ArrayList<DeviceRGBColor> colorList = new ArrayList<DeviceRGBColor>();
  File file;

  // constructor defining 7 colors
  PDFHighlight() {
    colorList.add(new DeviceRGBColor(1.0D, 0.0D, 0.75D)); // violett
    colorList.add(new DeviceRGBColor(1.0D, 0.75D, 0.0D)); // orange
    colorList.add(new DeviceRGBColor(1.0D, 1.0D, 0.0D)); // yellow
    colorList.add(new DeviceRGBColor(0.0D, 0.8D, 0.8D)); // duennes blau
    colorList.add(new DeviceRGBColor(0.0D, 0.5D, 0.9D)); // dunkles blau
    colorList.add(new DeviceRGBColor(0.1D, 1.0D, 0.1D)); // hellgruen
    colorList.add(new DeviceRGBColor(1.0D, 0.1D, 0.1D)); // red
  }

  public static void main(String[] args) {
    new PDFHighlight().process(args);
  } // main()

  // args: pdf file path followed by the highlight terms; returns first matching page and html match list
  public ArrayList<String> process(String[] args) {
    StringBuilder sb = new StringBuilder();
    sb.append(
              "<html><font face=\"Arial\" style=\"font-size:16pt;\"><b>Found matches</b><ul>"
    ); // initiate list of pages of highlighted text
    int firstPageWithMatch = 0;
    // Needs the file path plus at least one term. Otherwise nothing is read or written, and the
    // result is page "1" with only the list opening.
    if (args.length > 1) {
      final String filePath = args[0];
      try {
        // get pdf file
        file = new File(filePath);
      } catch (Exception e) {
        throw new RuntimeException(filePath + " file access error.", e);
      }

      // list for highlight terms
      ArrayList<String> terms = new ArrayList<String>();
      // add each input
      for (int i = 1; i < args.length; i++) {
        terms.add(args[i]);
      }

      // ________ from here the pdf.clown toolkit code starts ________________________________
      // Extract text from the document!
      TextExtractor textExtractor = new TextExtractor(false, false); // no text segmentation
      List<Quad> highlightQuads = null;

      // page counter initialized
      int currentPage = 0;
      HashMap<String, ArrayList<Integer>> matchedPages = new HashMap<String, ArrayList<Integer>>();

      // iterate all pages of file
      for (Page page : file.getDocument().getPages()) {
        currentPage++;
        pln("page=" + currentPage);
        highlightQuads = new ArrayList<Quad>();

        // text strings of the page with their boxes
        List<ITextString> textStrings = textExtractor.extract(page).get(null);

        // build and contemporaneously fill position index
        StringBuilder pageText = new StringBuilder();
        // Holds one entry per character appended to pageText, giving the index of the text string
        // it came from. Regex offsets can then be mapped back to boxes. Example: "heat-" followed
        // by "pump" on a lower line gives "heatpump " and indexes 0,0,0,0,1,1,1,1,1.
        ArrayList<Integer> textPositionIndex = new ArrayList<Integer>();
        for (int j = 0; j < textStrings.size(); j++) {
          String expression = textStrings.get(j).getText();
          ITextString textString = textStrings.get(j);
          double y = textString.getBox().getY();
          // concat one blank to page text except of beyond hyphenation
          String space = " ";
          if (j < textStrings.size() - 1 && expression.endsWith("-")) { // if end of string with hyphen
            // A Y more than 5 units larger counts as a new line. Only then is the hyphen dropped
            // and the words joined without a blank.
            if (textStrings.get(j + 1).getBox().getY() > y + 5) { // if next string is on a lower line, remove hyphen 
              expression = expression.replaceAll("-$", "");
              space = "";
            }
          }
          pageText.append(expression + space);
          // Must add exactly as many entries as characters appended, including the blank, or later
          // offsets point at the wrong string.
          for (int k = 0; k < expression.length() + space.length(); k++) {
            textPositionIndex.add(j);
          }
        }

        // find all terms on page and highlight with quad rectangle
        int i = 0;
        for (String term : terms) {
          if (!matchedPages.containsKey(term)) {
            matchedPages.put(term, new ArrayList<Integer>());
          }
          i++;
          // replace "_" with pattern
          String termToSearch = term.replaceAll("_", "[\\\\w\u00DF\u00E4\u00F6\u00FC]*[ _-]"); // _ incl. diakritica
          // i is raised before use, so the first term gets index 1 (orange). The seventh term
          // wraps to index 0, and the eighth repeats orange.
          DeviceRGBColor color = colorList.get(i % colorList.size());
          pln("highlight term=" + termToSearch);
          // Word characters on both sides stretch a match to the whole word, so terms are
          // truncated left and right.
          String regularExpression = "(?i)\\b[\\w\u00DF\u00E4\u00F6\u00FC]*" + termToSearch + "[\\w\u00DF\u00E4\u00F6\u00FC]*\\b";
          Pattern highlightPattern = Pattern.compile(regularExpression); // (?i)case insensitive
          Matcher matcher = highlightPattern.matcher(pageText.toString()); // match on page text
          while (matcher.find()) { // iterate all matched terms on the page
            pln("found=" + matcher.group());
            // if not already there set first page with term match 
            if (firstPageWithMatch == 0) {
              firstPageWithMatch = currentPage;
            }

            // store page number with match
            if (!matchedPages.get(term).contains(currentPage)) {
              matchedPages.get(term).add(currentPage);
            }
            int start = matcher.start();
            int end = matcher.end();
            // find text strings with highlight expression and add bounding box to current quad list 
            int index = -1;
            int prevIndex = -1;
            for (int r = start; r < end; r++) {
              index = textPositionIndex.get(r);
              // beware of quad double marking
              if (index != prevIndex) {
                ITextString textString = textStrings.get(index);

                Rectangle2D textStringBox = textString.getBox();
                int length = textString.getText().length();
                // adjust empty text boxes (e.g. umlaut)
                if (Math.round(textStringBox.getWidth()) == 0) {
                  textStringBox.setRect(textStringBox.getX(), textStringBox.getY() - textStringBox.getHeight() * 0.5, textStringBox.getHeight() * 0.95 * length, textStringBox.getHeight() * 2.0);
                }
                highlightQuads.add(Quad.get(textStringBox));
              }
              prevIndex = index;
            }
          } // matches
          pln("quad size=" + highlightQuads.size());
          // add the quads to pdf document
          if (highlightQuads.size() > 0) {
            // Adds one highlight per term and page, holding all quads of that term.
            new TextMarkupNew(page, null, TextMarkupNew.MarkupTypeEnum.Highlight, highlightQuads, color);
          }
          // Cleared so the next term starts without this term's quads.
          highlightQuads.clear();
        } // terms
      } // pages

      pln("first match on page=" + firstPageWithMatch);

      // consolidate results to intervalls
      pln("matched pages per term:");
      // HashMap gives no fixed order, so terms can be listed in a different order than they were
      // entered. Repeated terms share one entry.
      for (String t : matchedPages.keySet()) {
        ArrayList<ArrayList<Integer>> matchedPagesIntervall = new ArrayList<ArrayList<Integer>>();
        // Merges runs of consecutive pages. Example: 3, 4, 5, 8 becomes [3,5] and [8,8].
        for (int k = 0; k < matchedPages.get(t).size(); k++) {
          if (k == 0) {
            ArrayList<Integer> intervall = new ArrayList<Integer>();
            intervall.add(matchedPages.get(t).get(k));
            intervall.add(matchedPages.get(t).get(k));
            matchedPagesIntervall.add(intervall);
          } else {
            int lastPage = matchedPagesIntervall.get(matchedPagesIntervall.size() - 1).get(1);
            if (matchedPages.get(t).get(k) == lastPage + 1) {
              matchedPagesIntervall.get(matchedPagesIntervall.size() - 1).set(1, lastPage + 1);
            } else {
              ArrayList<Integer> intervall = new ArrayList<Integer>();
              intervall.add(matchedPages.get(t).get(k));
              intervall.add(matchedPages.get(t).get(k));
              matchedPagesIntervall.add(intervall);
            }
          }
        }
        String result = "";
        String sep = ", ";
        for (int k = 0; k < matchedPagesIntervall.size(); k++) {
          int first = matchedPagesIntervall.get(k).get(0);
          int last = matchedPagesIntervall.get(k).get(1);
          if (first == last) result += first + sep;
          else result += first + " - " + last + sep;
          if (sep.equals("")) sep = ", ";
        }
        // Removes the trailing ", " left after the last interval, so the example reads "3 - 5, 8".
        result = result.replaceAll(",.?$", "");
        pln(t+": "+result);
        // build page list
        sb.append("<li>\"" + t + "\":<br/>&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp pages = " + result + "<br/>&nbsp</li>");
      }
      sb.append("</ul></font><html>");
      // save everything in one step if all terms were processed
      serialize(file, "new", null, "", "", "");
      file.close();
    }
    ArrayList<String> returnList = new ArrayList<String>();
    if (firstPageWithMatch == 0) {
      // With no match the viewer is sent to page 1.
      firstPageWithMatch = 1; // no hits
    }
    returnList.add(firstPageWithMatch + "");
    returnList.add(sb.toString());
    return returnList;
  }

  public void pln(String text) {
    System.out.println(text);
  }

  /**
   * Uses Standard mode when the file has no reader and Incremental mode when it was read from
   * disk, unless a mode is given.
   */
  protected String serialize(File file, String fileName, SerializationModeEnum serializationMode, String title, String subject, String keywords) {
    // Ensure the document metadata reflects the applied operations!
    applyDocumentSettings(file.getDocument(), title, subject, keywords);

    System.out.println();
    if (serializationMode == null) {
      if (file.getReader() == null) {
        serializationMode = SerializationModeEnum.Standard;
      } else {
        serializationMode = SerializationModeEnum.Incremental;
      }
    }

    // set output file name
    String f = file.getPath().replaceAll("(?i)pdf$", "hl.pdf");
    java.io.File outputFile = new java.io.File(f);
    try {
      file.save(outputFile, serializationMode);
    } catch (Exception e) {
      pln("File writing failed: " + e.getMessage());
      throw new RuntimeException(f + " file writing error.", e);
    }
    pln("\nOutput: " + outputFile.getPath());
    return outputFile.getPath();
  }

  private void applyDocumentSettings(Document document, String title, String subject, String keywords) {
    // A null title leaves viewer settings and metadata untouched.
    if (title == null) return;
    // SPECIFY HOW THE DOCUMENT SHOULD BE DISPLAYED WHEN OPENED!
    ViewerPreferences view = new ViewerPreferences(document);
    document.setViewerPreferences(view);
    // Display the document's title in the title bar!
    view.setDisplayDocTitle(true);

    // SPECIFY DOCUMENT METADATA!
    Information info = document.getInformation();
    // All existing info entries are removed before date, creator and keywords are set.
    info.clear();
    {
      // Set the document's creation date!
      info.setCreationDate(new Date());
      // Set the application that created the document!
      info.setCreator(getClass().getName());
      // Set the document's keywords!
      info.setKeywords(keywords);
    }
  }
}
