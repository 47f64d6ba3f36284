/*
 * Drives the Swing front end of PDFHighlightApp through startup, a simulated file drop and the
 * highlight button. Each test first writes pdfhl.properties, the file the app reads its last PDF
 * path and terms from, and only then starts the app. The After method disposes every frame and
 * deletes that file, so no test sees another's window or saved state. PDFs come from
 * PDFHighlightTest.makePdf in a temporary folder. Results are checked through the app's text
 * areas, the saved properties and the annotations in the written .hl.pdf.
 */
package highlight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PDFHighlightAppTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  // starts the window as main does, from remembered properties
  PDFHighlightApp start(File pdf, String terms) throws Exception {
    Properties properties = new Properties();
    properties.setProperty("pdfFilePath", pdf.getPath());
    properties.setProperty("hlTextArea", terms);
    // The path is relative, so the file lands in the working directory, where go is expected to
    // find it. The stream is closed before go so the properties are fully written.
    FileOutputStream out = new FileOutputStream("pdfhl.properties");
    properties.store(out, null);
    out.close();
    PDFHighlightApp app = new PDFHighlightApp();
    app.go();
    return app;
  }

  @After
  public void close() {
    // Disposes every frame in the JVM, so a window left by an earlier test cannot be found in the
    // next one.
    for (Frame frame : Frame.getFrames()) {
      frame.dispose();
    }
    new File("pdfhl.properties").delete();
  }

  @Test
  public void startsWithTheRememberedFileAndTerms() throws Exception {
    File pdf = PDFHighlightTest.makePdf(folder.newFile("start.pdf"), "a pipe");
    PDFHighlightApp app = start(pdf, "pipe tube\nheat_pump");
    assertTrue(app.filePathTextArea.getText().contains("start.pdf"));
    assertEquals("pipe tube\nheat_pump", app.hlTextArea.getText());
    // The window is reached through one of its components, since the app object is the only handle
    // the test holds.
    Frame frame = (Frame) SwingUtilities.getWindowAncestor(app.hlTextArea);
    assertEquals("PDF Highlight", frame.getTitle());
    assertEquals(800, frame.getWidth());
  }

  @Test
  public void droppingAFileShowsItsNameAndSavesItsPath() throws Exception {
    PDFHighlightApp app = start(PDFHighlightTest.makePdf(folder.newFile("old.pdf"), "a"), "pipe");
    final File pdf = PDFHighlightTest.makePdf(folder.newFile("dropped.pdf"), "a pipe");
    final DataFlavor flavor = DataFlavor.javaFileListFlavor;
    // Uses the drop target installed on the file-path area, so the app's own drop handling runs.
    DropTarget target = app.filePathTextArea.getDropTarget();
    // a drop without a drag source: only its data is given
    target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
      @Override
      public Transferable getTransferable() {
        return new Transferable() {
          public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[] {flavor};
          }

          public boolean isDataFlavorSupported(DataFlavor f) {
            return flavor.equals(f);
          }

          // Ignores the flavour asked for and returns the one file in a list, the form
          // javaFileListFlavor data takes.
          public Object getTransferData(DataFlavor f) {
            return Arrays.asList(pdf);
          }
        };
      }
    });
    // The area shows the bare file name with a hint line below it, not the full path.
    assertEquals("\n  dropped.pdf\n\n  (drop new pdf file here)", app.filePathTextArea.getText());
    Properties properties = new Properties();
    FileInputStream in = new FileInputStream("pdfhl.properties");
    properties.load(in);
    in.close();
    // The saved path is canonical, not the temporary folder path as given. The terms from start
    // are saved again unchanged alongside it.
    assertEquals(pdf.getCanonicalPath(), properties.getProperty("pdfFilePath"));
    assertEquals("pipe", properties.getProperty("hlTextArea"));
  }

  @Test
  public void highlightButtonHighlightsEachLineOfTermsAndListsTheMatches() throws Exception {
    File pdf = PDFHighlightTest.makePdf(folder.newFile("button.pdf"), "a pipe", "tubes and a heat pump", "nothing");
    // The terms are read per line. Blank lines and the trailing newline add nothing, and the
    // double space in the first line becomes an alternation, listed as pipe|tube.
    PDFHighlightApp app = start(pdf, "pipe  tube\n\nheat_pump\n");
    app.hlButton.doClick();
    String matches = app.matchesTextArea.getDocument().getText(0, app.matchesTextArea.getDocument().getLength());
    assertTrue(matches, matches.contains("Found matches"));
    // (?s) lets .* span lines, and \W+ skips the markup between a term and its page list.
    // pipe|tube is found on pages 1 and 2 (tube inside tubes), heat_pump only on page 2.
    assertTrue(matches, matches.matches("(?s).*\"pipe\\|tube\":\\W+pages = 1 - 2\\W.*"));
    assertTrue(matches, matches.matches("(?s).*\"heat_pump\":\\W+pages = 2\\W.*"));
    // The output is written beside the input, with .hl put before the extension.
    PDDocument document = Loader.loadPDF(new File(folder.getRoot(), "button.hl.pdf"));
    List<PDAnnotation> annotations = document.getPage(1).getAnnotations();
    assertEquals(2, annotations.size());
    // Page 2 holds one annotation per term in term order: orange for the first term, yellow for
    // the second. Page 1 has only the pipe match.
    assertArrayEquals(new float[] {1, 0.75f, 0}, annotations.get(0).getColor().getComponents(), 0);
    assertArrayEquals(new float[] {1, 1, 0}, annotations.get(1).getColor().getComponents(), 0);
    assertEquals(1, document.getPage(0).getAnnotations().size());
    document.close();
  }
}
