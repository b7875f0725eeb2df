package com.talrabex.insight.core.insightwizard.parser.iface;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.parser.ParserTreeElement;

/**
 * This 'validate' interface is designed for managing hierarchial declarative
 * object constructors for an XML document.
 */
public interface ParserElementValidator {


    /**
     * Validates or otherwise manages a ParserTreeElement object
     * immediately after initialization.
     *
     * @param inElement the element to be verified.
     */
    public void validateParserElement(ParserTreeElement inElement) throws InsightWizardException;

    /**
     * Sets the base validator to be called after this validator completes.
     */
    public void setBaseValidator(ParserElementValidator validator) throws InsightWizardException;


    /**
     * In case of irregularity during the validation process, this
     * method is called, where the argument will be some type of
     * InsightWizard exception.
     */
    public void signalException(Throwable throwExc);


}
