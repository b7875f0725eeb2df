package com.talrabex.insight.sdk.service.local;

import com.talrabex.insight.client.collectionmanagement.CollectionBuildingManager;
import com.talrabex.insight.core.dataimport.model.XMLRemoteException;
import com.talrabex.insight.sdk.service.LunaServicesFactoryConfigurationError;
import com.talrabex.insight.sdk.service.SimpleErrorCodes;
import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.InsightSmartClient;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingIOException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * The base class for all locally implemented LunaService objects.  It provides basic security checking
 * functions (checkSessionAction and, by extension, several of the checkXXXXXAction methods in concrete
 * subclasses), the factory method for acquiring the object (getInstance), and the per-thread
 * document builders for XML parsing (getRecordBuilder, getRecordListBuilder and getMediaBuilder).
 */
public abstract class BaseLocalService implements SimpleErrorCodes {

  /**
   * A cached schema for the xml records that are submitted for processing
   */
  private static File RECORD_SCHEMA;
  /**
   * A cached schema for the xml record lists that are submitted for processing
   */
  private static File RECORD_LIST_SCHEMA;

  /**
   * Static block that makes local copies of the schema files needed for XML parsing and
   * validation.  Throws a fatal runtime exception if it can't.
   */
  static {
    // Any IOException here becomes a RuntimeException, so class initialization fails and no
    // BaseLocalService subclass can be loaded afterwards.
    try {
      //copy the schemas bundled as resources into temporary files so the parsers can load them
      RECORD_SCHEMA = File.createTempFile("record", ".xsd");
      // The temp files are removed only at normal JVM exit; they must outlive every record
      // builder, since those builders are given these File objects as their schema source.
      RECORD_SCHEMA.deleteOnExit();
      RECORD_LIST_SCHEMA = File.createTempFile("record_list", ".xsd");
      RECORD_LIST_SCHEMA.deleteOnExit();

      //read in and save the schemas line by line
      BufferedReader er = null;
      String line = null;

      // The copy is made line by line, so every line ends in "\n" in the copy, including the last,
      // whatever line endings the resource used.
      er = new BufferedReader(new InputStreamReader(BaseLocalService.class.getResourceAsStream("/com/talrabex/insight/sdk/api/record.xsd")));
      FileWriter fw = new FileWriter(RECORD_SCHEMA);
      while ((line = er.readLine()) != null) {
        fw.write(line);
        fw.write("\n");
      }
      fw.flush();
      fw.close();

      er = new BufferedReader(new InputStreamReader(BaseLocalService.class.getResourceAsStream("/com/talrabex/insight/sdk/api/record_list.xsd")));
      fw = new FileWriter(RECORD_LIST_SCHEMA);
      while ((line = er.readLine()) != null) {
        fw.write(line);
        fw.write("\n");
      }
      fw.flush();
      fw.close();

    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  //maps Class (of a concrete BaseLocalService subclass) objects to instances
  private static Map instanceMap = new HashMap();

  /**
   * Standard JAXP property names; schemaSource may be given as a File, which is how the copied
   * schemas are passed.
   */
  private static final String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
  private static final String JAXP_SCHEMA_SOURCE = "http://java.sun.com/xml/jaxp/properties/schemaSource";
  private static final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";

  /*
   * NOTE: The record and record list document builders are created from the same factory,
   * with a different schema source set on it each time.  Setting the schema source and
   * creating the builder is therefore done under a lock on this class.
   */
  //XML parsing utilities
  private static ThreadLocal recordBuilderFactory = new ThreadLocal() {
    //can be used to create Document Builders for parsing validated record xml
    protected Object initialValue() {
      // One factory per thread; the record and record list builders both take this factory and set
      // a different schema source on it before building.
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      //ignore xml comments
      f.setIgnoringComments(true);
      //support xml namespaces
      f.setNamespaceAware(true);
      //validate the xml against the schema
      f.setValidating(true);
      //keep external entities from being resolved
      try {
        // If the parser rejects these features, the exception is swallowed and the parser's own
        // entity handling stays in effect.
        f.setFeature("http://xml.org/sax/features/external-general-entities", false);
        f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      } catch (ParserConfigurationException e) {
        //the parser does not support these features
      }
      // Turn on namespaces, validation and schema validation
      f.setAttribute("http://xml.org/sax/features/namespaces", Boolean.TRUE);
      f.setAttribute("http://xml.org/sax/features/validation", Boolean.TRUE);
      f.setAttribute("http://apache.org/xml/features/validation/schema", Boolean.TRUE);
      try {
        // The schema language is set to W3C XML Schema here so that the schema source set later in
        // recordBuilder and recordListBuilder has a language to apply to.
        f.setAttribute(JAXP_SCHEMA_LANGUAGE, W3C_XML_SCHEMA);
        // If initialValue throws, ThreadLocal stores nothing, so the next get() on this thread
        // runs initialValue again.
        return f;
      } catch (IllegalArgumentException x) {
        throw new LunaServicesFactoryConfigurationError(x);
      }

    }
  };

  /**
   * No schema source is set on this factory, so its builder is created without the class lock.
   */
  private static ThreadLocal mediaBuilderFactory = new ThreadLocal() {
    //can be used to create Document Builders for parsing media xml
    protected Object initialValue() {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      //ignore xml comments
      f.setIgnoringComments(true);
      //support xml namespaces
      f.setNamespaceAware(true);
      //do NOT validate the xml against the schema
      f.setValidating(false);
      //keep external entities from being resolved
      try {
        f.setFeature("http://xml.org/sax/features/external-general-entities", false);
        f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      } catch (ParserConfigurationException e) {
        //the parser does not support these features
      }
      // Turn on namespaces
      f.setAttribute("http://xml.org/sax/features/namespaces", Boolean.TRUE);
      return f;
    }
  };

  //per-thread document builders
  private static ThreadLocal mediaBuilder = new ThreadLocal() {
    protected Object initialValue() {
      try {
        // DocumentBuilder is not guaranteed thread-safe by JAXP, so each thread gets its own
        // builder.
        return ((DocumentBuilderFactory)mediaBuilderFactory.get()).newDocumentBuilder();
      } catch (ParserConfigurationException pce) {
        throw new LunaServicesFactoryConfigurationError(pce);
      }
    }
  };

  private static ThreadLocal recordBuilder = new ThreadLocal() {
    protected Object initialValue() {
      try {
        // Setting the schema source and creating the builder happen under one lock, so
        // newDocumentBuilder uses the source set just before it.
        synchronized(BaseLocalService.class) {
          DocumentBuilderFactory factory = (DocumentBuilderFactory)recordBuilderFactory.get();
          factory.setAttribute(JAXP_SCHEMA_SOURCE, RECORD_SCHEMA);
          DocumentBuilder recordBuilder = factory.newDocumentBuilder();
          // Each builder gets its own RecordErrorHandler instance.
          recordBuilder.setErrorHandler(new RecordErrorHandler());
          return recordBuilder;
        }
      } catch (ParserConfigurationException pce) {
        throw new LunaServicesFactoryConfigurationError(pce);
      }
    }
  };

  private static ThreadLocal recordListBuilder = new ThreadLocal() {
    //can be used to create Document Builders for parsing lists of record xml
    protected Object initialValue() {
      try {
        synchronized(BaseLocalService.class) {
          DocumentBuilderFactory factory = (DocumentBuilderFactory)recordBuilderFactory.get();
          // The source is set again on every call because this thread's factory may last have been
          // given RECORD_SCHEMA by recordBuilder.
          factory.setAttribute(JAXP_SCHEMA_SOURCE, RECORD_LIST_SCHEMA);
          DocumentBuilder recordListBuilder = factory.newDocumentBuilder();
          recordListBuilder.setErrorHandler(new RecordErrorHandler());
          return recordListBuilder;
        }
      } catch (ParserConfigurationException pce) {
        throw new LunaServicesFactoryConfigurationError(pce);
      }
    }
  };


  /**
   * Returns a singleton instance of the specified Class object.
   *
   * @param factory the factory that is creating the object (or one of its subclasses)
   * @param cls the Class object to instantiate
   * @return the instance of cls
   * @exception LunaServicesFactoryConfigurationError if the object cannot be instantiated
   */
  static synchronized BaseLocalService getInstance(LunaServicesFactoryLocalImpl factory, Class cls) throws LunaServicesFactoryConfigurationError {
    // One instance per Class for the whole JVM; the method is synchronized so two threads cannot
    // each create one for the same class.
    Object obj = instanceMap.get(cls);
    if (obj == null) {
      try {
        // Needs a no-argument constructor the caller can access; otherwise InstantiationException
        // or IllegalAccessException is wrapped and thrown.
        obj = cls.getClassLoader().loadClass(cls.getName()).newInstance();
      } catch (InstantiationException e) {
        throw new LunaServicesFactoryConfigurationError(e);
      } catch (IllegalAccessException e) {
        throw new LunaServicesFactoryConfigurationError(e);
      } catch (ClassNotFoundException e) {
        throw new LunaServicesFactoryConfigurationError(e);
      }

      instanceMap.put(cls, obj);
    }
    // A cls that is not a BaseLocalService subclass fails here with ClassCastException.
    return (BaseLocalService)obj;
  }

  /**
   * Checks to see if the session is properly authorized to perform the specified action.
   *
   * @param token the SDKSession security token
   * @param a the action
   * @return the SDKSession for the specified token.
   * @exception SimpleRemoteException if the token is invalid or the target collection cannot be reached
   * @exception XMLRemoteException if the action is ADD_RECORDS and either a different transaction is
   * pending, the session does not have exactly one target collection, or the collection cannot be configured
   */
  protected Session checkSessionAction(String token, Action a) throws SimpleRemoteException, XMLRemoteException {
    // Unknown or ended tokens give null here.
    Session s = SessionManager.getSession(token);
    if (s == null) {
      throw new SimpleRemoteException(INVALID_SECURITY_TOKEN);
    }

    // A null action checks only the token.
    if (a != null) {
      if (a == Action.ADD_RECORDS) {
        // The pending transaction is checked first, so a conflicting session is rejected before
        // any collection connection is made.
        checkPendingTransaction(s, a);
        checkAddRecordsAction(s);
      }
    }
    return s;
  }

  /**
   * Verifies that any pending transaction is for the same action.
   *
   * @param s the SDKSession
   * @param a the action
   * @exception XMLRemoteException if a pending transaction exists for a different action
   */
  private void checkPendingTransaction(Session s, Action a) throws XMLRemoteException {
    Transaction t = s.getPendingTransaction();
    //a pending transaction of another kind must be cleared first
    if (t != null && t.getAction() != a) {
      throw new XMLRemoteException("pending transaction needs to be cleared before beginning this action");
    }

  }

  /**
   * Prepares the session for adding records and creates a pending transaction if there is none.
   *
   * @param s the SDKSession
   * @exception SimpleRemoteException if the connection to the collection fails
   * @exception XMLRemoteException if the session does not have exactly one target collection or there is a
   * problem getting the CollectionBuildingManager
   */
  private void checkAddRecordsAction(Session s) throws SimpleRemoteException, XMLRemoteException {
    // Zero target collections, as for a session created without a collection name, is rejected
    // too.
    if (s.getTargetCollections().size() != 1) {
      throw new XMLRemoteException("adding records requires session configured for single collection access");
    }

    //set up the collection building objects once per session
    if (s.getCBM() == null) {
      //get the configuration info for the target collection
      TrinityCollectionInfo targetInfo = s.getTargetTCI((CollectionKey)s.getTargetCollections().get(0));
      InsightSmartClient cli = new InsightSmartClient(targetInfo);
      if (!cli.areConnectionsGood()) {
        throw new SimpleRemoteException(COLLECTION_MANAGER_CONNECTION_ERROR);
      }

      String commonStandard = cli.getCommonStandard();
      TrinityCollectionInfo configurationInfo = cli.getConfigurationInfo(targetInfo, commonStandard);
      // The connections are used only to read the configuration; the manager below connects to the
      // configured server address and port.
      cli.closeConnections();

      //get a CollectionBuildingObject to access the fields and vocabularies
      try {
        s.setCBM(CollectionBuildingManager.getInstance(configurationInfo.getServerAddress(), configurationInfo.getServerPort()));
        s.setCBO(s.getCBM().getCollectionBuildingObject(configurationInfo, s.getUser()));
      } catch (CollectionBuildingIOException se) {
        throw new XMLRemoteException("exception getting CollectionBuildingManager");
      }

    }

    //if they are already in an add records transaction, add to that one
    if (!s.hasPendingTransaction()) {
      // Any transaction already pending is an ADD_RECORDS one, since checkPendingTransaction ran
      // first.
      s.setPendingTransaction(new AddRecordsTransaction());
    }
  }

  /**
   * The returned builder belongs to the calling thread and must not be passed to another thread.
   */
  protected DocumentBuilder getRecordBuilder() {
    return (DocumentBuilder)recordBuilder.get();
  }

  protected DocumentBuilder getRecordListBuilder() {
    return (DocumentBuilder)recordListBuilder.get();
  }

  protected DocumentBuilder getMediaBuilder() {
    return (DocumentBuilder)mediaBuilder.get();
  }

}
