/*
 * Holds the SAX feature and property identifiers, plus a default Xerces parser class name and
 * default feature settings, for configuring a SAX parser.
 */
package com.talrabex.insight.core.insightwizard.parser.iface;

/**
 * An interface providing default constants for the InsightWizard SAXParser harness
 */
public interface SAXParserConsts {

    /**
     * These URIs are standard SAX2 and Xerces feature identifiers, given as feature names to an
     * XMLReader's setFeature.
     */
    public final static String NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";
    public final static String VALIDATION_FEATURE_ID = "http://xml.org/sax/features/validation";
    public final static String SCHEMA_VALIDATION_FEATURE_ID = "http://apache.org/xml/features/validation/schema";
    public final static String SCHEMA_FULL_CHECKING_FEATURE_ID = "http://apache.org/xml/features/validation/schema-full-checking";
    /**
     * A property rather than a feature, so it is set through setProperty with a LexicalHandler
     * value.
     */
    public final static String LEXICAL_HANDLER_PROPERTY_ID = "http://xml.org/sax/properties/lexical-handler";

    public static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";

    /**
     * Namespace processing defaults to on, while every kind of validation defaults to off.
     */
    public static final boolean DEFAULT_NAMESPACES = true;
    public static final boolean DEFAULT_VALIDATION = false;
    public static final boolean DEFAULT_SCHEMA_VALIDATION = false;
    public static final boolean DEFAULT_SCHEMA_FULL_CHECKING = false;


}
