/*
 * Supplies configuration property values from the current ADFContext, matching names without
 * regard to case, and returns null with a fine-level log message when no context is active.
 */
package oracle.adf.share.props;

import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;

/**
 * Fetches properties from adf-config.xml
 */
public class ADFConfigFilePropertyProviderImpl extends ConfigPropertyProvider {

    private static final ADFLogger _LOGGER =
        ADFLogger.createADFLogger(ADFConfigFilePropertyProviderImpl.class);

    public String getProperty(String name) {

        String ret = null;
        
           if(ADFContext.hasCurrent()) {
                    ret =  ADFContext.getCurrent().getADFContextPropertyNoCase(name);
           } else 
           {
            _LOGGER.fine("ADFConfigFileConfigPropertyProviderImpl.getProperty called for property="+name+ " when ADFContext is not initialized. Returning null");
           }

            return ret;
        }

}
