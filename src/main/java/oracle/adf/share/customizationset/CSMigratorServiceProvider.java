package oracle.adf.share.customizationset;

import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

import oracle.adf.share.common.ClassUtils;
import oracle.adf.share.logging.ADFLogger;

/**
 * Service Provider lookup for customization set migration service implementations.
 */
public class CSMigratorServiceProvider {
	private static ADFLogger _adfLogger = ADFLogger.createADFLogger(CSMigratorServiceProvider.class);

	public CSMigratorServiceProvider() {
		super();
	}

	/**
	 * Generic finder returning the first implementation of the given type found through the service provider
	 * mechanism, using the class loader of the reference class.
	 * 
	 * @param type
	 * @param referenceClass
	 * @param <T>
	 * @return T - Service class instance, or null if none is found
	 */
	public static<T> T findService(Class<T> type, Class referenceClass) {
	    String className="";
	    // The reference class's loader decides which provider registrations are visible.
	    ClassLoader cloader=ClassUtils.getClassLoader(referenceClass);
		// Only the first provider the class loader yields is used; any others registered for the
		// type are ignored.
		// The iterator itself throws ServiceConfigurationError for a bad entry, so it is walked
		// inside the try: a bad entry is logged and the next one is tried.
		java.util.Iterator<T> it = ServiceLoader.load(type, cloader).iterator();
		while (true) {
			try {
			    if (!it.hasNext()) break;
			    T svc = it.next();
			    className=svc.getClass().getName();
			    // The level check avoids building the message when finest logging is off.
			    if(_adfLogger.isFinest()) {_adfLogger.finest(CSMigratorServiceProvider.class.getName()+"className: "+className);}
	       	    return svc;
			} catch(ServiceConfigurationError e) {
		    if(_adfLogger.isSevere()) {_adfLogger.severe (CSMigratorServiceProvider.class.getName()+"Exception occured while finding the service provider: "+e.getMessage());}
			}
		}
		// Null when no provider of the type is registered, so callers must check.
		return null;
	}

	
}
