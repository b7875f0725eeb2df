/*
 * BeanReference binds three reflective calls (get, set and init), each made of a Method, a
 * BaseModelAdapter target and the ParserTreeElement it came from, and runs the get binding through
 * invokeMethod. invokeMethod builds the call's argument array from the element's child nodes,
 * parsing each one's "value" attribute into a typed object through parseArgument and the interpret
 * helpers, and fills any gaps from the arguments the caller passed. While the call runs, a
 * DefaultBase target is told the method name and calling UINode, and the finally block clears that
 * again. In this file the set and init bindings are only stored and read back through their
 * accessors.
 */
package com.talrabex.insight.core.insightwizard.parser;

import com.talrabex.insight.core.iface.CoreConsts;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.DefaultBase;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseModelAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;
import com.talrabex.insight.core.insightwizard.util.InsightWizardUtils;
import com.talrabex.insight.core.util.CoreUtilities;

import java.awt.Color;
import java.awt.Image;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class BeanReference
{
    /**
     * The fields form three parallel triples, one each for get, set and init; a method, its target
     * and its element must be set together before that binding is invoked.
     */
    protected Method getMethod;
    protected Method setMethod;
    protected Method initMethod;
    protected BaseModelAdapter getTarget;
    protected BaseModelAdapter setTarget;
    protected BaseModelAdapter initTarget;
    /**
     * The element supplies the name ("get" or "set") and the child argument nodes that
     * invokeMethod reads.
     */
    protected ParserTreeElement getElement;
    protected ParserTreeElement setElement;
    protected ParserTreeElement initElement;

    public Method getGetMethod()
    {
        return getMethod;
    }

    public void setGetMethod(Method method)
    {
        getMethod = method;
    }

    public BaseModelAdapter getGetTarget()
    {
        return getTarget;
    }

    public void setGetTarget(BaseModelAdapter target)
    {
        getTarget = target;
    }

    public Method getInitMethod()
    {
        return initMethod;
    }

    public void setInitMethod(Method method)
    {
        initMethod = method;
    }

    public BaseModelAdapter getInitTarget()
    {
		return initTarget;
    }

    public void setInitTarget(BaseModelAdapter target)
    {
        initTarget = target;
    }

    public Method getSetMethod()
    {
        return setMethod;
    }

    public void setSetMethod(Method method)
    {
        setMethod = method;
    }

    public BaseModelAdapter getSetTarget()
    {
        return setTarget;
    }

    public void setSetTarget(BaseModelAdapter target)
    {
        setTarget = target;
    }

    public ParserTreeElement getGetElement()
    {
        return getElement;
    }

    public void setGetElement(ParserTreeElement element)
    {
        getElement = element;
    }

    public ParserTreeElement getInitElement()
    {
        return initElement;
    }

    public void setInitElement(ParserTreeElement element)
    {
        initElement = element;
    }

    public ParserTreeElement getSetElement()
    {
        return setElement;
    }

    public void setSetElement(ParserTreeElement element)
    {
        setElement = element;
    }

    /**
     * Caller arguments fill only the slots that the get element's children leave null.
     */
    public Object get(UINode uinode, Object args[])
        throws InsightWizardException
    {
        return invokeMethod(uinode, getGetElement(), true, getGetTarget(), getGetMethod(), args);
    }

    /**
     * With an empty array every argument must come from the element's children; any child with no
     * "value" attribute passes null.
     */
    public Object get(UINode uinode)
        throws InsightWizardException
    {
        return invokeMethod(uinode, getGetElement(), true, getGetTarget(), getGetMethod(), CoreConsts.EMPTY_OBJECT_ARRAY);
    }

    /**
     * Returns the invoked method's result when returnResult is true, otherwise null; a target
     * exception is logged and rethrown wrapped, an argument mismatch is only logged and yields
     * null, and any other failure, including parse errors, is wrapped in InsightWizardException.
     */
    protected Object invokeMethod(UINode uinode, ParserTreeElement element, boolean returnResult, Object target, Method method, Object args[])
        throws InsightWizardException
    {
        Object callArgs[] = new Object[0];

        try {
			List argList = element.getChildren();
			// Children are read as arguments only for elements named "set" or "get"; any other
			// element passes the caller's array through unchanged.
			boolean wrapped = element.getQName().equals("set") || element.getQName().equals("get");

			// For an element with children the array is as long as the longer of the children and
			// the caller arguments; in the other case this allocation is replaced by args itself
			// on the next branch.
			if(!wrapped || argList.size() == 0)
				callArgs = new Object[args.length];
			else
				callArgs = new Object[Math.max(argList.size(), args.length)];

			if(!wrapped || argList.size() == 0)
				callArgs = args;
			else {
			 	// Example: two children and three caller args give length 3; slots 0 and 1 come
			 	// from parsed children, falling back to args[0] or args[1] when a child parses to
			 	// null, and slot 2 is args[2]. With three children and one arg, slots 1 and 2 stay
			 	// null if those children have no value.
			 	for(int i = 0; i < callArgs.length; i++) {
					callArgs[i] = i < argList.size() ? parseArgument((ParserTreeElement)argList.get(i)) : null;
					if(callArgs[i] == null && i < args.length)
						callArgs[i] = args[i];
				}
			}
            // The target learns which UINode is calling this method for the duration of the call;
            // the finally block resets it to null even when the call throws.
            if(target instanceof DefaultBase)
                ((DefaultBase)target).setMethodCaller(method.getName(), uinode);
            if(returnResult)
                return method.invoke(target, callArgs);
            method.invoke(target, callArgs);
        }
        catch(InvocationTargetException e) {
                // The underlying exception thrown inside the invoked method is logged and wrapped,
                // not the reflection wrapper around it.
                logException("beanref", e.getTargetException());
				throw new InsightWizardException(e.getTargetException());
        }
        catch(IllegalArgumentException e) {
			// Builds a warning that names the method, the target class and each passed argument's
			// class and value, to show which argument did not match the parameter list.
			StringBuffer buff = new StringBuffer( "Method invocation error - argument mismatch" + CoreConsts.NL);

			buff.append( "method: " + method + CoreConsts.NL );
			buff.append( "target: " + target.getClass().getName() + CoreConsts.NL );
			buff.append( "caller: " + getClass().getName() + CoreConsts.NL );
			buff.append( "provided args: (" );

			for(int i =0; i < callArgs.length; i++) {
				buff.append((callArgs[i] == null ? "null" : callArgs[i].getClass().getName()) + "[" + callArgs[i] + "]");
				if(i < callArgs.length - 1)
					buff.append(",");
				else
					buff.append(")" + CoreConsts.NL);
			}

			// The mismatch is not rethrown; control falls through to return null.
			logWarning(buff.toString());
		}
        catch(Throwable throwable)
        {
			// An InsightWizardException, such as an invalid argument type from parseArgument,
			// keeps its type; fillInStackTrace resets its trace to this point before rethrowing.
			if(throwable instanceof InsightWizardException)
				throw (InsightWizardException)throwable.fillInStackTrace();

			throw new InsightWizardException(throwable);
        }
        finally {
            if(target instanceof DefaultBase)
                ((DefaultBase)target).setMethodCaller(method.getName(), null);
        }

        // Reached after a call whose result is not wanted, or after an argument mismatch.
        return null;
    }

	/**
	 * Array classes of the boxed and object types, one for each type keyword, so getArgType can
	 * return the array form when the array flag is set.
	 */
	private static final Class BOOL_ARRAY_TYPE = (new Boolean[0]).getClass();
	private static final Class BYTE_ARRAY_TYPE = (new Byte[0]).getClass();
	private static final Class CHAR_ARRAY_TYPE = (new Character[0]).getClass();
	private static final Class CLASS_ARRAY_TYPE = (new Class[0]).getClass();
	private static final Class COLOR_ARRAY_TYPE = (new Color[0]).getClass();
	private static final Class DOUBLE_ARRAY_TYPE = (new Double[0]).getClass();
	private static final Class FLOAT_ARRAY_TYPE = (new Float[0]).getClass();
	private static final Class IMAGE_ARRAY_TYPE = (new Image[0]).getClass();
	private static final Class INT_ARRAY_TYPE = (new Integer[0]).getClass();
	private static final Class LONG_ARRAY_TYPE = (new Long[0]).getClass();
	private static final Class STRING_ARRAY_TYPE = (new String[0]).getClass();
	private static final Class STRINGBUFF_ARRAY_TYPE = (new StringBuffer[0]).getClass();
	private static final Class LIST_ARRAY_TYPE = (new List[0]).getClass();
	private static final Class SELECTION_ARRAY_TYPE = (new SelectionItem[0]).getClass();


	/**
	 * Maps the same type keywords that parseArgument accepts to their Java class, or to the
	 * matching array class when array is true; an unknown keyword throws.
	 */
	private Class getArgType(String type, boolean array) throws InsightWizardException {
		Class argType = null;

		if(type.equals("boolean"))
			argType = array ? BOOL_ARRAY_TYPE : Boolean.class;
		else if (type.equals("byte"))
			argType = array ? BYTE_ARRAY_TYPE : Byte.class;
		else if (type.equals("char"))
			argType = array ? CHAR_ARRAY_TYPE : Character.class;
		else if (type.equals("class"))
			argType = array ? CLASS_ARRAY_TYPE : Class.class;
		else if (type.equals("color"))
			argType = array ? COLOR_ARRAY_TYPE : Color.class;
		else if (type.equals("double"))
			argType = array ? DOUBLE_ARRAY_TYPE : Double.class;
		else if (type.equals("float"))
			argType = array ? FLOAT_ARRAY_TYPE : Float.class;
		else if (type.equals("image"))
			argType = array ? IMAGE_ARRAY_TYPE : Image.class;
		else if (type.equals("int"))
			argType = array ? INT_ARRAY_TYPE : Integer.class;
		else if (type.equals("long"))
			argType = array ? LONG_ARRAY_TYPE : Long.class;
		else if (type.equals("string"))
			argType = array ? STRING_ARRAY_TYPE : String.class;
		else if (type.equals("strbuf"))
			argType = array ? STRINGBUFF_ARRAY_TYPE : StringBuffer.class;
		else if (type.equals("list"))
			argType = array ? LIST_ARRAY_TYPE : List.class;
		else if (type.equals("selection"))
			argType = array ? SELECTION_ARRAY_TYPE : SelectionItem.class;
		else
			throw new InsightWizardException("Invalid argument type specified: " + type);

		return argType;
	}

	/**
	 * A child with no "value" attribute gives null, which lets invokeMethod use the caller's
	 * argument for that slot.
	 */
	private Object parseArgument(ParserTreeElement arg) throws InsightWizardException, ClassNotFoundException {
		// We need to have a 'value' in order to parse the argument
		if(arg.searchAttributeList("value") == null)
			return null;

		String type = arg.searchAttributeList("type");
		// The array flag is true only when the attribute equals "true" ignoring case; a missing
		// attribute gives false.
		boolean array = new Boolean(arg.searchAttributeList("array")).booleanValue();

		// Each keyword goes to its converter, which splits comma-separated values when array is
		// set; "list" ignores the flag and always splits.
		if(type.equals("boolean"))
			return interpretBooleanArgument(arg.searchAttributeList("value"), array);
		else if (type.equals("byte"))
			return interpretByteArgument(arg.searchAttributeList("value"), array);
		else if (type.equals("char"))
			return interpretCharArgument(arg.searchAttributeList("value"), array);
		else if (type.equals("class"))
			return interpretClassArgument(arg.searchAttributeList("value"), array);
		else if (type.equals("color"))
			return interpretColorArgument(arg.searchAttributeList("value"), array);
		else if (type.equals("double"))
			return interpretDoubleArgument(arg.searchAttributeList("value"), array);
		else if (type.equals("float"))
			return interpretFloatArgument(arg.searchAttributeList("value"), array);
		else if (type.equals("image"))
			return interpretImageArgument(arg.searchAttributeList("value"), array);
		else if (type.equals("int"))
			return interpretIntArgument(arg.searchAttributeList("value"), array);
		else if (type.equals("long"))
			return interpretLongArgument(arg.searchAttributeList("value"), array);
		else if (type.equals("string"))
			return interpretStringArgument(arg.searchAttributeList("value"), array);
		else if (type.equals("strbuf"))
			return interpretStringbuffArgument(arg.searchAttributeList("value"), array);
		else if (type.equals("list"))
			return interpretListArgument(arg.searchAttributeList("value"));
		else if (type.equals("selection"))
			return interpretSelectionArgument(arg.searchAttributeList("value"), array);
		else
			throw new InsightWizardException("Invalid argument type specified: " + type);
	}

	/**
	 * Boolean(String) yields true only for "true" ignoring case, so "true,no" as an array gives
	 * [TRUE, FALSE].
	 */
	private Object interpretBooleanArgument(String valueStr, boolean array){
		Object value = interpretStringArgument(valueStr, array);

		if(value == null)
			return null;

		if(!array)
			return new Boolean((String)value);

		Boolean[] arr= new Boolean[((String[])value).length];
		for(int i=0; i < arr.length; i++)
			arr[i] = new Boolean(((String[])value)[i]);

		return arr;
	}

	/**
	 * Parses decimal text; a value outside -128..127 such as "300" throws NumberFormatException,
	 * which invokeMethod wraps.
	 */
	private Object interpretByteArgument(String valueStr, boolean array){
		Object value = interpretStringArgument(valueStr, array);

		if(value == null)
			return null;

		if(!array)
			return new Byte((String)value);

		Byte[] arr = new Byte[((String[])value).length];
		for(int i=0; i < arr.length; i++)
			arr[i] = new Byte(((String[])value)[i]);

		return arr;
	}

	/**
	 * Takes only the first character of each value: "abc" gives 'a', and "ab,cd" as an array gives
	 * ['a', 'c']; an empty single value throws StringIndexOutOfBoundsException.
	 */
	private Object interpretCharArgument(String valueStr, boolean array){
		Object value = interpretStringArgument(valueStr, array);

		if(value == null)
			return null;

		if(!array)
			return new Character(((String)value).charAt(0));

		boolean isString = (value instanceof String);
		Character[] arr = new Character[isString ? ((String)value).length() : ((String[])value).length];

		for(int i=0; i < arr.length; i++)
			arr[i] = new Character(isString ? ((String)value).charAt(0) : ((String[])value)[i].charAt(0));

		return arr;
	}

	/**
	 * Loads each value as a fully qualified class name; ClassNotFoundException passes up through
	 * parseArgument to invokeMethod's general catch.
	 */
	private Object interpretClassArgument(String valueStr, boolean array) throws ClassNotFoundException{
		Object value = interpretStringArgument(valueStr, array);

		if(value == null)
			return null;

		if(!array)
			return Class.forName((String)value);

		Class[] arr = new Class[((String[])value).length];
		for(int i=0; i < arr.length; i++)
			arr[i] = Class.forName(((String[])value)[i]);

		return arr;
	}

	/**
	 * Each string, or each comma-separated token, is handed to InsightWizardUtils.decodeColor.
	 */
	private Object interpretColorArgument(String valueStr, boolean array){
		Object value = interpretStringArgument(valueStr, array);

		if(value == null)
			return null;

		if(!array)
			return InsightWizardUtils.decodeColor((String)value);

		Color[] arr = new Color[((String[])value).length];
		for(int i=0; i < arr.length; i++)
			arr[i] = InsightWizardUtils.decodeColor(((String[])value)[i]);

		return arr;
	}

	/**
	 * Example: "1.5,2" as an array gives [1.5, 2.0]; text that does not parse throws
	 * NumberFormatException.
	 */
	private Object interpretDoubleArgument(String valueStr, boolean array){
		Object value = interpretStringArgument(valueStr, array);

		if(value == null)
			return null;

		if(!array)
			return new Double((String)value);

		Double[] arr = new Double[((String[])value).length];
		for(int i=0; i < arr.length; i++)
			arr[i] = new Double(((String[])value)[i]);

		return arr;
	}

	/**
	 * Works the same way as the double converter but yields Float values.
	 */
	private Object interpretFloatArgument(String valueStr, boolean array){
		Object value = interpretStringArgument(valueStr, array);

		if(value == null)
			return null;

		if(!array)
			return new Float((String)value);

		Float[] arr = new Float[((String[])value).length];
		for(int i=0; i < arr.length; i++)
			arr[i] = new Float(((String[])value)[i]);

		return arr;
	}

	/**
	 * No image is built from the text: a single value gives null, so invokeMethod falls back to
	 * the caller's argument, and an array gives one null entry per token.
	 */
	private Object interpretImageArgument(String valueStr, boolean array){
		Object value = interpretStringArgument(valueStr, array);

		if(value == null)
			return null;

		if(!array)
			return null;

		Image imageArr[] = new Image[ ((String[])value).length ];
		for(int i=0; i < imageArr.length; i++)
			imageArr[i] = null;

		return imageArr;
	}

	/**
	 * Example: "1,2,3" as an array gives [1, 2, 3]; "1.5" throws NumberFormatException.
	 */
	private Object interpretIntArgument(String valueStr, boolean array){
		Object value = interpretStringArgument(valueStr, array);

		if(value == null)
			return null;

		if(!array)
			return new Integer((String)value);

		Integer[] arr = new Integer[((String[])value).length];
		for(int i=0; i < arr.length; i++)
			arr[i] = new Integer(((String[])value)[i]);

		return arr;
	}

	/**
	 * Works the same way as the int converter, with the long range.
	 */
	private Object interpretLongArgument(String valueStr, boolean array){
		Object value = interpretStringArgument(valueStr, array);

		if(value == null)
			return null;

		if(!array)
			return new Long((String)value);

		Long[] arr = new Long[((String[])value).length];
		for(int i=0; i < arr.length; i++)
			arr[i] = new Long(((String[])value)[i]);

		return arr;
	}

	/**
	 * Non-array and null values come back as the same String; otherwise StringTokenizer splits on
	 * commas, skips empty tokens and keeps spaces, so "a,,b " gives ["a", "b "] and "," gives an
	 * empty array.
	 */
	private Object interpretStringArgument(String valueStr, boolean array){

		if(valueStr == null || !array)
			return valueStr;

		StringTokenizer st = new StringTokenizer(valueStr, ",");
		String[] retVal = new String[st.countTokens()];
		for(int i=0; i < retVal.length; i++)
			retVal[i] = st.nextToken();

		return retVal;
	}

	/**
	 * Each token gets its own new StringBuffer holding that token's text.
	 */
	private Object interpretStringbuffArgument(String valueStr, boolean array){
		Object value = interpretStringArgument(valueStr, array);

		if(value == null)
			return null;

		if(!array)
			return new StringBuffer((String)value);

		StringBuffer[] arr = new StringBuffer[((String[])value).length];
		for(int i=0; i < arr.length; i++)
			arr[i] = new StringBuffer(((String[])value)[i]);

		return arr;
	}

	/**
	 * Always splits on commas, so "x,y" gives a two-element ArrayList of SelectionItems in token
	 * order.
	 */
	private Object interpretListArgument(String valueStr) throws InsightWizardException{

		String[] value = (String[])interpretStringArgument(valueStr, true);
		if(value == null)
			return null;

		List retVal = new ArrayList();

		for(int i=0; i < value.length; i++)
			retVal.add(i, new SelectionItem(value[i]));

		return retVal;
	}

	/**
	 * Wraps the value, or each comma-separated token, in a SelectionItem.
	 */
	private Object interpretSelectionArgument(String valueStr, boolean array) throws InsightWizardException {
		Object value = interpretStringArgument(valueStr, array);

		if(value == null)
			return null;

		if(!array)
			return new SelectionItem((String)value);

		SelectionItem[] arr = new SelectionItem[((String[])value).length];
		for(int i=0; i < arr.length; i++)
			arr[i] = new SelectionItem(((String[])value)[i]);

		return arr;
	}

	//********************************************
	//	Utility methods to ease logging calls
	//********************************************

	public void logException(String msg, Throwable t) {
		// These helpers pass straight through to CoreUtilities; invokeMethod uses the exception
		// and warning forms.
		CoreUtilities.logException(msg, t);
	}

	public void logWarning(String msg) {
		CoreUtilities.logWarning(msg);
	}

	public void logError(String msg) {
		CoreUtilities.logError(msg);
	}
}
