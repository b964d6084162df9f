/*
 * Sets up PerfectDataReader for tab-separated input. Each constructor passes a new tab-delimited
 * TokenizerFactory that uses the double-quote matcher, and forwards its other arguments unchanged.
 * Type-row detection, column sizing and value conversion therefore all work as in
 * PerfectDataReader.
 */
package com.daltevex.data.reader;

import com.daltevex.data.typemap.TypemapModel;

import java.io.Reader;

/**
 *  Imports TAB Delimeted files.
 *
 */
public class TabDataReader extends PerfectDataReader {

  public TabDataReader(Reader in) {
    super(in, TokenizerFactory.getTabDelimitedInstance());
  }

  public TabDataReader(Reader in, boolean hasHeader, boolean hasClassHeader) {
    super(in, TokenizerFactory.getTabDelimitedInstance(), hasHeader, hasClassHeader);
  }

  public TabDataReader(Reader in, boolean hasHeader, boolean hasClassHeader, String defaultType) {
    super(in, TokenizerFactory.getTabDelimitedInstance(), hasHeader, hasClassHeader, defaultType, 0, Integer.MAX_VALUE);
  }

  public TabDataReader(Reader in, boolean hasHeader, boolean hasClassHeader, String defaultType, int firstLine, int lastLine) {
    super(in, TokenizerFactory.getTabDelimitedInstance(), hasHeader, hasClassHeader, defaultType, firstLine, lastLine);
  }

  public TabDataReader(Reader in, boolean hasHeader, boolean hasClassHeader, String defaultType, int firstLine, int lastLine, int headerRows, TypemapModel model) {
    // No comment prefix is given, and the empty builder list means every column's builder comes
    // from the type row or from defaultType.
    super(in, TokenizerFactory.getTabDelimitedInstance(), hasHeader, hasClassHeader, defaultType, firstLine, lastLine, null, headerRows, model);
  }
}
