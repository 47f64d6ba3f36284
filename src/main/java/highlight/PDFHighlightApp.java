/*
 * Builds a Swing window where the user drops a PDF, types highlight terms one line per colour, and
 * presses a button to run PDFHighlight.process on them. The dropped file path and the terms text
 * are kept in fields. They are written to pdfhl.properties in the working directory on every drop
 * and every button press, and read back once in go() before the widgets are filled, so the last
 * session reappears. The button handler turns the text into the args array that process expects.
 * It shows the returned HTML on the right and hands the returned page number, with the .hl.pdf
 * path, to an external script.
 */
package highlight;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

public class PDFHighlightApp implements ActionListener {
  Properties properties = new Properties();
  JButton hlButton = null;
  /**
   * Canonical path of the last dropped PDF, or the value restored from the properties file; it
   * becomes args[0] for process and is the base of the .hl.pdf name.
   */
  String pdfFilePath = "";
  String filePathText = "";
  final JTextArea hlTextArea = new JTextArea();
  final JTextPane matchesTextArea = new JTextPane();
  final JTextArea filePathTextArea = new JTextArea(); // drop file field

  public void go() {

    Font font = new Font("Arial", Font.PLAIN, 16);
    Font fontBold = new Font("Arial", Font.BOLD, 16);
    filePathText = "\n\n          drop pdf file here ...";

    // Must run before the drop field text is set below, because it may replace filePathText with
    // the restored file name; it also fills hlTextArea with the stored terms.
    loadProperties();

    JFrame frame = new JFrame("PDF Highlight");
    filePathTextArea.setBackground(Color.ORANGE);
    filePathTextArea.setFont(fontBold);
    filePathTextArea.setText(filePathText);

    // matches text area on the right side
    matchesTextArea.setContentType("text/html");
    matchesTextArea.setText(
        "<html><font face=\"Arial\" style=\"font-size:16pt;\"><b>"
            + " Usage: Highlight terms in pdf files</b><ul><li style='padding:4pt;'><b>This tool only works with searchable "
            + "mixed-mode (dual-layer) PDFs which are ocred using image-mode PDF input files.</b></li><li style='padding:4pt;'>"
            + "Drag&drop a pdf file to the left upper corner.</li><li style='padding:4pt;'>Enter expressions to be highlighted "
            + "(synonyms separated by a blank (eg 'pipe tube'), for compound words use '_', eg heat_pump).</li><li style='padding:4pt;'>"
            + "Terms are automatically left and right truncated.</li><li style='padding:4pt;'>"
            + "Distinct colours are used per line of terms of the left 'Enter Highlight Terms' window.</li><li style='padding:4pt;'>"
            + "After hitting 'Highlight' the pdf document will be opened with the page having the first match. "
            + "A copy of the pdf containing the highlights is saved having the extension '.hl.pdf'.</li>"
            + "</ul></font><html>");

    // highlight text area
    JPanel hlPanel = new JPanel();
    BlockLayout layout = new BlockLayout();
    layout.setAlign(1);
    layout.setPadding(2, 4, 4, 4);
    hlPanel.setLayout(layout);
    // highlight text area label
    JLabel topLabel = new JLabel("Enter Highlight Terms");
    topLabel.setFont(fontBold);
    // highlights text area
    hlTextArea.setEditable(true);
    hlTextArea.setFont(font);
    hlTextArea.setColumns(28);
    hlTextArea.setRows(24);
    hlPanel.add(topLabel);
    hlPanel.add(hlTextArea);

    // splitter between drop file area and hlPanel
    JSplitPane splitPaneInner = new JSplitPane(JSplitPane.VERTICAL_SPLIT, filePathTextArea, hlPanel); // fileTextArea above hlPanel
    splitPaneInner.setDividerLocation(100);

    // highlights button
    hlButton = new JButton("Highlight");
    hlButton.setMnemonic(KeyEvent.VK_H);
    hlButton.setActionCommand("enable");
    hlButton.setEnabled(true);
    hlButton.addActionListener(this);

    // vertical splitter between inner split pane and highlight button
    JSplitPane splitPaneOuter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, splitPaneInner, hlButton);
    splitPaneOuter.setDividerLocation(500);

    // horizontal splitter between whole action panel and matches text area
    JSplitPane splitPaneHorizontal = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, splitPaneOuter, matchesTextArea);
    splitPaneHorizontal.setDividerLocation(300);

    frame.getContentPane().add(splitPaneHorizontal);

    // use the file path text area as drop target; only the first dropped file is taken
    new FileDrop(null, filePathTextArea, new FileDrop.Listener() {
      @Override
      public void filesDropped(java.io.File[] files) {
        // Clearing first means a drop with no files leaves the field empty rather than still
        // showing the previous name.
        filePathTextArea.setText("");
        if (files.length > 0) {
          filePathTextArea.append("\n  " + files[0].getName() + "\n\n  (drop new pdf file here)");
          try {
            // Saving right away keeps the new path even if Highlight is never pressed; if
            // getCanonicalPath throws, the old path stays and nothing is saved.
            pdfFilePath = files[0].getCanonicalPath();
            saveProperties();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    });
    // Specify the frame's location and size and set it to be visible
    frame.setBounds(100, 100, 800, 600);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setVisible(true);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Runs before processing, so the current path and terms are stored even if process throws.
    saveProperties();
    if (e.getSource().equals(hlButton)) {
      PDFHighlight ph = new PDFHighlight();

      // process input first
      String[] lines = hlTextArea.getText().trim().replaceAll(" +", " ").replaceAll("\n+", "\n").split("\n");
      // add one for pdf file path
      String[] args = new String[lines.length + 1];
      args[0] = pdfFilePath.trim();
      for (int i = 0; i < lines.length; i++) {
        // Blanks inside a line become "|", which process puts into a regular expression, so
        // synonyms on one line act as alternatives sharing one colour; e.g. "pipe tube" becomes
        // "pipe|tube".
        args[i + 1] = lines[i].trim().replaceAll(" ", "|");
      }
      // close pdf or hl.pdf
      Runtime p = Runtime.getRuntime();
      try {
        p.exec("wscript.exe terminate_reader.vbs"); 
      } catch (IOException e1) {
        e1.printStackTrace();
      }
      try {
        // Runtime.exec does not wait for the started script, so this pause gives it a quarter
        // second before process writes the output file.
        Thread.sleep(250);
      } catch (InterruptedException e2) {
        e2.printStackTrace();
      }
      // call processing
      ArrayList<String> resultList = ph.process(args); // call->page/match list
      // Index 1 is the HTML match list and index 0 is the first page with a match, as text, which
      // process sets to 1 when nothing matched.
      matchesTextArea.setText(resultList.get(1));
      String pageToOpen = resultList.get(0); // page to open

      // open hl.pdf at first matching page
      try {
        // Builds the output name with the same case-insensitive pdf$ replacement that
        // PDFHighlight.serialize uses; e.g. report.PDF gives report.hl.pdf.
        p.exec("wscript.exe open_reader.vbs \"" + pdfFilePath.trim().replaceAll("(?i)pdf$", "hl.pdf") + "\" " + pageToOpen);
      } catch (IOException e1) {
        e1.printStackTrace();
      }
    } // if clicked button
  } // actionPerformed

  private void loadProperties() {
    try {
      // Reads from the working directory; a missing file only prints a stack trace, leaving the
      // empty path and placeholder text in place.
      BufferedInputStream stream = new BufferedInputStream(new FileInputStream("pdfhl.properties"));
      properties.load(stream);
      stream.close();
      pdfFilePath = properties.getProperty("pdfFilePath");
      File file = new File(pdfFilePath);
      if (file.exists()) filePathText = "\n  " + file.getName() + "\n\n  (drop new pdf file here)";
      pdfFilePath = file.getAbsolutePath(); // normalize a hand edited path
      hlTextArea.setText(properties.getProperty("hlTextArea"));
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void saveProperties() {
    // Create properties object
    try {
      // A fresh Properties object is written, so the file ends up holding only these two keys and
      // anything else it held is dropped.
      Properties props = new Properties();

      // Store the property keys to retrieve
      props.setProperty("pdfFilePath", pdfFilePath);
      // Properties.store escapes the newlines, so the multi-line terms text loads back as one
      // value.
      props.setProperty("hlTextArea", hlTextArea.getText());

      // Save properties to file
      File f = new File("pdfhl.properties");
      OutputStream out = new FileOutputStream(f);
      props.store(out, "pdfhl properties file");
      out.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void main(String args[]) {
    PDFHighlightApp ph = new PDFHighlightApp();
    ph.go();
  } // main()
} // class PDFHighlightApp()
