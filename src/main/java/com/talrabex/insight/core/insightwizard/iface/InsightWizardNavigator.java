/*
 * Declares two-way stepping over wizard items: each move returns the reached item as Object and
 * may throw InsightWizardException, while hasNext and hasPrevious declare no checked exception.
 */
package com.talrabex.insight.core.insightwizard.iface;

import com.talrabex.insight.core.insightwizard.InsightWizardException;

public interface InsightWizardNavigator
{

    public Object first()
		throws InsightWizardException;
    public Object last() throws InsightWizardException;
    public boolean hasNext();
    public Object next() throws InsightWizardException;
    public boolean hasPrevious();
	public Object previous() throws InsightWizardException;

}
