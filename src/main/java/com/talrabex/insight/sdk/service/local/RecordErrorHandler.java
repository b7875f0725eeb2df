package com.talrabex.insight.sdk.service.local;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * The error handler of the validating record parsers: a record or record list that breaks
 * its schema is rejected with the parser's error; warnings are ignored.
 */
public class RecordErrorHandler implements ErrorHandler {

  public void warning(SAXParseException e) throws SAXException {
  }

  public void error(SAXParseException e) throws SAXException {
    throw e;
  }

  public void fatalError(SAXParseException e) throws SAXException {
    throw e;
  }
}
