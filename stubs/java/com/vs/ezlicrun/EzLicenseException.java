// Stands in for the EasyLicenser runtime's refusal of a licence key (com.vs.ezlicrun, not to be had).
package com.vs.ezlicrun;

public class EzLicenseException extends Exception
{
	public EzLicenseException(String s)
	{
		super(s);
	}
}
