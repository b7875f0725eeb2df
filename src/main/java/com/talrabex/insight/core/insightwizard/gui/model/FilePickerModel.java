/*
 * Model for a file-picker button that sends the accepted file suffixes to its peer on every
 * refresh, then runs the inherited refresh. File and suffix access is forwarded to the peer cast
 * as a FilePicker.
 */
package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.FilePicker;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.io.File;

public class FilePickerModel extends ButtonModel implements FilePicker
{
    public FilePickerModel(UINode node)
    {
        super(node);
    }

    public void onRefresh(IWEventBase evtBase) throws InsightWizardException
	{
        // When the peer has a getter method, its result must be a String[]; otherwise the "suffix"
        // attribute is used, so suffix="xml" gives {"xml"}.
        setFileSuffixes(hasGetterMethod() ? (String[])getViaGetterMethod() : getSuffixList());
        super.onRefresh(evtBase);
    }

    /**
     * returns the "suffix" attribute as a one-element list, or null
     */
    protected String[] getSuffixList()
    {
        String str = getAttribute("suffix");

        // A missing attribute gives null, not an empty array, and that null is passed on to
        // setFileSuffixes.
        if(str == null)
            return null;

        return new String[]{str};
    }

    public File[] getFiles()
    {
        return ((FilePicker)getPeerController()).getFiles();
    }

    public void setFileSuffixes(String[] strs)
    {
        ((FilePicker)getPeerController()).setFileSuffixes(strs);
    }
}
