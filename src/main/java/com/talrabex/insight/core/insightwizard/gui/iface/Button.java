package com.talrabex.insight.core.insightwizard.gui.iface;

/**
 *	"Button" is a special design pattern between controllers and their models that
 *	applies exclusively to buttons.  Along side "Selectable", these will control
 *	the behavior of toggle type buttons.  Regular buttons will use a different
 *	behavior specifically designed around a button as a command mechanism.
 *
 * @see Selectable
 */
public interface Button extends Enableable
{
}
