package com.talrabex.insight.server.inscribe;

import java.io.Serializable;

/**
 * A set of entities the server holds to be the same record (the result of a merge).
 */
public class EquivalenceClass implements Serializable {
}
