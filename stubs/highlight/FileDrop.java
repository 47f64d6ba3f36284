// Replacement for the public-domain FileDrop class, which no registry serves: makes a component
// a drop target for files.
package highlight;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.PrintStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class FileDrop {
  public interface Listener {
    void filesDropped(File[] files);
  }

  // out, when not null, gets a line per drop
  public FileDrop(final PrintStream out, Component c, final Listener listener) {
    // No border or other drag-over feedback is shown here, unlike the public-domain FileDrop,
    // which marks the component while files hover over it.
    new DropTarget(c, new DropTargetAdapter() {
      @Override
      @SuppressWarnings("unchecked")
      public void drop(DropTargetDropEvent event) {
        event.acceptDrop(DnDConstants.ACTION_COPY);
        List<File> files = new ArrayList<File>();
        try {
          Transferable t = event.getTransferable();
          if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            files = (List<File>) t.getTransferData(DataFlavor.javaFileListFlavor);
          } else { // X11 file managers send a text/uri-list of file: URIs
            String uris = (String) t.getTransferData(new DataFlavor("text/uri-list;class=java.lang.String"));
            for (String uri : uris.split("\r?\n")) {
              if (uri.startsWith("file:")) files.add(new File(new URI(uri.trim())));
            }
          }
        } catch (Exception e) {
          if (out != null) out.println("FileDrop: " + e);
        }
        if (out != null) out.println("FileDrop: " + files);
        listener.filesDropped(files.toArray(new File[0]));
        event.dropComplete(!files.isEmpty());
      }
    });
  }
}
