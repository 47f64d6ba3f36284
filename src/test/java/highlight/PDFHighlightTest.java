/*
 * Tests PDFHighlight.process directly. Each test builds a small PDF with makePdf, calls process
 * with the file path followed by the terms, and inspects the returned list and the .hl.pdf written
 * beside the input. The list starts with a status entry, "1" in every case here, followed by an
 * HTML summary naming each term with its page ranges. The written PDF is read back with PDFBox to
 * check one highlight per term per page, its colour, quad count and position, the incremental save
 * and the document metadata. makePdf is shared with PDFHighlightAppTest.
 */
package highlight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationHighlight;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PDFHighlightTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  // one page per argument, its lines separated by "/"
  static File makePdf(File file, String... pages) throws Exception {
    // Every line is drawn in 12-point Helvetica at x 72, the first at y 700 in user space and each
    // next one 20 lower, so on page "a/b" the b sits at y 680. The document is closed after saving
    // so the file is complete before tests read it.
    PDDocument document = new PDDocument();
    for (String page : pages) {
      PDPage pdPage = new PDPage();
      document.addPage(pdPage);
      PDPageContentStream stream = new PDPageContentStream(document, pdPage);
      int y = 700;
      for (String line : page.split("/")) {
        stream.beginText();
        stream.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
        stream.newLineAtOffset(72, y);
        stream.showText(line);
        stream.endText();
        y -= 20;
      }
      stream.close();
    }
    document.save(file);
    document.close();
    return file;
  }

  List<String> process(String... args) throws Exception {
    return new PDFHighlight().process(args);
  }

  static List<PDAnnotation> annotations(PDDocument document, int page) throws Exception {
    // Pages are counted from 1 here and from 0 in PDFBox.
    return document.getPage(page - 1).getAnnotations();
  }

  @Test
  public void highlightsEachTermPerPageInItsColour() throws Exception {
    File pdf = makePdf(folder.newFile("some.pdf"), "a heat pump here", "nothing", "a pipe", "Pipes and tubes", "the PIPE", "x", "y", "one tube");
    // The arguments are the PDF path, then one term per argument.
    List<String> result = process(pdf.getPath(), "heat_pump", "pipe|tube");
    assertEquals("1", result.get(0));
    assertTrue(result.get(1).contains("\"heat_pump\":<br/>") && result.get(1).contains("pages = 1<br/>"));
    // Pages 3, 4 and 5 follow each other, so they collapse into one range. Case is ignored (Pipes,
    // PIPE), and page 8 stands alone after a comma.
    assertTrue(result.get(1).contains("\"pipe|tube\":<br/>") && result.get(1).contains("pages = 3 - 5, 8<br/>"));

    File output = new File(folder.getRoot(), "some.hl.pdf");
    byte[] original = Files.readAllBytes(pdf.toPath());
    byte[] written = Files.readAllBytes(output.toPath());
    // An incremental save keeps the original bytes as a prefix of the output.
    assertArrayEquals(original, Arrays.copyOf(written, original.length)); // incremental
    PDDocument document = Loader.loadPDF(output);
    PDAnnotationHighlight heatPump = (PDAnnotationHighlight) annotations(document, 1).get(0);
    assertEquals(1, annotations(document, 1).size());
    assertArrayEquals(new float[] {1, 0.75f, 0}, heatPump.getColor().getComponents(), 0);
    float[] quads = heatPump.getQuadPoints();
    // Each matched word gets one quad of eight floats, so two words give 16.
    assertEquals(16, quads.length); // "heat" and "pump"
    // user space: the words stand right of x 72 on the line at y 700
    assertTrue(quads[0] > 72 && quads[1] > 700 && quads[1] < 715 && quads[5] < 701 && quads[5] > 695);
    assertEquals(0, annotations(document, 2).size());
    PDAnnotationHighlight pipes = (PDAnnotationHighlight) annotations(document, 4).get(0);
    assertEquals(1, annotations(document, 4).size());
    // Pipes and tubes each get a quad, and the "and" between them is not marked.
    assertEquals(16, pipes.getQuadPoints().length); // "Pipes" and "tubes"
    assertArrayEquals(new float[] {1, 1, 0}, pipes.getColor().getComponents(), 0);
    // The creator is set to the class name, and viewers are told to show the title instead of the
    // file name.
    assertEquals("highlight.PDFHighlight", document.getDocumentInformation().getCreator());
    assertTrue(document.getDocumentCatalog().getViewerPreferences().displayDocTitle());
    document.close();
  }

  @Test
  public void keepsAnUpperCaseExtensionFileAndWritesBesideIt() throws Exception {
    // The input's upper-case .PDF is still replaced by .hl.pdf, and the input stays byte for byte
    // as it was.
    File pdf = makePdf(folder.newFile("UPPER.PDF"), "a pipe");
    byte[] original = Files.readAllBytes(pdf.toPath());
    process(pdf.getPath(), "pipe");
    assertArrayEquals(original, Files.readAllBytes(pdf.toPath()));
    assertTrue(new File(folder.getRoot(), "UPPER.hl.pdf").exists());
  }

  @Test
  public void joinsAHyphenatedWordOnlyAcrossLines() throws Exception {
    // Page 1 splits heat- and pump across two lines. Page 2 keeps them on one line with a space,
    // which must not be joined.
    File pdf = makePdf(folder.newFile("hyphen.pdf"), "a heat-/pump", "a heat- pump");
    List<String> result = process(pdf.getPath(), "heatpump");
    assertTrue(result.get(1).contains("pages = 1<br/>"));
    PDDocument document = Loader.loadPDF(new File(folder.getRoot(), "hyphen.hl.pdf"));
    // Both halves of the joined word are marked, one quad each.
    assertEquals(16, ((PDAnnotationHighlight) annotations(document, 1).get(0)).getQuadPoints().length);
    assertEquals(0, annotations(document, 2).size());
    document.close();
  }

  @Test
  public void underscoreMatchesTheJointOfACompoundWord() throws Exception {
    // heat_pump matches heating pump, Heat-Pumps and heat pump, but not the solid heatpump on page
    // 3.
    File pdf = makePdf(folder.newFile("compound.pdf"), "heating pump", "Heat-Pumps", "heatpump", "heat pump");
    assertTrue(process(pdf.getPath(), "heat_pump").get(1).contains("pages = 1 - 2, 4<br/>"));
  }

  @Test
  public void needsAFileAndATermAndAReadableFile() throws Exception {
    File pdf = makePdf(folder.newFile("alone.pdf"), "a pipe");
    // With no term, the result still starts with "1" but lists no match, and no output file is
    // written.
    List<String> result = process(pdf.getPath());
    assertEquals("1", result.get(0));
    assertFalse(result.get(1).contains("<li>"));
    assertFalse(new File(folder.getRoot(), "alone.hl.pdf").exists());

    String missing = new File(folder.getRoot(), "missing.pdf").getPath();
    // An unreadable path ends in a RuntimeException whose message is the path followed by " file
    // access error.".
    try {
      process(missing, "pipe");
      fail();
    } catch (RuntimeException e) {
      assertEquals(missing + " file access error.", e.getMessage());
    }
  }
}
