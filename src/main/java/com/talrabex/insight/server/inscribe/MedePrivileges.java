package com.talrabex.insight.server.inscribe;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * The MEDE privileges of a user ("approval-level", "mede-user-ID",
 * "permissions") and the commit approval levels the server sets.
 */
public class MedePrivileges implements Serializable {

    protected Hashtable privileges;
    protected int invertedCommitLevel;
    protected int sourceCommitLevel;

    public MedePrivileges(Hashtable privileges) {
        this.privileges = privileges;
    }

    public int getInvertedCommitLevel() {
        return invertedCommitLevel;
    }

    public void setInvertedCommitLevel(int invertedCommitLevel) {
        this.invertedCommitLevel = invertedCommitLevel;
    }

    public int getSourceCommitLevel() {
        return sourceCommitLevel;
    }

    public void setSourceCommitLevel(int sourceCommitLevel) {
        this.sourceCommitLevel = sourceCommitLevel;
    }
}
