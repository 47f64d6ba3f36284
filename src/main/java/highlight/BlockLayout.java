/*
 * Lays out a container's children in one column. preferredLayoutSize sums their preferred heights,
 * takes the widest preferred width, then adds the container's insets and the padding, and
 * minimumLayoutSize returns the same size. layoutContainer walks the same components in the same
 * order from the top inner edge. Each child gets its preferred height and its preferred width
 * capped at the room inside insets and padding. The add and remove hooks keep no state, because
 * the children are read from the parent on every call.
 */
package highlight;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks a container's components from top to bottom, each at its preferred height, inside the
 * padding, and places each across the width by the alignment.
 */
public class BlockLayout implements LayoutManager {
  int align = 0; // as FlowLayout's constants: 0 left, 1 centre, 2 right
  Insets padding = new Insets(0, 0, 0, 0);

  public void setAlign(int align) {
    this.align = align;
  }

  // in the order of java.awt.Insets
  public void setPadding(int top, int left, int bottom, int right) {
    padding = new Insets(top, left, bottom, right);
  }

  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
  }

  public Dimension preferredLayoutSize(Container parent) {
    Insets insets = parent.getInsets();
    int width = 0;
    int height = 0;
    for (Component c : parent.getComponents()) {
      Dimension size = c.getPreferredSize();
      width = Math.max(width, size.width);
      height += size.height;
    }
    return new Dimension(width + insets.left + insets.right + padding.left + padding.right,
        height + insets.top + insets.bottom + padding.top + padding.bottom);
  }

  public Dimension minimumLayoutSize(Container parent) {
    return preferredLayoutSize(parent);
  }

  public void layoutContainer(Container parent) {
    Insets insets = parent.getInsets();
    int left = insets.left + padding.left;
    int width = parent.getWidth() - left - insets.right - padding.right;
    int y = insets.top + padding.top;
    for (Component c : parent.getComponents()) {
      Dimension size = c.getPreferredSize();
      int w = Math.min(size.width, width);
      // The spare room times align / 2 is the left offset. With width 200, w 120 and align 1, that
      // is 80 * 1 / 2 = 40, so the child is centred; align 2 gives 80, flush right, and align 0
      // gives 0.
      c.setBounds(left + (width - w) * align / 2, y, w, size.height);
      y += size.height;
    }
  }
}
