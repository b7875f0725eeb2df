package com.talrabex.insight.core.insightwizard.gui.iface;

/**
 *	"Checkbox" is a special design pattern between controllers and their models that
 *	applies exclusively to checkboxes.  Along side "Button", these will control
 *	the behavior of toggle type buttons.  Regular buttons will use a different
 *	behavior specifically designed around a button as a command mechanism.
 *
 * @see Button
 * @see Selectable
 */
public interface CheckBox extends Selectable
{
}
