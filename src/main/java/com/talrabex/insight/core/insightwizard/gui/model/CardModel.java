package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.gui.iface.Card;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * <Card> tag
 *
 */
public class CardModel extends PaneModel implements Card
{
    public CardModel(UINode node)
    {
        super(node);
    }

    /**
     * evaluate(condition) method call to Card
     *
     * @param condition String that conditionally returns true or false
     **/
    public boolean evaluate(String condition)
    {
        return ((Card)getPeerController()).evaluate(condition);
    }
}
