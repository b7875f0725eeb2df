// Stands in for com.vs.ezlicrun.EzLicenseInfo of the EasyLicenser runtime (not to be had). There is
// no licence runtime and no key here: check() refuses every key, so no EzLicenseInfo is ever made;
// the getters are those InsightLicenseUtilities.displayLicenseParams reads.
package com.vs.ezlicrun;

import java.util.Date;

public abstract class EzLicenseInfo
{
	/** Checks a licence key for a product: always refused. */
	public static EzLicenseInfo check(String key, String productName) throws EzLicenseException
	{
		throw new EzLicenseException("Licence key for " + productName + " refused: no EasyLicenser runtime");
	}

	public abstract int getKeyVersion();
	public abstract String getChainedKeyId();
	public abstract int getLicenseModeBitmap();
	public abstract long getUsageValue();
	public abstract long getQuotaValue();
	public abstract String getOptions();
	public abstract Date getExpirationDate();
	public abstract String getUserHostNetName();
	public abstract boolean getEnforce();
	public abstract String getCustomCookie();
	public abstract String getCustomKey();
	public abstract String getAppPwd();
}
