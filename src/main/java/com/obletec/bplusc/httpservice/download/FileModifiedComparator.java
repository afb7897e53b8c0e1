/*
 * Orders File objects by last-modified time, oldest first; the long difference is reduced to -1, 0
 * or 1 so the int result keeps its sign.
 */
package com.obletec.bplusc.httpservice.download;

import java.io.File;
import java.util.Comparator;

final class FileModifiedComparator
  implements Comparator
{
  @Override
  public final int compare(Object first, Object second)
  {
    File firstFile = (File)first;
    File secondFile = (File)second;
    long firstModified = firstFile.lastModified();
    long secondModified = secondFile.lastModified();
    long difference = firstModified - secondModified;
    return difference < 0L ? -1 : difference > 0L ? 1 : 0;
  }
}
