package com.zalsavel.display;

import javax.microedition.lcdui.Graphics;

/**
 * Shows a window of visibleCount rows over items, starting at topIndex. handleKey keeps
 * selectedIndex inside that window, so getSelectedRow stays between 0 and visibleCount - 1.
 */
public final class PagedList
{
  /** Array of displayable items. */
  private Object[] items;

  /** MarqueeText instances, one per item, pre-built from the item strings. */
  private MarqueeText[] cells;

  /** Width of each row cell in pixels. */
  private int itemWidth;
  /** Height of each row in pixels (for vertical scrolling). */
  private int rowHeight;
  /** Number of rows visible at once. */
  private int visibleCount;

  /** Index of the top-most visible row. */
  private int topIndex;
  /** Currently highlighted row. */
  private int selectedIndex;

  private boolean changed;

  private BitmapFont font;

  private static int[] normalColors = new int[]{0xffffff, -1, 1};
  private static int[] focusColors = new int[]{0xffffff, 0xff, 1};

  public PagedList(Object[] items, int rowHeight, BitmapFont font)
  {
    this(items, 100, rowHeight, 3, font);
    // Uses a width of 100 and 3 rows, then limits rows to the item count, so a two-item list
    // reports a height of 2 * rowHeight.
    if (this.visibleCount > items.length)
      this.visibleCount = items.length;
  }

  public PagedList(Object[] items, int itemWidth, int rowHeight, int visibleCount, BitmapFont font)
  {
    this.items = items;
    this.itemWidth = itemWidth;
    this.rowHeight = rowHeight;
    this.visibleCount = visibleCount;
    this.font = font;

    // Initialise scrolling state
    this.topIndex = 0;
    this.selectedIndex = 0;

    // Build MarqueeText cells from the item strings
    cells = new MarqueeText[this.items.length];
    for (int i = 0; i < cells.length; i++)
    {
      if (this.items[i] != null)
        cells[i] = new MarqueeText(this.items[i].toString(), this.itemWidth);
      else
        cells[i] = new MarqueeText("...", this.itemWidth);
    }

    // Start the marquee on the initially selected item
    cells[selectedIndex].start();
  }

  /**
   * Row n is drawn at y + n * (rowHeight + gap). Because >> binds looser than -, anchor 0 gives
   * (rowHeight - fontHeight) / 2. With rowHeight 20 and font height 12, gap is 4 and row 2 lands
   * at y + 48.
   */
  public final void paint(Graphics g, int x, int y, int[] normalColor, int[] focusColor, byte anchor, int gap)
  {
    // anchor 0 centres the text vertically in the row, anchor 2 aligns it to the bottom
    if (anchor == 0)
      gap = rowHeight - font.getHeight() >> 1;
    else if (anchor == 2)
      gap = rowHeight - font.getHeight();

    for (int row = 0; row < visibleCount; row++)
    {
      int index = topIndex + row;
      if (index >= items.length)
        break;

      // Highlight the selected row using focus colors
      if (selectedIndex == index)
        cells[index].draw(g, x, y + row * rowHeight + row * gap, focusColor[0], focusColor[1], (byte)focusColor[2], font);
      else
        cells[index].draw(g, x, y + row * rowHeight + row * gap, normalColor[0], normalColor[1], (byte)normalColor[2], font);
    }
  }

  public final int getHeight()
  {
    return visibleCount * rowHeight;
  }

  public final int getRowHeight()
  {
    return rowHeight;
  }

  public final int getItemWidth()
  {
    return itemWidth;
  }

  public final int getSelectedIndex()
  {
    return selectedIndex;
  }

  public final int getSelectedRow()
  {
    return selectedIndex - topIndex;
  }

  public final int getTopIndex()
  {
    return topIndex;
  }

  public final int getItemCount()
  {
    return items.length;
  }

  public final Object getFirstItem()
  {
    return items.length <= 0 ? null : items[0];
  }

  public final int getVisibleCount()
  {
    return visibleCount > items.length ? items.length : visibleCount;
  }

  public final void handleKey()
  {
    // Reset on every call, so it reports only whether this call moved the selection.
    changed = false;

    if (KeyState.isPressed())
    {
      int prevSelected = selectedIndex;

      // keys 0 and 13 move up, keys 1 and 19 move down
      if ((KeyState.consumeKey(0)) || (KeyState.consumeKey(13)))
      {
        selectedIndex -= 1;

        if (selectedIndex < 0)
        {
          selectedIndex = (items.length - 1);
          // Wrapping up from the first item selects the last one and scrolls so it is the bottom
          // row. With 10 items and 3 visible rows, selectedIndex becomes 9 and topIndex 7.
          topIndex = (selectedIndex - visibleCount + 1);
          if (topIndex < 0)
            topIndex = 0;
        }
        else if (topIndex > selectedIndex)
        {
          topIndex = selectedIndex;
        }
      }
      else if ((KeyState.consumeKey(1)) || (KeyState.consumeKey(19)))
      {
        selectedIndex += 1;

        if (selectedIndex >= items.length)
        {
          selectedIndex = 0;
          topIndex = 0;
        }
        else if (topIndex < selectedIndex - visibleCount + 1)
        {
          topIndex = (selectedIndex - visibleCount + 1);
        }
      }

      // Only the selected cell's marquee runs. The one left behind is reset, so it starts from the
      // beginning when selected again.
      if (prevSelected != selectedIndex)
      {
        cells[prevSelected].reset();
        cells[selectedIndex].start();
        changed = true;
      }
    }
  }

  public final void tickSelected()
  {
    cells[selectedIndex].tick();
  }
}
