/*
 * Supplies the SDK's local service implementations. Each getter asks BaseLocalService for an
 * instance of a local implementation class, passing this factory along, and casts the result to
 * the public interface the caller expects. Callers reach these instances through the
 * LunaServicesFactory getters rather than by naming the local classes.
 */
package com.talrabex.insight.sdk.service.local;

import com.talrabex.insight.sdk.api.LunaSession;
import com.talrabex.insight.sdk.api.LunaUtil;
import com.talrabex.insight.sdk.api.content.LunaRecord;
import com.talrabex.insight.sdk.impl.api.LocalSessionService;
import com.talrabex.insight.sdk.impl.api.LocalUtilService;
import com.talrabex.insight.sdk.impl.api.content.LocalRecordService;
import com.talrabex.insight.sdk.service.LunaServicesFactory;
import com.talrabex.insight.sdk.service.LunaServicesFactoryConfigurationError;

/**
 * Create a ServicesFactory.
 */
public class LunaServicesFactoryLocalImpl extends LunaServicesFactory {

  public LunaServicesFactoryLocalImpl() {
  }

  /**
   * @see com.talrabex.insight.sdk.service.LunaServicesFactory#getLunaSessionService()
   */
  public LunaSession getLunaSessionService() throws LunaServicesFactoryConfigurationError {
    // The session interface is backed by LocalSessionService, and the cast relies on that class
    // implementing LunaSession; if it does not, a ClassCastException is thrown here.
    return (LunaSession)BaseLocalService.getInstance(this, LocalSessionService.class);
  }

  /**
   * @see com.talrabex.insight.sdk.service.LunaServicesFactory#getLunaRecordService()
   */
  public LunaRecord getLunaRecordService() {
    return (LunaRecord)BaseLocalService.getInstance(this, LocalRecordService.class);
  }

  /**
   * @see com.talrabex.insight.sdk.service.LunaServicesFactory#getLunaUtilService()
   */
  public LunaUtil getLunaUtilService() throws LunaServicesFactoryConfigurationError {
    return (LunaUtil)BaseLocalService.getInstance(this, LocalUtilService.class);
  }

}
